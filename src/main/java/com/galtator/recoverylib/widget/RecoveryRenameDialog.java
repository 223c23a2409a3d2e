/*
 * Collects a name in a dialog and checks every edit as it happens. afterTextChanged toggles the
 * clear icon, and it shows an error and disables the confirm view for reserved characters or names
 * over 20 characters. A confirm click hands the text to mOnClick as the view's tag.
 * startModificationName sends the change to ImportExportUtil, and an integer result reaches
 * mHandler, which either shows a third error or closes the dialog. The views exist only after
 * onCreate, so setters called earlier do nothing.
 */
package com.galtator.recoverylib.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtator.recoverylib.R;
import com.galtator.recoverylib.bean.BackupsData;
import com.galtator.recoverylib.service.ImportExportUtil;

public class RecoveryRenameDialog extends Dialog implements View.OnClickListener, TextWatcher {
    private static final String TAG = "RecoveryRenameDialog";
    private View.OnClickListener mOnClick;
    private LinearLayout mLinearLayout;
    private EditText inputEdit;
    private TextView butNo, butOk, tvTitle, tvError;
    private View closeEdit;
    /**
     * When true, onCreate replaces the layout's title with the popup_window_7 string.
     */
    private boolean mTitleNew;
    /**
     * Resolved once in the constructor: error1 for reserved characters, error2 for over-length
     * text, error3 for result state 3.
     */
    private String error1, error2, error3, title;

