/*
 * Shows a rename dialog for a virtual machine and checks the typed name as the user edits it. The
 * constructor inflates the layout and fills the input with the current name. It then attaches a
 * watcher that marks the field and shows a message when the name is empty, longer than 20
 * characters, or equal to another VM's display name. Confirm repeats the same three checks, and
 * only when they pass does it hand the name to the listener and close the dialog; cancel just
 * closes it. Callers chain create, setListener and show.
 */
package com.galtator.pro.activities.main.fragments.vmlist;

import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galtator.commonuilibrary.SimpleTextWatcher;
import com.galtator.core.utils.DisplayUtils;
import com.galtator.ggp.R;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.utillibrary.LogUtils;

import java.util.List;

public class RenameVmDialog implements View.OnClickListener {
    private String TAG = RenameVmDialog.class.getSimpleName();
    private AlertDialog dialog;
    private OnRenameListener listener;
    private TextView errorText;
    private EditText input;
    private String originalName;
    private Activity activity;
    private List<VmInfo> vmList;

    public static interface OnRenameListener {
        void onRenamed(String newName);
    }

    private RenameVmDialog(Activity activity, String originalName) {
        this.activity = activity;
        this.originalName = originalName;
        // Fetched once here, and every duplicate check in this dialog compares against this list.
        vmList = VmConfigHelper.getInstance().getVmList();

        View content = View.inflate(activity, R.layout.dialog_rename_vm, null);
        dialog = new AlertDialog.Builder(activity, R.style.InputDialog)
                .setView(content)
                .setCancelable(true)
                .create();
        content.findViewById(R.id.tv_cancel).setOnClickListener(this);
        content.findViewById(R.id.tv_confirm).setOnClickListener(this);
        input = content.findViewById(R.id.et_input);
        errorText = content.findViewById(R.id.tv_err_msg);
        // The text is set before the watcher is added, so the starting name is not validated and
        // the field opens without an error.
        input.setText(originalName);
        input.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                LogUtils.debug(TAG, "afterTextChanged() called with: s = [" + s + "]");
                // Only the first failing rule is shown: a 25-character name that also matches
                // another VM reports the length error, not the duplicate one.
                if (s.length() == 0) showEmptyError();
                else if (s.length() > 20) showTooLongError();
                else if (isDuplicateName(s.toString())) showDuplicateError();
                else {
                    input.setBackground(activity.getDrawable(R.drawable.bg_common_input_nor));
                    errorText.setText("");
                }
            }
        });

        Window window = dialog.getWindow();
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Leaves a 40dp margin on each side: on a 1080px-wide screen where 40dp is 120px, the
        // dialog is 1080 - 240 = 840px wide.
        lp.width = DisplayUtils.getScreenWidth(activity) - DisplayUtils.dpToPx(activity, 40.0F) * 2;
        window.setAttributes(lp);

        // 设置弹出键盘
        input.setFocusable(true);
        input.setFocusableInTouchMode(true);
        input.requestFocus();
    }

    public RenameVmDialog setListener(OnRenameListener listener) {
        this.listener = listener;
        return this;
    }

    private void showEmptyError() {
        input.setBackground(activity.getDrawable(R.drawable.bg_common_input_err));
        errorText.setText(activity.getString(R.string.rename_vm_1));
    }

    private void showTooLongError() {
        input.setBackground(activity.getDrawable(R.drawable.bg_common_input_err));
        errorText.setText(activity.getString(R.string.rename_vm_2));
    }


    private void showDuplicateError() {
        input.setBackground(activity.getDrawable(R.drawable.bg_common_input_err));
        errorText.setText(activity.getString(R.string.rename_vm_3));
    }

    /**
     * The current name never counts as a duplicate, so confirming an unchanged name passes; any
     * other name is matched against display names with exact, case-sensitive equals.
     */
    private boolean isDuplicateName(String name) {
        if (name.equals(originalName)) return false;
        for (VmInfo vmInfo : vmList) {
            if (vmInfo.getDisplayName().equals(name)) return true;
        }
        return false;
    }


    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dialog.dismiss();
                break;
            case R.id.tv_confirm:
                String newName = input.getEditableText().toString();
                // Same limits as the watcher, with length counted in UTF-16 characters; if any
                // check fails, nothing is reported and the dialog stays open.
                if (newName.length() > 0 && newName.length() <= 20 && !isDuplicateName(newName)) {
                    // With no listener set, the dialog still closes and the new name is dropped.
                    if (listener != null) listener.onRenamed(newName);
                    dialog.dismiss();
                }
                break;
        }
    }

    public static RenameVmDialog create(Activity activity, String originalName) {
        return new RenameVmDialog(activity, originalName);
    }
}
