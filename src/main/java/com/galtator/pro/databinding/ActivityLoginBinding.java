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

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout clActionBar;

  @NonNull
  public final EditText editAccount;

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
  public final LinearLayout llActionBar;

  @NonNull
  public final LinearLayout llClose;

  /**
   * Not found by ID: bind assigns the root view here, so llLogin and getRoot() return the same
   * object.
   */
  @NonNull
  public final LinearLayout llLogin;

  @NonNull
  public final TextView tvForgetpwd;

  @NonNull
  public final TextView tvLoginReigsterPrivacyPolicy;

  @NonNull
  public final TextView tvNotips;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final TextView tvPwdtips;

  @NonNull
  public final TextView tvRegister;

  @NonNull
  public final TextView tvTermsOfService;

  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout clActionBar,
      @NonNull EditText editAccount, @NonNull EditText editPwd, @NonNull ImageView ivClear,
      @NonNull ImageView ivClearpwd, @NonNull ImageView ivDown, @NonNull ImageView ivShowpwd,
      @NonNull LinearLayout llActionBar, @NonNull LinearLayout llClose,
      @NonNull LinearLayout llLogin, @NonNull TextView tvForgetpwd,
      @NonNull TextView tvLoginReigsterPrivacyPolicy, @NonNull TextView tvNotips,
      @NonNull TextView tvOk, @NonNull TextView tvPwdtips, @NonNull TextView tvRegister,
      @NonNull TextView tvTermsOfService) {
    this.rootView = rootView;
    this.clActionBar = clActionBar;
    this.editAccount = editAccount;
    this.editPwd = editPwd;
    this.ivClear = ivClear;
    this.ivClearpwd = ivClearpwd;
    this.ivDown = ivDown;
    this.ivShowpwd = ivShowpwd;
    this.llActionBar = llActionBar;
    this.llClose = llClose;
    this.llLogin = llLogin;
    this.tvForgetpwd = tvForgetpwd;
    this.tvLoginReigsterPrivacyPolicy = tvLoginReigsterPrivacyPolicy;
    this.tvNotips = tvNotips;
    this.tvOk = tvOk;
    this.tvPwdtips = tvPwdtips;
    this.tvRegister = tvRegister;
    this.tvTermsOfService = tvTermsOfService;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, leaving the returned root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; the flag below decides that, so a true flag requires
    // a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // id is set before each search so that after a break it holds the failing ID. Because the
    // searches run top to bottom, with edit_pwd and tv_register both absent only edit_pwd is
    // named.
    missingId: {
      id = R.id.cl_action_bar;
      LinearLayout clActionBar = rootView.findViewById(id);
      if (clActionBar == null) {
        break missingId;
      }

      id = R.id.edit_account;
      EditText editAccount = rootView.findViewById(id);
      if (editAccount == null) {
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

      id = R.id.ll_action_bar;
      LinearLayout llActionBar = rootView.findViewById(id);
      if (llActionBar == null) {
        break missingId;
      }

      id = R.id.ll_close;
      LinearLayout llClose = rootView.findViewById(id);
      if (llClose == null) {
        break missingId;
      }

      // The root needs no search or null check, so id still holds ll_close here. The cast runs
      // before the remaining searches: a root that is not a LinearLayout throws ClassCastException
      // even if tv_forgetpwd is also missing.
      LinearLayout llLogin = (LinearLayout) rootView;

      id = R.id.tv_forgetpwd;
      TextView tvForgetpwd = rootView.findViewById(id);
      if (tvForgetpwd == null) {
        break missingId;
      }

      id = R.id.tv_login_reigster_privacy_policy;
      TextView tvLoginReigsterPrivacyPolicy = rootView.findViewById(id);
      if (tvLoginReigsterPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.tv_notips;
      TextView tvNotips = rootView.findViewById(id);
      if (tvNotips == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOk = rootView.findViewById(id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.tv_pwdtips;
      TextView tvPwdtips = rootView.findViewById(id);
      if (tvPwdtips == null) {
        break missingId;
      }

      id = R.id.tv_register;
      TextView tvRegister = rootView.findViewById(id);
      if (tvRegister == null) {
        break missingId;
      }

      id = R.id.tv_terms_of_service;
      TextView tvTermsOfService = rootView.findViewById(id);
      if (tvTermsOfService == null) {
        break missingId;
      }

      // Reached only after all sixteen searches succeed; llLogin and the first argument are the
      // same cast of rootView.
      return new ActivityLoginBinding((LinearLayout) rootView, clActionBar, editAccount, editPwd,
          ivClear, ivClearpwd, ivDown, ivShowpwd, llActionBar, llClose, llLogin, tvForgetpwd,
          tvLoginReigsterPrivacyPolicy, tvNotips, tvOk, tvPwdtips, tvRegister, tvTermsOfService);
    }
    // Resolves the last ID assigned, for example one ending in id/tv_terms_of_service if only that
    // final search failed, into the message of a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
