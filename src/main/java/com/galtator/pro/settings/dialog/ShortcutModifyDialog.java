/*
 * Lets the user rename a shortcut, starting from olderName, and passes the new name to an
 * OnNewShortcutNameListener. A text watcher gives the field an error background and message when
 * it is empty or longer than 20 characters. onClick applies the same 1 to 20 length rule before
 * calling the listener and closing. Unlike the sibling dialogs, it never changes the window type.
 */
package com.galtator.pro.settings.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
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

public class ShortcutModifyDialog implements View.OnClickListener {
    private Activity mAct;
    private Dialog mDialog;

    private OnNewShortcutNameListener mListener;

    private EditText mShortcutNameEt;
    private TextView tv_err_msg_sc;

    public ShortcutModifyDialog(Activity act, String olderName, OnNewShortcutNameListener listener) {
        mAct = act;
        mListener = listener;

        View contentView = View.inflate(mAct, R.layout.dialog_setting_shortcut, null);
        mDialog = new AlertDialog.Builder(mAct, R.style.InputDialog).setView(contentView).setCancelable(true).create();
        Window window = mDialog.getWindow();
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Uses four dip2px(act, 40) margins instead of two, so this dialog is narrower than the
        // other settings dialogs.
        wlp.width = ScreenUtil.getScreenWidth(act) - ScreenUtil.dip2px(act, 40) * 4;
        window.setAttributes(wlp);

        mShortcutNameEt = contentView.findViewById(R.id.et_input_shortcut_name);
        mShortcutNameEt.setFocusable(true);
        mShortcutNameEt.setFocusableInTouchMode(true);
        mShortcutNameEt.requestFocus();
        mShortcutNameEt.setText(olderName);
        // Places the cursor at the end of the old name, capped at index 30. olderName must not be
        // null, because length() is called on it.
        if (olderName.length() > 30) {
            mShortcutNameEt.setSelection(30);
        } else {
            mShortcutNameEt.setSelection(olderName.length());
        }
        tv_err_msg_sc = contentView.findViewById(R.id.tv_err_msg_sc);
        mShortcutNameEt.addTextChangedListener(new OnTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    mShortcutNameEt.setBackground(mAct.getDrawable(R.drawable.bg_common_input_err));
                    tv_err_msg_sc.setText(mAct.getString(R.string.rename_vm_1));
                } else {
                    // A name of 21 characters gets the error state; 20 or fewer restore the normal
                    // background and clear the message.
                    if (s.length() > 20) {
                        mShortcutNameEt.setBackground(mAct.getDrawable(R.drawable.bg_common_input_err));
                        tv_err_msg_sc.setText(mAct.getString(R.string.rename_vm_2));
                    } else {
                        mShortcutNameEt.setBackground(mAct.getDrawable(R.drawable.bg_common_input_nor));
                        tv_err_msg_sc.setText("");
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
            String name = mShortcutNameEt.getEditableText().toString();
            // An empty or over-length name makes confirm return early and leaves the dialog open,
            // matching the error state the watcher already shows.
            if (name.length() <= 0 || name.length() > 20) {
                return;
            }
            // The listener is optional; when it is null, the dialog still closes without reporting
            // the name.
            if (mListener != null) {
                mListener.onModify(name);
            }
            mDialog.dismiss();
        }
    }

    public interface OnNewShortcutNameListener {
        void onModify(String name);
    }

    public static ShortcutModifyDialog make(Activity activity, String oldName, OnNewShortcutNameListener cb) {
        return new ShortcutModifyDialog(activity, oldName, cb);
    }
}
