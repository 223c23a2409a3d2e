/*
 * Inflates the item_remote_rom layout and holds its ten required child views as final fields, so
 * callers can reach each widget without looking it up again. Both inflate overloads end in bind.
 * bind looks up every child id in a fixed order and either builds the binding or throws an
 * exception that names the first id it could not find. All fields are set once in the private
 * constructor, so one binding stays tied to one inflated view tree.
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

public final class ItemRemoteRomBinding implements ViewBinding {
  /**
   * Reached only through getRoot; it holds the same object that bind received, cast to
   * FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout clRemoteRomDetail;

  @NonNull
  public final TextView ivRomDelete;

  @NonNull
  public final TextView ivRomEnd;

  @NonNull
  public final ProgressBar pbDownload;

  @NonNull
  public final TextView tvDownload;

  @NonNull
  public final TextView tvRemoteRomName;

  @NonNull
  public final TextView tvRemoteRomSize;

  @NonNull
  public final TextView tvRemoteRomTime;

  @NonNull
  public final View vDownloadOut;

  @NonNull
  public final View view;

  private ItemRemoteRomBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout clRemoteRomDetail, @NonNull TextView ivRomDelete,
      @NonNull TextView ivRomEnd, @NonNull ProgressBar pbDownload, @NonNull TextView tvDownload,
      @NonNull TextView tvRemoteRomName, @NonNull TextView tvRemoteRomSize,
      @NonNull TextView tvRemoteRomTime, @NonNull View vDownloadOut, @NonNull View view) {
    this.rootView = rootView;
    this.clRemoteRomDetail = clRemoteRomDetail;
    this.ivRomDelete = ivRomDelete;
    this.ivRomEnd = ivRomEnd;
    this.pbDownload = pbDownload;
    this.tvDownload = tvDownload;
    this.tvRemoteRomName = tvRemoteRomName;
    this.tvRemoteRomSize = tvRemoteRomSize;
    this.tvRemoteRomTime = tvRemoteRomTime;
    this.vDownloadOut = vDownloadOut;
    this.view = view;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRemoteRomBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no LayoutParams from a container and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRemoteRomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root rather than the
    // parent. When a parent is given it only supplies LayoutParams. Attaching is done separately
    // below, so bind always gets the item root.
    View root = inflater.inflate(R.layout.item_remote_rom, parent, false);
    if (attachToParent) {
      // With attachToParent set to true the parent must be non-null, because addView is called on
      // it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRemoteRomBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block is the single failure exit. A failed lookup breaks out of it, and only
    // the path where every lookup succeeds returns from inside.
    missingId: {
      // id is set before each lookup, so after a break it still holds the id that was not found.
      // For example, if iv_rom_end and tv_download are both absent, the search stops at iv_rom_end
      // and the exception names that id.
      id = R.id.cl_remote_rom_detail;
      ConstraintLayout clRemoteRomDetail = rootView.findViewById(id);
      if (clRemoteRomDetail == null) {
        break missingId;
      }

      id = R.id.iv_rom_delete;
      TextView ivRomDelete = rootView.findViewById(id);
      if (ivRomDelete == null) {
        break missingId;
      }

      id = R.id.iv_rom_end;
      TextView ivRomEnd = rootView.findViewById(id);
      if (ivRomEnd == null) {
        break missingId;
      }

      id = R.id.pb_download;
      ProgressBar pbDownload = rootView.findViewById(id);
      if (pbDownload == null) {
        break missingId;
      }

      id = R.id.tv_download;
      TextView tvDownload = rootView.findViewById(id);
      if (tvDownload == null) {
        break missingId;
      }

      id = R.id.tv_remote_rom_name;
      TextView tvRemoteRomName = rootView.findViewById(id);
      if (tvRemoteRomName == null) {
        break missingId;
      }

      id = R.id.tv_remote_rom_size;
      TextView tvRemoteRomSize = rootView.findViewById(id);
      if (tvRemoteRomSize == null) {
        break missingId;
      }

      id = R.id.tv_remote_rom_time;
      TextView tvRemoteRomTime = rootView.findViewById(id);
      if (tvRemoteRomTime == null) {
        break missingId;
      }

      id = R.id.v_download_out;
      View vDownloadOut = rootView.findViewById(id);
      if (vDownloadOut == null) {
        break missingId;
      }

      id = R.id.view;
      View view = rootView.findViewById(id);
      if (view == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a FrameLayout. Any other root type fails here
      // with ClassCastException, not with the missing-view exception.
      return new ItemRemoteRomBinding((FrameLayout) rootView, clRemoteRomDetail, ivRomDelete,
          ivRomEnd, pbDownload, tvDownload, tvRemoteRomName, tvRemoteRomSize, tvRemoteRomTime,
          vDownloadOut, view);
    }
    // Turns the numeric id into its resource name, so the message shows a readable
    // package:type/entry string instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
