/*
 * Binds a post-detail header rooted at a LinearLayout: poster avatar, name and time, title and
 * body text, a notice label, a vote counter, a PointProcessBar and a MyVoteGroup container. bind
 * resolves the nine children once, in field order, and the binding exposes them as final non-null
 * fields. The two custom widgets are only cast here; their behaviour lives in their own classes.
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
import com.galtator.pro.modules.widget.MyVoteGroup;
import com.galtator.pro.modules.widget.PointProcessBar;

/**
 * A view binding class for the layout file R.layout.bbs_detail_header2.
 */
public final class BbsDetailHeader2Binding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Declared as PointProcessBar, so bind throws ClassCastException if the bar_vote_status view
     * in the layout is of another class.
     */
    @NonNull
    public final PointProcessBar barVoteStatus;

    @NonNull
    public final ImageView ivUserImg;

    /**
     * Typed as MyVoteGroup rather than a plain layout; bind casts the ll_content view to that
     * type.
     */
    @NonNull
    public final MyVoteGroup llContent;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvNotify;

    @NonNull
    public final TextView tvTime;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvUserName;

    @NonNull
    public final TextView tvVoteNum;

    /**
     * Only bind calls this, and only after every lookup has returned a view, so the fields it sets
     * are never null.
     */
    private BbsDetailHeader2Binding(@NonNull LinearLayout rootView,
            @NonNull PointProcessBar barVoteStatus, @NonNull ImageView ivUserImg,
            @NonNull MyVoteGroup llContent, @NonNull TextView tvContent, @NonNull TextView tvNotify,
            @NonNull TextView tvTime, @NonNull TextView tvTitle, @NonNull TextView tvUserName,
            @NonNull TextView tvVoteNum) {
        this.rootView = rootView;
        this.barVoteStatus = barVoteStatus;
        this.ivUserImg = ivUserImg;
        this.llContent = llContent;
        this.tvContent = tvContent;
        this.tvNotify = tvNotify;
        this.tvTime = tvTime;
        this.tvTitle = tvTitle;
        this.tvUserName = tvUserName;
        this.tvVoteNum = tvVoteNum;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BbsDetailHeader2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BbsDetailHeader2Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Returns the header root itself because attachToRoot is false. When attachToParent is
        // true, the root is added to parent afterwards, which requires a non-null parent.
        View root = inflater.inflate(R.layout.bbs_detail_header2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BbsDetailHeader2Binding bind(@NonNull View rootView) {
        int id;
        // Checks run top to bottom and stop at the first null. id is assigned before each search,
        // so the error path knows which lookup failed.
        missingId: {
            id = R.id.bar_vote_status;
            PointProcessBar barVoteStatus = (PointProcessBar) rootView.findViewById(id);
            if (barVoteStatus == null) {
                break missingId;
            }

            id = R.id.iv_user_img;
            ImageView ivUserImg = (ImageView) rootView.findViewById(id);
            if (ivUserImg == null) {
                break missingId;
            }

            id = R.id.ll_content;
            MyVoteGroup llContent = (MyVoteGroup) rootView.findViewById(id);
            if (llContent == null) {
                break missingId;
            }

            id = R.id.tv_content;
            TextView tvContent = (TextView) rootView.findViewById(id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.tv_notify;
            TextView tvNotify = (TextView) rootView.findViewById(id);
            if (tvNotify == null) {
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

            id = R.id.tv_vote_num;
            TextView tvVoteNum = (TextView) rootView.findViewById(id);
            if (tvVoteNum == null) {
                break missingId;
            }

            // Reached only when all nine views were found; the root must be a LinearLayout for the
            // cast to succeed.
            return new BbsDetailHeader2Binding((LinearLayout) rootView, barVoteStatus, ivUserImg,
                    llContent, tvContent, tvNotify, tvTime, tvTitle, tvUserName, tvVoteNum);
        }
        // Builds the message from the last assigned id. For example, a missing tv_vote_num after
        // eight found views yields a name ending in id/tv_vote_num.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
