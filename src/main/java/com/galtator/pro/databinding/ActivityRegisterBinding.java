/*
 * Wraps the register screen's layout so callers can reach its email and password fields, clear and
 * show icons, next button and policy links through typed final fields instead of repeated lookups.
 * An instance comes only from inflate or bind. inflate builds the view tree from
 * R.layout.activity_register and hands its root to bind. bind resolves every required child by ID
 * and passes them, with the root, to the private constructor. After that the binding holds fixed
 * references, and getRoot returns the top LinearLayout so it can be set as content or added to a
 * parent.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

/**
 * Instances cannot change after construction: every field is final and non-null, and each is
 * filled once from the views bind verified.
 */
public final class ActivityRegisterBinding implements ViewBinding {
    /**
     * The top of the inflated tree. It stays private and is exposed through getRoot, which narrows
     * the ViewBinding return type to LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout clActionBar;

    @NonNull
    public final EditText editEmail;

    @NonNull
    public final EditText editPwd;

    @NonNull
    public final ImageView ivClear;

    @NonNull
    public final ImageView ivClearpwd;

    @NonNull
    public final ImageView ivDown;

    @NonNull
    public final ImageView ivShowpwd;

    @NonNull
    public final LinearLayout llClose;

    @NonNull
    public final TextView tvLoginReigsterPrivacyPolicy;

    @NonNull
    public final TextView tvNext;

    @NonNull
    public final TextView tvNotips;

    @NonNull
    public final TextView tvPwdtips;

    @NonNull
    public final TextView tvTermsOfService;

    /**
     * The constructor is private, so no binding can exist with unchecked views. bind is its only
     * caller and has already confirmed that each argument is non-null.
     */
    private ActivityRegisterBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout clActionBar,
                                    @NonNull EditText editEmail, @NonNull EditText editPwd, @NonNull ImageView ivClear,
                                    @NonNull ImageView ivClearpwd, @NonNull ImageView ivDown,
                                    @NonNull ImageView ivShowpwd, @NonNull LinearLayout llClose,
                                    @NonNull TextView tvLoginReigsterPrivacyPolicy, @NonNull TextView tvNext,
                                    @NonNull TextView tvNotips, @NonNull TextView tvPwdtips,
                                    @NonNull TextView tvTermsOfService) {
        this.rootView = rootView;
        this.clActionBar = clActionBar;
        this.editEmail = editEmail;
        this.editPwd = editPwd;
        this.ivClear = ivClear;
        this.ivClearpwd = ivClearpwd;
        this.ivDown = ivDown;
        this.ivShowpwd = ivShowpwd;
        this.llClose = llClose;
        this.tvLoginReigsterPrivacyPolicy = tvLoginReigsterPrivacyPolicy;
        this.tvNext = tvNext;
        this.tvNotips = tvNotips;
        this.tvPwdtips = tvPwdtips;
        this.tvTermsOfService = tvTermsOfService;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The parentless form inflates without parent layout params and attaches the root nowhere; the
     * caller decides where the root goes.
     */
    @NonNull
    public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // The inflater is always passed false, so it returns the layout's own root rather than the
        // parent, and attaching happens separately below. When attachToParent is true, parent must
        // be non-null because addView is called on it directly.
        View root = inflater.inflate(R.layout.activity_register, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Required children are checked in a fixed order, and the first one not found under rootView
     * stops the checks and is reported by name.
     */
    @NonNull
    public static ActivityRegisterBinding bind(@NonNull View rootView) {
        // Declared outside the labelled block so that it still holds the last ID tried when a
        // break leaves the block.
        int id;
        // Any break jumps past the return to the throw below, so the constructor is reached only
        // when all thirteen lookups succeed.
        missingId: {
            id = R.id.cl_action_bar;
            // findViewById searches rootView and its descendants. The result is assigned to the
            // declared widget type, so a view with this ID but a different class fails with
            // ClassCastException rather than reading as null.
            LinearLayout clActionBar = rootView.findViewById(id);
            if (clActionBar == null) {
                break missingId;
            }

            id = R.id.edit_email;
            EditText editEmail = rootView.findViewById(id);
            if (editEmail == null) {
                break missingId;
            }

            id = R.id.edit_pwd;
            EditText editPwd = rootView.findViewById(id);
            if (editPwd == null) {
                break missingId;
            }

            id = R.id.iv_clear;
            ImageView ivClear = rootView.findViewById(id);
            if (ivClear == null) {
                break missingId;
            }

            id = R.id.iv_clearpwd;
            ImageView ivClearpwd = rootView.findViewById(id);
            if (ivClearpwd == null) {
                break missingId;
            }

            id = R.id.iv_down;
            ImageView ivDown = rootView.findViewById(id);
            if (ivDown == null) {
                break missingId;
            }

            id = R.id.iv_showpwd;
            ImageView ivShowpwd = rootView.findViewById(id);
            if (ivShowpwd == null) {
                break missingId;
            }

            id = R.id.ll_close;
            LinearLayout llClose = rootView.findViewById(id);
            if (llClose == null) {
                break missingId;
            }

            id = R.id.tv_login_reigster_privacy_policy;
            TextView tvLoginReigsterPrivacyPolicy = rootView.findViewById(id);
            if (tvLoginReigsterPrivacyPolicy == null) {
                break missingId;
            }

            id = R.id.tv_next;
            TextView tvNext = rootView.findViewById(id);
            if (tvNext == null) {
                break missingId;
            }

            id = R.id.tv_notips;
            TextView tvNotips = rootView.findViewById(id);
            if (tvNotips == null) {
                break missingId;
            }

            id = R.id.tv_pwdtips;
            TextView tvPwdtips = rootView.findViewById(id);
            if (tvPwdtips == null) {
                break missingId;
            }

            id = R.id.tv_terms_of_service;
            TextView tvTermsOfService = rootView.findViewById(id);
            if (tvTermsOfService == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only here, so a layout whose top element is another
            // type fails with ClassCastException after every child check has passed.
            return new ActivityRegisterBinding((LinearLayout) rootView, clActionBar, editEmail, editPwd, ivClear,
                    ivClearpwd, ivDown, ivShowpwd, llClose, tvLoginReigsterPrivacyPolicy, tvNext, tvNotips, tvPwdtips,
                    tvTermsOfService);
        }
        // Example: if edit_pwd is absent, the break happens while id equals R.id.edit_pwd, so that
        // resource's name goes into the message and the two views already found are dropped.
        String missingId2 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
    }
}
