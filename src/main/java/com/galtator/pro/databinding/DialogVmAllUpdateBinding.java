/*
 * Collects the views of the dialog_vm_all_update layout, whose root is an InterceptKetEventLayout,
 * into one holder of final fields: the inner ConstraintLayout, the selection list container, four
 * text views and a split view. Both inflate overloads end in bind, which checks each child by id
 * in a fixed order and then builds the holder. The root appears twice, once as the private root
 * returned by getRoot and once as the public flUpdateAllVmDialogRoot field, so both always refer
 * to the same object.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galtator.commonuilibrary.InterceptKetEventLayout;
import com.galtator.pro.R;

public final class DialogVmAllUpdateBinding implements ViewBinding {
  @NonNull
  private final InterceptKetEventLayout rootView;

  @NonNull
  public final ConstraintLayout clUpdateAllVmRoot;

  @NonNull
  public final InterceptKetEventLayout flUpdateAllVmDialogRoot;

  @NonNull
  public final LinearLayout llSelectVmToUpdate;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvSelectAll;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUpdate;

  @NonNull
  public final View vSplit;

  private DialogVmAllUpdateBinding(@NonNull InterceptKetEventLayout rootView,
      @NonNull ConstraintLayout clUpdateAllVmRoot,
      @NonNull InterceptKetEventLayout flUpdateAllVmDialogRoot,
      @NonNull LinearLayout llSelectVmToUpdate, @NonNull TextView tvCancel,
      @NonNull TextView tvSelectAll, @NonNull TextView tvTitle, @NonNull TextView tvUpdate,
      @NonNull View vSplit) {
    this.rootView = rootView;
    this.clUpdateAllVmRoot = clUpdateAllVmRoot;
    this.flUpdateAllVmDialogRoot = flUpdateAllVmDialogRoot;
    this.llSelectVmToUpdate = llSelectVmToUpdate;
    this.tvCancel = tvCancel;
    this.tvSelectAll = tvSelectAll;
    this.tvTitle = tvTitle;
    this.tvUpdate = tvUpdate;
    this.vSplit = vSplit;
  }

  @Override
  @NonNull
  public InterceptKetEventLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVmAllUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVmAllUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets the caller decide on attachment, while the root
    // still gets layout params from parent when parent is not null.
    View root = inflater.inflate(R.layout.dialog_vm_all_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVmAllUpdateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cl_update_all_vm_root;
      ConstraintLayout clUpdateAllVmRoot = rootView.findViewById(id);
      if (clUpdateAllVmRoot == null) {
        break missingId;
      }

      // The root view itself fills this field, so it is taken by a cast instead of a search and
      // can never be reported missing; a root of another type throws a ClassCastException here,
      // before any later id is checked.
      InterceptKetEventLayout flUpdateAllVmDialogRoot = (InterceptKetEventLayout) rootView;

      id = R.id.ll_select_vm_to_update;
      LinearLayout llSelectVmToUpdate = rootView.findViewById(id);
      if (llSelectVmToUpdate == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_select_all;
      TextView tvSelectAll = rootView.findViewById(id);
      if (tvSelectAll == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_update;
      TextView tvUpdate = rootView.findViewById(id);
      if (tvUpdate == null) {
        break missingId;
      }

      id = R.id.v_split;
      View vSplit = rootView.findViewById(id);
      if (vSplit == null) {
        break missingId;
      }

      // This cast repeats the one made above, so it cannot fail at this point.
      return new DialogVmAllUpdateBinding((InterceptKetEventLayout) rootView, clUpdateAllVmRoot,
          flUpdateAllVmDialogRoot, llSelectVmToUpdate, tvCancel, tvSelectAll, tvTitle, tvUpdate,
          vSplit);
    }
    // For example, if tv_update is absent, id still holds R.id.tv_update and the message ends with
    // that entry's full resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
