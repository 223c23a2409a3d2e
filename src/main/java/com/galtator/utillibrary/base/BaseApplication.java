/*
 * Abstract Application base that the rest of the module reaches through a static instance.
 * onCreate uses reflection to install itself as the callback of the framework ActivityThread
 * handler, so activity messages pass through handleMessage, which forwards them and contains their
 * exceptions. It then creates a main-thread handler and a worker HandlerThread, whose
 * CallbackHandler fans messages out to registered callbacks. Subclasses supply getStorageDir,
 * which onCreate hands to ConfigStore. Several public methods are alternate names that delegate to
 * the primary ones.
 */
package com.galtator.utillibrary.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.DeadSystemException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.system.Os;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.tencent.bugly.crashreport.CrashReport;
import com.galtator.utillibrary.AppInitializer;
import com.galtator.utillibrary.ConfigStore;
import com.galtator.utillibrary.LogUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public abstract class BaseApplication extends Application implements Handler.Callback {
    private final String TAG = "DEBUG_CXD_" + BaseApplication.class.getSimpleName();
    private static final Object LOCK = new Object();
    private Handler mainHandler;
    private Handler workerHandler;
    private static BaseApplication instance;
    private Toast toast;
    private List<Handler.Callback> callbacks;

    @Override
    public void onCreate() {
        super.onCreate();
        AppLogger.INSTANCE.init();
        // The hook is installed before instance is assigned. If reflection fails, the error is
        // only logged and activityThreadHandler stays null.
        hookActivityThreadHandler(this);
        instance = this;
        mainHandler = new Handler();
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        // The same worker looper runs the posts from showToast, so toasts are shown from this
        // thread.
        workerHandler = new CallbackHandler(handlerThread.getLooper());
        registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        AppInitializer.INSTANCE.init(getApplicationContext());
        // Calls the subclass's getStorageDir override during onCreate, after the other setup
        // above.
        ConfigStore.getInstance().setStorageDir(getStorageDir());
    }


    /**
     * Null until onCreate has run; AndroidVersionUtil.getChannel and FileVerifier's main-thread
     * callback both read it.
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    // The names the other modules call these members by
    public static BaseApplication get() {
        return instance;
    }

    public static Context getContext() {
        return getAppContext();
    }

    public static Resources getRes() {
        return instance.getResources();
    }

    public void moveTaskToFrontSafely(int taskId, int flag) {
        moveTaskToFront(taskId, flag);
    }

    public Handler getMinorHandler() {
        return getWorkerHandler();
    }

    public void addAppHandlerCallback(Handler.Callback callback) {
        addCallback(callback);
    }

    public void registerListener(Handler.Callback callback) {
        addCallback(callback);
    }

    public void removeAppHandlerCallback(Handler.Callback callback) {
        removeCallback(callback);
    }

    public void toast(String text) {
        showToast(text);
    }

    @SuppressLint("MissingPermission")
    public void moveTaskToFront(int taskId, int flag) {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        try {
            manager.moveTaskToFront(taskId, flag);
        } catch (Exception ignore) {
        }
    }


    /**
     * Holds the framework handler whose callback was replaced. handleMessage passes each message
     * straight to its handleMessage.
     */
    Handler activityThreadHandler;

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        try {
            this.activityThreadHandler.handleMessage(msg);
        } catch (Exception e) {
            LogUtils.errorWithThrowable(TAG, "handleMessage: ", e);
            try {
                CrashReport.postCatchedException(e);
            } catch (Exception ignore) {
            }
            if (e.getMessage() != null && Pattern.matches("Unable to .*. activity .*.", e.getMessage())) {
                if (e.getMessage().contains("MultiVmSupport$RA")) {
                    try {
                        // The single character right after "$RA" selects the renderer activity.
                        // For example, a message containing "MultiVmSupport$RA2" passes '2'.
                        ActivityTracker.getInstance().getRendererActivity(e.getMessage().charAt(e.getMessage().indexOf("$RA") + 3)).finishAndRemoveTask();
                    } catch (Exception ignore) {

                    }
                } else {
                    try {
                        ActivityTracker.getInstance().getCurActivity().finish();
                    } catch (Exception ignore) {

                    }
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && e.getCause() instanceof DeadSystemException) {


                try {
                    for (Activity activity : ActivityTracker.getInstance().getActivities()) {
                        activity.finish();
                    }
                } catch (Exception ignore) {
                }

                try {
                    SparseArray<Activity> rendererAS = ActivityTracker.getInstance().getRendererActivities();
                    for (int i = 0; i < rendererAS.size(); i++) {
                        rendererAS.get(rendererAS.keyAt(i)).finishAndRemoveTask();
                    }
                } catch (Exception ignore) {
                }

                Process.killProcess(Os.getpid());
            }
        }

        return true;
    }

    /**
     * Reads mH from the current ActivityThread and sets Handler.mCallback on it, so that handler's
     * dispatch consults this callback first. Any Throwable along the way is logged and otherwise
     * ignored.
     */
    private void hookActivityThreadHandler(Handler.Callback callback) {
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = cls.getDeclaredMethod("currentActivityThread");
            Object activityThreadObject = currentActivityThreadMethod.invoke(null);
            Field mHField = cls.getDeclaredField("mH");
            mHField.setAccessible(true);
            activityThreadHandler = (Handler) mHField.get(activityThreadObject);
            Field mCallbackField = Handler.class.getDeclaredField("mCallback");
            mCallbackField.setAccessible(true);
            mCallbackField.set(activityThreadHandler, callback);
        } catch (Throwable e) {
            LogUtils.errorWithThrowable(TAG, "dynamicInterceptCallbackToActivityThreadH: ", e);
        }
    }

    public abstract File getStorageDir();

    public Handler getMainHandler() {
        return mainHandler;
    }

    public Handler getWorkerHandler() {
        return workerHandler;
    }


    /**
     * Every access to the list is under the static LOCK, which CallbackHandler also holds while
     * iterating, so adding or removing from another thread waits until dispatch finishes. The list
     * is created lazily and accepts duplicates. removeCallback removes one occurrence.
     */
    public void addCallback(Handler.Callback callback) {
        synchronized (LOCK) {
            if (callbacks == null) {
                callbacks = new ArrayList<>();
            }
            callbacks.add(callback);
        }
    }

    public void removeCallback(Handler.Callback callback) {
        synchronized (LOCK) {
            if (callbacks != null) {
                callbacks.remove(callback);
            }
        }
    }

    private List<Handler.Callback> getCallbacks() {
        return callbacks;
    }

    private static class CallbackHandler extends Handler {

        public CallbackHandler(@NonNull Looper looper) {
            super(looper);
        }

        /**
         * Runs callbacks in registration order on the worker thread while holding LOCK. The first
         * callback that returns true stops the rest from seeing the message.
         */
        @Override
        public void handleMessage(@NonNull Message msg) {
            synchronized (LOCK) {
                if (BaseApplication.getInstance().getCallbacks() != null) {
                    for (Handler.Callback callback : BaseApplication.getInstance().getCallbacks()) {
                        if (callback.handleMessage(msg)) {
                            return;
                        }
                    }
                }
            }
        }
    }

    public void showToast(final String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }


    /**
     * Reuses one Toast, so a new message replaces the text of the toast already showing rather
     * than stacking another. Text, duration and centre gravity are reapplied on every call.
     */
    public void showToast(final String text, final int type) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(BaseApplication.this, text, type);
                }
                toast.setText(text);
                toast.setDuration(type);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    public static Context getAppContext() {
        return getInstance().getApplicationContext();
    }
}
