/*
 * Subclass of FileProvider that adds no behavior, giving a separate provider class.
 */
package com.galtator.filedialog;

import androidx.core.content.FileProvider;

public class VmosFileProvider extends FileProvider {
}
