/*
 * Wraps the item_banner layout so that its single ImageView, iv, can be read as a field instead of
 * being found by id on every use. inflate builds the tree and passes its root to bind, which
 * either returns the holder or throws a NullPointerException naming the missing id.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class ItemBannerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView iv;

    private ItemBannerBinding(@NonNull LinearLayout rRootView, @NonNull ImageView ivImageView) {
        this.rootView = rRootView;
        this.iv = ivImageView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemBannerBinding inflate(@NonNull LayoutInflater rLayoutInflater) {
        return inflate(rLayoutInflater, null, false);
    }

    @NonNull
    public static ItemBannerBinding inflate(@NonNull LayoutInflater rLayoutInflater,
                                            @Nullable ViewGroup rParent, boolean rAttachToParent) {
        // The parent, when given, only supplies layout params here. The view is added to it below,
        // and only when rAttachToParent is true.
        View rootView = rLayoutInflater.inflate(R.layout.item_banner, rParent, false);
        if (rAttachToParent) {
            rParent.addView(rootView);
        }
        return bind(rootView);
    }

    @NonNull
    public static ItemBannerBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.iv;
            ImageView iv = rootView.findViewById(id);
            if (iv != null) {
                // bind requires the root to be a LinearLayout, because the cast fails for any
                // other view class.
                return new ItemBannerBinding((LinearLayout) rootView, iv);
            }
            break missingId;
        }
        // Reached only when iv was not found. getResourceName turns the numeric id into its
        // resource name so that the exception message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
