/*
 * A modal confirm dialog inflated from notify_dialog, with a message and cancel and OK buttons
 * whose text the setters change. The setters return the dialog, so calls can be chained. Both
 * buttons only report to the NotifyListener, and neither one closes the dialog here, so dismissing
 * is left to the listener. The tag lets a caller attach any object and read it back from the
 * dialog passed to the listener.
 */
package com.galtator.pro.modules.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galtator.ggp.R;

public class NotifyDialog extends Dialog {
    private final static String TAG = NotifyDialog.class.getSimpleName();

    View contentView;
    Context context;

    TextView contentText;
    TextView cancelButton;
    TextView okButton;

    /**
     * Held only for callers, through setTag and getTag; the dialog itself never reads it.
     */
    Object tag;

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public NotifyDialog(@NonNull Context context) {
        super(context,R.style.MyDialogStyle);
        this.context = context;
        contentView = View.inflate(context, R.layout.notify_dialog,null);

        contentText = contentView.findViewById(R.id.tv_content);
        cancelButton = contentView.findViewById(R.id.tv_cancel);
        okButton = contentView.findViewById(R.id.tv_ok);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until setNotifyListener has been called.
                if(listener != null){
                    listener.onCancel(NotifyDialog.this);
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onOk(NotifyDialog.this);
                }
            }
        });

        setContentView(contentView);
        // Back presses and touches outside the dialog do not cancel it.
        setCancelable(false);
    }

    public NotifyDialog setContent(String value){
        contentText.setText(value);
        return this;
    }

    public NotifyDialog setCancelText(String value){
        cancelButton.setText(value);
        return this;
    }

    public NotifyDialog setOkText(String value){
        okButton.setText(value);
        return this;
    }

    NotifyListener listener;

    public void setNotifyListener(NotifyListener listener) {
        this.listener = listener;
    }

    public interface NotifyListener {
        void onCancel(NotifyDialog dialog);
        void onOk(NotifyDialog dialog);
    }
}
