/*
 * Finds the nine child views of the dialog_download_rom layout, whose root is a ConstraintLayout,
 * and keeps them as final fields. Both inflate overloads inflate the layout and pass it to bind,
 * and bind can also be given a view inflated elsewhere. bind looks the children up in a fixed
 * order and throws on the first absent one, so a finished instance holds no null field. The two
 * ConstraintLayouts, the ProgressBar and the six TextViews are all reachable from the one object.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class DialogDownloadRomBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    /**
     * Like the other public views, this one is found by ID in bind and is never null once the
     * binding exists.
     */
    public final ConstraintLayout clUpdateProgress;

    public final ConstraintLayout layoutDownloadStatus;

    public final ProgressBar pbUpdateProgress;

    public final TextView tvCommonDialogNegative;

    public final TextView tvCommonDialogPositive;

    public final TextView tvDownloadStatus;

    public final TextView tvDownloadTitle;

    public final TextView tvDownloadVer;

    public final TextView tvUpdateProgress;

    /**
     * Only bind calls this, and only after all nine lookups have returned non-null.
     */
    private DialogDownloadRomBinding(ConstraintLayout rootView, ConstraintLayout clUpdateProgress,
            ConstraintLayout layoutDownloadStatus, ProgressBar pbUpdateProgress,
            TextView tvCommonDialogNegative, TextView tvCommonDialogPositive,
            TextView tvDownloadStatus, TextView tvDownloadTitle, TextView tvDownloadVer,
            TextView tvUpdateProgress) {
        this.rootView = rootView;
        this.clUpdateProgress = clUpdateProgress;
        this.layoutDownloadStatus = layoutDownloadStatus;
        this.pbUpdateProgress = pbUpdateProgress;
        this.tvCommonDialogNegative = tvCommonDialogNegative;
        this.tvCommonDialogPositive = tvCommonDialogPositive;
        this.tvDownloadStatus = tvDownloadStatus;
        this.tvDownloadTitle = tvDownloadTitle;
        this.tvDownloadVer = tvDownloadVer;
        this.tvUpdateProgress = tvUpdateProgress;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Has no parent container, so the inflated root gets default LayoutParams; this delegates with
     * null and false.
     */
    public static DialogDownloadRomBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogDownloadRomBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with false returns the layout root rather than the parent. A true
        // attachToParent needs a non-null parent for the addView below.
        View root = inflater.inflate(R.layout.dialog_download_rom, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A null rootView throws NullPointerException at the first lookup, and a root that is not a
     * ConstraintLayout throws ClassCastException when the binding is built.
     */
    public static DialogDownloadRomBinding bind(View rootView) {
        int id;
        // id is set before every search, so breaking out leaves it holding the ID that failed. If
        // several views are absent, the one earliest in this order is reported; for example,
        // cl_update_progress is reported before pb_update_progress.
        missingId: {
            id = R.id.cl_update_progress;
            ConstraintLayout clUpdateProgress = (ConstraintLayout) rootView.findViewById(id);
            if (clUpdateProgress == null) {
                break missingId;
            }

            id = R.id.layout_download_status;
            ConstraintLayout layoutDownloadStatus = (ConstraintLayout) rootView.findViewById(id);
            if (layoutDownloadStatus == null) {
                break missingId;
            }

            id = R.id.pb_update_progress;
            ProgressBar pbUpdateProgress = (ProgressBar) rootView.findViewById(id);
            if (pbUpdateProgress == null) {
                break missingId;
            }

            id = R.id.tv_common_dialog_negative;
            TextView tvCommonDialogNegative = (TextView) rootView.findViewById(id);
            if (tvCommonDialogNegative == null) {
                break missingId;
            }

            id = R.id.tv_common_dialog_positive;
            TextView tvCommonDialogPositive = (TextView) rootView.findViewById(id);
            if (tvCommonDialogPositive == null) {
                break missingId;
            }

            id = R.id.tv_download_status;
            TextView tvDownloadStatus = (TextView) rootView.findViewById(id);
            if (tvDownloadStatus == null) {
                break missingId;
            }

            id = R.id.tv_download_title;
            TextView tvDownloadTitle = (TextView) rootView.findViewById(id);
            if (tvDownloadTitle == null) {
                break missingId;
            }

            id = R.id.tv_download_ver;
            TextView tvDownloadVer = (TextView) rootView.findViewById(id);
            if (tvDownloadVer == null) {
                break missingId;
            }

            id = R.id.tv_update_progress;
            TextView tvUpdateProgress = (TextView) rootView.findViewById(id);
            if (tvUpdateProgress == null) {
                break missingId;
            }

            // Runs only when every lookup above found its view.
            return new DialogDownloadRomBinding((ConstraintLayout) rootView, clUpdateProgress,
                    layoutDownloadStatus, pbUpdateProgress, tvCommonDialogNegative,
                    tvCommonDialogPositive, tvDownloadStatus, tvDownloadTitle, tvDownloadVer,
                    tvUpdateProgress);
        }
        // Turns the failed ID into its package:type/entry resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
