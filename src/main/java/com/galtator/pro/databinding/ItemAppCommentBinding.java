/*
 * Wraps a single comment row from R.layout.item_app_comment: an avatar image, a ScoreBar, and name
 * and content labels under a LinearLayout root. The inflate overloads inflate the row and pass its
 * root to bind. bind confirms each child exists before building the holder, so a returned binding
 * has all four fields set.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;
import com.galtator.pro.modules.widget.ScoreBar;

public final class ItemAppCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivHead;

  /**
   * The sc_score lookup in bind casts to ScoreBar, so the layout entry with that id must be a
   * ScoreBar or a subclass, or the assignment throws ClassCastException.
   */
  @NonNull
  public final ScoreBar scScore;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvName;

  private ItemAppCommentBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivHead,
      @NonNull ScoreBar scScore, @NonNull TextView tvContent, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivHead = ivHead;
    this.scScore = scScore;
    this.tvContent = tvContent;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_app_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppCommentBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id whose lookup failed.
    int id;
    missingId: {
      // Checks run for ivHead, scScore, tvContent and tvName in that order, and the first null one
      // sets the reported id. With sc_score and tv_name both absent, only sc_score is named.
      id = R.id.iv_head;
      ImageView ivHead = rootView.findViewById(id);
      if (ivHead == null) {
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

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      return new ItemAppCommentBinding((LinearLayout) rootView, ivHead, scScore, tvContent, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
