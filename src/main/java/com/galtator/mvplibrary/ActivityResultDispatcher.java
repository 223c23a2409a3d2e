/*
 * Fans out activity results across the process: BaseAct forwards each onActivityResult here, and
 * every added listener is called in registration order with the activity that received the result.
 */
package com.galtator.mvplibrary;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class ActivityResultDispatcher {
    private static ActivityResultDispatcher instance;
    private List<ActivityResultListener> listeners;

    public static ActivityResultDispatcher getInstance() {
        if (instance == null) {
            synchronized (ActivityResultDispatcher.class) {
                if (instance == null) {
                    instance = new ActivityResultDispatcher();
                }
            }
        }
        return instance;
    }

    public void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (listeners != null) {
            for (ActivityResultListener listener : listeners) {
                listener.onActivityResult(activity, requestCode, resultCode, data);
            }
        }
    }

    public void addActivityResultListener(ActivityResultListener listener) {
        // The list exists only after the first add, so dispatching earlier does nothing. Adding
        // the same listener twice makes it fire twice.
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }
}
