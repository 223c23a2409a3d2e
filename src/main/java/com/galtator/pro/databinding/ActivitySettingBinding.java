/*
 * Gives typed access to the settings screen's views: an action bar, a close control, password and
 * user-info rows, and three text views under a LinearLayout root. inflate builds the tree from
 * R.layout.activity_setting and passes its root to bind. bind finds all seven children by ID and
 * gives them to the private constructor, and getRoot returns the root for display.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

/**
 * Immutable once built: each field is final, non-null and set once by the constructor.
 */
public final class ActivitySettingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout clActionBar;

    @NonNull
    public final LinearLayout llCPwd;

    @NonNull
    public final LinearLayout llClose;

    @NonNull
    public final LinearLayout llUserinfo;

    @NonNull
    public final TextView tvCancelTelphoneAccount;

    @NonNull
    public final TextView tvExit;

    @NonNull
    public final TextView tvPwdName;

    /**
     * Private so that bind is the only way in, which guarantees that every argument has been
     * checked for null.
     */
    private ActivitySettingBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout clActionBar,
                                   @NonNull LinearLayout llCPwd, @NonNull LinearLayout llClose,
                                   @NonNull LinearLayout llUserinfo, @NonNull TextView tvCancelTelphoneAccount,
                                   @NonNull TextView tvExit, @NonNull TextView tvPwdName) {
        this.rootView = rootView;
        this.clActionBar = clActionBar;
        this.llCPwd = llCPwd;
        this.llClose = llClose;
        this.llUserinfo = llUserinfo;
        this.tvCancelTelphoneAccount = tvCancelTelphoneAccount;
        this.tvExit = tvExit;
        this.tvPwdName = tvPwdName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, since addView is called on it
     * directly.
     */
    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // Passing false makes the inflater return the layout root rather than the parent, which is
        // what bind needs.
        View root = inflater.inflate(R.layout.activity_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the seven children in order, and the first absent one aborts construction.
     */
    @NonNull
    public static ActivitySettingBinding bind(@NonNull View rootView) {
        int id;
        // Any break skips the return and reaches the throw, with id still holding the ID that
        // failed.
        missingId: {
            id = R.id.cl_action_bar;
            LinearLayout clActionBar = rootView.findViewById(id);
            if (clActionBar == null) {
                break missingId;
            }

            id = R.id.ll_c_pwd;
            LinearLayout llCPwd = rootView.findViewById(id);
            if (llCPwd == null) {
                break missingId;
            }

            id = R.id.ll_close;
            LinearLayout llClose = rootView.findViewById(id);
            if (llClose == null) {
                break missingId;
            }

            id = R.id.ll_userinfo;
            LinearLayout llUserinfo = rootView.findViewById(id);
            if (llUserinfo == null) {
                break missingId;
            }

            id = R.id.tv_cancel_telphone_account;
            TextView tvCancelTelphoneAccount = rootView.findViewById(id);
            if (tvCancelTelphoneAccount == null) {
                break missingId;
            }

            id = R.id.tv_exit;
            TextView tvExit = rootView.findViewById(id);
            if (tvExit == null) {
                break missingId;
            }

            id = R.id.tv_pwd_name;
            TextView tvPwdName = rootView.findViewById(id);
            if (tvPwdName == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only after all lookups succeed, so a root of
            // another type surfaces here as ClassCastException.
            return new ActivitySettingBinding((LinearLayout) rootView, clActionBar, llCPwd, llClose, llUserinfo,
                    tvCancelTelphoneAccount, tvExit, tvPwdName);
        }
        // Example: if ll_userinfo is absent, id equals R.id.ll_userinfo at the break, and the
        // message names that resource.
        String missingId2 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
    }
}
