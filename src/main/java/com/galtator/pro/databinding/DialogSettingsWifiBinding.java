/*
 * Binds the dialog_settings_wifi layout, a CardView with edit texts for a Wi-Fi name, MAC and
 * BSSID, an ImageView named ivWifiMacRandom, title, cancel and confirm texts and a divider, to
 * final fields. The inflate overloads produce the tree and pass it to bind. bind looks up the
 * eight ids in a fixed order and returns a binding only if all exist; otherwise it throws naming
 * the first absent one.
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

public final class DialogSettingsWifiBinding implements ViewBinding {
  /**
   * Exposed through getRoot as the view given to bind.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatEditText etInputWifiBssid;

  @NonNull
  public final AppCompatEditText etInputWifiMac;

  @NonNull
  public final AppCompatEditText etInputWifiName;

  @NonNull
  public final ImageView ivWifiMacRandom;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vSplit;

  /**
   * Only bind constructs instances, and it does so after confirming each view is non-null.
   */
  private DialogSettingsWifiBinding(@NonNull CardView rootView,
      @NonNull AppCompatEditText etInputWifiBssid, @NonNull AppCompatEditText etInputWifiMac,
      @NonNull AppCompatEditText etInputWifiName, @NonNull ImageView ivWifiMacRandom,
      @NonNull TextView tvCancel, @NonNull TextView tvConfirm, @NonNull TextView tvTitle,
      @NonNull View vSplit) {
    this.rootView = rootView;
    this.etInputWifiBssid = etInputWifiBssid;
    this.etInputWifiMac = etInputWifiMac;
    this.etInputWifiName = etInputWifiName;
    this.ivWifiMacRandom = ivWifiMacRandom;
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
  public static DialogSettingsWifiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSettingsWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflated root, not the parent, is returned and bound. The parent is
    // used only to build layout params.
    View root = inflater.inflate(R.layout.dialog_settings_wifi, parent, false);
    // When this flag is true, a null parent throws because addView is called on it unchecked.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSettingsWifiBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out with its id.
    int id;
    // Completing the checks returns from inside the block, so the statements after it run only
    // after a break.
    missingId: {
      id = R.id.et_input_wifi_bssid;
      AppCompatEditText etInputWifiBssid = rootView.findViewById(id);
      if (etInputWifiBssid == null) {
        break missingId;
      }

      id = R.id.et_input_wifi_mac;
      AppCompatEditText etInputWifiMac = rootView.findViewById(id);
      if (etInputWifiMac == null) {
        break missingId;
      }

      id = R.id.et_input_wifi_name;
      AppCompatEditText etInputWifiName = rootView.findViewById(id);
      if (etInputWifiName == null) {
        break missingId;
      }

      id = R.id.iv_wifi_mac_random;
      // The assignment casts to ImageView, so a view of another class registered under this id
      // throws ClassCastException, not the missing-view exception.
      ImageView ivWifiMacRandom = rootView.findViewById(id);
      if (ivWifiMacRandom == null) {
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

      // The root must be a CardView. The cast is only checked here, after all eight lookups
      // succeed.
      return new DialogSettingsWifiBinding((CardView) rootView, etInputWifiBssid, etInputWifiMac,
          etInputWifiName, ivWifiMacRandom, tvCancel, tvConfirm, tvTitle, vSplit);
    }
    // For example, if et_input_wifi_mac is missing, id holds R.id.et_input_wifi_mac and the
    // message ends with package:id/et_input_wifi_mac. Only this first gap is reported, even if
    // later views are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
