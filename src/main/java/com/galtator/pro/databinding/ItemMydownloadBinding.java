/*
 * Binds the item_mydownload layout, whose LinearLayout root holds sixteen required children of
 * several types: a CheckBox, layouts, ImageViews, a ProgressBar, TextViews and a plain View.
 * Callers either inflate the layout or pass an existing tree to bind. bind checks the children in
 * declaration order and breaks out at the first one that is missing. It then converts that id to a
 * resource name and throws a NullPointerException, so a holder always has every field filled.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class ItemMydownloadBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CheckBox cb;

    @NonNull
    public final RelativeLayout content;

    @NonNull
    public final FrameLayout fl;

    @NonNull
    public final FrameLayout flDownload;

    @NonNull
    public final FrameLayout flProcess;

    @NonNull
    public final ImageView iv;

    @NonNull
    public final ImageView ivState;

    @NonNull
    public final ProgressBar pbDownload;

    /**
     * The declared field type fixes the class expected for rl_content. findViewById returns a
     * generic type, so a view of another class at that id fails with a ClassCastException when
     * bind assigns it, not with the missing-view error.
     */
    @NonNull
    public final LinearLayout rlContent;

    @NonNull
    public final RelativeLayout rlTop;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView titleCat;

    @NonNull
    public final TextView tvProcess;

    @NonNull
    public final TextView tvSpeed;

    @NonNull
    public final TextView tvTotalSize;

    /**
     * Declared as a plain View, so any view class with the id v_download_out is accepted.
     */
    @NonNull
    public final View vDownloadOut;

    /**
     * The constructor is private, so bind is the only way to create a holder, and it calls this
     * only after all sixteen lookups have succeeded.
     */
    private ItemMydownloadBinding(@NonNull LinearLayout rRootView, @NonNull CheckBox cbCheckBox,
                                  @NonNull RelativeLayout contentRelativeLayout,
                                  @NonNull FrameLayout flFrameLayout,
                                  @NonNull FrameLayout flDownloadFrameLayout,
                                  @NonNull FrameLayout flProcessFrameLayout, @NonNull ImageView ivImageView,
                                  @NonNull ImageView ivStateImageView,
                                  @NonNull ProgressBar pbDownloadProgressBar,
                                  @NonNull LinearLayout rlContentLinearLayout,
                                  @NonNull RelativeLayout rlTopRelativeLayout,
                                  @NonNull TextView titleTextView, @NonNull TextView titleCatTextView,
                                  @NonNull TextView tvProcessTextView, @NonNull TextView tvSpeedTextView,
                                  @NonNull TextView tvTotalSizeTextView, @NonNull View vDownloadOutView) {
        this.rootView = rRootView;
        this.cb = cbCheckBox;
        this.content = contentRelativeLayout;
        this.fl = flFrameLayout;
        this.flDownload = flDownloadFrameLayout;
        this.flProcess = flProcessFrameLayout;
        this.iv = ivImageView;
        this.ivState = ivStateImageView;
        this.pbDownload = pbDownloadProgressBar;
        this.rlContent = rlContentLinearLayout;
        this.rlTop = rlTopRelativeLayout;
        this.title = titleTextView;
        this.titleCat = titleCatTextView;
        this.tvProcess = tvProcessTextView;
        this.tvSpeed = tvSpeedTextView;
        this.tvTotalSize = tvTotalSizeTextView;
        this.vDownloadOut = vDownloadOutView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemMydownloadBinding inflate(@NonNull LayoutInflater rLayoutInflater) {
        return inflate(rLayoutInflater, null, false);
    }

    @NonNull
    public static ItemMydownloadBinding inflate(@NonNull LayoutInflater rLayoutInflater,
                                                @Nullable ViewGroup rParent, boolean rAttachToParent) {
        // Passing the parent lets the inflater compute the root's layout params from it. Attaching
        // is left to the conditional addView call below.
        View rootView = rLayoutInflater.inflate(R.layout.item_mydownload, rParent, false);
        if (rAttachToParent) {
            rParent.addView(rootView);
        }
        return bind(rootView);
    }

    @NonNull
    public static ItemMydownloadBinding bind(@NonNull View rootView) {
        int id;
        // The ids are checked in a fixed order, from cb through v_download_out. If several are
        // missing, the error reports only the first of them in that order.
        missingId:
        {
            // Every step follows the same pattern: store the id, look up the view, and break if
            // the result is null. Because of this, id after the block always names the failing
            // lookup.
            id = R.id.cb;
            CheckBox cb = rootView.findViewById(id);
            if (cb == null) {
                break missingId;
            }

            id = R.id.content;
            RelativeLayout content = rootView.findViewById(id);
            if (content == null) {
                break missingId;
            }

            id = R.id.fl;
            FrameLayout fl = rootView.findViewById(id);
            if (fl == null) {
                break missingId;
            }

            id = R.id.fl_download;
            FrameLayout flDownload = rootView.findViewById(id);
            if (flDownload == null) {
                break missingId;
            }

            id = R.id.fl_process;
            FrameLayout flProcess = rootView.findViewById(id);
            if (flProcess == null) {
                break missingId;
            }

            id = R.id.iv;
            ImageView iv = rootView.findViewById(id);
            if (iv == null) {
                break missingId;
            }

            id = R.id.iv_state;
            ImageView ivState = rootView.findViewById(id);
            if (ivState == null) {
                break missingId;
            }

            id = R.id.pb_download;
            ProgressBar pbDownload = rootView.findViewById(id);
            if (pbDownload == null) {
                break missingId;
            }

            id = R.id.rl_content;
            LinearLayout rlContent = rootView.findViewById(id);
            if (rlContent == null) {
                break missingId;
            }

            id = R.id.rl_top;
            RelativeLayout rlTop = rootView.findViewById(id);
            if (rlTop == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            id = R.id.title_cat;
            TextView titleCat = rootView.findViewById(id);
            if (titleCat == null) {
                break missingId;
            }

            id = R.id.tv_process;
            TextView tvProcess = rootView.findViewById(id);
            if (tvProcess == null) {
                break missingId;
            }

            id = R.id.tv_speed;
            TextView tvSpeed = rootView.findViewById(id);
            if (tvSpeed == null) {
                break missingId;
            }

            id = R.id.tv_total_size;
            TextView tvTotalSize = rootView.findViewById(id);
            if (tvTotalSize == null) {
                break missingId;
            }

            // The last lookup is not guarded by a break. If it is null, the block ends on its own
            // and control reaches the throw with id still set to v_download_out.
            id = R.id.v_download_out;
            View vDownloadOut = rootView.findViewById(id);
            if (vDownloadOut != null) {
                // This cast requires the root to be a LinearLayout. The remaining fifteen views
                // are passed in the same order as the constructor parameters.
                return new ItemMydownloadBinding((LinearLayout) rootView, cb, content,
                        fl, flDownload, flProcess, iv, ivState, pbDownload, rlContent,
                        rlTop, title, titleCat, tvProcess, tvSpeed, tvTotalSize, vDownloadOut);
            }
        }
        // All failure paths end here. For example, if pb_download is missing, the eight earlier
        // lookups succeed and this line reports pb_download.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
