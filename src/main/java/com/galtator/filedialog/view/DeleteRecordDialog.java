/*
 * Shows a confirmation dialog with two buttons, a title and a checkbox, all taken from the
 * inflated layout. The caller's click listener is invoked only when the negative button is
 * pressed, and either button closes the dialog. When the file dialog manager reports single-select
 * mode, the window is raised to an overlay type so it can appear outside an activity. After the
 * framework shows it, show() widens the window to full width with a transparent, unpadded
 * background.
 */
package com.galtator.filedialog.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galtator.filedialog.FileDialogManager;
import com.galtator.filedialog.ResourceIds;

public class DeleteRecordDialog extends Dialog implements View.OnClickListener {
    /**
     * Receives only clicks on the negative button; it may be null, in which case either button
     * just dismisses.
     */
    private View.OnClickListener listener;
    private TextView okButton;
    private TextView noButton;
    private TextView titleView;
    private CheckBox checkBox;

    public DeleteRecordDialog( @NonNull Context context,View.OnClickListener listener) {
        super(context, ResourceIds.StyleRes.my_common_dialog_custom);
        this.listener=listener;
        // TYPE_APPLICATION_OVERLAY replaces TYPE_SYSTEM_ALERT for apps on API 26 and later, so the
        // type is chosen by SDK level; both require the overlay permission.
        if(FileDialogManager.getInstance().isSingleSelect()){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.file_dialog_dialog_delete_record_layout);
        okButton=findViewById(ResourceIds.IdRes.dialog_record_but_ok);
        noButton=findViewById(ResourceIds.IdRes.dialog_record_but_no);
        okButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        titleView=findViewById(ResourceIds.IdRes.dialog_record_title);
        checkBox=findViewById(ResourceIds.IdRes.dialog_record_checkbox);
    }

    public void setCheckBox(boolean checked,CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        // The checkbox is looked up in onCreate, which runs on the first show(), so a call before
        // then changes nothing.
        if(null!=checkBox){
            checkBox.setOnCheckedChangeListener(checkedChangeListener);
            checkBox.setChecked(checked);
        }
    }

    @Override
    public void show() {
        super.show();
        // Any exception here is ignored, and the dialog stays shown at its default window size.
        try {
            Window window = getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {

        }
    }
    @Override
    public void onClick(View v) {
        if(v.getId()==ResourceIds.IdRes.dialog_record_but_no&&null!=listener){
            listener.onClick(v);
        }
        dismiss();
    }
}
