/*
 * Inflates the item_running_vm layout and binds its ConstraintLayout root and two child views.
 * inflate passes the new root to bind, which finds the status image and the name text by id or
 * throws an exception naming the first id that is missing.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class ItemRunningVmBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clRunningVmItem;

  @NonNull
  public final AppCompatImageView ivVmStatus;

  @NonNull
  public final TextView tvVmName;

  private ItemRunningVmBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clRunningVmItem, @NonNull AppCompatImageView ivVmStatus,
      @NonNull TextView tvVmName) {
    this.rootView = rootView;
    this.clRunningVmItem = clRunningVmItem;
    this.ivVmStatus = ivVmStatus;
    this.tvVmName = tvVmName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRunningVmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRunningVmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_running_vm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRunningVmBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // No lookup is needed here, because this field is the root view itself, cast to
      // ConstraintLayout. It can never be missing, and it always refers to the same object as
      // rootView.
      ConstraintLayout clRunningVmItem = (ConstraintLayout) rootView;

      id = R.id.iv_vm_status;
      AppCompatImageView ivVmStatus = rootView.findViewById(id);
      if (ivVmStatus == null) {
        break missingId;
      }

      id = R.id.tv_vm_name;
      TextView tvVmName = rootView.findViewById(id);
      if (tvVmName == null) {
        break missingId;
      }

      // rootView is cast a second time for the private root field, so getRoot and clRunningVmItem
      // return the same instance.
      return new ItemRunningVmBinding((ConstraintLayout) rootView, clRunningVmItem, ivVmStatus,
          tvVmName);
    }
    // Only reached after a break, with id holding iv_vm_status or tv_vm_name, whichever was
    // checked first and not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
