/*
 * Binds the title_network_refresh_layout resource to a holder with eight typed view references
 * under a root ConstraintLayout. inflate builds the tree and passes its root to bind, which looks
 * up each view by id in a fixed order. bind either returns the holder or throws, naming the first
 * id not found. Every reference comes from a lookup; none is taken from the root itself.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class TitleNetworkRefreshLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as LinearLayout, so the view under R.id.cl_action_bar must be a LinearLayout or a
   * subclass for bind to succeed.
   */
  @NonNull
  public final LinearLayout clActionBar;

  @NonNull
  public final ConstraintLayout clNetworkErr;

  /**
   * Requires an androidx CardView, or a subclass, under R.id.cv_refresh.
   */
  @NonNull
  public final CardView cvRefresh;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivNetworkErr;

  @NonNull
  public final TextView tvNetworkErr;

  @NonNull
  public final TextView tvRetryGetRom;

  @NonNull
  public final TextView tvTitle;

  private TitleNetworkRefreshLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout clActionBar, @NonNull ConstraintLayout clNetworkErr,
      @NonNull CardView cvRefresh, @NonNull ImageView ivBack, @NonNull ImageView ivNetworkErr,
      @NonNull TextView tvNetworkErr, @NonNull TextView tvRetryGetRom, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clActionBar = clActionBar;
    this.clNetworkErr = clNetworkErr;
    this.cvRefresh = cvRefresh;
    this.ivBack = ivBack;
    this.ivNetworkErr = ivNetworkErr;
    this.tvNetworkErr = tvNetworkErr;
    this.tvRetryGetRom = tvRetryGetRom;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleNetworkRefreshLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TitleNetworkRefreshLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root that parent's layout
    // parameters. Attaching follows only on request and then needs a non-null parent.
    View root = inflater.inflate(R.layout.title_network_refresh_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleNetworkRefreshLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The first null ends the block, so views after it are never searched.
      id = R.id.cl_action_bar;
      LinearLayout clActionBar = rootView.findViewById(id);
      if (clActionBar == null) {
        break missingId;
      }

      id = R.id.cl_network_err;
      ConstraintLayout clNetworkErr = rootView.findViewById(id);
      if (clNetworkErr == null) {
        break missingId;
      }

      id = R.id.cv_refresh;
      CardView cvRefresh = rootView.findViewById(id);
      if (cvRefresh == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_network_err;
      ImageView ivNetworkErr = rootView.findViewById(id);
      if (ivNetworkErr == null) {
        break missingId;
      }

      id = R.id.tv_network_err;
      TextView tvNetworkErr = rootView.findViewById(id);
      if (tvNetworkErr == null) {
        break missingId;
      }

      // A lookup that finds a view of the wrong class throws ClassCastException at the assignment,
      // not the missing-id exception.
      id = R.id.tv_retry_get_rom;
      TextView tvRetryGetRom = rootView.findViewById(id);
      if (tvRetryGetRom == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast needs a ConstraintLayout at the top of the layout; it runs only after all
      // eight lookups have succeeded.
      return new TitleNetworkRefreshLayoutBinding((ConstraintLayout) rootView, clActionBar,
          clNetworkErr, cvRefresh, ivBack, ivNetworkErr, tvNetworkErr, tvRetryGetRom, tvTitle);
    }
    // Reached only by break. For example, if cv_refresh is absent, the lookups stop there and the
    // message carries the full resource name of R.id.cv_refresh.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
