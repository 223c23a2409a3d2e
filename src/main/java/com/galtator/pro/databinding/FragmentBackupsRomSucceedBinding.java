/*
 * Binds the fragment_backups_rom_succeed layout, rooted at a LinearLayout, to four typed TextView
 * fields. inflate creates the tree without letting the inflater attach it, adds it to the parent
 * on request, and passes the root to bind. bind resolves the ids in order and either returns a
 * complete binding or throws, naming the first id it could not find.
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

/**
 * This class implements a {@link ViewBinding} to statically access the content of the layout file
 * fragment_backups_rom_succeed.xml.
 */
public final class FragmentBackupsRomSucceedBinding implements ViewBinding {
  /**
   * Holds the view that bind was given, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * ID: R.id.but_buckups_rom_succeed_ok
   */
  @NonNull
  public final TextView butBuckupsRomSucceedOk;

  /**
   * ID: R.id.but_buckups_rom_succeed_recovery
   */
  @NonNull
  public final TextView butBuckupsRomSucceedRecovery;

  /**
   * ID: R.id.tv_buckups_rom_succeed_archive
   */
  @NonNull
  public final TextView tvBuckupsRomSucceedArchive;

  /**
   * ID: R.id.tv_buckups_rom_succeed_name
   */
  @NonNull
  public final TextView tvBuckupsRomSucceedName;

  /**
   * Only bind calls this, after confirming that all four children exist.
   */
  private FragmentBackupsRomSucceedBinding(@NonNull LinearLayout rootView,
                                           @NonNull TextView butBuckupsRomSucceedOk,
                                           @NonNull TextView butBuckupsRomSucceedRecovery,
                                           @NonNull TextView tvBuckupsRomSucceedArchive,
                                           @NonNull TextView tvBuckupsRomSucceedName) {
    this.rootView = rootView;
    this.butBuckupsRomSucceedOk = butBuckupsRomSucceedOk;
    this.butBuckupsRomSucceedRecovery = butBuckupsRomSucceedRecovery;
    this.tvBuckupsRomSucceedArchive = tvBuckupsRomSucceedArchive;
    this.tvBuckupsRomSucceedName = tvBuckupsRomSucceedName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBackupsRomSucceedBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBackupsRomSucceedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_backups_rom_succeed, parent, false);
    // parent must be non-null when attachToParent is true, as addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBackupsRomSucceedBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // If this id and a later one were both absent, the message would name
      // but_buckups_rom_succeed_ok, since the block exits at the first miss.
      id = R.id.but_buckups_rom_succeed_ok;
      TextView butBuckupsRomSucceedOk = rootView.findViewById(id);
      if (butBuckupsRomSucceedOk == null) {
        break missingId;
      }

      id = R.id.but_buckups_rom_succeed_recovery;
      TextView butBuckupsRomSucceedRecovery = rootView.findViewById(id);
      if (butBuckupsRomSucceedRecovery == null) {
        break missingId;
      }

      id = R.id.tv_buckups_rom_succeed_archive;
      TextView tvBuckupsRomSucceedArchive = rootView.findViewById(id);
      if (tvBuckupsRomSucceedArchive == null) {
        break missingId;
      }

      id = R.id.tv_buckups_rom_succeed_name;
      TextView tvBuckupsRomSucceedName = rootView.findViewById(id);
      if (tvBuckupsRomSucceedName == null) {
        break missingId;
      }

      // The cast of the root to LinearLayout runs only here, so a wrong root type surfaces as
      // ClassCastException after all ids were found.
      return new FragmentBackupsRomSucceedBinding((LinearLayout) rootView, butBuckupsRomSucceedOk,
          butBuckupsRomSucceedRecovery, tvBuckupsRomSucceedArchive, tvBuckupsRomSucceedName);
    }
    // Looks up the name of the id held when the block was left, so the exception text points to
    // the XML id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
