/*
 * Binds the layout_hint_double_click layout, whose ConstraintLayout root holds a single required
 * TextView. Both inflate overloads funnel into bind, which finds that TextView by ID. bind either
 * returns a populated binding or throws NullPointerException naming the missing ID.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class LayoutHintDoubleClickBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvDoNotShowTip;

  private LayoutHintDoubleClickBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvDoNotShowTip) {
    this.rootView = rootView;
    this.tvDoNotShowTip = tvDoNotShowTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHintDoubleClickBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHintDoubleClickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_hint_double_click, parent, false);
    // When attachToParent is true the parent must be non-null. The one-argument overload always
    // passes null and false, so it never reaches this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHintDoubleClickBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    missingId: {
      id = R.id.tv_do_not_show_tip;
      TextView tvDoNotShowTip = (TextView) rootView.findViewById(id);
      if (tvDoNotShowTip == null) {
        break missingId;
      }

      return new LayoutHintDoubleClickBinding((ConstraintLayout) rootView, tvDoNotShowTip);
    }
    // id still holds the last ID tried, so the message names the view that failed; here that can
    // only be tv_do_not_show_tip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
