/*
 * Binds a comment row rooted at a RelativeLayout: avatar, user name, time, a description with a
 * tag label, three picture slots inside a LinearLayout, an AutoSizeView and three plain View
 * separators. bind runs fifteen findViewById lookups in a fixed order and constructs the binding
 * only when every one succeeds. As a result, every public field is non-null for the binding's
 * lifetime. The fields are final and set once in the private constructor, which only bind reaches.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;
import com.galtator.pro.modules.widget.AutoSizeView;

/**
 * A view binding class for the layout file R.layout.bbs_comment_list_item.
 */
public final class BbsCommentListItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Typed as the app's own AutoSizeView; the cast in bind fails if the layout puts a different
     * view type under auto_size.
     */
    @NonNull
    public final AutoSizeView autoSize;

    /**
     * iv1 to iv3 are separate fields, not an array, so code that walks the three pictures must
     * name each one.
     */
    @NonNull
    public final ImageView iv1;

    @NonNull
    public final ImageView iv2;

    @NonNull
    public final ImageView iv3;

    @NonNull
    public final ImageView ivUserImg;

    @NonNull
    public final LinearLayout llImg;

    @NonNull
    public final RelativeLayout rlContent;

    @NonNull
    public final RelativeLayout rlTop;

    @NonNull
    public final TextView tvDesc;

    @NonNull
    public final TextView tvDescTag;

    @NonNull
    public final TextView tvTime;

    @NonNull
    public final TextView tvUserName;

    /**
     * vLine, vLine2 and vLine3 are typed only as View, so any widget under those ids satisfies
     * bind without a cast.
     */
    @NonNull
    public final View vLine;

    @NonNull
    public final View vLine2;

    @NonNull
    public final View vLine3;

    /**
     * Private, so an instance can only come from bind, which guarantees that none of these
     * arguments is null.
     */
    private BbsCommentListItemBinding(@NonNull RelativeLayout rootView,
            @NonNull AutoSizeView autoSize, @NonNull ImageView iv1, @NonNull ImageView iv2,
            @NonNull ImageView iv3, @NonNull ImageView ivUserImg, @NonNull LinearLayout llImg,
            @NonNull RelativeLayout rlContent, @NonNull RelativeLayout rlTop,
            @NonNull TextView tvDesc, @NonNull TextView tvDescTag, @NonNull TextView tvTime,
            @NonNull TextView tvUserName, @NonNull View vLine, @NonNull View vLine2,
            @NonNull View vLine3) {
        this.rootView = rootView;
        this.autoSize = autoSize;
        this.iv1 = iv1;
        this.iv2 = iv2;
        this.iv3 = iv3;
        this.ivUserImg = ivUserImg;
        this.llImg = llImg;
        this.rlContent = rlContent;
        this.rlTop = rlTop;
        this.tvDesc = tvDesc;
        this.tvDescTag = tvDescTag;
        this.tvTime = tvTime;
        this.tvUserName = tvUserName;
        this.vLine = vLine;
        this.vLine2 = vLine2;
        this.vLine3 = vLine3;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BbsCommentListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BbsCommentListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is handed to the inflater only so the root's XML layout params are resolved
        // against it. Attaching happens separately, so bind always receives the row itself rather
        // than the parent.
        View root = inflater.inflate(R.layout.bbs_comment_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BbsCommentListItemBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block lets any failed lookup jump straight to the error path. id is
        // overwritten before each lookup, so on a break it identifies exactly the view that was
        // missing.
        missingId: {
            id = R.id.auto_size;
            AutoSizeView autoSize = (AutoSizeView) rootView.findViewById(id);
            if (autoSize == null) {
                break missingId;
            }

            id = R.id.iv_1;
            ImageView iv1 = (ImageView) rootView.findViewById(id);
            if (iv1 == null) {
                break missingId;
            }

            id = R.id.iv_2;
            ImageView iv2 = (ImageView) rootView.findViewById(id);
            if (iv2 == null) {
                break missingId;
            }

            id = R.id.iv_3;
            ImageView iv3 = (ImageView) rootView.findViewById(id);
            if (iv3 == null) {
                break missingId;
            }

            id = R.id.iv_user_img;
            ImageView ivUserImg = (ImageView) rootView.findViewById(id);
            if (ivUserImg == null) {
                break missingId;
            }

            id = R.id.ll_img;
            LinearLayout llImg = (LinearLayout) rootView.findViewById(id);
            if (llImg == null) {
                break missingId;
            }

            id = R.id.rl_content;
            RelativeLayout rlContent = (RelativeLayout) rootView.findViewById(id);
            if (rlContent == null) {
                break missingId;
            }

            id = R.id.rl_top;
            RelativeLayout rlTop = (RelativeLayout) rootView.findViewById(id);
            if (rlTop == null) {
                break missingId;
            }

            id = R.id.tv_desc;
            TextView tvDesc = (TextView) rootView.findViewById(id);
            if (tvDesc == null) {
                break missingId;
            }

            id = R.id.tv_desc_tag;
            TextView tvDescTag = (TextView) rootView.findViewById(id);
            if (tvDescTag == null) {
                break missingId;
            }

            id = R.id.tv_time;
            TextView tvTime = (TextView) rootView.findViewById(id);
            if (tvTime == null) {
                break missingId;
            }

            id = R.id.tv_user_name;
            TextView tvUserName = (TextView) rootView.findViewById(id);
            if (tvUserName == null) {
                break missingId;
            }

            id = R.id.v_line;
            // No cast here: the plain View result is stored as is, and only a null stops the
            // binding.
            View vLine = rootView.findViewById(id);
            if (vLine == null) {
                break missingId;
            }

            id = R.id.v_line2;
            View vLine2 = rootView.findViewById(id);
            if (vLine2 == null) {
                break missingId;
            }

            id = R.id.v_line3;
            View vLine3 = rootView.findViewById(id);
            if (vLine3 == null) {
                break missingId;
            }

            // Reached only when all fifteen lookups returned non-null. The root cast requires the
            // inflated or supplied view to be a RelativeLayout.
            return new BbsCommentListItemBinding((RelativeLayout) rootView, autoSize, iv1, iv2, iv3,
                    ivUserImg, llImg, rlContent, rlTop, tvDesc, tvDescTag, tvTime, tvUserName,
                    vLine, vLine2, vLine3);
        }
        // For example, a layout that lacks tv_time but has every earlier view breaks at the
        // tv_time check. The message then names tv_time even if later ids are also absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
