/*
 * Binds the windowlayout layout, whose root is a CardView containing a further CardView, an
 * InterceptBackLayout, a VMSurface and several image and linear views. Inflation goes through
 * bind, which looks up the nine ids in the order of the fields and only then constructs the
 * immutable binding. Callers read the public fields and getRoot afterwards. A root of another type
 * or any absent id stops construction with an exception.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;
import com.galtator.pro.window.InterceptBackLayout;
import com.galtator.pro.window.VMSurface;

public final class WindowlayoutBinding implements ViewBinding {
  /**
   * Both the root and cvVm are CardView; getRoot returns the outer one, the card that bind
   * received, while cvVm is a child found by id.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout clTop;

  @NonNull
  public final CardView cvVm;

  @NonNull
  public final InterceptBackLayout iblRoot;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivFinal;

  @NonNull
  public final AppCompatImageView ivRotation;

  @NonNull
  public final AppCompatImageView ivSound;

  @NonNull
  public final LinearLayout llClose;

  @NonNull
  public final VMSurface vmSurface;

  /**
   * Callers cannot invoke this directly; bind supplies the arguments only after all lookups have
   * returned non-null views.
   */
  private WindowlayoutBinding(@NonNull CardView rootView, @NonNull ConstraintLayout clTop,
      @NonNull CardView cvVm, @NonNull InterceptBackLayout iblRoot, @NonNull ImageView ivClose,
      @NonNull ImageView ivFinal, @NonNull AppCompatImageView ivRotation,
      @NonNull AppCompatImageView ivSound, @NonNull LinearLayout llClose,
      @NonNull VMSurface vmSurface) {
    this.rootView = rootView;
    this.clTop = clTop;
    this.cvVm = cvVm;
    this.iblRoot = iblRoot;
    this.ivClose = ivClose;
    this.ivFinal = ivFinal;
    this.ivRotation = ivRotation;
    this.ivSound = ivSound;
    this.llClose = llClose;
    this.vmSurface = vmSurface;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static WindowlayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WindowlayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params; attaching is left to addView below so
    // the returned binding wraps the inflated card, not the parent.
    View root = inflater.inflate(R.layout.windowlayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WindowlayoutBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out and is reported.
    int id;
    missingId: {
      // The lookup order here decides which id is reported when several are missing: with both
      // cl_top and vm_surface absent, only cl_top is named.
      id = R.id.cl_top;
      ConstraintLayout clTop = rootView.findViewById(id);
      if (clTop == null) {
        break missingId;
      }

      id = R.id.cv_vm;
      CardView cvVm = rootView.findViewById(id);
      if (cvVm == null) {
        break missingId;
      }

      id = R.id.ibl_root;
      // Generic findViewById infers InterceptBackLayout from the variable, so a view with this id
      // of another class throws ClassCastException on assignment rather than returning null.
      InterceptBackLayout iblRoot = rootView.findViewById(id);
      if (iblRoot == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_final;
      ImageView ivFinal = rootView.findViewById(id);
      if (ivFinal == null) {
        break missingId;
      }

      id = R.id.iv_rotation;
      AppCompatImageView ivRotation = rootView.findViewById(id);
      if (ivRotation == null) {
        break missingId;
      }

      id = R.id.iv_sound;
      AppCompatImageView ivSound = rootView.findViewById(id);
      if (ivSound == null) {
        break missingId;
      }

      id = R.id.ll_close;
      LinearLayout llClose = rootView.findViewById(id);
      if (llClose == null) {
        break missingId;
      }

      id = R.id.vm_surface;
      VMSurface vmSurface = rootView.findViewById(id);
      if (vmSurface == null) {
        break missingId;
      }

      return new WindowlayoutBinding((CardView) rootView, clTop, cvVm, iblRoot, ivClose, ivFinal,
          ivRotation, ivSound, llClose, vmSurface);
    }
    // Reached only through a break, when id still holds the last id tried, which is the one not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
