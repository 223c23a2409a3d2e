/*
 * Builds an AlertDialog that asks for a frame-rate value, checks that it is between 10 and 200 and
 * passes the accepted number to a listener. All views and the window are set up in the
 * constructor, so show only displays the dialog. Typing gives early feedback only for values above
 * 200, while the confirm click applies the full range check before calling back and closing.
 */
package com.galtator.pro.settings;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galtator.commonuilibrary.OnTextChangedListener;
import com.galtator.core.utils.ScreenUtil;
import com.galtator.pro.R;
import com.galtator.pro.activities.renderer.FloatPermissionHelper;

public class ModifyFpsDialog implements View.OnClickListener {

    private Dialog mDialog;
    private TextView mErrMsg;
    private EditText mModifyFpsEt;
    private Activity mAct;
    private OnNewFpsComingListener mListener;

    public interface OnNewFpsComingListener {
        void onNewFpsComing(int newFps);
    }

    public ModifyFpsDialog(Activity act, OnNewFpsComingListener listener) {
        mAct = act;
        mListener = listener;

        // Inflated with no parent because the builder attaches it as the dialog's content view.
        View rootView = View.inflate(mAct, R.layout.dialog_settings_fps, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mAct, R.style.InputDialog);
        builder.setView(rootView);

        builder.setCancelable(true);// 设置点击屏幕Dialog消失
        mDialog = builder.create();
        Window window = mDialog.getWindow();
        window.getDecorView().setBackgroundColor(0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Width is the screen width minus twice the 40 dp margin from ScreenUtil.dip2px. For
        // example, if that call returns 120 on a 1080-pixel screen, the width is 1080 - 240 = 840.
        attributes.width = ScreenUtil.getScreenWidth(mAct) - ScreenUtil.dip2px(mAct, 40.0F) * 2;
        window.setAttributes(attributes);
        //如果悬浮球有权限
        if (FloatPermissionHelper.hasfloatPermission()) {
            int paramType = WindowManager.LayoutParams.TYPE_PHONE;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                paramType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }
            window.setType(paramType);
        }

        mModifyFpsEt = rootView.findViewById(R.id.et_input);
        mErrMsg = rootView.findViewById(R.id.tv_err_msg);
        mModifyFpsEt.setFocusable(true);
        mModifyFpsEt.setFocusableInTouchMode(true);
        mModifyFpsEt.requestFocus();

        mModifyFpsEt.addTextChangedListener(new OnTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field also clears any old range message.
                if (s.length() == 0) {
                    mErrMsg.setText("");
                    return;
                }
                try {
                    // Only the upper bound is checked while typing: "5" shows no message here and
                    // is rejected only on confirm, while "250" shows the message at once.
                    // Non-numeric text leaves the current message as it is.
                    int newFPS = Integer.parseInt(s.toString().trim());
                    if (newFPS > 200) {
                        mErrMsg.setText("超出刷新率范围");
                    } else {
                        mErrMsg.setText("");
                    }
                } catch (Exception e) {
                }
            }
        });

        rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    public void show() {
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            mDialog.dismiss();
        } else if (id == R.id.tv_confirm) {
            try {
                // Empty or non-numeric input throws here and is ignored, so the dialog stays open
                // and the listener is not called.
                int newFPS = Integer.parseInt(mModifyFpsEt.getText().toString().trim());
                if (newFPS < 10 || newFPS > 200) {
                    mErrMsg.setText("超出刷新率范围");
                    return;
                }
                // The listener runs before dismiss, and only with a value in 10..200.
                mListener.onNewFpsComing(newFPS);
                mDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Factory equivalent to the constructor; the dialog is built but not shown.
     */
    public static ModifyFpsDialog make(Activity activity, OnNewFpsComingListener listener) {
        return new ModifyFpsDialog(activity, listener);
    }

}
