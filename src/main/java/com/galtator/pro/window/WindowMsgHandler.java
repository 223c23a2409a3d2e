/*
 * Carries messages about a VM, each made of an id, an action code and a string payload, onto the
 * WindowService's main looper, then acts on each one by its action code. handleMsg may be called
 * from any thread. handleMessage always runs on the main thread, so all window and view work
 * happens there. Every piece of state it touches lives in WindowService fields: the surface, icon
 * and menu views, the settings, rotations and background flags. The branches create, replace or
 * dismiss these.
 */
package com.galtator.pro.window;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.galtator.api.multi.MultiVMsManager;
import com.galtator.pro.aidlcommunicate.AidlConstant;
import com.galtator.pro.settings.dialog.floating_ball.VmosFloatingBallDialog;
import com.galtator.utillibrary.Log;

public class WindowMsgHandler implements Handler.Callback {
    /**
     * The Handler is bound to the service's main looper with this object as its callback, so every
     * message posted by handleMsg comes back to handleMessage.
     */
    private Handler mH;
    /**
     * This public flag is not read anywhere in this class.
     */
    public boolean floatBallCanShow = true;
    private WindowService mW;
    private String TAG = WindowMsgHandler.class.getSimpleName();

    public WindowMsgHandler(WindowService mWindowService) {
        this.mW = mWindowService;
        mH = new Handler(mWindowService.getMainLooper(), this);
    }

    public void handleMsg(int vmId, int action, String msg) {
        Log.i(TAG, "handleMsg() called with: vmLocalId = [" + vmId + "], action = [" + AidlConstant.getActionName(action) + "], data = [" + msg + "]");
        // The slots used here are arg1 for the VM id, arg2 for the action and obj for the payload.
        // handleMessage reads them back from the same slots.
        Message msgObj = Message.obtain();
        msgObj.arg1 = vmId;
        msgObj.arg2 = action;
        msgObj.obj = msg;
        mH.sendMessage(msgObj);
    }

    @Override
    public boolean handleMessage(Message msg) {
        int vmLocalId = msg.arg1;
        int action = msg.arg2;
        // The payload is turned into a string without a null check, so callers of handleMsg must
        // pass a non-null string.
        String data = msg.obj.toString();
        switch (action) {
            case 16:
                // The payload goes out as the "json" extra only when the service is in the
                // background and an icon view exists and is showing its icon. Otherwise it is
                // dropped.
                if (mW.isBackground() && mW.windowIconView != null && mW.windowIconView.isShowIcon()) {
                    mW.sendBroadcast(new Intent("com.galtator.exsocket.engine.ACTION_ENGINE_INTERNAL_NOTIFICATION").putExtra("json", data));
                }
                break;
            case 10001:
                // The payload must be a decimal integer, or parseInt throws. For example, "9"
                // takes the status 9 branch.
                int status = Integer.parseInt(data);
                // The no-argument call runs for every status. Status 0 then also sets background
                // to true and clears the rotation and screen entries for this VM. Any status other
                // than 0 or 9 does nothing more.
                mW.toggleBackground();
                switch (status) {
                    case 0:
                        mW.setBackground(true);
                        mW.removeValue(vmLocalId);
                        mW.removeIntArray(vmLocalId);
                        break;
                    case 9:
                        mW.selectVm(vmLocalId);
                        if (mW.windowSurfaceView != null) {
                            mW.windowSurfaceView.initSize();
                        }
                        break;
                }
                break;
            case 22:
                // Neither view is null-checked here, so both must already exist when this action
                // arrives.
                mW.windowSurfaceView.dismissView();
                mW.windowIconView.showView();
                mW.startRendererActivity();
                break;
            case 21:
                mW.cacheValue(vmLocalId, data);
                break;
            case 9021:
                mW.hideViews();
                break;
            case 12:
            case 17:
            case 18:
            case 19:
            case 20:
                // These action codes share one path: the icon view gets the VM id, the action and
                // the payload, and applies the change itself.
                if (mW.windowIconView != null) {
                    mW.windowIconView.modifyIconConfig(vmLocalId, action, data);
                }
                break;
            case 11:
                if (!VmosFloatingBallDialog.isOpenWindowServices(vmLocalId)) {
                    Log.d("WindowDebug", "CloseWindowService");
                    try {
                        mW.hideViews();
                    } catch (Exception e) {
                    }
                } else {
                    Log.d("WindowDebug", "OpenWindowService");
                    Log.d("WindowDebug", "mW.getCurrentVm() == null  " + (mW.getCurrentVm() == null));
                    Log.d("WindowDebug", "mW.getCurrentVm().getLocalId() = " + (mW.getCurrentVm() == null ? null : mW.getCurrentVm().getLocalId()));
                    Log.d("WindowDebug", "vmLocalId = " + vmLocalId);
                    // The ROM id is rebound only when there are no settings or they point at a
                    // different VM.
                    if (mW.getCurrentVm() == null || mW.getCurrentVm().getLocalId() != vmLocalId) {
                        mW.selectVm(vmLocalId);
                    }

                    // The old surface view is dismissed before it is replaced, so only one surface
                    // view stays attached.
                    if (mW.windowSurfaceView != null) {
                        mW.windowSurfaceView.dismissView();
                    }
                    mW.windowSurfaceView = new WindowSurfaceView(mW, mW.windowManager, mW);
                    Log.d("WindowDebug", "mW.windowIconView == null + " + (mW.windowIconView == null));
                    // The icon view is created and shown only once. An existing one is kept and
                    // pointed at the new surface view further down.
                    if (mW.windowIconView == null) {
                        mW.windowIconView = new WindowIconView(mW, mW.windowManager, mW.windowSurfaceView, mW);
                        mW.windowIconView.showView();
                    }
                    Log.d("WindowDebug", "mW.windowMenuView == null + " + (mW.windowMenuView == null));
                    // A new menu view gets the full click wiring. An existing one is dismissed and
                    // only the surface view's listener is set again, because the surface view is
                    // new.
                    if (mW.windowMenuView == null) {
                        mW.windowMenuView = new WindowMenuView(mW, mW.windowManager, mW);
                        mW.setMyViewClickEvent();
                    } else {
                        mW.windowMenuView.dismissView();
                        mW.setWindowSurfaceViewOnClickListener();
                    }
                    mW.windowIconView.setWindowSurfaceView(mW.windowSurfaceView);
                    // parseBoolean yields true only for "true" in any letter case; anything else
                    // gives false.
                    mW.setBackground(Boolean.parseBoolean(data));
                }
                break;
        }
        // Returning true marks every message as handled, including action codes no case matches.
        return true;
    }

    /**
     * Reads the persisted state of whichever VM the service is currently bound to through
     * getRomId.
     */
    public int getCurVmStatus() {
        return MultiVMsManager.getSingleton().getVmPersistState(mW.getCurrentVm().getLocalId(), mW);
    }
}
