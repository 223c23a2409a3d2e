/*
 * Binds popup_window_main_layout, a LinearLayout root with a GridView and a plain View. The
 * inflate overloads create the tree, attach it only on request, and defer to bind. bind resolves
 * popup_layout_grid before popup_layout_view and throws on the first one missing.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class PopupWindowMainLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by popup_layout_grid. bind casts it to GridView, so another widget under that ID fails
   * with ClassCastException.
   */
  @NonNull
  public final GridView popupLayoutGrid;

  /**
   * Kept as View with no cast, so any view class under popup_layout_view satisfies bind.
   */
  @NonNull
  public final View popupLayoutView;

  private PopupWindowMainLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull GridView popupLayoutGrid, @NonNull View popupLayoutView) {
    this.rootView = rootView;
    this.popupLayoutGrid = popupLayoutGrid;
    this.popupLayoutView = popupLayoutView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupWindowMainLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupWindowMainLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_window_main_layout, parent, false);
    if (attachToParent) {
      // Adding the view after inflation, rather than letting the inflater attach it, keeps the
      // returned root as the inflated LinearLayout that bind expects.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupWindowMainLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    missingId: {
      id = R.id.popup_layout_grid;
      GridView popupLayoutGrid = (GridView) rootView.findViewById(id);
      if (popupLayoutGrid == null) {
        break missingId;
      }

      id = R.id.popup_layout_view;
      View popupLayoutView = rootView.findViewById(id);
      if (popupLayoutView == null) {
        break missingId;
      }

      return new PopupWindowMainLayoutBinding((LinearLayout) rootView, popupLayoutGrid,
          popupLayoutView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
