/*
 * Wraps the install dialog layout: a progress bar, a list, cancel, content and OK labels and a
 * divider view are found once in R.layout.install_dialog and kept as final fields. The inflate
 * overloads inflate the tree and pass its root to bind, which checks every child before building
 * the holder. A missing child ends bind with a NullPointerException that names the id, so callers
 * never receive a binding with a null field.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class InstallDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final ListView lv;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final View vLine;

  private InstallDialogBinding(@NonNull RelativeLayout rootView, @NonNull ProgressBar loading,
      @NonNull ListView lv, @NonNull TextView tvCancel, @NonNull TextView tvContent,
      @NonNull TextView tvOk, @NonNull View vLine) {
    this.rootView = rootView;
    this.loading = loading;
    this.lv = lv;
    this.tvCancel = tvCancel;
    this.tvContent = tvContent;
    this.tvOk = tvOk;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InstallDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InstallDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater, so the returned view is always the layout
    // root; when true, the root is added to parent afterwards instead.
    View root = inflater.inflate(R.layout.install_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InstallDialogBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id whose lookup failed.
    int id;
    missingId: {
      // Six lookups are checked in this order. The holder is built only if all six return
      // non-null, so fields such as lv are never null on a returned binding.
      id = R.id.loading;
      ProgressBar loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.lv;
      ListView lv = rootView.findViewById(id);
      if (lv == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOk = rootView.findViewById(id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.v_line;
      View vLine = rootView.findViewById(id);
      if (vLine == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout inside the constructor call, after every child was
      // found, so a mismatched root type surfaces as ClassCastException rather than as the
      // missing-view message.
      return new InstallDialogBinding((RelativeLayout) rootView, loading, lv, tvCancel, tvContent,
          tvOk, vLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
