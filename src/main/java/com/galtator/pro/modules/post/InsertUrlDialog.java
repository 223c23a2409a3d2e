/*
 * A cancelable dialog that asks the user for a link. Cancel dismisses it, and OK hands the dialog
 * and the typed text to the LinkListener, which decides what to do and whether to close it. show()
 * also moves focus into the input field, so the user can start typing at once.
 */
package com.galtator.pro.modules.post;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galtator.ggp.R;

public class InsertUrlDialog extends Dialog {
    private static final String TAG = InsertUrlDialog.class.getSimpleName();
    Context context;
    View contentView;
    TextView cancelButton;
    TextView okButton;
    EditText linkInput;
    LinkListener listener;

    public InsertUrlDialog( @NonNull Context context,LinkListener linkListener) {
        // Uses the MyDialogStyle theme; the listener may be null, in which case OK does nothing.
        super(context, R.style.MyDialogStyle);
        this.listener = linkListener;
        this.context = context;
        contentView = View.inflate(context, R.layout.inser_url_dialog, null);
        cancelButton = (TextView) contentView.findViewById(R.id.tv_cancel);
        okButton = (TextView) contentView.findViewById(R.id.tv_ok);
        linkInput = (EditText) contentView.findViewById(R.id.et_link);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InsertUrlDialog.this.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    // The text is passed as typed, so it may be empty; the dialog stays open
                    // unless the listener dismisses it.
                    listener.onLinkConfirmed(InsertUrlDialog.this,linkInput.getText().toString());
                }
            }
        });
        setContentView(contentView);
        setCancelable(true);
    }
    @Override
    public void show() {
        super.show();
        // Focus is requested only after super.show(), once the dialog's window is up.
        linkInput.requestFocus();
    }

    interface LinkListener{
        void onLinkConfirmed(InsertUrlDialog dialog,String link);
    }

}
