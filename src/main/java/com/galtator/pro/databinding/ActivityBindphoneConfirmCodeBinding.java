/*
 * Holds typed references to the views of the activity_bindphone_confirm_code layout, so callers
 * reach them without repeated lookups. Both inflate overloads build the view tree and pass its
 * root to bind. bind resolves every required child id once and fails fast if any is absent. The
 * private constructor only stores what bind found, and all fields are final, so an instance always
 * reflects the tree it was bound to.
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

public final class ActivityBindphoneConfirmCodeBinding implements ViewBinding {
  /**
   * The same view object bind received, kept as the LinearLayout it was cast to; getRoot returns
   * it.
   */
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

  private ActivityBindphoneConfirmCodeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout clActionBar, @NonNull EditText editCode, @NonNull EditText editPwd,
      @NonNull ImageView ivClear, @NonNull LinearLayout llClose, @NonNull TextView tvNotips,
      @NonNull TextView tvOk, @NonNull TextView tvPwdtips, @NonNull TextView tvRegetCode,
      @NonNull TextView tvTime, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.clActionBar = clActionBar;
    this.editCode = editCode;
    this.editPwd = editPwd;
    this.ivClear = ivClear;
    this.llClose = llClose;
    this.tvNotips = tvNotips;
    this.tvOk = tvOk;
    this.tvPwdtips = tvPwdtips;
    this.tvRegetCode = tvRegetCode;
    this.tvTime = tvTime;
    this.tvTips = tvTips;
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout without any lookup.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a container and is attached nowhere, so
   * the caller must place it, for example with setContentView.
   */
  @NonNull
  public static ActivityBindphoneConfirmCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBindphoneConfirmCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here: the parent only supplies layout params, and the returned root
    // is the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.activity_bindphone_confirm_code, parent, false);
    // When attachToParent is true, parent must be non-null; a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBindphoneConfirmCodeBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error path below when a required view is missing.
    int id;
    missingId: {
      id = R.id.cl_action_bar;
      // findViewById searches rootView and its descendants and casts the result to the declared
      // type, so a view of another class under this id throws ClassCastException instead of taking
      // the missing-id path.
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

      // Reached only when every lookup succeeded; if the layout root is not a LinearLayout, the
      // cast throws ClassCastException, which the missing-id message never reports.
      return new ActivityBindphoneConfirmCodeBinding((LinearLayout) rootView, clActionBar, editCode,
          editPwd, ivClear, llClose, tvNotips, tvOk, tvPwdtips, tvRegetCode, tvTime, tvTips);
    }
    // id still holds the last id tried, which is the first missing one; if edit_code is absent, id
    // equals R.id.edit_code and getResourceName gives its full package:type/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
