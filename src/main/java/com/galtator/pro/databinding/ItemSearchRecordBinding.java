/*
 * Inflates the item_search_record layout and binds its LinearLayout root, a delete image and a
 * text view. Both inflate forms go through bind, which finds the two children in order and throws
 * an exception naming the first missing id.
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

public final class ItemSearchRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivDelMsg;

  @NonNull
  public final TextView tvSearchMsg;

  private ItemSearchRecordBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivDelMsg,
      @NonNull TextView tvSearchMsg) {
    this.rootView = rootView;
    this.ivDelMsg = ivDelMsg;
    this.tvSearchMsg = tvSearchMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the item root. A non-null parent only supplies
    // LayoutParams, and attaching is done explicitly below.
    View root = inflater.inflate(R.layout.item_search_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchRecordBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is refreshed before every lookup, so if both children are missing the error reports
      // iv_del_msg, the one checked first.
      id = R.id.iv_del_msg;
      ImageView ivDelMsg = rootView.findViewById(id);
      if (ivDelMsg == null) {
        break missingId;
      }

      id = R.id.tv_search_msg;
      TextView tvSearchMsg = rootView.findViewById(id);
      if (tvSearchMsg == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root. A root of another type fails with
      // ClassCastException, not with the missing-view error.
      return new ItemSearchRecordBinding((LinearLayout) rootView, ivDelMsg, tvSearchMsg);
    }
    // The resource name in the message identifies the failed lookup by its package:type/entry form
    // rather than by its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
