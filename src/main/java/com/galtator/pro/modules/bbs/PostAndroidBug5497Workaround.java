/*
 * Does the same keyboard resize for a PostSimpleActivity's content view, with two changes. When
 * the keyboard shows, the status bar height is added back to the new height, and the activity's
 * hideEmojiPanel() is called. A global layout listener on the first child of android.R.id.content compares
 * the visible frame height with the last one and rewrites the child's layout height only when it
 * changes. The passed view supplies only the Context for the status bar lookup.
 */
package com.galtator.pro.modules.bbs;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.galtator.core.utils.ScreenUtil;
import com.galtator.pro.modules.post.PostSimpleActivity;
import com.galtator.utillibrary.DBLogUtil;

public class PostAndroidBug5497Workaround {

    PostSimpleActivity postSimpleActivity;
    /**
     * Used only for its Context, so it must be non-null when the keyboard first appears.
     */
    View view;

    public static void assistActivity(PostSimpleActivity activity, View view) {
        new PostAndroidBug5497Workaround(activity, view);
    }

    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always applies a height.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    private PostAndroidBug5497Workaround(PostSimpleActivity activity, View view) {
        this.view = view;
        postSimpleActivity = activity;
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        possiblyResizeChildOfContent();
                    }
                });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent
                .getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Worked example: root 2000, visible 1200, status bar 60 gives difference 800 > 500,
            // so height = 2000 - 800 + 60 = 1260.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference + ScreenUtil.getStatusBarHeight(view.getContext());
                // Runs on every height change above the threshold, not just the first, so hideEmojiPanel()
                // can be called more than once while the keyboard stays open.
                postSimpleActivity.hideEmojiPanel();
                DBLogUtil.d("AndroidBug5497Workaround", ">4:" + frameLayoutParams.height);
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = usableHeightSansKeyboard;
                DBLogUtil.d("AndroidBug5497Workaround", ":" + frameLayoutParams.height);
            }
            mChildOfContent.requestLayout();
            // Saving the height keeps the requestLayout above from causing an endless resize loop.
            usableHeightPrevious = usableHeightNow;

        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

}
