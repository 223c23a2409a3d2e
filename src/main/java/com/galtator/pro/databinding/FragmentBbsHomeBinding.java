/*
 * Binds the fragment_bbs_home layout, rooted at a LinearLayout, to typed fields for its four child
 * views. inflate builds the tree and passes its root to bind. bind looks up each id in order and
 * either returns a full binding or throws, naming the first missing id.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;
import com.galtator.pro.modules.widget.NoGridView;

public final class FragmentBbsHomeBinding implements ViewBinding {
  /**
   * The view given to bind, returned as it is by getRoot().
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NoGridView gdCat;

  @NonNull
  public final RecyclerView rcList;

  @NonNull
  public final SwipeRefreshLayout srl;

  @NonNull
  public final FrameLayout tvPost;

  private FragmentBbsHomeBinding(@NonNull LinearLayout rootView, @NonNull NoGridView gdCat,
      @NonNull RecyclerView rcList, @NonNull SwipeRefreshLayout srl,
      @NonNull FrameLayout tvPost) {
    this.rootView = rootView;
    this.gdCat = gdCat;
    this.rcList = rcList;
    this.srl = srl;
    this.tvPost = tvPost;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBbsHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBbsHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root by hand, so bind always gets the layout root.
    View root = inflater.inflate(R.layout.fragment_bbs_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBbsHomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.gd_cat;
      // The view under gd_cat must be a NoGridView or subclass, or this assignment throws
      // ClassCastException.
      NoGridView gdCat = rootView.findViewById(id);
      if (gdCat == null) {
        break missingId;
      }

      id = R.id.rc_list;
      RecyclerView rcList = rootView.findViewById(id);
      if (rcList == null) {
        break missingId;
      }

      id = R.id.srl;
      SwipeRefreshLayout srl = rootView.findViewById(id);
      if (srl == null) {
        break missingId;
      }

      id = R.id.tv_post;
      // Typed FrameLayout, so the view with id tv_post must be a FrameLayout or subclass.
      FrameLayout tvPost = rootView.findViewById(id);
      if (tvPost == null) {
        break missingId;
      }

      // Reached only if all four lookups succeeded.
      return new FragmentBbsHomeBinding((LinearLayout) rootView, gdCat, rcList, srl, tvPost);
    }
    // Names the first missing id; for example, srl if gd_cat and rc_list were found but srl was
    // not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
