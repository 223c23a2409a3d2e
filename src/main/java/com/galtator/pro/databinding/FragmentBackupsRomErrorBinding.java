/*
 * Binds the fragment_backups_rom_error layout, rooted at a LinearLayout, to four typed TextView
 * fields. inflate builds the tree and passes its root to bind. bind checks each id in order and
 * either returns a complete binding or throws, naming the first missing one.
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
 * fragment_backups_rom_error.xml.
 */
public final class FragmentBackupsRomErrorBinding implements ViewBinding {
  /**
   * Set from the view given to bind and returned unchanged by getRoot().
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * ID: R.id.but_backups_rom_error_ok
   */
  @NonNull
  public final TextView butBackupsRomErrorOk;

  /**
   * ID: R.id.but_backups_rom_error_restart
   */
  @NonNull
  public final TextView butBackupsRomErrorRestart;

  /**
   * ID: R.id.tv_backups_rom_error_body
   */
  @NonNull
  public final TextView tvBackupsRomErrorBody;

  /**
   * ID: R.id.tv_backups_rom_error_name
   */
  @NonNull
  public final TextView tvBackupsRomErrorName;

  /**
   * Called only from bind, once all four lookups have returned non-null views.
   */
  private FragmentBackupsRomErrorBinding(@NonNull LinearLayout rootView,
                                         @NonNull TextView butBackupsRomErrorOk,
                                         @NonNull TextView butBackupsRomErrorRestart,
                                         @NonNull TextView tvBackupsRomErrorBody,
                                         @NonNull TextView tvBackupsRomErrorName) {
    this.rootView = rootView;
    this.butBackupsRomErrorOk = butBackupsRomErrorOk;
    this.butBackupsRomErrorRestart = butBackupsRomErrorRestart;
    this.tvBackupsRomErrorBody = tvBackupsRomErrorBody;
    this.tvBackupsRomErrorName = tvBackupsRomErrorName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBackupsRomErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBackupsRomErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the returned view is the layout root; when asked, attaching
    // is done by addView below.
    View root = inflater.inflate(R.layout.fragment_backups_rom_error, parent, false);
    // A true attachToParent with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBackupsRomErrorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Checked first, so if both button ids were absent, the exception would name
      // but_backups_rom_error_ok.
      id = R.id.but_backups_rom_error_ok;
      // Typed TextView, so any TextView subclass, such as Button, found under this id satisfies
      // the lookup; an unrelated class throws ClassCastException.
      TextView butBackupsRomErrorOk = rootView.findViewById(id);
      if (butBackupsRomErrorOk == null) {
        break missingId;
      }

      id = R.id.but_backups_rom_error_restart;
      TextView butBackupsRomErrorRestart = rootView.findViewById(id);
      if (butBackupsRomErrorRestart == null) {
        break missingId;
      }

      id = R.id.tv_backups_rom_error_body;
      TextView tvBackupsRomErrorBody = rootView.findViewById(id);
      if (tvBackupsRomErrorBody == null) {
        break missingId;
      }

      id = R.id.tv_backups_rom_error_name;
      TextView tvBackupsRomErrorName = rootView.findViewById(id);
      if (tvBackupsRomErrorName == null) {
        break missingId;
      }

      // The LinearLayout cast happens only now, after every child lookup has succeeded.
      return new FragmentBackupsRomErrorBinding((LinearLayout) rootView, butBackupsRomErrorOk,
          butBackupsRomErrorRestart, tvBackupsRomErrorBody, tvBackupsRomErrorName);
    }
    // Uses the id left in id by the break, so the message names exactly the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
