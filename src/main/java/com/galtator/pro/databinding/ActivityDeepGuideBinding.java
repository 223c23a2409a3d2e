/*
 * Wraps the views of the activity_deep_guide layout in one object, so callers reach each child
 * through a typed final field instead of repeated lookups. A caller either inflates the layout
 * with inflate, which then hands the new root to bind, or passes an already inflated root straight
 * to bind. bind looks up every required child by ID in a fixed order. Only when all of them are
 * present does it build the instance through the private constructor; the first absent ID aborts
 * with an exception that names it. After that the fields never change, and getRoot returns the
 * same root view that bind received.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;
import com.galtator.pro.activities.main.XXXXXXXLayout;
import com.zyp.cardview.YcCardView;

/**
 * Implements ViewBinding, so code that accepts any binding can still reach the root through
 * getRoot without knowing this class.
 */
public final class ActivityDeepGuideBinding implements ViewBinding {
  /**
   * Root of the bound hierarchy. It is kept private and exposed through getRoot with the narrower
   * XXXXXXXLayout return type, so callers need no cast.
   */
  @NonNull
  private final XXXXXXXLayout rootView;

  @NonNull
  public final ConstraintLayout clDeepGuide;

  @NonNull
  public final ConstraintLayout clNetworkErr;

  @NonNull
  public final ConstraintLayout clRomDetailRoot;

  /**
   * Three fields share the YcCardView type. bind assigns findViewById's result to that declared
   * type, so a view of another class under the same ID fails with a ClassCastException rather than
   * the missing-view exception.
   */
  @NonNull
  public final YcCardView cvGuideGame;

  @NonNull
  public final YcCardView cvGuideGoogle;

  @NonNull
  public final YcCardView cvGuideTv;

  /**
   * Declared as the androidx CardView, unlike the three YcCardView fields above, so the view under
   * cv_refresh must be a CardView or subclass for bind to succeed.
   */
  @NonNull
  public final CardView cvRefresh;

  @NonNull
  public final ImageView ivAndroidVersion;

  @NonNull
  public final ImageView ivGuideGame;

  @NonNull
  public final ImageView ivGuideGameGo;

  @NonNull
  public final ImageView ivGuideGo;

  @NonNull
  public final ImageView ivGuideGoogle;

  @NonNull
  public final ImageView ivGuideGoogleGo;

  @NonNull
  public final ImageView ivGuideTitle;

  @NonNull
  public final ImageView ivGuideTv;

  @NonNull
  public final ImageView ivNetworkErr;

  @NonNull
  public final ImageView ivRomIcon;

  @NonNull
  public final ProgressBar pbDownloadProgress;

  @NonNull
  public final TextView tvChoseOneMode;

  @NonNull
  public final TextView tvDownloadProgress;

  @NonNull
  public final TextView tvDownloadTip;

  @NonNull
  public final TextView tvGuideGameTitle;

  @NonNull
  public final TextView tvGuideGoogleTitle;

  @NonNull
  public final TextView tvGuideTvTitle;

  /**
   * Declared as Button even though its name starts with tv, so callers get Button's type, and bind
   * succeeds only if the view under tv_just_hanging_out is a Button or subclass.
   */
  @NonNull
  public final Button tvJustHangingOut;

  @NonNull
  public final Button tvJustHangingOutBottom;

  @NonNull
  public final TextView tvNetworkErr;

  @NonNull
  public final Button tvOldUser;

  @NonNull
  public final TextView tvRetryGetRom;

  @NonNull
  public final TextView tvRomDes;

  @NonNull
  public final TextView tvRomName;

  @NonNull
  public final TextView tvRomVersionDetail;

  /**
   * Typed only as View, so any view class under v_bottom_split satisfies bind, but callers get
   * only View methods without a cast.
   */
  @NonNull
  public final View vBottomSplit;

