/*
 * Binds the activity_bbs_mine layout: six required children of a RelativeLayout root, among them a
 * RecyclerView and a SwipeRefreshLayout. inflate produces the tree, adds it to parent only when
 * attachToParent is true, and passes it to bind. bind resolves the ids in field order and either
 * returns the final-field binding or throws a NullPointerException naming the first missing id.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class ActivityBbsMineBinding implements ViewBinding {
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
  public final TextView tvWvTitle;

  /**
   * Private; bind is the only caller, so all arguments are non-null views.
   */
  private ActivityBbsMineBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBack,
      @NonNull RecyclerView rcList, @NonNull RelativeLayout rlDataView,
      @NonNull SwipeRefreshLayout srl, @NonNull RelativeLayout topBar,
      @NonNull TextView tvWvTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.rcList = rcList;
    this.rlDataView = rlDataView;
    this.srl = srl;
    this.topBar = topBar;
    this.tvWvTitle = tvWvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBbsMineBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: nothing adds the root to a hierarchy here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBbsMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always given false; with attachToParent true the later addView needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_bbs_mine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBbsMineBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the first missing view can be reported by name.
    int id;
    // If srl is absent while iv_back, rc_list and rl_data_view exist, id is R.id.srl at the break,
    // and top_bar and tv_wv_title are never checked.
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

      id = R.id.tv_wv_title;
      TextView tvWvTitle = rootView.findViewById(id);
      if (tvWvTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root of the layout is not a RelativeLayout.
      return new ActivityBbsMineBinding((RelativeLayout) rootView, ivBack, rcList, rlDataView, srl,
          topBar, tvWvTitle);
    }
    // Only a break reaches here, so id is the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
