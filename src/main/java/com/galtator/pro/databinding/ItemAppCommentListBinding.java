/*
 * Wraps a comment list row from R.layout.item_app_comment_list and exposes six child views under a
 * LinearLayout root. It covers the same four children as ItemAppCommentBinding plus rl_top and
 * tv_flag. The inflate overloads build the row and pass its root to bind. bind resolves each id in
 * order and throws on the first one missing, so a binding is either complete or never returned.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;
import com.galtator.pro.modules.widget.ScoreBar;

public final class ItemAppCommentListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivHead;

  @NonNull
  public final RelativeLayout rlTop;

  @NonNull
  public final ScoreBar scScore;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvFlag;

  @NonNull
  public final TextView tvName;

  private ItemAppCommentListBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivHead,
      @NonNull RelativeLayout rlTop, @NonNull ScoreBar scScore, @NonNull TextView tvContent,
      @NonNull TextView tvFlag, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivHead = ivHead;
    this.rlTop = rlTop;
    this.scScore = scScore;
    this.tvContent = tvContent;
    this.tvFlag = tvFlag;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppCommentListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppCommentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated root as the return value, which bind needs; parent is still used
    // for layout params, and attaching happens only through the explicit addView.
    View root = inflater.inflate(R.layout.item_app_comment_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppCommentListBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id whose lookup failed.
    int id;
    missingId: {
      // Six lookups run in this order. If tv_flag is the only one missing, five succeed, id stays
      // R.id.tv_flag, and bind throws a NullPointerException whose message ends with that id's
      // resource name, such as package:id/tv_flag.
      id = R.id.iv_head;
      ImageView ivHead = rootView.findViewById(id);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.rl_top;
      RelativeLayout rlTop = rootView.findViewById(id);
      if (rlTop == null) {
        break missingId;
      }

      id = R.id.sc_score;
      ScoreBar scScore = rootView.findViewById(id);
      if (scScore == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_flag;
      TextView tvFlag = rootView.findViewById(id);
      if (tvFlag == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      // The root cast happens last, after every child was found; a root that is not a LinearLayout
      // throws ClassCastException instead of the missing-view message.
      return new ItemAppCommentListBinding((LinearLayout) rootView, ivHead, rlTop, scScore,
          tvContent, tvFlag, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
