/*
 * Holds typed references to the views of the activity_userinfo layout, rooted in a FrameLayout.
 * Callers either inflate the layout through inflate, which always ends in bind, or pass an already
 * inflated root straight to bind. bind looks up every required view by id and wraps the included
 * ll_choose view in a LayoutChoosePhotoBinding. It builds an instance only once all of them are
 * found, and otherwise throws naming the first id it could not resolve.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;
import com.galtator.pro.ui.RoundImageView;

public final class ActivityUserinfoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout clActionBar;

  @NonNull
  public final RoundImageView ivIcon;

  /**
   * A nested binding for an included layout rather than a raw view, so that layout's own views are
   * reached through this object.
   */
  @NonNull
  public final LayoutChoosePhotoBinding llChoose;

  @NonNull
  public final LinearLayout llClose;

  @NonNull
  public final LinearLayout llHead;

  @NonNull
  public final LinearLayout llPhone;

  @NonNull
  public final LinearLayout llUsername;

  @NonNull
  public final TextView tvMail;

  @NonNull
  public final TextView tvUsername;

  private ActivityUserinfoBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout clActionBar,
      @NonNull RoundImageView ivIcon, @NonNull LayoutChoosePhotoBinding llChoose,
      @NonNull LinearLayout llClose, @NonNull LinearLayout llHead, @NonNull LinearLayout llPhone,
      @NonNull LinearLayout llUsername, @NonNull TextView tvMail, @NonNull TextView tvUsername) {
    this.rootView = rootView;
    this.clActionBar = clActionBar;
    this.ivIcon = ivIcon;
    this.llChoose = llChoose;
    this.llClose = llClose;
    this.llHead = llHead;
    this.llPhone = llPhone;
    this.llUsername = llUsername;
    this.tvMail = tvMail;
    this.tvUsername = tvUsername;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserinfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserinfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, even when attachToParent is true. The parent is still passed
    // so the root gets layout parameters suited to it. Attaching is done by hand below, which
    // needs parent to be non-null whenever attachToParent is true, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_userinfo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserinfoBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, used in the error message below.
    int id;
    // Each lookup stores its id before calling findViewById, so a break leaves id holding the view
    // that was not found. Checks run in this order, so if ll_close and tv_mail were both absent
    // the message would name ll_close.
    missingId: {
      id = R.id.cl_action_bar;
      LinearLayout clActionBar = rootView.findViewById(id);
      if (clActionBar == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      RoundImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ll_choose;
      // Looked up as a plain View because it roots an included layout. The nested binding types it
      // before the next lookup runs.
      View llChoose = rootView.findViewById(id);
      if (llChoose == null) {
        break missingId;
      }
      LayoutChoosePhotoBinding binding_llChoose = LayoutChoosePhotoBinding.bind(llChoose);

      id = R.id.ll_close;
      LinearLayout llClose = rootView.findViewById(id);
      if (llClose == null) {
        break missingId;
      }

      id = R.id.ll_head;
      LinearLayout llHead = rootView.findViewById(id);
      if (llHead == null) {
        break missingId;
      }

      id = R.id.ll_phone;
      LinearLayout llPhone = rootView.findViewById(id);
      if (llPhone == null) {
        break missingId;
      }

      id = R.id.ll_username;
      LinearLayout llUsername = rootView.findViewById(id);
      if (llUsername == null) {
        break missingId;
      }

      id = R.id.tv_mail;
      TextView tvMail = rootView.findViewById(id);
      if (tvMail == null) {
        break missingId;
      }

      id = R.id.tv_username;
      TextView tvUsername = rootView.findViewById(id);
      if (tvUsername == null) {
        break missingId;
      }

      return new ActivityUserinfoBinding((FrameLayout) rootView, clActionBar, ivIcon,
          binding_llChoose, llClose, llHead, llPhone, llUsername, tvMail, tvUsername);
    }
    // Reached only through a break, so id is always assigned. getResourceName turns the numeric id
    // into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
