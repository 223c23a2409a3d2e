/*
 * Stand-in for the VM engine of one VM (the native engine is not rebuilt here). It keeps what the
 * app sets on the engine, the device profile with screen size, ADB and version, in profile.json
 * inside the VM's image directory, so a later start finds the unpacked engine and its version,
 * and it tracks the engine's state from DEFAULT through READY, STARTED and RUNNING. Starting only
 * marks the engine started: the boot result comes from the guest link, as it does from a real
 * engine.
 */
package unnamed;

import android.util.Pair;
import android.view.MotionEvent;
import android.view.Surface;

import com.galtator.utillibrary.JsonSerializer;

import java.io.File;

public class Display2 {

    public interface DisplayListener {
        int DEFAULT = 0;
        int STARTED = 1;
        int RUNNING = 2;
        /** A booted engine is ready for input: it counts as running. */
        int READY = RUNNING;
    }

    /** What the engine asks of, and reports to, the one who starts it. */
    public interface DisplayState {
        String getEngineName();

        void onEngineProgress(int progress);

        void onBootFailed(int mode, Throwable throwable);

        Pair<String, String> getGpuInfo();

        boolean shouldRetry();

        void onEngineLog(String tag, String message);

        boolean needsRootAccess();
    }

    /** The engine's configuration as stored beside its image. */
    public static class Config {
        private final DeviceProfile profile;
        int romIndex;
        String flavor;
        boolean virtualBtn;
        boolean backBtnLeft;

        Config(DeviceProfile profile) {
            this.profile = profile;
        }

        public DeviceProfile getProfile() {
            return profile;
        }
    }

    /** The surface side of the engine; the scale is the one the VM's frames are drawn at. */
    public static class Renderer {
        private final DisplayView displayView = new DisplayView();

        public DisplayView getDisplayView() {
            return displayView;
        }
    }

    public static class DisplayView {
        private float scale = 1f;

        public void setScale(float scale) {
            this.scale = scale;
        }

        public float getScale() {
            return scale;
        }
    }

    private final int vmId;
    private final File imageDir;
    private final Config config;
    private final Renderer renderer = new Renderer();
    private DisplayState callback;
    private int state = DisplayListener.DEFAULT;
    private Surface surface;

    Display2(int vmId, File imageDir) {
        this.vmId = vmId;
        this.imageDir = imageDir;
        DeviceProfile profile = JsonSerializer.readObject(profileFile(), DeviceProfile.class);
        this.config = new Config(profile == null ? new DeviceProfile() : profile);
    }

    private File profileFile() {
        return new File(imageDir, "profile.json");
    }

    private void save() {
        JsonSerializer.writeJson(profileFile(), config.profile);
    }

    public int getVmId() {
        return vmId;
    }

    public int getEngineVersion() {
        return config.profile.getVersionCode();
    }

    public void configure(int romIndex, int versionCode, String flavor) {
        config.romIndex = romIndex;
        config.flavor = flavor;
        config.profile.setVersionCode(versionCode);
        save();
    }

    public void applyVersion(int versionCode) {
        config.profile.setVersionCode(versionCode);
        save();
    }

    public Config getDisplayState() {
        return config;
    }

    public void setCallback(DisplayState callback) {
        this.callback = callback;
    }

    public void setScreenSize(int width, int height, int dpi) {
        config.profile.setWidth(width);
        config.profile.setHeight(height);
        config.profile.setDpi(dpi);
    }

    public void setOpenAdb(boolean open) {
        config.profile.setIsOpenAdb(open);
    }

    public void setVirtualBtn(boolean enabled) {
        config.virtualBtn = enabled;
    }

    public void setBackBtnLeft(boolean left) {
        config.backBtnLeft = left;
    }

    /** False when the image is gone or the engine already runs; otherwise the engine is started. */
    public boolean startEngine() {
        if (!imageDir.isDirectory() || state == DisplayListener.STARTED || state == DisplayListener.RUNNING) {
            return false;
        }
        save();
        state = DisplayListener.STARTED;
        if (callback != null) {
            callback.onEngineProgress(100);
        }
        return true;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    /**
     * Input and surface calls go to the native engine, which is not rebuilt: the stand-in keeps
     * the surface it was given and takes commands, keys and touches without a screen to act on.
     */
    public void onCommand(int command) {
    }

    public void injectKey(int keyCode) {
    }

    public void injectTouch(int pointerIndex, int action, MotionEvent event, float pressure) {
    }

    public void setSurface(Surface surface, int x, int y, int width, int height, float scale, int rotation) {
        this.surface = surface;
    }

    /** Stops the engine of the given VM when it is this one. */
    public void stop(int vmId) {
        if (vmId == this.vmId) {
            release();
        }
    }

    public Renderer getRenderer() {
        return renderer;
    }

    /** Stops the engine; its image and profile stay for the next start. */
    public void release() {
        state = DisplayListener.DEFAULT;
        GuestVersionConst.getInstance().forget(vmId);
    }
}
