/*
 * Binds the views of the dialog_settings_modify_gpu layout to typed final fields, so callers reach
 * the two GPU edit texts, the pre-select row and the cancel and confirm texts without doing their
 * own lookups. Both inflate overloads build the view tree and pass its root to bind. bind resolves
 * every id under that root and calls the private constructor only after all of them are found, so
 * a binding never holds a null view.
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
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class DialogSettingsModifyGpuBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; every public field is this view or one of its
   * descendants.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatEditText etGpuRenderer;

  @NonNull
  public final AppCompatEditText etGpuVendor;

  @NonNull
  public final ImageView ivPreSelectIcon;

  @NonNull
  public final LinearLayout llSelectRoot;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvGpuPreSelect;

  @NonNull
  public final TextView tvGpuRendererTitle;

  @NonNull
  public final TextView tvGpuVendorTitle;

  @NonNull
  public final TextView tvSelectUseHigh;

  @NonNull
  public final TextView tvSelectUseLocal;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vSplit;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private DialogSettingsModifyGpuBinding(@NonNull CardView rootView,
      @NonNull AppCompatEditText etGpuRenderer, @NonNull AppCompatEditText etGpuVendor,
      @NonNull ImageView ivPreSelectIcon, @NonNull LinearLayout llSelectRoot,
      @NonNull TextView tvCancel, @NonNull TextView tvConfirm, @NonNull TextView tvGpuPreSelect,
      @NonNull TextView tvGpuRendererTitle, @NonNull TextView tvGpuVendorTitle,
      @NonNull TextView tvSelectUseHigh, @NonNull TextView tvSelectUseLocal,
      @NonNull TextView tvTitle, @NonNull View vSplit) {
    this.rootView = rootView;
    this.etGpuRenderer = etGpuRenderer;
    this.etGpuVendor = etGpuVendor;
    this.ivPreSelectIcon = ivPreSelectIcon;
    this.llSelectRoot = llSelectRoot;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvGpuPreSelect = tvGpuPreSelect;
    this.tvGpuRendererTitle = tvGpuRendererTitle;
    this.tvGpuVendorTitle = tvGpuVendorTitle;
    this.tvSelectUseHigh = tvSelectUseHigh;
    this.tvSelectUseLocal = tvSelectUseLocal;
    this.tvTitle = tvTitle;
    this.vSplit = vSplit;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSettingsModifyGpuBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSettingsModifyGpuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attach is
    // always false, because inflate with attach true returns the parent rather than the layout
    // root, and bind must receive the layout root.
    View root = inflater.inflate(R.layout.dialog_settings_modify_gpu, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSettingsModifyGpuBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out with its id.
    int id;
    // The success path returns from inside this labeled block, so the code after it runs only when
    // a break signals a missing view.
    missingId: {
      id = R.id.et_gpu_renderer;
      // The assignment casts to the declared type, so a view of another class under this id throws
      // ClassCastException instead of the missing-view error.
      AppCompatEditText etGpuRenderer = rootView.findViewById(id);
      if (etGpuRenderer == null) {
        break missingId;
      }

      id = R.id.et_gpu_vendor;
      AppCompatEditText etGpuVendor = rootView.findViewById(id);
      if (etGpuVendor == null) {
        break missingId;
      }

      id = R.id.iv_pre_select_icon;
      ImageView ivPreSelectIcon = rootView.findViewById(id);
      if (ivPreSelectIcon == null) {
        break missingId;
      }

      id = R.id.ll_select_root;
      LinearLayout llSelectRoot = rootView.findViewById(id);
      if (llSelectRoot == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = rootView.findViewById(id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_gpu_pre_select;
      TextView tvGpuPreSelect = rootView.findViewById(id);
      if (tvGpuPreSelect == null) {
        break missingId;
      }

      id = R.id.tv_gpu_renderer_title;
      TextView tvGpuRendererTitle = rootView.findViewById(id);
      if (tvGpuRendererTitle == null) {
        break missingId;
      }

      id = R.id.tv_gpu_vendor_title;
      TextView tvGpuVendorTitle = rootView.findViewById(id);
      if (tvGpuVendorTitle == null) {
        break missingId;
      }

      id = R.id.tv_select_use_high;
      TextView tvSelectUseHigh = rootView.findViewById(id);
      if (tvSelectUseHigh == null) {
        break missingId;
      }

      id = R.id.tv_select_use_local;
      TextView tvSelectUseLocal = rootView.findViewById(id);
      if (tvSelectUseLocal == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_split;
      View vSplit = rootView.findViewById(id);
      if (vSplit == null) {
        break missingId;
      }

      // The root is cast only here, after all thirteen lookups succeed, so a root that is not a
      // CardView fails late with ClassCastException.
      return new DialogSettingsModifyGpuBinding((CardView) rootView, etGpuRenderer, etGpuVendor,
          ivPreSelectIcon, llSelectRoot, tvCancel, tvConfirm, tvGpuPreSelect, tvGpuRendererTitle,
          tvGpuVendorTitle, tvSelectUseHigh, tvSelectUseLocal, tvTitle, vSplit);
    }
    // id still holds the last id tried. For example, if tv_gpu_pre_select is absent, the message
    // ends with its name in the form package:id/tv_gpu_pre_select. Only the first missing view in
    // lookup order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
