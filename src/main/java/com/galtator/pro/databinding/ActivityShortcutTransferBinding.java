/*
 * Wraps the view tree of R.layout.activity_shortcut_transfer and exposes a ProgressBar, two
 * TextViews and a FrameLayout container as typed fields. inflate creates the tree and passes it to
 * bind. bind checks the four children it looks up by ID, throws naming the first missing one, and
 * otherwise builds an immutable holder in which the root appears twice.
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

public final class ActivityShortcutTransferBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView: bind takes it from the root rather than looking it up by ID.
   */
  @NonNull
  public final ConstraintLayout clBootRoot;

  @NonNull
  public final FrameLayout flNativeAdContainerBoot;

  @NonNull
  public final ProgressBar pbBoot;

  @NonNull
  public final TextView tvBootProgress;

  @NonNull
  public final TextView tvBootTip;

  private ActivityShortcutTransferBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBootRoot, @NonNull FrameLayout flNativeAdContainerBoot,
      @NonNull ProgressBar pbBoot, @NonNull TextView tvBootProgress, @NonNull TextView tvBootTip) {
    this.rootView = rootView;
    this.clBootRoot = clBootRoot;
    this.flNativeAdContainerBoot = flNativeAdContainerBoot;
    this.pbBoot = pbBoot;
    this.tvBootProgress = tvBootProgress;
    this.tvBootTip = tvBootTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShortcutTransferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout parameters to the inflater. Attaching happens through addView when
   * attachToParent is true, and that case needs a non-null parent.
   */
  @NonNull
  public static ActivityShortcutTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_shortcut_transfer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShortcutTransferBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      // This cast comes first, so a root of another type throws ClassCastException before any
      // lookup. id is still unassigned here, which is allowed because every break comes after an
      // assignment.
      ConstraintLayout clBootRoot = (ConstraintLayout) rootView;

      id = R.id.fl_native_ad_container_boot;
      FrameLayout flNativeAdContainerBoot = rootView.findViewById(id);
      if (flNativeAdContainerBoot == null) {
        break missingId;
      }

      id = R.id.pb_boot;
      ProgressBar pbBoot = rootView.findViewById(id);
      if (pbBoot == null) {
        break missingId;
      }

      id = R.id.tv_boot_progress;
      TextView tvBootProgress = rootView.findViewById(id);
      if (tvBootProgress == null) {
        break missingId;
      }

      id = R.id.tv_boot_tip;
      TextView tvBootTip = rootView.findViewById(id);
      if (tvBootTip == null) {
        break missingId;
      }

      // The root is passed twice: as rootView, which getRoot returns, and as the clBootRoot field.
      return new ActivityShortcutTransferBinding((ConstraintLayout) rootView, clBootRoot,
          flNativeAdContainerBoot, pbBoot, tvBootProgress, tvBootTip);
    }
    // Reached only through a break, so id holds the ID whose lookup returned null. For example, it
    // is R.id.pb_boot when the container exists but the progress bar does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
