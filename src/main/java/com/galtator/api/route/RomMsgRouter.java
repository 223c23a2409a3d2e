/*
 * Routes one VM's rom messages from the engine exchange channel: each message goes to the
 * registered rom sign listeners, on the engine pool.
 */
package com.galtator.api.route;

import android.content.Context;

import com.galtator.api.callback.ProcedureObserverWrap;
import com.galtator.core.VMOSSettings;
import com.galtator.exsocket.ResultParcel;
import com.galtator.exsocket.engine.EngineClient;
import com.galtator.exsocket.engine.ExEngineService;
import com.galtator.exsocket.sample.engine.EngineController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

public class RomMsgRouter implements EngineClient.EngineMessageListener {

    public interface RomExSignListener {
        void onRomSign(int moduleId, int code, List args);
    }

    private final VMOSSettings settings;
    private final ProcedureObserverWrap bootWrap;
    private final ProcedureObserverWrap startAppWrap;
    private final ExecutorService executor;
    private final List<RomExSignListener> signListeners = new CopyOnWriteArrayList<>();

    public RomMsgRouter(VMOSSettings settings, ProcedureObserverWrap bootWrap, ProcedureObserverWrap startAppWrap, ExecutorService executor) {
        this.settings = settings;
        this.bootWrap = bootWrap;
        this.startAppWrap = startAppWrap;
        this.executor = executor;
    }

    /**
     * Binds the exchange service and listens for this VM's rom messages.
     */
    public void addMessageListener(Context context) {
        EngineController controller = EngineController.getInstance();
        controller.setContext(context.getApplicationContext());
        controller.startEngineService(ExEngineService.class);
        controller.bindEngineService(ExEngineService.class);
        controller.addOnEngineMessageListener(settings.mRomId, this);
    }

    public void registerRomExSignListener(RomExSignListener listener) {
        signListeners.add(listener);
    }

    @Override
    public void onMessage(int moduleId, int arg1, int arg2, List args) {
        if (executor.isShutdown()) {
            return;
        }
        executor.execute(() -> {
            for (RomExSignListener listener : signListeners) {
                listener.onRomSign(moduleId, arg1, args);
            }
        });
    }

    @Override
    public void onResult(ResultParcel args) {
    }
}
