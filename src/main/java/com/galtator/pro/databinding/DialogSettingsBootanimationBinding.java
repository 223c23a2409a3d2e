/*
 * Holds typed references into R.layout.dialog_settings_bootanimation: an AppCompatEditText, four
 * TextViews and a plain View under a CardView root. inflate creates the tree and defers to bind.
 * bind finds each required child by ID and either returns a binding or throws, naming the first
 * view it could not find.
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

public final class DialogSettingsBootanimationBinding implements ViewBinding {
  /**
   * Reached by callers through getRoot, typed as CardView so they can use its card methods without
   * casting.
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
  public final TextView tvFilePath;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vSplit;

  private DialogSettingsBootanimationBinding(@NonNull CardView rootView,
      @NonNull AppCompatEditText etInput, @NonNull TextView tvCancel, @NonNull TextView tvConfirm,
      @NonNull TextView tvFilePath, @NonNull TextView tvTitle, @NonNull View vSplit) {
    this.rootView = rootView;
    this.etInput = etInput;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvFilePath = tvFilePath;
    this.tvTitle = tvTitle;
    this.vSplit = vSplit;
  }

  @NonNull
  @Override
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSettingsBootanimationBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container for the root's layout_ attributes, so the
    // root's XML layout parameters are dropped until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSettingsBootanimationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_settings_bootanimation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSettingsBootanimationBinding bind(@NonNull View rootView) {
    int id;
    // Six lookups run in a row. Each casts to the field's declared type, so an XML element of
    // another type fails with ClassCastException rather than with the missing-view error.
    missingId: {
      id = R.id.et_input;
      AppCompatEditText etInput = (AppCompatEditText) rootView.findViewById(id);
      if (etInput == null) {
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

      id = R.id.tv_file_path;
      TextView tvFilePath = (TextView) rootView.findViewById(id);
      if (tvFilePath == null) {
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

      // Constructed only after every lookup found a view. The binding never queries the tree
      // again, so views swapped in later are not seen.
      return new DialogSettingsBootanimationBinding((CardView) rootView, etInput, tvCancel,
          tvConfirm, tvFilePath, tvTitle, vSplit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
