/*
 * Wraps the item_app_search_his layout in a holder whose fields give direct access to its ivDel
 * image and tvName text. Both inflate overloads build the view tree and pass its root to bind.
 * bind looks up each child by id and throws if one is absent, so a holder only ever exists with
 * every field set.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class ItemAppSearchHisBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView ivDel;

    @NonNull
    public final TextView tvName;

    private ItemAppSearchHisBinding(@NonNull RelativeLayout rRootView, @NonNull ImageView ivImageView,
                                    @NonNull TextView tvTextView) {
        this.rootView = rRootView;
        this.ivDel = ivImageView;
        this.tvName = tvTextView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemAppSearchHisBinding inflate(@NonNull LayoutInflater rLayoutInflater) {
        return inflate(rLayoutInflater, null, false);
    }

    @NonNull
    public static ItemAppSearchHisBinding inflate(@NonNull LayoutInflater rLayoutInflater,
                                                  @Nullable ViewGroup rParent, boolean rAttachToParent) {
        // Passing the parent with attach set to false lets the parent supply layout params for the
        // root, while adding the root to the parent stays a separate step that runs only when
        // rAttachToParent is true.
        View rootView = rLayoutInflater.inflate(R.layout.item_app_search_his, rParent, false);
        if (rAttachToParent) {
            rParent.addView(rootView);
        }
        return bind(rootView);
    }

    @NonNull
    public static ItemAppSearchHisBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the last id looked up. Leaving this block, whether by the break or by
        // falling through when ivDel is null, therefore reports the view that was not found.
        missingId:
        {
            id = R.id.iv_del;
            ImageView ivDel = rootView.findViewById(id);
            if (ivDel != null) {
                id = R.id.tv_name;
                TextView tvName = rootView.findViewById(id);
                if (tvName != null) {
                    // The root must be a RelativeLayout; any other view passed to bind fails this
                    // cast with a ClassCastException.
                    return new ItemAppSearchHisBinding((RelativeLayout) rootView, ivDel,
                            tvName);
                }
                break missingId;
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
