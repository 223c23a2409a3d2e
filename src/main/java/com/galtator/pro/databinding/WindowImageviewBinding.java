/*
 * Binds the window_imageview layout: a ConstraintLayout root holding a CircleImageView and two
 * AppCompatImageView layers, all exposed as final fields. inflate creates the tree and delegates
 * to bind. bind checks the three ids in field order and either builds the instance or throws a
 * NullPointerException naming the first absent id.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class WindowImageviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as CircleImageView from the de.hdodenhof library, so the layout entry must be that class
   * or a subclass for the assignment in bind to succeed.
   */
  @NonNull
  public final CircleImageView ivFloatBall;

  @NonNull
  public final AppCompatImageView ivFloatBallBg;

  @NonNull
  public final AppCompatImageView ivFloatBallLoading;

  private WindowImageviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleImageView ivFloatBall, @NonNull AppCompatImageView ivFloatBallBg,
      @NonNull AppCompatImageView ivFloatBallLoading) {
    this.rootView = rootView;
    this.ivFloatBall = ivFloatBall;
    this.ivFloatBallBg = ivFloatBallBg;
    this.ivFloatBallLoading = ivFloatBallLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WindowImageviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WindowImageviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false even when a parent is given; the parent only contributes
    // layout params, and attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.window_imageview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WindowImageviewBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out and is reported.
    int id;
    missingId: {
      id = R.id.iv_float_ball;
      CircleImageView ivFloatBall = rootView.findViewById(id);
      if (ivFloatBall == null) {
        break missingId;
      }

      id = R.id.iv_float_ball_bg;
      AppCompatImageView ivFloatBallBg = rootView.findViewById(id);
      if (ivFloatBallBg == null) {
        break missingId;
      }

      id = R.id.iv_float_ball_loading;
      AppCompatImageView ivFloatBallLoading = rootView.findViewById(id);
      if (ivFloatBallLoading == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; a different root type throws ClassCastException.
      return new WindowImageviewBinding((ConstraintLayout) rootView, ivFloatBall, ivFloatBallBg,
          ivFloatBallLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
