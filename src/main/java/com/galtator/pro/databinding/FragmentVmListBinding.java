/*
 * Binds the VM list layout: inflate builds R.layout.fragment_vm_list, and bind resolves eleven
 * child views by id plus one view taken from the root itself. bind then passes all twelve, with
 * the root, to the private constructor. Lookup order follows the fields and stops at the first
 * missing id, which becomes the exception message. All fields are final and no other state is
 * kept.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.galtator.pro.R;

public final class FragmentVmListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCheckUpdateDetail;

  @NonNull
  public final ConstraintLayout clUpdateHintRoot;

  /**
   * Refers to the same object as rootView and getRoot(), not to a separate child; bind takes it
   * from the root instead of searching for it.
   */
  @NonNull
  public final ConstraintLayout clVmListRoot;

  @NonNull
  public final FrameLayout flAddVm;

  @NonNull
  public final ImageView ivSwitchVmListSortMode;

  @NonNull
  public final ImageView ivVmListAdd;

  /**
   * Declared as AppCompatImageView rather than ImageView, so the element with this id must be that
   * class or a subclass for the cast in bind to succeed.
   */
  @NonNull
  public final AppCompatImageView ivVmMenuSwitcher;

  @NonNull
  public final LinearLayout llIndicator;

  @NonNull
  public final RecyclerView rvVmList;

  @NonNull
  public final ConstraintLayout tbTop;

  @NonNull
  public final TextView tvVmUpdateHint;

  @NonNull
  public final ViewPager vp;

  /**
   * The root and clVmListRoot arrive as two arguments holding the same view; both come from the
   * one rootView passed to bind.
   */
  private FragmentVmListBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCheckUpdateDetail, @NonNull ConstraintLayout clUpdateHintRoot,
      @NonNull ConstraintLayout clVmListRoot, @NonNull FrameLayout flAddVm,
      @NonNull ImageView ivSwitchVmListSortMode, @NonNull ImageView ivVmListAdd,
      @NonNull AppCompatImageView ivVmMenuSwitcher, @NonNull LinearLayout llIndicator,
      @NonNull RecyclerView rvVmList, @NonNull ConstraintLayout tbTop,
      @NonNull TextView tvVmUpdateHint, @NonNull ViewPager vp) {
    this.rootView = rootView;
    this.btnCheckUpdateDetail = btnCheckUpdateDetail;
    this.clUpdateHintRoot = clUpdateHintRoot;
    this.clVmListRoot = clVmListRoot;
    this.flAddVm = flAddVm;
    this.ivSwitchVmListSortMode = ivSwitchVmListSortMode;
    this.ivVmListAdd = ivVmListAdd;
    this.ivVmMenuSwitcher = ivVmMenuSwitcher;
    this.llIndicator = llIndicator;
    this.rvVmList = rvVmList;
    this.tbTop = tbTop;
    this.tvVmUpdateHint = tvVmUpdateHint;
    this.vp = vp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVmListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVmListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, with the parent used only for layout params; when attachToParent is true
    // the root is added to the parent, which then must not be null.
    View root = inflater.inflate(R.layout.fragment_vm_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVmListBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; its id is then reported.
    int id;
    missingId: {
      id = R.id.btn_check_update_detail;
      Button btnCheckUpdateDetail = (Button) rootView.findViewById(id);
      if (btnCheckUpdateDetail == null) {
        break missingId;
      }

      id = R.id.cl_update_hint_root;
      ConstraintLayout clUpdateHintRoot = (ConstraintLayout) rootView.findViewById(id);
      if (clUpdateHintRoot == null) {
        break missingId;
      }

      // No lookup and no null check: the root is used directly, so this entry can never trigger
      // the missing-view exception, though a root that is not a ConstraintLayout fails right here
      // with ClassCastException. id still holds cl_update_hint_root at this point, but nothing
      // breaks before it is reassigned.
      ConstraintLayout clVmListRoot = (ConstraintLayout) rootView;

      id = R.id.fl_add_vm;
      FrameLayout flAddVm = (FrameLayout) rootView.findViewById(id);
      if (flAddVm == null) {
        break missingId;
      }

      id = R.id.iv_switch_vm_list_sort_mode;
      ImageView ivSwitchVmListSortMode = (ImageView) rootView.findViewById(id);
      if (ivSwitchVmListSortMode == null) {
        break missingId;
      }

      id = R.id.iv_vm_list_add;
      ImageView ivVmListAdd = (ImageView) rootView.findViewById(id);
      if (ivVmListAdd == null) {
        break missingId;
      }

      id = R.id.iv_vm_menu_switcher;
      AppCompatImageView ivVmMenuSwitcher = (AppCompatImageView) rootView.findViewById(id);
      if (ivVmMenuSwitcher == null) {
        break missingId;
      }

      id = R.id.ll_indicator;
      LinearLayout llIndicator = (LinearLayout) rootView.findViewById(id);
      if (llIndicator == null) {
        break missingId;
      }

      id = R.id.rv_vm_list;
      RecyclerView rvVmList = (RecyclerView) rootView.findViewById(id);
      if (rvVmList == null) {
        break missingId;
      }

      id = R.id.tb_top;
      ConstraintLayout tbTop = (ConstraintLayout) rootView.findViewById(id);
      if (tbTop == null) {
        break missingId;
      }

      id = R.id.tv_vm_update_hint;
      TextView tvVmUpdateHint = (TextView) rootView.findViewById(id);
      if (tvVmUpdateHint == null) {
        break missingId;
      }

      // vp is the last lookup; a missing ViewPager is reported as a name ending in id/vp.
      id = R.id.vp;
      ViewPager vp = (ViewPager) rootView.findViewById(id);
      if (vp == null) {
        break missingId;
      }

      // The ConstraintLayout cast on rootView repeats the one already done for clVmListRoot, so a
      // root of another type has failed earlier, before fl_add_vm was searched.
      return new FragmentVmListBinding((ConstraintLayout) rootView, btnCheckUpdateDetail,
          clUpdateHintRoot, clVmListRoot, flAddVm, ivSwitchVmListSortMode, ivVmListAdd,
          ivVmMenuSwitcher, llIndicator, rvVmList, tbTop, tvVmUpdateHint, vp);
    }
    // Only reached through a break, so id always names one of the eleven searched views, never the
    // root.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
