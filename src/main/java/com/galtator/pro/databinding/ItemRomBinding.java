/*
 * Inflates the item_rom layout and holds sixteen required child views plus the FrameLayout root as
 * final public fields. Both inflate overloads pass the new root to bind. bind resolves each id in
 * declaration order and stops at the first one it cannot find. On success the private constructor
 * stores every reference once, and getRoot returns the same root view, so the binding and the view
 * tree it describes stay matched for their whole lifetime.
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
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class ItemRomBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot. It is typed FrameLayout because bind casts the root
   * to that class before construction.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout clRomDetail;

  @NonNull
  public final FrameLayout flRomIcon;

  @NonNull
  public final ImageView ivRomAndroidVer;

  @NonNull
  public final TextView ivRomDelete;

  @NonNull
  public final TextView ivRomEnd;

  @NonNull
  public final ImageView ivRomIcon;

  @NonNull
  public final ImageView ivVipRomFlag;

  @NonNull
  public final LinearLayout llPoint;

  @NonNull
  public final ProgressBar pbDownload;

  @NonNull
  public final TextView tvDownload;

  @NonNull
  public final TextView tvPoint;

  @NonNull
  public final TextView tvRomName;

  @NonNull
  public final TextView tvRomProfile;

  @NonNull
  public final TextView tvRomVerDetail;

  @NonNull
  public final View vDownloadOut;

  @NonNull
  public final View view;

  private ItemRomBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout clRomDetail, @NonNull FrameLayout flRomIcon,
      @NonNull ImageView ivRomAndroidVer, @NonNull TextView ivRomDelete,
      @NonNull TextView ivRomEnd, @NonNull ImageView ivRomIcon, @NonNull ImageView ivVipRomFlag,
      @NonNull LinearLayout llPoint, @NonNull ProgressBar pbDownload, @NonNull TextView tvDownload,
      @NonNull TextView tvPoint, @NonNull TextView tvRomName, @NonNull TextView tvRomProfile,
      @NonNull TextView tvRomVerDetail, @NonNull View vDownloadOut, @NonNull View view) {
    this.rootView = rootView;
    this.clRomDetail = clRomDetail;
    this.flRomIcon = flRomIcon;
    this.ivRomAndroidVer = ivRomAndroidVer;
    this.ivRomDelete = ivRomDelete;
    this.ivRomEnd = ivRomEnd;
    this.ivRomIcon = ivRomIcon;
    this.ivVipRomFlag = ivVipRomFlag;
    this.llPoint = llPoint;
    this.pbDownload = pbDownload;
    this.tvDownload = tvDownload;
    this.tvPoint = tvPoint;
    this.tvRomName = tvRomName;
    this.tvRomProfile = tvRomProfile;
    this.tvRomVerDetail = tvRomVerDetail;
    this.vDownloadOut = vDownloadOut;
    this.view = view;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRomBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching, so the root gets no
    // LayoutParams from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, so inflate returns the item root itself and never the
    // parent. A non-null parent only supplies LayoutParams.
    View root = inflater.inflate(R.layout.item_rom, parent, false);
    if (attachToParent) {
      // The view is attached by hand, after inflation, so bind still receives the item root. A
      // true flag with a null parent throws at addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRomBinding bind(@NonNull View rootView) {
    int id;
    // Each missing view breaks out of this block to the shared throw below. Returning from inside
    // it means all sixteen lookups succeeded.
    missingId: {
      // id always holds the id of the lookup in progress, so whichever lookup fails first decides
      // the message. If both ll_point and tv_rom_name are absent, only ll_point is reported,
      // because it is checked earlier.
      id = R.id.cl_rom_detail;
      ConstraintLayout clRomDetail = rootView.findViewById(id);
      if (clRomDetail == null) {
        break missingId;
      }

      id = R.id.fl_rom_icon;
      FrameLayout flRomIcon = rootView.findViewById(id);
      if (flRomIcon == null) {
        break missingId;
      }

      id = R.id.iv_rom_android_ver;
      ImageView ivRomAndroidVer = rootView.findViewById(id);
      if (ivRomAndroidVer == null) {
        break missingId;
      }

      id = R.id.iv_rom_delete;
      TextView ivRomDelete = rootView.findViewById(id);
      if (ivRomDelete == null) {
        break missingId;
      }

      id = R.id.iv_rom_end;
      TextView ivRomEnd = rootView.findViewById(id);
      if (ivRomEnd == null) {
        break missingId;
      }

      id = R.id.iv_rom_icon;
      ImageView ivRomIcon = rootView.findViewById(id);
      if (ivRomIcon == null) {
        break missingId;
      }

      id = R.id.iv_vip_rom_flag;
      ImageView ivVipRomFlag = rootView.findViewById(id);
      if (ivVipRomFlag == null) {
        break missingId;
      }

      id = R.id.ll_point;
      LinearLayout llPoint = rootView.findViewById(id);
      if (llPoint == null) {
        break missingId;
      }

      id = R.id.pb_download;
      ProgressBar pbDownload = rootView.findViewById(id);
      if (pbDownload == null) {
        break missingId;
      }

      id = R.id.tv_download;
      TextView tvDownload = rootView.findViewById(id);
      if (tvDownload == null) {
        break missingId;
      }

      id = R.id.tv_point;
      TextView tvPoint = rootView.findViewById(id);
      if (tvPoint == null) {
        break missingId;
      }

      id = R.id.tv_rom_name;
      TextView tvRomName = rootView.findViewById(id);
      if (tvRomName == null) {
        break missingId;
      }

      id = R.id.tv_rom_profile;
      TextView tvRomProfile = rootView.findViewById(id);
      if (tvRomProfile == null) {
        break missingId;
      }

      id = R.id.tv_rom_ver_detail;
      TextView tvRomVerDetail = rootView.findViewById(id);
      if (tvRomVerDetail == null) {
        break missingId;
      }

      id = R.id.v_download_out;
      View vDownloadOut = rootView.findViewById(id);
      if (vDownloadOut == null) {
        break missingId;
      }

      id = R.id.view;
      View view = rootView.findViewById(id);
      if (view == null) {
        break missingId;
      }

      // Only reached with every reference non-null, which backs the @NonNull annotations on the
      // fields. The FrameLayout cast fails with ClassCastException if the layout's root is some
      // other view type.
      return new ItemRomBinding((FrameLayout) rootView, clRomDetail, flRomIcon, ivRomAndroidVer,
          ivRomDelete, ivRomEnd, ivRomIcon, ivVipRomFlag, llPoint, pbDownload, tvDownload, tvPoint,
          tvRomName, tvRomProfile, tvRomVerDetail, vDownloadOut, view);
    }
    // getResourceName gives the package:type/entry form of the failing id. The exception type is
    // NullPointerException even though no null was dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
