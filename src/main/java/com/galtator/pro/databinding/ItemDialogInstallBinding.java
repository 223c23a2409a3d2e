/*
 * Holds the item_dialog_install layout's root FrameLayout together with its one TextView, tv. A
 * caller gets a holder either from inflate, which builds the views, or from bind on a view tree it
 * already has. Both paths end in bind, which checks that the child exists before the holder is
 * made.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class ItemDialogInstallBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView tv;

    private ItemDialogInstallBinding(@NonNull FrameLayout rRootView, @NonNull TextView tvTextView) {
        this.rootView = rRootView;
        this.tv = tvTextView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemDialogInstallBinding inflate(@NonNull LayoutInflater rLayoutInflater) {
        return inflate(rLayoutInflater, null, false);
    }

    @NonNull
    public static ItemDialogInstallBinding inflate(@NonNull LayoutInflater rLayoutInflater,
                                                   @Nullable ViewGroup rParent, boolean rAttachToParent) {
        // attachToParent is false here, so the parent only shapes the root's layout params.
        // Attaching is done by the explicit addView call below.
        View rootView = rLayoutInflater.inflate(R.layout.item_dialog_install, rParent, false);
        if (rAttachToParent) {
            rParent.addView(rootView);
        }
        return bind(rootView);
    }

    @NonNull
    public static ItemDialogInstallBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.tv;
            TextView tv = rootView.findViewById(id);
            if (tv != null) {
                // The root view must be a FrameLayout, or this cast throws.
                return new ItemDialogInstallBinding((FrameLayout) rootView, tv);
            }
            break missingId;
        }
        // The id still holds the tv lookup, so the message names exactly the view that was absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
