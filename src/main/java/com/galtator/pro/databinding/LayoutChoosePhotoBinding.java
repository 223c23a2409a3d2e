/*
 * Binds the layout_choose_photo layout, a LinearLayout holding two LinearLayout rows and a cancel
 * TextView, to typed fields. inflate inflates without attaching, adds the root to the parent only
 * when asked, and calls bind. bind looks up the three children in order and throws
 * NullPointerException naming the first one missing.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class LayoutChoosePhotoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llPhoto;

  @NonNull
  public final LinearLayout llTake;

  @NonNull
  public final TextView tvCancel;

  private LayoutChoosePhotoBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llPhoto,
      @NonNull LinearLayout llTake, @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.llPhoto = llPhoto;
    this.llTake = llTake;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChoosePhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChoosePhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent given here only provides layout parameters; with attachToParent true it must be
    // non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.layout_choose_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChoosePhotoBinding bind(@NonNull View rootView) {
    // The first view that is missing breaks out with its ID for the error message.
    int id;
    missingId: {
      id = R.id.ll_photo;
      LinearLayout llPhoto = rootView.findViewById(id);
      if (llPhoto == null) {
        break missingId;
      }

      id = R.id.ll_take;
      LinearLayout llTake = rootView.findViewById(id);
      if (llTake == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      // The root cast happens only after all three lookups pass, so a missing child is reported
      // before a wrong root class would be.
      return new LayoutChoosePhotoBinding((LinearLayout) rootView, llPhoto, llTake, tvCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
