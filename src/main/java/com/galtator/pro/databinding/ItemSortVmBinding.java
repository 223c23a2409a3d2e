/*
 * Inflates the item_sort_vm layout and binds its FrameLayout root and five descendants: a
 * CardView, two images, a name label and a plain View. inflate passes the new root to bind. bind
 * looks up each id in declaration order and builds the binding only when all five are found.
 * Otherwise it throws a NullPointerException carrying the resource name of the first missing id.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class ItemSortVmBinding implements ViewBinding {
  /**
   * Private root reference, handed out through getRoot. It is the same object bind received, cast
   * to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView cvVmItemRoot;

  @NonNull
  public final ImageView ivVmBg;

  @NonNull
  public final ImageView ivVmIcon;

  @NonNull
  public final TextView tvVmName;

  @NonNull
  public final View vTransparent;

  private ItemSortVmBinding(@NonNull FrameLayout rootView, @NonNull CardView cvVmItemRoot,
      @NonNull ImageView ivVmBg, @NonNull ImageView ivVmIcon, @NonNull TextView tvVmName,
      @NonNull View vTransparent) {
    this.rootView = rootView;
    this.cvVmItemRoot = cvVmItemRoot;
    this.ivVmBg = ivVmBg;
    this.ivVmIcon = ivVmIcon;
    this.tvVmName = tvVmName;
    this.vTransparent = vTransparent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSortVmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSortVmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns this layout's root. The parent, when given,
    // only contributes LayoutParams, and attaching is left to the check below.
    View root = inflater.inflate(R.layout.item_sort_vm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSortVmBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id tracks the lookup in progress. If, for example, iv_vm_icon and v_transparent are both
      // missing, the search stops at iv_vm_icon and only that id appears in the message.
      id = R.id.cv_vm_item_root;
      CardView cvVmItemRoot = rootView.findViewById(id);
      if (cvVmItemRoot == null) {
        break missingId;
      }

      id = R.id.iv_vm_bg;
      ImageView ivVmBg = rootView.findViewById(id);
      if (ivVmBg == null) {
        break missingId;
      }

      id = R.id.iv_vm_icon;
      ImageView ivVmIcon = rootView.findViewById(id);
      if (ivVmIcon == null) {
        break missingId;
      }

      id = R.id.tv_vm_name;
      TextView tvVmName = rootView.findViewById(id);
      if (tvVmName == null) {
        break missingId;
      }

      id = R.id.v_transparent;
      View vTransparent = rootView.findViewById(id);
      if (vTransparent == null) {
        break missingId;
      }

      // The FrameLayout cast is the only check on the root's type. A different root type throws
      // ClassCastException here.
      return new ItemSortVmBinding((FrameLayout) rootView, cvVmItemRoot, ivVmBg, ivVmIcon,
          tvVmName, vTransparent);
    }
    // Turns the failing integer id into its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
