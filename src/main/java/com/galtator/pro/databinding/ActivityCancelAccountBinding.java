/*
 * Binds the activity_cancel_account layout to typed, final view fields rooted at a
 * ConstraintLayout. inflate creates the tree and hands it to bind. bind looks up each required id
 * in order and stops at the first one it cannot find. One child, layout_top, is not stored as a
 * view but wrapped in its own LayoutTopBarBinding, so its inner views are reached through that
 * nested binding.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class ActivityCancelAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancelAccount;

  @NonNull
  public final EditText etMsgCode;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ConstraintLayout layoutCenter;

  /**
   * Holds the LayoutTopBarBinding built from the layout_top view, not the view itself; use its
   * getRoot for the view.
   */
  @NonNull
  public final LayoutTopBarBinding layoutTop;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tvErrorMsg;

  @NonNull
  public final TextView tvRegetCode;

  @NonNull
  public final TextView tvTelphoneNumber;

  @NonNull
  public final TextView tvTime;

  private ActivityCancelAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCancelAccount, @NonNull EditText etMsgCode, @NonNull ImageView ivClear,
      @NonNull ConstraintLayout layoutCenter, @NonNull LayoutTopBarBinding layoutTop,
      @NonNull TextView tv1, @NonNull TextView tvErrorMsg, @NonNull TextView tvRegetCode,
      @NonNull TextView tvTelphoneNumber, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.btnCancelAccount = btnCancelAccount;
    this.etMsgCode = etMsgCode;
    this.ivClear = ivClear;
    this.layoutCenter = layoutCenter;
    this.layoutTop = layoutTop;
    this.tv1 = tv1;
    this.tvErrorMsg = tvErrorMsg;
    this.tvRegetCode = tvRegetCode;
    this.tvTelphoneNumber = tvTelphoneNumber;
    this.tvTime = tvTime;
  }

  /**
   * Returns the stored root, typed as ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Parentless form: no layout params from a container and no attachment.
   */
  @NonNull
  public static ActivityCancelAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCancelAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here so the returned root is the layout's own root, while the
    // parent, if any, still supplies layout params.
    View root = inflater.inflate(R.layout.activity_cancel_account, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCancelAccountBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error path below when a required view is missing.
    int id;
    missingId: {
      id = R.id.btn_cancel_account;
      Button btnCancelAccount = rootView.findViewById(id);
      if (btnCancelAccount == null) {
        break missingId;
      }

      id = R.id.et_msgCode;
      EditText etMsgCode = rootView.findViewById(id);
      if (etMsgCode == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = rootView.findViewById(id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.layout_center;
      ConstraintLayout layoutCenter = rootView.findViewById(id);
      if (layoutCenter == null) {
        break missingId;
      }

      id = R.id.layout_top;
      // layout_top is fetched as a plain View because only its presence matters here; its children
      // are resolved by the nested bind call.
      View layoutTop = rootView.findViewById(id);
      if (layoutTop == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so any exception from the nested binding surfaces ahead
      // of a later missing id in this layout.
      LayoutTopBarBinding binding_layoutTop = LayoutTopBarBinding.bind(layoutTop);

      id = R.id.tv_1;
      TextView tv1 = rootView.findViewById(id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv_error_msg;
      TextView tvErrorMsg = rootView.findViewById(id);
      if (tvErrorMsg == null) {
        break missingId;
      }

      id = R.id.tv_reget_code;
      TextView tvRegetCode = rootView.findViewById(id);
      if (tvRegetCode == null) {
        break missingId;
      }

      id = R.id.tv_telphone_number;
      TextView tvTelphoneNumber = rootView.findViewById(id);
      if (tvTelphoneNumber == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout happens only after every lookup passed; a different root
      // class throws ClassCastException.
      return new ActivityCancelAccountBinding((ConstraintLayout) rootView, btnCancelAccount,
          etMsgCode, ivClear, layoutCenter, binding_layoutTop, tv1, tvErrorMsg, tvRegetCode,
          tvTelphoneNumber, tvTime);
    }
    // id holds the first id whose lookup returned null; if et_msgCode is absent, the message names
    // R.id.et_msgCode's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
