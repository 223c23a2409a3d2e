/*
 * Process-wide facade for one virtual machine's engine. It stores settings and bundles from the
 * init methods, then buildVm builds the message router, engine worker, error socket listener,
 * configuration center and optional media control, all running on one shared pool. Render requests
 * and boot timeout notices go through a Handler on its own "render_SERVICE" thread, and timeouts
 * reach subscribers of the bound VmEngineService. Expected order: the init calls,
 * attachMediaFrameCenter and observers, then buildVm, then render and input calls, and finally
 * powerOff, which ends the pool and the render thread.
 */
package com.galtator.api.vm;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;

import com.galtator.api.callback.ProcedureObserver;
import com.galtator.api.callback.ProcedureObserverWrap;
import com.galtator.api.cmd.RenderSurfaceCmd;
import com.galtator.api.config.PriorityBaseCmd;
import com.galtator.api.config.VMConfigureCenter;
import com.galtator.api.error.SocketErrorListener;
import com.galtator.api.error.SocketForError;
import com.galtator.api.media.MediaDisruptorCtrl;
import com.galtator.api.route.RomMsgRouter;
import com.galtator.api.util.LogUtils;
import com.galtator.api.vm.proc.VmEngineService;
import com.galtator.core.VMOSSettings;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class EngineWrap {
    /**
     * Volatile so the double-checked locking in getSingleton publishes a fully built instance; the
     * constructor is public, so other instances can still be made.
     */
    public static volatile EngineWrap singleton;

    public static EngineWrap getSingleton() {
        if (singleton == null) {
            synchronized (EngineWrap.class) {
                if (singleton == null) {
                    singleton = new EngineWrap();
                }
            }
        }
        return singleton;
    }

    public EngineWrap() {
        int coreCount = Runtime.getRuntime().availableProcessors();
        int cpuFeatureIO = 4;
        // With an unbounded LinkedBlockingQueue, ThreadPoolExecutor only adds threads past the
        // core size when the queue refuses a task. This queue never refuses, so at most coreCount
        // threads run, e.g. 8 on an 8-core device, and the maximum of 64 is not reached.
        executorService = new ThreadPoolExecutor(coreCount, coreCount * 2 * cpuFeatureIO, 0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>());
        // One observer wrap per procedure. buildVm hands these same objects to the router, worker
        // and error socket, so observers attached later are added to the wraps those parts already
        // hold.
        mUnzipPrcedureWrap = new ProcedureObserverWrap();
        mBootPrcedureWrap = new ProcedureObserverWrap();
        mRomCustomizePrcedureWrap = new ProcedureObserverWrap();
        mStartAppPrcedureWrap = new ProcedureObserverWrap();
        mFpsUpdatePrcedureWrap = new ProcedureObserverWrap();
        mSocketPrcedureWrap = new ProcedureObserverWrap();
        // The thread is started here so its Looper exists before the Handler is bound to it.
        mHandlerThread = new HandlerThread("render_SERVICE");
        mHandlerThread.start();
        mRendserHandler = new RenderCmdHandler(mHandlerThread.getLooper());
    }

    public VMConfigureCenter mVMConfigureCenter;
    public EngineWorker mEngineWorker;
    public RomMsgRouter romMsgRouter;
    public MediaDisruptorCtrl mediaDisruptorCtrl;
    /**
     * Key and value are the same partner label; buildVm only checks whether the map is empty and
     * then uses one value.
     */
    public Map<String, String> mediaFrameCnterMap = new HashMap<>();
    public VMOSSettings mVmCoreArg;
    public Bundle enviBundle;
    public Bundle settingBundle;
    public ExecutorService executorService;
    public ProcedureObserverWrap mUnzipPrcedureWrap;
    public ProcedureObserverWrap mBootPrcedureWrap;
    public ProcedureObserverWrap mRomCustomizePrcedureWrap;
    public ProcedureObserverWrap mStartAppPrcedureWrap;
    public ProcedureObserverWrap mFpsUpdatePrcedureWrap;
    public ProcedureObserverWrap mSocketPrcedureWrap;
    public SocketErrorListener socketErrorListener;
    /**
     * Set by initVmEnginInstance; while it is null, subscriber notifications are dropped.
     */
    public VmEngineService engineServiceInstance;

    public HandlerThread mHandlerThread;
    public Handler mRendserHandler;

    public void initVmEnginInstance(VmEngineService ins) {
        engineServiceInstance = ins;
    }

    public void notifyAllCustomizeSubscribes(String tag, Bundle data) {
        if (engineServiceInstance != null) {
            engineServiceInstance.notifyAllSubscriptions(tag, data);
        }
    }

    private void releaseEnginesService() {
        // Only drops the reference; the service itself is not told anything.
        if (engineServiceInstance == null) {
            return;
        }
        engineServiceInstance = null;
    }

    public class RenderCmdHandler extends Handler {
        public static final int RENDER = 0x064;
        public static final int BUILD_ENGINE_TIMEOUT_MSG = 0x065;
        public static final int START_VM_TIMEOUT_MSG = 0x066;
        public static final int ROM_CONNECT_ENGINE_TIMEOUT_MSG = 0x067;

        public RenderCmdHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages run one at a time on the render thread, so a slow render delays any timeout
            // notice queued behind it.
            super.handleMessage(msg);
            switch (msg.what) {
                case RENDER: {
                    if (mEngineWorker != null) {
                        RenderSurfaceCmd surfaceCmd = (RenderSurfaceCmd) msg.obj;
                        // A fixed reason string is passed; the reason given to rendSurface is not
                        // carried in the message.
                        mEngineWorker.rendSurface(surfaceCmd, "reason");
                    }
                }
                break;
                case BUILD_ENGINE_TIMEOUT_MSG: {
                    LogUtils.d("build engine wast a lot time,would you like to shutdown it or wait until?");
                    if (mEngineWorker != null) {
                        int stage = mEngineWorker.getBootStage();
                        LogUtils.d("build engine wast a lot time,vm current stage:" + stage);
                        Bundle bundle = new Bundle();
                        // "tmt" tells subscribers which phase took too long: 1 building the
                        // engine, 2 starting the VM, 3 the rom connecting to the engine. "stage"
                        // is the worker's boot stage at that moment, and all three are sent under
                        // "boot_tmt". Nothing is sent before the worker exists.
                        bundle.putInt("tmt", 1);
                        bundle.putInt("stage", stage);
                        EngineWrap.getSingleton().notifyAllCustomizeSubscribes("boot_tmt", bundle);
                    }
                }
                break;
                case START_VM_TIMEOUT_MSG: {
                    LogUtils.d("start vm wast a lot time,would you like to shutdown it or wait until?");
                    if (mEngineWorker != null) {
                        int stage = mEngineWorker.getBootStage();
                        LogUtils.d("start vm wast a lot time,vm current stage:" + stage);
                        Bundle bundle = new Bundle();
                        bundle.putInt("tmt", 2);
                        bundle.putInt("stage", stage);
                        EngineWrap.getSingleton().notifyAllCustomizeSubscribes("boot_tmt", bundle);
                    }
                }
                break;
                case ROM_CONNECT_ENGINE_TIMEOUT_MSG: {
                    LogUtils.d("rom connect engine wast a lot time,would you like to shutdown it or wait until?");
                    if (mEngineWorker != null) {
                        int stage = mEngineWorker.getBootStage();
                        LogUtils.d("rom connect engine wast a lot time,vm current stage:" + stage);
                        Bundle bundle = new Bundle();
                        bundle.putInt("tmt", 3);
                        bundle.putInt("stage", stage);
                        EngineWrap.getSingleton().notifyAllCustomizeSubscribes("boot_tmt", bundle);
                    }
                }
                break;
            }
        }
    }

    private void startVMConfigureCenter() {
        // Returns early after powerOff so no task goes to a shut-down pool.
        if (executorService == null || executorService.isShutdown()) {
            return;
        }
        // Needs mEngineWorker, so this runs only at the end of buildVm. A non-null settings object
        // from the worker replaces mVmCoreArg, but the router and worker were already built with
        // the earlier value.
        VMOSSettings vmosSettings = mEngineWorker.getVmSettings();
        LogUtils.d("persistConfig startVMConfigureCenter " + vmosSettings);
        if (vmosSettings != null) {
            mVmCoreArg = vmosSettings;
        }
        mVMConfigureCenter = new VMConfigureCenter(executorService, mVmCoreArg);
        mVMConfigureCenter.start();
    }

    /**
     * 初始化虚拟机配置
     */
    public EngineWrap initVmArgs(VMOSSettings vmosSettings) {
        // The init setters return this so they can be chained before buildVm.
        mVmCoreArg = vmosSettings;
        return this;
    }

    public EngineWrap initEnviBundle(Bundle bundle) {
        enviBundle = bundle;
        return this;
    }

    public EngineWrap initSettingBundle(Bundle bundle) {
        settingBundle = bundle;
        return this;
    }

    public void startVm() {
        if (executorService == null || executorService.isShutdown()) {
            return;
        }
        // Runs asynchronously; this method reports nothing about whether the start succeeded.
        executorService.execute(new VmStartRunnable(this));
    }

    /**
     * 虚拟机窗口尺寸 返回null的时候 未初始化成功
     */
    public int[] getVmWindowDisp() {
        if (executorService == null || executorService.isShutdown()) {
            return null;
        }
        // Blocks the calling thread until VmWindowDispCallable finishes on the pool. Null comes
        // back if the pool is shut down, or if the task failed or the wait was interrupted.
        FutureTask<?> result = new FutureTask<>(new VmWindowDispCallable(this));
        executorService.submit(result);
        try {
            return (int[]) result.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    public EngineWrap buildVm(Context context) {
        // Built first, sharing the boot and start-app observer wraps with the worker created next.
        romMsgRouter = new RomMsgRouter(mVmCoreArg, mBootPrcedureWrap, mStartAppPrcedureWrap, executorService);
        romMsgRouter.addMessageListener(context);
        romMsgRouter.registerRomExSignListener(new EngineRomSignListener(this));
        mEngineWorker= new EngineWorker(context, mVmCoreArg, settingBundle, enviBundle,
                mUnzipPrcedureWrap, mBootPrcedureWrap, mRomCustomizePrcedureWrap, mStartAppPrcedureWrap, mFpsUpdatePrcedureWrap);
        // The worker runs on the pool, so buildVm returns while the engine is still starting.
        executorService.execute(mEngineWorker);
        // Reads mVmCoreArg.mRomId, so initVmArgs must have been given a non-null settings object
        // first.
        SocketForError.getInstance(context).listenVmError(executorService, mVmCoreArg.mRomId);
        SocketForError.getInstance(context).setSocketProcedureObserverWrap(mSocketPrcedureWrap);
        startVMConfigureCenter();
        LogUtils.d(mVmCoreArg + " initStrategy powerOn " + mediaFrameCnterMap);
        // Media control exists only if attachMediaFrameCenter ran before buildVm. With several
        // labels, HashMap iteration order decides which single value is used.
        if (mediaFrameCnterMap.size() > 0) {
            mediaDisruptorCtrl = new MediaDisruptorCtrl(context.getApplicationContext(), mVmCoreArg, (String) mediaFrameCnterMap.values().toArray()[0]);
            mediaDisruptorCtrl.cacheDisruptors();
            mEngineWorker.attachMediaDisruptorCtrl(mediaDisruptorCtrl);
        }

        return this;
    }

    public void dispatchHostKeyEvent(int actionId) {
        // These forwarding methods do nothing until buildVm has created the worker.
        if (mEngineWorker != null) {
            mEngineWorker.dispatchHostKey(actionId);
        }
    }

    public void vmAudioTrackMuteCtr(boolean mute) {
        if (mEngineWorker != null) {
            mEngineWorker.setAudioTrackMute(mute);
        }
    }

    public EngineWrap attachUnzipObserver(ProcedureObserver observer) {
        mUnzipPrcedureWrap.attachProcedureObserver(observer);
        return this;
    }

    public void detachedUnzipObserver(ProcedureObserver observer) {
        mUnzipPrcedureWrap.detachedProcedureObserver(observer);
    }

    public EngineWrap attachBootObserver(ProcedureObserver observer) {
        mBootPrcedureWrap.attachProcedureObserver(observer);
        return this;
    }

    public void detachedBootObserver(ProcedureObserver observer) {
        mBootPrcedureWrap.detachedProcedureObserver(observer);
    }
    public EngineWrap attachRomCustomizeObserver(ProcedureObserver observer) {
        mRomCustomizePrcedureWrap.attachProcedureObserver(observer);
        return this;
    }

    public void detachedRomCustomizeObserver(ProcedureObserver observer) {
        mRomCustomizePrcedureWrap.detachedProcedureObserver(observer);
    }

    public EngineWrap attachStartAppObserver(ProcedureObserver observer) {
        mStartAppPrcedureWrap.attachProcedureObserver(observer);
        return this;
    }

    public void detachedStartAppObserver(ProcedureObserver observer) {
        mStartAppPrcedureWrap.detachedProcedureObserver(observer);
    }

    public EngineWrap attachFpsUpdateObserver(ProcedureObserver observer) {
        mFpsUpdatePrcedureWrap.attachProcedureObserver(observer);
        return this;
    }

    public void detachedFpsUpdateObserver(ProcedureObserver observer) {
        mFpsUpdatePrcedureWrap.detachedProcedureObserver(observer);
    }

    public Handler getRendserHandler() {
        return mRendserHandler;
    }

    public void rendSurface(RenderSurfaceCmd surfaceCmd, String reason) {
        // Returns at once; the command runs later on the render thread, and only if mEngineWorker
        // exists by then.
        LogUtils.d(surfaceCmd.serial + " lchrender handler " + surfaceCmd.width + " " + surfaceCmd.height + " " + surfaceCmd.zRot);
        Message msg = mRendserHandler.obtainMessage();
        msg.obj = surfaceCmd;
        msg.what = RenderCmdHandler.RENDER;
        mRendserHandler.sendMessage(msg);

    }

    public void detachedVmWindow(int vmCode) {
        if (mEngineWorker != null) {
            mEngineWorker.detachVmWindow(vmCode);
        }
    }

    public void powerOff() {
        if (executorService != null && !executorService.isShutdown()) {
            // shutdownNow interrupts running pool tasks and drops queued ones before the engine is
            // stopped. Afterwards startVm, getVmWindowDisp and startVMConfigureCenter return
            // early, and getSingleton keeps returning this same instance.
            executorService.shutdownNow();
        }
        if (mEngineWorker != null) {
            mEngineWorker.stopEngine(new String[0]);
        }
        if (mRendserHandler != null) {
            // A null token removes every pending render and timeout message.
            mRendserHandler.removeCallbacksAndMessages(null);
        }
        if (mHandlerThread != null) {
            // quitSafely lets messages already due finish and then ends the render thread, so
            // later rendSurface messages are never handled.
            mHandlerThread.quitSafely();
        }
        releaseEnginesService();
    }

    public void persistConfig(PriorityBaseCmd priorityBaseCmd) {
        // Valid only after buildVm has created mVMConfigureCenter; the command goes into that
        // center's queue.
        mVMConfigureCenter.joinInQueue(priorityBaseCmd);
    }

    public void simulateTouch(int keyCode, int flag, MotionEvent event, float scence) {
        if (mEngineWorker != null) {
            mEngineWorker.simulateTouch(keyCode, flag, event, scence);
        }
    }

    public void attachSocketLogErrorObserver(ProcedureObserver observer) {
        mSocketPrcedureWrap.attachProcedureObserver(observer);
    }

    public void attachMediaFrameCenter(String partnerLabel) {
        // Adding the same label twice leaves one entry.
        mediaFrameCnterMap.put(partnerLabel, partnerLabel);
    }

}
