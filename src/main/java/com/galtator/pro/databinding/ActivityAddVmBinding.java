/*
 * Holds typed references to the views of the activity_add_vm layout, built by the static bind
 * after inflate creates the tree. bind looks up seventeen child views by id, one after another,
 * and stops at the first one that is absent, throwing with that view's resource name. Only when
 * every lookup succeeds does the private constructor run. The root view is stored twice: as the
 * private root that getRoot returns and as the public clAddVmRoot field, and both refer to the
 * same XXXXXXXLayout object.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;
import com.galtator.pro.activities.main.XXXXXXXLayout;
import com.zyp.cardview.YcCardView;

public final class ActivityAddVmBinding implements ViewBinding {
  @NonNull
  private final XXXXXXXLayout rootView;

  @NonNull
  public final ConstraintLayout clActionBar;

  /**
   * Not looked up by id. bind assigns the root view itself to this field, so it can never be
   * missing.
   */
  @NonNull
  public final XXXXXXXLayout clAddVmRoot;

  @NonNull
  public final ConstraintLayout clNetworkErr;

  @NonNull
  public final YcCardView cvAddVmMenu;

  @NonNull
  public final CardView cvRefresh;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCloseVip;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivNetworkErr;

  /**
   * Holds the ViewStub placeholder itself. The view that the stub inflates is returned by
   * ViewStub.inflate and is not stored in this field.
   */
  @NonNull
  public final ViewStub layoutGuide;

  @NonNull
  public final LinearLayout llDownloadHint;

  @NonNull
  public final RecyclerView rvRomList;

  @NonNull
  public final TextView tvDownloadHint;

  @NonNull
  public final TextView tvDownloadRemoteRom;

  @NonNull
  public final TextView tvImportLocalVm;

  @NonNull
  public final TextView tvKtVip;

  @NonNull
  public final TextView tvNetworkErr;

  @NonNull
  public final TextView tvRecVm;

  @NonNull
  public final TextView tvRetryGetRom;

  /**
   * Private, so only bind can call it, after every lookup has produced a non-null view.
   */
  private ActivityAddVmBinding(@NonNull XXXXXXXLayout rootView,
      @NonNull ConstraintLayout clActionBar, @NonNull XXXXXXXLayout clAddVmRoot,
      @NonNull ConstraintLayout clNetworkErr, @NonNull YcCardView cvAddVmMenu,
      @NonNull CardView cvRefresh, @NonNull ImageView ivBack, @NonNull ImageView ivCloseVip,
      @NonNull ImageView ivMore, @NonNull ImageView ivNetworkErr, @NonNull ViewStub layoutGuide,
      @NonNull LinearLayout llDownloadHint, @NonNull RecyclerView rvRomList,
      @NonNull TextView tvDownloadHint, @NonNull TextView tvDownloadRemoteRom,
      @NonNull TextView tvImportLocalVm, @NonNull TextView tvKtVip, @NonNull TextView tvNetworkErr,
      @NonNull TextView tvRecVm, @NonNull TextView tvRetryGetRom) {
    this.rootView = rootView;
    this.clActionBar = clActionBar;
    this.clAddVmRoot = clAddVmRoot;
    this.clNetworkErr = clNetworkErr;
    this.cvAddVmMenu = cvAddVmMenu;
    this.cvRefresh = cvRefresh;
    this.ivBack = ivBack;
    this.ivCloseVip = ivCloseVip;
    this.ivMore = ivMore;
    this.ivNetworkErr = ivNetworkErr;
    this.layoutGuide = layoutGuide;
    this.llDownloadHint = llDownloadHint;
    this.rvRomList = rvRomList;
    this.tvDownloadHint = tvDownloadHint;
    this.tvDownloadRemoteRom = tvDownloadRemoteRom;
    this.tvImportLocalVm = tvImportLocalVm;
    this.tvKtVip = tvKtVip;
    this.tvNetworkErr = tvNetworkErr;
    this.tvRecVm = tvRecVm;
    this.tvRetryGetRom = tvRetryGetRom;
  }

  @Override
  @NonNull
  public XXXXXXXLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddVmBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddVmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false here even when attaching is requested. The inflated root is therefore the
    // layout's own root, and attaching is done separately by addView.
    View root = inflater.inflate(R.layout.activity_add_vm, parent, false);
    // parent must not be null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddVmBinding bind(@NonNull View rootView) {
    // Always holds the id of the most recent lookup. The error path after the block reads it to
    // name the missing view.
    int id;
    // A labelled block: any failed lookup breaks to the error path that follows, and a full pass
    // ends in the return.
    missingId: {
      // Lookups run in field order. If several views are missing, only the first in this order is
      // reported; for example, if both cl_network_err and tv_kt_vip are absent, the error names
      // cl_network_err.
      id = R.id.cl_action_bar;
      ConstraintLayout clActionBar = rootView.findViewById(id);
      if (clActionBar == null) {
        break missingId;
      }

      // The cast runs before the remaining lookups. A root of the wrong type therefore fails here
      // with ClassCastException instead of through the missing-id path.
      XXXXXXXLayout clAddVmRoot = (XXXXXXXLayout) rootView;

      id = R.id.cl_network_err;
      ConstraintLayout clNetworkErr = rootView.findViewById(id);
      if (clNetworkErr == null) {
        break missingId;
      }

      id = R.id.cv_add_vm_menu;
      // findViewById is generic, so assigning its result to YcCardView casts it. A view with this
      // id but of another type throws ClassCastException instead of breaking.
      YcCardView cvAddVmMenu = rootView.findViewById(id);
      if (cvAddVmMenu == null) {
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

      id = R.id.iv_close_vip;
      ImageView ivCloseVip = rootView.findViewById(id);
      if (ivCloseVip == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = rootView.findViewById(id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.iv_network_err;
      ImageView ivNetworkErr = rootView.findViewById(id);
      if (ivNetworkErr == null) {
        break missingId;
      }

      id = R.id.layout_guide;
      // This lookup returns a ViewStub only while the stub is still in the tree, before it has
      // replaced itself by inflating.
      ViewStub layoutGuide = rootView.findViewById(id);
      if (layoutGuide == null) {
        break missingId;
      }

      id = R.id.ll_download_hint;
      LinearLayout llDownloadHint = rootView.findViewById(id);
      if (llDownloadHint == null) {
        break missingId;
      }

      id = R.id.rv_rom_list;
      RecyclerView rvRomList = rootView.findViewById(id);
      if (rvRomList == null) {
        break missingId;
      }

      id = R.id.tv_download_hint;
      TextView tvDownloadHint = rootView.findViewById(id);
      if (tvDownloadHint == null) {
        break missingId;
      }

      id = R.id.tv_download_remote_rom;
      TextView tvDownloadRemoteRom = rootView.findViewById(id);
      if (tvDownloadRemoteRom == null) {
        break missingId;
      }

      id = R.id.tv_import_local_vm;
      TextView tvImportLocalVm = rootView.findViewById(id);
      if (tvImportLocalVm == null) {
        break missingId;
      }

      id = R.id.tv_kt_vip;
      TextView tvKtVip = rootView.findViewById(id);
      if (tvKtVip == null) {
        break missingId;
      }

      id = R.id.tv_network_err;
      TextView tvNetworkErr = rootView.findViewById(id);
      if (tvNetworkErr == null) {
        break missingId;
      }

      id = R.id.tv_rec_vm;
      TextView tvRecVm = rootView.findViewById(id);
      if (tvRecVm == null) {
        break missingId;
      }

      id = R.id.tv_retry_get_rom;
      TextView tvRetryGetRom = rootView.findViewById(id);
      if (tvRetryGetRom == null) {
        break missingId;
      }

      // The root is passed twice, once as the private root and once as clAddVmRoot.
      return new ActivityAddVmBinding((XXXXXXXLayout) rootView, clActionBar, clAddVmRoot,
          clNetworkErr, cvAddVmMenu, cvRefresh, ivBack, ivCloseVip, ivMore, ivNetworkErr,
          layoutGuide, llDownloadHint, rvRomList, tvDownloadHint, tvDownloadRemoteRom,
          tvImportLocalVm, tvKtVip, tvNetworkErr, tvRecVm, tvRetryGetRom);
    }
    // Reached only through a break. id then names the view that was not found, and the resource
    // name makes the message point to that layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
