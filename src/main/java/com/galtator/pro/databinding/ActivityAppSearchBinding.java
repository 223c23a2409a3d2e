/*
 * Binds the activity_app_search layout to typed view references. inflate builds the view tree,
 * adds it to a parent only on request, and hands the root to bind. bind looks up ten child views
 * by id in a fixed order. It either returns a binding holding all of them or throws, naming the
 * first id that was not found. The fields are final and set once in the private constructor, so
 * callers read children through them and use getRoot to place the tree.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class ActivityAppSearchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText edt;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivDownload;

  @NonNull
  public final RecyclerView rcAppList;

  @NonNull
  public final RecyclerView rcSearchHis;

  @NonNull
  public final RelativeLayout rlDataView;

  @NonNull
  public final RelativeLayout rlSearchHis;

  @NonNull
  public final RelativeLayout topBar;

  @NonNull
  public final TextView tvClear;

  @NonNull
  public final View vLine;

  private ActivityAppSearchBinding(@NonNull RelativeLayout rootView, @NonNull EditText edt,
      @NonNull ImageView ivBack, @NonNull ImageView ivDownload, @NonNull RecyclerView rcAppList,
      @NonNull RecyclerView rcSearchHis, @NonNull RelativeLayout rlDataView,
      @NonNull RelativeLayout rlSearchHis, @NonNull RelativeLayout topBar,
      @NonNull TextView tvClear, @NonNull View vLine) {
    this.rootView = rootView;
    this.edt = edt;
    this.ivBack = ivBack;
    this.ivDownload = ivDownload;
    this.rcAppList = rcAppList;
    this.rcSearchHis = rcSearchHis;
    this.rlDataView = rlDataView;
    this.rlSearchHis = rlSearchHis;
    this.topBar = topBar;
    this.tvClear = tvClear;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form passes a null parent and false, so the root comes back unattached and
    // the caller must add getRoot() to a view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; with attachToParent true the root is added by
    // addView afterwards, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_app_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppSearchBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the first missing view can be reported by name.
    int id;
    // If, for example, edt and iv_back are found but iv_download is not, id still holds
    // R.id.iv_download when the break leaves the block, so that is the view reported.
    missingId: {
      id = R.id.edt;
      EditText edt = rootView.findViewById(id);
      if (edt == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_download;
      ImageView ivDownload = rootView.findViewById(id);
      if (ivDownload == null) {
        break missingId;
      }

      id = R.id.rc_app_list;
      RecyclerView rcAppList = rootView.findViewById(id);
      if (rcAppList == null) {
        break missingId;
      }

      id = R.id.rc_search_his;
      RecyclerView rcSearchHis = rootView.findViewById(id);
      if (rcSearchHis == null) {
        break missingId;
      }

      id = R.id.rl_data_view;
      RelativeLayout rlDataView = rootView.findViewById(id);
      if (rlDataView == null) {
        break missingId;
      }

      id = R.id.rl_search_his;
      RelativeLayout rlSearchHis = rootView.findViewById(id);
      if (rlSearchHis == null) {
        break missingId;
      }

      id = R.id.top_bar;
      RelativeLayout topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tv_clear;
      TextView tvClear = rootView.findViewById(id);
      if (tvClear == null) {
        break missingId;
      }

      id = R.id.v_line;
      View vLine = rootView.findViewById(id);
      if (vLine == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root type passes
      // every lookup and then throws ClassCastException here.
      return new ActivityAppSearchBinding((RelativeLayout) rootView, edt, ivBack, ivDownload,
          rcAppList, rcSearchHis, rlDataView, rlSearchHis, topBar, tvClear, vLine);
    }
    // Only reached through a break, so id is the first lookup that returned null; getResourceName
    // turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