  /**
   * Private, so instances come only from bind, which has checked every argument for null. Most
   * parameters share a type, so a swapped pair in the call from bind would still compile; argument
   * order must match this list exactly.
   */
  private ActivityDeepGuideBinding(@NonNull XXXXXXXLayout rootView,
      @NonNull ConstraintLayout clDeepGuide, @NonNull ConstraintLayout clNetworkErr,
      @NonNull ConstraintLayout clRomDetailRoot, @NonNull YcCardView cvGuideGame,
      @NonNull YcCardView cvGuideGoogle, @NonNull YcCardView cvGuideTv, @NonNull CardView cvRefresh,
      @NonNull ImageView ivAndroidVersion, @NonNull ImageView ivGuideGame,
      @NonNull ImageView ivGuideGameGo, @NonNull ImageView ivGuideGo, @NonNull ImageView ivGuideGoogle,
      @NonNull ImageView ivGuideGoogleGo, @NonNull ImageView ivGuideTitle,
      @NonNull ImageView ivGuideTv, @NonNull ImageView ivNetworkErr, @NonNull ImageView ivRomIcon,
      @NonNull ProgressBar pbDownloadProgress, @NonNull TextView tvChoseOneMode,
      @NonNull TextView tvDownloadProgress, @NonNull TextView tvDownloadTip,
      @NonNull TextView tvGuideGameTitle, @NonNull TextView tvGuideGoogleTitle,
      @NonNull TextView tvGuideTvTitle, @NonNull Button tvJustHangingOut,
      @NonNull Button tvJustHangingOutBottom, @NonNull TextView tvNetworkErr,
      @NonNull Button tvOldUser, @NonNull TextView tvRetryGetRom, @NonNull TextView tvRomDes,
      @NonNull TextView tvRomName, @NonNull TextView tvRomVersionDetail, @NonNull View vBottomSplit) {
    this.rootView = rootView;
    this.clDeepGuide = clDeepGuide;
    this.clNetworkErr = clNetworkErr;
    this.clRomDetailRoot = clRomDetailRoot;
    this.cvGuideGame = cvGuideGame;
    this.cvGuideGoogle = cvGuideGoogle;
    this.cvGuideTv = cvGuideTv;
    this.cvRefresh = cvRefresh;
    this.ivAndroidVersion = ivAndroidVersion;
    this.ivGuideGame = ivGuideGame;
    this.ivGuideGameGo = ivGuideGameGo;
    this.ivGuideGo = ivGuideGo;
    this.ivGuideGoogle = ivGuideGoogle;
    this.ivGuideGoogleGo = ivGuideGoogleGo;
    this.ivGuideTitle = ivGuideTitle;
    this.ivGuideTv = ivGuideTv;
    this.ivNetworkErr = ivNetworkErr;
    this.ivRomIcon = ivRomIcon;
    this.pbDownloadProgress = pbDownloadProgress;
    this.tvChoseOneMode = tvChoseOneMode;
    this.tvDownloadProgress = tvDownloadProgress;
    this.tvDownloadTip = tvDownloadTip;
    this.tvGuideGameTitle = tvGuideGameTitle;
    this.tvGuideGoogleTitle = tvGuideGoogleTitle;
    this.tvGuideTvTitle = tvGuideTvTitle;
    this.tvJustHangingOut = tvJustHangingOut;
    this.tvJustHangingOutBottom = tvJustHangingOutBottom;
    this.tvNetworkErr = tvNetworkErr;
    this.tvOldUser = tvOldUser;
    this.tvRetryGetRom = tvRetryGetRom;
    this.tvRomDes = tvRomDes;
    this.tvRomName = tvRomName;
    this.tvRomVersionDetail = tvRomVersionDetail;
    this.vBottomSplit = vBottomSplit;
  }

  @Override
  @NonNull
  public XXXXXXXLayout getRoot() {
    // Returns the same object bind was given. The cast in bind is what makes this narrower return
    // type hold.
    return rootView;
  }

