/*
 * Turns the activity_points2vip layout into typed references to twenty-nine required views plus a
 * RelativeLayout root. inflate builds the tree without attaching it, optionally adds it to a
 * parent, and delegates to bind. bind searches for each id in a fixed order and builds the binding
 * only when every view is present and has the expected type. If any view is missing, no partial
 * binding is returned: bind throws a NullPointerException carrying the resource name of the first
 * absent id. Because all fields are final and set once, callers can read them without null checks.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class ActivityPoints2vipBinding implements ViewBinding {
  /**
   * Returned by getRoot as a RelativeLayout; bind casts the inflated root to that type only after
   * every child lookup has succeeded.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnGetVip;

  @NonNull
  public final Button btnSignIn;

  @NonNull
  public final Button btnWatchAd;

  @NonNull
  public final Button btnWatchPosts;

  @NonNull
  public final ConstraintLayout clCenterLayout;

  @NonNull
  public final ConstraintLayout clContent;

  /**
   * A ConstraintLayout Group holds no children of its own; setting its visibility applies to every
   * view it references, so the three items can be shown or hidden through these fields.
   */
  @NonNull
  public final Group groupItem1;

  @NonNull
  public final Group groupItem2;

  @NonNull
  public final Group groupItem3;

  @NonNull
  public final ImageView icGold;

  @NonNull
  public final ImageView icItem1;

  @NonNull
  public final ImageView icItem2;

  @NonNull
  public final ImageView icItem3;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RelativeLayout layoutActionBar;

  /**
   * Typed only as View, so callers get no widget-specific methods; bind fetches line_1 through
   * line_3 without a cast, so any view class under those ids is accepted.
   */
  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  @NonNull
  public final View line3;

  @NonNull
  public final LinearLayout llFooter;

  @NonNull
  public final TextView tvAdCount;

  @NonNull
  public final TextView tvAdPoints;

  @NonNull
  public final TextView tvCenterTitle;

  @NonNull
  public final TextView tvContinuousDays;

  @NonNull
  public final TextView tvIntegral;

  @NonNull
  public final TextView tvPostsPoints;

  @NonNull
  public final TextView tvPostsTitle;

  @NonNull
  public final TextView tvSignTitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTodaySignPoints;

  /**
   * Private, so every instance comes from bind with all twenty-nine arguments already confirmed
   * non-null; the values are stored as given, without checks.
   */
  private ActivityPoints2vipBinding(@NonNull RelativeLayout rootView, @NonNull Button btnGetVip,
      @NonNull Button btnSignIn, @NonNull Button btnWatchAd, @NonNull Button btnWatchPosts,
      @NonNull ConstraintLayout clCenterLayout, @NonNull ConstraintLayout clContent,
      @NonNull Group groupItem1, @NonNull Group groupItem2, @NonNull Group groupItem3,
      @NonNull ImageView icGold, @NonNull ImageView icItem1, @NonNull ImageView icItem2,
      @NonNull ImageView icItem3, @NonNull ImageView ivBack, @NonNull RelativeLayout layoutActionBar,
      @NonNull View line1, @NonNull View line2, @NonNull View line3, @NonNull LinearLayout llFooter,
      @NonNull TextView tvAdCount, @NonNull TextView tvAdPoints, @NonNull TextView tvCenterTitle,
      @NonNull TextView tvContinuousDays, @NonNull TextView tvIntegral,
      @NonNull TextView tvPostsPoints, @NonNull TextView tvPostsTitle, @NonNull TextView tvSignTitle,
      @NonNull TextView tvTitle, @NonNull TextView tvTodaySignPoints) {
    this.rootView = rootView;
    this.btnGetVip = btnGetVip;
    this.btnSignIn = btnSignIn;
    this.btnWatchAd = btnWatchAd;
    this.btnWatchPosts = btnWatchPosts;
    this.clCenterLayout = clCenterLayout;
    this.clContent = clContent;
    this.groupItem1 = groupItem1;
    this.groupItem2 = groupItem2;
    this.groupItem3 = groupItem3;
    this.icGold = icGold;
    this.icItem1 = icItem1;
    this.icItem2 = icItem2;
    this.icItem3 = icItem3;
    this.ivBack = ivBack;
    this.layoutActionBar = layoutActionBar;
    this.line1 = line1;
    this.line2 = line2;
    this.line3 = line3;
    this.llFooter = llFooter;
    this.tvAdCount = tvAdCount;
    this.tvAdPoints = tvAdPoints;
    this.tvCenterTitle = tvCenterTitle;
    this.tvContinuousDays = tvContinuousDays;
    this.tvIntegral = tvIntegral;
    this.tvPostsPoints = tvPostsPoints;
    this.tvPostsTitle = tvPostsTitle;
    this.tvSignTitle = tvSignTitle;
    this.tvTitle = tvTitle;
    this.tvTodaySignPoints = tvTodaySignPoints;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPoints2vipBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent with false means the root has no container-derived LayoutParams and is
    // not attached; the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPoints2vipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so a non-null parent only shapes the root's LayoutParams; the
    // manual addView below attaches it when asked and keeps the returned root equal to the
    // layout's own top view.
    View root = inflater.inflate(R.layout.activity_points2vip, parent, false);
    // This branch calls parent.addView, so attachToParent true with a null parent throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPoints2vipBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out of this labeled block to the shared error path. Because id is
    // assigned right before each findViewById, it still names the missing view after the break.
    // For example, if btn_getVip and btn_sign_in are found but btn_watch_ad is not, id equals
    // R.id.btn_watch_ad and the lookups that follow it never run.
    missingId: {
      id = R.id.btn_getVip;
      // The cast throws ClassCastException, not the missing-view error, when a view exists under
      // btn_getVip but is not a Button.
      Button btnGetVip = (Button) rootView.findViewById(id);
      if (btnGetVip == null) {
        break missingId;
      }

      id = R.id.btn_sign_in;
      Button btnSignIn = (Button) rootView.findViewById(id);
      if (btnSignIn == null) {
        break missingId;
      }

      id = R.id.btn_watch_ad;
      Button btnWatchAd = (Button) rootView.findViewById(id);
      if (btnWatchAd == null) {
        break missingId;
      }

      id = R.id.btn_watch_posts;
      Button btnWatchPosts = (Button) rootView.findViewById(id);
      if (btnWatchPosts == null) {
        break missingId;
      }

      id = R.id.cl_center_layout;
      ConstraintLayout clCenterLayout = (ConstraintLayout) rootView.findViewById(id);
      if (clCenterLayout == null) {
        break missingId;
      }

      id = R.id.cl_content;
      ConstraintLayout clContent = (ConstraintLayout) rootView.findViewById(id);
      if (clContent == null) {
        break missingId;
      }

      // A Group is found like any other view; this lookup only checks that it exists and is a
      // Group, not which views it references.
      id = R.id.group_item1;
      Group groupItem1 = (Group) rootView.findViewById(id);
      if (groupItem1 == null) {
        break missingId;
      }

      id = R.id.group_item2;
      Group groupItem2 = (Group) rootView.findViewById(id);
      if (groupItem2 == null) {
        break missingId;
      }

      id = R.id.group_item3;
      Group groupItem3 = (Group) rootView.findViewById(id);
      if (groupItem3 == null) {
        break missingId;
      }

      id = R.id.ic_gold;
      ImageView icGold = (ImageView) rootView.findViewById(id);
      if (icGold == null) {
        break missingId;
      }

      id = R.id.ic_item_1;
      ImageView icItem1 = (ImageView) rootView.findViewById(id);
      if (icItem1 == null) {
        break missingId;
      }

      id = R.id.ic_item_2;
      ImageView icItem2 = (ImageView) rootView.findViewById(id);
      if (icItem2 == null) {
        break missingId;
      }

      id = R.id.ic_item_3;
      ImageView icItem3 = (ImageView) rootView.findViewById(id);
      if (icItem3 == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = (ImageView) rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layout_action_bar;
      RelativeLayout layoutActionBar = (RelativeLayout) rootView.findViewById(id);
      if (layoutActionBar == null) {
        break missingId;
      }

      id = R.id.line_1;
      // Unlike the other lookups, this one has no cast, so only absence can fail it.
      View line1 = rootView.findViewById(id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.line_2;
      View line2 = rootView.findViewById(id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.line_3;
      View line3 = rootView.findViewById(id);
      if (line3 == null) {
        break missingId;
      }

      id = R.id.ll_footer;
      LinearLayout llFooter = (LinearLayout) rootView.findViewById(id);
      if (llFooter == null) {
        break missingId;
      }

      id = R.id.tv_ad_count;
      TextView tvAdCount = (TextView) rootView.findViewById(id);
      if (tvAdCount == null) {
        break missingId;
      }

      id = R.id.tv_ad_points;
      TextView tvAdPoints = (TextView) rootView.findViewById(id);
      if (tvAdPoints == null) {
        break missingId;
      }

      id = R.id.tv_center_title;
      TextView tvCenterTitle = (TextView) rootView.findViewById(id);
      if (tvCenterTitle == null) {
        break missingId;
      }

      id = R.id.tv_continuous_days;
      TextView tvContinuousDays = (TextView) rootView.findViewById(id);
      if (tvContinuousDays == null) {
        break missingId;
      }

      id = R.id.tv_integral;
      TextView tvIntegral = (TextView) rootView.findViewById(id);
      if (tvIntegral == null) {
        break missingId;
      }

      id = R.id.tv_posts_points;
      TextView tvPostsPoints = (TextView) rootView.findViewById(id);
      if (tvPostsPoints == null) {
        break missingId;
      }

      id = R.id.tv_posts_title;
      TextView tvPostsTitle = (TextView) rootView.findViewById(id);
      if (tvPostsTitle == null) {
        break missingId;
      }

      id = R.id.tv_sign_title;
      TextView tvSignTitle = (TextView) rootView.findViewById(id);
      if (tvSignTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_today_sign_points;
      TextView tvTodaySignPoints = (TextView) rootView.findViewById(id);
      if (tvTodaySignPoints == null) {
        break missingId;
      }

      // The root cast comes last, so a layout whose top view is not a RelativeLayout fails with
      // ClassCastException only after all children are found.
      return new ActivityPoints2vipBinding((RelativeLayout) rootView, btnGetVip, btnSignIn,
          btnWatchAd, btnWatchPosts, clCenterLayout, clContent, groupItem1, groupItem2, groupItem3,
          icGold, icItem1, icItem2, icItem3, ivBack, layoutActionBar, line1, line2, line3, llFooter,
          tvAdCount, tvAdPoints, tvCenterTitle, tvContinuousDays, tvIntegral, tvPostsPoints,
          tvPostsTitle, tvSignTitle, tvTitle, tvTodaySignPoints);
    }
    // getResourceName gives the full package:type/name form of the missing id for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
