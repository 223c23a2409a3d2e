/*
 * Binds popup_txt_layout, a FrameLayout root holding a TextView item and a second view typed only
 * as View. inflate creates the layout, optionally adds it to the parent, and calls bind. bind
 * requires but_popup_item and then image_popup_update_item.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class PopupTxtLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView butPopupItem;

  /**
   * Declared as View, so the layout may use any view class for image_popup_update_item. Callers
   * that need image methods must cast it themselves.
   */
  @NonNull
  public final View imagePopupUpdateItem;

  private PopupTxtLayoutBinding(@NonNull FrameLayout rootView, @NonNull TextView butPopupItem,
      @NonNull View imagePopupUpdateItem) {
    this.rootView = rootView;
    this.butPopupItem = butPopupItem;
    this.imagePopupUpdateItem = imagePopupUpdateItem;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupTxtLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupTxtLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_txt_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupTxtLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    missingId: {
      id = R.id.but_popup_item;
      TextView butPopupItem = (TextView) rootView.findViewById(id);
      if (butPopupItem == null) {
        break missingId;
      }

      id = R.id.image_popup_update_item;
      // There is no cast here, so a missing view is the only way this lookup fails.
      View imagePopupUpdateItem = rootView.findViewById(id);
      if (imagePopupUpdateItem == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, even after both lookups
      // succeeded.
      return new PopupTxtLayoutBinding((FrameLayout) rootView, butPopupItem, imagePopupUpdateItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
