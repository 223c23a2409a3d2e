/*
 * Binds menu_add_item_layout, a ConstraintLayout with a RecyclerView list and a title TextView.
 * Inflation builds the tree detached, optionally adds it to the given parent, and passes it to
 * bind. bind checks rl_list first and tv_title second.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class MenuAddItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rlList;

  @NonNull
  public final TextView tvTitle;

  private MenuAddItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rlList, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.rlList = rlList;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuAddItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuAddItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When parent is null, as the one-argument overload passes, the root's layout_ attributes have
    // no parent from which to build layout parameters.
    View root = inflater.inflate(R.layout.menu_add_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuAddItemLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // Because the lookups run in this order, a layout lacking both views reports rl_list. The
    // tv_title error shows only once rl_list resolves.
    missingId: {
      id = R.id.rl_list;
      RecyclerView rlList = (RecyclerView) rootView.findViewById(id);
      if (rlList == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new MenuAddItemLayoutBinding((ConstraintLayout) rootView, rlList, tvTitle);
    }
    // getResourceName turns the numeric ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
