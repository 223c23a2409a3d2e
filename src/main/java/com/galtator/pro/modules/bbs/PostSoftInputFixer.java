/*
 * Resizes an activity's content view when the soft keyboard opens or closes, and hides the post
 * screen's emoji panel when the keyboard appears. attach builds an instance that is referenced
 * only by the global-layout listener it registers on the first child of android.R.id.content. On
 * each layout pass, adjustForKeyboard compares the visible window height with the last one seen
 * and, if it changed, sets the content height and requests layout.
 */
package com.galtator.pro.modules.bbs;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.galtator.core.utils.DisplayUtils;
import com.galtator.pro.modules.post.PostSimpleActivity;
import com.galtator.utillibrary.Logger;

public class PostSoftInputFixer {

    public static void attach(PostSimpleActivity activity, View target){
        new PostSoftInputFixer(activity,target);
    }


    View targetView;
    /**
     * Starts at 0, so the first layout pass always recomputes the height.
     */
    private int previousVisibleHeight;
    PostSimpleActivity activity;
    private View contentView;
    private FrameLayout.LayoutParams contentLayoutParams;

    private PostSoftInputFixer(PostSimpleActivity activity, View target) {
        this.targetView = target;
        this.activity = activity;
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
     * The keyboard counts as open when it hides more than a quarter of the root height. For
     * example, root 2000 and visible 1200 give a keyboard of 800, which exceeds 500, so the height
     * becomes 1200 plus the navigation bar height and the emoji panel is hidden. Visible 1900
     * gives 100, so the height resets to 2000.
     */
    private void adjustForKeyboard() {
        int visibleHeight = getVisibleHeight();
        if (visibleHeight != previousVisibleHeight) {
            int screenHeight = contentView.getRootView().getHeight();
            int keyboardHeight = screenHeight - visibleHeight;
            if (keyboardHeight > screenHeight / 4) {
                contentLayoutParams.height = screenHeight - keyboardHeight + DisplayUtils.getNavigationBarHeight(targetView.getContext());
                activity.hideEmojiPanel();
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
