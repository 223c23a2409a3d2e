/*
 * Binds the activity_changer_pwd layout, a RelativeLayout root, to final, typed fields for three
 * parallel groups of password inputs, clear icons, show icons, containers and tips. inflate builds
 * the tree and passes the root to bind. bind walks the required ids in field order, breaking to a
 * single error path on the first null. One field, rlRoot, needs no lookup because it is the root
 * itself. Once bind returns, every field is non-null and fixed for the life of the binding.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class ActivityChangerPwdBinding implements ViewBinding {
  /**
   * Same object as rlRoot; both come from the single view passed to bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText editPwd1;

  @NonNull
  public final EditText editPwd2;

  @NonNull
  public final EditText editPwd3;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivClear1;

  @NonNull
  public final ImageView ivClear2;

  @NonNull
  public final ImageView ivClear3;

  @NonNull
  public final ImageView ivShow1;

  @NonNull
  public final ImageView ivShow2;

  @NonNull
  public final ImageView ivShow3;

  @NonNull
  public final RelativeLayout rl1;

  @NonNull
  public final RelativeLayout rl2;

  @NonNull
  public final RelativeLayout rl3;

  /**
   * The root view again under its layout id; rlRoot == getRoot() always holds for an instance
   * built by bind.
   */
  @NonNull
  public final RelativeLayout rlRoot;

  @NonNull
  public final RelativeLayout topBar;

  @NonNull
  public final TextView tvForgetPwd;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final TextView tvTip1;

  @NonNull
  public final TextView tvTip2;

  @NonNull
  public final TextView tvTip3;

  @NonNull
  public final TextView tvWvTitle;

  /**
   * Stores the views only; all checks and casts happen in bind before this runs.
   */
  private ActivityChangerPwdBinding(@NonNull RelativeLayout rootView, @NonNull EditText editPwd1,
      @NonNull EditText editPwd2, @NonNull EditText editPwd3, @NonNull ImageView ivBack,
      @NonNull ImageView ivClear1, @NonNull ImageView ivClear2, @NonNull ImageView ivClear3,
      @NonNull ImageView ivShow1, @NonNull ImageView ivShow2, @NonNull ImageView ivShow3,
      @NonNull RelativeLayout rl1, @NonNull RelativeLayout rl2, @NonNull RelativeLayout rl3,
      @NonNull RelativeLayout rlRoot, @NonNull RelativeLayout topBar, @NonNull TextView tvForgetPwd,
      @NonNull TextView tvOk, @NonNull TextView tvTip1, @NonNull TextView tvTip2,
      @NonNull TextView tvTip3, @NonNull TextView tvWvTitle) {
    this.rootView = rootView;
    this.editPwd1 = editPwd1;
    this.editPwd2 = editPwd2;
    this.editPwd3 = editPwd3;
    this.ivBack = ivBack;
    this.ivClear1 = ivClear1;
    this.ivClear2 = ivClear2;
    this.ivClear3 = ivClear3;
    this.ivShow1 = ivShow1;
    this.ivShow2 = ivShow2;
    this.ivShow3 = ivShow3;
    this.rl1 = rl1;
    this.rl2 = rl2;
    this.rl3 = rl3;
    this.rlRoot = rlRoot;
    this.topBar = topBar;
    this.tvForgetPwd = tvForgetPwd;
    this.tvOk = tvOk;
    this.tvTip1 = tvTip1;
    this.tvTip2 = tvTip2;
    this.tvTip3 = tvTip3;
    this.tvWvTitle = tvWvTitle;
  }

  /**
   * Returns the root typed as RelativeLayout, the same object exposed through rlRoot.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * No parent: the root gets no container layout params and stays detached until the caller places
   * it.
   */
  @NonNull
  public static ActivityChangerPwdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangerPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view as the layout root, so bind can treat it
    // as rlRoot; attaching is done manually below.
    View root = inflater.inflate(R.layout.activity_changer_pwd, parent, false);
    // Attaching needs a non-null parent; a null one throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangerPwdBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error path below when a required view is missing.
    int id;
    missingId: {
      // The result is cast to the declared class, so a view of another type under edit_pwd1 throws
      // ClassCastException rather than taking the missing-id path.
      id = R.id.edit_pwd1;
      EditText editPwd1 = rootView.findViewById(id);
      if (editPwd1 == null) {
        break missingId;
      }

      id = R.id.edit_pwd2;
      EditText editPwd2 = rootView.findViewById(id);
      if (editPwd2 == null) {
        break missingId;
      }

      id = R.id.edit_pwd3;
      EditText editPwd3 = rootView.findViewById(id);
      if (editPwd3 == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_clear1;
      ImageView ivClear1 = rootView.findViewById(id);
      if (ivClear1 == null) {
        break missingId;
      }

      id = R.id.iv_clear2;
      ImageView ivClear2 = rootView.findViewById(id);
      if (ivClear2 == null) {
        break missingId;
      }

      id = R.id.iv_clear3;
      ImageView ivClear3 = rootView.findViewById(id);
      if (ivClear3 == null) {
        break missingId;
      }

      id = R.id.iv_show1;
      ImageView ivShow1 = rootView.findViewById(id);
      if (ivShow1 == null) {
        break missingId;
      }

      id = R.id.iv_show2;
      ImageView ivShow2 = rootView.findViewById(id);
      if (ivShow2 == null) {
        break missingId;
      }

      id = R.id.iv_show3;
      ImageView ivShow3 = rootView.findViewById(id);
      if (ivShow3 == null) {
        break missingId;
      }

      id = R.id.rl_1;
      RelativeLayout rl1 = rootView.findViewById(id);
      if (rl1 == null) {
        break missingId;
      }

      id = R.id.rl_2;
      RelativeLayout rl2 = rootView.findViewById(id);
      if (rl2 == null) {
        break missingId;
      }

      id = R.id.rl_3;
      RelativeLayout rl3 = rootView.findViewById(id);
      if (rl3 == null) {
        break missingId;
      }

      // The root is cast directly instead of looked up, and id is not updated; if the root is not
      // a RelativeLayout this throws ClassCastException, and no missing-id message is produced.
      RelativeLayout rlRoot = (RelativeLayout) rootView;

      // Lookups resume after rlRoot; id now tracks top_bar, so a missing top_bar is reported under
      // its own name, not rl_3.
      id = R.id.top_bar;
      RelativeLayout topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tv_forget_pwd;
      TextView tvForgetPwd = rootView.findViewById(id);
      if (tvForgetPwd == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOk = rootView.findViewById(id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.tv_tip1;
      TextView tvTip1 = rootView.findViewById(id);
      if (tvTip1 == null) {
        break missingId;
      }

      id = R.id.tv_tip2;
      TextView tvTip2 = rootView.findViewById(id);
      if (tvTip2 == null) {
        break missingId;
      }

      id = R.id.tv_tip3;
      TextView tvTip3 = rootView.findViewById(id);
      if (tvTip3 == null) {
        break missingId;
      }

      id = R.id.tv_wv_title;
      TextView tvWvTitle = rootView.findViewById(id);
      if (tvWvTitle == null) {
        break missingId;
      }

      // Uses the same root object twice, once as rootView and once as rlRoot, so the two fields
      // can never refer to different views.
      return new ActivityChangerPwdBinding((RelativeLayout) rootView, editPwd1, editPwd2, editPwd3,
          ivBack, ivClear1, ivClear2, ivClear3, ivShow1, ivShow2, ivShow3, rl1, rl2, rl3, rlRoot,
          topBar, tvForgetPwd, tvOk, tvTip1, tvTip2, tvTip3, tvWvTitle);
    }
    // id holds the first failed lookup; if iv_show2 is absent, bind stops there even if later ids
    // also are absent, and the message carries only R.id.iv_show2's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
