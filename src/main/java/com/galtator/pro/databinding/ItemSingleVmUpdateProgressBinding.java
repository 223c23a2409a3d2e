/*
 * Inflates the item_single_vm_update_progress layout and binds its ConstraintLayout root, a
 * ProgressBar and two text views. Either inflate overload leads into bind, which resolves the
 * three children in order. It builds the binding only when all three are found, and otherwise
 * throws naming the first id it could not resolve.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class ItemSingleVmUpdateProgressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar pbDownload;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvVmName;

  private ItemSingleVmUpdateProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar pbDownload, @NonNull TextView tvProgress, @NonNull TextView tvVmName) {
    this.rootView = rootView;
    this.pbDownload = pbDownload;
    this.tvProgress = tvProgress;
    this.tvVmName = tvVmName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSingleVmUpdateProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSingleVmUpdateProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attachToRoot set to false, so bind receives the item root
    // rather than the parent. When attachToParent is true, the parent must be non-null for the
    // addView below.
    View root = inflater.inflate(R.layout.item_single_vm_update_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSingleVmUpdateProgressBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each assignment of id comes before its lookup, so the throw below reports exactly the
      // lookup that failed. If pb_download and tv_vm_name are both absent, pb_download is the one
      // named.
      id = R.id.pb_download;
      ProgressBar pbDownload = rootView.findViewById(id);
      if (pbDownload == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = rootView.findViewById(id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tv_vm_name;
      TextView tvVmName = rootView.findViewById(id);
      if (tvVmName == null) {
        break missingId;
      }

      // Reached only when all three lookups returned non-null. The root cast fails with
      // ClassCastException if the layout's top view is not a ConstraintLayout.
      return new ItemSingleVmUpdateProgressBinding((ConstraintLayout) rootView, pbDownload,
          tvProgress, tvVmName);
    }
    // getResourceName needs a valid id, and one is guaranteed here because every break follows an
    // assignment of id to a declared view id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
