/*
 * Binds the activity_webview layout. Its RelativeLayout root contains a WebView, a ProgressBar,
 * two image views, a title TextView, further RelativeLayouts and a FrameLayout under tv_post.
 * inflate builds the tree and calls bind, which resolves each required child by id and fails on
 * the first that is absent.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class ActivityWebviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivDownload;

  @NonNull
  public final RelativeLayout llContent;

  @NonNull
  public final ProgressBar pbProgress;

  /**
   * Refers to the same object as rootView, because bind assigns the root itself here rather than
   * looking up a child.
   */
  @NonNull
  public final RelativeLayout rlRoot;

  @NonNull
  public final RelativeLayout topBar;

  /**
   * Typed as FrameLayout, so the tv_post view must be one or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final FrameLayout tvPost;

  @NonNull
  public final TextView tvWvTitle;

  @NonNull
  public final WebView wvCommonWebView;

  private ActivityWebviewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBack,
      @NonNull ImageView ivDownload, @NonNull RelativeLayout llContent,
      @NonNull ProgressBar pbProgress, @NonNull RelativeLayout rlRoot,
      @NonNull RelativeLayout topBar, @NonNull FrameLayout tvPost, @NonNull TextView tvWvTitle,
      @NonNull WebView wvCommonWebView) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivDownload = ivDownload;
    this.llContent = llContent;
    this.pbProgress = pbProgress;
    this.rlRoot = rlRoot;
    this.topBar = topBar;
    this.tvPost = tvPost;
    this.tvWvTitle = tvWvTitle;
    this.wvCommonWebView = wvCommonWebView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and lets the flag decide whether to add the root by hand. With
    // attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebviewBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, used in the error message below.
    int id;
    // Each step sets id before its lookup, so a break reports the first missing view. The rl_root
    // step has no check because it reuses the root.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_download;
      ImageView ivDownload = rootView.findViewById(id);
      if (ivDownload == null) {
        break missingId;
      }

      id = R.id.ll_content;
      RelativeLayout llContent = rootView.findViewById(id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.pb_progress;
      ProgressBar pbProgress = rootView.findViewById(id);
      if (pbProgress == null) {
        break missingId;
      }

      // No id is set for this step because nothing is looked up. The cast cannot yield null and
      // fails only with ClassCastException if the root is not a RelativeLayout.
      RelativeLayout rlRoot = (RelativeLayout) rootView;

      id = R.id.top_bar;
      RelativeLayout topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tv_post;
      FrameLayout tvPost = rootView.findViewById(id);
      if (tvPost == null) {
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

      // rootView reaches the constructor twice, once as the root and once as rlRoot, so both
      // fields point to the same view.
      return new ActivityWebviewBinding((RelativeLayout) rootView, ivBack, ivDownload, llContent,
          pbProgress, rlRoot, topBar, tvPost, tvWvTitle, wvCommonWebView);
    }
    // Reached only by break, after id was set for the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
