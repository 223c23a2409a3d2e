/*
 * Shows an input dialog for a remote URL and hands the URL to a listener only after it has been
 * checked. The constructor builds the AlertDialog and attaches a text watcher that runs on every
 * edit. The watcher enables the confirm button only for non-empty text that contains none of three
 * listed host strings and passes UrlChecker.isValidUrl. Confirm calls UrlChecker.checkUrl, whose
 * callback reports whether the URL is reachable. Only then is the listener called and the dialog
 * closed.
 */
package com.galtator.commonuilibrary;

import android.app.Activity;
import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galtator.utillibrary.DisplayUtils;

/**
 * 远程rom安装输入框
 */

public class RemoteRomDialog implements View.OnClickListener {

    private Activity activity;
    private AlertDialog dialog;
    private EditText urlInput;
    private TextView errorView;
    private TextView confirmButton;
    private UrlConfirmListener callback;

    private RemoteRomDialog(Activity activity, UrlConfirmListener callback) {
        this.activity = activity;
        this.callback = callback;

        View view = View.inflate(this.activity, R.layout.dialog_download_remote_rom, null);
        dialog = new AlertDialog.Builder(this.activity, R.style.InputDialog)
                .setView(view)
                .setCancelable(true)
                .create();
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        confirmButton = view.findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);
        urlInput = view.findViewById(R.id.et_input);
        errorView = view.findViewById(R.id.tv_err_msg);

        // Starts in the same disabled grey state that empty text produces, because the watcher
        // only runs once the text changes.
        confirmButton.setTextColor(0xFFE3E4E6);
        confirmButton.setEnabled(false);
        urlInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Each branch sets the background, error text, enabled flag and colour together,
                // so the four always match one state.
                if (s.length() == 0) {
                    urlInput.setBackground(RemoteRomDialog.this.activity.getDrawable(R.drawable.bg_common_input_nor));
                    errorView.setText("");
                    confirmButton.setEnabled(false);
                    confirmButton.setTextColor(0xFFE3E4E6);
                } else {
                    String url = s.toString();
                    // This is a plain substring test, so a listed string anywhere in the text
                    // matches, even in a path or query. It runs before isValidUrl, so a
                    // well-formed URL on a listed host still shows rom_err_6.
                    if (url.contains("cloudhost.example") || url.contains("appsite-cn.example") || url.contains("appsite.example")) {
                        urlInput.setBackground(RemoteRomDialog.this.activity.getDrawable(R.drawable.bg_common_input_err));
                        errorView.setText(RemoteRomDialog.this.activity.getString(R.string.rom_err_6));
                        confirmButton.setEnabled(false);
                        confirmButton.setTextColor(0xFFE3E4E6);
                    } else if (com.galtator.networklibrary.UrlChecker.getInstance().isValidUrl(s.toString())) {
                        urlInput.setBackground(RemoteRomDialog.this.activity.getDrawable(R.drawable.bg_common_input_nor));
                        errorView.setText("");
                        confirmButton.setEnabled(true);
                        confirmButton.setTextColor(RemoteRomDialog.this.activity.getResources().getColor(R.color.common_pro_blue));
                    } else {
                        urlInput.setBackground(RemoteRomDialog.this.activity.getDrawable(R.drawable.bg_common_input_err));
                        errorView.setText(RemoteRomDialog.this.activity.getString(R.string.download_remote_1));
                        confirmButton.setEnabled(false);
                        confirmButton.setTextColor(0xFFE3E4E6);
                    }
                }
            }
        });

        Window window = dialog.getWindow();
        // An ARGB value of 0 is fully transparent, so only the inflated layout's own background
        // shows.
        window.getDecorView().setBackgroundColor(0);
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is the screen width less a 40dp margin on each side. For example, a 1080 px
        // screen with 40dp equal to 120 px gives 1080 - 240 = 840 px.
        params.width = DisplayUtils.getScreenWidth(this.activity) - 2 * DisplayUtils.dp2px(this.activity, 40);
        window.setAttributes(params);
        urlInput.setFocusable(true);
        urlInput.setFocusableInTouchMode(true);
        // Focus is requested so the field is ready for typing when the dialog opens.
        urlInput.requestFocus();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            dialog.dismiss();
        } else if (id == R.id.tv_confirm) {
            // The text is captured once, so an edit made while the check runs does not change
            // which URL is handed to the listener.
            final String url = urlInput.getText().toString();
            // The result comes back through the callback, so the dialog may already be closed when
            // it arrives.
            com.galtator.networklibrary.UrlChecker.getInstance().checkUrl(url, new com.galtator.networklibrary.UrlChecker.CheckCallback() {
                @Override
                public void onChecked(boolean accessible) {
                    // A result that arrives after cancel or another dismissal is dropped, and the
                    // listener is not called.
                    if (!dialog.isShowing()) {
                        return;
                    }
                    if (accessible) {
                        // callback is called without a null check, so create must be given a
                        // non-null listener. The listener runs before the dismiss.
                        callback.onUrlConfirmed(url);
                        dialog.dismiss();
                    } else {
                        // Confirm stays enabled after an unreachable result, so the user can press
                        // it again to recheck.
                        urlInput.setBackground(activity.getDrawable(R.drawable.bg_common_input_err));
                        errorView.setText(activity.getString(R.string.download_remote_2));
                    }
                }
            });
        }
    }

    public void show() {
        dialog.show();
    }

    /**
     * Only builds the dialog; nothing appears until show() is called.
     */
    public static RemoteRomDialog create(Activity activity, UrlConfirmListener callback) {
        return new RemoteRomDialog(activity, callback);
    }

    public interface UrlConfirmListener {

        void onUrlConfirmed(String url);

    }

}
