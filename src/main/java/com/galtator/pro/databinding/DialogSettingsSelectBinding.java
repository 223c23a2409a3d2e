/*
 * Binds the dialog_settings_select layout, a CardView holding a RadioGroup, a title, cancel and
 * confirm texts and a divider, to final fields. The inflate overloads create the tree and delegate
 * to bind. bind either returns a fully populated binding or throws, naming the first required id
 * it did not find.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class DialogSettingsSelectBinding implements ViewBinding {
  /**
   * The view handed to bind, exposed only through getRoot.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final RadioGroup rbContent;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vSplit;

  private DialogSettingsSelectBinding(@NonNull CardView rootView, @NonNull RadioGroup rbContent,
      @NonNull TextView tvCancel, @NonNull TextView tvConfirm, @NonNull TextView tvTitle,
      @NonNull View vSplit) {
    this.rootView = rootView;
    this.rbContent = rbContent;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvTitle = tvTitle;
    this.vSplit = vSplit;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSettingsSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSettingsSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced false so bind gets the layout root. Attaching, when asked for, is done by
    // the explicit addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_settings_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSettingsSelectBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out with its id.
    int id;
    // The return inside makes the code after this block reachable only through a break.
    missingId: {
      id = R.id.rb_content;
      // The declared RadioGroup type casts the lookup result, so another view class with this id
      // throws ClassCastException.
      RadioGroup rbContent = rootView.findViewById(id);
      if (rbContent == null) {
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

      // The root is cast to CardView only after all five lookups pass, so a wrong root type fails
      // here.
      return new DialogSettingsSelectBinding((CardView) rootView, rbContent, tvCancel, tvConfirm,
          tvTitle, vSplit);
    }
    // For example, if tv_confirm is absent, id holds R.id.tv_confirm, and the message ends with
    // package:id/tv_confirm. tv_title and v_split are then never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
