/*
 * Binds a RelativeLayout row holding an icon and a name label, resolving both children once
 * through bind so callers use ivIcon and tvName directly. inflate creates the row and bind does
 * the lookups; getRoot returns that same RelativeLayout as the row's view.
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

/**
 * A view binding class for the layout file R.layout.bbs_cat_item.
 */
public final class BbsCatItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final TextView tvName;

    private BbsCatItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivIcon,
            @NonNull TextView tvName) {
        this.rootView = rootView;
        this.ivIcon = ivIcon;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BbsCatItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BbsCatItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.bbs_cat_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BbsCatItemBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in field order, icon first. If iv_icon exists but tv_name does not, id still
        // holds R.id.tv_name at the break, and the exception message names tv_name.
        missingId: {
            id = R.id.iv_icon;
            ImageView ivIcon = (ImageView) rootView.findViewById(id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = (TextView) rootView.findViewById(id);
            if (tvName == null) {
                break missingId;
            }

            return new BbsCatItemBinding((RelativeLayout) rootView, ivIcon, tvName);
        }
        // getResourceName turns the numeric id into a readable package:type/entry string, for
        // example one ending in id/tv_name, for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
