/*
 * Wraps one app row layout, R.layout.item_app, and holds fourteen child views: containers, icon
 * and state images, a download progress bar, five text labels and a plain View. The inflate
 * overloads build the row and hand its root to bind. bind looks up every child in a fixed order
 * and either returns a holder whose fields are all non-null or throws on the first missing id. A
 * caller can also call bind directly on a row view it already has, as long as the view was
 * inflated from this layout.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class ItemAppBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final FrameLayout flDownload;

  @NonNull
  public final FrameLayout flProcess;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final ImageView ivState;

  @NonNull
  public final ProgressBar pbDownload;

  /**
   * Typed as LinearLayout, and the local in bind must keep the same type: findViewById infers its
   * return type from the assignment, so a different view class under rl_content would throw
   * ClassCastException at that line.
   */
  @NonNull
  public final LinearLayout rlContent;

  @NonNull
  public final RelativeLayout rlTop;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvDownloadAndSize;

  @NonNull
  public final TextView tvProcess;

  @NonNull
  public final TextView tvSpeed;

  /**
   * Typed as plain View, so any view class carrying the v_download_out id satisfies the lookup.
   */
  @NonNull
  public final View vDownloadOut;

  private ItemAppBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout content,
      @NonNull FrameLayout flDownload, @NonNull FrameLayout flProcess, @NonNull ImageView iv,
      @NonNull ImageView ivState, @NonNull ProgressBar pbDownload,
      @NonNull LinearLayout rlContent, @NonNull RelativeLayout rlTop, @NonNull TextView tvAppName,
      @NonNull TextView tvDesc, @NonNull TextView tvDownloadAndSize, @NonNull TextView tvProcess,
      @NonNull TextView tvSpeed, @NonNull View vDownloadOut) {
    this.rootView = rootView;
    this.content = content;
    this.flDownload = flDownload;
    this.flProcess = flProcess;
    this.iv = iv;
    this.ivState = ivState;
    this.pbDownload = pbDownload;
    this.rlContent = rlContent;
    this.rlTop = rlTop;
    this.tvAppName = tvAppName;
    this.tvDesc = tvDesc;
    this.tvDownloadAndSize = tvDownloadAndSize;
    this.tvProcess = tvProcess;
    this.tvSpeed = tvSpeed;
    this.vDownloadOut = vDownloadOut;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so the call returns the row root instead of parent;
    // parent, when given, still shapes the root's layout params, and the add happens manually
    // below.
    View root = inflater.inflate(R.layout.item_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id whose lookup failed.
    int id;
    missingId: {
      // Fourteen children are resolved in this order. With tv_desc absent, for example, the first
      // nine lookups succeed, id stays R.id.tv_desc and the exception names it, while the last
      // four lookups are never attempted.
      id = R.id.content;
      RelativeLayout content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.fl_download;
      FrameLayout flDownload = rootView.findViewById(id);
      if (flDownload == null) {
        break missingId;
      }

      id = R.id.fl_process;
      FrameLayout flProcess = rootView.findViewById(id);
      if (flProcess == null) {
        break missingId;
      }

      id = R.id.iv;
      ImageView iv = rootView.findViewById(id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.iv_state;
      ImageView ivState = rootView.findViewById(id);
      if (ivState == null) {
        break missingId;
      }

      id = R.id.pb_download;
      ProgressBar pbDownload = rootView.findViewById(id);
      if (pbDownload == null) {
        break missingId;
      }

      id = R.id.rl_content;
      LinearLayout rlContent = rootView.findViewById(id);
      if (rlContent == null) {
        break missingId;
      }

      id = R.id.rl_top;
      RelativeLayout rlTop = rootView.findViewById(id);
      if (rlTop == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView tvAppName = rootView.findViewById(id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = rootView.findViewById(id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_download_and_size;
      TextView tvDownloadAndSize = rootView.findViewById(id);
      if (tvDownloadAndSize == null) {
        break missingId;
      }

      id = R.id.tv_process;
      TextView tvProcess = rootView.findViewById(id);
      if (tvProcess == null) {
        break missingId;
      }

      id = R.id.tv_speed;
      TextView tvSpeed = rootView.findViewById(id);
      if (tvSpeed == null) {
        break missingId;
      }

      id = R.id.v_download_out;
      View vDownloadOut = rootView.findViewById(id);
      if (vDownloadOut == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups were non-null. The root cast is the last check, so
      // a root that is not a RelativeLayout throws ClassCastException here.
      return new ItemAppBinding((RelativeLayout) rootView, content, flDownload, flProcess, iv,
          ivState, pbDownload, rlContent, rlTop, tvAppName, tvDesc, tvDownloadAndSize, tvProcess,
          tvSpeed, vDownloadOut);
    }
    // The int id is turned back into its package:id/name form, so the message identifies which
    // layout entry is missing rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
