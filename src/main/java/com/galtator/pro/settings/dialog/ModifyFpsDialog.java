/*
 * Shows a modal input dialog that asks for a whole-number frame rate and hands it to an
 * OnNewFpsComingListener. The constructor builds the window and adds a text watcher that flags
 * values above 200 as the user types. onClick does the full 10 to 200 check on confirm, and only a
 * value that passes reaches the listener, after which the dialog closes. Callers create it with
 * make or the constructor and then call show.
 */
package com.galtator.pro.settings.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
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
    private Activity mAct;
    private Dialog mDialog;

    private OnNewFpsComingListener mListener;
    private TextView mErrMsg;

    private EditText mModifyFpsEt;

    public ModifyFpsDialog(Activity act, OnNewFpsComingListener listener) {
        mAct = act;
        mListener = listener;

        View contentView = View.inflate(mAct, R.layout.dialog_settings_fps, null);
        mDialog = new AlertDialog.Builder(mAct, R.style.InputDialog).setView(contentView).setCancelable(true).create();
        Window window = mDialog.getWindow();
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        WindowManager.LayoutParams wlp = window.getAttributes();
        // The dialog is as wide as the screen less two dip2px(act, 40) margins; for a 1080-pixel
        // screen where dip2px returns 120, the width is 1080 - 240 = 840.
        wlp.width = ScreenUtil.getScreenWidth(act) - ScreenUtil.dip2px(act, 40) * 2;
        window.setAttributes(wlp);
        // With the float permission the window gets an overlay type, so it can appear outside the
        // activity: TYPE_APPLICATION_OVERLAY from API 26 and TYPE_PHONE below that.
        if (FloatPermissionHelper.hasfloatPermission()) {
            window.setType(Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
        }
        mModifyFpsEt = contentView.findViewById(R.id.et_input);
        mErrMsg = contentView.findViewById(R.id.tv_err_msg);
        mModifyFpsEt.setFocusable(true);
        mModifyFpsEt.setFocusableInTouchMode(true);
        mModifyFpsEt.requestFocus();
        mModifyFpsEt.addTextChangedListener(new OnTextChangedListener() {

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field clears any message; non-numeric text makes parseInt throw, and
                // the catch leaves the previous message on screen.
                if (s.length() == 0) {
                    mErrMsg.setText("");
                } else {
                    try {
                        int fps = Integer.parseInt(s.toString().trim());
                        // Only the upper bound is checked while typing, so "5" shows no message
                        // here; the lower bound of 10 is enforced only when confirming.
                        if (fps > 200) {
                            mErrMsg.setText("Out of refresh rate range ");
                            return;
                        }
                        mErrMsg.setText("");
                    } catch (Exception ignored) {
                    }
                }
            }
        });
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    public void show() {
        mDialog.show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            mDialog.dismiss();
        } else if (id == R.id.tv_confirm) {
            try {
                int fps = Integer.parseInt(mModifyFpsEt.getText().toString().trim());
                // The accepted range is 10 to 200 inclusive: 60 goes to the listener and closes
                // the dialog, while 9 or 201 shows the range message and keeps it open. Empty or
                // non-numeric text makes parseInt throw, the catch swallows it, and the tap does
                // nothing visible.
                if (fps < 10 || fps > 200) {
                    mErrMsg.setText("Out of refresh rate range ");
                } else {
                    mListener.onNewFpsComing(fps);
                    mDialog.dismiss();
                }
            } catch (Exception ignored) {
            }
        }
    }


    public interface OnNewFpsComingListener {
        void onNewFpsComing(int fps);
    }

    public static ModifyFpsDialog make(Activity activity, OnNewFpsComingListener cb) {
        return new ModifyFpsDialog(activity, cb);
    }
}
