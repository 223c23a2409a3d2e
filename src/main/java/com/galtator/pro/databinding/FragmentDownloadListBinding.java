/*
 * Gives typed access to the five child views of the fragment_download_list layout, whose root is a
 * LinearLayout. The inflate overloads inflate the layout and pass its root to bind. bind resolves
 * each id in order and either returns a fully populated holder or throws a NullPointerException
 * naming the first id it could not find.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class FragmentDownloadListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout lineDialog;

  @NonNull
  public final ListView lvAppList;

  @NonNull
  public final TextView tvClear;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvSavePath;

  /**
   * Private; instances come only from bind, so all five child fields are non-null.
   */
  private FragmentDownloadListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout lineDialog, @NonNull ListView lvAppList, @NonNull TextView tvClear,
      @NonNull TextView tvConfirm, @NonNull TextView tvSavePath) {
    this.rootView = rootView;
    this.lineDialog = lineDialog;
    this.lvAppList = lvAppList;
    this.tvClear = tvClear;
    this.tvConfirm = tvConfirm;
    this.tvSavePath = tvSavePath;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDownloadListBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached view; the caller has to add getRoot() to a parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDownloadListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params but is not attached to here, so the returned view is the
    // layout root that bind expects.
    View root = inflater.inflate(R.layout.fragment_download_list, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDownloadListBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id to the exception below.
    int id;
    // The first null lookup ends the block. If lv_app_list and tv_confirm are both missing, only
    // lv_app_list is reported.
    missingId: {
      id = R.id.line_dialog;
      LinearLayout lineDialog = rootView.findViewById(id);
      if (lineDialog == null) {
        break missingId;
      }

      id = R.id.lv_app_list;
      ListView lvAppList = rootView.findViewById(id);
      if (lvAppList == null) {
        break missingId;
      }

      id = R.id.tv_clear;
      TextView tvClear = rootView.findViewById(id);
      if (tvClear == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = rootView.findViewById(id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_save_path;
      TextView tvSavePath = rootView.findViewById(id);
      if (tvSavePath == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; any other root type throws ClassCastException here.
      return new FragmentDownloadListBinding((LinearLayout) rootView, lineDialog, lvAppList,
          tvClear, tvConfirm, tvSavePath);
    }
    // id still holds the id that failed, and it is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
