/*
 * Base for overlay windows placed through WindowManager. The constructor records the usable and
 * full display sizes, prepares one shared LayoutParams for an overlay that does not take focus,
 * then asks the subclass for its root view through initView. showView, updateView and dismissView
 * add, relayout and remove that root view, and addViewLayout, updateViewLayout and removeView do
 * the same for extra views. Each checks getParent first, so it acts only when the view's attached
 * state fits, and it prints any exception instead of throwing. Orientation and background values
 * are only stored here, for subclasses to use.
 */
package com.galtator.pro.window;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.galtator.utillibrary.Log;

/**
 * des 窗口类父类
 */
public abstract class AbsWindowView {
    private final static String TAG = AbsWindowView.class.getSimpleName();

    protected Context mContext;
    protected View mRootView;
    protected boolean dismissed;
    int mOrientation;
    protected boolean isShowIcon;

    public boolean isShowIcon() {
        return isShowIcon;
    }

    protected WindowManager.LayoutParams mLayoutParams;
    protected WindowManager mWindowManager;
    /**
     * Full display size from getRealMetrics; mScreenWidth and mScreenHeight come from getMetrics
     * and can be smaller when system bars are excluded.
     */
    protected int mScreenRealHeight;
    protected int mScreenRealWidth;
    protected int mScreenWidth;
    protected int mScreenHeight;
    /**
     * Starts equal to mScreenRealHeight; nothing in this class changes either value afterwards.
     */
    protected int mScreenRealHeightTemp;
    protected WindowService mWindowService;

    public AbsWindowView(Context context, WindowManager windowManager, WindowService windowService) {
        this.mWindowService = windowService;
        mContext = context;
        mWindowManager = windowManager;
        DisplayMetrics outMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(outMetrics);
        mScreenWidth = outMetrics.widthPixels;
        mScreenHeight = outMetrics.heightPixels;

        mWindowManager.getDefaultDisplay().getRealMetrics(outMetrics);
        mScreenRealWidth = outMetrics.widthPixels;
        mScreenRealHeightTemp = mScreenRealHeight = outMetrics.heightPixels;
        Log.e(TAG, "mScreenWidth:" + mScreenWidth + "  mScreenHeight:" + mScreenHeight);
        Log.e(TAG, "mScreenRealWidth:" + mScreenRealWidth + "  mScreenRealHeight:" + mScreenRealHeight);

        mLayoutParams = new WindowManager.LayoutParams();
        // Android O and later require TYPE_APPLICATION_OVERLAY for app overlays; older releases
        // use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        mLayoutParams.format = PixelFormat.TRANSLUCENT;
        // Not focusable and not touch modal, so key input stays with other windows and touches
        // outside the view pass through; the layout flags let the window cover the whole screen
        // and extend past its limits.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        mLayoutParams.alpha = 1.0F;
        // Runs last so the layout params and sizes are ready, but it runs inside this constructor,
        // before any subclass field initializers or constructor body.
        mRootView = initView();
    }

    protected abstract View initView();

    /**
     * Package-private, so only window classes in this package can implement it.
     */
    void orientationChange(int orientation) {
    }

    protected WindowManager.LayoutParams getMyRootViewLayoutParams() {
        return mLayoutParams;
    }

    protected boolean mBackground;

    public void setBackground(boolean background) {
        this.mBackground = background;
        Log.e("rendlog", "AbsWindowView mBackground=" + this.mBackground);
    }


    public boolean ismBackground() {
        return mBackground;
    }

    public void showView() {
        try {
            isShowIcon = true;
            // An attached view has a parent, so the check keeps it from being added twice;
            // isShowIcon becomes true even when nothing is added.
            if (null != mRootView && mRootView.getParent() == null) {
                mWindowManager.addView(mRootView, mLayoutParams);
                Log.d("GotKiCry", this.getClass().getSimpleName() + " Show View");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateView() {
        try {
            if (null != mRootView && mRootView.getParent() != null) {
                mWindowManager.updateViewLayout(mRootView, mLayoutParams);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
        Log.d("GotKiCry", "ClassName = " + this.getClass().getSimpleName() + "  ------this.mOrientation = " + mOrientation);
    }

    public void addViewLayout(View view, WindowManager.LayoutParams layoutParams) {
        try {
            if (null != view && view.getParent() == null) {
                mWindowManager.addView(view, layoutParams);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateViewLayout(View view, WindowManager.LayoutParams layoutParams) {
        try {
            if (null != view && view.getParent() != null) {
                mWindowManager.updateViewLayout(view, layoutParams);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeView(View view) {
        try {
            if (null != view && view.getParent() != null) {
                mWindowManager.removeView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissView() {
        try {
            isShowIcon = false;
            // dismissed and isShowIcon change even when the view was never attached.
            dismissed = true;
            if (null != mRootView && mRootView.getParent() != null) {
                mWindowManager.removeView(mRootView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
