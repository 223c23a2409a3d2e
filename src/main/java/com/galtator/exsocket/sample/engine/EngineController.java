package com.galtator.exsocket.sample.engine;

import com.galtator.exsocket.engine.EngineClient;

public class EngineController extends EngineClient {

    private static EngineController instance;

    public static EngineController getInstance(){
        if(null==instance){
            instance=new EngineController();
        }
        return instance;
    }

    public void readPackageList(int sessionKeyId){
        sendSignal(sessionKeyId,2);
    }
}
