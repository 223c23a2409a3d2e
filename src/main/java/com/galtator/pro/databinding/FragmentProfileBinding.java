/*
 * Holds direct references to the views of the profile layout, so callers read fields instead of
 * repeating id lookups. Every instance comes from a static factory. inflate turns
 * R.layout.fragment_profile into a view tree and hands it to bind. bind looks up thirty child
 * views by id in a fixed order and, only when all are found, passes them with the root to the
 * private constructor. Once built, the object holds no other state: every field is final and set
 * once, so the binding stays tied to the one tree it was made from.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

/**
 * Because the constructor is private, every instance comes from bind, so no public field is ever
 * null and each one points into the same tree as getRoot.
 */
public final class FragmentProfileBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the very view passed to bind, cast to
   * NestedScrollView, so the layout's top element must be that type.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Each public field holds the view under the root that carries the matching id; its declared
   * type must fit that view, otherwise bind fails with a ClassCastException instead of reporting a
   * missing view.
   */
  @NonNull
  public final ConstraintLayout clActivePremium;

  @NonNull
  public final ConstraintLayout clBbs;

  @NonNull
  public final ConstraintLayout clPoints2Vip;

  @NonNull
  public final ConstraintLayout clProfileAboutUs;

  @NonNull
  public final ConstraintLayout clProfileCustomService;

  @NonNull
  public final ConstraintLayout clProfileFaq;

  @NonNull
  public final ConstraintLayout clProfileFeedback;

  @NonNull
  public final ConstraintLayout clProfileHelp;

  @NonNull
  public final ConstraintLayout clTryPremium;

  @NonNull
  public final CardView cvActivePremium;

  @NonNull
  public final CardView cvAvatarWrapper;

  @NonNull
  public final CardView cvTryPremium;

  @NonNull
  public final ImageView ivAboutUs;

  @NonNull
  public final ImageView ivBbs;

  @NonNull
  public final ImageView ivCustomService;

  @NonNull
  public final ImageView ivFaq;

  @NonNull
  public final ImageView ivFeedback;

  @NonNull
  public final ImageView ivGoActiveVipGift;

  @NonNull
  public final ImageView ivHelp;

  @NonNull
  public final ImageView ivPoints2Vip;

  @NonNull
  public final ImageView ivProfileAvatar;

  @NonNull
  public final ImageView ivProfilePremiumTag;

  @NonNull
  public final ImageView ivProfileSettings;

  @NonNull
  public final ImageView ivProfileTopBg;

  @NonNull
  public final ImageView ivTryPremiumRight;

  @NonNull
  public final ImageView ivVipIcon;

  @NonNull
  public final TextView tvGoActiveVipTitle;

  @NonNull
  public final TextView tvTryPremiumDes;

  @NonNull
  public final TextView tvTryPremiumTitle;

  @NonNull
  public final TextView tvUserName;

  /**
   * Parameters follow field order and bind passes its locals by position, so adding or reordering
   * a view means changing the field, the parameter and the call together; many arguments share a
   * type, so a swap would compile and silently wire the wrong view.
   */
  private FragmentProfileBinding(@NonNull NestedScrollView rootView,
      @NonNull ConstraintLayout clActivePremium, @NonNull ConstraintLayout clBbs,
      @NonNull ConstraintLayout clPoints2Vip, @NonNull ConstraintLayout clProfileAboutUs,
      @NonNull ConstraintLayout clProfileCustomService, @NonNull ConstraintLayout clProfileFaq,
      @NonNull ConstraintLayout clProfileFeedback, @NonNull ConstraintLayout clProfileHelp,
      @NonNull ConstraintLayout clTryPremium, @NonNull CardView cvActivePremium,
      @NonNull CardView cvAvatarWrapper, @NonNull CardView cvTryPremium, @NonNull ImageView ivAboutUs,
      @NonNull ImageView ivBbs, @NonNull ImageView ivCustomService, @NonNull ImageView ivFaq,
      @NonNull ImageView ivFeedback, @NonNull ImageView ivGoActiveVipGift,
      @NonNull ImageView ivHelp, @NonNull ImageView ivPoints2Vip,
      @NonNull ImageView ivProfileAvatar, @NonNull ImageView ivProfilePremiumTag,
      @NonNull ImageView ivProfileSettings, @NonNull ImageView ivProfileTopBg,
      @NonNull ImageView ivTryPremiumRight, @NonNull ImageView ivVipIcon,
      @NonNull TextView tvGoActiveVipTitle, @NonNull TextView tvTryPremiumDes,
      @NonNull TextView tvTryPremiumTitle, @NonNull TextView tvUserName) {
    // Only stores references; no view is inspected or altered, so building a binding has no effect
    // on the tree.
    this.rootView = rootView;
    this.clActivePremium = clActivePremium;
    this.clBbs = clBbs;
    this.clPoints2Vip = clPoints2Vip;
    this.clProfileAboutUs = clProfileAboutUs;
    this.clProfileCustomService = clProfileCustomService;
    this.clProfileFaq = clProfileFaq;
    this.clProfileFeedback = clProfileFeedback;
    this.clProfileHelp = clProfileHelp;
    this.clTryPremium = clTryPremium;
    this.cvActivePremium = cvActivePremium;
    this.cvAvatarWrapper = cvAvatarWrapper;
    this.cvTryPremium = cvTryPremium;
    this.ivAboutUs = ivAboutUs;
    this.ivBbs = ivBbs;
    this.ivCustomService = ivCustomService;
    this.ivFaq = ivFaq;
    this.ivFeedback = ivFeedback;
    this.ivGoActiveVipGift = ivGoActiveVipGift;
    this.ivHelp = ivHelp;
    this.ivPoints2Vip = ivPoints2Vip;
    this.ivProfileAvatar = ivProfileAvatar;
    this.ivProfilePremiumTag = ivProfilePremiumTag;
    this.ivProfileSettings = ivProfileSettings;
    this.ivProfileTopBg = ivProfileTopBg;
    this.ivTryPremiumRight = ivTryPremiumRight;
    this.ivVipIcon = ivVipIcon;
    this.tvGoActiveVipTitle = tvGoActiveVipTitle;
    this.tvTryPremiumDes = tvTryPremiumDes;
    this.tvTryPremiumTitle = tvTryPremiumTitle;
    this.tvUserName = tvUserName;
  }

  /**
   * Narrows the View return type of ViewBinding to NestedScrollView, so callers can use scroll
   * methods on the root without a cast.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Leaves the tree detached: with a null parent the root gets no layout params from a parent, and
   * the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false; the parent is still passed so the root's layout
    // attributes become layout params that fit that parent, and the view is added by hand below.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the add, so a missing view is reported when the root is already a child
    // of parent.
    return bind(root);
  }

  /**
   * Works on any already-built tree, not only one from inflate; rootView must be the layout's
   * root, because it is cast to NestedScrollView when the binding is built.
   */
  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; its id is then reported.
    int id;
    // The label and the String local further down share the name missingId without clashing, since
    // Java keeps labels in their own namespace.
    missingId: {
      // Lookups run in field order and stop at the first gap, so a tree lacking both cl_bbs and
      // tv_user_name reports only cl_bbs, and once that is fixed the next run reports
      // tv_user_name.
      id = R.id.cl_active_premium;
      // findViewById checks rootView itself before its descendants; if the id belongs to a view of
      // another type, the cast throws ClassCastException rather than reaching the null check.
      ConstraintLayout clActivePremium = (ConstraintLayout) rootView.findViewById(id);
      if (clActivePremium == null) {
        break missingId;
      }

      id = R.id.cl_bbs;
      ConstraintLayout clBbs = (ConstraintLayout) rootView.findViewById(id);
      if (clBbs == null) {
        break missingId;
      }

      id = R.id.cl_points_2_vip;
      ConstraintLayout clPoints2Vip = (ConstraintLayout) rootView.findViewById(id);
      if (clPoints2Vip == null) {
        break missingId;
      }

      id = R.id.cl_profile_about_us;
      ConstraintLayout clProfileAboutUs = (ConstraintLayout) rootView.findViewById(id);
      if (clProfileAboutUs == null) {
        break missingId;
      }

      id = R.id.cl_profile_custom_service;
      ConstraintLayout clProfileCustomService = (ConstraintLayout) rootView.findViewById(id);
      if (clProfileCustomService == null) {
        break missingId;
      }

      id = R.id.cl_profile_faq;
      ConstraintLayout clProfileFaq = (ConstraintLayout) rootView.findViewById(id);
      if (clProfileFaq == null) {
        break missingId;
      }

      id = R.id.cl_profile_feedback;
      ConstraintLayout clProfileFeedback = (ConstraintLayout) rootView.findViewById(id);
      if (clProfileFeedback == null) {
        break missingId;
      }

      id = R.id.cl_profile_help;
      ConstraintLayout clProfileHelp = (ConstraintLayout) rootView.findViewById(id);
      if (clProfileHelp == null) {
        break missingId;
      }

      id = R.id.cl_try_premium;
      ConstraintLayout clTryPremium = (ConstraintLayout) rootView.findViewById(id);
      if (clTryPremium == null) {
        break missingId;
      }

      id = R.id.cv_active_premium;
      CardView cvActivePremium = (CardView) rootView.findViewById(id);
      if (cvActivePremium == null) {
        break missingId;
      }

      id = R.id.cv_avatar_wrapper;
      CardView cvAvatarWrapper = (CardView) rootView.findViewById(id);
      if (cvAvatarWrapper == null) {
        break missingId;
      }

      id = R.id.cv_try_premium;
      CardView cvTryPremium = (CardView) rootView.findViewById(id);
      if (cvTryPremium == null) {
        break missingId;
      }

      id = R.id.iv_about_us;
      ImageView ivAboutUs = (ImageView) rootView.findViewById(id);
      if (ivAboutUs == null) {
        break missingId;
      }

      id = R.id.iv_bbs;
      ImageView ivBbs = (ImageView) rootView.findViewById(id);
      if (ivBbs == null) {
        break missingId;
      }

      id = R.id.iv_custom_service;
      ImageView ivCustomService = (ImageView) rootView.findViewById(id);
      if (ivCustomService == null) {
        break missingId;
      }

      id = R.id.iv_faq;
      ImageView ivFaq = (ImageView) rootView.findViewById(id);
      if (ivFaq == null) {
        break missingId;
      }

      id = R.id.iv_feedback;
      ImageView ivFeedback = (ImageView) rootView.findViewById(id);
      if (ivFeedback == null) {
        break missingId;
      }

      id = R.id.iv_go_active_vip_gift;
      ImageView ivGoActiveVipGift = (ImageView) rootView.findViewById(id);
      if (ivGoActiveVipGift == null) {
        break missingId;
      }

      id = R.id.iv_help;
      ImageView ivHelp = (ImageView) rootView.findViewById(id);
      if (ivHelp == null) {
        break missingId;
      }

      id = R.id.iv_points_2_vip;
      ImageView ivPoints2Vip = (ImageView) rootView.findViewById(id);
      if (ivPoints2Vip == null) {
        break missingId;
      }

      id = R.id.iv_profile_avatar;
      ImageView ivProfileAvatar = (ImageView) rootView.findViewById(id);
      if (ivProfileAvatar == null) {
        break missingId;
      }

      id = R.id.iv_profile_premium_tag;
      ImageView ivProfilePremiumTag = (ImageView) rootView.findViewById(id);
      if (ivProfilePremiumTag == null) {
        break missingId;
      }

      id = R.id.iv_profile_settings;
      ImageView ivProfileSettings = (ImageView) rootView.findViewById(id);
      if (ivProfileSettings == null) {
        break missingId;
      }

      id = R.id.iv_profile_top_bg;
      ImageView ivProfileTopBg = (ImageView) rootView.findViewById(id);
      if (ivProfileTopBg == null) {
        break missingId;
      }

      id = R.id.iv_try_premium_right;
      ImageView ivTryPremiumRight = (ImageView) rootView.findViewById(id);
      if (ivTryPremiumRight == null) {
        break missingId;
      }

      id = R.id.iv_vip_icon;
      ImageView ivVipIcon = (ImageView) rootView.findViewById(id);
      if (ivVipIcon == null) {
        break missingId;
      }

      id = R.id.tv_go_active_vip_title;
      TextView tvGoActiveVipTitle = (TextView) rootView.findViewById(id);
      if (tvGoActiveVipTitle == null) {
        break missingId;
      }

      id = R.id.tv_try_premium_des;
      TextView tvTryPremiumDes = (TextView) rootView.findViewById(id);
      if (tvTryPremiumDes == null) {
        break missingId;
      }

      id = R.id.tv_try_premium_title;
      TextView tvTryPremiumTitle = (TextView) rootView.findViewById(id);
      if (tvTryPremiumTitle == null) {
        break missingId;
      }

      // Last required view; reaching the return below means all thirty lookups succeeded.
      id = R.id.tv_user_name;
      TextView tvUserName = (TextView) rootView.findViewById(id);
      if (tvUserName == null) {
        break missingId;
      }

      // The root is cast only here, after every child check, so a root of the wrong type passes
      // all id lookups and then fails with ClassCastException.
      return new FragmentProfileBinding((NestedScrollView) rootView, clActivePremium, clBbs,
          clPoints2Vip, clProfileAboutUs, clProfileCustomService, clProfileFaq, clProfileFeedback,
          clProfileHelp, clTryPremium, cvActivePremium, cvAvatarWrapper, cvTryPremium, ivAboutUs,
          ivBbs, ivCustomService, ivFaq, ivFeedback, ivGoActiveVipGift, ivHelp, ivPoints2Vip,
          ivProfileAvatar, ivProfilePremiumTag, ivProfileSettings, ivProfileTopBg,
          ivTryPremiumRight, ivVipIcon, tvGoActiveVipTitle, tvTryPremiumDes, tvTryPremiumTitle,
          tvUserName);
    }
    // Reached only through a break; getResourceName turns the integer id into its
    // package:type/entry name, so a missing cl_bbs is reported as a name ending in id/cl_bbs
    // rather than as a number.
    String missingId = rootView.getResources().getResourceName(id);
    // No partially built binding is ever returned; a caller gets either a binding with every field
    // set or this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
