/*
 * Shows a two-button dialog that asks whether to stop recovery, using a custom style and layout.
 * Only the OK button forwards to the listener given at construction, and either button closes the
 * dialog. After showing, the window is widened to full width with a transparent, unpadded decor
 * view.
 */
package com.galtator.recoverylib.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galtator.recoverylib.ResourceIds;

/**
 * 停止恢复弹窗
 */
public class RecoveryStopDialog extends Dialog implements View.OnClickListener {
    private Button okButton;
    private Button noButton;
    private TextView titleView;
    private TextView hintView;
    private View.OnClickListener listener;

    public RecoveryStopDialog(@NonNull Context context, View.OnClickListener listener) {
        super(context, ResourceIds.Styles.my_common_dialog_custom);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.recovery_dialog_recovery_stop_layout);
        okButton = findViewById(ResourceIds.Ids.dialog_recovery_stop_ok);
        noButton = findViewById(ResourceIds.Ids.dialog_recovery_stop_no);
        okButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        titleView = findViewById(ResourceIds.Ids.dialog_recovery_stop_title);
        hintView = findViewById(ResourceIds.Ids.dialog_recovery_stop_hint);
    }

    /**
     * The views are looked up in onCreate, which runs when the dialog is first shown. A call made
     * before that, or with an empty string, leaves the layout's text unchanged.
     */
    public void setTexts(String title, String hint, String ok, String no) {
        if (!TextUtils.isEmpty(title) && null != titleView) titleView.setText(title);
        if (!TextUtils.isEmpty(hint) && null != hintView) hintView.setText(hint);
        if (!TextUtils.isEmpty(ok) && null != okButton) okButton.setText(ok);
        if (!TextUtils.isEmpty(no) && null != noButton) noButton.setText(no);
    }

    @Override
    public void show() {
        // The window changes come after super.show, once the decor view exists. Any exception
        // while adjusting the window is ignored, and the dialog stays shown.
        super.show();
        try {
            Window window = getWindow();
            if (null != window) {
                View dv = window.getDecorView();
                dv.setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
                dv.setBackgroundColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        // The listener receives the OK button view itself. A click on the cancel button only
        // dismisses the dialog.
        if (view.getId() == ResourceIds.Ids.dialog_recovery_stop_ok && null != listener) {
            listener.onClick(view);
        }
        dismiss();
    }
}
