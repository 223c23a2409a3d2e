/*
 * Binds the show_request_permission_layout resource to a holder of sixteen typed view references
 * and the root ConstraintLayout. Both inflate overloads create the tree and hand it to bind, which
 * resolves each reference by id in alphabetical field order. bind returns the filled holder, or
 * throws with the name of the first id that is absent. Fifteen references come from lookups.
 * clPermissionRoot is the root itself, so getRoot and that field always refer to the same object.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class ShowRequestPermissionLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnPermissionSkip;

  /**
   * Looked up by id and typed as ConstraintLayout, unlike clPermissionRoot, which is not looked
   * up.
   */
  @NonNull
  public final ConstraintLayout clPermissionFloatWindowRoot;

  /**
   * Same object as rootView; bind assigns it from the root rather than by lookup.
   */
  @NonNull
  public final ConstraintLayout clPermissionRoot;

  @NonNull
  public final ConstraintLayout clPermissionStorageRoot;

  /**
   * The four AppCompatImageView fields need views of that class or a subclass under their ids; a
   * plain ImageView there fails the cast in bind.
   */
  @NonNull
  public final AppCompatImageView ivPermissionFloatWindow;

  @NonNull
  public final AppCompatImageView ivPermissionFloatWindowStatus;

  @NonNull
  public final AppCompatImageView ivPermissionStorage;

  @NonNull
  public final AppCompatImageView ivPermissionStorageStatus;

  /**
   * Declared as ImageView, so any ImageView subclass under R.id.iv_permission_top is accepted.
   */
  @NonNull
  public final ImageView ivPermissionTop;

  @NonNull
  public final TextView tvPermissionAgree;

  @NonNull
  public final TextView tvPermissionDes;

  @NonNull
  public final TextView tvPermissionFloatWindowContent;

  @NonNull
  public final TextView tvPermissionFloatWindowTitle;

  @NonNull
  public final TextView tvPermissionStorageContent;

  @NonNull
  public final TextView tvPermissionStorageTitle;

  @NonNull
  public final TextView tvPermissionTitle;

  /**
   * The constructor is private, so instances come only from bind, after every reference has been
   * checked non-null.
   */
  private ShowRequestPermissionLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnPermissionSkip,
      @NonNull ConstraintLayout clPermissionFloatWindowRoot,
      @NonNull ConstraintLayout clPermissionRoot,
      @NonNull ConstraintLayout clPermissionStorageRoot,
      @NonNull AppCompatImageView ivPermissionFloatWindow,
      @NonNull AppCompatImageView ivPermissionFloatWindowStatus,
      @NonNull AppCompatImageView ivPermissionStorage,
      @NonNull AppCompatImageView ivPermissionStorageStatus,
      @NonNull ImageView ivPermissionTop, @NonNull TextView tvPermissionAgree,
      @NonNull TextView tvPermissionDes, @NonNull TextView tvPermissionFloatWindowContent,
      @NonNull TextView tvPermissionFloatWindowTitle,
      @NonNull TextView tvPermissionStorageContent, @NonNull TextView tvPermissionStorageTitle,
      @NonNull TextView tvPermissionTitle) {
    this.rootView = rootView;
    this.btnPermissionSkip = btnPermissionSkip;
    this.clPermissionFloatWindowRoot = clPermissionFloatWindowRoot;
    this.clPermissionRoot = clPermissionRoot;
    this.clPermissionStorageRoot = clPermissionStorageRoot;
    this.ivPermissionFloatWindow = ivPermissionFloatWindow;
    this.ivPermissionFloatWindowStatus = ivPermissionFloatWindowStatus;
    this.ivPermissionStorage = ivPermissionStorage;
    this.ivPermissionStorageStatus = ivPermissionStorageStatus;
    this.ivPermissionTop = ivPermissionTop;
    this.tvPermissionAgree = tvPermissionAgree;
    this.tvPermissionDes = tvPermissionDes;
    this.tvPermissionFloatWindowContent = tvPermissionFloatWindowContent;
    this.tvPermissionFloatWindowTitle = tvPermissionFloatWindowTitle;
    this.tvPermissionStorageContent = tvPermissionStorageContent;
    this.tvPermissionStorageTitle = tvPermissionStorageTitle;
    this.tvPermissionTitle = tvPermissionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShowRequestPermissionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShowRequestPermissionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while not attaching yields layout parameters for that parent. The view is
    // added below only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.show_request_permission_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShowRequestPermissionLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in field order; the first null ends the block, so later views are never
      // searched.
      id = R.id.btn_permission_skip;
      Button btnPermissionSkip = rootView.findViewById(id);
      if (btnPermissionSkip == null) {
        break missingId;
      }

      id = R.id.cl_permission_float_window_root;
      ConstraintLayout clPermissionFloatWindowRoot = rootView.findViewById(id);
      if (clPermissionFloatWindowRoot == null) {
        break missingId;
      }

      // No lookup and no id update here because the root is reused. If the root is not a
      // ConstraintLayout, this cast throws ClassCastException instead of reaching the missing-id
      // path.
      ConstraintLayout clPermissionRoot = (ConstraintLayout) rootView;

      id = R.id.cl_permission_storage_root;
      ConstraintLayout clPermissionStorageRoot = rootView.findViewById(id);
      if (clPermissionStorageRoot == null) {
        break missingId;
      }

      // Each image view is fetched and tested on its own. If both iv_permission_float_window and
      // iv_permission_storage are absent, only the float window id is reported, because it is
      // checked first.
      id = R.id.iv_permission_float_window;
      AppCompatImageView ivPermissionFloatWindow = rootView.findViewById(id);
      if (ivPermissionFloatWindow == null) {
        break missingId;
      }

      id = R.id.iv_permission_float_window_status;
      AppCompatImageView ivPermissionFloatWindowStatus = rootView.findViewById(id);
      if (ivPermissionFloatWindowStatus == null) {
        break missingId;
      }

      id = R.id.iv_permission_storage;
      AppCompatImageView ivPermissionStorage = rootView.findViewById(id);
      if (ivPermissionStorage == null) {
        break missingId;
      }

      id = R.id.iv_permission_storage_status;
      AppCompatImageView ivPermissionStorageStatus = rootView.findViewById(id);
      if (ivPermissionStorageStatus == null) {
        break missingId;
      }

      id = R.id.iv_permission_top;
      ImageView ivPermissionTop = rootView.findViewById(id);
      if (ivPermissionTop == null) {
        break missingId;
      }

      // The text views follow the image views, so a layout missing one image view and one text
      // view reports the image view.
      id = R.id.tv_permission_agree;
      TextView tvPermissionAgree = rootView.findViewById(id);
      if (tvPermissionAgree == null) {
        break missingId;
      }

      id = R.id.tv_permission_des;
      TextView tvPermissionDes = rootView.findViewById(id);
      if (tvPermissionDes == null) {
        break missingId;
      }

      id = R.id.tv_permission_float_window_content;
      TextView tvPermissionFloatWindowContent = rootView.findViewById(id);
      if (tvPermissionFloatWindowContent == null) {
        break missingId;
      }

      id = R.id.tv_permission_float_window_title;
      TextView tvPermissionFloatWindowTitle = rootView.findViewById(id);
      if (tvPermissionFloatWindowTitle == null) {
        break missingId;
      }

      id = R.id.tv_permission_storage_content;
      TextView tvPermissionStorageContent = rootView.findViewById(id);
      if (tvPermissionStorageContent == null) {
        break missingId;
      }

      id = R.id.tv_permission_storage_title;
      TextView tvPermissionStorageTitle = rootView.findViewById(id);
      if (tvPermissionStorageTitle == null) {
        break missingId;
      }

      // This is the last lookup; reaching the constructor means all fifteen searched views were
      // found.
      id = R.id.tv_permission_title;
      TextView tvPermissionTitle = rootView.findViewById(id);
      if (tvPermissionTitle == null) {
        break missingId;
      }

      // This root cast repeats the one made for clPermissionRoot and cannot fail here, since that
      // earlier cast of the same object already succeeded.
      return new ShowRequestPermissionLayoutBinding((ConstraintLayout) rootView, btnPermissionSkip,
          clPermissionFloatWindowRoot, clPermissionRoot, clPermissionStorageRoot,
          ivPermissionFloatWindow, ivPermissionFloatWindowStatus, ivPermissionStorage,
          ivPermissionStorageStatus, ivPermissionTop, tvPermissionAgree, tvPermissionDes,
          tvPermissionFloatWindowContent, tvPermissionFloatWindowTitle,
          tvPermissionStorageContent, tvPermissionStorageTitle, tvPermissionTitle);
    }
    // getResourceName expands the numeric id into its package:type/name form; an id unknown to the
    // resources would throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
