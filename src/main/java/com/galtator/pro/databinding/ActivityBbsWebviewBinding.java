/*
 * Binds the activity_bbs_webview layout, a LinearLayout root holding three TextViews, a
 * LinearLayout, a FrameLayout and a ViewPager. inflate creates the tree, optionally adds it to a
 * parent, and calls bind. bind finds each child by id and throws naming the first one missing, so
 * a returned binding always has all six fields set.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.galtator.pro.R;

public final class ActivityBbsWebviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tab1;

  @NonNull
  public final TextView tab2;

  @NonNull
  public final TextView tab3;

  @NonNull
  public final LinearLayout topBar;

  @NonNull
  public final FrameLayout tvPost;

  @NonNull
  public final ViewPager vp;

  private ActivityBbsWebviewBinding(@NonNull LinearLayout rootView, @NonNull TextView tab1,
      @NonNull TextView tab2, @NonNull TextView tab3, @NonNull LinearLayout topBar,
      @NonNull FrameLayout tvPost, @NonNull ViewPager vp) {
    this.rootView = rootView;
    this.tab1 = tab1;
    this.tab2 = tab2;
    this.tab3 = tab3;
    this.topBar = topBar;
    this.tvPost = tvPost;
    this.vp = vp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBbsWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns an unattached root for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBbsWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView rather than by the inflater, and only when requested; parent
    // must then be non-null.
    View root = inflater.inflate(R.layout.activity_bbs_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBbsWebviewBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the first missing view can be reported by name.
    int id;
    // Checks run tab1, tab2, tab3, top_bar, tv_post, vp; with tab2 missing, id is R.id.tab2 at the
    // break and the last four are skipped.
    missingId: {
      id = R.id.tab1;
      TextView tab1 = rootView.findViewById(id);
      if (tab1 == null) {
        break missingId;
      }

      id = R.id.tab2;
      TextView tab2 = rootView.findViewById(id);
      if (tab2 == null) {
        break missingId;
      }

      id = R.id.tab3;
      TextView tab3 = rootView.findViewById(id);
      if (tab3 == null) {
        break missingId;
      }

      id = R.id.top_bar;
      LinearLayout topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tv_post;
      FrameLayout tvPost = rootView.findViewById(id);
      if (tvPost == null) {
        break missingId;
      }

      id = R.id.vp;
      ViewPager vp = rootView.findViewById(id);
      if (vp == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new ActivityBbsWebviewBinding((LinearLayout) rootView, tab1, tab2, tab3, topBar,
          tvPost, vp);
    }
    // Resolves the first failed id to its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
