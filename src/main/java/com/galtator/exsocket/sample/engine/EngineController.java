package com.galtator.exsocket.sample.engine;

import android.os.RemoteException;

import com.galtator.exsocket.ArgsParcel;
import com.galtator.exsocket.engine.EngineClient;

public class EngineController extends EngineClient {

    private static EngineController instance;

    public static EngineController getInstance(){
        if(null==instance){
            instance=new EngineController();
        }
        return instance;
    }

    /**
     * Sends a command with a text payload to the rom's engine channel (MultiVMsManager's
     * force-stop, volume and mute commands).
     */
    public void deliveryCmd(int rom, int cmd, String payload) {
        if (connected && remoteEngine != null) {
            try {
                remoteEngine.sendCommandWithArgs(rom, cmd, new ArgsParcel(0, payload));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void readPackageList(int sessionKeyId){
        sendSignal(sessionKeyId,2);
    }

    /**
     * Sets a system property in the rom: command 6 with the request type as event, the value as
     * num and the key as desc, which the rom reads as installState, mediaType and data (type 1
     * sets the property). The settings dialogs call it.
     */
    public void echoPropertyInRom(int rom, int type, String key, int value) {
        if (connected && remoteEngine != null) {
            try {
                remoteEngine.sendCommandWithArgs(rom, 6, new ArgsParcel(type, value, key));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
