/*
 * Binds the activity_backups_rom layout, whose LinearLayout root holds a FrameLayout and a
 * LinearLayout looked up by id. inflate produces the tree and passes it to bind, which returns a
 * binding only if both views exist and otherwise throws naming the missing one.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class ActivityBackupsRomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout backupsRomLayoutContent;

  @NonNull
  public final LinearLayout clActionBar;

  private ActivityBackupsRomBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout backupsRomLayoutContent, @NonNull LinearLayout clActionBar) {
    this.rootView = rootView;
    this.backupsRomLayoutContent = backupsRomLayoutContent;
    this.clActionBar = clActionBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBackupsRomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBackupsRomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; attachment happens by addView only when requested, and then
    // parent must not be null.
    View root = inflater.inflate(R.layout.activity_backups_rom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBackupsRomBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the first missing view can be reported by name.
    int id;
    // backups_rom_layout_content is checked first, so if both views are absent the error names
    // that id, not cl_action_bar.
    missingId: {
      id = R.id.backups_rom_layout_content;
      FrameLayout backupsRomLayoutContent = rootView.findViewById(id);
      if (backupsRomLayoutContent == null) {
        break missingId;
      }

      id = R.id.cl_action_bar;
      LinearLayout clActionBar = rootView.findViewById(id);
      if (clActionBar == null) {
        break missingId;
      }

      // Casting assumes a LinearLayout root; other root types throw ClassCastException after the
      // lookups succeed.
      return new ActivityBackupsRomBinding((LinearLayout) rootView, backupsRomLayoutContent,
          clActionBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
