/*
 * Declares an empty FileProvider subclass, so all of its behaviour comes from FileProvider.
 */
package com.galtator.pro.activities.splash;

import androidx.core.content.FileProvider;

public class GdtProvider extends FileProvider {
}
