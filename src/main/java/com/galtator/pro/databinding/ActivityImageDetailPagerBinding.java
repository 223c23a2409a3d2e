/*
 * Holds typed references to the views of the activity_image_detail_pager layout: a FrameLayout
 * root, a TextView with ID indicator and a MyImgViewPager with ID pager. Both inflate methods
 * build the view tree and pass its root to bind, which finds each child by ID. A caller therefore
 * either gets a binding with every field set or an exception naming the first view that is absent.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;
import com.galtator.pro.modules.widget.MyImgViewPager;

public final class ActivityImageDetailPagerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView indicator;

  @NonNull
  public final MyImgViewPager pager;

  private ActivityImageDetailPagerBinding(@NonNull FrameLayout rootView,
      @NonNull TextView indicator, @NonNull MyImgViewPager pager) {
    this.rootView = rootView;
    this.indicator = indicator;
    this.pager = pager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageDetailPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageDetailPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root, and
    // attaching is left to the flag below; a true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_image_detail_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageDetailPagerBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.indicator;
      TextView indicator = rootView.findViewById(id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.pager;
      MyImgViewPager pager = rootView.findViewById(id);
      if (pager == null) {
        break missingId;
      }

      return new ActivityImageDetailPagerBinding((FrameLayout) rootView, indicator, pager);
    }
    // id still holds the ID whose search came back null, and getResourceName turns it into a
    // readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
