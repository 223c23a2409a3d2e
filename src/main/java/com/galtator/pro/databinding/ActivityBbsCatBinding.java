/*
 * Binds the activity_bbs_cat layout: a RelativeLayout root with seven required children, including
 * a RecyclerView, a SwipeRefreshLayout and a FrameLayout held as tvPost. inflate creates the tree,
 * attaches it with addView only when asked, and delegates to bind. bind resolves the children in
 * field order and either builds the immutable binding or throws, naming the first id it could not
 * find.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class ActivityBbsCatBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RecyclerView rcList;

  @NonNull
  public final RelativeLayout rlDataView;

  @NonNull
  public final SwipeRefreshLayout srl;

  @NonNull
  public final RelativeLayout topBar;

  @NonNull
  public final FrameLayout tvPost;

  @NonNull
  public final TextView tvWvTitle;

  /**
   * Private so that every instance comes from bind, where each argument has already been checked
   * for null.
   */
  private ActivityBbsCatBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBack,
      @NonNull RecyclerView rcList, @NonNull RelativeLayout rlDataView,
      @NonNull SwipeRefreshLayout srl, @NonNull RelativeLayout topBar,
      @NonNull FrameLayout tvPost, @NonNull TextView tvWvTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.rcList = rcList;
    this.rlDataView = rlDataView;
    this.srl = srl;
    this.topBar = topBar;
    this.tvPost = tvPost;
    this.tvWvTitle = tvWvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBbsCatBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached tree; the caller decides where getRoot() goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBbsCatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, and the root is added to parent afterwards, so parent
    // must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_bbs_cat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBbsCatBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the first missing view can be reported by name.
    int id;
    // Trace: if iv_back and rc_list resolve but rl_data_view does not, the break leaves id equal
    // to R.id.rl_data_view and the later ids are never looked up.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rc_list;
      RecyclerView rcList = rootView.findViewById(id);
      if (rcList == null) {
        break missingId;
      }

      id = R.id.rl_data_view;
      RelativeLayout rlDataView = rootView.findViewById(id);
      if (rlDataView == null) {
        break missingId;
      }

      id = R.id.srl;
      SwipeRefreshLayout srl = rootView.findViewById(id);
      if (srl == null) {
        break missingId;
      }

      id = R.id.top_bar;
      RelativeLayout topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tv_post;
      FrameLayout tvPost = rootView.findViewById(id);
      if (tvPost == null) {
        break missingId;
      }

      id = R.id.tv_wv_title;
      TextView tvWvTitle = rootView.findViewById(id);
      if (tvWvTitle == null) {
        break missingId;
      }

      // Needs the root to be a RelativeLayout, otherwise ClassCastException is thrown here.
      return new ActivityBbsCatBinding((RelativeLayout) rootView, ivBack, rcList, rlDataView, srl,
          topBar, tvPost, tvWvTitle);
    }
    // id names the first failed lookup; the exception is a NullPointerException carrying its
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
