/*
 * Binds the dialog_version_hint layout into final fields so callers avoid repeated lookups; its
 * ConstraintLayout root holds a content LinearLayout, a top image and three text views. inflate
 * builds the view tree and then calls bind, and bind can also be used alone on a view that was
 * inflated elsewhere. The fields never change after construction, and getRoot returns the same
 * root view that bind was given.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class DialogVersionHintBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout dialogContent;

  @NonNull
  public final ImageView imgTopBg;

  @NonNull
  public final TextView tvDialogHintEmail;

  @NonNull
  public final TextView tvDialogVersionBtn;

  @NonNull
  public final TextView tvDialogVersionContent;

  private DialogVersionHintBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout dialogContent, @NonNull ImageView imgTopBg,
      @NonNull TextView tvDialogHintEmail, @NonNull TextView tvDialogVersionBtn,
      @NonNull TextView tvDialogVersionContent) {
    this.rootView = rootView;
    this.dialogContent = dialogContent;
    this.imgTopBg = imgTopBg;
    this.tvDialogHintEmail = tvDialogHintEmail;
    this.tvDialogVersionBtn = tvDialogVersionBtn;
    this.tvDialogVersionContent = tvDialogVersionContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVersionHintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVersionHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater only so the root's layout params are resolved against
    // it; attaching is always done separately below, so the same root is never added twice.
    View root = inflater.inflate(R.layout.dialog_version_hint, parent, false);
    if (attachToParent) {
      // Throws a NullPointerException when attachToParent is true and parent is null, since the
      // parameter is nullable.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVersionHintBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before searching, so a break leaves id on the first view that is
    // missing; views are checked in field order, and once one is missing the later ones are never
    // looked at.
    missingId: {
      id = R.id.dialog_content;
      LinearLayout dialogContent = rootView.findViewById(id);
      if (dialogContent == null) {
        break missingId;
      }

      id = R.id.img_top_bg;
      ImageView imgTopBg = rootView.findViewById(id);
      if (imgTopBg == null) {
        break missingId;
      }

      id = R.id.tv_dialog_hint_email;
      TextView tvDialogHintEmail = rootView.findViewById(id);
      if (tvDialogHintEmail == null) {
        break missingId;
      }

      id = R.id.tv_dialog_version_btn;
      TextView tvDialogVersionBtn = rootView.findViewById(id);
      if (tvDialogVersionBtn == null) {
        break missingId;
      }

      id = R.id.tv_dialog_version_content;
      TextView tvDialogVersionContent = rootView.findViewById(id);
      if (tvDialogVersionContent == null) {
        break missingId;
      }

      return new DialogVersionHintBinding((ConstraintLayout) rootView, dialogContent, imgTopBg,
          tvDialogHintEmail, tvDialogVersionBtn, tvDialogVersionContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
