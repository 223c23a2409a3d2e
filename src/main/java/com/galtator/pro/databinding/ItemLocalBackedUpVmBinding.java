/*
 * Binds the item_local_backed_up_vm layout, a ConstraintLayout holding two ImageViews and three
 * TextViews, into a holder with one field per view. inflate creates the tree and hands it to bind.
 * bind checks the five children one by one and stops at the first missing one, turning its id into
 * a resource name for the NullPointerException it throws. A holder is therefore built only when
 * all five children are found.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class ItemLocalBackedUpVmBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * This field and rootView point to the same ConstraintLayout object, so changes made through
     * either one affect the same view.
     */
    @NonNull
    public final ConstraintLayout clBackedUpVmItemRoot;

    @NonNull
    public final ImageView ivStartRecovery;

    @NonNull
    public final ImageView ivVmIcon;

    @NonNull
    public final TextView tvLocalBackedUpFileName;

    @NonNull
    public final TextView tvLocalBackedUpFileSize;

    @NonNull
    public final TextView tvLocalBackedUpFileTime;

    private ItemLocalBackedUpVmBinding(@NonNull ConstraintLayout rootView,
                                       @NonNull ConstraintLayout clBackedUpVmItemRoot,
                                       @NonNull ImageView ivStartRecovery, @NonNull ImageView ivVmIcon,
                                       @NonNull TextView tvLocalBackedUpFileName,
                                       @NonNull TextView tvLocalBackedUpFileSize,
                                       @NonNull TextView tvLocalBackedUpFileTime) {
        this.rootView = rootView;
        this.clBackedUpVmItemRoot = clBackedUpVmItemRoot;
        this.ivStartRecovery = ivStartRecovery;
        this.ivVmIcon = ivVmIcon;
        this.tvLocalBackedUpFileName = tvLocalBackedUpFileName;
        this.tvLocalBackedUpFileSize = tvLocalBackedUpFileSize;
        this.tvLocalBackedUpFileTime = tvLocalBackedUpFileTime;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemLocalBackedUpVmBinding inflate(@NonNull LayoutInflater rLayoutInflater) {
        return inflate(rLayoutInflater, null, false);
    }

    @NonNull
    public static ItemLocalBackedUpVmBinding inflate(@NonNull LayoutInflater rLayoutInflater,
                                                     @Nullable ViewGroup rParent, boolean rAttachToParent) {
        // With attach set to false the inflater only takes layout params from the parent. The
        // addView call below is the one place where the root gets attached.
        View rootView = rLayoutInflater.inflate(R.layout.item_local_backed_up_vm, rParent, false);
        if (rAttachToParent) {
            rParent.addView(rootView);
        }
        return bind(rootView);
    }

    @NonNull
    public static ItemLocalBackedUpVmBinding bind(@NonNull View rootView) {
        int id;
        // The lookups run in a fixed order: iv_start_recovery, iv_vm_icon, then the file name,
        // size and time texts. Each assigns id before searching, so the first gap found is the one
        // reported.
        missingId:
        {
            // The root layout itself is the cl_backed_up_vm_item_root view
            ConstraintLayout clBackedUpVmItemRoot = (ConstraintLayout) rootView;
            id = R.id.iv_start_recovery;
            ImageView ivStartRecovery = rootView.findViewById(id);
            if (ivStartRecovery == null) {
                break missingId;
            }

            id = R.id.iv_vm_icon;
            ImageView ivVmIcon = rootView.findViewById(id);
            if (ivVmIcon == null) {
                break missingId;
            }

            id = R.id.tv_local_backed_up_file_name;
            TextView tvLocalBackedUpFileName = rootView.findViewById(id);
            if (tvLocalBackedUpFileName == null) {
                break missingId;
            }

            id = R.id.tv_local_backed_up_file_size;
            TextView tvLocalBackedUpFileSize = rootView.findViewById(id);
            if (tvLocalBackedUpFileSize == null) {
                break missingId;
            }

            id = R.id.tv_local_backed_up_file_time;
            TextView tvLocalBackedUpFileTime = rootView.findViewById(id);
            // Only this last check returns. If tv_local_backed_up_file_time is absent, the block
            // ends without a break and falls through to the throw with id still naming that view.
            if (tvLocalBackedUpFileTime != null) {
                return new ItemLocalBackedUpVmBinding((ConstraintLayout) rootView,
                        clBackedUpVmItemRoot, ivStartRecovery, ivVmIcon, tvLocalBackedUpFileName,
                        tvLocalBackedUpFileSize, tvLocalBackedUpFileTime);
            }
        }
        // Every exit from the block arrives here with id set to the failed lookup. For example, a
        // layout without iv_vm_icon stops at the second check and reports that id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
