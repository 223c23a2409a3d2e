/*
 * Binds the bbs_list_item layout: inflate creates the view tree, and bind checks that each
 * required child exists and stores it as a typed final field. Beside the text and separator views,
 * this layout needs an AutoSizeView, three separate image views and the user image view. The
 * lookups run in a fixed order, and the first ID that is missing is reported in a
 * NullPointerException, so the same missing view always produces the same message. The root itself
 * must be a RelativeLayout.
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
 * All fields are final and set once by the private constructor; bind is the only code that calls
 * it, so a binding never holds a null view.
 */
public final class BbsListItemBinding implements ViewBinding {
    /**
     * Kept private and reached only through getRoot; this layout has no separate field for the
     * root.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Looked up first, so if several views are missing, an absent auto_size is the one reported.
     */
    @NonNull
    public final AutoSizeView autoSize;

    @NonNull
    public final ImageView iv1;

    @NonNull
    public final ImageView iv2;

    @NonNull
    public final ImageView iv3;

    @NonNull
    public final ImageView ivUserImg;

    @NonNull
    public final LinearLayout llContent;

    @NonNull
    public final LinearLayout llImg;

    @NonNull
    public final RelativeLayout rlContent;

    @NonNull
    public final RelativeLayout rlTop;

    @NonNull
    public final TextView tvDesc;

    @NonNull
    public final TextView tvDetailNum;

    @NonNull
    public final TextView tvDetailReply;

    @NonNull
    public final TextView tvTime;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvUserName;

    @NonNull
    public final View vLine;

    @NonNull
    public final View vLine2;

    @NonNull
    public final View vLine3;

    @NonNull
    public final View vbLine;

    /**
     * Takes the already checked views in the same order bind finds them.
     */
    private BbsListItemBinding(@NonNull RelativeLayout rootView, @NonNull AutoSizeView autoSize,
            @NonNull ImageView iv1, @NonNull ImageView iv2, @NonNull ImageView iv3,
            @NonNull ImageView ivUserImg, @NonNull LinearLayout llContent,
            @NonNull LinearLayout llImg, @NonNull RelativeLayout rlContent,
            @NonNull RelativeLayout rlTop, @NonNull TextView tvDesc, @NonNull TextView tvDetailNum,
            @NonNull TextView tvDetailReply, @NonNull TextView tvTime, @NonNull TextView tvTitle,
            @NonNull TextView tvUserName, @NonNull View vLine, @NonNull View vLine2,
            @NonNull View vLine3, @NonNull View vbLine) {
        this.rootView = rootView;
        this.autoSize = autoSize;
        this.iv1 = iv1;
        this.iv2 = iv2;
        this.iv3 = iv3;
        this.ivUserImg = ivUserImg;
        this.llContent = llContent;
        this.llImg = llImg;
        this.rlContent = rlContent;
        this.rlTop = rlTop;
        this.tvDesc = tvDesc;
        this.tvDetailNum = tvDetailNum;
        this.tvDetailReply = tvDetailReply;
        this.tvTime = tvTime;
        this.tvTitle = tvTitle;
        this.tvUserName = tvUserName;
        this.vLine = vLine;
        this.vLine2 = vLine2;
        this.vLine3 = vLine3;
        this.vbLine = vbLine;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // Returns the view passed to bind, which is the inflated layout root and never the parent
        // it may have been added to.
        return rootView;
    }

    @NonNull
    public static BbsListItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut with no parent and no attaching; the root's layout_ attributes are therefore
        // not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BbsListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false so the returned view is the layout root; attaching is done
        // below by hand.
        View root = inflater.inflate(R.layout.bbs_list_item, parent, false);
        // When attachToParent is true, parent must not be null, or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        // Whether or not the root was attached, the binding wraps the root, not parent.
        return bind(root);
    }

    @NonNull
    public static BbsListItemBinding bind(@NonNull View rootView) {
        // Must live outside missingId so the ID of the failed lookup survives the break.
        int id;
        // The labeled block is left early on the first null result; falling out of it means
        // failure, while success returns from inside.
        missingId: {
            id = R.id.auto_size;
            AutoSizeView autoSize = rootView.findViewById(id);
            if (autoSize == null) {
                break missingId;
            }

            // The three image lookups are separate, so each missing ID is reported by its own
            // name.
            id = R.id.iv_1;
            ImageView iv1 = rootView.findViewById(id);
            if (iv1 == null) {
                break missingId;
            }

            id = R.id.iv_2;
            ImageView iv2 = rootView.findViewById(id);
            if (iv2 == null) {
                break missingId;
            }

            id = R.id.iv_3;
            ImageView iv3 = rootView.findViewById(id);
            if (iv3 == null) {
                break missingId;
            }

            id = R.id.iv_user_img;
            ImageView ivUserImg = rootView.findViewById(id);
            if (ivUserImg == null) {
                break missingId;
            }

            id = R.id.ll_content;
            LinearLayout llContent = rootView.findViewById(id);
            if (llContent == null) {
                break missingId;
            }

            id = R.id.ll_img;
            LinearLayout llImg = rootView.findViewById(id);
            if (llImg == null) {
                break missingId;
            }

            id = R.id.rl_content;
            RelativeLayout rlContent = rootView.findViewById(id);
            if (rlContent == null) {
                break missingId;
            }

            id = R.id.rl_top;
            RelativeLayout rlTop = rootView.findViewById(id);
            if (rlTop == null) {
                break missingId;
            }

            id = R.id.tv_desc;
            TextView tvDesc = rootView.findViewById(id);
            if (tvDesc == null) {
                break missingId;
            }

            id = R.id.tv_detail_num;
            TextView tvDetailNum = rootView.findViewById(id);
            if (tvDetailNum == null) {
                break missingId;
            }

            id = R.id.tv_detail_reply;
            TextView tvDetailReply = rootView.findViewById(id);
            if (tvDetailReply == null) {
                break missingId;
            }

            id = R.id.tv_time;
            TextView tvTime = rootView.findViewById(id);
            if (tvTime == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tv_user_name;
            TextView tvUserName = rootView.findViewById(id);
            if (tvUserName == null) {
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

            id = R.id.vb_line;
            View vbLine = rootView.findViewById(id);
            if (vbLine == null) {
                break missingId;
            }

            // Only here is the root cast to RelativeLayout, so a root of another class fails with
            // ClassCastException after every lookup has already passed.
            return new BbsListItemBinding((RelativeLayout) rootView, autoSize, iv1, iv2, iv3,
                    ivUserImg, llContent, llImg, rlContent, rlTop, tvDesc, tvDetailNum,
                    tvDetailReply, tvTime, tvTitle, tvUserName, vLine, vLine2, vLine3, vbLine);
        }
        // id still holds the ID of the lookup that broke out; getResourceName turns it into
        // package:id/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view always surfaces as this NullPointerException, never as a null field later
        // on.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
