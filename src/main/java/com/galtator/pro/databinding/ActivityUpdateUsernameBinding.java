/*
 * Wraps the view tree of R.layout.activity_update_username and exposes an EditText, an ImageView,
 * three TextViews and two LinearLayouts under a LinearLayout root. inflate builds the tree and
 * passes it to bind. bind checks seven IDs in a fixed order, throws NullPointerException naming
 * the first one that is absent, and otherwise returns a new immutable holder. Holders share
 * nothing, and several can be bound over separate trees.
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

public final class ActivityUpdateUsernameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout clActionBar;

  @NonNull
  public final EditText editUsername;

  /**
   * Bound from ID iv_clearpwd, the same ID name bound in the password-setting binding, but looked
   * up only within this layout's tree.
   */
  @NonNull
  public final ImageView ivClearpwd;

  @NonNull
  public final LinearLayout llClose;

  @NonNull
  public final TextView tvNotify;

  @NonNull
  public final TextView tvPwdtips;

  @NonNull
  public final TextView tvSave;

  /**
   * Private, so callers must go through bind, which rejects any null child before reaching here.
   */
  private ActivityUpdateUsernameBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout clActionBar, @NonNull EditText editUsername,
      @NonNull ImageView ivClearpwd, @NonNull LinearLayout llClose, @NonNull TextView tvNotify,
      @NonNull TextView tvPwdtips, @NonNull TextView tvSave) {
    this.rootView = rootView;
    this.clActionBar = clActionBar;
    this.editUsername = editUsername;
    this.ivClearpwd = ivClearpwd;
    this.llClose = llClose;
    this.tvNotify = tvNotify;
    this.tvPwdtips = tvPwdtips;
    this.tvSave = tvSave;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpdateUsernameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent with attachToRoot false lets the inflater apply its layout parameters without
   * attaching. A true attachToParent then relies on parent being non-null for addView.
   */
  @NonNull
  public static ActivityUpdateUsernameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_update_username, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups run in declaration order. For example, if tv_notify and tv_save are both missing,
   * id is R.id.tv_notify at the break, so only that ID appears in the message.
   */
  @NonNull
  public static ActivityUpdateUsernameBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.cl_action_bar;
      LinearLayout clActionBar = rootView.findViewById(id);
      if (clActionBar == null) {
        break missingId;
      }

      id = R.id.edit_username;
      EditText editUsername = rootView.findViewById(id);
      if (editUsername == null) {
        break missingId;
      }

      id = R.id.iv_clearpwd;
      ImageView ivClearpwd = rootView.findViewById(id);
      if (ivClearpwd == null) {
        break missingId;
      }

      id = R.id.ll_close;
      LinearLayout llClose = rootView.findViewById(id);
      if (llClose == null) {
        break missingId;
      }

      id = R.id.tv_notify;
      TextView tvNotify = rootView.findViewById(id);
      if (tvNotify == null) {
        break missingId;
      }

      id = R.id.tv_pwdtips;
      TextView tvPwdtips = rootView.findViewById(id);
      if (tvPwdtips == null) {
        break missingId;
      }

      id = R.id.tv_save;
      TextView tvSave = rootView.findViewById(id);
      if (tvSave == null) {
        break missingId;
      }

      // Runs only when every lookup succeeded. The cast throws ClassCastException if the root is
      // not a LinearLayout.
      return new ActivityUpdateUsernameBinding((LinearLayout) rootView, clActionBar, editUsername,
          ivClearpwd, llClose, tvNotify, tvPwdtips, tvSave);
    }
    // Only a break reaches here. The numeric id is turned into its package:id/entry name for the
    // message of the exception below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
