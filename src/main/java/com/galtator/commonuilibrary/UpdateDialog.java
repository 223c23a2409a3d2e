/*
 * Overlay that offers an app update, then downloads, verifies and offers to install the APK.
 * Chained setters fill the texts, choose the force or non-force button row and store the download
 * details. setDownloadInfo must run before a download button is clicked, because onClick reads its
 * fields. A download click blocks dismissal, slides the button row out for the progress view and
 * starts DownloadEngine. On completion, FileVerifier checks the file asynchronously. Success
 * slides in the install button and calls onInstallReady. A download error restores the previous
 * dismissal setting and the button row. Every click is also passed to onActionClick.
 */
package com.galtator.commonuilibrary;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galtator.utillibrary.AnimationUtils;
import com.galtator.utillibrary.FileVerifier;
import com.galtator.utillibrary.base.BaseApplication;

import java.io.File;

import unnamed.DownloadEngine;

/**
 * 更新提示浮层，含下载进度与安装
 */

public class UpdateDialog implements InterceptKetEventLayout.BackPressedCallback, View.OnClickListener {

    private ViewGroup parent;
    private InterceptKetEventLayout layout;
    private TextView titleView;
    private TextView versionView;
    private TextView contentView;
    private LinearLayout nonForceLayout;
    private TextView nextTimeButton;
    private TextView nowButton;
    private TextView forceButton;
    private ConstraintLayout progressLayout;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView installButton;
    private TextView ignoreButton;
    private ImageView logoView;
    private UpdateDialogListener listener;
    /**
     * Controls both outside-tap and back-press dismissal. It defaults to true and is cleared while
     * a download runs.
     */
    private boolean dismissOnTouch = true;

    private String downloadUrl;
    private File apkFile;
    private String checksum;
    private String signature;

