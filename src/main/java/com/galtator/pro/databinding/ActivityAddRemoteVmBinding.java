/*
 * Gives typed access to the views of the activity_add_remote_vm layout, so callers do not have to
 * look them up one by one. Both inflate overloads inflate the layout and then hand it to bind.
 * bind looks up six required child views by id in a fixed order and either builds the holder or
 * throws on the first one it cannot find. The inflated root must be an XXXXXXXLayout, because bind
 * casts it to that type and getRoot returns it.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;
import com.galtator.pro.activities.main.XXXXXXXLayout;

public final class ActivityAddRemoteVmBinding implements ViewBinding {
  @NonNull
  private final XXXXXXXLayout rootView;

  @NonNull
  public final ConstraintLayout clActionBar;

  @NonNull
  public final FrameLayout flNativeAdContainer;

  @NonNull
  public final ImageView ivAddRemoteVmBtn;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RelativeLayout llSavePath;

  @NonNull
  public final RecyclerView rvLocalRemoteRomList;

  /**
   * Private, so an instance exists only after bind has found every view; the fields are therefore
   * never null.
   */
  private ActivityAddRemoteVmBinding(@NonNull XXXXXXXLayout rootView,
      @NonNull ConstraintLayout clActionBar, @NonNull FrameLayout flNativeAdContainer,
      @NonNull ImageView ivAddRemoteVmBtn, @NonNull ImageView ivBack,
      @NonNull RelativeLayout llSavePath, @NonNull RecyclerView rvLocalRemoteRomList) {
    this.rootView = rootView;
    this.clActionBar = clActionBar;
    this.flNativeAdContainer = flNativeAdContainer;
    this.ivAddRemoteVmBtn = ivAddRemoteVmBtn;
    this.ivBack = ivBack;
    this.llSavePath = llSavePath;
    this.rvLocalRemoteRomList = rvLocalRemoteRomList;
  }

  @Override
  @NonNull
  public XXXXXXXLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddRemoteVmBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent and is not attached to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddRemoteVmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, so the result is the layout root itself and not
    // the parent. Passing parent still lets the root take layout params from it, and the code
    // below attaches the root by hand.
    View root = inflater.inflate(R.layout.activity_add_remote_vm, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddRemoteVmBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the view that was not
    // found.
    int id;
    // Each failed lookup breaks out of this labelled block to the shared error path below. The
    // return inside is reached only when all six views are found.
    missingId: {
      id = R.id.cl_action_bar;
      ConstraintLayout clActionBar = rootView.findViewById(id);
      if (clActionBar == null) {
        break missingId;
      }

      id = R.id.fl_native_ad_container;
      FrameLayout flNativeAdContainer = rootView.findViewById(id);
      if (flNativeAdContainer == null) {
        break missingId;
      }

      id = R.id.iv_add_remote_vm_btn;
      ImageView ivAddRemoteVmBtn = rootView.findViewById(id);
      if (ivAddRemoteVmBtn == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ll_save_path;
      RelativeLayout llSavePath = rootView.findViewById(id);
      if (llSavePath == null) {
        break missingId;
      }

      id = R.id.rv_local_remote_rom_list;
      RecyclerView rvLocalRemoteRomList = rootView.findViewById(id);
      if (rvLocalRemoteRomList == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not an XXXXXXXLayout.
      return new ActivityAddRemoteVmBinding((XXXXXXXLayout) rootView, clActionBar,
          flNativeAdContainer, ivAddRemoteVmBtn, ivBack, llSavePath, rvLocalRemoteRomList);
    }
    // Turns the numeric id into its resource name, which has the form package:id/entry. For
    // example, a missing iv_back view gives a message ending in id/iv_back.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
