/*
 * Binds the activity_bindphone_input layout to final, typed view fields. inflate builds the tree
 * and defers to bind, which looks up each required id in field order and throws on the first one
 * it cannot find. The constructor only stores the resolved views, so a successful bind guarantees
 * every field is non-null.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class ActivityBindphoneInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by id under the root like every other child, not taken from rootView itself.
   */
  @NonNull
  public final LinearLayout clActionBar;

  @NonNull
  public final EditText editPhone;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final LinearLayout llClose;

  @NonNull
  public final TextView tvGo;

  @NonNull
  public final TextView tvNotify;

  @NonNull
  public final TextView tvNotips;

  private ActivityBindphoneInputBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout clActionBar, @NonNull EditText editPhone, @NonNull ImageView ivClear,
      @NonNull LinearLayout llClose, @NonNull TextView tvGo, @NonNull TextView tvNotify,
      @NonNull TextView tvNotips) {
    this.rootView = rootView;
    this.clActionBar = clActionBar;
    this.editPhone = editPhone;
    this.ivClear = ivClear;
    this.llClose = llClose;
    this.tvGo = tvGo;
    this.tvNotify = tvNotify;
    this.tvNotips = tvNotips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBindphoneInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so no container layout params apply and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBindphoneInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps inflation from attaching, so the returned view is always the layout
    // root; attaching, if requested, happens just below.
    View root = inflater.inflate(R.layout.activity_bindphone_input, parent, false);
    // A true attachToParent with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBindphoneInputBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error path below when a required view is missing.
    int id;
    missingId: {
      id = R.id.cl_action_bar;
      // The lookup result is cast to the declared view class, so a mismatched type fails with
      // ClassCastException rather than reaching the error path.
      LinearLayout clActionBar = rootView.findViewById(id);
      if (clActionBar == null) {
        break missingId;
      }

      id = R.id.edit_phone;
      EditText editPhone = rootView.findViewById(id);
      if (editPhone == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = rootView.findViewById(id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.ll_close;
      LinearLayout llClose = rootView.findViewById(id);
      if (llClose == null) {
        break missingId;
      }

      id = R.id.tv_go;
      TextView tvGo = rootView.findViewById(id);
      if (tvGo == null) {
        break missingId;
      }

      id = R.id.tv_notify;
      TextView tvNotify = rootView.findViewById(id);
      if (tvNotify == null) {
        break missingId;
      }

      id = R.id.tv_notips;
      TextView tvNotips = rootView.findViewById(id);
      if (tvNotips == null) {
        break missingId;
      }

      // The root cast to LinearLayout runs only after all seven lookups succeed; a root of another
      // class throws ClassCastException here.
      return new ActivityBindphoneInputBinding((LinearLayout) rootView, clActionBar, editPhone,
          ivClear, llClose, tvGo, tvNotify, tvNotips);
    }
    // id names the first missing view; if tv_go is absent, lookups stop there and the message
    // carries R.id.tv_go's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
