/*
 * Binds the about-screen layout to typed references for its root and eleven child views. inflate
 * builds the view tree from R.layout.activity_aboutus and hands it to bind. bind looks up each
 * child by id and builds the object through the private constructor; callers that already hold a
 * tree can call bind directly. Every reference is resolved once, at bind time. A layout lacking
 * any listed id therefore fails immediately, with an exception naming that id, rather than later
 * when the view is used.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class ActivityAboutusBinding implements ViewBinding {
  /**
   * The inflated top-level LinearLayout, kept private and exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * None of these public final child references is ever null, because bind constructs the object
   * only after every lookup succeeds.
   */
  @NonNull
  public final TextView btnGoThanks;

  @NonNull
  public final LinearLayout clActionBar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llAboutContentRoot;

  @NonNull
  public final ImageView setAboutAppIco;

  @NonNull
  public final TextView setAboutButPrivacy;

  @NonNull
  public final TextView setAboutButUser;

  @NonNull
  public final TextView setAboutVer;

  @NonNull
  public final NestedScrollView svThanksRoot;

  @NonNull
  public final TextView tvThanksContent;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind; it stores the references without checking them.
   */
  private ActivityAboutusBinding(@NonNull LinearLayout rootView, @NonNull TextView btnGoThanks,
      @NonNull LinearLayout clActionBar, @NonNull ImageView ivBack,
      @NonNull LinearLayout llAboutContentRoot, @NonNull ImageView setAboutAppIco,
      @NonNull TextView setAboutButPrivacy, @NonNull TextView setAboutButUser,
      @NonNull TextView setAboutVer, @NonNull NestedScrollView svThanksRoot,
      @NonNull TextView tvThanksContent, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnGoThanks = btnGoThanks;
    this.clActionBar = clActionBar;
    this.ivBack = ivBack;
    this.llAboutContentRoot = llAboutContentRoot;
    this.setAboutAppIco = setAboutAppIco;
    this.setAboutButPrivacy = setAboutButPrivacy;
    this.setAboutButUser = setAboutButUser;
    this.setAboutVer = setAboutVer;
    this.svThanksRoot = svThanksRoot;
    this.tvThanksContent = tvThanksContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the new tree gets no layout params from a parent and is attached
   * to nothing.
   */
  @NonNull
  public static ActivityAboutusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes the parent but always with attach set to false. The inflater can still create layout
    // params from the parent, while adding the view stays under this method's control.
    View root = inflater.inflate(R.layout.activity_aboutus, parent, false);
    // Attaching requires a non-null parent; if parent is null here, addView is called on null and
    // throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutusBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the id before the lookup. When a lookup returns null and breaks out of this
    // block, id still names the missing view.
    missingId: {
      // findViewById searches rootView and its descendants; the first id missing in this order is
      // the one reported.
      id = R.id.btn_go_thanks;
      TextView btnGoThanks = rootView.findViewById(id);
      if (btnGoThanks == null) {
        break missingId;
      }

      id = R.id.cl_action_bar;
      LinearLayout clActionBar = rootView.findViewById(id);
      if (clActionBar == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ll_about_content_root;
      LinearLayout llAboutContentRoot = rootView.findViewById(id);
      if (llAboutContentRoot == null) {
        break missingId;
      }

      id = R.id.set_about_app_ico;
      ImageView setAboutAppIco = rootView.findViewById(id);
      if (setAboutAppIco == null) {
        break missingId;
      }

      id = R.id.set_about_but_privacy;
      TextView setAboutButPrivacy = rootView.findViewById(id);
      if (setAboutButPrivacy == null) {
        break missingId;
      }

      id = R.id.set_about_but_user;
      TextView setAboutButUser = rootView.findViewById(id);
      if (setAboutButUser == null) {
        break missingId;
      }

      id = R.id.set_about_ver;
      TextView setAboutVer = rootView.findViewById(id);
      if (setAboutVer == null) {
        break missingId;
      }

      id = R.id.sv_thanks_root;
      NestedScrollView svThanksRoot = rootView.findViewById(id);
      if (svThanksRoot == null) {
        break missingId;
      }

      id = R.id.tv_thanks_content;
      TextView tvThanksContent = rootView.findViewById(id);
      if (tvThanksContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout, so binding a tree whose top view is another type throws
      // ClassCastException.
      return new ActivityAboutusBinding((LinearLayout) rootView, btnGoThanks, clActionBar, ivBack,
          llAboutContentRoot, setAboutAppIco, setAboutButPrivacy, setAboutButUser, setAboutVer,
          svThanksRoot, tvThanksContent, tvTitle);
    }
    // Reached only after a break. It turns the numeric id into its resource name, such as
    // com.galtator.pro:id/tv_title, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
