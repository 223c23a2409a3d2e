/*
 * Binds the views of the fragment_details layout, whose root is a ScrollView, to typed final
 * fields. Both inflate overloads inflate the layout and hand the root to bind. bind looks up each
 * child by id in a fixed order and constructs the holder only when every one is present. If a view
 * is missing, bind throws a NullPointerException that carries the resource name of the first id it
 * could not find. The sv field and getRoot both refer to the root ScrollView.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class FragmentDetailsBinding implements ViewBinding {
  /**
   * The layout root; getRoot returns it, and it is the same object that bind stores in sv.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final RelativeLayout lineGrade;

  @NonNull
  public final LinearLayout lineShrink;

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
  public final RecyclerView rvComment;

  @NonNull
  public final RecyclerView rvPreview;

  /**
   * Never looked up by id; it is filled with the root ScrollView, so it is always identical to
   * rootView.
   */
  @NonNull
  public final ScrollView sv;

  @NonNull
  public final TextView tvAppDesc;

  @NonNull
  public final TextView tvDeveloper;

  @NonNull
  public final TextView tvQueryAll;

  @NonNull
  public final TextView tvScore;

  @NonNull
  public final TextView tvUpdateContent;

  /**
   * Only bind calls this, and only after all fifteen lookups have returned non-null views.
   */
  private FragmentDetailsBinding(@NonNull ScrollView rootView,
      @NonNull RelativeLayout lineGrade, @NonNull LinearLayout lineShrink,
      @NonNull ProgressBar pbScore1, @NonNull ProgressBar pbScore2, @NonNull ProgressBar pbScore3,
      @NonNull ProgressBar pbScore4, @NonNull ProgressBar pbScore5,
      @NonNull RecyclerView rvComment, @NonNull RecyclerView rvPreview, @NonNull ScrollView sv,
      @NonNull TextView tvAppDesc, @NonNull TextView tvDeveloper, @NonNull TextView tvQueryAll,
      @NonNull TextView tvScore, @NonNull TextView tvUpdateContent) {
    this.rootView = rootView;
    this.lineGrade = lineGrade;
    this.lineShrink = lineShrink;
    this.pbScore1 = pbScore1;
    this.pbScore2 = pbScore2;
    this.pbScore3 = pbScore3;
    this.pbScore4 = pbScore4;
    this.pbScore5 = pbScore5;
    this.rvComment = rvComment;
    this.rvPreview = rvPreview;
    this.sv = sv;
    this.tvAppDesc = tvAppDesc;
    this.tvDeveloper = tvDeveloper;
    this.tvQueryAll = tvQueryAll;
    this.tvScore = tvScore;
    this.tvUpdateContent = tvUpdateContent;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the view detached with no parent; the caller must place getRoot() into a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while asking the inflater not to attach lets layout params come from the
    // parent. The result is still the layout's own root, which is the tree bind needs to search.
    View root = inflater.inflate(R.layout.fragment_details, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDetailsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id to the exception below.
    int id;
    // The order of the checks fixes which id is reported. If line_shrink and tv_score are both
    // missing, the exception names line_shrink, because the search stops there.
    missingId: {
      id = R.id.line_grade;
      RelativeLayout lineGrade = rootView.findViewById(id);
      if (lineGrade == null) {
        break missingId;
      }

      id = R.id.line_shrink;
      LinearLayout lineShrink = rootView.findViewById(id);
      if (lineShrink == null) {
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

      id = R.id.rv_comment;
      // findViewById casts to the declared type on assignment, so a view with this id that is not
      // a RecyclerView throws ClassCastException, not the missing-view error.
      RecyclerView rvComment = rootView.findViewById(id);
      if (rvComment == null) {
        break missingId;
      }

      id = R.id.rv_preview;
      RecyclerView rvPreview = rootView.findViewById(id);
      if (rvPreview == null) {
        break missingId;
      }

      // The root must be a ScrollView; any other root class makes this cast throw.
      ScrollView sv = (ScrollView) rootView;

      id = R.id.tv_app_desc;
      TextView tvAppDesc = rootView.findViewById(id);
      if (tvAppDesc == null) {
        break missingId;
      }

      id = R.id.tv_developer;
      TextView tvDeveloper = rootView.findViewById(id);
      if (tvDeveloper == null) {
        break missingId;
      }

      id = R.id.tv_query_all;
      TextView tvQueryAll = rootView.findViewById(id);
      if (tvQueryAll == null) {
        break missingId;
      }

      id = R.id.tv_score;
      TextView tvScore = rootView.findViewById(id);
      if (tvScore == null) {
        break missingId;
      }

      id = R.id.tv_update_content;
      TextView tvUpdateContent = rootView.findViewById(id);
      if (tvUpdateContent == null) {
        break missingId;
      }

      // rootView appears twice in the call, as the root and as sv, so both fields share one
      // object.
      return new FragmentDetailsBinding((ScrollView) rootView, lineGrade, lineShrink, pbScore1,
          pbScore2, pbScore3, pbScore4, pbScore5, rvComment, rvPreview, sv, tvAppDesc, tvDeveloper,
          tvQueryAll, tvScore, tvUpdateContent);
    }
    // id keeps the last value assigned before the break, so the resource name looked up here is
    // the one that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
