/*
 * Wraps the popwindow_layout_item resource in a holder with typed references to the views ll_del
 * and tv_phone and to its root. inflate builds the tree from the layout and defers to bind. bind
 * looks up each child by id and throws, naming the first id it could not find.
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

public final class PopwindowLayoutItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llDel;

  @NonNull
  public final LinearLayout llItem;

  @NonNull
  public final TextView tvPhone;

  private PopwindowLayoutItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llDel,
      @NonNull LinearLayout llItem, @NonNull TextView tvPhone) {
    this.rootView = rootView;
    this.llDel = llDel;
    this.llItem = llItem;
    this.tvPhone = tvPhone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopwindowLayoutItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopwindowLayoutItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout parameters. The view is attached explicitly on
    // the next lines, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.popwindow_layout_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopwindowLayoutItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.ll_del;
      LinearLayout llDel = rootView.findViewById(id);
      if (llDel == null) {
        break missingId;
      }

      // llItem is the root itself rather than a lookup, so it can never be missing and id is not
      // updated for it. The cast throws ClassCastException if the root is not a LinearLayout.
      LinearLayout llItem = (LinearLayout) rootView;

      id = R.id.tv_phone;
      TextView tvPhone = rootView.findViewById(id);
      if (tvPhone == null) {
        break missingId;
      }

      return new PopwindowLayoutItemBinding((LinearLayout) rootView, llDel, llItem, tvPhone);
    }
    // For example, a layout that has ll_del but lacks tv_phone passes the first check and ends
    // here with the full resource name of R.id.tv_phone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
