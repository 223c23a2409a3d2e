/*
 * Moves VM events onto the service's main looper as Messages and applies them there to the
 * floating windows. postAction packs the VM local id, action code and text data into one Message;
 * handleMessage reads them back and, by action, sets up the ball, menu and control windows,
 * records VM status, forwards look settings to the ball, relays notifications or caches values.
 * Status is stored per VM in a six-slot array indexed by local id minus 1, so ids 1 to 6 are the
 * valid range.
 */
package com.galtator.pro.window;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.galtator.pro.aidlcommunicate.AidlConstant;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.utillibrary.LogUtils;

import java.util.Arrays;

public class WindowMessageHandler  implements Handler.Callback{

    private Handler handler;
    private WindowService service;
    /**
     * When false, each action 11 reads the setting again from the first VM in the config.
     */
    public boolean enabled = true;
    /**
     * All six start true and nothing shown sets any false, so the else branch of action 11 stays
     * unused.
     */
    private boolean[] ready = new boolean[6];
    private int[] vmStatuses;
    private String TAG = WindowMessageHandler.class.getSimpleName();

    public WindowMessageHandler(WindowService service) {
        this.service = service;
        // Binding to the service's main looper runs every action on the UI thread, wherever
        // postAction is called from.
        handler = new Handler(service.getMainLooper(),this);
        vmStatuses = new int[6];
        Arrays.fill(ready,true);
    }

    public void postAction(int vmLocalId, int action, String data){
        LogUtils.info(TAG, "handleMsg() called with: vmLocalId = [" + vmLocalId + "], action = [" + AidlConstant.getActionName(action) + "], data = [" + data + "]");
        Message msg = Message.obtain();
        msg.arg1 = vmLocalId;
        msg.arg2 = action;
        // data must not be null: handleMessage calls toString on it.
        msg.obj = data;
        handler.sendMessage(msg);
    }
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        int vmLocalId = msg.arg1;
        int action = msg.arg2;
        String data = msg.obj.toString();
        switch (action){
            case 11:
                if (!enabled){
                    try {
                        // Any error reading the config leaves the service disabled for this
                        // message.
                        enabled = ((VmInfo) VmConfigHelper.getInstance().getVmList().get(0)).isEnableWindowService();
                    }catch (Exception ignore){ }
                }
                if (enabled){
                    if (ready[vmLocalId-1]){
                        // Windows are rebuilt only when the VM changes; a new control window is
                        // always made, the ball and menu once, then the ball is rebound to the new
                        // controller.
                        if (service.getCurrentVm()==null || service.getCurrentVm().getLocalId()!=vmLocalId){
                            service.selectVm(vmLocalId);
                            if (service.controlView!=null){
                                service.controlView.dismissView();
                            }
                            service.controlView = new VmFloatWindow(service, service.windowManager,service);
                            if (service.iconView == null){
                                service.iconView = new FloatBallWindow(service, service.windowManager, service.controlView,service);
                            }
                            if (service.menuView == null){
                                service.menuView = new MenuWindow(service, service.windowManager,service);
                                // The first menu build wires every listener; later switches only
                                // rewire the control window's.
                                service.initViewListeners();
                            }else {
                                service.menuView.dismissView();
                                service.initControlListener();
                            }
                            service.iconView.bindController(service.controlView);
                        }
                        // data is "true" or "false"; anything else parses as false, meaning
                        // foreground.
                        service.setBackground(Boolean.parseBoolean(data));
                    }else {
                        service.hideViews();
                    }
                }
                break;
            case 10001:
                int status = Integer.parseInt(data);
                // Status is stored before toggleBackground and the switch, so getCurrentVmStatus
                // already returns it there.
                vmStatuses[vmLocalId-1]=status;
                service.toggleBackground();
                switch (status){
                    case 2:
                        service.onVmChanged(vmLocalId);
                        if (service.controlView!=null){
                            service.controlView.updateSize();
                        }
                        break;
                    case 0:
                        // Status 0 marks the VM's renderer dead, forces background mode and drops
                        // the values cached for that VM.
                        service.rendererDied[vmLocalId-1]=true;
                        service.setBackground(true);
                        service.removeValue(vmLocalId);
                        service.removeIntArray(vmLocalId);
                        break;
                }
                // A surface held back earlier is sent again after any status change.
                if (service.pendingSurface!=null){
                    service.resendSurface();
                }
                break;
            case 19:
            case 17:
            case 20:
            case 12:
            case 18:
                // Look-setting actions go to the ball, which ignores them until its views exist.
                if (service.iconView !=null){
                    service.iconView.applyAction(vmLocalId,action,data);
                }
                break;
            case 16:
                // The notification broadcast goes out only in background mode with the ball shown.
                if (service.isBackground()){
                    if (service.iconView !=null && service.iconView.isShowIcon()) {
                        Intent intent = new Intent("com.galtator.exsocket.engine.ACTION_ENGINE_INTERNAL_NOTIFICATION");
                        intent.putExtra("json", data);
                        service.sendBroadcast(intent);
                    }
                }
                break;
            case 21:
                service.cacheValue(vmLocalId,data);
                break;
        }
        // Returning true tells the Handler the message is fully handled.
        return true;
    }
    public int[] getVmStatuses(){
     // Returns the live array, so callers see later updates and their writes change it.
     return vmStatuses;
    }

    public int getCurrentVmStatus() {
       try {
           // No current VM or an id outside 1 to 6 throws, and the catch returns status 1.
           return vmStatuses[service.getCurrentVm().getLocalId()-1];
       }catch (Exception e){
           return 1;
       }
    }

}
