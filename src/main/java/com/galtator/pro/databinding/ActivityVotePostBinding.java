/*
 * Binds the activity_vote_post layout: twenty required views under a RelativeLayout root, made up
 * of edit texts, image views, layouts, a scroll view, two switches, text views and one plain View.
 * Callers get an instance only through inflate or bind. bind resolves every view by id in a fixed
 * order and constructs the binding only when all are present. As a result, every public field is
 * non-null for the binding's whole life.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class ActivityVotePostBinding implements ViewBinding {
  /**
   * Private, so the root is reached only through getRoot, whose return type is narrowed to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText etDesc;

  @NonNull
  public final EditText etTitle;

  @NonNull
  public final ImageView ivAddItem;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivDayAdd;

  @NonNull
  public final ImageView ivDayRm;

  @NonNull
  public final ImageView ivSelectAdd;

  @NonNull
  public final ImageView ivSelectRm;

  @NonNull
  public final LinearLayout llItemRoot;

  @NonNull
  public final RelativeLayout rlAdd;

  @NonNull
  public final RelativeLayout rlDataView;

  @NonNull
  public final ScrollView svContent;

  /**
   * The platform android.widget.Switch, so callers get that widget's API.
   */
  @NonNull
  public final Switch swShowVoteResult;

  @NonNull
  public final Switch swShowVoteSchedule;

  @NonNull
  public final RelativeLayout topBar;

  @NonNull
  public final TextView tvDayNum;

  @NonNull
  public final TextView tvPost;

  @NonNull
  public final TextView tvSelectNum;

  @NonNull
  public final TextView tvWvTitle;

  /**
   * Typed as plain View, so only base View methods are available without a cast.
   */
  @NonNull
  public final View vLine;

  /**
   * Private: instances come only from bind, which passes non-null views for all twenty-one
   * parameters.
   */
  private ActivityVotePostBinding(@NonNull RelativeLayout rootView, @NonNull EditText etDesc,
      @NonNull EditText etTitle, @NonNull ImageView ivAddItem, @NonNull ImageView ivBack,
      @NonNull ImageView ivDayAdd, @NonNull ImageView ivDayRm, @NonNull ImageView ivSelectAdd,
      @NonNull ImageView ivSelectRm, @NonNull LinearLayout llItemRoot, @NonNull RelativeLayout rlAdd,
      @NonNull RelativeLayout rlDataView, @NonNull ScrollView svContent,
      @NonNull Switch swShowVoteResult, @NonNull Switch swShowVoteSchedule,
      @NonNull RelativeLayout topBar, @NonNull TextView tvDayNum, @NonNull TextView tvPost,
      @NonNull TextView tvSelectNum, @NonNull TextView tvWvTitle, @NonNull View vLine) {
    this.rootView = rootView;
    this.etDesc = etDesc;
    this.etTitle = etTitle;
    this.ivAddItem = ivAddItem;
    this.ivBack = ivBack;
    this.ivDayAdd = ivDayAdd;
    this.ivDayRm = ivDayRm;
    this.ivSelectAdd = ivSelectAdd;
    this.ivSelectRm = ivSelectRm;
    this.llItemRoot = llItemRoot;
    this.rlAdd = rlAdd;
    this.rlDataView = rlDataView;
    this.svContent = svContent;
    this.swShowVoteResult = swShowVoteResult;
    this.swShowVoteSchedule = swShowVoteSchedule;
    this.topBar = topBar;
    this.tvDayNum = tvDayNum;
    this.tvPost = tvPost;
    this.tvSelectNum = tvSelectNum;
    this.tvWvTitle = tvWvTitle;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the exact object that was passed to bind.
    return rootView;
  }

  @NonNull
  public static ActivityVotePostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVotePostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can produce layout parameters for the root. The
    // third argument is always false, so attachment happens only through addView below. addView
    // throws NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.activity_vote_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end in bind, so an inflated layout missing any required id fails at once
    // rather than leaving a null field.
    return bind(root);
  }

  @NonNull
  public static ActivityVotePostBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, used in the error message below.
    int id;
    // Labeled block: every lookup stores its id first, and the first null result breaks out with
    // id still holding that view's id, skipping the constructor. Views are checked in the listed
    // order, so if et_title and v_line were both missing the error would name et_title.
    missingId: {
      id = R.id.et_desc;
      EditText etDesc = rootView.findViewById(id);
      if (etDesc == null) {
        break missingId;
      }

      id = R.id.et_title;
      EditText etTitle = rootView.findViewById(id);
      if (etTitle == null) {
        break missingId;
      }

      id = R.id.iv_add_item;
      ImageView ivAddItem = rootView.findViewById(id);
      if (ivAddItem == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_day_add;
      ImageView ivDayAdd = rootView.findViewById(id);
      if (ivDayAdd == null) {
        break missingId;
      }

      id = R.id.iv_day_rm;
      ImageView ivDayRm = rootView.findViewById(id);
      if (ivDayRm == null) {
        break missingId;
      }

      id = R.id.iv_select_add;
      ImageView ivSelectAdd = rootView.findViewById(id);
      if (ivSelectAdd == null) {
        break missingId;
      }

      id = R.id.iv_select_rm;
      ImageView ivSelectRm = rootView.findViewById(id);
      if (ivSelectRm == null) {
        break missingId;
      }

      id = R.id.ll_item_root;
      LinearLayout llItemRoot = rootView.findViewById(id);
      if (llItemRoot == null) {
        break missingId;
      }

      id = R.id.rl_add;
      RelativeLayout rlAdd = rootView.findViewById(id);
      if (rlAdd == null) {
        break missingId;
      }

      id = R.id.rl_data_view;
      RelativeLayout rlDataView = rootView.findViewById(id);
      if (rlDataView == null) {
        break missingId;
      }

      id = R.id.sv_content;
      ScrollView svContent = rootView.findViewById(id);
      if (svContent == null) {
        break missingId;
      }

      // findViewById returns null only when no view has the id. A view with this id but of another
      // class would instead throw ClassCastException at this assignment.
      id = R.id.sw_show_vote_result;
      Switch swShowVoteResult = rootView.findViewById(id);
      if (swShowVoteResult == null) {
        break missingId;
      }

      id = R.id.sw_show_vote_schedule;
      Switch swShowVoteSchedule = rootView.findViewById(id);
      if (swShowVoteSchedule == null) {
        break missingId;
      }

      id = R.id.top_bar;
      RelativeLayout topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tv_day_num;
      TextView tvDayNum = rootView.findViewById(id);
      if (tvDayNum == null) {
        break missingId;
      }

      id = R.id.tv_post;
      TextView tvPost = rootView.findViewById(id);
      if (tvPost == null) {
        break missingId;
      }

      id = R.id.tv_select_num;
      TextView tvSelectNum = rootView.findViewById(id);
      if (tvSelectNum == null) {
        break missingId;
      }

      id = R.id.tv_wv_title;
      TextView tvWvTitle = rootView.findViewById(id);
      if (tvWvTitle == null) {
        break missingId;
      }

      id = R.id.v_line;
      View vLine = rootView.findViewById(id);
      if (vLine == null) {
        break missingId;
      }

      // Reached only after all twenty lookups succeed. The root cast assumes the layout's
      // top-level element is a RelativeLayout.
      return new ActivityVotePostBinding((RelativeLayout) rootView, etDesc, etTitle, ivAddItem,
          ivBack, ivDayAdd, ivDayRm, ivSelectAdd, ivSelectRm, llItemRoot, rlAdd, rlDataView,
          svContent, swShowVoteResult, swShowVoteSchedule, topBar, tvDayNum, tvPost, tvSelectNum,
          tvWvTitle, vLine);
    }
    // Only the break path reaches here, so id is the first missing view's id, resolved to its
    // resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
