/*
 * Animates a progress bar for a long procedure. onPreProcedure sends a start report, then starts a
 * background HandlerThread whose handler moves mProgress forward in steps. Each step is reported
 * with state 1000 after a randomized delay. onProcedureComplete stops that loop and sends a final
 * report. Both lifecycle methods are final, so subclasses supply only onProcedureProgress. Each
 * onPreProcedure starts a new thread, and only onProcedureComplete stops it.
 */
package com.galtator.api.callback;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.galtator.api.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.Random;

public abstract class AnimProcedureObserver implements ProcedureObserver {

    /**
     * 引擎游戏开机流程回调
     */
    public static final int BOOT_PROCEDURE = 1;

    /**
     * 引擎游戏模式应用安装流程回调
     */
    public static final int INSTALL_PROCEDURE = 2;

    /**
     * The only message code. Each handled message posts the next one, which forms a self-renewing
     * chain of ticks.
     */
    public static final int MSG_PROCESS_COUNT = 1;

    /**
     * Current simulated progress. It is written on the progress thread and reset to 0 on
     * completion.
     */
    public int mProcedureType;
    public int mProgress;
    public Random delayTimeGenerator;
    public Handler progressHandler;
    public HandlerThread progressThread;
    private boolean mCompleted;

    /**
     * The type selects the step table in the tick handler and the mapping in onProcedureComplete.
     * The no-argument constructor leaves it at 0, which falls into the one-step-per-tick branch.
     */
    public AnimProcedureObserver(int procedureType) {
        mProcedureType = procedureType;
    }

    public AnimProcedureObserver() {
    }

    @Override
    public final void onPreProcedure() {
        LogUtils.d("abstract ProcedureObserver onPreProcedure " + mProcedureType);
        int max = 0;
        if (mProcedureType == BOOT_PROCEDURE) {
            max = 8;
        } else if (mProcedureType == INSTALL_PROCEDURE) {
            max = 1;
        } else {
            max = 1000;
        }
        // Sent on the calling thread before the progress thread exists, so this report always
        // comes before the first tick. The second argument is 8 for boot, 1 for install and 1000
        // otherwise.
        onProcedureProgress(0, max, null);
        delayTimeGenerator = new Random();
        synchronized (this) {
            mCompleted = false;
        }
        progressThread = new HandlerThread("ProcedureObserver");
        progressThread.start();
        progressHandler = new Handler(progressThread.getLooper(), new ProgressHandlerCallback(this));
        // The first tick is sent with no delay; later ticks schedule themselves.
        progressHandler.sendEmptyMessage(MSG_PROCESS_COUNT);
    }

    @Override
    public final void onProcedureComplete(int errorCode) {
        LogUtils.d("abstract ProcedureObserver onProcedureComplete " + mProcedureType);
        synchronized (this) {
            mCompleted = true;
            if (progressHandler != null) {
                // Queued ticks are dropped first so the loop does not post again while the thread
                // winds down.
                progressHandler.removeCallbacksAndMessages(null);
            }
            if (progressThread != null) {
                progressThread.quitSafely();
            }
            // Reset so that a later onPreProcedure counts from 0 again.
            mProgress = 0;
        }
        int progress = 1002;
        // For example, a boot ending with 10 reports (100, 10), and one ending with 11 reports
        // (11, 11). An install maps 3 to (100, 3) and 4 to (4, 4). Every other case reports
        // (errorCode, 1002).
        if (mProcedureType == BOOT_PROCEDURE) {
            if (errorCode == 10) {
                progress = 10;
                errorCode = 100;
            } else if (errorCode == 11) {
                progress = 11;
            }
        } else if (mProcedureType == 2) {
            if (errorCode == 3) {
                progress = 3;
                errorCode = 100;
            } else if (errorCode == 4) {
                progress = 4;
            }
        }
        onProcedureProgress(errorCode, progress, null);
    }

    /**
     * Holds the observer weakly so that queued messages do not keep it alive. Once it is
     * collected, the tick returns false and the chain stops.
     */
    private static class ProgressHandlerCallback implements Handler.Callback {

        private WeakReference<AnimProcedureObserver> srcObj;

        public ProgressHandlerCallback(AnimProcedureObserver caller) {
            super();
            srcObj = new WeakReference<>(caller);
        }

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_PROCESS_COUNT) {
                AnimProcedureObserver caller = srcObj.get();
                if (caller != null) {
                    // finalProgress starts at 0 and delayTime at 150 ms; a branch that sets
                    // neither keeps these defaults. Returning false anywhere below ends the chain,
                    // because no further message is posted.
                    int finalProgress = 0;
                    int delayTime = 150;
                    if (caller.mProcedureType == BOOT_PROCEDURE) {
                        if (caller.mProgress < 20) {
                            finalProgress = caller.mProgress + 1;
                            delayTime = 50;
                        } else if (caller.mProgress < 30) {
                            finalProgress = 20;
                            delayTime = 100;
                        } else if (caller.mProgress < 40) {
                            finalProgress = 30;
                        } else if (caller.mProgress < 50) {
                            delayTime = 100;
                        } else if (caller.mProgress < 60) {
                            finalProgress = 50;
                        } else if (caller.mProgress < 70) {
                            finalProgress = 70;
                        } else if (caller.mProgress < 85) {
                            finalProgress = 85;
                        } else if (caller.mProgress < 96) {
                            finalProgress = 96;
                            delayTime = 200;
                        } else if (caller.mProgress < 97) {
                            return false;
                        }
                    } else if (caller.mProcedureType == INSTALL_PROCEDURE) {
                        // Install example: mProgress goes from 0 to 10, then 30, 50, 70, 85 and
                        // 96, with a 200 ms base delay for the last two steps. At 96 the handler
                        // returns false, so the bar stays there until onProcedureComplete.
                        if (caller.mProgress < 10) {
                            finalProgress = 10;
                        } else if (caller.mProgress < 30) {
                            finalProgress = 30;
                        } else if (caller.mProgress < 50) {
                            finalProgress = 50;
                        } else if (caller.mProgress < 70) {
                            finalProgress = 70;
                        } else if (caller.mProgress < 85) {
                            finalProgress = 85;
                            delayTime = 200;
                        } else if (caller.mProgress < 96) {
                            finalProgress = 96;
                            delayTime = 200;
                        } else {
                            return false;
                        }
                    } else {
                        // Any other type advances by one per tick up to 3000, then stops posting.
                        if (caller.mProgress < 3000) {
                            finalProgress = caller.mProgress + 1;
                        } else {
                            return false;
                        }
                    }
                    // nextInt can be negative, so the remainder ranges from -19 to 19 and the
                    // jitter from -190 to +190 ms. Handler treats a negative delay as zero.
                    delayTime = delayTime + (caller.delayTimeGenerator.nextInt() % 20) * 10;
                    synchronized (caller) {
                        if (caller.mCompleted) {
                            return false;
                        }
                        caller.mProgress = finalProgress;
                        caller.onProcedureProgress(caller.mProgress, 1000, null);
                        // A fresh message is obtained because the Looper recycles the one being
                        // handled after this method returns.
                        msg = caller.progressHandler.obtainMessage(MSG_PROCESS_COUNT);
                        caller.progressHandler.sendMessageDelayed(msg, delayTime);
                    }
                    return true;
                }
            }
            return false;
        }
    }

}
