/*
 * Collects a decimal step scale number from the user and passes it to an
 * OnNewStepScaleNumComingListener. While typing, a watcher shows the out-of-range message for
 * values above 100 and clears it otherwise. On confirm, onClick parses the text again and accepts
 * only 1.0 to 100.0 inclusive before calling the listener and dismissing. Both checks write to the
 * same message view, so whichever ran last decides what is shown.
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

public class ModifyStepScaleNumDialog implements View.OnClickListener {
    private Activity mAct;
    private Dialog mDialog;

    private OnNewStepScaleNumComingListener mListener;
    private TextView mErrMsg;
    private EditText mModifyStepScaleNumEt;

    public ModifyStepScaleNumDialog(Activity act, OnNewStepScaleNumComingListener listener) {
        mAct = act;
        mListener = listener;

        View contentView = View.inflate(mAct, R.layout.dialog_settings_step_scale_num, null);
        mDialog = new AlertDialog.Builder(mAct, R.style.InputDialog).setView(contentView).setCancelable(true).create();
        Window window = mDialog.getWindow();
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Uses the same width rule as the frame-rate dialog: screen width minus two dip2px(act,
        // 40) margins.
        wlp.width = ScreenUtil.getScreenWidth(act) - ScreenUtil.dip2px(act, 40) * 2;
        window.setAttributes(wlp);
        if (FloatPermissionHelper.hasfloatPermission()) {
            window.setType(Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
        }
        mModifyStepScaleNumEt = contentView.findViewById(R.id.et_input);
        mErrMsg = contentView.findViewById(R.id.tv_err_msg);
        mModifyStepScaleNumEt.setFocusable(true);
        mModifyStepScaleNumEt.setFocusableInTouchMode(true);
        mModifyStepScaleNumEt.requestFocus();
        mModifyStepScaleNumEt.addTextChangedListener(new OnTextChangedListener() {

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    mErrMsg.setText("");
                } else {
                    try {
                        // Float.parseFloat accepts forms such as "2.5" or "1e1" (which is 10.0);
                        // text it cannot parse throws, and the catch leaves the message unchanged.
                        float scale = Float.parseFloat(s.toString().trim());
                        if (scale > 100.0f) {
                            mErrMsg.setText("超出倍率范围");
                        } else {
                            mErrMsg.setText("");
                        }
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
                float scale = Float.parseFloat(mModifyStepScaleNumEt.getText().toString().trim());
                // A value of 0.5 or 150 shows the range message and keeps the dialog open, while 1
                // and 100 are accepted. Empty or unparseable text is swallowed by the catch, so
                // the tap has no visible effect.
                if (scale < 1.0f || scale > 100.0f) {
                    mErrMsg.setText("超出倍率范围");
                } else {
                    mListener.onNewStepScaleNumComing(scale);
                    mDialog.dismiss();
                }
            } catch (Exception ignored) {
            }
        }
    }


    /**
     * The listener receives the parsed float only after it has passed the 1.0 to 100.0 check in
     * onClick.
     */
    public interface OnNewStepScaleNumComingListener {
        void onNewStepScaleNumComing(float ratio);
    }

    public static ModifyStepScaleNumDialog make(Activity activity, OnNewStepScaleNumComingListener cb) {
        return new ModifyStepScaleNumDialog(activity, cb);
    }
}
