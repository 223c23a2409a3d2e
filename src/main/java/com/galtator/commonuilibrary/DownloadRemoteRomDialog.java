/*
 * Shows an input dialog where the user types a remote ROM link. The link is checked on every edit
 * and handed on only after a network availability check passes. The constructor inflates the
 * layout, sends both buttons to this object's onClick, and adds a text watcher that controls the
 * confirm button and the error text. Confirm is enabled only while the text is non-empty, contains
 * none of the blocked hosts, and passes NetworkHelper's isUrlLegal. Pressing it calls
 * checkIsUrlAvailable, and only a successful result reaches the callback and closes the dialog.
 * The constructor is private, so instances come from make.
 */
package com.galtator.commonuilibrary;

import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galtator.networklibrary.NetworkHelper;
import com.galtator.utillibrary.ScreenUtil;

public class DownloadRemoteRomDialog implements View.OnClickListener {
    private AlertDialog mDialog;
    private Activity mAct;
    private OnDownloadClickedCallback callback;
    private EditText mRenameEt;

    private DownloadRemoteRomDialog(Activity act, OnDownloadClickedCallback callback) {
        mAct = act;
        this.callback = callback;
        View view = View.inflate(mAct, R.layout.dialog_download_remote_rom, null);
        mDialog = new AlertDialog.Builder(mAct, R.style.InputDialog)
                .setView(view)
                .setCancelable(true)
                .create();
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        tvConfirm = view.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);

        mRenameEt = view.findViewById(R.id.et_input);
        mErrMsg = view.findViewById(R.id.tv_err_msg);
        // Confirm starts disabled because the field starts empty and the watcher runs only after
        // an edit.
        tvConfirm.setTextColor(0xffe3e4e6);
        tvConfirm.setEnabled(false);
        mRenameEt.addTextChangedListener(new OnTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // An emptied field resets the normal background and disables confirm again, so an
                // empty string never reaches the host or URL checks.
                if (s.length() == 0) {
                    mRenameEt.setBackground(mAct.getDrawable(R.drawable.bg_common_input_nor));
                    mErrMsg.setText("");
                    tvConfirm.setEnabled(false);
                    tvConfirm.setTextColor(0xffe3e4e6);
                    return;
                }

                String text = s.toString();
                // Links pointing to the app's own servers are rejected
                if (text.contains("vendor-one.example") || text.contains("vendor-two.example") || text.contains("vendor-three.example")) {
                    mRenameEt.setBackground(mAct.getDrawable(R.drawable.bg_common_input_err));
                    mErrMsg.setText(mAct.getString(R.string.rom_err_6));
                    tvConfirm.setEnabled(false);
                    tvConfirm.setTextColor(0xffe3e4e6);
                    return;
                }

                // Only non-empty text without a blocked host reaches this check. Each branch sets
                // the enabled flag and the text color together, so the button's look always
                // matches whether a click will act.
                if (NetworkHelper.get().isUrlLegal(s.toString())) {
                    mRenameEt.setBackground(mAct.getDrawable(R.drawable.bg_common_input_nor));
                    mErrMsg.setText("");
                    tvConfirm.setEnabled(true);
                    tvConfirm.setTextColor(mAct.getResources().getColor(R.color.common_pro_blue));
                } else {
                    mRenameEt.setBackground(mAct.getDrawable(R.drawable.bg_common_input_err));
                    mErrMsg.setText(mAct.getString(R.string.download_remote_1));
                    tvConfirm.setEnabled(false);
                    tvConfirm.setTextColor(0xffe3e4e6);
                }
            }
        });

        Window window = mDialog.getWindow();
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog width is the screen width minus 40 dp on each side. For example, if
        // dip2px(40) returns 120 on a 1080-pixel-wide screen, the width is 1080 - 240 = 840
        // pixels.
        params.width = ScreenUtil.getWidth(mAct) - ScreenUtil.dip2px(mAct, 40) * 2;
        window.setAttributes(params);

        mRenameEt.setFocusable(true);
        mRenameEt.setFocusableInTouchMode(true);
        mRenameEt.requestFocus();
    }

    private TextView tvConfirm;
    private TextView mErrMsg;
    private boolean mChecking;

    public void show() {
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            mDialog.dismiss();
        } else if (id == R.id.tv_confirm) {
            if (mChecking) {
                return;
            }
            mChecking = true;
            // The string that was checked is the one handed to the result callback.
            final String url = mRenameEt.getText().toString();
            NetworkHelper.get().checkIsUrlAvailable(url, new NetworkHelper.CheckIsUrlAvailableCallback() {
                @Override
                public void checked(boolean success) {
                    mChecking = false;
                    if (!mDialog.isShowing()) {
                        return;
                    }
                    if (success) {
                        callback.downloadClicked(url);
                        mDialog.dismiss();
                    } else {
                        // On failure the dialog stays open with the error style, and confirm stays
                        // enabled so the user can retry.
                        mRenameEt.setBackground(mAct.getDrawable(R.drawable.bg_common_input_err));
                        mErrMsg.setText(mAct.getString(R.string.download_remote_2));
                    }
                }
            });
        }
    }

    public static DownloadRemoteRomDialog make(Activity act, OnDownloadClickedCallback callback) {
        return new DownloadRemoteRomDialog(act, callback);
    }

    public interface OnDownloadClickedCallback {
        void downloadClicked(String url);
    }
}
