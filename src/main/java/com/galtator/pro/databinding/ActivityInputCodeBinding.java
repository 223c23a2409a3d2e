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

public final class ActivityInputCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout clActionBar;

  @NonNull
  public final EditText editCode;

  @NonNull
  public final EditText editPwd;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final LinearLayout llClose;

  @NonNull
  public final TextView tvEmailAddress;

  @NonNull
  public final TextView tvNotips;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final TextView tvPwdtips;

  @NonNull
  public final TextView tvRegetCode;

  @NonNull
  public final TextView tvTime;

  private ActivityInputCodeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout clActionBar, @NonNull EditText editCode, @NonNull EditText editPwd,
      @NonNull ImageView ivClear, @NonNull LinearLayout llClose, @NonNull TextView tvEmailAddress,
      @NonNull TextView tvNotips, @NonNull TextView tvOk, @NonNull TextView tvPwdtips,
      @NonNull TextView tvRegetCode, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.clActionBar = clActionBar;
    this.editCode = editCode;
    this.editPwd = editPwd;
    this.ivClear = ivClear;
    this.llClose = llClose;
    this.tvEmailAddress = tvEmailAddress;
    this.tvNotips = tvNotips;
    this.tvOk = tvOk;
    this.tvPwdtips = tvPwdtips;
    this.tvRegetCode = tvRegetCode;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInputCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInputCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_input_code, parent, false);
    // Adding here, not through the inflater, means the root is attached only after inflation
    // finished; a caller passing true must also pass a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInputCodeBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Each step assigns id before searching, so a break leaves id naming exactly the view that
    // failed. If both edit_code and tv_ok were absent, only edit_code is reported, because it is
    // searched first.
    missingId: {
      id = R.id.cl_action_bar;
      LinearLayout clActionBar = rootView.findViewById(id);
      if (clActionBar == null) {
        break missingId;
      }

      id = R.id.edit_code;
      EditText editCode = rootView.findViewById(id);
      if (editCode == null) {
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

      id = R.id.ll_close;
      LinearLayout llClose = rootView.findViewById(id);
      if (llClose == null) {
        break missingId;
      }

      id = R.id.tv_email_address;
      TextView tvEmailAddress = rootView.findViewById(id);
      if (tvEmailAddress == null) {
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

      id = R.id.tv_reget_code;
      TextView tvRegetCode = rootView.findViewById(id);
      if (tvRegetCode == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      // Reached only when all eleven searches returned a view; the cast throws ClassCastException
      // if the layout's root is not a LinearLayout.
      return new ActivityInputCodeBinding((LinearLayout) rootView, clActionBar, editCode, editPwd,
          ivClear, llClose, tvEmailAddress, tvNotips, tvOk, tvPwdtips, tvRegetCode, tvTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown even though nothing was dereferenced; if only tv_time were
    // absent, the message would end in id/tv_time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
