/*
 * Drives one VM's engine inside the engine service. Run on EngineWrap's pool, it gets the VM's
 * engine from the VMOS registry and sets it up from the settings (screen, adb, buttons) and
 * initVMOS (unpacking the ROM into its root): the unzip observers see that procedure. startVm
 * boots the engine; the boot observers see start and outcome. Render, input, audio and window
 * calls go to the engine while it is up. Frames, audio and fps figures the engine reports reach
 * the media queues and the fps observers when those are switched on.
 */
package com.galtator.api.vm;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Pair;
import android.view.MotionEvent;

import com.galtator.api.callback.ProcedureObserverWrap;
import com.galtator.api.cmd.RenderSurfaceCmd;
import com.galtator.api.media.MediaDisruptorCtrl;
import com.galtator.api.util.LogUtils;
import com.galtator.core.VMOS;
import com.galtator.core.VMOSEngine;
import com.galtator.core.VMOSSettings;

import java.nio.ByteBuffer;

public class EngineWorker implements Runnable, VMOSEngine.VMOSEventListener {
    public static final int STAGE_NONE = 0;
    public static final int STAGE_BUILDING = 1;
    public static final int STAGE_BUILT = 2;
    public static final int STAGE_BOOTING = 3;
    public static final int STAGE_BOOTED = 4;
    public static final int STAGE_FAILED = -1;
    public static final int STAGE_STOPPED = 5;

    private final Context context;
    private final VMOSSettings settings;
    private final Bundle settingBundle;
    private final Bundle enviBundle;
    private final ProcedureObserverWrap unzipWrap;
    private final ProcedureObserverWrap bootWrap;
    private final ProcedureObserverWrap romCustomizeWrap;
    private final ProcedureObserverWrap startAppWrap;
    private final ProcedureObserverWrap fpsUpdateWrap;

    private volatile VMOSEngine engine;
    private volatile int bootStage = STAGE_NONE;
    private volatile boolean startRequested;
    private MediaDisruptorCtrl mediaDisruptorCtrl;
    private volatile boolean audioMute;
    private volatile boolean fpsPrint;
    private volatile float captureScale;
    private volatile long captureEnd;
    private volatile byte[] lastFrame;
    private volatile int[] window;

    public EngineWorker(Context context, VMOSSettings settings, Bundle settingBundle, Bundle enviBundle,
                        ProcedureObserverWrap unzipWrap, ProcedureObserverWrap bootWrap, ProcedureObserverWrap romCustomizeWrap,
                        ProcedureObserverWrap startAppWrap, ProcedureObserverWrap fpsUpdateWrap) {
        this.context = context;
        this.settings = settings;
        this.settingBundle = settingBundle;
        this.enviBundle = enviBundle;
        this.unzipWrap = unzipWrap;
        this.bootWrap = bootWrap;
        this.romCustomizeWrap = romCustomizeWrap;
        this.startAppWrap = startAppWrap;
        this.fpsUpdateWrap = fpsUpdateWrap;
    }

    @Override
    public void run() {
        bootStage = STAGE_BUILDING;
        unzipWrap.preProcedure();
        VMOSEngine e = VMOS.getInstance().getEngine(context, settings);
        boolean built = false;
        if (e != null) {
            e.getVMOSContext().vmConfig = settings;
            e.setVMOSEventListener(this);
            e.setScreenSize(settings.width, settings.height, settings.dpi);
            e.setOpenAdb(settings.isOpenAdb);
            e.setEnableVirtualBtn(settings.enableVirtualBtn);
            try {
                built = e.initVMOS(settings.zipPath, settings.getVersionCode(), settings.getRomRootDir());
            } catch (Exception ex) {
                LogUtils.e("initVMOS failed " + ex);
            }
        }
        engine = e;
        bootStage = built ? STAGE_BUILT : STAGE_FAILED;
        unzipWrap.completeProcedure(built ? 0 : VMOSEngine.VMOSEventListener.BOOT_FAILED_UNZIP_FAILED);
        if (built && startRequested) {
            startVm();
        }
    }

    /**
     * Boots the engine once it is built; asked earlier, the boot follows the build.
     */
    public synchronized void startVm() {
        if (bootStage != STAGE_BUILT) {
            startRequested = bootStage == STAGE_NONE || bootStage == STAGE_BUILDING;
            return;
        }
        startRequested = false;
        bootStage = STAGE_BOOTING;
        bootWrap.preProcedure();
        if (!engine.start()) {
            onBootFailed(VMOSEngine.VMOSEventListener.BOOT_FAILED_BOOT_ERROR, null);
        }
    }

    public int getBootStage() {
        return bootStage;
    }

    public VMOSSettings getVmSettings() {
        return settings;
    }

    public void attachMediaDisruptorCtrl(MediaDisruptorCtrl ctrl) {
        mediaDisruptorCtrl = ctrl;
    }

    public void rendSurface(RenderSurfaceCmd cmd, String reason) {
        VMOSEngine e = engine;
        if (e == null || cmd == null) {
            return;
        }
        LogUtils.d("render " + cmd.serial + " " + reason);
        if (e.resetup_window(cmd.surface, 0, 0, cmd.width, cmd.height, cmd.zRot, cmd.windowIndex)) {
            window = new int[]{cmd.width, cmd.height, (int) cmd.zRot};
        }
    }

    public void detachVmWindow(int windowId) {
        VMOSEngine e = engine;
        if (e != null && e.remove_window(windowId)) {
            window = null;
        }
    }

