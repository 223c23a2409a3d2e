/*
 * Binds the item_preview layout's LinearLayout root, an ImageView and two plain Views, vLeftM and
 * vRightM, into a holder. inflate creates the views and passes the root to bind. bind checks iv,
 * v_left_m and v_right_m in that order and returns the holder only when all three are found;
 * otherwise it throws a NullPointerException naming the first missing id.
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

public final class ItemPreviewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView iv;

    /**
     * Typed as View, so any view class placed at v_left_m satisfies bind. The same holds for
     * vRightM.
     */
    @NonNull
    public final View vLeftM;

    @NonNull
    public final View vRightM;

    private ItemPreviewBinding(@NonNull LinearLayout rRootView, @NonNull ImageView ivImageView,
                               @NonNull View vLeftMView, @NonNull View vRightMView) {
        this.rootView = rRootView;
        this.iv = ivImageView;
        this.vLeftM = vLeftMView;
        this.vRightM = vRightMView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemPreviewBinding inflate(@NonNull LayoutInflater rLayoutInflater) {
        return inflate(rLayoutInflater, null, false);
    }

    @NonNull
    public static ItemPreviewBinding inflate(@NonNull LayoutInflater rLayoutInflater,
                                             @Nullable ViewGroup rParent, boolean rAttachToParent) {
        // With attach set to false, the parent only supplies layout params. The explicit addView
        // call below decides whether the root is attached.
        View rootView = rLayoutInflater.inflate(R.layout.item_preview, rParent, false);
        if (rAttachToParent) {
            rParent.addView(rootView);
        }
        return bind(rootView);
    }

    @NonNull
    public static ItemPreviewBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id here first. The first null result breaks out, carrying that id
        // to the throw.
        missingId:
        {
            id = R.id.iv;
            ImageView iv = rootView.findViewById(id);
            if (iv == null) {
                break missingId;
            }

            id = R.id.v_left_m;
            View vLeftM = rootView.findViewById(id);
            if (vLeftM == null) {
                break missingId;
            }

            id = R.id.v_right_m;
            View vRightM = rootView.findViewById(id);
            // Only the final lookup returns. A null vRightM lets the block end normally, and the
            // throw then reports v_right_m.
            if (vRightM != null) {
                return new ItemPreviewBinding((LinearLayout) rootView, iv, vLeftM,
                        vRightM);
            }
        }
        // getResourceName makes the message show the id's resource name instead of its number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
