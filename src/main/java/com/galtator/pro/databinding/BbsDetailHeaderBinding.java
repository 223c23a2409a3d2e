/*
 * Binds a simpler post-detail header rooted at a LinearLayout: avatar, user name, time, title and
 * a LinearLayout content container. inflate produces the root and bind fetches the five children
 * once, so callers work through the fields. It shares ids such as iv_user_img and ll_content with
 * the other header binding, but casts ll_content to a plain LinearLayout here.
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
 * A view binding class for the layout file R.layout.bbs_detail_header.
 */
public final class BbsDetailHeaderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivUserImg;

    /**
     * Exposed as a plain LinearLayout, so callers can add or remove child views in it through the
     * ordinary ViewGroup methods.
     */
    @NonNull
    public final LinearLayout llContent;

    @NonNull
    public final TextView tvTime;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvUserName;

    private BbsDetailHeaderBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivUserImg,
            @NonNull LinearLayout llContent, @NonNull TextView tvTime, @NonNull TextView tvTitle,
            @NonNull TextView tvUserName) {
        this.rootView = rootView;
        this.ivUserImg = ivUserImg;
        this.llContent = llContent;
        this.tvTime = tvTime;
        this.tvTitle = tvTitle;
        this.tvUserName = tvUserName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BbsDetailHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attaching, so the root's layout_ attributes from the XML
        // are not applied as LayoutParams.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BbsDetailHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.bbs_detail_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BbsDetailHeaderBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block exits to the error path at the first lookup that returns null. id
        // then still holds that view's id, because it is reassigned only just before each search.
        missingId: {
            id = R.id.iv_user_img;
            ImageView ivUserImg = (ImageView) rootView.findViewById(id);
            if (ivUserImg == null) {
                break missingId;
            }

            id = R.id.ll_content;
            LinearLayout llContent = (LinearLayout) rootView.findViewById(id);
            if (llContent == null) {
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

            // All five children exist at this point; a root that is not a LinearLayout throws
            // ClassCastException on this cast.
            return new BbsDetailHeaderBinding((LinearLayout) rootView, ivUserImg, llContent, tvTime,
                    tvTitle, tvUserName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
