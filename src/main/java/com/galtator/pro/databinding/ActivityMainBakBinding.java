package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.galtator.pro.R;
import com.galtator.pro.activities.main.XXXXXXXLayout;
import com.galtator.pro.ui.NoScrollViewPager;

public final class ActivityMainBakBinding implements ViewBinding {
  @NonNull
  private final XXXXXXXLayout rootView;

  @NonNull
  public final BottomNavigationView bnvMain;

  /**
   * Set from the root view in bind, so it is the same object as rootView and getRoot().
   */
  @NonNull
  public final XXXXXXXLayout clMainRoot;

  @NonNull
  public final NoScrollViewPager vpMain;

  private ActivityMainBakBinding(@NonNull XXXXXXXLayout rootView,
      @NonNull BottomNavigationView bnvMain, @NonNull XXXXXXXLayout clMainRoot,
      @NonNull NoScrollViewPager vpMain) {
    this.rootView = rootView;
    this.bnvMain = bnvMain;
    this.clMainRoot = clMainRoot;
    this.vpMain = vpMain;
  }

  @Override
  @NonNull
  public XXXXXXXLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBakBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBakBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied below with addView, never by the inflater; true with a null parent
    // fails there.
    View root = inflater.inflate(R.layout.activity_main_bak, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBakBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.bnv_main;
      BottomNavigationView bnvMain = rootView.findViewById(id);
      if (bnvMain == null) {
        break missingId;
      }

      // The cast sits between the two searches, so a root of another type throws
      // ClassCastException before vp_main is checked; a missing bnv_main is still reported first.
      XXXXXXXLayout clMainRoot = (XXXXXXXLayout) rootView;

      id = R.id.vp_main;
      NoScrollViewPager vpMain = rootView.findViewById(id);
      if (vpMain == null) {
        break missingId;
      }

      return new ActivityMainBakBinding((XXXXXXXLayout) rootView, bnvMain, clMainRoot, vpMain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Because id was set just before the failed search, a missing vp_main yields a message ending
    // in id/vp_main.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
