/*
 * Binds the activity_comment_score layout, rooted at a RelativeLayout, to final, typed view
 * fields, one of them a ScoreBar. inflate creates the tree and passes it to bind. bind looks up
 * each required id in a fixed order and throws on the first it cannot find. The private
 * constructor stores the results, so callers only ever see a fully resolved binding.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;
import com.galtator.pro.modules.widget.ScoreBar;

public final class ActivityCommentScoreBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText edComment;

  @NonNull
  public final FrameLayout flComment;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RelativeLayout rlDataView;

  /**
   * A ScoreBar view found under R.id.sb_score; bind casts the lookup result to this class.
   */
  @NonNull
  public final ScoreBar sbScore;

  @NonNull
  public final RelativeLayout topBar;

  @NonNull
  public final TextView tvDownload;

  @NonNull
  public final TextView tvNum;

  @NonNull
  public final TextView tvScore;

  @NonNull
  public final TextView tvWvTitle;

  private ActivityCommentScoreBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText edComment, @NonNull FrameLayout flComment, @NonNull ImageView ivBack,
      @NonNull RelativeLayout rlDataView, @NonNull ScoreBar sbScore,
      @NonNull RelativeLayout topBar, @NonNull TextView tvDownload, @NonNull TextView tvNum,
      @NonNull TextView tvScore, @NonNull TextView tvWvTitle) {
    this.rootView = rootView;
    this.edComment = edComment;
    this.flComment = flComment;
    this.ivBack = ivBack;
    this.rlDataView = rlDataView;
    this.sbScore = sbScore;
    this.topBar = topBar;
    this.tvDownload = tvDownload;
    this.tvNum = tvNum;
    this.tvScore = tvScore;
    this.tvWvTitle = tvWvTitle;
  }

  /**
   * Returns the same root bind received, typed as RelativeLayout.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root has no container layout params and is not attached.
   */
  @NonNull
  public static ActivityCommentScoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCommentScoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of inflation so the returned view is always the layout root; the
    // parent only contributes layout params.
    View root = inflater.inflate(R.layout.activity_comment_score, parent, false);
    // Requires a non-null parent when true; null throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCommentScoreBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error path below when a required view is missing.
    int id;
    missingId: {
      id = R.id.ed_comment;
      // The found view is cast to EditText; a different class under ed_comment throws
      // ClassCastException instead of the missing-id error.
      EditText edComment = rootView.findViewById(id);
      if (edComment == null) {
        break missingId;
      }

      id = R.id.fl_comment;
      FrameLayout flComment = rootView.findViewById(id);
      if (flComment == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rl_data_view;
      RelativeLayout rlDataView = rootView.findViewById(id);
      if (rlDataView == null) {
        break missingId;
      }

      id = R.id.sb_score;
      // A view under sb_score that is not a ScoreBar fails the cast here with ClassCastException.
      ScoreBar sbScore = rootView.findViewById(id);
      if (sbScore == null) {
        break missingId;
      }

      id = R.id.top_bar;
      RelativeLayout topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tv_download;
      TextView tvDownload = rootView.findViewById(id);
      if (tvDownload == null) {
        break missingId;
      }

      id = R.id.tv_num;
      TextView tvNum = rootView.findViewById(id);
      if (tvNum == null) {
        break missingId;
      }

      id = R.id.tv_score;
      TextView tvScore = rootView.findViewById(id);
      if (tvScore == null) {
        break missingId;
      }

      id = R.id.tv_wv_title;
      TextView tvWvTitle = rootView.findViewById(id);
      if (tvWvTitle == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed; the root cast throws ClassCastException if the
      // layout root is not a RelativeLayout.
      return new ActivityCommentScoreBinding((RelativeLayout) rootView, edComment, flComment,
          ivBack, rlDataView, sbScore, topBar, tvDownload, tvNum, tvScore, tvWvTitle);
    }
    // id is the first id that came back null; if fl_comment is absent, later lookups never run and
    // the message names R.id.fl_comment's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
