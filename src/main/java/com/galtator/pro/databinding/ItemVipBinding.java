/*
 * Gives typed access to the views of the item_vip layout, a LinearLayout holding a choice image
 * and four text views. Both inflate overloads pass through bind, which looks up each child by ID,
 * stops at the first missing ID, and only then calls the private constructor. As a result, every
 * public field of a returned binding holds a non-null view.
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

public final class ItemVipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivChoose;

  @NonNull
  public final LinearLayout llItem;

  @NonNull
  public final TextView tvCurrentPrice;

  @NonNull
  public final TextView tvDays;

  @NonNull
  public final TextView tvFlag;

  @NonNull
  public final TextView tvOldPrice;

  private ItemVipBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivChoose,
      @NonNull LinearLayout llItem, @NonNull TextView tvCurrentPrice, @NonNull TextView tvDays,
      @NonNull TextView tvFlag, @NonNull TextView tvOldPrice) {
    this.rootView = rootView;
    this.ivChoose = ivChoose;
    this.llItem = llItem;
    this.tvCurrentPrice = tvCurrentPrice;
    this.tvDays = tvDays;
    this.tvFlag = tvFlag;
    this.tvOldPrice = tvOldPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false stops the inflater from attaching, while a non-null parent still supplies
    // layout parameters. Attaching is done separately below, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_vip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVipBinding bind(@NonNull View rootView) {
    // The first view that is missing breaks out with its ID for the error message.
    int id;
    missingId: {
      id = R.id.iv_choose;
      ImageView ivChoose = rootView.findViewById(id);
      if (ivChoose == null) {
        break missingId;
      }

      // No lookup here: the root itself is the item container, so a root that is not a
      // LinearLayout fails with ClassCastException rather than the missing-ID error.
      LinearLayout llItem = (LinearLayout) rootView;

      id = R.id.tv_current_price;
      TextView tvCurrentPrice = rootView.findViewById(id);
      if (tvCurrentPrice == null) {
        break missingId;
      }

      id = R.id.tv_days;
      TextView tvDays = rootView.findViewById(id);
      if (tvDays == null) {
        break missingId;
      }

      id = R.id.tv_flag;
      TextView tvFlag = rootView.findViewById(id);
      if (tvFlag == null) {
        break missingId;
      }

      id = R.id.tv_old_price;
      TextView tvOldPrice = rootView.findViewById(id);
      if (tvOldPrice == null) {
        break missingId;
      }

      return new ItemVipBinding((LinearLayout) rootView, ivChoose, llItem, tvCurrentPrice, tvDays,
          tvFlag, tvOldPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
