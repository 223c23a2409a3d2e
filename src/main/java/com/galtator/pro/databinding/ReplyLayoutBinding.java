/*
 * Binds the reply_layout resource to a holder of twelve typed view references plus the root
 * LinearLayout. inflate creates the view tree and passes it to bind, which looks up every child by
 * id in a fixed order. bind either returns the filled holder or throws, naming the first id it
 * could not find. The holder keeps only these final references and no other state.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;
import com.galtator.pro.modules.widget.ReplyImgView;

public final class ReplyLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText et;

  @NonNull
  public final GridView gvEmoj;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final ImageView ivEm;

  @NonNull
  public final ImageView ivImg;

  @NonNull
  public final ImageView ivZoom;

  @NonNull
  public final LinearLayout llItem;

  @NonNull
  public final LinearLayout llRoot;

  /**
   * Typed as the app's ReplyImgView widget, so the layout must place that class, or a subclass,
   * under R.id.riv.
   */
  @NonNull
  public final ReplyImgView riv;

  @NonNull
  public final TextView tvPost;

  @NonNull
  public final TextView tvSize;

  /**
   * Kept as a plain View, so any widget type under R.id.v_line satisfies the lookup.
   */
  @NonNull
  public final View vLine;

  private ReplyLayoutBinding(@NonNull LinearLayout rootView, @NonNull EditText et,
      @NonNull GridView gvEmoj, @NonNull ImageView ivCancel, @NonNull ImageView ivEm,
      @NonNull ImageView ivImg, @NonNull ImageView ivZoom, @NonNull LinearLayout llItem,
      @NonNull LinearLayout llRoot, @NonNull ReplyImgView riv, @NonNull TextView tvPost,
      @NonNull TextView tvSize, @NonNull View vLine) {
    this.rootView = rootView;
    this.et = et;
    this.gvEmoj = gvEmoj;
    this.ivCancel = ivCancel;
    this.ivEm = ivEm;
    this.ivImg = ivImg;
    this.ivZoom = ivZoom;
    this.llItem = llItem;
    this.llRoot = llRoot;
    this.riv = riv;
    this.tvPost = tvPost;
    this.tvSize = tvSize;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReplyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReplyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching keeps its layout parameters; attaching is
    // done on the next lines only when asked.
    View root = inflater.inflate(R.layout.reply_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReplyLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in field order and stop at the first null, so only that id is reported even if
      // several views are absent.
      id = R.id.et;
      EditText et = rootView.findViewById(id);
      if (et == null) {
        break missingId;
      }

      id = R.id.gv_emoj;
      GridView gvEmoj = rootView.findViewById(id);
      if (gvEmoj == null) {
        break missingId;
      }

      id = R.id.iv_cancel;
      ImageView ivCancel = rootView.findViewById(id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.iv_em;
      ImageView ivEm = rootView.findViewById(id);
      if (ivEm == null) {
        break missingId;
      }

      id = R.id.iv_img;
      ImageView ivImg = rootView.findViewById(id);
      if (ivImg == null) {
        break missingId;
      }

      id = R.id.iv_zoom;
      ImageView ivZoom = rootView.findViewById(id);
      if (ivZoom == null) {
        break missingId;
      }

      id = R.id.ll_item;
      // ll_item and ll_root are both searched for among the root and its descendants; neither is
      // assumed to be the root itself.
      LinearLayout llItem = rootView.findViewById(id);
      if (llItem == null) {
        break missingId;
      }

      id = R.id.ll_root;
      LinearLayout llRoot = rootView.findViewById(id);
      if (llRoot == null) {
        break missingId;
      }

      id = R.id.riv;
      // Each assignment casts the found view to the declared type. A view of another class under
      // this id therefore throws ClassCastException rather than taking the missing-id path.
      ReplyImgView riv = rootView.findViewById(id);
      if (riv == null) {
        break missingId;
      }

      id = R.id.tv_post;
      TextView tvPost = rootView.findViewById(id);
      if (tvPost == null) {
        break missingId;
      }

      id = R.id.tv_size;
      TextView tvSize = rootView.findViewById(id);
      if (tvSize == null) {
        break missingId;
      }

      id = R.id.v_line;
      View vLine = rootView.findViewById(id);
      if (vLine == null) {
        break missingId;
      }

      // The root cast requires reply_layout to have a LinearLayout at its top. Otherwise a
      // ClassCastException is thrown after all lookups have succeeded.
      return new ReplyLayoutBinding((LinearLayout) rootView, et, gvEmoj, ivCancel, ivEm, ivImg,
          ivZoom, llItem, llRoot, riv, tvPost, tvSize, vLine);
    }
    // getResourceName turns the integer id into its full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
