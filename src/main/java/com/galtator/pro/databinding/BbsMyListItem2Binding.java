/*
 * Binds the bbs_my_list_item2 layout, built either by inflate or by bind on an existing view tree,
 * and exposes each required child as a typed final field. bind finds views in a fixed order and
 * stops at the first absent ID, throwing a NullPointerException that names it. Compared with the
 * other list-item bindings here, this one adds tv_tag and tv_why views, has no vb_line, and treats
 * rl_top as a LinearLayout.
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

/**
 * Instances exist only after bind has found all seventeen required views, so no field is ever
 * null.
 */
public final class BbsMyListItem2Binding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView ivUserImg;

    @NonNull
    public final LinearLayout llImg;

    @NonNull
    public final RelativeLayout rlContent;

    /**
     * Declared as LinearLayout, unlike the rl_top fields in the other bindings, so code that moves
     * between these items cannot treat it as a RelativeLayout.
     */
    @NonNull
    public final LinearLayout rlTop;

    @NonNull
    public final TextView tv1;

    @NonNull
    public final TextView tv2;

    @NonNull
    public final TextView tv3;

    @NonNull
    public final TextView tvDesc;

    @NonNull
    public final TextView tvTag;

    @NonNull
    public final TextView tvTime;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvUserName;

    @NonNull
    public final TextView tvWhy;

    @NonNull
    public final View vLine;

    @NonNull
    public final View vLine1;

    @NonNull
    public final View vLine2;

    @NonNull
    public final View vLine3;

    /**
     * Private: the only route in is bind, which checks every view first.
     */
    private BbsMyListItem2Binding(@NonNull RelativeLayout rootView, @NonNull ImageView ivUserImg,
            @NonNull LinearLayout llImg, @NonNull RelativeLayout rlContent,
            @NonNull LinearLayout rlTop, @NonNull TextView tv1, @NonNull TextView tv2,
            @NonNull TextView tv3, @NonNull TextView tvDesc, @NonNull TextView tvTag,
            @NonNull TextView tvTime, @NonNull TextView tvTitle, @NonNull TextView tvUserName,
            @NonNull TextView tvWhy, @NonNull View vLine, @NonNull View vLine1,
            @NonNull View vLine2, @NonNull View vLine3) {
        this.rootView = rootView;
        this.ivUserImg = ivUserImg;
        this.llImg = llImg;
        this.rlContent = rlContent;
        this.rlTop = rlTop;
        this.tv1 = tv1;
        this.tv2 = tv2;
        this.tv3 = tv3;
        this.tvDesc = tvDesc;
        this.tvTag = tvTag;
        this.tvTime = tvTime;
        this.tvTitle = tvTitle;
        this.tvUserName = tvUserName;
        this.tvWhy = tvWhy;
        this.vLine = vLine;
        this.vLine1 = vLine1;
        this.vLine2 = vLine2;
        this.vLine3 = vLine3;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // Returns the root handed to bind, which after inflate is the layout root even when it was
        // added to parent.
        return rootView;
    }

    @NonNull
    public static BbsMyListItem2Binding inflate(@NonNull LayoutInflater inflater) {
        // No parent means the root's layout_ attributes are not applied to it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BbsMyListItem2Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so the call returns the layout root; parent only supplies
        // LayoutParams.
        View root = inflater.inflate(R.layout.bbs_my_list_item2, parent, false);
        // Requires a non-null parent when attachToParent is true; otherwise addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BbsMyListItem2Binding bind(@NonNull View rootView) {
        // Holds the ID being checked; after a break it names the first view that was not found.
        int id;
        // Leaving this block by break is the failure path; the success path returns from inside
        // it.
        missingId: {
            id = R.id.iv_user_img;
            ImageView ivUserImg = rootView.findViewById(id);
            if (ivUserImg == null) {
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
            // If the layout holds a view with this ID that is not a LinearLayout, the generic
            // findViewById cast throws ClassCastException instead of the missing-view error.
            LinearLayout rlTop = rootView.findViewById(id);
            if (rlTop == null) {
                break missingId;
            }

            id = R.id.tv_1;
            TextView tv1 = rootView.findViewById(id);
            if (tv1 == null) {
                break missingId;
            }

            id = R.id.tv_2;
            TextView tv2 = rootView.findViewById(id);
            if (tv2 == null) {
                break missingId;
            }

            id = R.id.tv_3;
            TextView tv3 = rootView.findViewById(id);
            if (tv3 == null) {
                break missingId;
            }

            id = R.id.tv_desc;
            TextView tvDesc = rootView.findViewById(id);
            if (tvDesc == null) {
                break missingId;
            }

            id = R.id.tv_tag;
            TextView tvTag = rootView.findViewById(id);
            if (tvTag == null) {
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

            id = R.id.tv_why;
            // tv_why is checked after tv_user_name, so if both are missing, tv_user_name is the
            // one named.
            TextView tvWhy = rootView.findViewById(id);
            if (tvWhy == null) {
                break missingId;
            }

            id = R.id.v_line;
            View vLine = rootView.findViewById(id);
            if (vLine == null) {
                break missingId;
            }

            id = R.id.v_line1;
            View vLine1 = rootView.findViewById(id);
            if (vLine1 == null) {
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

            // The root is cast only now, after all lookups, so a root that is not a RelativeLayout
            // fails here with ClassCastException.
            return new BbsMyListItem2Binding((RelativeLayout) rootView, ivUserImg, llImg, rlContent,
                    rlTop, tv1, tv2, tv3, tvDesc, tvTag, tvTime, tvTitle, tvUserName, tvWhy, vLine,
                    vLine1, vLine2, vLine3);
        }
        // Turns the numeric ID into package:id/name, for example ending in ":id/tv_tag" when
        // tv_tag is missing.
        String missingId = rootView.getResources().getResourceName(id);
        // Fails right away at bind time rather than leaving a null view to fail later in the
        // caller.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
