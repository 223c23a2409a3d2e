/*
 * Provides a base for floating overlay windows. The constructor reads the default display's sizes,
 * builds one set of translucent, non-focusable overlay LayoutParams, and then asks the subclass
 * for its root view through createView. attachView, updateView and detachView add, relayout or
 * remove that root view and keep the attached and removed flags. The *Safely helpers do the same
 * for any extra view the subclass passes in with its own params. Each window call checks the
 * view's parent first, and any exception is printed rather than thrown.
 */
package com.galtator.pro.window;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.galtator.utillibrary.LogUtils;

public abstract class AbstractWindowView {

    private static final String LOG_TAG = AbstractWindowView.class.getSimpleName();

    protected Context context;
    protected View view;
    protected WindowManager windowManager;
    protected WindowManager.LayoutParams layoutParams;
    /**
     * The screen size comes from getMetrics, which leaves out system decoration areas, while the
     * real size comes from getRealMetrics and covers the whole panel.
     */
    protected int screenWidth;
    protected int screenHeight;
    protected int realScreenHeight;
    protected int realScreenWidth;
    /**
     * This is package-private and is only stored here through setLayerIndex.
     */
    int layerIndex;
    /**
     * Starts equal to realScreenHeight.
     */
    protected int fullHeight;
    protected WindowService windowService;
    protected boolean attached;
    protected boolean removed;
    protected boolean background;

    public boolean isAttached() {
        return attached;
    }

    public void setBackground(boolean background) {
        this.background = background;
        LogUtils.error("rendlog","AbsWindowView mBackground="+this.background);
    }

    public boolean isBackground() {
        return background;
    }

    /**
     * attached becomes true before the add, so it stays true even if the view already had a parent
     * or addView threw; removed is not cleared here.
     */
    public void attachView() {
        try {
            attached = true;
            // A view already added to a WindowManager has a non-null parent, and adding it a
            // second time would throw, so the parent check makes repeat calls no-ops.
            if (view != null && view.getParent() == null)
                windowManager.addView(view, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateView() {
        try {
            // updateViewLayout throws for a view that is not attached, so changes to layoutParams
            // are only pushed while the view is on screen.
            if (view != null && view.getParent() != null)
                windowManager.updateViewLayout(view, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLayerIndex(int layerIndex) {
        // Skipping equal values gives the same result as a plain assignment.
        if (layerIndex != this.layerIndex) {
            this.layerIndex = layerIndex;
        }
    }

    public void addViewSafely(View view, WindowManager.LayoutParams layoutParams) {
        try {
            if (view != null && view.getParent() == null)
                windowManager.addView(view, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateViewSafely(View view, WindowManager.LayoutParams layoutParams) {
        try {
            if (view != null && view.getParent() != null)
                windowManager.updateViewLayout(view, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeViewSafely(View view) {
        try {
            if (view != null && view.getParent() != null)
                windowManager.removeView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flags are set before removal, so the view counts as detached even if removeView throws.
     */
    public void detachView() {
        try {
            attached = false;
            removed = true;
            if (view != null && view.getParent() != null)
                windowManager.removeView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * createView runs at the end of this constructor, so field initializers and constructor bodies
     * of the subclass have not run yet when it is called.
     */
    public AbstractWindowView(Context context, WindowManager windowManager, WindowService windowService) {
        this.windowService = windowService;
        this.context = context;
        this.windowManager = windowManager;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        realScreenWidth = displayMetrics.widthPixels;
        realScreenHeight = displayMetrics.heightPixels;
        fullHeight = realScreenHeight;

        LogUtils.error(LOG_TAG, "mScreenWidth:" + screenWidth + "  mScreenHeight:" + screenHeight);
        LogUtils.error(LOG_TAG, "mScreenRealWidth:" + realScreenWidth + "  mScreenRealHeight:" + realScreenHeight);

        layoutParams = new WindowManager.LayoutParams();
        // SDK_INT above 25 means Android 8.0 and later, where overlay windows must use
        // TYPE_APPLICATION_OVERLAY; older releases take TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT > 25) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // With these flags the window never takes key focus, lets touches outside its bounds reach
        // windows below, and is laid out against the full screen without the system bar insets.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;

        layoutParams.alpha = 1f;
        view = createView();
    }

    protected abstract View createView();
}
