/*
 * Binds the item_vm layout, whose root is a CardView, to nineteen typed view fields. They are an
 * info container, a card around a SurfaceView, blur and background images, an action image, three
 * menu rows with their icons and labels, a settings icon and a name label. inflate always inflates
 * with attaching off and then hands the root to bind. bind resolves every child by ID in a fixed
 * order and builds the binding only when all are found, so callers never see a half-filled
 * binding. getRoot and cvVmRoot return the same CardView.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

/**
 * Instances come only from bind, because the constructor is private, so holding one means every
 * field below is set.
 */
public final class ItemVmBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout clVmInfoRoot;

  @NonNull
  public final CardView cvSfvMainHolder;

  @NonNull
  public final CardView cvVmRoot;

  @NonNull
  public final FrameLayout flMenuAfterClick;

  @NonNull
  public final ImageView ivBlur;

  @NonNull
  public final AppCompatImageView ivSettings;

  @NonNull
  public final AppCompatImageView ivSingleVmEnter;

  @NonNull
  public final AppCompatImageView ivSingleVmSettings;

  @NonNull
  public final AppCompatImageView ivSingleVmShutDown;

  @NonNull
  public final ImageView ivVmAction;

  @NonNull
  public final ImageView ivVmBg;

  @NonNull
  public final LinearLayout llMenuEnter;

  @NonNull
  public final LinearLayout llMenuSettings;

  @NonNull
  public final LinearLayout llMenuShutDown;

  @NonNull
  public final SurfaceView sfvMain;

  @NonNull
  public final TextView tvSingleEnter;

  @NonNull
  public final TextView tvSingleVmSettings;

  @NonNull
  public final TextView tvSingleVmShutDown;

  @NonNull
  public final TextView tvVmName;

  private ItemVmBinding(@NonNull CardView rootView, @NonNull ConstraintLayout clVmInfoRoot,
      @NonNull CardView cvSfvMainHolder, @NonNull CardView cvVmRoot,
      @NonNull FrameLayout flMenuAfterClick, @NonNull ImageView ivBlur,
      @NonNull AppCompatImageView ivSettings, @NonNull AppCompatImageView ivSingleVmEnter,
      @NonNull AppCompatImageView ivSingleVmSettings, @NonNull AppCompatImageView ivSingleVmShutDown,
      @NonNull ImageView ivVmAction, @NonNull ImageView ivVmBg, @NonNull LinearLayout llMenuEnter,
      @NonNull LinearLayout llMenuSettings, @NonNull LinearLayout llMenuShutDown,
      @NonNull SurfaceView sfvMain, @NonNull TextView tvSingleEnter,
      @NonNull TextView tvSingleVmSettings, @NonNull TextView tvSingleVmShutDown,
      @NonNull TextView tvVmName) {
    this.rootView = rootView;
    this.clVmInfoRoot = clVmInfoRoot;
    this.cvSfvMainHolder = cvSfvMainHolder;
    this.cvVmRoot = cvVmRoot;
    this.flMenuAfterClick = flMenuAfterClick;
    this.ivBlur = ivBlur;
    this.ivSettings = ivSettings;
    this.ivSingleVmEnter = ivSingleVmEnter;
    this.ivSingleVmSettings = ivSingleVmSettings;
    this.ivSingleVmShutDown = ivSingleVmShutDown;
    this.ivVmAction = ivVmAction;
    this.ivVmBg = ivVmBg;
    this.llMenuEnter = llMenuEnter;
    this.llMenuSettings = llMenuSettings;
    this.llMenuShutDown = llMenuShutDown;
    this.sfvMain = sfvMain;
    this.tvSingleEnter = tvSingleEnter;
    this.tvSingleVmSettings = tvSingleVmSettings;
    this.tvSingleVmShutDown = tvSingleVmShutDown;
    this.tvVmName = tvVmName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVmBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent, so the root gets no layout parameters from a
    // container and stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is never handed to the inflater. A non-null parent only lends its layout
    // parameters here, and attaching, if asked for, happens in the separate addView call below.
    View root = inflater.inflate(R.layout.item_vm, parent, false);
    if (attachToParent) {
      // Reaching here with a null parent throws NullPointerException, so callers who ask to attach
      // must supply the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVmBinding bind(@NonNull View rootView) {
    // The first view that is missing breaks out with its ID for the error message.
    int id;
    // Each step stores the ID it is about to look up before calling findViewById. When a lookup
    // returns null, the break leaves the block with id still naming that view, and the code after
    // the block turns it into a resource name for the exception message.
    missingId: {
      id = R.id.cl_vm_info_root;
      // findViewById is generic, so this assignment casts the found view; a view with this ID but
      // of another class fails with ClassCastException, not the missing-ID error.
      ConstraintLayout clVmInfoRoot = rootView.findViewById(id);
      if (clVmInfoRoot == null) {
        break missingId;
      }

      id = R.id.cv_sfv_main_holder;
      CardView cvSfvMainHolder = rootView.findViewById(id);
      if (cvSfvMainHolder == null) {
        break missingId;
      }

      // cvVmRoot is not searched for: it is the root itself. This cast therefore also checks the
      // root's type and throws ClassCastException if the layout's root is not a CardView.
      CardView cvVmRoot = (CardView) rootView;

      id = R.id.fl_menu_after_click;
      FrameLayout flMenuAfterClick = rootView.findViewById(id);
      if (flMenuAfterClick == null) {
        break missingId;
      }

      id = R.id.iv_blur;
      ImageView ivBlur = rootView.findViewById(id);
      if (ivBlur == null) {
        break missingId;
      }

      id = R.id.iv_settings;
      AppCompatImageView ivSettings = rootView.findViewById(id);
      if (ivSettings == null) {
        break missingId;
      }

      id = R.id.iv_single_vm_enter;
      AppCompatImageView ivSingleVmEnter = rootView.findViewById(id);
      if (ivSingleVmEnter == null) {
        break missingId;
      }

      id = R.id.iv_single_vm_settings;
      AppCompatImageView ivSingleVmSettings = rootView.findViewById(id);
      if (ivSingleVmSettings == null) {
        break missingId;
      }

      id = R.id.iv_single_vm_shut_down;
      AppCompatImageView ivSingleVmShutDown = rootView.findViewById(id);
      if (ivSingleVmShutDown == null) {
        break missingId;
      }

      id = R.id.iv_vm_action;
      ImageView ivVmAction = rootView.findViewById(id);
      if (ivVmAction == null) {
        break missingId;
      }

      id = R.id.iv_vm_bg;
      ImageView ivVmBg = rootView.findViewById(id);
      if (ivVmBg == null) {
        break missingId;
      }

      id = R.id.ll_menu_enter;
      LinearLayout llMenuEnter = rootView.findViewById(id);
      if (llMenuEnter == null) {
        break missingId;
      }

      id = R.id.ll_menu_settings;
      LinearLayout llMenuSettings = rootView.findViewById(id);
      if (llMenuSettings == null) {
        break missingId;
      }

      id = R.id.ll_menu_shut_down;
      LinearLayout llMenuShutDown = rootView.findViewById(id);
      if (llMenuShutDown == null) {
        break missingId;
      }

      id = R.id.sfv_main;
      SurfaceView sfvMain = rootView.findViewById(id);
      if (sfvMain == null) {
        break missingId;
      }

      id = R.id.tv_single_enter;
      TextView tvSingleEnter = rootView.findViewById(id);
      if (tvSingleEnter == null) {
        break missingId;
      }

      id = R.id.tv_single_vm_settings;
      TextView tvSingleVmSettings = rootView.findViewById(id);
      if (tvSingleVmSettings == null) {
        break missingId;
      }

      id = R.id.tv_single_vm_shut_down;
      TextView tvSingleVmShutDown = rootView.findViewById(id);
      if (tvSingleVmShutDown == null) {
        break missingId;
      }

      id = R.id.tv_vm_name;
      TextView tvVmName = rootView.findViewById(id);
      if (tvVmName == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root is passed twice, once as rootView for
      // getRoot and once as the already cast cvVmRoot.
      return new ItemVmBinding((CardView) rootView, clVmInfoRoot, cvSfvMainHolder, cvVmRoot,
          flMenuAfterClick, ivBlur, ivSettings, ivSingleVmEnter, ivSingleVmSettings,
          ivSingleVmShutDown, ivVmAction, ivVmBg, llMenuEnter, llMenuSettings, llMenuShutDown,
          sfvMain, tvSingleEnter, tvSingleVmSettings, tvSingleVmShutDown, tvVmName);
    }
    // Reached only through a break. For example, if both iv_blur and tv_vm_name are absent, the
    // lookup order stops at iv_blur, so only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
