/*
 * Wraps the view tree of R.layout.activity_update_img, a FrameLayout root holding an ImageView,
 * two TextViews, two LinearLayouts and an included layout. inflate builds the tree and delegates
 * to bind. bind checks each child by ID and throws on the first one missing. The included layout
 * is stored as a nested LayoutChoosePhotoBinding rather than as a view, so its children are
 * reached through that object.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class ActivityUpdateImgBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout clActionBar;

  @NonNull
  public final ImageView ivHeadimg;

  /**
   * Built by LayoutChoosePhotoBinding.bind from the view with ID ll_choose, so it holds a binding,
   * not a View.
   */
  @NonNull
  public final LayoutChoosePhotoBinding llChoose;

  @NonNull
  public final LinearLayout llClose;

  @NonNull
  public final TextView tvChange;

  @NonNull
  public final TextView tvSave;

  private ActivityUpdateImgBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout clActionBar, @NonNull ImageView ivHeadimg,
      @NonNull LayoutChoosePhotoBinding llChoose, @NonNull LinearLayout llClose,
      @NonNull TextView tvChange, @NonNull TextView tvSave) {
    this.rootView = rootView;
    this.clActionBar = clActionBar;
    this.ivHeadimg = ivHeadimg;
    this.llChoose = llChoose;
    this.llClose = llClose;
    this.tvChange = tvChange;
    this.tvSave = tvSave;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpdateImgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpdateImgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout parameters. When attachToParent is true, the root is
    // attached by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_update_img, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpdateImgBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.cl_action_bar;
      LinearLayout clActionBar = rootView.findViewById(id);
      if (clActionBar == null) {
        break missingId;
      }

      id = R.id.iv_headimg;
      ImageView ivHeadimg = rootView.findViewById(id);
      if (ivHeadimg == null) {
        break missingId;
      }

      id = R.id.ll_choose;
      // Looked up as a plain View, because only the nested binding needs its concrete type.
      View llChoose = rootView.findViewById(id);
      if (llChoose == null) {
        break missingId;
      }
      // The nested bind runs before ll_close, tv_change and tv_save are checked. If it throws,
      // that happens before those lookups.
      LayoutChoosePhotoBinding binding_llChoose = LayoutChoosePhotoBinding.bind(llChoose);

      id = R.id.ll_close;
      LinearLayout llClose = rootView.findViewById(id);
      if (llClose == null) {
        break missingId;
      }

      id = R.id.tv_change;
      TextView tvChange = rootView.findViewById(id);
      if (tvChange == null) {
        break missingId;
      }

      id = R.id.tv_save;
      TextView tvSave = rootView.findViewById(id);
      if (tvSave == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast. The nested binding is passed in place of the
      // raw ll_choose view.
      return new ActivityUpdateImgBinding((FrameLayout) rootView, clActionBar, ivHeadimg,
          binding_llChoose, llClose, tvChange, tvSave);
    }
    // For example, if ll_close is the first ID whose lookup returns null, the message names
    // ll_close even when tv_change and tv_save are also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
