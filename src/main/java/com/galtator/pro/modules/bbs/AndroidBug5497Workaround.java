/*
 * Shrinks the activity's content view to fit the visible window when a soft keyboard opens, and
 * restores it when the keyboard closes. assistActivity builds an instance that registers a global
 * layout listener on the first child of android.R.id.content; only that listener keeps the
 * instance alive. On every layout pass the visible display frame height is compared with the last
 * one seen, and on a change the child's layout height is rewritten and a new layout is requested.
 * The WebView, if given, is scrolled toward its bottom when the keyboard appears.
 */
package com.galtator.pro.modules.bbs;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.galtator.utillibrary.DBLogUtil;

public class AndroidBug5497Workaround {

    WebView webView;

    public static void assistActivity(Activity activity, WebView webView) {
        new AndroidBug5497Workaround(activity, webView);
    }

    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always counts as a change and sets the height once.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    private AndroidBug5497Workaround(Activity activity, WebView webView) {
        this.webView = webView;
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        possiblyResizeChildOfContent();
                    }
                });
        // The cast requires the content child's params to be FrameLayout params, which holds
        // because its parent is the content FrameLayout.
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent
                .getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Keyboard counts as shown when it hides over a quarter of the root height; e.g. root
            // 2000, visible 1200 gives difference 800 > 500, so height becomes 1200.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                if (webView != null)
                    webView.scrollTo(0, 10000);
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                DBLogUtil.d("AndroidBug5497Workaround", ">4:" + frameLayoutParams.height);
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = usableHeightSansKeyboard;
                DBLogUtil.d("AndroidBug5497Workaround", ":" + frameLayoutParams.height);
            }
            mChildOfContent.requestLayout();
            // Recording the height stops the requestLayout above from retriggering a resize on the
            // next pass when nothing changed.
            usableHeightPrevious = usableHeightNow;

        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Visible frame height, which excludes the area the keyboard covers.
        return (r.bottom - r.top);
    }

}
