/*
 * Binds the fragment_backups_rom_start layout, rooted at a LinearLayout, to typed fields for one
 * ImageView and three TextViews. Both inflate overloads end in bind, which resolves the ids in a
 * fixed order. bind either returns a full binding or throws, naming the first absent id. No state
 * is shared between bindings.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

/**
 * This class implements a {@link ViewBinding} to statically access the content of the layout file
 * fragment_backups_rom_start.xml.
 */
public final class FragmentBackupsRomStartBinding implements ViewBinding {
  /**
   * Never looked up by id; it is the view passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * ID: R.id.but_start_backups_rom_os
   */
  @NonNull
  public final TextView butStartBackupsRomOs;

  /**
   * ID: R.id.gif_loading
   */
  @NonNull
  public final ImageView gifLoading;

  /**
   * ID: R.id.tv_backups_rom_os_name
   */
  @NonNull
  public final TextView tvBackupsRomOsName;

  /**
   * ID: R.id.tv_backups_rom_os_size
   */
  @NonNull
  public final TextView tvBackupsRomOsSize;

  /**
   * Private, and reached only through bind after every view was found.
   */
  private FragmentBackupsRomStartBinding(@NonNull LinearLayout rootView,
                                         @NonNull TextView butStartBackupsRomOs,
                                         @NonNull ImageView gifLoading,
                                         @NonNull TextView tvBackupsRomOsName,
                                         @NonNull TextView tvBackupsRomOsSize) {
    this.rootView = rootView;
    this.butStartBackupsRomOs = butStartBackupsRomOs;
    this.gifLoading = gifLoading;
    this.tvBackupsRomOsName = tvBackupsRomOsName;
    this.tvBackupsRomOsSize = tvBackupsRomOsSize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBackupsRomStartBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached, and the root's layout params from the XML are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBackupsRomStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView rather than by the inflater, so that bind always receives the
    // layout root, not the parent.
    View root = inflater.inflate(R.layout.fragment_backups_rom_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBackupsRomStartBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Order matters only for the error: the earliest missing id in this sequence is the one
      // reported.
      id = R.id.but_start_backups_rom_os;
      TextView butStartBackupsRomOs = rootView.findViewById(id);
      if (butStartBackupsRomOs == null) {
        break missingId;
      }

      id = R.id.gif_loading;
      // Declared as ImageView, so any ImageView subclass under gif_loading matches.
      ImageView gifLoading = rootView.findViewById(id);
      if (gifLoading == null) {
        break missingId;
      }

      id = R.id.tv_backups_rom_os_name;
      TextView tvBackupsRomOsName = rootView.findViewById(id);
      if (tvBackupsRomOsName == null) {
        break missingId;
      }

      id = R.id.tv_backups_rom_os_size;
      TextView tvBackupsRomOsSize = rootView.findViewById(id);
      if (tvBackupsRomOsSize == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded.
      return new FragmentBackupsRomStartBinding((LinearLayout) rootView, butStartBackupsRomOs,
          gifLoading, tvBackupsRomOsName, tvBackupsRomOsSize);
    }
    // Resolves the integer id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
