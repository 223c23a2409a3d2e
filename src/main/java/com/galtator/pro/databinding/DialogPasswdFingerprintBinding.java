/*
 * Holds typed references to the seven views of R.layout.dialog_passwd_fingerprint. Both inflate
 * overloads inflate that layout and end in bind. bind resolves each child by ID, checks that it is
 * present and builds the immutable binding. bind can also take a tree that was inflated elsewhere.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class DialogPasswdFingerprintBinding implements ViewBinding {
  /**
   * Returned by getRoot as a ConstraintLayout. bind's unchecked cast throws ClassCastException if
   * the layout's top element is another type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBoot;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final ImageView ivBack;

  /**
   * Declared as AppCompatImageView, so the XML element with iv_finger_print must be that class or
   * a subclass, or the cast in bind fails.
   */
  @NonNull
  public final AppCompatImageView ivFingerPrint;

  @NonNull
  public final TextView tvHintBig;

  @NonNull
  public final TextView tvHintSmall;

  @NonNull
  public final TextView tvNumOfTime;

  private DialogPasswdFingerprintBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnBoot, @NonNull Button btnCancel, @NonNull ImageView ivBack,
      @NonNull AppCompatImageView ivFingerPrint, @NonNull TextView tvHintBig,
      @NonNull TextView tvHintSmall, @NonNull TextView tvNumOfTime) {
    this.rootView = rootView;
    this.btnBoot = btnBoot;
    this.btnCancel = btnCancel;
    this.ivBack = ivBack;
    this.ivFingerPrint = ivFingerPrint;
    this.tvHintBig = tvHintBig;
    this.tvHintSmall = tvHintSmall;
    this.tvNumOfTime = tvNumOfTime;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPasswdFingerprintBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form for a standalone tree, with no parent and nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPasswdFingerprintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_passwd_fingerprint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPasswdFingerprintBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order matters only for failures. The first null breaks here with id still set to that
    // view's ID, and the code after the block turns it into a readable resource name for the
    // NullPointerException.
    missingId: {
      id = R.id.btn_boot;
      Button btnBoot = (Button) rootView.findViewById(id);
      if (btnBoot == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      Button btnCancel = (Button) rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = (ImageView) rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_finger_print;
      AppCompatImageView ivFingerPrint = (AppCompatImageView) rootView.findViewById(id);
      if (ivFingerPrint == null) {
        break missingId;
      }

      id = R.id.tv_hint_big;
      TextView tvHintBig = (TextView) rootView.findViewById(id);
      if (tvHintBig == null) {
        break missingId;
      }

      id = R.id.tv_hint_small;
      TextView tvHintSmall = (TextView) rootView.findViewById(id);
      if (tvHintSmall == null) {
        break missingId;
      }

      id = R.id.tv_num_of_time;
      TextView tvNumOfTime = (TextView) rootView.findViewById(id);
      if (tvNumOfTime == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded, so every view passed here is non-null.
      return new DialogPasswdFingerprintBinding((ConstraintLayout) rootView, btnBoot, btnCancel,
          ivBack, ivFingerPrint, tvHintBig, tvHintSmall, tvNumOfTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
