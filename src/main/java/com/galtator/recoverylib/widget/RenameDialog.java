/*
 * Collects a backup name in a dialog and reports the accepted name to the caller's click listener.
 * afterTextChanged validates every edit and, through showError, switches the error line, the red
 * background and whether cancelButton is enabled. A click on cancelButton hands the name to the
 * listener as the view's tag. startBackupTask sends the rename to BackupManager, and the result
 * returns through RenameResultCallback and onBackupResult to the handler. The handler then shows a
 * duplicate-name error or dismisses the dialog. setNameText pre-fills the field and schedules
 * focusing it.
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

import androidx.annotation.NonNull;

import com.galtator.recoverylib.ResourceIds;
import com.galtator.recoverylib.bean.BackupsData;
import com.galtator.recoverylib.service.BackupManager;

/**
 * <P>description:rename dialog</P>
 */
public class RenameDialog extends Dialog implements View.OnClickListener, TextWatcher {

    private static final String TAG = RenameDialog.class.getSimpleName();
    /**
     * Only decides whether onCreate replaces the layout's title with renameTitle; startBackupTask
     * takes its own renameMode argument.
     */
    private final boolean renameMode;
    private final String invalidCharsMessage;
    private final String tooLongMessage;
    private final String duplicateMessage;
    private final String renameTitle;
    /**
     * Receives the submitting view with the name as its tag, and receives confirmButton after a
     * result code of 1.
     */
    private View.OnClickListener listener;
    private EditText editText;
    private View clearButton;
    private TextView cancelButton;
    private TextView confirmButton;
    private TextView titleView;
    private TextView errorView;
    private LinearLayout rootLayout;
    /**
     * Created in a field initializer, so it is bound to the looper of the thread that constructs
     * the dialog. Both the delayed focus message and backup results are handled there.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // A what of 100 carries a result code posted by onBackupResult; any other what is the
            // delayed focus request from setNameText.
            if (msg.what == 100) {
                String string = String.valueOf(msg.obj);
                // msg.obj is the boxed int, so String.valueOf turns 3 into "3". Code 3 keeps the
                // dialog open with the duplicate-name error, code 1 notifies the listener and
                // dismisses, and any other code only dismisses.
                if (string.equals("3")) {
                    showError(true, duplicateMessage);
                } else {
                    if (string.equals("1")) {
                        if (null != listener) {
                            listener.onClick(confirmButton);
                        }
                    }
                    dismiss();
                }
                return false;
            }
            // Selects the whole pre-filled name and raises the keyboard; any exception is
            // swallowed and the dialog is left as it is.
            try {
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.setSelection(0, editText.getText().length());
                showSoftInput();
            } catch (Exception e) {
                // ignored
            }
            return false;
        }
    });

    /**
     * Only the strings are read here; the view fields stay null until onCreate runs on the first
     * show().
     */
    public RenameDialog(@NonNull Context context, View.OnClickListener listener, boolean renameMode) {
        super(context, ResourceIds.Styles.my_common_dialog_custom);
        /*title can not have special charset*/
        this.renameMode = renameMode;
        this.listener = listener;
        invalidCharsMessage = context.getResources().getString(ResourceIds.StringIds.popup_window_4);
        tooLongMessage = context.getResources().getString(ResourceIds.StringIds.popup_window_5);
        duplicateMessage = context.getResources().getString(ResourceIds.StringIds.popup_window_6);
        renameTitle = context.getResources().getString(ResourceIds.StringIds.popup_window_7);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.recovery_dialog_recovery_rename_layout);
        cancelButton = findViewById(ResourceIds.Ids.dialog_recovery_rename_no);
        confirmButton = findViewById(ResourceIds.Ids.dialog_recovery_rename_ok);
        rootLayout = findViewById(ResourceIds.Ids.dialog_recovery_rename_layout);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        clearButton = findViewById(ResourceIds.Ids.dialog_recovery_rename_edit_close);
        clearButton.setOnClickListener(this);
        titleView = findViewById(ResourceIds.Ids.dialog_recovery_rename_title);
        editText = findViewById(ResourceIds.Ids.dialog_recovery_rename_edit);
        errorView = findViewById(ResourceIds.Ids.dialog_recovery_rename_edit_error);
        editText.addTextChangedListener(this);
        if (renameMode) {
            titleView.setText(renameTitle);
        }
    }

    /**
     * Takes effect only after onCreate. Clearing and then appending fires afterTextChanged, so the
     * new name is validated at once.
     */
    public void setNameText(String text) {
        if (null != editText) {
            editText.getText().clear();
            editText.getText().append(text);
            // Dropping any pending message 1 first means repeated calls within 250 ms lead to a
            // single focus-and-select pass.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 250);
        }
    }

    private void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * After the base show, this removes the decor padding, stretches the window to the full screen
     * width and makes its background transparent, so only the layout's own background shows.
     * Failures are ignored.
     */
    @Override
    public void show() {
        super.show();
        try {
            Window dialogWindow = getWindow();
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
            dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            // ignored
        }
    }


    /**
     * Routes by view id. The clear view empties the field, the dialog_recovery_rename_no view
     * (cancelButton) submits the name, and the remaining registered view, confirmButton,
     * dismisses.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.Ids.dialog_recovery_rename_edit_close) {
            if (null != editText) {
                editText.getText().clear();
            }
        } else if (view.getId() == ResourceIds.Ids.dialog_recovery_rename_no) {
            if (errorView.getVisibility() == View.VISIBLE) {
                return;
            }
            String name = editText.getText().toString();
            // An empty name is not sent; the name is attached as the view's tag before the
            // listener gets the view.
            if (null != listener && !TextUtils.isEmpty(name)) {
                view.setTag(name);
                listener.onClick(view);
            }
        } else {
            dismiss();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // ignored
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // ignored
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String text = editable.toString();
        if (!TextUtils.isEmpty(text)) {
            if (clearButton.getVisibility() != View.VISIBLE) {
                clearButton.setVisibility(View.VISIBLE);
            }
            // ? \ / : * < > |
            boolean specialName = text.contains("?") || text.contains("？") || text.contains("\\") || text.contains("＼") ||
                    text.contains("/") || text.contains("／") || text.contains(":") || text.contains("：") ||
                    text.contains("*") || text.contains("＊") || text.contains("<") || text.contains("＜") ||
                    text.contains(">") || text.contains("＞") || text.contains("|") || text.contains("｜");
            // Any ASCII or full-width form of ? \ / : * < > | is checked first, so "a:b" gets
            // invalidCharsMessage even though it is short. Only then is length checked: more than
            // 20 UTF-16 chars, for example 21 letters, gets tooLongMessage.
            if (specialName) {
                showError(true, invalidCharsMessage);
            } else if (text.length() > 20) {
                showError(true, tooLongMessage);
            } else {
                showError(false, "");
                // showError(false, ...) does not re-enable cancelButton, so a valid name turns it
                // back on here.
                if (null != cancelButton && !cancelButton.isEnabled()) {
                    cancelButton.setEnabled(true);
                }
            }
        } else {
            if (null != cancelButton && cancelButton.isEnabled()) {
                cancelButton.setEnabled(false);
            }
            showError(false, "");
            if (clearButton.getVisibility() != View.INVISIBLE) {
                clearButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Hiding uses INVISIBLE, so the error line keeps its space. Showing also disables
     * cancelButton, which only afterTextChanged re-enables, once the text is valid again.
     */
    private void showError(boolean on, String message) {
        if (on) {
            if (errorView.getVisibility() != View.VISIBLE) {
                errorView.setVisibility(View.VISIBLE);
            }
            errorView.setText(message);
            if (null != rootLayout) {
                rootLayout.setBackgroundResource(ResourceIds.DrawableIds.shape_popup_red_bg);
            }
            if (null != cancelButton && cancelButton.isEnabled()) {
                cancelButton.setEnabled(false);
            }
        } else {
            if (errorView.getVisibility() != View.INVISIBLE) {
                errorView.setVisibility(View.INVISIBLE);
            }
            if (null != rootLayout) {
                rootLayout.setBackgroundResource(ResourceIds.DrawableIds.shape_popup_bg);
            }
        }
    }

    /**
     * Hands the rename to BackupManager with a RenameResultCallback that wraps this dialog; the
     * outcome arrives later through onBackupResult.
     */
    public void startBackupTask(BackupsData data, boolean renameMode) {
        BackupManager.getInstance().renameBackup(data, renameMode, new RenameResultCallback(this));
    }

    /**
     * Posting message 100 moves the handling onto the handler's looper, whatever thread delivers
     * the result. Non-Integer results are dropped.
     */
    final void onBackupResult(Object result) {
        if (result instanceof Integer) {
            int resultCode = (int) result;
            handler.sendMessage(Message.obtain(handler, 100, resultCode));
        }
    }
}
