/*
 * Binds the dialog_settings_fps layout, a CardView that holds an AppCompatEditText, title and
 * error TextViews, cancel and confirm TextViews and a plain View named vSplit. Dialog code uses
 * the typed fields to read the input and show or change the error text. Either inflate overload
 * builds the tree and sends it through bind, which checks all six IDs before constructing. A
 * layout missing any of them fails at once with an exception instead of producing a binding.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class DialogSettingsFpsBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final AppCompatEditText etInput;

    @NonNull
    public final TextView tvCancel;

    @NonNull
    public final TextView tvConfirm;

    @NonNull
    public final TextView tvErrMsg;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final View vSplit;

    /**
     * Private constructor, reached only from bind after all six lookups have returned non-null
     * views.
     */
    private DialogSettingsFpsBinding(@NonNull CardView rootView,
            @NonNull AppCompatEditText etInput, @NonNull TextView tvCancel,
            @NonNull TextView tvConfirm, @NonNull TextView tvErrMsg, @NonNull TextView tvTitle,
            @NonNull View vSplit) {
        this.rootView = rootView;
        this.etInput = etInput;
        this.tvCancel = tvCancel;
        this.tvConfirm = tvConfirm;
        this.tvErrMsg = tvErrMsg;
        this.tvTitle = tvTitle;
        this.vSplit = vSplit;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogSettingsFpsBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflate(inflater, null, false): the root stays detached and gets no parent
        // layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogSettingsFpsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes the returned value the CardView itself, which bind casts.
        View root = inflater.inflate(R.layout.dialog_settings_fps, parent, false);
        if (attachToParent) {
            // A null parent combined with attachToParent true throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogSettingsFpsBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing one is reported by its ID.
        int id;
        // A break jumps straight to the throw, leaving id set to the ID just looked up.
        missingId: {
            id = R.id.et_input;
            AppCompatEditText etInput = rootView.findViewById(id);
            if (etInput == null) {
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

            id = R.id.tv_err_msg;
            TextView tvErrMsg = rootView.findViewById(id);
            if (tvErrMsg == null) {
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

            // Throws ClassCastException if the root handed to bind is not a CardView.
            return new DialogSettingsFpsBinding((CardView) rootView, etInput, tvCancel, tvConfirm,
                    tvErrMsg, tvTitle, vSplit);
        }
        // If et_input is absent, the lookup stops at the first step and the message names
        // id/et_input; later IDs are never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
