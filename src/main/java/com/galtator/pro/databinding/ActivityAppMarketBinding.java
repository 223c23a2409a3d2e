/*
 * Gives typed access to the views of the activity_app_market layout. bind looks up three child
 * views by id and takes one from the FrameLayout root itself. That root is stored both as the
 * private field that getRoot returns and as the public flMain field. Any missing child makes bind
 * throw with the name of the first one that is absent.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.galtator.pro.R;

public final class ActivityAppMarketBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BottomNavigationView bnvMain;

  @NonNull
  public final FrameLayout flAppMarket;

  /**
   * Not looked up by id. bind assigns the root itself, so this field cannot cause the missing-view
   * error.
   */
  @NonNull
  public final FrameLayout flMain;

  @NonNull
  public final LinearLayout lineAppMarket;

  private ActivityAppMarketBinding(@NonNull FrameLayout rootView,
      @NonNull BottomNavigationView bnvMain, @NonNull FrameLayout flAppMarket,
      @NonNull FrameLayout flMain, @NonNull LinearLayout lineAppMarket) {
    this.rootView = rootView;
    this.bnvMain = bnvMain;
    this.flAppMarket = flAppMarket;
    this.flMain = flMain;
    this.lineAppMarket = lineAppMarket;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppMarketBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppMarketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the returned view is the layout root. Attaching, if
    // requested, happens below.
    View root = inflater.inflate(R.layout.activity_app_market, parent, false);
    // parent must not be null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppMarketBinding bind(@NonNull View rootView) {
    int id;
    // A missing lookup breaks out to the error path. Completing the block returns a new instance.
    missingId: {
      id = R.id.bnv_main;
      BottomNavigationView bnvMain = rootView.findViewById(id);
      if (bnvMain == null) {
        break missingId;
      }

      id = R.id.fl_app_market;
      FrameLayout flAppMarket = rootView.findViewById(id);
      if (flAppMarket == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout. This happens after bnv_main
      // and fl_app_market have been found.
      FrameLayout flMain = (FrameLayout) rootView;

      id = R.id.line_app_market;
      LinearLayout lineAppMarket = rootView.findViewById(id);
      if (lineAppMarket == null) {
        break missingId;
      }

      // The root is passed both as the private root and as flMain.
      return new ActivityAppMarketBinding((FrameLayout) rootView, bnvMain, flAppMarket, flMain,
          lineAppMarket);
    }
    // Names the missing view by its package:id/entry resource name in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
