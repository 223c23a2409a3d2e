/*
 * Shows a notice dialog in a custom style whose only button dismisses it; the hint text can be
 * replaced once the layout has been built.
 */
package com.galtator.recoverylib.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galtator.recoverylib.R;

public class RecoveryDialog extends Dialog implements View.OnClickListener {
    private TextView tvHint;
    public RecoveryDialog(Context context) {
        super(context, R.style.my_common_dialog_custom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recovery_dialog_recovery_layout);
        findViewById(R.id.dialog_recovery_ok).setOnClickListener(this);
        tvHint = (TextView) findViewById(R.id.dialog_recovery_hint);
    }

    /**
     * Has no effect until onCreate has run, because tvHint stays null before the dialog is first
     * shown.
     */
    public void setHint(String content) {
        if (tvHint != null) {
            tvHint.setText(content);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
