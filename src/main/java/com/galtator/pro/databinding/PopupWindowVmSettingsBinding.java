/*
 * Binds popup_window_vm_settings, a CardView root holding four TextViews for backup, rename,
 * settings and shortcut. Callers inflate through either overload or bind an existing root, and
 * every path ends in bind. bind resolves the four IDs in that order. The binding is constructed
 * only when all four exist, so its public fields are never null.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class PopupWindowVmSettingsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns the CardView type rather than plain
   * View.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView tvPopBackup;

  @NonNull
  public final TextView tvPopRename;

  @NonNull
  public final TextView tvPopSettings;

  @NonNull
  public final TextView tvPopShortcut;

  private PopupWindowVmSettingsBinding(@NonNull CardView rootView, @NonNull TextView tvPopBackup,
      @NonNull TextView tvPopRename, @NonNull TextView tvPopSettings,
      @NonNull TextView tvPopShortcut) {
    this.rootView = rootView;
    this.tvPopBackup = tvPopBackup;
    this.tvPopRename = tvPopRename;
    this.tvPopSettings = tvPopSettings;
    this.tvPopShortcut = tvPopShortcut;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupWindowVmSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupWindowVmSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_window_vm_settings, parent, false);
    if (attachToParent) {
      // parent must be non-null here. The one-argument inflate never reaches this line, since it
      // passes false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupWindowVmSettingsBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // If, say, tv_pop_rename and tv_pop_shortcut are both absent, the tv_pop_rename check breaks
    // first and the message names only tv_pop_rename.
    missingId: {
      id = R.id.tv_pop_backup;
      TextView tvPopBackup = (TextView) rootView.findViewById(id);
      if (tvPopBackup == null) {
        break missingId;
      }

      id = R.id.tv_pop_rename;
      TextView tvPopRename = (TextView) rootView.findViewById(id);
      if (tvPopRename == null) {
        break missingId;
      }

      id = R.id.tv_pop_settings;
      TextView tvPopSettings = (TextView) rootView.findViewById(id);
      if (tvPopSettings == null) {
        break missingId;
      }

      id = R.id.tv_pop_shortcut;
      TextView tvPopShortcut = (TextView) rootView.findViewById(id);
      if (tvPopShortcut == null) {
        break missingId;
      }

      // The cast to CardView means a root of any other class throws ClassCastException here rather
      // than the missing-view exception.
      return new PopupWindowVmSettingsBinding((CardView) rootView, tvPopBackup, tvPopRename,
          tvPopSettings, tvPopShortcut);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
