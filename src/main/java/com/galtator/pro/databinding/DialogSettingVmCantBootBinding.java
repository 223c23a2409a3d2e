/*
 * Typed access to the six views of R.layout.dialog_setting_vm_cant_boot under a LinearLayout root.
 * Either inflate overload inflates the layout and calls bind. bind looks the children up by ID in
 * a fixed order and constructs the binding only when none of them is missing.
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

public final class DialogSettingVmCantBootBinding implements ViewBinding {
  /**
   * Must be a LinearLayout in the XML, since bind casts to that type before calling the
   * constructor.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final LinearLayout llDownloadHint;

  /**
   * Held as a plain View, so any widget type with this ID passes bind. Callers that need a
   * specific type must cast it themselves.
   */
  @NonNull
  public final View topBar;

  @NonNull
  public final TextView tvBootFix;

  @NonNull
  public final TextView tvBootReset;

  @NonNull
  public final TextView tvProgress;

  private DialogSettingVmCantBootBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivCancel, @NonNull LinearLayout llDownloadHint, @NonNull View topBar,
      @NonNull TextView tvBootFix, @NonNull TextView tvBootReset, @NonNull TextView tvProgress) {
    this.rootView = rootView;
    this.ivCancel = ivCancel;
    this.llDownloadHint = llDownloadHint;
    this.topBar = topBar;
    this.tvBootFix = tvBootFix;
    this.tvBootReset = tvBootReset;
    this.tvProgress = tvProgress;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSettingVmCantBootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSettingVmCantBootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the root take layout parameters from parent without being
    // added twice when attachToParent triggers the addView below.
    View root = inflater.inflate(R.layout.dialog_setting_vm_cant_boot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSettingVmCantBootBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup jumps out of the block. id is reassigned before each lookup, so the error
    // after the block names exactly the view that failed.
    missingId: {
      id = R.id.iv_cancel;
      ImageView ivCancel = (ImageView) rootView.findViewById(id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.ll_download_hint;
      LinearLayout llDownloadHint = (LinearLayout) rootView.findViewById(id);
      if (llDownloadHint == null) {
        break missingId;
      }

      id = R.id.top_bar;
      View topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tv_boot_fix;
      TextView tvBootFix = (TextView) rootView.findViewById(id);
      if (tvBootFix == null) {
        break missingId;
      }

      id = R.id.tv_boot_reset;
      TextView tvBootReset = (TextView) rootView.findViewById(id);
      if (tvBootReset == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = (TextView) rootView.findViewById(id);
      if (tvProgress == null) {
        break missingId;
      }

      return new DialogSettingVmCantBootBinding((LinearLayout) rootView, ivCancel, llDownloadHint,
          topBar, tvBootFix, tvBootReset, tvProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
