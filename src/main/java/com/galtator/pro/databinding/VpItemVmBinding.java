/*
 * Binds the vp_item_vm layout: twenty child views, among them a SurfaceView, card views, menu
 * containers and image and text views, become public final fields of one object whose root is a
 * RelativeLayout. The inflate overloads create the tree and delegate to bind, which is also the
 * entry point for a view inflated elsewhere. bind resolves every id before calling the private
 * constructor, so an instance either holds all twenty non-null views or is never built. Nothing
 * here changes after construction.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class VpItemVmBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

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

  /**
   * Looked up like every other child; this class only stores the reference and does nothing with
   * the surface itself.
   */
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

  /**
   * Private so that bind is the only path to an instance, which guarantees every argument passed
   * the null checks; the parameter order must match the call at the end of bind.
   */
  private VpItemVmBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout clVmInfoRoot, @NonNull CardView cvSfvMainHolder,
      @NonNull CardView cvVmRoot, @NonNull FrameLayout flMenuAfterClick, @NonNull ImageView ivBlur,
      @NonNull AppCompatImageView ivSettings, @NonNull AppCompatImageView ivSingleVmEnter,
      @NonNull AppCompatImageView ivSingleVmSettings,
      @NonNull AppCompatImageView ivSingleVmShutDown, @NonNull ImageView ivVmAction,
      @NonNull ImageView ivVmBg, @NonNull LinearLayout llMenuEnter,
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
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form for when no parent is known: the view comes back detached and without layout
   * params derived from a parent.
   */
  @NonNull
  public static VpItemVmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VpItemVmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; passing the parent still lets the inflater generate
    // layout params from it. Attaching separately means bind receives the inflated root itself
    // rather than the parent, which inflate would return if it attached.
    View root = inflater.inflate(R.layout.vp_item_vm, parent, false);
    // Requires a non-null parent when true, otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VpItemVmBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out and is reported.
    int id;
    // id is assigned before each lookup so that, on breaking out, it still holds the id that
    // failed. For example, if cl_vm_info_root through iv_vm_bg are found but ll_menu_enter is not,
    // the block exits with id equal to R.id.ll_menu_enter and the later lookups are skipped.
    missingId: {
      id = R.id.cl_vm_info_root;
      ConstraintLayout clVmInfoRoot = rootView.findViewById(id);
      if (clVmInfoRoot == null) {
        break missingId;
      }

      id = R.id.cv_sfv_main_holder;
      CardView cvSfvMainHolder = rootView.findViewById(id);
      if (cvSfvMainHolder == null) {
        break missingId;
      }

      id = R.id.cv_vm_root;
      CardView cvVmRoot = rootView.findViewById(id);
      if (cvVmRoot == null) {
        break missingId;
      }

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

      // findViewById searches the root and all its descendants, so a view nested inside a card is
      // found as long as its id is present somewhere in the tree; with duplicate ids the first
      // match found is taken.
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

      // Reached only when all twenty lookups succeeded; the cast requires the layout root to be a
      // RelativeLayout and throws ClassCastException otherwise.
      return new VpItemVmBinding((RelativeLayout) rootView, clVmInfoRoot, cvSfvMainHolder, cvVmRoot,
          flMenuAfterClick, ivBlur, ivSettings, ivSingleVmEnter, ivSingleVmSettings,
          ivSingleVmShutDown, ivVmAction, ivVmBg, llMenuEnter, llMenuSettings, llMenuShutDown,
          sfvMain, tvSingleEnter, tvSingleVmSettings, tvSingleVmShutDown, tvVmName);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // names the missing view in readable form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
