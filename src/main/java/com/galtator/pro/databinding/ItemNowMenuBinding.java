/*
 * Binds the item_now_menu layout, a ConstraintLayout containing a ConstraintLayout Group, an
 * ImageView and a TextView, into a holder with one field for each. The inflate overloads build the
 * tree and call bind. bind looks up group, iv_item and tv_item in that order and throws a
 * NullPointerException naming the first one absent.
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
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class ItemNowMenuBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * A ConstraintLayout Group is a helper that sets visibility for the views it references. bind
     * requires it to be present in the layout just like the visible children.
     */
    @NonNull
    public final Group group;

    @NonNull
    public final ImageView ivItem;

    @NonNull
    public final TextView tvItem;

    private ItemNowMenuBinding(@NonNull ConstraintLayout rootView, @NonNull Group group,
                               @NonNull ImageView ivItem, @NonNull TextView tvItem) {
        this.rootView = rootView;
        this.group = group;
        this.ivItem = ivItem;
        this.tvItem = tvItem;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemNowMenuBinding inflate(@NonNull LayoutInflater rLayoutInflater) {
        return inflate(rLayoutInflater, null, false);
    }

    @NonNull
    public static ItemNowMenuBinding inflate(@NonNull LayoutInflater rLayoutInflater,
                                             @Nullable ViewGroup rParent, boolean rAttachToParent) {
        // The parent is used only to resolve the root's layout params. The root joins the parent
        // through addView, and only when rAttachToParent is true.
        View rootView = rLayoutInflater.inflate(R.layout.item_now_menu, rParent, false);
        if (rAttachToParent) {
            rParent.addView(rootView);
        }
        return bind(rootView);
    }

    @NonNull
    public static ItemNowMenuBinding bind(@NonNull View rootView) {
        int id;
        // id is assigned before each lookup, so whichever nested check fails leaves the matching
        // id for the throw after the block.
        missingId:
        {
            id = R.id.group;
            Group group = rootView.findViewById(id);
            if (group != null) {
                id = R.id.iv_item;
                ImageView ivItem = rootView.findViewById(id);
                if (ivItem != null) {
                    id = R.id.tv_item;
                    TextView tvItem = rootView.findViewById(id);
                    if (tvItem != null) {
                        // The root must be a ConstraintLayout for this cast to succeed.
                        return new ItemNowMenuBinding((ConstraintLayout) rootView, group, ivItem,
                                tvItem);
                    }
                    // This break handles a missing tv_item and the one below handles a missing
                    // iv_item. A missing group instead falls out of the block without any break.
                    break missingId;
                }
                break missingId;
            }
        }
        // Turns the failing numeric id into its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
