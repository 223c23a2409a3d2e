/*
 * Fans out permission results across the process: BaseAct forwards each onRequestPermissionsResult
 * here, and every callback is invoked in registration order.
 */
package com.galtator.mvplibrary;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {
    private static PermissionManager instance;
    private List<PermissionCallback> callbacks;

    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    public void dispatchPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (callbacks != null) {
            for (PermissionCallback callback : new ArrayList<>(callbacks)) {
                callback.onPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    public void addPermissionCallback(PermissionCallback callback) {
        // Created on first add, so results dispatched before any registration are dropped. Each
        // callback sees all request codes and must filter for its own.
        if (callbacks == null) {
            callbacks = new ArrayList<>();
        }
        callbacks.add(callback);
    }

    public void removePermissionCallback(PermissionCallback callback) {
        if (callbacks != null) {
            callbacks.remove(callback);
        }
    }
}
