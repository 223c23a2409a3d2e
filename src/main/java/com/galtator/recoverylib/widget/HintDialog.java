/*
 * Shows a single-message dialog in the shared custom dialog style. onCreate inflates the layout,
 * makes the OK view dismiss the dialog through onClick, and keeps the hint TextView so that
 * setHintText can fill it.
 */
package com.galtator.recoverylib.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galtator.recoverylib.ResourceIds;

public class HintDialog extends Dialog implements View.OnClickListener {

    private TextView hintView;

    public HintDialog(@NonNull Context context) {
        super(context, ResourceIds.Styles.my_common_dialog_custom);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.recovery_dialog_recovery_layout);
        findViewById(ResourceIds.Ids.dialog_recovery_ok).setOnClickListener(this);
        hintView = findViewById(ResourceIds.Ids.dialog_recovery_hint);
    }


    /**
     * This does nothing until onCreate has run, which happens on the first show(), because
     * hintView is null before then.
     */
    public void setHintText(String text) {
        if (null != hintView) {
            hintView.setText(text);
        }
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }
}
