/*
 * Binds the activity_web layout, a LinearLayout root holding a WebView, a ProgressBar, an
 * ImageView, layouts and text views. inflate creates the tree and passes it to bind. bind resolves
 * the nine required views by id and throws on the first one it cannot find.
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
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class ActivityWebBinding implements ViewBinding {
  /**
   * Kept private; getRoot exposes it typed as the LinearLayout the layout is rooted in.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivNetworkErr;

  @NonNull
  public final LinearLayout llBack;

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
  public final TextView tvWvTitle;

  @NonNull
  public final WebView wvCommonWebView;

  private ActivityWebBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivNetworkErr,
      @NonNull LinearLayout llBack, @NonNull LinearLayout llContent, @NonNull ProgressBar pbProgress,
      @NonNull RelativeLayout rlError, @NonNull TextView tvNetworkErr, @NonNull TextView tvRestart,
      @NonNull TextView tvWvTitle, @NonNull WebView wvCommonWebView) {
    this.rootView = rootView;
    this.ivNetworkErr = ivNetworkErr;
    this.llBack = llBack;
    this.llContent = llContent;
    this.pbProgress = pbProgress;
    this.rlError = rlError;
    this.tvNetworkErr = tvNetworkErr;
    this.tvRestart = tvRestart;
    this.tvWvTitle = tvWvTitle;
    this.wvCommonWebView = wvCommonWebView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root gets no parent layout parameters and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater. The explicit addView below needs parent to be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, used in the error message below.
    int id;
    // On the first failed lookup, break leaves id set to that view's id. For example, if only
    // rl_error were absent, the four lookups before it succeed and the message names rl_error.
    missingId: {
      id = R.id.iv_network_err;
      ImageView ivNetworkErr = rootView.findViewById(id);
      if (ivNetworkErr == null) {
        break missingId;
      }

      id = R.id.ll_back;
      LinearLayout llBack = rootView.findViewById(id);
      if (llBack == null) {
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

      id = R.id.tv_wv_title;
      TextView tvWvTitle = rootView.findViewById(id);
      if (tvWvTitle == null) {
        break missingId;
      }

      id = R.id.wv_commonWebView;
      WebView wvCommonWebView = rootView.findViewById(id);
      if (wvCommonWebView == null) {
        break missingId;
      }

      // All nine views were found. A root that is not a LinearLayout would throw
      // ClassCastException at this cast.
      return new ActivityWebBinding((LinearLayout) rootView, ivNetworkErr, llBack, llContent,
          pbProgress, rlError, tvNetworkErr, tvRestart, tvWvTitle, wvCommonWebView);
    }
    // id is definitely assigned here because every break follows an assignment. getResourceName
    // gives the readable name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
