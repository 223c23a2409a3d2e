/*
 * Binds R.layout.dialog_setting_shortcut, a CardView-rooted layout holding an AppCompatEditText,
 * five TextViews and a plain View. inflate produces the tree and delegates to bind. bind resolves
 * the seven children in a fixed order and fails with a NullPointerException naming the first one
 * it cannot find.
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

public final class DialogSettingShortcutBinding implements ViewBinding {
  /**
   * bind casts the root to CardView, so the layout must have a CardView, or a subclass of it, at
   * its top.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatEditText etInputShortcutName;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvErrMsg;

  @NonNull
  public final TextView tvErrMsgSc;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vSplit;

  private DialogSettingShortcutBinding(@NonNull CardView rootView,
      @NonNull AppCompatEditText etInputShortcutName, @NonNull TextView tvCancel,
      @NonNull TextView tvConfirm, @NonNull TextView tvErrMsg, @NonNull TextView tvErrMsgSc,
      @NonNull TextView tvTitle, @NonNull View vSplit) {
    this.rootView = rootView;
    this.etInputShortcutName = etInputShortcutName;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvErrMsg = tvErrMsg;
    this.tvErrMsgSc = tvErrMsgSc;
    this.tvTitle = tvTitle;
    this.vSplit = vSplit;
  }

  @NonNull
  @Override
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSettingShortcutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSettingShortcutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps inflate from returning parent instead of the new root. When
    // attachToParent is set, the root joins parent only after inflation finishes, and parent must
    // then be non-null.
    View root = inflater.inflate(R.layout.dialog_setting_shortcut, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSettingShortcutBinding bind(@NonNull View rootView) {
    int id;
    // findViewById searches the root and all its descendants, so each ID need only appear
    // somewhere in the tree. A null result from any lookup leaves this block with id holding that
    // view's ID.
    missingId: {
      id = R.id.et_input_shortcut_name;
      AppCompatEditText etInputShortcutName = (AppCompatEditText) rootView.findViewById(id);
      if (etInputShortcutName == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = (TextView) rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = (TextView) rootView.findViewById(id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_err_msg;
      TextView tvErrMsg = (TextView) rootView.findViewById(id);
      if (tvErrMsg == null) {
        break missingId;
      }

      id = R.id.tv_err_msg_sc;
      TextView tvErrMsgSc = (TextView) rootView.findViewById(id);
      if (tvErrMsgSc == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_split;
      View vSplit = rootView.findViewById(id);
      if (vSplit == null) {
        break missingId;
      }

      return new DialogSettingShortcutBinding((CardView) rootView, etInputShortcutName, tvCancel,
          tvConfirm, tvErrMsg, tvErrMsgSc, tvTitle, vSplit);
    }
    // Turns the numeric ID into its full resource name for the message. For example, a missing
    // tv_err_msg_sc is reported by that name rather than by its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
