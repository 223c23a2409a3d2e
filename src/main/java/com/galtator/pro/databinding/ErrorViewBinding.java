/*
 * Binds the error_view layout, a RelativeLayout root holding an error image, an error text and a
 * restart text, into final fields. inflate builds the tree and hands it to bind. bind looks up the
 * children in order, uses the root itself for rlError, and either returns the holder or throws
 * naming the first missing id.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class ErrorViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivNetworkErr;

  @NonNull
  public final RelativeLayout rlError;

  @NonNull
  public final TextView tvNetworkErr;

  @NonNull
  public final TextView tvRestart;

  private ErrorViewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivNetworkErr,
      @NonNull RelativeLayout rlError, @NonNull TextView tvNetworkErr,
      @NonNull TextView tvRestart) {
    this.rootView = rootView;
    this.ivNetworkErr = ivNetworkErr;
    this.rlError = rlError;
    this.tvNetworkErr = tvNetworkErr;
    this.tvRestart = tvRestart;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ErrorViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added by hand only when asked, so the inflater always
    // returns the root itself for bind to use.
    View root = inflater.inflate(R.layout.error_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ErrorViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_network_err;
      ImageView ivNetworkErr = rootView.findViewById(id);
      if (ivNetworkErr == null) {
        break missingId;
      }

      // Taken from the root by a cast rather than a search, so this field always equals getRoot; a
      // root that is not a RelativeLayout fails here with a ClassCastException.
      RelativeLayout rlError = (RelativeLayout) rootView;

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

      return new ErrorViewBinding((RelativeLayout) rootView, ivNetworkErr, rlError, tvNetworkErr, tvRestart);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
