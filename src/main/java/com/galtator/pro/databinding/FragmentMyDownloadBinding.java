/*
 * Binds the fragment_my_download layout, rooted in a FrameLayout, to typed fields. bind checks
 * mTable and vp_download by id, and it also exposes the root itself as flDetails. Both inflate
 * overloads end in bind.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galtator.pro.R;

public final class FragmentMyDownloadBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Not found by id; bind assigns the root FrameLayout here, so it is always the same object
   * getRoot returns.
   */
  @NonNull
  public final FrameLayout flDetails;

  @NonNull
  public final TabLayout mTable;

  @NonNull
  public final ViewPager vpDownload;

  private FragmentMyDownloadBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flDetails, @NonNull TabLayout mTable, @NonNull ViewPager vpDownload) {
    this.rootView = rootView;
    this.flDetails = flDetails;
    this.mTable = mTable;
    this.vpDownload = vpDownload;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching happens below, and it requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_my_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyDownloadBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id to the exception below.
    int id;
    missingId: {
      // The root must be a FrameLayout, or this throws ClassCastException. Because it is the first
      // step and not a lookup, only mTable or vp_download can ever be named as missing.
      FrameLayout flDetails = (FrameLayout) rootView;

      id = R.id.mTable;
      // The view under this id must be a TabLayout, or the implicit cast throws.
      TabLayout mTable = rootView.findViewById(id);
      if (mTable == null) {
        break missingId;
      }

      id = R.id.vp_download;
      ViewPager vpDownload = rootView.findViewById(id);
      if (vpDownload == null) {
        break missingId;
      }

      return new FragmentMyDownloadBinding((FrameLayout) rootView, flDetails, mTable, vpDownload);
    }
    // id is always assigned before any break, so it names whichever of the two lookups failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
