/*
 * Gives typed access to the empty_view layout, which has an image and two text views inside a
 * RelativeLayout root. Callers inflate it or bind a view that already contains it, and bind finds
 * each child by id and throws on the first one it cannot find. The root is exposed twice, through
 * getRoot and as rlEmpty, so both always name the same view.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class EmptyViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * 无数据图片
   */
  @NonNull
  public final ImageView ivEmpty;

  /**
   * 无数据布局
   */
  @NonNull
  public final RelativeLayout rlEmpty;

  /**
   * 无数据文字
   */
  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvEmptyBtn;

  private EmptyViewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivEmpty,
      @NonNull RelativeLayout rlEmpty, @NonNull TextView tvEmpty,
      @NonNull TextView tvEmptyBtn) {
    this.rootView = rootView;
    this.ivEmpty = ivEmpty;
    this.rlEmpty = rlEmpty;
    this.tvEmpty = tvEmpty;
    this.tvEmptyBtn = tvEmptyBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.empty_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_empty;
      ImageView ivEmpty = rootView.findViewById(id);
      if (ivEmpty == null) {
        break missingId;
      }

      // rlEmpty is the root itself, so it needs no search and cannot be missing; only the three
      // children are checked.
      RelativeLayout rlEmpty = (RelativeLayout) rootView;

      id = R.id.tv_empty;
      TextView tvEmpty = rootView.findViewById(id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_empty_btn;
      TextView tvEmptyBtn = rootView.findViewById(id);
      if (tvEmptyBtn == null) {
        break missingId;
      }

      return new EmptyViewBinding((RelativeLayout) rootView, ivEmpty, rlEmpty, tvEmpty, tvEmptyBtn);
    }
    // id here is the last id assigned before the break, so the message names the missing view, for
    // example tv_empty_btn when only that child is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
