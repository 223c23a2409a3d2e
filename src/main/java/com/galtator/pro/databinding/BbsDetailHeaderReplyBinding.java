/*
 * Binds a layout that exposes no child views, only its LinearLayout root. inflate and bind both
 * yield a binding whose sole job is to hand that root back through getRoot.
 */
package com.galtator.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtator.pro.R;

/**
 * A view binding class for the layout file R.layout.bbs_detail_header_reply.
 */
public final class BbsDetailHeaderReplyBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private BbsDetailHeaderReplyBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BbsDetailHeaderReplyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BbsDetailHeaderReplyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.bbs_detail_header_reply, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BbsDetailHeaderReplyBinding bind(@NonNull View rootView) {
        // With no child lookups there is nothing else to fail. The only checks are this explicit
        // null test, which reports rootView by name, and the LinearLayout cast below.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new BbsDetailHeaderReplyBinding((LinearLayout) rootView);
    }
}
