/*
 * Binds network_err, a LinearLayout error panel whose only looked-up child is the retry TextView.
 * Inflation creates the panel, optionally attaches it, and calls bind. bind reuses the root as
 * lineNetworkErr and resolves tv_retry by ID.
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

public final class NetworkErrBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the root view itself, so this field and getRoot always return the same object.
   */
  @NonNull
  public final LinearLayout lineNetworkErr;

  @NonNull
  public final TextView tvRetry;

  private NetworkErrBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout lineNetworkErr, @NonNull TextView tvRetry) {
    this.rootView = rootView;
    this.lineNetworkErr = lineNetworkErr;
    this.tvRetry = tvRetry;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NetworkErrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NetworkErrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.network_err, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NetworkErrBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    missingId: {
      // The root needs no lookup, which leaves tv_retry as the only view that can be reported
      // missing.
      LinearLayout lineNetworkErr = (LinearLayout) rootView;

      id = R.id.tv_retry;
      TextView tvRetry = (TextView) rootView.findViewById(id);
      if (tvRetry == null) {
        break missingId;
      }

      return new NetworkErrBinding((LinearLayout) rootView, lineNetworkErr, tvRetry);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
