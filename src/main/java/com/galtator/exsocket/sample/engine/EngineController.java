package com.galtator.exsocket.sample.engine;

import android.os.RemoteException;

import com.galtator.exsocket.ArgsParcel;
import com.galtator.exsocket.engine.EngineClient;
import com.galtator.exsocket.engine.ExEngineService;

import java.util.LinkedHashSet;
import java.util.Set;

public class EngineController extends EngineClient {

    private static EngineController instance;

    /** The VM sessions this process listens to; commands with no session name go to each. */
    private final Set<Integer> sessions = new LinkedHashSet<>();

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

    @Override
    public void addOnEngineMessageListener(int sessionId, EngineMessageListener listener) {
        super.addOnEngineMessageListener(sessionId, listener);
        sessions.add(sessionId);
    }

    /** Binds the engine exchange service again when the link is down; nothing while connected. */
    public void connect() {
        if (!connected) {
            bindEngineService(ExEngineService.class);
        }
    }

    /** Signal 1: the VM pulls down its notification bar. */
    public void notifyVm(int sessionId) {
        sendSignal(sessionId, 1);
    }

    /** Signal 17 with the text: the VM puts it on its clipboard. */
    public void sendClipboard(int sessionId, String text) {
        sendSignalArgsCode17(sessionId, text);
    }

    /** Command 3: each listened-to VM installs the APK at apkPath. */
    public void installApk(String apkPath, String appName) {
        installApkWithMode(apkPath, appName, 0);
    }

    public void installApkWithMode(String apkPath, String appId, int mode) {
        for (int sessionId : sessions) {
            sendCommand(sessionId, 3, new ArgsParcel(mode, apkPath));
        }
    }

    /** Command 4: each listened-to VM lists its files of the tab's kind. */
    public void sendAppTabPosition(int position) {
        for (int sessionId : sessions) {
            sendPosition(sessionId, position);
        }
    }

    private void sendCommand(int sessionId, int code, ArgsParcel args) {
        if (connected && remoteEngine != null) {
            try {
                remoteEngine.sendCommandWithArgs(sessionId, code, args);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
    }
}
