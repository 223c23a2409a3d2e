/*
 * Holds typed references to the views of the fragment_comment layout, so callers can reach them
 * without repeated lookups. A caller either inflates the layout through one of the two inflate
 * methods, which both end in bind, or passes an already inflated tree straight to bind. bind
 * resolves every child by id in a fixed order and builds the holder only when all of them are
 * present. The first missing view raises a NullPointerException that names it. The root is a
 * RelativeLayout, and getRoot and the sv field return that same object.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;
import com.galtator.pro.modules.widget.ScoreBar;

public final class FragmentCommentBinding implements ViewBinding {
  /**
   * The top of the inflated tree; getRoot returns it, and it is the same instance stored in sv.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout lineGrade;

  @NonNull
  public final RecyclerView lvComment;

  @NonNull
  public final ProgressBar pbScore1;

  @NonNull
  public final ProgressBar pbScore2;

  @NonNull
  public final ProgressBar pbScore3;

  @NonNull
  public final ProgressBar pbScore4;

  @NonNull
  public final ProgressBar pbScore5;

  @NonNull
  public final ScoreBar scScore;

  @NonNull
  public final ScoreBar scoreBar;

  /**
   * Not looked up by id: bind fills it with the root view itself, so it always equals rootView.
   */
  @NonNull
  public final RelativeLayout sv;

  @NonNull
  public final TextView tvAll;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvGood;

  @NonNull
  public final TextView tvInferior;

  @NonNull
  public final TextView tvMedium;

  @NonNull
  public final TextView tvNumPeople;

  @NonNull
  public final TextView tvStar;

  /**
   * Private, so bind is the only place instances are made, and every field is checked for null
   * before this runs.
   */
  private FragmentCommentBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout lineGrade, @NonNull RecyclerView lvComment,
      @NonNull ProgressBar pbScore1, @NonNull ProgressBar pbScore2, @NonNull ProgressBar pbScore3,
      @NonNull ProgressBar pbScore4, @NonNull ProgressBar pbScore5, @NonNull ScoreBar scScore,
      @NonNull ScoreBar scoreBar, @NonNull RelativeLayout sv, @NonNull TextView tvAll,
      @NonNull TextView tvComment, @NonNull TextView tvGood, @NonNull TextView tvInferior,
      @NonNull TextView tvMedium, @NonNull TextView tvNumPeople, @NonNull TextView tvStar) {
    this.rootView = rootView;
    this.lineGrade = lineGrade;
    this.lvComment = lvComment;
    this.pbScore1 = pbScore1;
    this.pbScore2 = pbScore2;
    this.pbScore3 = pbScore3;
    this.pbScore4 = pbScore4;
    this.pbScore5 = pbScore5;
    this.scScore = scScore;
    this.scoreBar = scoreBar;
    this.sv = sv;
    this.tvAll = tvAll;
    this.tvComment = tvComment;
    this.tvGood = tvGood;
    this.tvInferior = tvInferior;
    this.tvMedium = tvMedium;
    this.tvNumPeople = tvNumPeople;
    this.tvStar = tvStar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the view stays detached and the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The real parent is passed so the inflater can build layout params from it, but false keeps
    // it from attaching. With true, inflate would return the parent instead of the layout root,
    // and bind would then search the wrong tree.
    View root = inflater.inflate(R.layout.fragment_comment, parent, false);
    if (attachToParent) {
      // The parent must be non-null whenever attachToParent is true, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommentBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id to the exception below.
    int id;
    // Lookups run in field order and stop at the first miss. If both lv_comment and tv_star are
    // absent, id is left at lv_comment and only that one is reported.
    missingId: {
      id = R.id.line_grade;
      RelativeLayout lineGrade = rootView.findViewById(id);
      if (lineGrade == null) {
        break missingId;
      }

      id = R.id.lv_comment;
      RecyclerView lvComment = rootView.findViewById(id);
      if (lvComment == null) {
        break missingId;
      }

      id = R.id.pb_score1;
      ProgressBar pbScore1 = rootView.findViewById(id);
      if (pbScore1 == null) {
        break missingId;
      }

      id = R.id.pb_score2;
      ProgressBar pbScore2 = rootView.findViewById(id);
      if (pbScore2 == null) {
        break missingId;
      }

      id = R.id.pb_score3;
      ProgressBar pbScore3 = rootView.findViewById(id);
      if (pbScore3 == null) {
        break missingId;
      }

      id = R.id.pb_score4;
      ProgressBar pbScore4 = rootView.findViewById(id);
      if (pbScore4 == null) {
        break missingId;
      }

      id = R.id.pb_score5;
      ProgressBar pbScore5 = rootView.findViewById(id);
      if (pbScore5 == null) {
        break missingId;
      }

      id = R.id.sc_score;
      ScoreBar scScore = rootView.findViewById(id);
      if (scScore == null) {
        break missingId;
      }

      id = R.id.scoreBar;
      ScoreBar scoreBar = rootView.findViewById(id);
      if (scoreBar == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout; any other root type throws
      // ClassCastException here, after the earlier lookups have already succeeded.
      RelativeLayout sv = (RelativeLayout) rootView;

      id = R.id.tv_all;
      TextView tvAll = rootView.findViewById(id);
      if (tvAll == null) {
        break missingId;
      }

      id = R.id.tv_comment;
      TextView tvComment = rootView.findViewById(id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.tv_good;
      TextView tvGood = rootView.findViewById(id);
      if (tvGood == null) {
        break missingId;
      }

      id = R.id.tv_inferior;
      TextView tvInferior = rootView.findViewById(id);
      if (tvInferior == null) {
        break missingId;
      }

      id = R.id.tv_medium;
      TextView tvMedium = rootView.findViewById(id);
      if (tvMedium == null) {
        break missingId;
      }

      id = R.id.tv_num_people;
      TextView tvNumPeople = rootView.findViewById(id);
      if (tvNumPeople == null) {
        break missingId;
      }

      id = R.id.tv_star;
      TextView tvStar = rootView.findViewById(id);
      if (tvStar == null) {
        break missingId;
      }

      // The same root object is passed twice, as rootView and as sv.
      return new FragmentCommentBinding((RelativeLayout) rootView, lineGrade, lvComment, pbScore1,
          pbScore2, pbScore3, pbScore4, pbScore5, scScore, scoreBar, sv, tvAll, tvComment, tvGood,
          tvInferior, tvMedium, tvNumPeople, tvStar);
    }
    // id still holds the value assigned just before the break, so the message names the exact view
    // that was not found, in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks any required view fails here at bind time, rather than later through a
    // null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
