/*
 * Finds the child views of the bbs_my_list_item layout and keeps each one in a final field, so
 * callers reach them without searching the view tree again. Both inflate overloads inflate the
 * layout and pass it to bind, and a caller holding an already inflated view can call bind
 * directly. bind requires all seventeen listed children and stops at the first one that is absent.
 * An instance therefore never holds a null view, and getRoot returns the RelativeLayout at the top
 * of the layout.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;
import com.galtator.pro.modules.widget.AutoSizeView;

public final class BbsMyListItemBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, whose covariant return type lets callers use
     * it as a RelativeLayout without casting.
     */
    private final RelativeLayout rootView;

    /**
     * Each public view below is resolved once in bind by its resource ID; a layout lacking any of
     * them makes bind throw instead of leaving the field null.
     */
    public final AutoSizeView autoSize;

    public final ImageView iv1;

    public final ImageView iv2;

    public final ImageView iv3;

    public final ImageView ivUserImg;

    public final LinearLayout llImg;

    public final RelativeLayout rlContent;

    public final LinearLayout rlTop;

    public final TextView tvDesc;

    public final TextView tvTag;

    public final TextView tvTime;

    public final TextView tvTitle;

    public final TextView tvUserName;

    public final TextView tvWhy;

    public final View vLine;

    public final View vLine2;

    public final View vLine3;

    /**
     * Private, so instances come only from bind, which has already checked that every argument is
     * non-null.
     */
    private BbsMyListItemBinding(RelativeLayout rootView, AutoSizeView autoSize, ImageView iv1,
            ImageView iv2, ImageView iv3, ImageView ivUserImg, LinearLayout llImg,
            RelativeLayout rlContent, LinearLayout rlTop, TextView tvDesc, TextView tvTag,
            TextView tvTime, TextView tvTitle, TextView tvUserName, TextView tvWhy, View vLine,
            View vLine2, View vLine3) {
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
        this.tvTag = tvTag;
        this.tvTime = tvTime;
        this.tvTitle = tvTitle;
        this.tvUserName = tvUserName;
        this.tvWhy = tvWhy;
        this.vLine = vLine;
        this.vLine2 = vLine2;
        this.vLine3 = vLine3;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent container, so the root gets no LayoutParams from one; same as
     * calling inflate(inflater, null, false).
     */
    public static BbsMyListItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static BbsMyListItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing false makes LayoutInflater return the layout's own root rather than the parent,
        // which bind needs. The parent still supplies matching LayoutParams. When attachToParent
        // is true the view is added by hand just below, so parent must then be non-null.
        View root = inflater.inflate(R.layout.bbs_my_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A null rootView fails with NullPointerException at the first findViewById call. A root that
     * is not a RelativeLayout fails with ClassCastException at the final cast.
     */
    public static BbsMyListItemBinding bind(View rootView) {
        int id;
        // Each lookup stores its resource ID in id before searching. A miss breaks out of this
        // block past the return, so id still names the lookup that failed, and earlier lookups in
        // this order are reported first.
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
            LinearLayout rlTop = (LinearLayout) rootView.findViewById(id);
            if (rlTop == null) {
                break missingId;
            }

            id = R.id.tv_desc;
            TextView tvDesc = (TextView) rootView.findViewById(id);
            if (tvDesc == null) {
                break missingId;
            }

            id = R.id.tv_tag;
            TextView tvTag = (TextView) rootView.findViewById(id);
            if (tvTag == null) {
                break missingId;
            }

            id = R.id.tv_time;
            TextView tvTime = (TextView) rootView.findViewById(id);
            if (tvTime == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = (TextView) rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tv_user_name;
            TextView tvUserName = (TextView) rootView.findViewById(id);
            if (tvUserName == null) {
                break missingId;
            }

            id = R.id.tv_why;
            TextView tvWhy = (TextView) rootView.findViewById(id);
            if (tvWhy == null) {
                break missingId;
            }

            id = R.id.v_line;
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

            // Reached only when all seventeen lookups succeeded.
            return new BbsMyListItemBinding((RelativeLayout) rootView, autoSize, iv1, iv2, iv3,
                    ivUserImg, llImg, rlContent, rlTop, tvDesc, tvTag, tvTime, tvTitle, tvUserName,
                    tvWhy, vLine, vLine2, vLine3);
        }
        // getResourceName gives the full package:type/entry name of the failed ID. For example, if
        // auto_size and iv_1 are found but iv_2 is not, the message ends with the iv_2 entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
