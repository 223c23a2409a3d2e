/*
 * Binds R.layout.dialog_settings_edit_input to a fixed set of typed fields: two ImageViews, an
 * AppCompatEditText, three TextViews and a plain View below a CardView root. The inflate overloads
 * create the tree and forward it to bind. bind resolves each ID in declaration order and stops at
 * the first gap. Otherwise it builds the binding once, and its references never change after that.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class DialogSettingsEditInputBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView edClear;

  @NonNull
  public final ImageView edRandom;

  /**
   * Declared as AppCompatEditText, so the element with et_content in the XML must be that class or
   * a subclass for bind's cast to succeed.
   */
  @NonNull
  public final AppCompatEditText etContent;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vSplit;

  private DialogSettingsEditInputBinding(@NonNull CardView rootView, @NonNull ImageView edClear,
      @NonNull ImageView edRandom, @NonNull AppCompatEditText etContent,
      @NonNull TextView tvCancel, @NonNull TextView tvConfirm, @NonNull TextView tvTitle,
      @NonNull View vSplit) {
    this.rootView = rootView;
    this.edClear = edClear;
    this.edRandom = edRandom;
    this.etContent = etContent;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvTitle = tvTitle;
    this.vSplit = vSplit;
  }

  @NonNull
  @Override
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSettingsEditInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSettingsEditInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself. Attaching is a separate addView, so inflate returns the
    // root for bind. attachToParent set to true with a null parent throws.
    View root = inflater.inflate(R.layout.dialog_settings_edit_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSettingsEditInputBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block serves as the single exit for all seven null checks. id is declared
    // outside it, so it survives the break and the message can name the view whose lookup failed.
    missingId: {
      id = R.id.ed_clear;
      ImageView edClear = (ImageView) rootView.findViewById(id);
      if (edClear == null) {
        break missingId;
      }

      id = R.id.ed_random;
      ImageView edRandom = (ImageView) rootView.findViewById(id);
      if (edRandom == null) {
        break missingId;
      }

      id = R.id.et_content;
      AppCompatEditText etContent = (AppCompatEditText) rootView.findViewById(id);
      if (etContent == null) {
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

      return new DialogSettingsEditInputBinding((CardView) rootView, edClear, edRandom, etContent,
          tvCancel, tvConfirm, tvTitle, vSplit);
    }
    // getResourceName gives the full resource name. For example, a layout missing v_split yields a
    // message ending in id/v_split.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
