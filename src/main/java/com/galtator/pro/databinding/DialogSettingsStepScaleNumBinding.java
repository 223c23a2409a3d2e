/*
 * Binds the dialog_settings_step_scale_num layout, a CardView with one input field, an
 * error-message text, a title, cancel and confirm texts and a divider, to final fields. Both
 * inflate overloads build the tree and call bind. bind verifies each id in order, builds the
 * binding only when all six are present, and otherwise throws naming the first missing one.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class DialogSettingsStepScaleNumBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the exact view passed to bind, cast to CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatEditText etInput;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvErrMsg;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vSplit;

  /**
   * Private and reached only from bind, whose checks ensure none of these arguments is null.
   */
  private DialogSettingsStepScaleNumBinding(@NonNull CardView rootView,
      @NonNull AppCompatEditText etInput, @NonNull TextView tvCancel, @NonNull TextView tvConfirm,
      @NonNull TextView tvErrMsg, @NonNull TextView tvTitle, @NonNull View vSplit) {
    this.rootView = rootView;
    this.etInput = etInput;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvErrMsg = tvErrMsg;
    this.tvTitle = tvTitle;
    this.vSplit = vSplit;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSettingsStepScaleNumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSettingsStepScaleNumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, which may be null, is given only for layout params. Attach is false so that the
    // layout root is returned for bind.
    View root = inflater.inflate(R.layout.dialog_settings_step_scale_num, parent, false);
    // Requires a non-null parent when true, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSettingsStepScaleNumBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out with its id.
    int id;
    // Each break exits here to the throw below. Reaching the end of the block's checks means every
    // view was found.
    missingId: {
      id = R.id.et_input;
      AppCompatEditText etInput = rootView.findViewById(id);
      if (etInput == null) {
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

      id = R.id.tv_err_msg;
      // findViewById searches the root and its subtree. A null result is the only failure checked,
      // and a view of the wrong class under this id fails the assignment cast instead.
      TextView tvErrMsg = rootView.findViewById(id);
      if (tvErrMsg == null) {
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

      // The CardView cast happens only here, so a root of any other type throws ClassCastException
      // after all lookups have succeeded.
      return new DialogSettingsStepScaleNumBinding((CardView) rootView, etInput, tvCancel, tvConfirm,
          tvErrMsg, tvTitle, vSplit);
    }
    // For example, a layout lacking tv_err_msg leaves id equal to R.id.tv_err_msg, giving a
    // message that ends with package:id/tv_err_msg.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
