/*
 * Resizes the activity's content view to the window area the soft keyboard leaves visible, and
 * scrolls the given WebView when the keyboard appears. attach creates an instance that is
 * referenced only by the global-layout listener on the first child of android.R.id.content.
 */
package com.galtator.pro.modules.bbs;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.galtator.utillibrary.Logger;

public class WebViewSoftInputFixer {

    public static void attach(Activity activity, WebView target){
        new WebViewSoftInputFixer(activity,target);
    }


    WebView webView;
    /**
     * Starts at 0, so the first layout pass always recomputes the height.
     */
    private int previousVisibleHeight;

    private View contentView;
    private FrameLayout.LayoutParams contentLayoutParams;

    private WebViewSoftInputFixer(Activity activity, WebView target) {
        this.webView = target;
        contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustForKeyboard();
            }
        });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }


    /**
     * The keyboard counts as open above a quarter of the root height. With root 2000 and visible
     * 1200, the keyboard of 800 exceeds 500, so the WebView scrolls to y 10000 and the height
     * becomes 1200, with no navigation-bar term added. Visible 1900 resets the height to 2000.
     */
    private void adjustForKeyboard() {
        int visibleHeight = getVisibleHeight();
        if (visibleHeight != previousVisibleHeight) {
            int screenHeight = contentView.getRootView().getHeight();
            int keyboardHeight = screenHeight - visibleHeight;
            if (keyboardHeight > screenHeight / 4) {
                if(webView!=null){
                    webView.scrollTo(0,10000);
                }
                contentLayoutParams.height = screenHeight - keyboardHeight;
                Logger.debugWithTag("AndroidBug5497Workaround", ">4:" + contentLayoutParams.height);

            } else {
                contentLayoutParams.height = screenHeight ;
                Logger.debugWithTag("AndroidBug5497Workaround", ":" + contentLayoutParams.height);
            }
            contentView.requestLayout();
            previousVisibleHeight = visibleHeight;
        }
    }

    /**
     * Height in pixels of the window area left uncovered by system windows such as the keyboard.
     */
    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }
}
