/*
 * Builds a full-width confirmation dialog that cannot be cancelled and forwards its cancel and OK
 * taps to a listener the caller sets. Neither button dismisses the dialog in this code, so the
 * listener decides what happens next.
 */
package com.galtator.pro.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galtator.pro.R;
import com.galtator.pro.ui.commonDialog.CommonDialog;

public class PayCancelConfirmView {
    private final Context context;
    private onUserClick onClick;

    public PayCancelConfirmView(Context context) {
        this.context = context;
    }

    /**
     * Each call creates a new dialog. Because back presses and outside taps do not close it, the
     * caller's listener has to.
     */
    public Dialog initDialog() {
        CommonDialog dialog = new CommonDialog.Builder(context)
                .setView(R.layout.layout_confirm_pay)
                .fullWidth()
                .setCancelable(false)
                .create();
        TextView cancelView = dialog.getView(R.id.tv_cancel);
        TextView okView = dialog.getView(R.id.tv_ok);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so setOnUserClick may be called before or
                // after initDialog, and a null listener makes the tap do nothing.
                if (onClick != null) {
                    onClick.onCancelClick();
                }
            }
        });
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClick!=null){
                    onClick.onOkClick();
                }

            }
        });
        return dialog;
    }

    public void setOnUserClick(onUserClick onClick) {
        this.onClick = onClick;
    }
    public interface onUserClick{
        void onCancelClick();
        void onOkClick();
    }
}