    public RecoveryRenameDialog(Context context, View.OnClickListener onClick, boolean isNew) {
        super(context, R.style.my_common_dialog_custom);
        mTitleNew = isNew;
        mOnClick = onClick;
        error1 = context.getResources().getString(R.string.popup_window_4);
        error2 = context.getResources().getString(R.string.popup_window_5);
        error3 = context.getResources().getString(R.string.popup_window_6);
        title = context.getResources().getString(R.string.popup_window_7);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recovery_dialog_recovery_rename_layout);
        // The view with id dialog_recovery_rename_no is kept in butOk; it is the confirm path in
        // onClick and the view that validation disables. The dialog_recovery_rename_ok view, kept
        // in butNo, only dismisses.
        butOk = (TextView) findViewById(R.id.dialog_recovery_rename_no);
        butNo = (TextView) findViewById(R.id.dialog_recovery_rename_ok);
        mLinearLayout = (LinearLayout) findViewById(R.id.dialog_recovery_rename_layout);
        butOk.setOnClickListener(this);
        butNo.setOnClickListener(this);
        closeEdit = findViewById(R.id.dialog_recovery_rename_edit_close);
        closeEdit.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.dialog_recovery_rename_title);
        inputEdit = (EditText) findViewById(R.id.dialog_recovery_rename_edit);
        tvError = (TextView) findViewById(R.id.dialog_recovery_rename_edit_error);
        inputEdit.addTextChangedListener(this);
        if (mTitleNew) {
            tvTitle.setText(title);
        }
    }

    /**
     * Clearing and appending each fire afterTextChanged, so the content is validated as if typed.
     * Message 1 then focuses the field, selects all and toggles the keyboard 250 ms later, and
     * removing any pending one collapses repeated calls into a single pass.
     */
    public void setEditContent(String content) {
        if (inputEdit != null) {
            inputEdit.getText().clear();
            inputEdit.getText().append(content);
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, 250);
        }
    }

    private void showInputMethod() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Null or empty arguments leave the current text in place, and calls before onCreate do
     * nothing because the views are still null.
     */
    public void setLayoutText(String title, String hint, String strOk, String strNo) {
        if (!TextUtils.isEmpty(title)) {
            if (tvTitle != null) {
                tvTitle.setText(title);
            }
        }
        if (!TextUtils.isEmpty(hint)) {
            if (inputEdit != null) {
                inputEdit.setHint(hint);
            }
        }
        if (!TextUtils.isEmpty(strOk)) {
            if (butOk != null) {
                butOk.setText(strOk);
            }
        }
        if (!TextUtils.isEmpty(strNo)) {
            if (butNo != null) {
                butNo.setText(strNo);
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show() to widen the window to MATCH_PARENT with no decor padding and a
        // transparent background; any exception is swallowed.
        try {
            Window dialogWindow = getWindow();
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(params);
            dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onClick(View v) {
        // Emptying the field goes through afterTextChanged, which disables confirm and hides this
        // icon again.
        if (v.getId() == R.id.dialog_recovery_rename_edit_close) {
            if (inputEdit != null) {
                inputEdit.getText().clear();
            }
            return;
        }
        // Confirm is ignored while an error is visible or the field is empty; otherwise the text
        // travels to mOnClick as the clicked view's tag.
        if (v.getId() == R.id.dialog_recovery_rename_no) {
            if (tvError.getVisibility() == View.VISIBLE) {
                return;
            }
            String inputStr = inputEdit.getText().toString();
            if (mOnClick != null && !TextUtils.isEmpty(inputStr)) {
                v.setTag(inputStr);
                mOnClick.onClick(v);
            }
            return;
        }
        // Any other view, including dialog_recovery_rename_ok, closes the dialog without calling
        // mOnClick.
        dismiss();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String inputStr = s.toString();
        if (!TextUtils.isEmpty(inputStr)) {
            if (closeEdit.getVisibility() != View.VISIBLE) {
                closeEdit.setVisibility(View.VISIBLE);
            }
            // Rejects both ASCII and full-width forms of the reserved characters, so "a/b" shows
            // error1. A clean 21-character name falls through to error2, where length counts
            // UTF-16 units.
            boolean isNoFormat = inputStr.contains("?") || inputStr.contains("？")
                    || inputStr.contains("\\") || inputStr.contains("＼")
                    || inputStr.contains("/") || inputStr.contains("／")
                    || inputStr.contains(":") || inputStr.contains("：")
                    || inputStr.contains("*") || inputStr.contains("＊")
                    || inputStr.contains("<") || inputStr.contains("＜")
                    || inputStr.contains(">") || inputStr.contains("＞")
                    || inputStr.contains("|") || inputStr.contains("｜");
            if (isNoFormat) {
                showEditError(true, error1);
            } else if (inputStr.length() > 20) {
                showEditError(true, error2);
            } else {
                showEditError(false, "");
                if (butOk != null && !butOk.isEnabled()) {
                    butOk.setEnabled(true);
                }
            }
        } else {
            // Empty text disables confirm, clears any error and hides the clear icon; INVISIBLE
            // keeps the icon's space in the layout.
            if (butOk != null && butOk.isEnabled()) {
                butOk.setEnabled(false);
            }
            showEditError(false, "");
            if (closeEdit.getVisibility() != View.INVISIBLE) {
                closeEdit.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Showing an error also disables confirm, but hiding it never re-enables confirm. Only
     * afterTextChanged does that, so after a state 3 result confirm stays off until the next valid
     * edit.
     */
    private void showEditError(boolean isShow, String content) {
        if (isShow) {
            if (tvError.getVisibility() != View.VISIBLE) {
                tvError.setVisibility(View.VISIBLE);
            }
            tvError.setText(content);
            if (mLinearLayout != null) {
                mLinearLayout.setBackgroundResource(R.drawable.shape_popup_red_bg);
            }
            if (butOk != null && butOk.isEnabled()) {
                butOk.setEnabled(false);
            }
        } else {
            if (tvError.getVisibility() != View.INVISIBLE) {
                tvError.setVisibility(View.INVISIBLE);
            }
            if (mLinearLayout != null) {
                mLinearLayout.setBackgroundResource(R.drawable.shape_popup_bg);
            }
        }
    }

    /**
     * Only Integer results are posted, as what 100, to mHandler. mHandler uses the looper of the
     * thread that built the dialog, so the views are updated on that thread; any other state type
     * is dropped.
     */
    public void startModificationName(BackupsData data, boolean isBackups) {
        ImportExportUtil.getInstance().handleBackupsModification(data, isBackups, state -> {
            if (state instanceof Integer) {
                int stateTmp = (Integer) state;
                mHandler.sendMessage(android.os.Message.obtain(mHandler, 100, stateTmp));
            }
        });
    }

    // what 100 carries the rename result state; any other message focuses and selects the input
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(android.os.Message msg) {
            if (msg.what == 100) {
                String state = String.valueOf(msg.obj);
                // String.valueOf turns the Integer into text, so 3 becomes "3" and shows error3
                // while the dialog stays open. 1 calls mOnClick with butNo before dismissing, and
                // any other value only dismisses.
                if (state.equals("3")) {
                    showEditError(true, error3);
                } else {
                    if (state.equals("1") && mOnClick != null) {
                        mOnClick.onClick(butNo);
                    }
                    dismiss();
                }
            } else {
                // A failure in the focus, select-all or keyboard steps, such as a null inputEdit,
                // is ignored.
                try {
                    inputEdit.setFocusable(true);
                    inputEdit.setFocusableInTouchMode(true);
                    inputEdit.setSelection(0, inputEdit.getText().length());
                    showInputMethod();
                } catch (Exception ignored) {
                }
            }
            return false;
        }
    });
}
