/*
 * Binds popip_window_vm_menu, a LinearLayout root with an update row, a red dot image, two
 * TextViews and an outside view. The inflate overloads build the tree detached from the parent,
 * optionally add it, and call bind. bind resolves five IDs in a fixed order and constructs the
 * binding only when all are found. Otherwise it throws NullPointerException with the name of the
 * first missing one.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class PopipWindowVmMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up by cl_vm_list_menu_check_all_vm_update; the cast in bind requires a
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout clVmListMenuCheckAllVmUpdate;

  @NonNull
  public final AppCompatImageView ivVmListUpdateRedDot;

  @NonNull
  public final TextView tvCheck;

  @NonNull
  public final TextView tvVmListMenuCloseAllVm;

  /**
   * Typed as plain View, so bind accepts any widget carrying v_outside without a cast.
   */
  @NonNull
  public final View vOutside;

  private PopipWindowVmMenuBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clVmListMenuCheckAllVmUpdate,
      @NonNull AppCompatImageView ivVmListUpdateRedDot, @NonNull TextView tvCheck,
      @NonNull TextView tvVmListMenuCloseAllVm, @NonNull View vOutside) {
    this.rootView = rootView;
    this.clVmListMenuCheckAllVmUpdate = clVmListMenuCheckAllVmUpdate;
    this.ivVmListUpdateRedDot = ivVmListUpdateRedDot;
    this.tvCheck = tvCheck;
    this.tvVmListMenuCloseAllVm = tvVmListMenuCloseAllVm;
    this.vOutside = vOutside;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopipWindowVmMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopipWindowVmMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popip_window_vm_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopipWindowVmMenuBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // The lookups run cl_vm_list_menu_check_all_vm_update, iv_vm_list_update_red_dot, tv_check,
    // tv_vm_list_menu_close_all_vm, then v_outside. If the first and fourth are both absent, only
    // the first is reported.
    missingId: {
      id = R.id.cl_vm_list_menu_check_all_vm_update;
      ConstraintLayout clVmListMenuCheckAllVmUpdate = (ConstraintLayout) rootView.findViewById(id);
      if (clVmListMenuCheckAllVmUpdate == null) {
        break missingId;
      }

      id = R.id.iv_vm_list_update_red_dot;
      // The view under this ID must inflate as an AppCompatImageView, or this cast throws
      // ClassCastException.
      AppCompatImageView ivVmListUpdateRedDot = (AppCompatImageView) rootView.findViewById(id);
      if (ivVmListUpdateRedDot == null) {
        break missingId;
      }

      id = R.id.tv_check;
      TextView tvCheck = (TextView) rootView.findViewById(id);
      if (tvCheck == null) {
        break missingId;
      }

      id = R.id.tv_vm_list_menu_close_all_vm;
      TextView tvVmListMenuCloseAllVm = (TextView) rootView.findViewById(id);
      if (tvVmListMenuCloseAllVm == null) {
        break missingId;
      }

      id = R.id.v_outside;
      View vOutside = rootView.findViewById(id);
      if (vOutside == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order. Swapping the two TextViews would
      // still compile but would bind each to the wrong field.
      return new PopipWindowVmMenuBinding((LinearLayout) rootView, clVmListMenuCheckAllVmUpdate,
          ivVmListUpdateRedDot, tvCheck, tvVmListMenuCloseAllVm, vOutside);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
