/*
 * Asks before a file offered by a forum page is downloaded. The buttons only report to the
 * callback; the callback dismisses the dialog.
 */
package com.galtator.pro.modules.download;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galtator.ggp.R;

public class DownloadDialog extends Dialog {

    public interface Callback {
        void onConfirm(DownloadDialog dialog);

        void onCancel(DownloadDialog dialog);
    }

    /** The same callback under the name some screens use. */
    public interface DownloadCallback extends Callback {
    }

    private Callback callback;

    public DownloadDialog(@NonNull Context context) {
        super(context, R.style.MyDialogStyle);
        View contentView = View.inflate(context, R.layout.notify_dialog, null);
        ((TextView) contentView.findViewById(R.id.tv_content)).setText(R.string.download_dialog_content);
        TextView okButton = contentView.findViewById(R.id.tv_ok);
        TextView cancelButton = contentView.findViewById(R.id.tv_cancel);
        okButton.setText(R.string.download_dialog_ok);
        cancelButton.setText(R.string.download_dialog_cancel);
        okButton.setOnClickListener(v -> {
            if (callback != null) {
                callback.onConfirm(DownloadDialog.this);
            }
        });
        cancelButton.setOnClickListener(v -> {
            if (callback != null) {
                callback.onCancel(DownloadDialog.this);
            }
        });
        setContentView(contentView);
        setCancelable(false);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
