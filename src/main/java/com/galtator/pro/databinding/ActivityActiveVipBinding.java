/*
 * Binds the active-VIP layout to typed references held in nine public view fields. inflate creates
 * the tree from R.layout.activity_active_vip and passes it to bind. bind finds each child by id
 * and stops at the first missing one, throwing an exception that names it. The root
 * ConstraintLayout is also exposed as clActiveVipRoot, so that field and getRoot return the same
 * object.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class ActivityActiveVipBinding implements ViewBinding {
  /**
   * The top-level view, returned by getRoot and stored a second time in clActiveVipRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clActionBar;

  @NonNull
  public final ConstraintLayout clActiveVipRoot;

  @NonNull
  public final AppCompatEditText etInputActiveCode;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivClearEtContent;

  @NonNull
  public final TextView tvActiveErrMsg;

  @NonNull
  public final TextView tvActiveNow;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUseInstruction;

  /**
   * Private; only bind creates instances, and only after every child lookup has succeeded.
   */
  private ActivityActiveVipBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clActionBar, @NonNull ConstraintLayout clActiveVipRoot,
      @NonNull AppCompatEditText etInputActiveCode, @NonNull ImageView ivBack,
      @NonNull ImageView ivClearEtContent, @NonNull TextView tvActiveErrMsg,
      @NonNull TextView tvActiveNow, @NonNull TextView tvTitle, @NonNull TextView tvUseInstruction) {
    this.rootView = rootView;
    this.clActionBar = clActionBar;
    this.clActiveVipRoot = clActiveVipRoot;
    this.etInputActiveCode = etInputActiveCode;
    this.ivBack = ivBack;
    this.ivClearEtContent = ivClearEtContent;
    this.tvActiveErrMsg = tvActiveErrMsg;
    this.tvActiveNow = tvActiveNow;
    this.tvTitle = tvTitle;
    this.tvUseInstruction = tvUseInstruction;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityActiveVipBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityActiveVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in this inflate call. Adding the view to the parent happens below, so
    // bind receives the same view either way.
    View root = inflater.inflate(R.layout.activity_active_vip, parent, false);
    // A true attachToParent with a null parent makes addView throw.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityActiveVipBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so a break leaves it pointing at the missing view for the
    // message below.
    missingId: {
      id = R.id.cl_action_bar;
      ConstraintLayout clActionBar = rootView.findViewById(id);
      if (clActionBar == null) {
        break missingId;
      }

      // This view is not looked up by id or null-checked; the root itself is cast. A root that is
      // not a ConstraintLayout throws ClassCastException here, before the remaining lookups run.
      ConstraintLayout clActiveVipRoot = (ConstraintLayout) rootView;

      id = R.id.et_input_active_code;
      AppCompatEditText etInputActiveCode = rootView.findViewById(id);
      if (etInputActiveCode == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_clear_et_content;
      ImageView ivClearEtContent = rootView.findViewById(id);
      if (ivClearEtContent == null) {
        break missingId;
      }

      id = R.id.tv_active_err_msg;
      TextView tvActiveErrMsg = rootView.findViewById(id);
      if (tvActiveErrMsg == null) {
        break missingId;
      }

      id = R.id.tv_active_now;
      TextView tvActiveNow = rootView.findViewById(id);
      if (tvActiveNow == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_use_instruction;
      TextView tvUseInstruction = rootView.findViewById(id);
      if (tvUseInstruction == null) {
        break missingId;
      }

      // The same root object fills both the rootView and clActiveVipRoot slots.
      return new ActivityActiveVipBinding((ConstraintLayout) rootView, clActionBar,
          clActiveVipRoot, etInputActiveCode, ivBack, ivClearEtContent, tvActiveErrMsg, tvActiveNow,
          tvTitle, tvUseInstruction);
    }
    // Reached only through a break. getResourceName gives the full name, such as
    // com.galtator.pro:id/iv_back, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
