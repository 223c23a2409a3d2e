/*
 * Gives typed access to the views of the activity_edit layout, whose root is a RelativeLayout.
 * inflate creates the hierarchy and passes its root to bind, and bind can also be called on a root
 * inflated elsewhere. bind checks all twenty children in a fixed order. It builds the instance
 * only when none is missing; otherwise it throws an exception naming the first absent ID. The
 * field references never change after construction.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;
import com.galtator.pro.modules.widget.MyPostEdit;

public final class ActivityEditBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as MyPostEdit rather than plain EditText, so the view under this ID must be of that
   * class for bind to succeed.
   */
  @NonNull
  public final MyPostEdit et1;

  @NonNull
  public final EditText etTitle;

  @NonNull
  public final GridView gvEmoj;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivEm;

  @NonNull
  public final ImageView ivImg;

  @NonNull
  public final ImageView ivLink;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llItem;

  @NonNull
  public final LinearLayout rlBottom;

  @NonNull
  public final RelativeLayout rlContent;

  @NonNull
  public final RelativeLayout rlDataView;

  @NonNull
  public final ScrollView svContent;

  @NonNull
  public final RelativeLayout topBar;

  @NonNull
  public final TextView tvRight;

  @NonNull
  public final TextView tvSize;

  @NonNull
  public final TextView tvTag;

  @NonNull
  public final TextView tvWvTitle;

  @NonNull
  public final View vLine;

  @NonNull
  public final View vLineB;

  /**
   * Private: only bind calls it, and only after every argument has passed its null check.
   */
  private ActivityEditBinding(@NonNull RelativeLayout rootView, @NonNull MyPostEdit et1,
      @NonNull EditText etTitle, @NonNull GridView gvEmoj, @NonNull ImageView ivBack,
      @NonNull ImageView ivEm, @NonNull ImageView ivImg, @NonNull ImageView ivLink,
      @NonNull LinearLayout llContent, @NonNull LinearLayout llItem, @NonNull LinearLayout rlBottom,
      @NonNull RelativeLayout rlContent, @NonNull RelativeLayout rlDataView,
      @NonNull ScrollView svContent, @NonNull RelativeLayout topBar, @NonNull TextView tvRight,
      @NonNull TextView tvSize, @NonNull TextView tvTag, @NonNull TextView tvWvTitle,
      @NonNull View vLine, @NonNull View vLineB) {
    this.rootView = rootView;
    this.et1 = et1;
    this.etTitle = etTitle;
    this.gvEmoj = gvEmoj;
    this.ivBack = ivBack;
    this.ivEm = ivEm;
    this.ivImg = ivImg;
    this.ivLink = ivLink;
    this.llContent = llContent;
    this.llItem = llItem;
    this.rlBottom = rlBottom;
    this.rlContent = rlContent;
    this.rlDataView = rlDataView;
    this.svContent = svContent;
    this.topBar = topBar;
    this.tvRight = tvRight;
    this.tvSize = tvSize;
    this.tvTag = tvTag;
    this.tvWvTitle = tvWvTitle;
    this.vLine = vLine;
    this.vLineB = vLineB;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same RelativeLayout that bind cast from its argument.
    return rootView;
  }

  @NonNull
  public static ActivityEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root rather than parent. Attaching,
    // when requested, is done by the addView below.
    View root = inflater.inflate(R.layout.activity_edit, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout, or the cast in the final return throws ClassCastException.
   * That cast runs only after every lookup has passed.
   */
  @NonNull
  public static ActivityEditBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Breaking out of this block skips the constructor call and leaves id holding the view that
    // was absent.
    missingId: {
      id = R.id.et1;
      MyPostEdit et1 = rootView.findViewById(id);
      if (et1 == null) {
        break missingId;
      }

      id = R.id.et_title;
      EditText etTitle = rootView.findViewById(id);
      if (etTitle == null) {
        break missingId;
      }

      id = R.id.gv_emoj;
      GridView gvEmoj = rootView.findViewById(id);
      if (gvEmoj == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_em;
      ImageView ivEm = rootView.findViewById(id);
      if (ivEm == null) {
        break missingId;
      }

      id = R.id.iv_img;
      ImageView ivImg = rootView.findViewById(id);
      if (ivImg == null) {
        break missingId;
      }

      id = R.id.iv_link;
      ImageView ivLink = rootView.findViewById(id);
      if (ivLink == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = rootView.findViewById(id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.ll_item;
      LinearLayout llItem = rootView.findViewById(id);
      if (llItem == null) {
        break missingId;
      }

      // A LinearLayout variable receives this lookup, so a different class under rl_bottom fails
      // with ClassCastException here, before the null check.
      id = R.id.rl_bottom;
      LinearLayout rlBottom = rootView.findViewById(id);
      if (rlBottom == null) {
        break missingId;
      }

      id = R.id.rl_content;
      RelativeLayout rlContent = rootView.findViewById(id);
      if (rlContent == null) {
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

      id = R.id.top_bar;
      RelativeLayout topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tv_right;
      TextView tvRight = rootView.findViewById(id);
      if (tvRight == null) {
        break missingId;
      }

      id = R.id.tv_size;
      TextView tvSize = rootView.findViewById(id);
      if (tvSize == null) {
        break missingId;
      }

      id = R.id.tv_tag;
      TextView tvTag = rootView.findViewById(id);
      if (tvTag == null) {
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

      id = R.id.v_line_b;
      View vLineB = rootView.findViewById(id);
      if (vLineB == null) {
        break missingId;
      }

      // Reached only when all twenty lookups found a view.
      return new ActivityEditBinding((RelativeLayout) rootView, et1, etTitle, gvEmoj, ivBack, ivEm,
          ivImg, ivLink, llContent, llItem, rlBottom, rlContent, rlDataView, svContent, topBar,
          tvRight, tvSize, tvTag, tvWvTitle, vLine, vLineB);
    }
    // Example: if et_title is absent, the first lookup succeeds and the second breaks with id
    // equal to R.id.et_title, so the name resolved here ends in id/et_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
