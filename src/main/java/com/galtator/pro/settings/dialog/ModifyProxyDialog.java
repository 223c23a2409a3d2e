/*
 * Builds a cancelable input dialog from the proxy layout, sized and typed like the other settings
 * dialogs. Its width is the screen width less two dip2px(act, 40) margins, and it gets an overlay
 * window type when float permission is held. The constructor stores the listener, whose
 * OnSetProxyListener contract has an onOk callback taking ip, port, user and password strings,
 * plus onCancel.
 */
package com.galtator.pro.settings.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galtator.pro.R;
import com.galtator.pro.activities.renderer.FloatPermissionHelper;
import com.galtator.utillibrary.ScreenUtil;

public class ModifyProxyDialog implements View.OnClickListener {

    private EditText et_ip;
    private EditText et_port;
    private EditText et_user;
    private EditText et_pwd;
    TextView tv_notify_ip;
    TextView tv_notify_port;

    private OnSetProxyListener mListener;
    private Dialog mDialog;

    public ModifyProxyDialog(Activity act, OnSetProxyListener listener) {
        mListener = listener;

        View contentView = View.inflate(act, R.layout.dialog_settings_modify_proxy, null);

        mDialog = new AlertDialog.Builder(act, R.style.InputDialog).setView(contentView).setCancelable(true).create();
        Window window = mDialog.getWindow();
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = ScreenUtil.getWidth(act) - ScreenUtil.dip2px(act, 40) * 2;
        window.setAttributes(wlp);
        if (FloatPermissionHelper.hasfloatPermission()) {
            window.setType(Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
        }
    }

    @Override
    public void onClick(View view) {
    }


    /**
     * onOk passes the port as a String, so any numeric parsing or range check is left to the
     * implementer.
     */
    public interface OnSetProxyListener {
        void onOk(String ip, String port, String user, String pwd);

        void onCancel();
    }

}
