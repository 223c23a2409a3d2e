/*
 * Binds fmt_webview, a RelativeLayout root wrapping one WebView, and exposes the root both through
 * getRoot and as rlRoot. With a single required child, bind needs no labeled block: it casts the
 * root, looks up the WebView, and throws right away if it is absent.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class FmtWebviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout rlRoot;

  @NonNull
  public final WebView wvContent;

  private FmtWebviewBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout rlRoot,
      @NonNull WebView wvContent) {
    this.rootView = rootView;
    this.rlRoot = rlRoot;
    this.wvContent = wvContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FmtWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FmtWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fmt_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FmtWebviewBinding bind(@NonNull View rootView) {
    // The cast comes first, so a root of the wrong type fails with a ClassCastException before the
    // WebView is searched.
    RelativeLayout rlRoot = (RelativeLayout) rootView;

    int id = R.id.wv_content;
    WebView wvContent = rootView.findViewById(id);
    if (wvContent == null) {
      // The message carries the full resource name of wv_content, so the failing layout can be
      // found from the exception alone.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new FmtWebviewBinding((RelativeLayout) rootView, rlRoot, wvContent);
  }
}
