/*
 * Turns the activity_recovery_vm layout into typed view references, with an XXXXXXXLayout as the
 * root. inflate builds the view tree, optionally attaches it, and passes it to bind. bind looks up
 * eleven required views by id in a fixed order and passes them to the private constructor. If any
 * id is absent, bind throws a NullPointerException naming the first one missing, so no binding is
 * created with null fields.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;
import com.galtator.pro.activities.main.XXXXXXXLayout;

public final class ActivityRecoveryVmBinding implements ViewBinding {
  /**
   * getRoot returns this with its own type, so callers can use XXXXXXXLayout members without
   * casting; bind performs that cast.
   */
  @NonNull
  private final XXXXXXXLayout rootView;

  @NonNull
  public final ConstraintLayout clActionBar;

  @NonNull
  public final ConstraintLayout clRecoveryProgressRoot;

  @NonNull
  public final FrameLayout flNativeAdContainer;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivWait;

  @NonNull
  public final LinearLayout llNoBackedUpPackRoot;

  @NonNull
  public final LinearLayout llStoppingRecoveryRoot;

  @NonNull
  public final ProgressBar pbRecovery;

  /**
   * Only the reference is bound here; no adapter or layout manager is set on it in this code.
   */
  @NonNull
  public final RecyclerView rvLocalBackedUpVmList;

  @NonNull
  public final TextView tvCurRecoveryFileName;

  @NonNull
  public final TextView tvRecoveryProgress;

  /**
   * Private, so only bind creates instances, and it has already checked all eleven views for null;
   * the constructor stores them as given.
   */
  private ActivityRecoveryVmBinding(@NonNull XXXXXXXLayout rootView,
      @NonNull ConstraintLayout clActionBar, @NonNull ConstraintLayout clRecoveryProgressRoot,
      @NonNull FrameLayout flNativeAdContainer, @NonNull ImageView ivBack,
      @NonNull ImageView ivWait, @NonNull LinearLayout llNoBackedUpPackRoot,
      @NonNull LinearLayout llStoppingRecoveryRoot, @NonNull ProgressBar pbRecovery,
      @NonNull RecyclerView rvLocalBackedUpVmList, @NonNull TextView tvCurRecoveryFileName,
      @NonNull TextView tvRecoveryProgress) {
    this.rootView = rootView;
    this.clActionBar = clActionBar;
    this.clRecoveryProgressRoot = clRecoveryProgressRoot;
    this.flNativeAdContainer = flNativeAdContainer;
    this.ivBack = ivBack;
    this.ivWait = ivWait;
    this.llNoBackedUpPackRoot = llNoBackedUpPackRoot;
    this.llStoppingRecoveryRoot = llStoppingRecoveryRoot;
    this.pbRecovery = pbRecovery;
    this.rvLocalBackedUpVmList = rvLocalBackedUpVmList;
    this.tvCurRecoveryFileName = tvCurRecoveryFileName;
    this.tvRecoveryProgress = tvRecoveryProgress;
  }

  @Override
  @NonNull
  public XXXXXXXLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecoveryVmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecoveryVmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false; a supplied parent only supplies the root's LayoutParams, and
    // attachment is done manually with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_recovery_vm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecoveryVmBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id first, so a break from this labeled block leaves id on the absent
    // view. For example, if cl_action_bar is found but cl_recovery_progress_root is not, the
    // message names the latter and the remaining nine lookups are skipped.
    missingId: {
      id = R.id.cl_action_bar;
      ConstraintLayout clActionBar = (ConstraintLayout) rootView.findViewById(id);
      if (clActionBar == null) {
        break missingId;
      }

      id = R.id.cl_recovery_progress_root;
      ConstraintLayout clRecoveryProgressRoot = (ConstraintLayout) rootView.findViewById(id);
      if (clRecoveryProgressRoot == null) {
        break missingId;
      }

      id = R.id.fl_native_ad_container;
      FrameLayout flNativeAdContainer = (FrameLayout) rootView.findViewById(id);
      if (flNativeAdContainer == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = (ImageView) rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_wait;
      ImageView ivWait = (ImageView) rootView.findViewById(id);
      if (ivWait == null) {
        break missingId;
      }

      id = R.id.ll_no_backed_up_pack_root;
      LinearLayout llNoBackedUpPackRoot = (LinearLayout) rootView.findViewById(id);
      if (llNoBackedUpPackRoot == null) {
        break missingId;
      }

      id = R.id.ll_stopping_recovery_root;
      LinearLayout llStoppingRecoveryRoot = (LinearLayout) rootView.findViewById(id);
      if (llStoppingRecoveryRoot == null) {
        break missingId;
      }

      id = R.id.pb_recovery;
      ProgressBar pbRecovery = (ProgressBar) rootView.findViewById(id);
      if (pbRecovery == null) {
        break missingId;
      }

      id = R.id.rv_local_backed_up_vm_list;
      // Throws ClassCastException if rv_local_backed_up_vm_list resolves to a view that is not a
      // RecyclerView.
      RecyclerView rvLocalBackedUpVmList = (RecyclerView) rootView.findViewById(id);
      if (rvLocalBackedUpVmList == null) {
        break missingId;
      }

      id = R.id.tv_cur_recovery_file_name;
      TextView tvCurRecoveryFileName = (TextView) rootView.findViewById(id);
      if (tvCurRecoveryFileName == null) {
        break missingId;
      }

      id = R.id.tv_recovery_progress;
      TextView tvRecoveryProgress = (TextView) rootView.findViewById(id);
      if (tvRecoveryProgress == null) {
        break missingId;
      }

      // Runs only after all eleven lookups succeed; the cast fails with ClassCastException if the
      // inflated top view is not an XXXXXXXLayout.
      return new ActivityRecoveryVmBinding((XXXXXXXLayout) rootView, clActionBar,
          clRecoveryProgressRoot, flNativeAdContainer, ivBack, ivWait, llNoBackedUpPackRoot,
          llStoppingRecoveryRoot, pbRecovery, rvLocalBackedUpVmList, tvCurRecoveryFileName,
          tvRecoveryProgress);
    }
    // Resolves the numeric id to its package:type/name string so the NullPointerException message
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
