/*
 * Binds the layout_confirm_pay layout, a LinearLayout root with seven ImageViews and two
 * TextViews, to typed fields. The inflate overloads create the view tree detached, optionally add
 * it to the given parent, and hand it to bind. bind searches for every child by ID and builds the
 * binding only once all nine are found; otherwise it throws NullPointerException with the resource
 * name of the first missing ID.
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
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

/**
 * The constructor is private, so instances exist only after bind has confirmed all nine views, and
 * the fields never hold null.
 */
public final class LayoutConfirmPayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAd;

  @NonNull
  public final ImageView ivMoreVm;

  @NonNull
  public final ImageView ivRecovery;

  @NonNull
  public final ImageView ivTequan5;

  @NonNull
  public final ImageView ivTequan6;

  @NonNull
  public final ImageView ivVipZhuanshu;

  @NonNull
  public final ImageView ivVmNums;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvOk;

  private LayoutConfirmPayBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAd,
      @NonNull ImageView ivMoreVm, @NonNull ImageView ivRecovery, @NonNull ImageView ivTequan5,
      @NonNull ImageView ivTequan6, @NonNull ImageView ivVipZhuanshu, @NonNull ImageView ivVmNums,
      @NonNull TextView tvCancel, @NonNull TextView tvOk) {
    this.rootView = rootView;
    this.ivAd = ivAd;
    this.ivMoreVm = ivMoreVm;
    this.ivRecovery = ivRecovery;
    this.ivTequan5 = ivTequan5;
    this.ivTequan6 = ivTequan6;
    this.ivVipZhuanshu = ivVipZhuanshu;
    this.ivVmNums = ivVmNums;
    this.tvCancel = tvCancel;
    this.tvOk = tvOk;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutConfirmPayBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate with a null parent and no attaching; the caller is responsible for placing
    // getRoot in a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutConfirmPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_confirm_pay, parent, false);
    // Attaching is a separate addView after inflation, so a true attachToParent with a null parent
    // throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutConfirmPayBinding bind(@NonNull View rootView) {
    // The first view that is missing breaks out with its ID for the error message.
    int id;
    missingId: {
      // Lookups run in declaration order, images first and the two text views last. If iv_recovery
      // and tv_ok are both absent, the break at iv_recovery stops the search and only iv_recovery
      // is reported.
      id = R.id.iv_ad;
      ImageView ivAd = rootView.findViewById(id);
      if (ivAd == null) {
        break missingId;
      }

      id = R.id.iv_more_vm;
      ImageView ivMoreVm = rootView.findViewById(id);
      if (ivMoreVm == null) {
        break missingId;
      }

      id = R.id.iv_recovery;
      ImageView ivRecovery = rootView.findViewById(id);
      if (ivRecovery == null) {
        break missingId;
      }

      id = R.id.iv_tequan_5;
      ImageView ivTequan5 = rootView.findViewById(id);
      if (ivTequan5 == null) {
        break missingId;
      }

      id = R.id.iv_tequan_6;
      ImageView ivTequan6 = rootView.findViewById(id);
      if (ivTequan6 == null) {
        break missingId;
      }

      id = R.id.iv_vip_zhuanshu;
      ImageView ivVipZhuanshu = rootView.findViewById(id);
      if (ivVipZhuanshu == null) {
        break missingId;
      }

      id = R.id.iv_vm_nums;
      ImageView ivVmNums = rootView.findViewById(id);
      if (ivVmNums == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOk = rootView.findViewById(id);
      if (tvOk == null) {
        break missingId;
      }

      return new LayoutConfirmPayBinding((LinearLayout) rootView, ivAd, ivMoreVm, ivRecovery,
          ivTequan5, ivTequan6, ivVipZhuanshu, ivVmNums, tvCancel, tvOk);
    }
    // Reachable only through a break, with id holding the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
