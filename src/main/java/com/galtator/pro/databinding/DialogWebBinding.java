/*
 * Wraps the dialog_web layout in a holder of final references: a LinearLayout root with an action
 * bar, a content area, a progress bar, a WebView and an error panel with its own image and texts.
 * inflate produces the tree, and bind resolves ten children by id, in the order the fields are
 * declared, before calling the private constructor. No child is optional here: one missing id
 * stops binding with a NullPointerException naming it, and a root that is not a LinearLayout fails
 * the cast in the return statement.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class DialogWebBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clActionBar;

  @NonNull
  public final ImageView ivNetworkErr;

  @NonNull
  public final ImageView ivSettingsBack;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final ProgressBar pbProgress;

  @NonNull
  public final RelativeLayout rlError;

  @NonNull
  public final TextView tvNetworkErr;

  @NonNull
  public final TextView tvRestart;

  @NonNull
  public final TextView tvSettingsTitle;

  @NonNull
  public final WebView wvCommonWebView;

  private DialogWebBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clActionBar, @NonNull ImageView ivNetworkErr,
      @NonNull ImageView ivSettingsBack, @NonNull LinearLayout llContent,
      @NonNull ProgressBar pbProgress, @NonNull RelativeLayout rlError,
      @NonNull TextView tvNetworkErr, @NonNull TextView tvRestart,
      @NonNull TextView tvSettingsTitle, @NonNull WebView wvCommonWebView) {
    this.rootView = rootView;
    this.clActionBar = clActionBar;
    this.ivNetworkErr = ivNetworkErr;
    this.ivSettingsBack = ivSettingsBack;
    this.llContent = llContent;
    this.pbProgress = pbProgress;
    this.rlError = rlError;
    this.tvNetworkErr = tvNetworkErr;
    this.tvRestart = tvRestart;
    this.tvSettingsTitle = tvSettingsTitle;
    this.wvCommonWebView = wvCommonWebView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWebBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attachment, the returned root has no parent, and the caller must
    // add it to a window or container before it shows.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always false here; attaching through the inflater would make it return the parent instead of
    // the inflated root, which bind could not use.
    View root = inflater.inflate(R.layout.dialog_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWebBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every failed lookup share one error path below: break skips the
    // constructor call, and id keeps the value it had at the failing lookup, for example
    // R.id.rl_error when the error panel is absent.
    missingId: {
      id = R.id.cl_action_bar;
      ConstraintLayout clActionBar = rootView.findViewById(id);
      if (clActionBar == null) {
        break missingId;
      }

      id = R.id.iv_network_err;
      ImageView ivNetworkErr = rootView.findViewById(id);
      if (ivNetworkErr == null) {
        break missingId;
      }

      id = R.id.iv_settings_back;
      ImageView ivSettingsBack = rootView.findViewById(id);
      if (ivSettingsBack == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = rootView.findViewById(id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.pb_progress;
      ProgressBar pbProgress = rootView.findViewById(id);
      if (pbProgress == null) {
        break missingId;
      }

      id = R.id.rl_error;
      RelativeLayout rlError = rootView.findViewById(id);
      if (rlError == null) {
        break missingId;
      }

      id = R.id.tv_network_err;
      TextView tvNetworkErr = rootView.findViewById(id);
      if (tvNetworkErr == null) {
        break missingId;
      }

      id = R.id.tv_restart;
      TextView tvRestart = rootView.findViewById(id);
      if (tvRestart == null) {
        break missingId;
      }

      id = R.id.tv_settings_title;
      TextView tvSettingsTitle = rootView.findViewById(id);
      if (tvSettingsTitle == null) {
        break missingId;
      }

      // findViewById searches the root and all its descendants, so these children may sit at any
      // depth in the layout, not only directly under the root.
      id = R.id.wv_commonWebView;
      WebView wvCommonWebView = rootView.findViewById(id);
      if (wvCommonWebView == null) {
        break missingId;
      }

      return new DialogWebBinding((LinearLayout) rootView, clActionBar, ivNetworkErr, ivSettingsBack,
          llContent, pbProgress, rlError, tvNetworkErr, tvRestart, tvSettingsTitle,
          wvCommonWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
