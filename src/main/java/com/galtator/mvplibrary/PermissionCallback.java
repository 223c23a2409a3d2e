/*
 * Receives the permission results that PermissionManager forwards to every registered callback.
 */
package com.galtator.mvplibrary;

import androidx.annotation.NonNull;

public interface PermissionCallback {
    void onPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
