/*
 * Binds the search screen's layout: inflate builds R.layout.fragment_search, and bind looks up six
 * child views by id in field order. Only when all six are present does bind hand them, with the
 * LinearLayout root, to the private constructor. Fields are final and set once, and the class
 * keeps no other state.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;
import com.galtator.pro.ui.MyListView;

public final class FragmentSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgDownload;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout lineSearchTitle;

  /**
   * Declared as MyListView, so the element with id lv_search_record must be that class or a
   * subclass, or the cast in bind throws ClassCastException.
   */
  @NonNull
  public final MyListView lvSearchRecord;

  /**
   * Typed as the appcompat SearchView, not android.widget.SearchView; neither class extends the
   * other, so the layout must use the appcompat one.
   */
  @NonNull
  public final SearchView searchApp;

  @NonNull
  public final TextView tvClearAll;

  private FragmentSearchBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgDownload,
      @NonNull ImageView ivBack, @NonNull LinearLayout lineSearchTitle,
      @NonNull MyListView lvSearchRecord, @NonNull SearchView searchApp,
      @NonNull TextView tvClearAll) {
    this.rootView = rootView;
    this.imgDownload = imgDownload;
    this.ivBack = ivBack;
    this.lineSearchTitle = lineSearchTitle;
    this.lvSearchRecord = lvSearchRecord;
    this.searchApp = searchApp;
    this.tvClearAll = tvClearAll;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done below and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; its id is then reported.
    int id;
    missingId: {
      // Example: if line_search_title is absent, img_download and iv_back are found, id is set to
      // line_search_title, the break skips the rest, and the exception names that id.
      id = R.id.img_download;
      ImageView imgDownload = (ImageView) rootView.findViewById(id);
      if (imgDownload == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = (ImageView) rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.line_search_title;
      LinearLayout lineSearchTitle = (LinearLayout) rootView.findViewById(id);
      if (lineSearchTitle == null) {
        break missingId;
      }

      id = R.id.lv_search_record;
      MyListView lvSearchRecord = (MyListView) rootView.findViewById(id);
      if (lvSearchRecord == null) {
        break missingId;
      }

      id = R.id.search_app;
      SearchView searchApp = (SearchView) rootView.findViewById(id);
      if (searchApp == null) {
        break missingId;
      }

      id = R.id.tv_clear_all;
      TextView tvClearAll = (TextView) rootView.findViewById(id);
      if (tvClearAll == null) {
        break missingId;
      }

      // Casting the root to LinearLayout happens last, so a root of another type fails only after
      // all six views were found.
      return new FragmentSearchBinding((LinearLayout) rootView, imgDownload, ivBack, lineSearchTitle,
          lvSearchRecord, searchApp, tvClearAll);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