    public void dispatchHostKey(int keyCode) {
        VMOSEngine e = engine;
        if (e != null && e.getState() == VMOSEngine.EngineState.ON) {
            e.input_keyevent(keyCode);
        }
    }

    public void simulateTouch(int action, int fingerId, MotionEvent event, float pressure) {
        VMOSEngine e = engine;
        if (e != null && e.getState() == VMOSEngine.EngineState.ON) {
            e.input_touch(action, fingerId, event, pressure);
        }
    }

    public void setAudioTrackMute(boolean mute) {
        audioMute = mute;
    }

    public void enableFpsStatisticsPrint(boolean enable) {
        fpsPrint = enable;
    }

    /**
     * Keeps the frames the engine reports, scaled by scale, until the given time (no end when not
     * positive).
     */
    public void enableFrameBufferCapture(float scale, long endTimeMillis) {
        captureScale = scale;
        captureEnd = endTimeMillis;
    }

    public void reflushFramebuffer() {
        VMOSEngine e = engine;
        if (e != null) {
            e.forceFlushFramebufferSurface();
        }
    }

    /**
     * The last captured frame as a bitmap of the VM's screen size; null before one came.
     */
    public Bitmap getScreenShot(int surfaceId) {
        byte[] frame = lastFrame;
        int[] size = engine != null ? engine.getScreenSize() : null;
        if (frame == null || size == null || size.length < 2 || size[0] <= 0 || size[1] <= 0
                || frame.length < size[0] * size[1] * 4) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(frame, 0, size[0] * size[1] * 4));
        if (captureScale > 0 && captureScale != 1f) {
            return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (size[0] * captureScale)), Math.max(1, (int) (size[1] * captureScale)), true);
        }
        return bitmap;
    }

    /**
     * Screen width and height, then window width, height and rotation once a window is set.
     */
    public int[] getVmScreenArgs() {
        int[] size = engine != null ? engine.getScreenSize() : null;
        if (size == null) {
            return null;
        }
        int[] w = window;
        return w == null ? new int[]{size[0], size[1]} : new int[]{size[0], size[1], w[0], w[1], w[2]};
    }

    public int[] getVmWindowDisp() {
        int[] w = window;
        return w == null ? null : new int[]{w[0], w[1]};
    }

    public void stopEngine(String[] reasons) {
        VMOSEngine e = engine;
        if (e != null && e.getState() != VMOSEngine.EngineState.OFF) {
            e.shutdown();
        }
        if (mediaDisruptorCtrl != null) {
            mediaDisruptorCtrl.shutdown();
        }
        bootStage = STAGE_STOPPED;
    }

    @Override
    public void onBootSuccess(boolean isBootSuccess) {
        bootStage = STAGE_BOOTED;
        bootWrap.completeProcedure(0);
    }

    @Override
    public void onBootFailed(int code, Throwable tr) {
        bootStage = STAGE_FAILED;
        LogUtils.e("boot failed " + code + " " + tr);
        bootWrap.completeProcedure(code);
    }

    @Override
    public void onShProcStarted(int pid) {
        LogUtils.d("guest shell started " + pid);
    }

    @Override
    public void onShProcStartInMainBlocked(String msg, String shPfad) {
        LogUtils.e("guest shell blocked " + msg + " " + shPfad);
    }

    @Override
    public boolean enableROOT() {
        return settingBundle != null && settingBundle.getBoolean("root", false);
    }

    @Override
    public Pair<String, String> getDefaultGpuInformation() {
        return null;
    }

    @Override
    public String getActivityAllowedCpus() {
        return null;
    }

    @Override
    public void onFrameBuffer(byte[] bytes, int dispwindow, int dispScreenNum) {
        long end = captureEnd;
        if (captureScale > 0 && (end <= 0 || System.currentTimeMillis() < end)) {
            lastFrame = bytes;
        }
        if (mediaDisruptorCtrl != null) {
            int[] size = engine != null ? engine.getScreenSize() : null;
            mediaDisruptorCtrl.enqueue(MediaDisruptorCtrl.HANDLE_VM_SURFACE_FRAME_REC, bytes,
                    size != null ? size[0] : 0, size != null && size.length > 1 ? size[1] : 0);
        }
    }

    @Override
    public void onOutputVmAudioStream(byte[] bytes, int index, int orientation) {
        if (!audioMute && mediaDisruptorCtrl != null) {
            mediaDisruptorCtrl.enqueue(MediaDisruptorCtrl.HANDLE_AUDIO_OUT_FRAME_PLAY, bytes);
            mediaDisruptorCtrl.enqueue(MediaDisruptorCtrl.HANDLE_AUDIO_OUT_FRAME_REC, bytes);
        }
    }

    @Override
    public void onCameraPreview(String myDateFormat, byte[] bytes, int width, int height) {
        if (mediaDisruptorCtrl != null) {
            mediaDisruptorCtrl.enqueue(MediaDisruptorCtrl.HANDLE_CAMERA_FRAME_PRE, bytes, width, height);
        }
    }

    @Override
    public void updateFpsStats(int vmCallRate, float vmBlockRun) {
        if (fpsPrint) {
            Bundle bundle = new Bundle();
            bundle.putInt("fps", vmCallRate);
            bundle.putFloat("block", vmBlockRun);
            fpsUpdateWrap.procedureProgressing(vmCallRate, 0, bundle);
        }
    }
}
