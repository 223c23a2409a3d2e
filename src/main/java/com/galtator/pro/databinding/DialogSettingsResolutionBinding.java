/*
 * Binds the dialog_settings_resolution layout, which holds width, height and dpi edit texts, an
 * error text and ok and cancel texts, to final fields on an object whose root is a LinearLayout.
 * Either inflate overload produces the view tree and passes it to bind. bind looks up the six ids
 * in a fixed order and either builds the binding or throws, naming the first id it could not find.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class DialogSettingsResolutionBinding implements ViewBinding {
  /**
   * Unlike the CardView-rooted bindings beside it, this root is a LinearLayout, and getRoot
   * returns that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView setVmosButResolutionCancel;

  @NonNull
  public final TextView setVmosButResolutionOk;

  @NonNull
  public final EditText setVmosEditResolutionDpi;

  @NonNull
  public final TextView setVmosEditResolutionError;

  @NonNull
  public final EditText setVmosEditResolutionHeight;

  @NonNull
  public final EditText setVmosEditResolutionWidth;

  /**
   * Only bind calls this, after each view has been found, so no field is ever null.
   */
  private DialogSettingsResolutionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView setVmosButResolutionCancel, @NonNull TextView setVmosButResolutionOk,
      @NonNull EditText setVmosEditResolutionDpi, @NonNull TextView setVmosEditResolutionError,
      @NonNull EditText setVmosEditResolutionHeight, @NonNull EditText setVmosEditResolutionWidth) {
    this.rootView = rootView;
    this.setVmosButResolutionCancel = setVmosButResolutionCancel;
    this.setVmosButResolutionOk = setVmosButResolutionOk;
    this.setVmosEditResolutionDpi = setVmosEditResolutionDpi;
    this.setVmosEditResolutionError = setVmosEditResolutionError;
    this.setVmosEditResolutionHeight = setVmosEditResolutionHeight;
    this.setVmosEditResolutionWidth = setVmosEditResolutionWidth;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSettingsResolutionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSettingsResolutionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the inflated layout root, and not the parent, is what bind receives.
    // The parent only contributes layout params.
    View root = inflater.inflate(R.layout.dialog_settings_resolution, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSettingsResolutionBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out with its id.
    int id;
    // A break from this block jumps past the return to the error path below; normal completion
    // always returns from inside.
    missingId: {
      id = R.id.set_vmos_but_resolution_cancel;
      TextView setVmosButResolutionCancel = rootView.findViewById(id);
      if (setVmosButResolutionCancel == null) {
        break missingId;
      }

      id = R.id.set_vmos_but_resolution_ok;
      TextView setVmosButResolutionOk = rootView.findViewById(id);
      if (setVmosButResolutionOk == null) {
        break missingId;
      }

      id = R.id.set_vmos_edit_resolution_dpi;
      // The result is cast to EditText on assignment, so a different view class under this id
      // throws ClassCastException rather than the missing-view exception.
      EditText setVmosEditResolutionDpi = rootView.findViewById(id);
      if (setVmosEditResolutionDpi == null) {
        break missingId;
      }

      id = R.id.set_vmos_edit_resolution_error;
      TextView setVmosEditResolutionError = rootView.findViewById(id);
      if (setVmosEditResolutionError == null) {
        break missingId;
      }

      id = R.id.set_vmos_edit_resolution_height;
      EditText setVmosEditResolutionHeight = rootView.findViewById(id);
      if (setVmosEditResolutionHeight == null) {
        break missingId;
      }

      id = R.id.set_vmos_edit_resolution_width;
      EditText setVmosEditResolutionWidth = rootView.findViewById(id);
      if (setVmosEditResolutionWidth == null) {
        break missingId;
      }

      // If the layout root is not a LinearLayout, this cast throws, but only after all six lookups
      // succeed.
      return new DialogSettingsResolutionBinding((LinearLayout) rootView,
          setVmosButResolutionCancel, setVmosButResolutionOk, setVmosEditResolutionDpi,
          setVmosEditResolutionError, setVmosEditResolutionHeight, setVmosEditResolutionWidth);
    }
    // The name comes from the last id assigned. For example, if set_vmos_edit_resolution_height is
    // absent, the message ends with package:id/set_vmos_edit_resolution_height, and later ids such
    // as the width field are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
