/*
 * Wraps one inflated bbs_list_item2 view tree and holds a typed, final reference to each required
 * child, plus the root. Callers get an instance either from inflate, which inflates the layout and
 * passes its root to bind, or by calling bind directly on a view tree that already exists. bind
 * looks up every required ID in a fixed order and stops at the first one it cannot find, reporting
 * that resource name in a NullPointerException. The root must be a RelativeLayout: it is returned
 * by getRoot and also exposed as rlRoot.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;
import com.galtator.pro.modules.widget.PointProcessBar;

/**
 * Instances come only from bind through the private constructor, so every public field is non-null
 * and never reassigned once a binding exists.
 */
public final class BbsListItem2Binding implements ViewBinding {
    /**
     * The same object that bind received; rlRoot points to it as well, so the two always refer to
     * one view.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final PointProcessBar barVoteStatus;

    @NonNull
    public final ConstraintLayout clProgress;

    @NonNull
    public final ImageView ivUserImg;

    @NonNull
    public final LinearLayout llContent;

    @NonNull
    public final LinearLayout llImg;

    @NonNull
    public final RelativeLayout rlContent;

    /**
     * Not found by ID: bind fills it with the root itself cast to RelativeLayout, so it equals
     * getRoot().
     */
    @NonNull
    public final RelativeLayout rlRoot;

    @NonNull
    public final RelativeLayout rlTop;

    @NonNull
    public final TextView tv1;

    @NonNull
    public final TextView tv2;

    @NonNull
    public final TextView tv3;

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
    public final View vLine1;

    @NonNull
    public final View vLine2;

    @NonNull
    public final View vLine3;

    @NonNull
    public final View vbLine;

    /**
     * Private, so a binding cannot be built from views that were not checked by bind.
     */
    private BbsListItem2Binding(@NonNull RelativeLayout rootView,
            @NonNull PointProcessBar barVoteStatus, @NonNull ConstraintLayout clProgress,
            @NonNull ImageView ivUserImg, @NonNull LinearLayout llContent,
            @NonNull LinearLayout llImg, @NonNull RelativeLayout rlContent,
            @NonNull RelativeLayout rlRoot, @NonNull RelativeLayout rlTop, @NonNull TextView tv1,
            @NonNull TextView tv2, @NonNull TextView tv3, @NonNull TextView tvDesc,
            @NonNull TextView tvDetailNum, @NonNull TextView tvDetailReply, @NonNull TextView tvTime,
            @NonNull TextView tvTitle, @NonNull TextView tvUserName, @NonNull View vLine,
            @NonNull View vLine1, @NonNull View vLine2, @NonNull View vLine3, @NonNull View vbLine) {
        this.rootView = rootView;
        this.barVoteStatus = barVoteStatus;
        this.clProgress = clProgress;
        this.ivUserImg = ivUserImg;
        this.llContent = llContent;
        this.llImg = llImg;
        this.rlContent = rlContent;
        this.rlRoot = rlRoot;
        this.rlTop = rlTop;
        this.tv1 = tv1;
        this.tv2 = tv2;
        this.tv3 = tv3;
        this.tvDesc = tvDesc;
        this.tvDetailNum = tvDetailNum;
        this.tvDetailReply = tvDetailReply;
        this.tvTime = tvTime;
        this.tvTitle = tvTitle;
        this.tvUserName = tvUserName;
        this.vLine = vLine;
        this.vLine1 = vLine1;
        this.vLine2 = vLine2;
        this.vLine3 = vLine3;
        this.vbLine = vbLine;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // Returns the view bind was called with, which after inflate(..., true) is the child that
        // was added to parent, not parent itself.
        return rootView;
    }

    @NonNull
    public static BbsListItem2Binding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, LayoutInflater drops the root's layout_ attributes, so the caller must
        // supply LayoutParams if the root is added somewhere later.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BbsListItem2Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed only so the root's layout_ attributes become LayoutParams; attaching is
        // left false because inflate(..., true) would return parent, and bind needs the layout's
        // own root.
        View root = inflater.inflate(R.layout.bbs_list_item2, parent, false);
        // parent must be non-null when attachToParent is true, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BbsListItem2Binding bind(@NonNull View rootView) {
        // Declared outside the labeled block so the ID of the failed lookup is still available
        // after the break.
        int id;
        // Each lookup stores its ID in id before searching, so a break leaves id on the first
        // missing view; if both tv_2 and tv_3 are absent, only tv_2 is reported.
        missingId: {
            id = R.id.bar_vote_status;
            // findViewById is generic, so a view with this ID but a different class fails with
            // ClassCastException here, not with the missing-view error.
            PointProcessBar barVoteStatus = rootView.findViewById(id);
            if (barVoteStatus == null) {
                break missingId;
            }

            id = R.id.cl_progress;
            ConstraintLayout clProgress = rootView.findViewById(id);
            if (clProgress == null) {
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

            // Cast here, before rl_top and the later lookups: a root that is not a RelativeLayout
            // throws ClassCastException at this line once the first six views are found.
            RelativeLayout rlRoot = (RelativeLayout) rootView;

            id = R.id.rl_top;
            RelativeLayout rlTop = rootView.findViewById(id);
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

            id = R.id.vb_line;
            View vbLine = rootView.findViewById(id);
            if (vbLine == null) {
                break missingId;
            }

            // Reached only when all 22 lookups succeeded; the root is passed twice, as rootView
            // and as rlRoot.
            return new BbsListItem2Binding((RelativeLayout) rootView, barVoteStatus, clProgress,
                    ivUserImg, llContent, llImg, rlContent, rlRoot, rlTop, tv1, tv2, tv3, tvDesc,
                    tvDetailNum, tvDetailReply, tvTime, tvTitle, tvUserName, vLine, vLine1, vLine2,
                    vLine3, vbLine);
        }
        // getResourceName yields a package:type/entry string; a missing tv_2, for example, gives a
        // message ending in ":id/tv_2".
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException is thrown even though no null reference was dereferenced; callers
        // that catch it can read the failing ID from the message.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
