/*
 * Inflates the item_star layout and binds its LinearLayout root and the one image inside it.
 * inflate hands the root to bind, which returns the binding or throws naming img_star when that
 * view is absent.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class ItemStarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgStar;

  private ItemStarBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgStar) {
    this.rootView = rootView;
    this.imgStar = imgStar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Fixed false for attachToRoot, so the returned view is the item root. Attaching, when asked
    // for, is done with addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_star, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With a single child, id is set only when the lookup fails. That is enough, because id is
      // read only after the break.
      ImageView imgStar = rootView.findViewById(R.id.img_star);
      if (imgStar == null) {
        id = R.id.img_star;
        break missingId;
      }

      // The cast requires a LinearLayout root, or it throws ClassCastException.
      return new ItemStarBinding((LinearLayout) rootView, imgStar);
    }
    // id is always img_star at this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
