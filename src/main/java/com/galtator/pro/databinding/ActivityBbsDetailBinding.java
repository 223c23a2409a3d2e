/*
 * Binds the activity_bbs_detail layout, the largest here, with fifteen required children under a
 * RelativeLayout root: two ImageViews, a ProgressBar, a RecyclerView, a SwipeRefreshLayout, two
 * TextViews, a plain View and seven RelativeLayouts. inflate builds the tree and, if asked, adds
 * it to a parent before calling bind. bind checks the children one by one in field order and stops
 * at the first absent id, so a single missing view fails the whole binding rather than leaving a
 * null field. The fields are final, so the binding is fixed for its lifetime.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class ActivityBbsDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivDownload;

  @NonNull
  public final ProgressBar pbTask;

  @NonNull
  public final RecyclerView rcList;

  @NonNull
  public final RelativeLayout rlBottom;

  @NonNull
  public final RelativeLayout rlDataView;

  @NonNull
  public final RelativeLayout rlEdit;

  @NonNull
  public final RelativeLayout rlTask;

  @NonNull
  public final RelativeLayout rlTaskFinish;

  @NonNull
  public final RelativeLayout rlTaskIng;

  @NonNull
  public final SwipeRefreshLayout srl;

  @NonNull
  public final RelativeLayout topBar;

  @NonNull
  public final TextView tvTaskIng;

  @NonNull
  public final TextView tvWvTitle;

  @NonNull
  public final View vLine;

  /**
   * Takes each view already found by bind; the argument order must match the order bind passes
   * them, since several parameters share the RelativeLayout type and a swap would still compile.
   */
  private ActivityBbsDetailBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBack,
      @NonNull ImageView ivDownload, @NonNull ProgressBar pbTask, @NonNull RecyclerView rcList,
      @NonNull RelativeLayout rlBottom, @NonNull RelativeLayout rlDataView,
      @NonNull RelativeLayout rlEdit, @NonNull RelativeLayout rlTask,
      @NonNull RelativeLayout rlTaskFinish, @NonNull RelativeLayout rlTaskIng,
      @NonNull SwipeRefreshLayout srl, @NonNull RelativeLayout topBar, @NonNull TextView tvTaskIng,
      @NonNull TextView tvWvTitle, @NonNull View vLine) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivDownload = ivDownload;
    this.pbTask = pbTask;
    this.rcList = rcList;
    this.rlBottom = rlBottom;
    this.rlDataView = rlDataView;
    this.rlEdit = rlEdit;
    this.rlTask = rlTask;
    this.rlTaskFinish = rlTaskFinish;
    this.rlTaskIng = rlTaskIng;
    this.srl = srl;
    this.topBar = topBar;
    this.tvTaskIng = tvTaskIng;
    this.tvWvTitle = tvWvTitle;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBbsDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment: the returned root is free to be placed by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBbsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; attachToParent only triggers a later addView, which needs
    // parent to be non-null.
    View root = inflater.inflate(R.layout.activity_bbs_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBbsDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the first missing view can be reported by name.
    int id;
    // Example: with iv_back, iv_download and pb_task present but rc_list missing, three lookups
    // succeed, the fourth breaks, and the message names rc_list; the remaining eleven ids are not
    // searched.
    missingId: {
      id = R.id.iv_back;
      // findViewById searches rootView and its descendants, so a view with a matching id anywhere
      // in the tree satisfies the lookup.
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_download;
      ImageView ivDownload = rootView.findViewById(id);
      if (ivDownload == null) {
        break missingId;
      }

      id = R.id.pb_task;
      ProgressBar pbTask = rootView.findViewById(id);
      if (pbTask == null) {
        break missingId;
      }

      id = R.id.rc_list;
      RecyclerView rcList = rootView.findViewById(id);
      if (rcList == null) {
        break missingId;
      }

      id = R.id.rl_bottom;
      RelativeLayout rlBottom = rootView.findViewById(id);
      if (rlBottom == null) {
        break missingId;
      }

      id = R.id.rl_data_view;
      RelativeLayout rlDataView = rootView.findViewById(id);
      if (rlDataView == null) {
        break missingId;
      }

      id = R.id.rl_edit;
      RelativeLayout rlEdit = rootView.findViewById(id);
      if (rlEdit == null) {
        break missingId;
      }

      id = R.id.rl_task;
      RelativeLayout rlTask = rootView.findViewById(id);
      if (rlTask == null) {
        break missingId;
      }

      id = R.id.rl_task_finish;
      RelativeLayout rlTaskFinish = rootView.findViewById(id);
      if (rlTaskFinish == null) {
        break missingId;
      }

      id = R.id.rl_task_ing;
      RelativeLayout rlTaskIng = rootView.findViewById(id);
      if (rlTaskIng == null) {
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

      id = R.id.tv_task_ing;
      TextView tvTaskIng = rootView.findViewById(id);
      if (tvTaskIng == null) {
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

      // The root must be a RelativeLayout, or this cast throws ClassCastException even though all
      // fifteen children were found.
      return new ActivityBbsDetailBinding((RelativeLayout) rootView, ivBack, ivDownload, pbTask,
          rcList, rlBottom, rlDataView, rlEdit, rlTask, rlTaskFinish, rlTaskIng, srl, topBar,
          tvTaskIng, tvWvTitle, vLine);
    }
    // id holds the first missing view's id, which getResourceName converts to its resource name
    // for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