  @NonNull
  public static ActivityDeepGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for the three-argument form with a null parent and attachToParent false, so the
    // root is neither attached nor given layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeepGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, even when attachToParent is true. The returned view is
    // therefore the layout's own root rather than parent, while a given parent still lets the
    // inflater build layout params for it.
    View root = inflater.inflate(R.layout.activity_deep_guide, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so a missing view throws only after the root has already been
    // added to parent.
    return bind(root);
  }

  /**
   * Accepts any view, but rootView must be an XXXXXXXLayout or the cast at the end throws
   * ClassCastException. All lookups go through rootView.findViewById, which searches the root and
   * its descendants.
   */
  @NonNull
  public static ActivityDeepGuideBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Labelled block: a failed lookup breaks out with id still set to the absent view and skips
    // the return. Only a break leaves this block without returning.
    missingId: {
      // Lookups run in this fixed order, so when several views are absent the exception names the
      // earliest one. For example, with both cl_network_err and tv_rom_name absent, the second
      // lookup breaks with id left at R.id.cl_network_err, and only that name is reported.
      id = R.id.cl_deep_guide;
      ConstraintLayout clDeepGuide = rootView.findViewById(id);
      if (clDeepGuide == null) {
        break missingId;
      }

      id = R.id.cl_network_err;
      ConstraintLayout clNetworkErr = rootView.findViewById(id);
      if (clNetworkErr == null) {
        break missingId;
      }

      id = R.id.cl_rom_detail_root;
      ConstraintLayout clRomDetailRoot = rootView.findViewById(id);
      if (clRomDetailRoot == null) {
        break missingId;
      }

      id = R.id.cv_guide_game;
      YcCardView cvGuideGame = rootView.findViewById(id);
      if (cvGuideGame == null) {
        break missingId;
      }

      id = R.id.cv_guide_google;
      YcCardView cvGuideGoogle = rootView.findViewById(id);
      if (cvGuideGoogle == null) {
        break missingId;
      }

      id = R.id.cv_guide_tv;
      YcCardView cvGuideTv = rootView.findViewById(id);
      if (cvGuideTv == null) {
        break missingId;
      }

      id = R.id.cv_refresh;
      CardView cvRefresh = rootView.findViewById(id);
      if (cvRefresh == null) {
        break missingId;
      }

      id = R.id.iv_android_version;
      ImageView ivAndroidVersion = rootView.findViewById(id);
      if (ivAndroidVersion == null) {
        break missingId;
      }

      id = R.id.iv_guide_game;
      ImageView ivGuideGame = rootView.findViewById(id);
      if (ivGuideGame == null) {
        break missingId;
      }

      id = R.id.iv_guide_game_go;
      ImageView ivGuideGameGo = rootView.findViewById(id);
      if (ivGuideGameGo == null) {
        break missingId;
      }

      id = R.id.iv_guide_go;
      ImageView ivGuideGo = rootView.findViewById(id);
      if (ivGuideGo == null) {
        break missingId;
      }

      id = R.id.iv_guide_google;
      ImageView ivGuideGoogle = rootView.findViewById(id);
      if (ivGuideGoogle == null) {
        break missingId;
      }

      id = R.id.iv_guide_google_go;
      ImageView ivGuideGoogleGo = rootView.findViewById(id);
      if (ivGuideGoogleGo == null) {
        break missingId;
      }

      id = R.id.iv_guide_title;
      ImageView ivGuideTitle = rootView.findViewById(id);
      if (ivGuideTitle == null) {
        break missingId;
      }

      id = R.id.iv_guide_tv;
      ImageView ivGuideTv = rootView.findViewById(id);
      if (ivGuideTv == null) {
        break missingId;
      }

      id = R.id.iv_network_err;
      ImageView ivNetworkErr = rootView.findViewById(id);
      if (ivNetworkErr == null) {
        break missingId;
      }

      id = R.id.iv_rom_icon;
      ImageView ivRomIcon = rootView.findViewById(id);
      if (ivRomIcon == null) {
        break missingId;
      }

      id = R.id.pb_download_progress;
      ProgressBar pbDownloadProgress = rootView.findViewById(id);
      if (pbDownloadProgress == null) {
        break missingId;
      }

      id = R.id.tv_chose_one_mode;
      TextView tvChoseOneMode = rootView.findViewById(id);
      if (tvChoseOneMode == null) {
        break missingId;
      }

      id = R.id.tv_download_progress;
      TextView tvDownloadProgress = rootView.findViewById(id);
      if (tvDownloadProgress == null) {
        break missingId;
      }

      id = R.id.tv_download_tip;
      TextView tvDownloadTip = rootView.findViewById(id);
      if (tvDownloadTip == null) {
        break missingId;
      }

      id = R.id.tv_guide_game_title;
      TextView tvGuideGameTitle = rootView.findViewById(id);
      if (tvGuideGameTitle == null) {
        break missingId;
      }

      id = R.id.tv_guide_google_title;
      TextView tvGuideGoogleTitle = rootView.findViewById(id);
      if (tvGuideGoogleTitle == null) {
        break missingId;
      }

      id = R.id.tv_guide_tv_title;
      TextView tvGuideTvTitle = rootView.findViewById(id);
      if (tvGuideTvTitle == null) {
        break missingId;
      }

      // The result is assigned to a Button variable, so a view under this ID that is not a Button
      // fails with ClassCastException here, before the null check runs; a null result passes the
      // cast and is caught by the check.
      id = R.id.tv_just_hanging_out;
      Button tvJustHangingOut = rootView.findViewById(id);
      if (tvJustHangingOut == null) {
        break missingId;
      }

      id = R.id.tv_just_hanging_out_bottom;
      Button tvJustHangingOutBottom = rootView.findViewById(id);
      if (tvJustHangingOutBottom == null) {
        break missingId;
      }

      id = R.id.tv_network_err;
      TextView tvNetworkErr = rootView.findViewById(id);
      if (tvNetworkErr == null) {
        break missingId;
      }

      id = R.id.tv_old_user;
      Button tvOldUser = rootView.findViewById(id);
      if (tvOldUser == null) {
        break missingId;
      }

      id = R.id.tv_retry_get_rom;
      TextView tvRetryGetRom = rootView.findViewById(id);
      if (tvRetryGetRom == null) {
        break missingId;
      }

      id = R.id.tv_rom_des;
      TextView tvRomDes = rootView.findViewById(id);
      if (tvRomDes == null) {
        break missingId;
      }

      id = R.id.tv_rom_name;
      TextView tvRomName = rootView.findViewById(id);
      if (tvRomName == null) {
        break missingId;
      }

      id = R.id.tv_rom_version_detail;
      TextView tvRomVersionDetail = rootView.findViewById(id);
      if (tvRomVersionDetail == null) {
        break missingId;
      }

      id = R.id.v_bottom_split;
      View vBottomSplit = rootView.findViewById(id);
      if (vBottomSplit == null) {
        break missingId;
      }

      // Reached only when all 33 lookups found a view. The cast of rootView is checked only at run
      // time.
      return new ActivityDeepGuideBinding((XXXXXXXLayout) rootView, clDeepGuide, clNetworkErr,
          clRomDetailRoot, cvGuideGame, cvGuideGoogle, cvGuideTv, cvRefresh, ivAndroidVersion,
          ivGuideGame, ivGuideGameGo, ivGuideGo, ivGuideGoogle, ivGuideGoogleGo, ivGuideTitle,
          ivGuideTv, ivNetworkErr, ivRomIcon, pbDownloadProgress, tvChoseOneMode, tvDownloadProgress,
          tvDownloadTip, tvGuideGameTitle, tvGuideGoogleTitle, tvGuideTvTitle, tvJustHangingOut,
          tvJustHangingOutBottom, tvNetworkErr, tvOldUser, tvRetryGetRom, tvRomDes, tvRomName,
          tvRomVersionDetail, vBottomSplit);
    }
    // Turns the numeric ID left by the failed lookup into its resource name, of the form
    // package:id/entry, so the message ends in something like id/cl_network_err instead of a bare
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
