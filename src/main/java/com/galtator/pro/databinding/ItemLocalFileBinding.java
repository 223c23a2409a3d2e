/*
 * Binds the item_local_file layout, a ConstraintLayout with two ImageViews and two TextViews, into
 * a holder object. The inflate overloads build the views and pass the root to bind. bind walks the
 * children through nested checks and returns from the innermost level only when all four are
 * present; otherwise it throws a NullPointerException naming the child that was missing.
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

public final class ItemLocalFileBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivGoToDirChild;

    @NonNull
    public final ImageView ivLocalFileIcon;

    @NonNull
    public final TextView tvLocalFileName;

    @NonNull
    public final TextView tvLocalFileTime;

    private ItemLocalFileBinding(@NonNull ConstraintLayout rootView,
                                 @NonNull ImageView ivGoToDirChild, @NonNull ImageView ivLocalFileIcon,
                                 @NonNull TextView tvLocalFileName, @NonNull TextView tvLocalFileTime) {
        this.rootView = rootView;
        this.ivGoToDirChild = ivGoToDirChild;
        this.ivLocalFileIcon = ivLocalFileIcon;
        this.tvLocalFileName = tvLocalFileName;
        this.tvLocalFileTime = tvLocalFileTime;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemLocalFileBinding inflate(@NonNull LayoutInflater rLayoutInflater) {
        return inflate(rLayoutInflater, null, false);
    }

    @NonNull
    public static ItemLocalFileBinding inflate(@NonNull LayoutInflater rLayoutInflater,
                                               @Nullable ViewGroup rParent, boolean rAttachToParent) {
        // The parent only provides layout params at this point. Whether the root is actually added
        // to it depends on rAttachToParent below.
        View rootView = rLayoutInflater.inflate(R.layout.item_local_file, rParent, false);
        if (rAttachToParent) {
            rParent.addView(rootView);
        }
        return bind(rootView);
    }

    @NonNull
    public static ItemLocalFileBinding bind(@NonNull View rootView) {
        int id;
        // Each nesting level sets id before its lookup, so a break at any depth carries the id
        // that failed. A null ivGoToDirChild skips every break and still reaches the throw with id
        // set to iv_go_to_dir_child.
        missingId:
        {
            id = R.id.iv_go_to_dir_child;
            ImageView ivGoToDirChild = rootView.findViewById(id);
            if (ivGoToDirChild != null) {
                id = R.id.iv_local_file_icon;
                ImageView ivLocalFileIcon = rootView.findViewById(id);
                if (ivLocalFileIcon != null) {
                    id = R.id.tv_local_file_name;
                    TextView tvLocalFileName = rootView.findViewById(id);
                    if (tvLocalFileName != null) {
                        id = R.id.tv_local_file_time;
                        TextView tvLocalFileTime = rootView.findViewById(id);
                        if (tvLocalFileTime != null) {
                            // The root must be a ConstraintLayout, or this cast throws.
                            return new ItemLocalFileBinding((ConstraintLayout) rootView,
                                    ivGoToDirChild, ivLocalFileIcon, tvLocalFileName, tvLocalFileTime);
                        }
                        // Each of these breaks matches the check one level up. For example, a
                        // missing tv_local_file_name leaves its inner if block and hits this
                        // break, so id still names it.
                        break missingId;
                    }
                    break missingId;
                }
                break missingId;
            }
        }
        // getResourceName converts the failing numeric id to its resource name, which is then
        // added to the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
