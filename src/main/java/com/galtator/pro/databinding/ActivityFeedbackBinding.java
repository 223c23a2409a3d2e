/*
 * Holds typed references to the nine child views of the activity_feedback layout, whose root is a
 * LinearLayout. inflate creates the layout and hands its root to bind. bind looks up each child by
 * ID and either returns a complete instance or throws an exception naming the first missing ID.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;
import com.galtator.pro.ui.RoundCornerImageView;

public final class ActivityFeedbackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout clActionBar;

  @NonNull
  public final EditText editContact;

  @NonNull
  public final EditText editProblem;

  @NonNull
  public final FrameLayout flImg;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivDelete;

  /**
   * ivImg is typed as RoundCornerImageView, so the lookup in bind requires that class under
   * iv_img.
   */
  @NonNull
  public final RoundCornerImageView ivImg;

  @NonNull
  public final TextView tvSubmit;

  private ActivityFeedbackBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout clActionBar, @NonNull EditText editContact,
      @NonNull EditText editProblem, @NonNull FrameLayout flImg, @NonNull ImageView ivAdd,
      @NonNull ImageView ivBack, @NonNull ImageView ivDelete, @NonNull RoundCornerImageView ivImg,
      @NonNull TextView tvSubmit) {
    this.rootView = rootView;
    this.clActionBar = clActionBar;
    this.editContact = editContact;
    this.editProblem = editProblem;
    this.flImg = flImg;
    this.ivAdd = ivAdd;
    this.ivBack = ivBack;
    this.ivDelete = ivDelete;
    this.ivImg = ivImg;
    this.tvSubmit = tvSubmit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout that bind cast from its argument.
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root. The parent only supplies
    // layout params, and attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_feedback, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Lookups stop at the first null. For example, if iv_delete is absent, id holds R.id.iv_delete
    // and the later iv_img and tv_submit lookups never run.
    missingId: {
      id = R.id.cl_action_bar;
      LinearLayout clActionBar = rootView.findViewById(id);
      if (clActionBar == null) {
        break missingId;
      }

      id = R.id.edit_contact;
      EditText editContact = rootView.findViewById(id);
      if (editContact == null) {
        break missingId;
      }

      id = R.id.edit_problem;
      EditText editProblem = rootView.findViewById(id);
      if (editProblem == null) {
        break missingId;
      }

      id = R.id.fl_img;
      FrameLayout flImg = rootView.findViewById(id);
      if (flImg == null) {
        break missingId;
      }

      id = R.id.iv_add;
      ImageView ivAdd = rootView.findViewById(id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = rootView.findViewById(id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_img;
      RoundCornerImageView ivImg = rootView.findViewById(id);
      if (ivImg == null) {
        break missingId;
      }

      id = R.id.tv_submit;
      TextView tvSubmit = rootView.findViewById(id);
      if (tvSubmit == null) {
        break missingId;
      }

      // The cast happens only after all nine lookups succeed; a root that is not a LinearLayout
      // throws ClassCastException here.
      return new ActivityFeedbackBinding((LinearLayout) rootView, clActionBar, editContact,
          editProblem, flImg, ivAdd, ivBack, ivDelete, ivImg, tvSubmit);
    }
    // Resolves the last assigned id into its resource name, so the exception names the absent view
    // instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
