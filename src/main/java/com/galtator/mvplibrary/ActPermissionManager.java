/*
 * Keeps one shared instance that passes each permission-request result to every registered
 * callback. Listeners register and unregister themselves, and whatever receives the system result
 * hands it to handleOnRequestPermissionsResult, which calls each listener in registration order
 * with the same arguments.
 */
package com.galtator.mvplibrary;

import java.util.ArrayList;
import java.util.List;

public class ActPermissionManager {

    private static ActPermissionManager instance;
    private List<OnRequestPermissionCallback> callbacks;

    /**
     * Creates the instance on the first call; the second null check inside the lock keeps two
     * threads that both saw null from each making one.
     */
    public static ActPermissionManager get() {
        if (instance == null) {
            synchronized (ActPermissionManager.class) {
                if (instance == null) {
                    instance = new ActPermissionManager();
                }
            }

        }
        return instance;
    }

    public void handleOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (callbacks != null) {
            for (OnRequestPermissionCallback callback : new ArrayList<>(callbacks)) {
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    public void registerCallback(OnRequestPermissionCallback callback) {
        if (callbacks == null) {
            callbacks = new ArrayList<>();
        }
        // Duplicates are kept, so a callback added twice is called twice per result, and remove
        // drops only one copy per call.
        callbacks.add(callback);
    }

    public void unregisterCallback(OnRequestPermissionCallback callback) {
        if (callbacks != null) {
            callbacks.remove(callback);
        }
    }
}
