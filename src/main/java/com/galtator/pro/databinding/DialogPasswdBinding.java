/*
 * Gives typed access to the views of R.layout.dialog_passwd. inflate builds the tree and passes
 * its root to bind. bind finds seven required children by ID and hands them, with the root, to the
 * private constructor. Every path ends in bind, and the final fields tie each instance to one
 * inflated tree.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.king.view.splitedittext.SplitEditText;
import com.galtator.pro.R;

public final class DialogPasswdBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. bind casts the view it receives to ConstraintLayout, so the
   * layout's outermost element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBoot;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final SplitEditText sePasswd;

  @NonNull
  public final TextView tvAddPasswdHint;

  @NonNull
  public final TextView tvTopHint;

  @NonNull
  public final View vCloud;

  private DialogPasswdBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnBoot,
      @NonNull Button btnCancel, @NonNull ImageView ivBack, @NonNull SplitEditText sePasswd,
      @NonNull TextView tvAddPasswdHint, @NonNull TextView tvTopHint, @NonNull View vCloud) {
    this.rootView = rootView;
    this.btnBoot = btnBoot;
    this.btnCancel = btnCancel;
    this.ivBack = ivBack;
    this.sePasswd = sePasswd;
    this.tvAddPasswdHint = tvAddPasswdHint;
    this.tvTopHint = tvTopHint;
    this.vCloud = vCloud;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPasswdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPasswdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the view by hand, so the returned View is the layout's own
    // root, which is what bind needs. parent still shapes the root's layout parameters.
    // attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_passwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPasswdBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block before the constructor runs. Because id
    // always holds the last ID searched, the exception names the first missing view. For example,
    // a tree lacking btn_cancel reports btn_cancel even if later views are also absent.
    missingId: {
      id = R.id.btn_boot;
      Button btnBoot = (Button) rootView.findViewById(id);
      if (btnBoot == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      Button btnCancel = (Button) rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = (ImageView) rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.se_passwd;
      SplitEditText sePasswd = (SplitEditText) rootView.findViewById(id);
      if (sePasswd == null) {
        break missingId;
      }

      id = R.id.tv_add_passwd_hint;
      TextView tvAddPasswdHint = (TextView) rootView.findViewById(id);
      if (tvAddPasswdHint == null) {
        break missingId;
      }

      id = R.id.tv_top_hint;
      TextView tvTopHint = (TextView) rootView.findViewById(id);
      if (tvTopHint == null) {
        break missingId;
      }

      id = R.id.v_cloud;
      View vCloud = rootView.findViewById(id);
      if (vCloud == null) {
        break missingId;
      }

      return new DialogPasswdBinding((ConstraintLayout) rootView, btnBoot, btnCancel, ivBack,
          sePasswd, tvAddPasswdHint, tvTopHint, vCloud);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
