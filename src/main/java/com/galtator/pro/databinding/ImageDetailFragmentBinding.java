/*
 * Wraps the image detail layout's view tree and looks up its three child views once, so callers
 * read them as fields instead of repeating lookups. Both inflate overloads build the tree from
 * R.layout.image_detail_fragment and pass its root to bind. bind checks each child and builds the
 * holder, and it can also be called on its own for a tree inflated elsewhere.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.galtator.pro.R;
import com.galtator.pro.modules.widget.AnimPhotoView;

public final class ImageDetailFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView_;

  @NonNull
  public final AnimPhotoView image;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final SubsamplingScaleImageView longImg;

  /**
   * Holds the same FrameLayout object as rootView_, because bind passes the cast root in both
   * places; getRoot returns the private copy.
   */
  @NonNull
  public final FrameLayout rootView;

  private ImageDetailFragmentBinding(@NonNull FrameLayout rootView_, @NonNull AnimPhotoView image,
      @NonNull ProgressBar loading, @NonNull SubsamplingScaleImageView longImg,
      @NonNull FrameLayout rootView) {
    this.rootView_ = rootView_;
    this.image = image;
    this.loading = loading;
    this.longImg = longImg;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static ImageDetailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false here so that inflate returns the layout's own root rather
    // than parent, while parent still supplies layout params; the add is done by hand just below.
    View root = inflater.inflate(R.layout.image_detail_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageDetailFragmentBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id whose lookup failed.
    int id;
    missingId: {
      id = R.id.image;
      AnimPhotoView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.longImg;
      SubsamplingScaleImageView longImg = rootView.findViewById(id);
      if (longImg == null) {
        break missingId;
      }

      // The root is cast rather than looked up by id, so a layout whose root is not a FrameLayout
      // fails with ClassCastException here, only after all three children were found.
      FrameLayout rootView_ = (FrameLayout) rootView;

      return new ImageDetailFragmentBinding((FrameLayout) rootView, image, loading, longImg,
          rootView_);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
