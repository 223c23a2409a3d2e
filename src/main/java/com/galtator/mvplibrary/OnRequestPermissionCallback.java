/*
 * Listener that ActPermissionManager calls with each permission-request result.
 */
package com.galtator.mvplibrary;

public interface OnRequestPermissionCallback {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
