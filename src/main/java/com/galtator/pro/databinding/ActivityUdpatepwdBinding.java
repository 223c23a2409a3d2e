/*
 * Wraps the view tree of R.layout.activity_udpatepwd and gives typed access to an EditText, two
 * ImageViews, two TextViews and two LinearLayouts under a LinearLayout root. inflate creates the
 * tree and hands it to bind. bind looks up all seven children by ID in declaration order, throws
 * NullPointerException naming the first one not found, and otherwise builds an immutable holder.
 * No state is shared between holders.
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

public final class ActivityUdpatepwdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A LinearLayout, which is unlike the root types in some sibling bindings. The assignment from
   * findViewById in bind throws ClassCastException if the view with this ID is of another type.
   */
  @NonNull
  public final LinearLayout clActionBar;

  @NonNull
  public final EditText editEmail;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivDown;

  @NonNull
  public final LinearLayout llClose;

  @NonNull
  public final TextView tvForgetpwd;

  @NonNull
  public final TextView tvNotips;

  /**
   * Private: only bind constructs instances, after each argument has been checked for null.
   */
  private ActivityUdpatepwdBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout clActionBar, @NonNull EditText editEmail, @NonNull ImageView ivClear,
      @NonNull ImageView ivDown, @NonNull LinearLayout llClose, @NonNull TextView tvForgetpwd,
      @NonNull TextView tvNotips) {
    this.rootView = rootView;
    this.clActionBar = clActionBar;
    this.editEmail = editEmail;
    this.ivClear = ivClear;
    this.ivDown = ivDown;
    this.llClose = llClose;
    this.tvForgetpwd = tvForgetpwd;
    this.tvNotips = tvNotips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUdpatepwdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation always uses attachToRoot false, so the parent only contributes layout parameters. A
   * true attachToParent then calls parent.addView, so parent must be non-null in that case.
   */
  @NonNull
  public static ActivityUdpatepwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_udpatepwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every child, the root included, goes through findViewById, which searches the whole subtree.
   * If both edit_email and iv_down are missing, the exception names edit_email, because it is
   * checked first.
   */
  @NonNull
  public static ActivityUdpatepwdBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.cl_action_bar;
      LinearLayout clActionBar = rootView.findViewById(id);
      if (clActionBar == null) {
        break missingId;
      }

      id = R.id.edit_email;
      EditText editEmail = rootView.findViewById(id);
      if (editEmail == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = rootView.findViewById(id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.iv_down;
      ImageView ivDown = rootView.findViewById(id);
      if (ivDown == null) {
        break missingId;
      }

      id = R.id.ll_close;
      LinearLayout llClose = rootView.findViewById(id);
      if (llClose == null) {
        break missingId;
      }

      id = R.id.tv_forgetpwd;
      TextView tvForgetpwd = rootView.findViewById(id);
      if (tvForgetpwd == null) {
        break missingId;
      }

      id = R.id.tv_notips;
      TextView tvNotips = rootView.findViewById(id);
      if (tvNotips == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null. The root must be a LinearLayout, or
      // this cast throws ClassCastException.
      return new ActivityUdpatepwdBinding((LinearLayout) rootView, clActionBar, editEmail, ivClear,
          ivDown, llClose, tvForgetpwd, tvNotips);
    }
    // id still holds the value set just before the failing lookup. For example, it is
    // R.id.tv_forgetpwd when every earlier child exists and that one does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
