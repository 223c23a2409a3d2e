/*
 * Binds the three child views of the fragment_download_task layout, rooted in a RelativeLayout, to
 * final fields. Both inflate overloads lead to bind, which checks iv_empty, lv and rl_empty in
 * that order. bind throws a NullPointerException naming the first one that is absent.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class FragmentDownloadTaskBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivEmpty;

  @NonNull
  public final ListView lv;

  @NonNull
  public final RelativeLayout rlEmpty;

  /**
   * Reached only from bind, after all three lookups have succeeded.
   */
  private FragmentDownloadTaskBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivEmpty,
      @NonNull ListView lv, @NonNull RelativeLayout rlEmpty) {
    this.rootView = rootView;
    this.ivEmpty = ivEmpty;
    this.lv = lv;
    this.rlEmpty = rlEmpty;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDownloadTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDownloadTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching, if asked for, happens on the next
    // line, and it fails with a null parent.
    View root = inflater.inflate(R.layout.fragment_download_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDownloadTaskBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id to the exception below.
    int id;
    // Checks stop at the first null. With both lv and rl_empty missing, the message names lv.
    missingId: {
      id = R.id.iv_empty;
      ImageView ivEmpty = rootView.findViewById(id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.lv;
      ListView lv = rootView.findViewById(id);
      if (lv == null) {
        break missingId;
      }

      id = R.id.rl_empty;
      RelativeLayout rlEmpty = rootView.findViewById(id);
      if (rlEmpty == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new FragmentDownloadTaskBinding((RelativeLayout) rootView, ivEmpty, lv, rlEmpty);
    }
    // id holds the id whose lookup failed, and it is turned into a readable resource name for the
    // exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
