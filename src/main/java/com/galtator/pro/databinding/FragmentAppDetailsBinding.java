/*
 * Gives typed, non-null access to the views of the fragment_app_details layout, so callers can
 * skip repeated id lookups. Either inflate overload builds the view tree and hands its root to
 * bind, or bind is called on a tree that already exists. bind resolves each required id once, and
 * the new instance only holds those references. Nothing is cached, so every call yields a fresh,
 * independent binding. A tree lacking any required id makes bind throw instead of returning a
 * partial binding.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.galtator.pro.R;

public final class FragmentAppDetailsBinding implements ViewBinding {
  /**
   * Always the same object as flDetails, because bind passes the root view for both.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flDetailDownload;

  /**
   * Not found by id: bind casts the root itself, so this field and getRoot() return the same
   * FrameLayout.
   */
  @NonNull
  public final FrameLayout flDetails;

  @NonNull
  public final ImageView ivEnd;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final AppBarLayout mAppbarLayout;

  @NonNull
  public final Toolbar mCtbarLayout;

  @NonNull
  public final TabLayout mTable;

  @NonNull
  public final ProgressBar pbDownload;

  @NonNull
  public final TextView tvDownload;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvVersions;

  @NonNull
  public final View vDownloadOut;

  @NonNull
  public final ViewPager viewpager;

  /**
   * Private, so bind is the only way in, and bind calls this only after every lookup returned
   * non-null.
   */
  private FragmentAppDetailsBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flDetailDownload, @NonNull FrameLayout flDetails,
      @NonNull ImageView ivEnd, @NonNull ImageView ivIcon, @NonNull AppBarLayout mAppbarLayout,
      @NonNull Toolbar mCtbarLayout, @NonNull TabLayout mTable, @NonNull ProgressBar pbDownload,
      @NonNull TextView tvDownload, @NonNull TextView tvName, @NonNull TextView tvStatus,
      @NonNull TextView tvVersions, @NonNull View vDownloadOut, @NonNull ViewPager viewpager) {
    this.rootView = rootView;
    this.flDetailDownload = flDetailDownload;
    this.flDetails = flDetails;
    this.ivEnd = ivEnd;
    this.ivIcon = ivIcon;
    this.mAppbarLayout = mAppbarLayout;
    this.mCtbarLayout = mCtbarLayout;
    this.mTable = mTable;
    this.pbDownload = pbDownload;
    this.tvDownload = tvDownload;
    this.tvName = tvName;
    this.tvStatus = tvStatus;
    this.tvVersions = tvVersions;
    this.vDownloadOut = vDownloadOut;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and adds the view by hand below, so the returned view is
    // always the layout's own root. Letting the inflater attach would make it return the parent
    // instead, and bind would then search the wrong view.
    View root = inflater.inflate(R.layout.fragment_app_details, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in this fixed order and stop at the first absent id, so if both iv_icon and
      // tv_name were missing, only iv_icon would be reported.
      id = R.id.fl_detail_download;
      FrameLayout flDetailDownload = rootView.findViewById(id);
      if (flDetailDownload == null) {
        break missingId;
      }

      // If the root is not a FrameLayout, this cast throws ClassCastException before the remaining
      // ids are checked.
      FrameLayout flDetails = (FrameLayout) rootView;

      id = R.id.iv_end;
      ImageView ivEnd = rootView.findViewById(id);
      if (ivEnd == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.mAppbarLayout;
      AppBarLayout mAppbarLayout = rootView.findViewById(id);
      if (mAppbarLayout == null) {
        break missingId;
      }

      id = R.id.mCtbarLayout;
      Toolbar mCtbarLayout = rootView.findViewById(id);
      if (mCtbarLayout == null) {
        break missingId;
      }

      id = R.id.mTable;
      TabLayout mTable = rootView.findViewById(id);
      if (mTable == null) {
        break missingId;
      }

      id = R.id.pb_download;
      ProgressBar pbDownload = rootView.findViewById(id);
      if (pbDownload == null) {
        break missingId;
      }

      id = R.id.tv_download;
      TextView tvDownload = rootView.findViewById(id);
      if (tvDownload == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = rootView.findViewById(id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_versions;
      TextView tvVersions = rootView.findViewById(id);
      if (tvVersions == null) {
        break missingId;
      }

      id = R.id.v_download_out;
      View vDownloadOut = rootView.findViewById(id);
      if (vDownloadOut == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager viewpager = rootView.findViewById(id);
      if (viewpager == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded; the root is cast again here for the
      // rootView field.
      return new FragmentAppDetailsBinding((FrameLayout) rootView, flDetailDownload, flDetails,
          ivEnd, ivIcon, mAppbarLayout, mCtbarLayout, mTable, pbDownload, tvDownload, tvName,
          tvStatus, tvVersions, vDownloadOut, viewpager);
    }
    // Converts the id left in id by the break into its resource name, so the message names the XML
    // id rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