    public UpdateDialog(ViewGroup parent, InterceptKetEventLayout dialog) {
        this.parent = parent;
        this.layout = dialog;
        // Starts GONE, so it stays hidden after being added until show() fades it in.
        dialog.setVisibility(View.GONE);
        // Every touch on the dimmed area is consumed, and it closes the overlay when
        // dismissOnTouch allows.
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (dismissOnTouch) dismiss();
                return true;
            }
        });
        // The card consumes its own touches, so taps inside it do not reach the outer dismiss
        // listener.
        layout.findViewById(R.id.cl_update_root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Views are bound in the constructor, so the setters can be used as soon as the object
        // exists.
        bindViews();
        parent.addView(layout);
    }

    /**
     * The return type is inferred from the target field, so a mismatched id or type fails with
     * ClassCastException at assignment.
     */
    private <T extends View> T findView(int resId) {
        return layout.findViewById(resId);
    }

    @Override
    public void onBackPressed() {
        // Back press follows the same dismissOnTouch rule as an outside tap.
        if (dismissOnTouch) dismiss();
    }

    private void bindViews() {
        titleView = findView(R.id.tv_update_top);
        versionView = findView(R.id.tv_update_version_detail);
        contentView = findView(R.id.tv_update_content);
        nonForceLayout = findView(R.id.ll_update_action_non_force);
        nextTimeButton = findView(R.id.tv_update_action_next_time);
        nowButton = findView(R.id.tv_update_action_now);
        forceButton = findView(R.id.tv_update_action_force);
        progressLayout = findView(R.id.cl_update_progress);
        progressBar = findView(R.id.pb_update_progress);
        progressText = findView(R.id.tv_update_progress);
        installButton = findView(R.id.tv_update_action_install);
        ignoreButton = findView(R.id.tv_ignore_this_update);
        logoView = findView(R.id.iv_update_top_logo);

        nextTimeButton.setOnClickListener(this);
        nowButton.setOnClickListener(this);
        forceButton.setOnClickListener(this);
        installButton.setOnClickListener(this);
        ignoreButton.setOnClickListener(this);
    }

    public UpdateDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public UpdateDialog setVersionDetail(String detail) {
        versionView.setText(detail);
        return this;
    }

    public UpdateDialog setContent(String content) {
        contentView.setText(content);
        return this;
    }

    /**
     * Makes one of the two rows visible and leaves the other as the layout set it.
     */
    public UpdateDialog setForceUpdate(boolean value) {
        if (value) forceButton.setVisibility(View.VISIBLE);
        else nonForceLayout.setVisibility(View.VISIBLE);
        return this;
    }

    public UpdateDialog setDownloadInfo(String url, String filePath, String checksum, String signature) {
        this.downloadUrl = url;
        // The File is built now, so a null filePath throws NullPointerException here.
        this.apkFile = new File(filePath);
        this.checksum = checksum;
        this.signature = signature;
        return this;
    }

    public UpdateDialog setIgnoreButtonVisible(boolean value) {
        // INVISIBLE keeps the button's space in the layout, unlike GONE.
        ignoreButton.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public UpdateDialog setListener(UpdateDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public UpdateDialog setDismissOnTouch(boolean value) {
        this.dismissOnTouch = value;
        return this;
    }

    public interface UpdateDialogListener {

        void onInstallReady(UpdateDialog dialog);

        void onActionClick(View view, UpdateDialog dialog);

    }


    @Override
    public void onClick(View v) {
        // Both download buttons share this path. The clicked view v is captured so that onError
        // can slide the matching row back.
        if (v.getId() == R.id.tv_update_action_now || v.getId() == R.id.tv_update_action_force) {
            ignoreButton.setVisibility(View.INVISIBLE);
            // The caller's setting is saved for onError. A successful download never restores it,
            // so the overlay stays non-dismissable afterwards.
            final boolean previousDismissOnTouch = dismissOnTouch;
            dismissOnTouch = false;
            if (v.getId() == R.id.tv_update_action_force) {
                com.galtator.utillibrary.AnimationUtils.swapWithSlide(forceButton, progressLayout);
            } else {
                com.galtator.utillibrary.AnimationUtils.swapWithSlide(nonForceLayout, progressLayout);
            }
            unnamed.DownloadEngine.getInstance()
                    .start(downloadUrl, apkFile, new DownloadEngine.DownloadEngineCallback() {
                        @Override
                        public void onStart(int max) {

                        }

                        @Override
                        public void onProgress(int p, int max) {
                            // p is used as both the bar value and the percent text, so p = 42
                            // shows "42%". The max values passed to onStart and onProgress are not
                            // applied to the bar.
                            progressBar.setProgress(p);
                            progressText.setText(p + "%");
                        }

                        @Override
                        public void onComplete() {
                            // The download alone is not enough: this asynchronous check decides
                            // between the install button and an error toast.
                            FileVerifier.verifyFileAsync(apkFile, checksum, signature, new FileVerifier.ResultCallback() {
                                @Override
                                public void onResult(boolean success) {
                                    if (success) {
                                        com.galtator.utillibrary.AnimationUtils.swapWithSlide(progressLayout, installButton);
                                    } else {
                                        // On failure the progress view stays in place and
                                        // dismissal stays blocked.
                                        Toast.makeText(parent.getContext(), BaseApplication.getInstance().getString(R.string.rom_update_5), Toast.LENGTH_SHORT).show();
                                    }
                                    // The listener hears only about a verified file.
                                    if (listener != null && success)
                                        listener.onInstallReady(UpdateDialog.this);
                                }
                            });
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Restores dismissal and the original row, so the user can start the
                            // download again.
                            dismissOnTouch = previousDismissOnTouch;
                            if (v.getId() == R.id.tv_update_action_force) {
                                com.galtator.utillibrary.AnimationUtils.swapWithSlide(progressLayout, forceButton);
                            } else {
                                com.galtator.utillibrary.AnimationUtils.swapWithSlide(progressLayout, nonForceLayout);
                            }
                        }
                    });
        }

        // Runs for every button, including next-time, install and ignore. For download clicks it
        // runs right after the download starts, not when it ends. This method closes nothing for
        // those buttons.
        if (listener != null) {
            listener.onActionClick(v, this);
        }
    }

    public void show() {
        com.galtator.utillibrary.AnimationUtils.fadeIn(layout);
        // The back handler is registered only when the overlay is shown.
        layout.setOnBackPressedCallback(this);
    }

    public void dismiss() {
        com.galtator.utillibrary.AnimationUtils.fadeOut(layout, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal waits for the fade-out to finish.
                parent.removeView(layout);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public static UpdateDialog create(View targetView) {
        ViewGroup rootParent = BaseDialog.findRootGroup(targetView);
        // Fails fast when the view has no usable root group.
        if (rootParent == null) throw new IllegalArgumentException("invalid View");
        LayoutInflater inflater = LayoutInflater.from(targetView.getContext());
        // Inflated without attaching; the constructor performs the single addView.
        InterceptKetEventLayout rootLayout = (InterceptKetEventLayout) inflater.inflate(R.layout.dialog_update, rootParent, false);
        return new UpdateDialog(rootParent, rootLayout);
    }



}
