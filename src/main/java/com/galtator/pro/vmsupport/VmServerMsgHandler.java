/*
 * Routes numeric-action messages from two channels, SocketClient and VmServerImpl, to a VmService
 * and the engine. socketCommunicate must run first: it starts error listening for the VM, connects
 * the client for vmLocalId and registers this object on both channels. After that, onDataReceived
 * dispatches each action. Some actions act locally (ending the service, key events, screenshots,
 * clipboard sync), while actions 10 and 108 relay a JSON ForwardCmd from one channel to the other.
 */
package com.galtator.pro.vmsupport;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galtator.core.VMOSEngine;
import com.galtator.core.utils.VMTools;
import com.galtator.exsocket.sample.engine.SampleEngineServer;
import com.galtator.outsocketlibrary.socket.OnSocketDataReceivedListener;
import com.galtator.outsocketlibrary.socket.client.SocketClient;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.bean.communicate.ForwardCmd;
import com.galtator.utillibrary.GsonUtil;
import com.galtator.utillibrary.PreferencesUtil;
import com.galtator.utillibrary.base.BaseApplication;

public class VmServerMsgHandler implements OnSocketDataReceivedListener {

    private int vmLocalId;
    private VmService mVMS;
    /**
     * Starts true and changes only when a forwarded action 11 arrives; isBackground exposes it.
     */
    private boolean background = true;
    private final String TAG = VmServerMsgHandler.class.getSimpleName();

    public VmServerMsgHandler(VmService vmService, int vmLocalId) {
        this.mVMS = vmService;
        this.vmLocalId = vmLocalId;
    }

    public void socketCommunicate(VmInfo vmInfo) {
        SocketForError.getInstance().listenVmError(vmInfo);
        SocketClient.get().connect(vmLocalId);
        // Action 10 is registered on both channels, so forwarded messages from either side reach
        // the same case.
        SocketClient.get().registerActions(this, 1015, 1023, 10, 1029, 3000);
        VmServerImpl.getInstance().registerActions(this, 101, 105, 106, 107, 108,
                10);
    }

    @Override
    public void onDataReceived(int sockerId, int action, String msg) {
        Log.d(TAG, "onDataReceived() called with: action = [" + action + "], data = [" + msg + "]");
        switch (action) {
            case 10: // 通用消息进行转发
                // msg must be ForwardCmd JSON; for inner action 11 its payload must be a Boolean
                // or the cast throws.
                ForwardCmd cmd10 = GsonUtil.fromJson(msg, ForwardCmd.class);
                if (cmd10.action == 11) {
                    background = (Boolean) cmd10.msg;
                }
                // Every action-10 message is relayed to VmServerImpl client 1, including an action
                // 11 that also updated background.
                VmServerImpl.getInstance().sendMsgToClient(1, cmd10.action, cmd10.msg);
                break;
            case 101:
            case 1015:
                mVMS.killSelf();
                break;
            case 1023:
                ForwardCmd cmd1 = GsonUtil.fromJson(msg, ForwardCmd.class);
                mVMS.toggleFloatBallCanShow(cmd1.action, (Boolean) cmd1.msg);
                break;
            case 1029:
                // 仅获取引擎，结果未使用
                if (mVMS != null) {
                    mVMS.getEngine();

                }
                break;
            case 3000:
                // Boolean.parseBoolean yields true only for "true" in any letter case; anything
                // else, including null, gives false.
                VMTools.vmtools_setprop(Boolean.parseBoolean(msg));
                break;
            case 105:
                VMOSEngine vmosEngine = mVMS.getEngine();
                if (vmosEngine != null) {
                    // msg must be a decimal integer key code, or parseInt throws; nothing is sent
                    // when the engine is null.
                    vmosEngine.input_keyevent(Integer.parseInt(msg));
                }
                break;
            case 106:
                copyClipboardContentToVm();
                break;
            case 107:
                SampleEngineServer.getInstance().takeScreenshot(vmLocalId);
                break;
            case 108:
                ForwardCmd forwardCmd = GsonUtil.fromJson(msg, ForwardCmd.class);
                // The reverse of case 10: the inner action and payload go to the server side of
                // SocketClient.
                SocketClient.get().sendMsgToServer(forwardCmd.action, forwardCmd.msg);
                break;
            default:
                break;
        }
    }

    public boolean isBackground() {
        return background;
    }

    //同步宿主剪贴板内容至虚拟机内
    public void copyClipboardContentToVm() {
        // Only the first clip item's text is used; no clip, no items, or null or empty text end
        // the method with nothing saved or sent, and any exception is swallowed.
        try {
            ClipboardManager clipboardManager = (ClipboardManager) BaseApplication.get().getSystemService(Context.CLIPBOARD_SERVICE);


            if (!clipboardManager.hasPrimaryClip() || clipboardManager.getPrimaryClip() == null || clipboardManager.getPrimaryClip().getItemCount() <= 0) {
                return;
            }
            CharSequence charSequence = clipboardManager.getPrimaryClip().getItemAt(0).getText();
            if (charSequence == null || TextUtils.isEmpty(charSequence.toString())) {
                return;
            }
            // The text is stored in preferences before it is pushed into the VM for vmLocalId.
            PreferencesUtil.get().saveParam("CLIPBOARD_CONTENT_IN_ANDROID_Q", charSequence.toString());
            SampleEngineServer.getInstance().clip(vmLocalId, charSequence.toString());
        } catch (Exception e) {

        }
    }

}
