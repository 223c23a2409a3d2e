/*
 * Gives typed access to the views of the activity_app_details layout, whose root is a
 * RelativeLayout. inflate builds the view tree and always passes it to bind. bind finds sixteen
 * child views by id in a fixed sequence and throws on the first one that is missing; only a
 * complete set reaches the private constructor. The root is stored both as the private field
 * behind getRoot and as the public rlRoot, so the two are the same object.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.galtator.pro.R;
import com.galtator.pro.modules.widget.scrollablelayout.ScrollableLayout;

public final class ActivityAppDetailsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout flProcess;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LinearLayout llTab;

  @NonNull
  public final ProgressBar pb;

  @NonNull
  public final RelativeLayout rlDataView;

  /**
   * Filled from the root view by a cast, not by an id lookup, so it cannot trigger the
   * missing-view error.
   */
  @NonNull
  public final RelativeLayout rlRoot;

  @NonNull
  public final ScrollableLayout slRoot;

  @NonNull
  public final RelativeLayout topBar;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvDetail;

  @NonNull
  public final TextView tvDownload;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvOtherInfo;

  @NonNull
  public final TextView tvState;

  @NonNull
  public final TextView tvWvTitle;

  @NonNull
  public final ViewPager vpDetail;

  /**
   * Private, so every instance comes from bind with all eighteen references set.
   */
  private ActivityAppDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout flProcess, @NonNull ImageView ivBack, @NonNull ImageView ivIcon,
      @NonNull LinearLayout llTab, @NonNull ProgressBar pb, @NonNull RelativeLayout rlDataView,
      @NonNull RelativeLayout rlRoot, @NonNull ScrollableLayout slRoot,
      @NonNull RelativeLayout topBar, @NonNull TextView tvComment, @NonNull TextView tvDetail,
      @NonNull TextView tvDownload, @NonNull TextView tvName, @NonNull TextView tvOtherInfo,
      @NonNull TextView tvState, @NonNull TextView tvWvTitle, @NonNull ViewPager vpDetail) {
    this.rootView = rootView;
    this.flProcess = flProcess;
    this.ivBack = ivBack;
    this.ivIcon = ivIcon;
    this.llTab = llTab;
    this.pb = pb;
    this.rlDataView = rlDataView;
    this.rlRoot = rlRoot;
    this.slRoot = slRoot;
    this.topBar = topBar;
    this.tvComment = tvComment;
    this.tvDetail = tvDetail;
    this.tvDownload = tvDownload;
    this.tvName = tvName;
    this.tvOtherInfo = tvOtherInfo;
    this.tvState = tvState;
    this.tvWvTitle = tvWvTitle;
    this.vpDetail = vpDetail;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is not attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false, so the returned view is the layout root. The parent, if given,
    // only supplies layout params here.
    View root = inflater.inflate(R.layout.activity_app_details, parent, false);
    // A true flag with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppDetailsBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up, so the error path can report which view was missing.
    int id;
    // A failed lookup breaks to the code after this block. Only a run with all views present
    // returns from inside it.
    missingId: {
      id = R.id.fl_process;
      FrameLayout flProcess = rootView.findViewById(id);
      if (flProcess == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ll_tab;
      LinearLayout llTab = rootView.findViewById(id);
      if (llTab == null) {
        break missingId;
      }

      id = R.id.pb;
      ProgressBar pb = rootView.findViewById(id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.rl_data_view;
      RelativeLayout rlDataView = rootView.findViewById(id);
      if (rlDataView == null) {
        break missingId;
      }

      // Cast between lookups. If the root is not a RelativeLayout, this throws ClassCastException,
      // but only after fl_process through rl_data_view have been found.
      RelativeLayout rlRoot = (RelativeLayout) rootView;

      id = R.id.sl_root;
      // The generic findViewById result is cast to ScrollableLayout on assignment. A view with
      // this id but of another type throws ClassCastException rather than taking the missing-id
      // path.
      ScrollableLayout slRoot = rootView.findViewById(id);
      if (slRoot == null) {
        break missingId;
      }

      id = R.id.top_bar;
      RelativeLayout topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tv_comment;
      TextView tvComment = rootView.findViewById(id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.tv_detail;
      TextView tvDetail = rootView.findViewById(id);
      if (tvDetail == null) {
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

      id = R.id.tv_other_info;
      TextView tvOtherInfo = rootView.findViewById(id);
      if (tvOtherInfo == null) {
        break missingId;
      }

      id = R.id.tv_state;
      TextView tvState = rootView.findViewById(id);
      if (tvState == null) {
        break missingId;
      }

      id = R.id.tv_wv_title;
      TextView tvWvTitle = rootView.findViewById(id);
      if (tvWvTitle == null) {
        break missingId;
      }

      id = R.id.vp_detail;
      ViewPager vpDetail = rootView.findViewById(id);
      if (vpDetail == null) {
        break missingId;
      }

      // rlRoot appears twice, as the root and as the rlRoot field.
      return new ActivityAppDetailsBinding(rlRoot, flProcess, ivBack, ivIcon, llTab, pb, rlDataView,
          rlRoot, slRoot, topBar, tvComment, tvDetail, tvDownload, tvName, tvOtherInfo, tvState,
          tvWvTitle, vpDetail);
    }
    // Converts the missing id into its package:id/entry resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
