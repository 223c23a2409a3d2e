/*
 * Binds menu_exist_layout, a ConstraintLayout root with one required RecyclerView. Both inflate
 * overloads end in bind. bind can also take a root inflated elsewhere, provided it is a
 * ConstraintLayout containing rl_list.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class MenuExistLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Set once in the constructor and never null, since bind throws before construction when the
   * list is absent.
   */
  @NonNull
  public final RecyclerView rlList;

  private MenuExistLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rlList) {
    this.rootView = rootView;
    this.rlList = rlList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuExistLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuExistLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.menu_exist_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuExistLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    missingId: {
      id = R.id.rl_list;
      // The cast is checked only at run time. A view with this ID that is not a RecyclerView
      // throws ClassCastException rather than the missing-view error.
      RecyclerView rlList = (RecyclerView) rootView.findViewById(id);
      if (rlList == null) {
        break missingId;
      }

      return new MenuExistLayoutBinding((ConstraintLayout) rootView, rlList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
