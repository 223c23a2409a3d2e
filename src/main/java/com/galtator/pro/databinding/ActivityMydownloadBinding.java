/*
 * Turns the activity_mydownload layout into typed view references. inflate builds the view tree
 * from that layout and hands its root to bind, which looks up sixteen required child views by id
 * and passes them, with the root, to the private constructor. Because bind is the only way to
 * reach the constructor, every instance has all fields filled. A layout lacking any listed id
 * never yields a binding; it fails with a NullPointerException naming the first id not found.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class ActivityMydownloadBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, typed as FrameLayout because bind casts the inflated
   * root to that type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivEmpty;

  @NonNull
  public final LinearLayout llBack;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llOption;

  @NonNull
  public final ListView lv;

  @NonNull
  public final RelativeLayout rlDialog;

  @NonNull
  public final RelativeLayout rlEmpty;

  @NonNull
  public final RelativeLayout topBar;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvDelRecord;

  @NonNull
  public final TextView tvDelRecordFile;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvEditor;

  @NonNull
  public final TextView tvNo;

  @NonNull
  public final TextView tvNotify;

  @NonNull
  public final TextView tvWvTitle;

  /**
   * Private, so bind is the only caller; it stores the arguments unchecked because bind has
   * already rejected every null.
   */
  private ActivityMydownloadBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivEmpty,
      @NonNull LinearLayout llBack, @NonNull LinearLayout llContent, @NonNull LinearLayout llOption,
      @NonNull ListView lv, @NonNull RelativeLayout rlDialog, @NonNull RelativeLayout rlEmpty,
      @NonNull RelativeLayout topBar, @NonNull TextView tvCancel, @NonNull TextView tvDelRecord,
      @NonNull TextView tvDelRecordFile, @NonNull TextView tvDelete, @NonNull TextView tvEditor,
      @NonNull TextView tvNo, @NonNull TextView tvNotify, @NonNull TextView tvWvTitle) {
    this.rootView = rootView;
    this.ivEmpty = ivEmpty;
    this.llBack = llBack;
    this.llContent = llContent;
    this.llOption = llOption;
    this.lv = lv;
    this.rlDialog = rlDialog;
    this.rlEmpty = rlEmpty;
    this.topBar = topBar;
    this.tvCancel = tvCancel;
    this.tvDelRecord = tvDelRecord;
    this.tvDelRecordFile = tvDelRecordFile;
    this.tvDelete = tvDelete;
    this.tvEditor = tvEditor;
    this.tvNo = tvNo;
    this.tvNotify = tvNotify;
    this.tvWvTitle = tvWvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMydownloadBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no LayoutParams from a container and is attached nowhere; the
    // caller must add it or pass it to setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMydownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachToRoot, so a given parent only supplies LayoutParams for the
    // root; attaching is done by hand below so the returned view stays the layout's own root
    // rather than the parent.
    View root = inflater.inflate(R.layout.activity_mydownload, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMydownloadBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break out of this labeled block leaves it holding the id
    // that was not found. Lookups run in field order: if iv_empty exists but ll_back does not, the
    // message names ll_back and the later views are never searched.
    missingId: {
      id = R.id.iv_empty;
      // findViewById checks rootView and its descendants; the cast throws ClassCastException if
      // the view under this id is not an ImageView.
      ImageView ivEmpty = (ImageView) rootView.findViewById(id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.ll_back;
      LinearLayout llBack = (LinearLayout) rootView.findViewById(id);
      if (llBack == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = (LinearLayout) rootView.findViewById(id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.ll_option;
      LinearLayout llOption = (LinearLayout) rootView.findViewById(id);
      if (llOption == null) {
        break missingId;
      }

      id = R.id.lv;
      ListView lv = (ListView) rootView.findViewById(id);
      if (lv == null) {
        break missingId;
      }

      id = R.id.rl_dialog;
      RelativeLayout rlDialog = (RelativeLayout) rootView.findViewById(id);
      if (rlDialog == null) {
        break missingId;
      }

      id = R.id.rl_empty;
      RelativeLayout rlEmpty = (RelativeLayout) rootView.findViewById(id);
      if (rlEmpty == null) {
        break missingId;
      }

      id = R.id.top_bar;
      RelativeLayout topBar = (RelativeLayout) rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = (TextView) rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_del_record;
      TextView tvDelRecord = (TextView) rootView.findViewById(id);
      if (tvDelRecord == null) {
        break missingId;
      }

      id = R.id.tv_del_record_file;
      TextView tvDelRecordFile = (TextView) rootView.findViewById(id);
      if (tvDelRecordFile == null) {
        break missingId;
      }

      id = R.id.tv_delete;
      TextView tvDelete = (TextView) rootView.findViewById(id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tv_editor;
      TextView tvEditor = (TextView) rootView.findViewById(id);
      if (tvEditor == null) {
        break missingId;
      }

      id = R.id.tv_no;
      TextView tvNo = (TextView) rootView.findViewById(id);
      if (tvNo == null) {
        break missingId;
      }

      id = R.id.tv_notify;
      TextView tvNotify = (TextView) rootView.findViewById(id);
      if (tvNotify == null) {
        break missingId;
      }

      id = R.id.tv_wv_title;
      TextView tvWvTitle = (TextView) rootView.findViewById(id);
      if (tvWvTitle == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups succeed; the root cast throws ClassCastException if
      // the layout's top view is not a FrameLayout.
      return new ActivityMydownloadBinding((FrameLayout) rootView, ivEmpty, llBack, llContent,
          llOption, lv, rlDialog, rlEmpty, topBar, tvCancel, tvDelRecord, tvDelRecordFile, tvDelete,
          tvEditor, tvNo, tvNotify, tvWvTitle);
    }
    // Converts the numeric id into its package:type/name resource name so the exception message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
