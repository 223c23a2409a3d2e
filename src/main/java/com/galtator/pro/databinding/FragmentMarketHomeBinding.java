/*
 * Holds typed references to the ten child views of the fragment_market_home layout, whose root is
 * a LinearLayout. Callers get an instance from an inflate overload, which inflates the layout and
 * calls bind, or by calling bind directly on an existing tree. bind looks up each id in a fixed
 * order and builds the holder only when every lookup returns a view. Otherwise it throws a
 * NullPointerException with the resource name of the first missing id. Several fields have custom
 * widget types, and the view found under each id must match that type.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;
import com.galtator.pro.modules.widget.MyBannerView;
import com.galtator.pro.modules.widget.NoGridView;
import com.galtator.pro.modules.widget.scrollablelayout.ScrollableLayout;

public final class FragmentMarketHomeBinding implements ViewBinding {
  /**
   * The layout root returned by getRoot; unlike the other fields, it is not looked up by id.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flRootView;

  @NonNull
  public final NoGridView gdCat;

  @NonNull
  public final ImageView imgDownload;

  @NonNull
  public final LinearLayout ll;

  @NonNull
  public final LinearLayout llHead;

  @NonNull
  public final RecyclerView rcList;

  @NonNull
  public final ScrollableLayout slRoot;

  @NonNull
  public final LinearLayout topBar;

  @NonNull
  public final TextView tvSearch;

  @NonNull
  public final MyBannerView vpBanner;

  /**
   * Private, so every instance comes from bind with all ten views already found.
   */
  private FragmentMarketHomeBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flRootView, @NonNull NoGridView gdCat, @NonNull ImageView imgDownload,
      @NonNull LinearLayout ll, @NonNull LinearLayout llHead, @NonNull RecyclerView rcList,
      @NonNull ScrollableLayout slRoot, @NonNull LinearLayout topBar, @NonNull TextView tvSearch,
      @NonNull MyBannerView vpBanner) {
    this.rootView = rootView;
    this.flRootView = flRootView;
    this.gdCat = gdCat;
    this.imgDownload = imgDownload;
    this.ll = ll;
    this.llHead = llHead;
    this.rcList = rcList;
    this.slRoot = slRoot;
    this.topBar = topBar;
    this.tvSearch = tvSearch;
    this.vpBanner = vpBanner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMarketHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated view stays detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMarketHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater only for layout params; false keeps the return value as
    // the layout root that bind must search.
    View root = inflater.inflate(R.layout.fragment_market_home, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMarketHomeBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id to the exception below.
    int id;
    // Lookups go in field order and stop at the first null. If gd_cat and vp_banner are both
    // absent, id is left at gd_cat and that is what gets reported.
    missingId: {
      id = R.id.fl_root_view;
      FrameLayout flRootView = rootView.findViewById(id);
      if (flRootView == null) {
        break missingId;
      }

      id = R.id.gd_cat;
      // findViewById casts on assignment, so a view under gd_cat that is not a NoGridView throws
      // ClassCastException instead of reaching the missing-view path.
      NoGridView gdCat = rootView.findViewById(id);
      if (gdCat == null) {
        break missingId;
      }

      id = R.id.img_download;
      ImageView imgDownload = rootView.findViewById(id);
      if (imgDownload == null) {
        break missingId;
      }

      id = R.id.ll;
      LinearLayout ll = rootView.findViewById(id);
      if (ll == null) {
        break missingId;
      }

      id = R.id.ll_head;
      LinearLayout llHead = rootView.findViewById(id);
      if (llHead == null) {
        break missingId;
      }

      id = R.id.rc_list;
      RecyclerView rcList = rootView.findViewById(id);
      if (rcList == null) {
        break missingId;
      }

      id = R.id.sl_root;
      // The same type rule applies: the view with id sl_root must be a ScrollableLayout.
      ScrollableLayout slRoot = rootView.findViewById(id);
      if (slRoot == null) {
        break missingId;
      }

      id = R.id.top_bar;
      LinearLayout topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tv_search;
      TextView tvSearch = rootView.findViewById(id);
      if (tvSearch == null) {
        break missingId;
      }

      id = R.id.vp_banner;
      // The view under vp_banner must be a MyBannerView for this assignment to succeed.
      MyBannerView vpBanner = rootView.findViewById(id);
      if (vpBanner == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast fails after all ten lookups have passed.
      return new FragmentMarketHomeBinding((LinearLayout) rootView, flRootView, gdCat, imgDownload,
          ll, llHead, rcList, slRoot, topBar, tvSearch, vpBanner);
    }
    // id carries the failing id out of the block, and getResourceName turns it into a readable
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
