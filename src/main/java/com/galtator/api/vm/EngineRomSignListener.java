/*
 * Hears the rom's first signs over the exchange channel: the rom has reached the engine, so the
 * rom-connect timeout notice is dropped.
 */
package com.galtator.api.vm;

import com.galtator.api.route.RomMsgRouter;
import com.galtator.api.util.LogUtils;

import java.util.List;

class EngineRomSignListener implements RomMsgRouter.RomExSignListener {
    private final EngineWrap wrap;

    EngineRomSignListener(EngineWrap wrap) {
        this.wrap = wrap;
    }

    @Override
    public void onRomSign(int moduleId, int code, List args) {
        LogUtils.d("rom sign " + moduleId + " " + code);
        wrap.getRendserHandler().removeMessages(EngineWrap.RenderCmdHandler.ROM_CONNECT_ENGINE_TIMEOUT_MSG);
    }
}
