/*
 * Binds the layout_sort_vm layout: an InterceptKetEventLayout root containing the RecyclerView
 * rv_sort_vm_list. inflate builds the view tree from the layout resource without attaching it,
 * optionally adds it to the parent, then hands it to bind. bind resolves the list by ID and wraps
 * both views in a holder with final fields.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galtator.commonuilibrary.InterceptKetEventLayout;
import com.galtator.pro.R;

public final class LayoutSortVmBinding implements ViewBinding {
  @NonNull
  private final InterceptKetEventLayout rootView;

  @NonNull
  public final RecyclerView rvSortVmList;

  private LayoutSortVmBinding(@NonNull InterceptKetEventLayout rootView,
      @NonNull RecyclerView rvSortVmList) {
    this.rootView = rootView;
    this.rvSortVmList = rvSortVmList;
  }

  @Override
  @NonNull
  public InterceptKetEventLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSortVmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSortVmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_sort_vm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSortVmBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    missingId: {
      id = R.id.rv_sort_vm_list;
      // findViewById searches the root and all of its descendants, so the list may sit at any
      // depth of the layout.
      RecyclerView rvSortVmList = (RecyclerView) rootView.findViewById(id);
      if (rvSortVmList == null) {
        break missingId;
      }

      // rootView is cast to InterceptKetEventLayout, so bind accepts only a view of that type; any
      // other root throws ClassCastException even if it contains the list.
      return new LayoutSortVmBinding((InterceptKetEventLayout) rootView, rvSortVmList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
