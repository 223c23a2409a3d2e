/*
 * Binds the views of the fragment_backups_rom layout, whose root is a ConstraintLayout, to typed
 * final fields. inflate creates the tree without attaching it through the inflater, optionally
 * adds it by hand, and passes the root to bind. bind looks up seven required ids in a fixed order.
 * It either returns a binding holding all of them or throws, naming the first id it could not
 * find. Callers then use the public fields for the child views and getRoot() for the container.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

import pl.droidsonroids.gif.GifImageView;

/**
 * This class implements a {@link ViewBinding} to statically access the content of the layout file
 * fragment_backups_rom.xml.
 */
public final class FragmentBackupsRomBinding implements ViewBinding {
  /**
   * Not looked up by id; it is whatever view bind receives, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * ID: R.id.fl_backups_stop
   */
  @NonNull
  public final FrameLayout flBackupsStop;

  /**
   * ID: R.id.fl_native_ad_container
   */
  @NonNull
  public final FrameLayout flNativeAdContainer;

  /**
   * ID: R.id.img_loading
   */
  @NonNull
  public final GifImageView imgLoading;

  /**
   * ID: R.id.pb_backups
   */
  @NonNull
  public final ProgressBar pbBackups;

  /**
   * ID: R.id.tv_backups_rom_start_file_name
   */
  @NonNull
  public final TextView tvBackupsRomStartFileName;

  /**
   * ID: R.id.tv_backups_rom_start_progress
   */
  @NonNull
  public final TextView tvBackupsRomStartProgress;

  /**
   * ID: R.id.tv_backups_state
   */
  @NonNull
  public final TextView tvBackupsState;

  /**
   * Private: only bind creates instances, after checking that each argument is non-null.
   */
  private FragmentBackupsRomBinding(@NonNull ConstraintLayout rootView,
                                    @NonNull FrameLayout flBackupsStop,
                                    @NonNull FrameLayout flNativeAdContainer,
                                    @NonNull GifImageView imgLoading,
                                    @NonNull ProgressBar pbBackups,
                                    @NonNull TextView tvBackupsRomStartFileName,
                                    @NonNull TextView tvBackupsRomStartProgress,
                                    @NonNull TextView tvBackupsState) {
    this.rootView = rootView;
    this.flBackupsStop = flBackupsStop;
    this.flNativeAdContainer = flNativeAdContainer;
    this.imgLoading = imgLoading;
    this.pbBackups = pbBackups;
    this.tvBackupsRomStartFileName = tvBackupsRomStartFileName;
    this.tvBackupsRomStartProgress = tvBackupsRomStartProgress;
    this.tvBackupsState = tvBackupsState;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBackupsRomBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): there is no parent and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBackupsRomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_backups_rom, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBackupsRomBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.fl_backups_stop;
      // findViewById searches the root and its descendants and returns the first match, so each
      // field refers to a view inside this tree.
      FrameLayout flBackupsStop = rootView.findViewById(id);
      if (flBackupsStop == null) {
        break missingId;
      }

      id = R.id.fl_native_ad_container;
      FrameLayout flNativeAdContainer = rootView.findViewById(id);
      if (flNativeAdContainer == null) {
        break missingId;
      }

      id = R.id.img_loading;
      // Must resolve to a GifImageView or subclass; a different class under this id throws
      // ClassCastException here instead of reaching the missing-id path.
      GifImageView imgLoading = rootView.findViewById(id);
      if (imgLoading == null) {
        break missingId;
      }

      id = R.id.pb_backups;
      ProgressBar pbBackups = rootView.findViewById(id);
      if (pbBackups == null) {
        break missingId;
      }

      id = R.id.tv_backups_rom_start_file_name;
      TextView tvBackupsRomStartFileName = rootView.findViewById(id);
      if (tvBackupsRomStartFileName == null) {
        break missingId;
      }

      id = R.id.tv_backups_rom_start_progress;
      TextView tvBackupsRomStartProgress = rootView.findViewById(id);
      if (tvBackupsRomStartProgress == null) {
        break missingId;
      }

      id = R.id.tv_backups_state;
      TextView tvBackupsState = rootView.findViewById(id);
      if (tvBackupsState == null) {
        break missingId;
      }

      // The root is only cast after all seven lookups succeed, so a root that is not a
      // ConstraintLayout fails with ClassCastException at this point.
      return new FragmentBackupsRomBinding((ConstraintLayout) rootView, flBackupsStop,
          flNativeAdContainer, imgLoading, pbBackups, tvBackupsRomStartFileName,
          tvBackupsRomStartProgress, tvBackupsState);
    }
    // Turns the id left by the break into its resource name; for example, a missing
    // tv_backups_state yields a message ending in that entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
