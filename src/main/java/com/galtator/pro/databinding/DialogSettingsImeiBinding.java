/*
 * Gives typed access to the dialog_settings_imei layout, a CardView root with two
 * AppCompatEditText fields, etImei and etImes. Each of these is paired with a clear ImageView and
 * a random ImageView, and the layout also has a title, cancel and confirm TextViews and a vSplit
 * view. inflate creates the views and always ends in bind, which checks the ten IDs in field order
 * and builds the binding only when none is missing. Click handling and text content are left
 * entirely to callers; this class only finds and holds the views.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class DialogSettingsImeiBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    /**
     * etImei and etImes share one type and sit next to each other in the constructor, so only
     * their argument order in bind keeps each field tied to its own ID.
     */
    @NonNull
    public final AppCompatEditText etImei;

    @NonNull
    public final AppCompatEditText etImes;

    /**
     * Each edit text has its own clear and random ImageView; none of them is connected to its edit
     * text in this class.
     */
    @NonNull
    public final ImageView ivImeiClear;

    @NonNull
    public final ImageView ivImeiRandom;

    @NonNull
    public final ImageView ivImesClear;

    @NonNull
    public final ImageView ivImesRandom;

    @NonNull
    public final TextView tvCancel;

    @NonNull
    public final TextView tvConfirm;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final View vSplit;

    /**
     * Private, so bind is the only way to obtain an instance, and then only with all ten views
     * present.
     */
    private DialogSettingsImeiBinding(@NonNull CardView rootView, @NonNull AppCompatEditText etImei,
            @NonNull AppCompatEditText etImes, @NonNull ImageView ivImeiClear,
            @NonNull ImageView ivImeiRandom, @NonNull ImageView ivImesClear,
            @NonNull ImageView ivImesRandom, @NonNull TextView tvCancel,
            @NonNull TextView tvConfirm, @NonNull TextView tvTitle, @NonNull View vSplit) {
        this.rootView = rootView;
        this.etImei = etImei;
        this.etImes = etImes;
        this.ivImeiClear = ivImeiClear;
        this.ivImeiRandom = ivImeiRandom;
        this.ivImesClear = ivImesClear;
        this.ivImesRandom = ivImesRandom;
        this.tvCancel = tvCancel;
        this.tvConfirm = tvConfirm;
        this.tvTitle = tvTitle;
        this.vSplit = vSplit;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        // Returns the CardView that was passed to bind, unchanged.
        return rootView;
    }

    @NonNull
    public static DialogSettingsImeiBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, so the root carries no container layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogSettingsImeiBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false so that bind receives the CardView root and not the
        // parent.
        View root = inflater.inflate(R.layout.dialog_settings_imei, parent, false);
        if (attachToParent) {
            // Throws NullPointerException when attachToParent is true but parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogSettingsImeiBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing one is reported by its ID.
        int id;
        // Each failed lookup breaks out of this block to the throw, where id still holds the
        // missing view's ID.
        missingId: {
            id = R.id.et_imei;
            AppCompatEditText etImei = rootView.findViewById(id);
            if (etImei == null) {
                break missingId;
            }

            id = R.id.et_imes;
            AppCompatEditText etImes = rootView.findViewById(id);
            if (etImes == null) {
                break missingId;
            }

            id = R.id.iv_imei_clear;
            ImageView ivImeiClear = rootView.findViewById(id);
            if (ivImeiClear == null) {
                break missingId;
            }

            id = R.id.iv_imei_random;
            ImageView ivImeiRandom = rootView.findViewById(id);
            if (ivImeiRandom == null) {
                break missingId;
            }

            id = R.id.iv_imes_clear;
            ImageView ivImesClear = rootView.findViewById(id);
            if (ivImesClear == null) {
                break missingId;
            }

            id = R.id.iv_imes_random;
            ImageView ivImesRandom = rootView.findViewById(id);
            if (ivImesRandom == null) {
                break missingId;
            }

            id = R.id.tv_cancel;
            TextView tvCancel = rootView.findViewById(id);
            if (tvCancel == null) {
                break missingId;
            }

            id = R.id.tv_confirm;
            TextView tvConfirm = rootView.findViewById(id);
            if (tvConfirm == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.v_split;
            View vSplit = rootView.findViewById(id);
            if (vSplit == null) {
                break missingId;
            }

            // The cast fails with ClassCastException if bind was called on a view that is not a
            // CardView.
            return new DialogSettingsImeiBinding((CardView) rootView, etImei, etImes, ivImeiClear,
                    ivImeiRandom, ivImesClear, ivImesRandom, tvCancel, tvConfirm, tvTitle, vSplit);
        }
        // With both iv_imes_clear and tv_title missing, only iv_imes_clear is reported, because it
        // is checked earlier.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null guarantees that a returned binding has all ten fields
        // set.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
