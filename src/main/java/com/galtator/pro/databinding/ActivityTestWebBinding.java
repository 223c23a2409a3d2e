/*
 * Wraps the view tree of R.layout.activity_test_web and exposes a WebView, a RelativeLayout top
 * bar and a LinearLayout as typed fields under a RelativeLayout root. inflate builds the tree and
 * passes it to bind. bind checks three IDs in order and either throws naming the first missing one
 * or returns the holder.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class ActivityTestWebBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed LinearLayout, so the view with ID rl_data_view must be one. Otherwise the assignment
   * from findViewById in bind fails with ClassCastException.
   */
  @NonNull
  public final LinearLayout rlDataView;

  @NonNull
  public final RelativeLayout topBar;

  @NonNull
  public final WebView wb;

  private ActivityTestWebBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout rlDataView, @NonNull RelativeLayout topBar, @NonNull WebView wb) {
    this.rootView = rootView;
    this.rlDataView = rlDataView;
    this.topBar = topBar;
    this.wb = wb;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTestWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent requires a non-null parent, because the root is added with addView after
   * inflation.
   */
  @NonNull
  public static ActivityTestWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_test_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestWebBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.rl_data_view;
      LinearLayout rlDataView = rootView.findViewById(id);
      if (rlDataView == null) {
        break missingId;
      }

      id = R.id.top_bar;
      RelativeLayout topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      // The WebView is only found and stored here; this class does not configure it or load
      // anything into it.
      id = R.id.wb;
      WebView wb = rootView.findViewById(id);
      if (wb == null) {
        break missingId;
      }

      // All three children were found. The root must be a RelativeLayout for this cast to succeed.
      return new ActivityTestWebBinding((RelativeLayout) rootView, rlDataView, topBar, wb);
    }
    // For example, when rl_data_view and top_bar exist but wb does not, id is R.id.wb and the
    // message ends in id/wb.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
