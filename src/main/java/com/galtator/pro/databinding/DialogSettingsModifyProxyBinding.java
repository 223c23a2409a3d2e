/*
 * Binds the views of the dialog_settings_modify_proxy layout, namely the four proxy edit texts,
 * two notice texts, a title, the cancel and confirm texts and a divider, to final fields on an
 * object rooted at a CardView. The inflate overloads produce the view tree and hand it to bind.
 * bind checks each required id and builds the binding only when all are present; otherwise it
 * throws with the name of the first one that is absent.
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

public final class DialogSettingsModifyProxyBinding implements ViewBinding {
  /**
   * Reached through getRoot; the same instance that bind received, cast to CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatEditText etIp;

  @NonNull
  public final AppCompatEditText etPort;

  @NonNull
  public final AppCompatEditText etPwd;

  @NonNull
  public final AppCompatEditText etUser;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvNotifyIp;

  @NonNull
  public final TextView tvNotifyPort;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vSplit;

  /**
   * Callable only from bind, so every field is guaranteed non-null once an instance exists.
   */
  private DialogSettingsModifyProxyBinding(@NonNull CardView rootView,
      @NonNull AppCompatEditText etIp, @NonNull AppCompatEditText etPort,
      @NonNull AppCompatEditText etPwd, @NonNull AppCompatEditText etUser,
      @NonNull TextView tvCancel, @NonNull TextView tvConfirm, @NonNull TextView tvNotifyIp,
      @NonNull TextView tvNotifyPort, @NonNull TextView tvTitle, @NonNull View vSplit) {
    this.rootView = rootView;
    this.etIp = etIp;
    this.etPort = etPort;
    this.etPwd = etPwd;
    this.etUser = etUser;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvNotifyIp = tvNotifyIp;
    this.tvNotifyPort = tvNotifyPort;
    this.tvTitle = tvTitle;
    this.vSplit = vSplit;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSettingsModifyProxyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSettingsModifyProxyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is kept false so that the returned view is the layout root. The parent still supplies
    // layout params.
    View root = inflater.inflate(R.layout.dialog_settings_modify_proxy, parent, false);
    // A true flag with a null parent throws here, because parent is dereferenced without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSettingsModifyProxyBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out with its id.
    int id;
    // Leaving the block through break skips the return and falls through to the throw below.
    missingId: {
      id = R.id.et_ip;
      AppCompatEditText etIp = rootView.findViewById(id);
      if (etIp == null) {
        break missingId;
      }

      id = R.id.et_port;
      // findViewById also matches the root itself and yields null when no view in the tree has the
      // id.
      AppCompatEditText etPort = rootView.findViewById(id);
      if (etPort == null) {
        break missingId;
      }

      id = R.id.et_pwd;
      AppCompatEditText etPwd = rootView.findViewById(id);
      if (etPwd == null) {
        break missingId;
      }

      id = R.id.et_user;
      AppCompatEditText etUser = rootView.findViewById(id);
      if (etUser == null) {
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

      id = R.id.tv_notify_ip;
      TextView tvNotifyIp = rootView.findViewById(id);
      if (tvNotifyIp == null) {
        break missingId;
      }

      id = R.id.tv_notify_port;
      TextView tvNotifyPort = rootView.findViewById(id);
      if (tvNotifyPort == null) {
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

      // The cast to CardView is unchecked until this point, so a different root type surfaces as
      // ClassCastException only after every lookup has passed.
      return new DialogSettingsModifyProxyBinding((CardView) rootView, etIp, etPort, etPwd, etUser,
          tvCancel, tvConfirm, tvNotifyIp, tvNotifyPort, tvTitle, vSplit);
    }
    // For example, if et_pwd is missing but et_ip and et_port exist, id equals R.id.et_pwd, and
    // getResourceName turns it into a package:id/et_pwd string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
