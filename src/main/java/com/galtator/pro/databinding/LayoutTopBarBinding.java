/*
 * Binds layout_top_bar, a LinearLayout bar holding a close container and a title TextView. bind
 * resolves ll_close and then tv_title by ID and throws on the first one missing. The inflate
 * overloads create the tree and delegate to bind.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class LayoutTopBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Always the same object as rootView, since bind assigns it from the root instead of looking it
   * up.
   */
  @NonNull
  public final LinearLayout clActionBar;

  @NonNull
  public final LinearLayout llClose;

  @NonNull
  public final TextView tvTitle;

  private LayoutTopBarBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout clActionBar,
      @NonNull LinearLayout llClose, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clActionBar = clActionBar;
    this.llClose = llClose;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTopBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTopBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_top_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTopBarBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    missingId: {
      // There is no findViewById or null check here because the root itself is this view. id is
      // not yet set at this point, so only ll_close or tv_title can be reported missing.
      LinearLayout clActionBar = (LinearLayout) rootView;

      id = R.id.ll_close;
      LinearLayout llClose = (LinearLayout) rootView.findViewById(id);
      if (llClose == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView and clActionBar arrive here as the same reference, cast twice.
      return new LayoutTopBarBinding((LinearLayout) rootView, clActionBar, llClose, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
