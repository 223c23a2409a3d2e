/*
 * Wraps the in-window control layout: nine LinearLayout entries, a content RelativeLayout, a
 * TextView and the root itself are resolved from R.layout.insidewindowlayout and exposed as final
 * fields. The inflate overloads build the tree and send its root to bind, which looks up each
 * child in a fixed order. bind either returns a fully populated holder or throws, so no field of a
 * returned binding is null. getRoot, rootView and rlRoot all refer to the same view.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

public final class InsidewindowlayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout llBack;

  @NonNull
  public final LinearLayout llChange;

  @NonNull
  public final LinearLayout llMain;

  @NonNull
  public final LinearLayout llMin;

  @NonNull
  public final LinearLayout llOff;

  @NonNull
  public final LinearLayout llScreenshot;

  @NonNull
  public final LinearLayout llSetting;

  @NonNull
  public final LinearLayout llTask;

  @NonNull
  public final LinearLayout llTransform;

  @NonNull
  public final RelativeLayout rlContent;

  /**
   * rlRoot is not looked up by id: bind assigns the root view itself, so it is the same object as
   * rootView and getRoot.
   */
  @NonNull
  public final RelativeLayout rlRoot;

  @NonNull
  public final TextView tvRecord;

  private InsidewindowlayoutBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout llBack,
      @NonNull LinearLayout llChange, @NonNull LinearLayout llMain, @NonNull LinearLayout llMin,
      @NonNull LinearLayout llOff, @NonNull LinearLayout llScreenshot,
      @NonNull LinearLayout llSetting, @NonNull LinearLayout llTask,
      @NonNull LinearLayout llTransform, @NonNull RelativeLayout rlContent,
      @NonNull RelativeLayout rlRoot, @NonNull TextView tvRecord) {
    this.rootView = rootView;
    this.llBack = llBack;
    this.llChange = llChange;
    this.llMain = llMain;
    this.llMin = llMin;
    this.llOff = llOff;
    this.llScreenshot = llScreenshot;
    this.llSetting = llSetting;
    this.llTask = llTask;
    this.llTransform = llTransform;
    this.rlContent = rlContent;
    this.rlRoot = rlRoot;
    this.tvRecord = tvRecord;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InsidewindowlayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InsidewindowlayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root instead of parent, while parent
    // still provides layout params; a true attachToParent is handled by the manual addView below.
    View root = inflater.inflate(R.layout.insidewindowlayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InsidewindowlayoutBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id whose lookup failed.
    int id;
    missingId: {
      // Eleven children are looked up in this order, plus the root cast. If ll_task is missing,
      // for example, the first seven lookups succeed, id is left at R.id.ll_task, and the message
      // names that id's resource name in the form package:id/ll_task.
      id = R.id.ll_back;
      LinearLayout llBack = rootView.findViewById(id);
      if (llBack == null) {
        break missingId;
      }

      id = R.id.ll_change;
      LinearLayout llChange = rootView.findViewById(id);
      if (llChange == null) {
        break missingId;
      }

      id = R.id.ll_main;
      LinearLayout llMain = rootView.findViewById(id);
      if (llMain == null) {
        break missingId;
      }

      id = R.id.ll_min;
      LinearLayout llMin = rootView.findViewById(id);
      if (llMin == null) {
        break missingId;
      }

      id = R.id.ll_off;
      LinearLayout llOff = rootView.findViewById(id);
      if (llOff == null) {
        break missingId;
      }

      id = R.id.ll_screenshot;
      LinearLayout llScreenshot = rootView.findViewById(id);
      if (llScreenshot == null) {
        break missingId;
      }

      id = R.id.ll_setting;
      LinearLayout llSetting = rootView.findViewById(id);
      if (llSetting == null) {
        break missingId;
      }

      id = R.id.ll_task;
      LinearLayout llTask = rootView.findViewById(id);
      if (llTask == null) {
        break missingId;
      }

      id = R.id.ll_transform;
      LinearLayout llTransform = rootView.findViewById(id);
      if (llTransform == null) {
        break missingId;
      }

      id = R.id.rl_content;
      RelativeLayout rlContent = rootView.findViewById(id);
      if (rlContent == null) {
        break missingId;
      }

      // This cast sits between the rl_content and tv_record checks. A root that is not a
      // RelativeLayout therefore throws ClassCastException even when tv_record is also missing,
      // but any earlier miss is reported first as a NullPointerException.
      RelativeLayout rlRoot = (RelativeLayout) rootView;

      id = R.id.tv_record;
      TextView tvRecord = rootView.findViewById(id);
      if (tvRecord == null) {
        break missingId;
      }

      return new InsidewindowlayoutBinding((RelativeLayout) rootView, llBack, llChange, llMain,
          llMin, llOff, llScreenshot, llSetting, llTask, llTransform, rlContent, rlRoot, tvRecord);
    }
    // getResourceName turns the int id back into its full package:type/entry name for the message;
    // this point is reached only through a break, never after the return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
