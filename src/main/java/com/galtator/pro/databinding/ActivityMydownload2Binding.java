package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;
import com.galtator.pro.ui.NoScrollViewPager;

public final class ActivityMydownload2Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout llBack;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llOption;

  @NonNull
  public final LinearLayout llTab;

  @NonNull
  public final RelativeLayout rlDialog;

  /**
   * Found by the ID top_bar like every other field; its name does not follow the prefix pattern of
   * the rest.
   */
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
  public final TextView tvTabBbs;

  @NonNull
  public final TextView tvTabMarket;

  @NonNull
  public final TextView tvWvTitle;

  /**
   * Found by the ID vp and typed as NoScrollViewPager, so the view declared under that ID must be
   * that class or a subclass.
   */
  @NonNull
  public final NoScrollViewPager vp;

  private ActivityMydownload2Binding(@NonNull FrameLayout rootView, @NonNull LinearLayout llBack,
      @NonNull LinearLayout llContent, @NonNull LinearLayout llOption, @NonNull LinearLayout llTab,
      @NonNull RelativeLayout rlDialog, @NonNull RelativeLayout topBar,
      @NonNull TextView tvCancel, @NonNull TextView tvDelRecord, @NonNull TextView tvDelRecordFile,
      @NonNull TextView tvDelete, @NonNull TextView tvEditor, @NonNull TextView tvNo,
      @NonNull TextView tvNotify, @NonNull TextView tvTabBbs, @NonNull TextView tvTabMarket,
      @NonNull TextView tvWvTitle, @NonNull NoScrollViewPager vp) {
    this.rootView = rootView;
    this.llBack = llBack;
    this.llContent = llContent;
    this.llOption = llOption;
    this.llTab = llTab;
    this.rlDialog = rlDialog;
    this.topBar = topBar;
    this.tvCancel = tvCancel;
    this.tvDelRecord = tvDelRecord;
    this.tvDelRecordFile = tvDelRecordFile;
    this.tvDelete = tvDelete;
    this.tvEditor = tvEditor;
    this.tvNo = tvNo;
    this.tvNotify = tvNotify;
    this.tvTabBbs = tvTabBbs;
    this.tvTabMarket = tvTabMarket;
    this.tvWvTitle = tvWvTitle;
    this.vp = vp;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMydownload2Binding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching, so the root's layout_
    // attributes are not turned into layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMydownload2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build layout parameters that fit it, while false keeps
    // the root detached until the check below adds it.
    View root = inflater.inflate(R.layout.activity_mydownload2, parent, false);
    // Attaches only on request; a caller passing true must supply a non-null parent, or addView
    // throws a NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMydownload2Binding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Each search assigns id first, so a break reports the exact view that failed. With both
    // ll_tab and tv_no absent, only ll_tab is named, since it is searched earlier.
    missingId: {
      id = R.id.ll_back;
      LinearLayout llBack = rootView.findViewById(id);
      if (llBack == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = rootView.findViewById(id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.ll_option;
      LinearLayout llOption = rootView.findViewById(id);
      if (llOption == null) {
        break missingId;
      }

      id = R.id.ll_tab;
      LinearLayout llTab = rootView.findViewById(id);
      if (llTab == null) {
        break missingId;
      }

      id = R.id.rl_dialog;
      RelativeLayout rlDialog = rootView.findViewById(id);
      if (rlDialog == null) {
        break missingId;
      }

      id = R.id.top_bar;
      RelativeLayout topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_del_record;
      TextView tvDelRecord = rootView.findViewById(id);
      if (tvDelRecord == null) {
        break missingId;
      }

      id = R.id.tv_del_record_file;
      TextView tvDelRecordFile = rootView.findViewById(id);
      if (tvDelRecordFile == null) {
        break missingId;
      }

      id = R.id.tv_delete;
      TextView tvDelete = rootView.findViewById(id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tv_editor;
      TextView tvEditor = rootView.findViewById(id);
      if (tvEditor == null) {
        break missingId;
      }

      id = R.id.tv_no;
      TextView tvNo = rootView.findViewById(id);
      if (tvNo == null) {
        break missingId;
      }

      id = R.id.tv_notify;
      TextView tvNotify = rootView.findViewById(id);
      if (tvNotify == null) {
        break missingId;
      }

      id = R.id.tv_tab_bbs;
      TextView tvTabBbs = rootView.findViewById(id);
      if (tvTabBbs == null) {
        break missingId;
      }

      id = R.id.tv_tab_market;
      TextView tvTabMarket = rootView.findViewById(id);
      if (tvTabMarket == null) {
        break missingId;
      }

      id = R.id.tv_wv_title;
      TextView tvWvTitle = rootView.findViewById(id);
      if (tvWvTitle == null) {
        break missingId;
      }

      // The last search; if it fails, id is vp and the message names it.
      id = R.id.vp;
      NoScrollViewPager vp = rootView.findViewById(id);
      if (vp == null) {
        break missingId;
      }

      // Runs only after all seventeen searches succeed; the cast throws ClassCastException when
      // the layout's root is not a FrameLayout.
      return new ActivityMydownload2Binding((FrameLayout) rootView, llBack, llContent, llOption,
          llTab, rlDialog, topBar, tvCancel, tvDelRecord, tvDelRecordFile, tvDelete, tvEditor, tvNo,
          tvNotify, tvTabBbs, tvTabMarket, tvWvTitle, vp);
    }
    // getResourceName expands the numeric ID into its package:type/entry form, so the message says
    // which view was missing instead of giving a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
