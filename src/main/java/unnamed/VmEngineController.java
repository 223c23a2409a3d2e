/*
 * The VM engine as the app's start path drives it (StartVMOSThread, VmService, LocalRendererService):
 * the same engine as com.galtator.core.VMOSEngine under the names these callers use. Every engine
 * (BaseVMOSEngineImpl) is one; GuestEngineRegistry hands them out.
 */
package unnamed;

import android.util.Pair;
import android.view.MotionEvent;
import android.view.Surface;

import com.galtator.core.BaseVMOSContext;
import com.galtator.core.VMOSEngine;

public interface VmEngineController {

    /**
     * The engine's states under the start path's names: STARTED is booting, READY and RUNNING are
     * on, DEFAULT is off.
     */
    interface EngineStates {
        VMOSEngine.EngineState DEFAULT = VMOSEngine.EngineState.OFF;
        VMOSEngine.EngineState STARTED = VMOSEngine.EngineState.BOOTING;
        VMOSEngine.EngineState READY = VMOSEngine.EngineState.ON;
        VMOSEngine.EngineState RUNNING = VMOSEngine.EngineState.ON;
    }

    /**
     * What the start path hears from the engine while it boots.
     */
    interface BootCallback {
        String getEngineName();

        void onEngineProgress(int progress);

        void onBootFailed(int mode, Throwable throwable);

        Pair<String, String> getGpuInfo();

        boolean shouldRetry();

        void onEngineLog(String tag, String message);

        boolean needsRootAccess();
    }

    int getEngineVersion();

    BaseVMOSContext getVmosContext();

    void configure(int romIndex, int versionCode, String flavor);

    void applyVersion(int versionCode);

    void setCallback(BootCallback callback);

    boolean setScreenSize(int width, int height, int dpi);

    void setOpenAdb(boolean open);

    void setVirtualBtn(boolean enable);

    void setBackBtnLeft(boolean left);

    boolean startEngine();

    VMOSEngine.EngineState getState();

    void setState(VMOSEngine.EngineState state);

    boolean injectKey(int keyCode);

    boolean setSurface(Surface surface, int x, int y, int width, int height, float scale, int rotation);

    boolean injectTouch(int pointerIndex, int action, MotionEvent event, float pressure);

    boolean stop(int window);

    /**
     * A key command from the VM's window (back, home, volume) for the guest.
     */
    boolean onCommand(int keyCode);

    /**
     * Stops the guest.
     */
    void release();

    /**
     * The engine's drawing side. The display scale that the VM's window sets (action 1029) is kept
     * here for the native engine, which draws at it and is not rebuilt.
     */
    default Renderer getRenderer() {
        return Renderer.of(this);
    }

    final class Renderer {
        private static final java.util.Map<VmEngineController, Renderer> RENDERERS = new java.util.WeakHashMap<>();
        private final DisplayView displayView = new DisplayView();

        static synchronized Renderer of(VmEngineController engine) {
            Renderer renderer = RENDERERS.get(engine);
            if (renderer == null) {
                renderer = new Renderer();
                RENDERERS.put(engine, renderer);
            }
            return renderer;
        }

        public DisplayView getDisplayView() {
            return displayView;
        }
    }

    final class DisplayView {
        private volatile float scale = 1f;

        public void setScale(float scale) {
            this.scale = scale;
        }

        public float getScale() {
            return scale;
        }
    }
}
