/*
 * Wraps the view tree of R.layout.activity_splash, whose root is an XXXXXXXLayout. It gives typed
 * access to a ViewPager, an indicator LinearLayout, a FrameLayout container, a ConstraintLayout
 * and two TextViews. inflate builds the tree and delegates to bind, which looks up the six
 * children in a fixed order. bind throws NullPointerException naming the first absent child, and
 * otherwise builds an immutable holder. Each bind call creates a fresh object over the tree it is
 * given.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.galtator.pro.R;
import com.galtator.pro.activities.main.XXXXXXXLayout;

public final class ActivitySplashBinding implements ViewBinding {
  /**
   * Typed as XXXXXXXLayout, so getRoot returns that type and bind needs the root to be one.
   */
  @NonNull
  private final XXXXXXXLayout rootView;

  @NonNull
  public final ConstraintLayout clGuide;

  @NonNull
  public final FrameLayout flSplashAdContainer;

  @NonNull
  public final LinearLayout llIndicator;

  @NonNull
  public final TextView tvEnterVmosPro;

  @NonNull
  public final TextView tvSkipSplashAd;

  /**
   * Only the pager view is bound here; this class sets no adapter or pages on it.
   */
  @NonNull
  public final ViewPager vpGuide;

  private ActivitySplashBinding(@NonNull XXXXXXXLayout rootView, @NonNull ConstraintLayout clGuide,
      @NonNull FrameLayout flSplashAdContainer, @NonNull LinearLayout llIndicator,
      @NonNull TextView tvEnterVmosPro, @NonNull TextView tvSkipSplashAd,
      @NonNull ViewPager vpGuide) {
    this.rootView = rootView;
    this.clGuide = clGuide;
    this.flSplashAdContainer = flSplashAdContainer;
    this.llIndicator = llIndicator;
    this.tvEnterVmosPro = tvEnterVmosPro;
    this.tvSkipSplashAd = tvSkipSplashAd;
    this.vpGuide = vpGuide;
  }

  @Override
  @NonNull
  public XXXXXXXLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout parameters during inflation, because attachToRoot is always
   * false. A true attachToParent then calls addView on parent, which must be non-null.
   */
  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // The order of these lookups decides which ID is reported when several are missing. A wrong
    // view type at any ID fails with ClassCastException when the result is assigned.
    missingId: {
      id = R.id.cl_guide;
      ConstraintLayout clGuide = rootView.findViewById(id);
      if (clGuide == null) {
        break missingId;
      }

      id = R.id.fl_splash_ad_container;
      FrameLayout flSplashAdContainer = rootView.findViewById(id);
      if (flSplashAdContainer == null) {
        break missingId;
      }

      id = R.id.ll_indicator;
      LinearLayout llIndicator = rootView.findViewById(id);
      if (llIndicator == null) {
        break missingId;
      }

      id = R.id.tv_enter_vmos_pro;
      TextView tvEnterVmosPro = rootView.findViewById(id);
      if (tvEnterVmosPro == null) {
        break missingId;
      }

      id = R.id.tv_skip_splash_ad;
      TextView tvSkipSplashAd = rootView.findViewById(id);
      if (tvSkipSplashAd == null) {
        break missingId;
      }

      id = R.id.vp_guide;
      ViewPager vpGuide = rootView.findViewById(id);
      if (vpGuide == null) {
        break missingId;
      }

      // The cast to XXXXXXXLayout happens only after all six lookups succeed, so a wrong root type
      // shows up as ClassCastException rather than as the missing-view error.
      return new ActivitySplashBinding((XXXXXXXLayout) rootView, clGuide, flSplashAdContainer,
          llIndicator, tvEnterVmosPro, tvSkipSplashAd, vpGuide);
    }
    // Only a break reaches here. For example, if cl_guide and fl_splash_ad_container exist but
    // ll_indicator does not, the message names ll_indicator.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
