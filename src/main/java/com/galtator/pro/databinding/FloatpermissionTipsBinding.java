/*
 * Binds floatpermission_tips, a LinearLayout root that contains a dialog container and two text
 * views. bind resolves dialogContainer, tvDialog and tvGotosettings by id, takes llTips from the
 * root itself, and returns a holder that keeps the root as both getRoot and llTips. Both inflate
 * overloads end in bind, so a layout lacking any of the three ids always fails with a
 * NullPointerException naming it.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class FloatpermissionTipsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialogContainer;

  @NonNull
  public final LinearLayout llTips;

  @NonNull
  public final TextView tvDialog;

  @NonNull
  public final TextView tvGotosettings;

  private FloatpermissionTipsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialogContainer, @NonNull LinearLayout llTips,
      @NonNull TextView tvDialog, @NonNull TextView tvGotosettings) {
    this.rootView = rootView;
    this.dialogContainer = dialogContainer;
    this.llTips = llTips;
    this.tvDialog = tvDialog;
    this.tvGotosettings = tvGotosettings;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatpermissionTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatpermissionTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent may be null when attachToParent is false; then no layout params come from a
    // container.
    View root = inflater.inflate(R.layout.floatpermission_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatpermissionTipsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dialog_container;
      LinearLayout dialogContainer = rootView.findViewById(id);
      if (dialogContainer == null) {
        break missingId;
      }

      // Taken from the root by a cast, so this step cannot break out; the cast fails with a
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout llTips = (LinearLayout) rootView;

      id = R.id.tv_dialog;
      TextView tvDialog = rootView.findViewById(id);
      if (tvDialog == null) {
        break missingId;
      }

      id = R.id.tv_gotosettings;
      TextView tvGotosettings = rootView.findViewById(id);
      if (tvGotosettings == null) {
        break missingId;
      }

      return new FloatpermissionTipsBinding((LinearLayout) rootView, dialogContainer, llTips,
          tvDialog, tvGotosettings);
    }
    // The label and this local share the name missingId without clashing, since Java keeps labels
    // apart from variables.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
