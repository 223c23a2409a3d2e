/*
 * Wraps the windowlayout_x layout, whose root is an InterceptBackLayout and which has no child
 * views bound by id, so bind needs no lookups.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;
import com.galtator.pro.window.InterceptBackLayout;

public final class WindowlayoutXBinding implements ViewBinding {
  @NonNull
  private final InterceptBackLayout rootView;

  private WindowlayoutXBinding(@NonNull InterceptBackLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public InterceptBackLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WindowlayoutXBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WindowlayoutXBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.windowlayout_x, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WindowlayoutXBinding bind(@NonNull View rootView) {
    // With no child lookups, this explicit check is the only guard before the cast; a null root
    // fails here with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any non-null view that is not an InterceptBackLayout throws ClassCastException.
    return new WindowlayoutXBinding((InterceptBackLayout) rootView);
  }
}
