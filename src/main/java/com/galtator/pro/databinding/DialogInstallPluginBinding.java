/*
 * Finds the child views of the dialog_install_plugin layout, whose root is an
 * InterceptKetEventLayout, and holds them in final fields. The inflate overloads inflate the
 * layout and end in bind, which can also take a view inflated elsewhere. bind looks up five
 * children by ID and throws at the first absent one. flUpdateAllVmDialogRoot is taken from the
 * root without a search, so it is always the same object getRoot returns.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galtator.commonuilibrary.InterceptKetEventLayout;
import com.galtator.pro.R;

public final class DialogInstallPluginBinding implements ViewBinding {
    /**
     * Both this field and flUpdateAllVmDialogRoot come from the same rootView argument in bind.
     */
    private final InterceptKetEventLayout rootView;

    public final ConstraintLayout clUpdateAllVmRoot;

    /**
     * Needs no ID lookup, so it can never cause the missing-view failure.
     */
    public final InterceptKetEventLayout flUpdateAllVmDialogRoot;

    public final ProgressBar pbDownload;

    public final TextView tvCancel;

    public final TextView tvProgress;

    public final TextView tvTitle;

    public final View vSplit;

    /**
     * Private, so the only path to an instance is bind, after its null checks.
     */
    private DialogInstallPluginBinding(InterceptKetEventLayout rootView,
            ConstraintLayout clUpdateAllVmRoot, InterceptKetEventLayout flUpdateAllVmDialogRoot,
            ProgressBar pbDownload, TextView tvCancel, TextView tvProgress, TextView tvTitle,
            View vSplit) {
        this.rootView = rootView;
        this.clUpdateAllVmRoot = clUpdateAllVmRoot;
        this.flUpdateAllVmDialogRoot = flUpdateAllVmDialogRoot;
        this.pbDownload = pbDownload;
        this.tvCancel = tvCancel;
        this.tvProgress = tvProgress;
        this.tvTitle = tvTitle;
        this.vSplit = vSplit;
    }

    @Override
    public InterceptKetEventLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with no parent container, so the root is inflated without parent LayoutParams.
     */
    public static DialogInstallPluginBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogInstallPluginBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // With false, the inflater returns the layout root; a true attachToParent needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.dialog_install_plugin, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A null rootView fails at the first findViewById. A root of another type fails with
     * ClassCastException where flUpdateAllVmDialogRoot is assigned, so the later lookups do not
     * run.
     */
    public static DialogInstallPluginBinding bind(View rootView) {
        int id;
        // Since the root assignment does not touch id, a failure is always reported under one of
        // the five looked-up IDs, and the earliest in this order wins.
        missingId: {
            id = R.id.cl_update_all_vm_root;
            ConstraintLayout clUpdateAllVmRoot = (ConstraintLayout) rootView.findViewById(id);
            if (clUpdateAllVmRoot == null) {
                break missingId;
            }

            // flUpdateAllVmDialogRoot is the root layout itself
            InterceptKetEventLayout flUpdateAllVmDialogRoot = (InterceptKetEventLayout) rootView;

            id = R.id.pb_download;
            ProgressBar pbDownload = (ProgressBar) rootView.findViewById(id);
            if (pbDownload == null) {
                break missingId;
            }

            id = R.id.tv_cancel;
            TextView tvCancel = (TextView) rootView.findViewById(id);
            if (tvCancel == null) {
                break missingId;
            }

            id = R.id.tv_progress;
            TextView tvProgress = (TextView) rootView.findViewById(id);
            if (tvProgress == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = (TextView) rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.v_split;
            View vSplit = rootView.findViewById(id);
            if (vSplit == null) {
                break missingId;
            }

            // Reached only after pb_download, tv_cancel, tv_progress, tv_title and v_split have
            // all been found.
            return new DialogInstallPluginBinding((InterceptKetEventLayout) rootView,
                    clUpdateAllVmRoot, flUpdateAllVmDialogRoot, pbDownload, tvCancel, tvProgress,
                    tvTitle, vSplit);
        }
        // Converts the failed ID into its full resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
