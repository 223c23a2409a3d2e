/*
 * Wraps the view tree of R.layout.activity_setting_pwd so callers reach its two EditTexts, three
 * ImageViews, several TextViews and layouts through typed final fields instead of repeated
 * lookups. Either inflate builds the tree and hands it to bind, or a caller passes an existing
 * tree to bind directly. bind looks up every required child by ID, throws on the first one that is
 * absent, and only then runs the private constructor. Each call yields a new immutable holder over
 * the given tree, and instances share no state.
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

public final class ActivitySettingPwdBinding implements ViewBinding {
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
  public final ImageView ivClearpwd;

  @NonNull
  public final ImageView ivShowpwd;

  @NonNull
  public final LinearLayout llClose;

  /**
   * Not found by ID: bind casts the root to LinearLayout and stores it here, so this always equals
   * getRoot().
   */
  @NonNull
  public final LinearLayout llSettingPwd;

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

  @NonNull
  public final TextView tvTips;

  /**
   * Private so that instances come only from bind, which has already confirmed that every argument
   * is non-null.
   */
  private ActivitySettingPwdBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout clActionBar, @NonNull EditText editCode, @NonNull EditText editPwd,
      @NonNull ImageView ivClear, @NonNull ImageView ivClearpwd, @NonNull ImageView ivShowpwd,
      @NonNull LinearLayout llClose, @NonNull LinearLayout llSettingPwd,
      @NonNull TextView tvNotips, @NonNull TextView tvOk, @NonNull TextView tvPwdtips,
      @NonNull TextView tvRegetCode, @NonNull TextView tvTime, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.clActionBar = clActionBar;
    this.editCode = editCode;
    this.editPwd = editPwd;
    this.ivClear = ivClear;
    this.ivClearpwd = ivClearpwd;
    this.ivShowpwd = ivShowpwd;
    this.llClose = llClose;
    this.llSettingPwd = llSettingPwd;
    this.tvNotips = tvNotips;
    this.tvOk = tvOk;
    this.tvPwdtips = tvPwdtips;
    this.tvRegetCode = tvRegetCode;
    this.tvTime = tvTime;
    this.tvTips = tvTips;
  }

  /**
   * Meets the ViewBinding contract with a narrowed return type, so callers get a LinearLayout
   * without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root gets no parent-derived layout parameters and stays detached;
   * the caller must attach getRoot() itself.
   */
  @NonNull
  public static ActivitySettingPwdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater only with attachToRoot false, which lets its layout parameters
   * shape the root while attaching stays under this method's control. A true attachToParent needs
   * a non-null parent, since addView is called on it.
   */
  @NonNull
  public static ActivitySettingPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_setting_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a view is missing the exception is thrown after the root
    // has already been added to parent.
    return bind(root);
  }

  /**
   * findViewById searches the whole subtree, including the root, so children may sit at any depth.
   * The checks run in a fixed order: if edit_code and edit_pwd are both missing, id holds
   * R.id.edit_code at the break and only that name is reported.
   */
  @NonNull
  public static ActivitySettingPwdBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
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

      id = R.id.iv_clearpwd;
      ImageView ivClearpwd = rootView.findViewById(id);
      if (ivClearpwd == null) {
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

      // There is no null check and no id update here. The cast throws ClassCastException if the
      // root is not a LinearLayout, and id still holds R.id.ll_close from the step before.
      LinearLayout llSettingPwd = (LinearLayout) rootView;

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

      id = R.id.tv_tips;
      TextView tvTips = rootView.findViewById(id);
      if (tvTips == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The return means the block never completes
      // normally, so the code after it runs only after a break.
      return new ActivitySettingPwdBinding((LinearLayout) rootView, clActionBar, editCode, editPwd,
          ivClear, ivClearpwd, ivShowpwd, llClose, llSettingPwd, tvNotips, tvOk, tvPwdtips,
          tvRegetCode, tvTime, tvTips);
    }
    // getResourceName turns the numeric ID into a name of the form package:id/entry. For example,
    // it ends in id/tv_ok when tv_ok was the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
