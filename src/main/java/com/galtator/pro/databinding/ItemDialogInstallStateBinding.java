/*
 * Binds the item_dialog_install_state layout's FrameLayout root and its two TextViews, tvState and
 * tvTitle, into one holder. The inflate overloads create the views and defer to bind, which looks
 * up tv_state first and then tv_title. If either lookup fails, bind throws a NullPointerException
 * naming the first id that was missing, so callers never see a partly filled holder.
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

public final class ItemDialogInstallStateBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView tvState;

    @NonNull
    public final TextView tvTitle;

    private ItemDialogInstallStateBinding(@NonNull FrameLayout rRootView,
                                          @NonNull TextView tvStateTextView,
                                          @NonNull TextView tvTitleTextView) {
        this.rootView = rRootView;
        this.tvState = tvStateTextView;
        this.tvTitle = tvTitleTextView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemDialogInstallStateBinding inflate(@NonNull LayoutInflater rLayoutInflater) {
        return inflate(rLayoutInflater, null, false);
    }

    @NonNull
    public static ItemDialogInstallStateBinding inflate(@NonNull LayoutInflater rLayoutInflater,
                                                        @Nullable ViewGroup rParent, boolean rAttachToParent) {
        // The parent is passed only so that the root's layout params are resolved against it.
        // Adding the root to the parent happens separately, below.
        View rootView = rLayoutInflater.inflate(R.layout.item_dialog_install_state, rParent, false);
        if (rAttachToParent) {
            rParent.addView(rootView);
        }
        return bind(rootView);
    }

    @NonNull
    public static ItemDialogInstallStateBinding bind(@NonNull View rootView) {
        // Each lookup first stores its id here, so the code after the block knows which view
        // failed.
        int id;
        missingId:
        {
            id = R.id.tv_state;
            TextView tvState = rootView.findViewById(id);
            // When tvState is null, the block simply ends and control falls through to the throw
            // with id still set to tv_state. The break further down covers a missing tv_title.
            if (tvState != null) {
                id = R.id.tv_title;
                TextView tvTitle = rootView.findViewById(id);
                if (tvTitle != null) {
                    // The root must be a FrameLayout for this cast to succeed.
                    return new ItemDialogInstallStateBinding((FrameLayout) rootView,
                            tvState, tvTitle);
                }
                break missingId;
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
