/*
 * Hosts a running virtual machine's display in a system overlay that is either a draggable,
 * pinch-resizable floating card or a full-screen window slid in from the screen edge. Window
 * geometry lives in two parameter sets. mLayoutParams holds the floating card, sized from the ROM
 * aspect ratio romScale plus a title bar of topSize[1]. mFullWindowParams holds the full-screen
 * overlay, which touchFullScreen creates on first use. Edge swipes call touchFullScreen while the
 * finger moves and touchFullScreenUp on release, which starts the self-reposting showFullScreen or
 * hideFullScreen animation. Whether the VM picture is turned 90 degrees is stored per ROM id in
 * VMWindowManager and drives every width/height swap, while isReset, showFullScreenIng and
 * isShowFullScreen coordinate the animations with dismiss and reset calls.
 */
package com.galtator.pro.window;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galtator.commonuilibrary.CommonToast;
import com.galtator.commonuilibrary.OnItemClickListener;
import com.galtator.pro.MyApp;
import com.galtator.pro.R;
import com.galtator.pro.constant.Constant;
import com.galtator.pro.utils.VmStateUtil;
import com.galtator.utillibrary.Log;
import com.galtator.utillibrary.ScreenUtil;
import com.galtator.utillibrary.base.BaseApplication;

public class WindowSurfaceView extends AbsWindowView implements View.OnClickListener, OnItemClickListener {
    private final String TAG = "DEBUG_DEV_" + WindowSurfaceView.class.getSimpleName();
    private static final String CLASS_TAG = WindowSurfaceView.class.getSimpleName();
    private static final String FULL_WINDOW_TAG = "Fulll";

    /*切换系统声音开关*/
    public static final int ONCLICK_TYPE_SOUCND_VIEW = R.id.iv_sound;

    /*切换系统旋转*/
    public static final int ONCLICK_TYPE_ROTATION_VIEW = R.id.iv_rotation;

    /*手机版点击关闭虚拟机*/
    public static final int ONCLICK_TYPE_CLOSE_VIEW = R.id.ll_close;

    /*点击整个界面的 view ，可以弹出对话框等*/
    public static final int ONCLICK_TYPE_CONTENT_VIEW = -1;

    /**
     * Id of the lock toggle; onClick forwards it like the other button ids, and setOnTouchRevert
     * swaps its image between lock and unlock.
     */
    public static final int ONCLICK_TYPE_FIANL_VIEW = R.id.iv_final;

    /**
     * 标题所在区域，点击之后弹出
     */
    View cl_top;
    /**
     * 整个布局
     */
    private CardView cvRoot;

    /**
     * 虚拟机 View
     */
    VMSurface vmSurface;

    /**
     * Container of the VM surface. In the floating card it is constrained under cl_top with
     * match-constraint size; in full screen it gets explicit pixel sizes and its link below the
     * title bar is unset.
     */
    View cv_vm;

    ImageView iv_final;
    ImageView iv_close;
    ImageView iv_rotation;
    ImageView iv_sound;
    LinearLayout ll_close;

    /**
     * 手机模式下的页面是否处于全屏
     */
    private boolean fullScreenMode;
    ///////////////////////////////////
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;
    /**
     * True between onScaleBegin and onScaleEnd of a pinch.
     */
    boolean scaleTouch;

    /**
     * Last raw touch point. ACTION_MOVE turns it into a per-event delta and then overwrites it, so
     * drags are applied step by step rather than from the gesture start.
     */
    int startTouchX, startTouchY;
    /**
     * 标题栏的宽度和高度
     */
    int[] topSize;
    /**
     * 缩放手势检测
     */
    ScaleGestureDetector scaleGestureDetector;
    /**
     * Receives view ids from onClick and ONCLICK_TYPE_CONTENT_VIEW from a short tap on the card;
     * it may stay null, and every call site checks for that.
     */
    OnClickLinstener onClickLinstener;

    /**
     * 整个屏幕的高度
     */
    int phoneHeight;
    /**
     * 虚拟机的宽高比例 romWidth/romHeight
     */
    float romScale;
    /**
     * 上次缩放的时间，缩放后短时间内不处理拖动
     */
    long timeDetector;

    /**
     * Full screen height minus the height without notch, computed once in initView; e.g. 2400 and
     * 2340 give 60.
     */
    int notybarHeight;

    private float realWidth;
    private float realHeight;
    /**
     * Pixels added to the base step of 25 on each animation frame; touchFullScreenUp sets it, and
     * each unfinished frame multiplies it by 1.2 with integer truncation.
     */
    int iSpeed = 1;
    boolean isVolumesWitch;
    /**
     * 全屏View 的params
     */
    WindowManager.LayoutParams mFullWindowParams;

    /**
     * 滑动式全屏标志位
     */
    private boolean isShowFullScreen;
    /**
     * 滚动过程中的标志位
     */
    boolean showFullScreenIng;

    /**
     * 手机横竖屏切换矫正水平方向位置
     */
    int GapValueY = 0;
    /**
     * Cached horizontal screen offset of the root view for ROTATION_90, filled by
     * notchTopAdapterGapValue the same way as GapValueY.
     */
    int GapValueX = 0;
    /**
     * Set true whenever a show animation reaches its end position.
     */
    boolean firstShow;
    /**
     * When true, the next showFullScreen or hideFullScreen just applies mFullWindowParams and
     * reports the end without animating. dismissView, dismissResetView and resetLocationView set
     * it; touchFullScreenUp clears it.
     */
    boolean isReset;

    /**
     * Told when a slide animation runs and when it ends; onEndScroll carries whether full screen
     * was reached. It may be null.
     */
    FullScrollScreenLinstener mFullScrollScreenLinstener;

    /**
     * 手机方向变化后调整全屏窗口（手机的方向）
     */
    @Override
    void orientationChange(int phoneOrientation) {
        // Reorients the overlay only when it exists, is attached to a window and is fully shown; a
        // floating card or a half-slid overlay is left alone.
        if (mFullWindowParams == null || mRootView == null) {
            return;
        }
        if (mRootView.getParent() == null) {
            return;
        }
        if (!isShowFullScreen) {
            return;
        }
        // Index 0 is used as the surface width and index 1 as its height in portrait; the
        // landscape branch swaps them.
        float[] sizeF = mWindowService.getDisplaySize();
        int screenHeight = ScreenUtil.getHeight(mWindowService);
        if (phoneOrientation == Surface.ROTATION_0) {
            /**
             * 手机横向改为竖向操作
             */
            mFullWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mFullWindowParams.height = screenHeight;
            vmSurface.setzRot(0);

            Log.e("binlog", "windowsurfaceview 868");

            mFullWindowParams.x = 0;
            mFullWindowParams.alpha = 1;
            // Shifts the window up by the root view's measured screen offset, so the content
            // starts at the physical top.
            mFullWindowParams.y = -notchTopAdapterGapValue();

            ConstraintLayout.LayoutParams cvLayoutParams = (ConstraintLayout.LayoutParams) cv_vm.getLayoutParams();
            // The container takes the notch-free height and the screen width, while the surface
            // inside keeps the getSizeP size and is centred, so any difference shows as margins
            // around the picture.
            cvLayoutParams.height = MyApp.getInstance().getScreenHeightWithoutNotch();
            cvLayoutParams.width = ScreenUtil.getWidth(mWindowService);
            // -1 is ConstraintLayout's UNSET value; it drops the link below the title bar that the
            // floating layout sets.
            cvLayoutParams.topToBottom = -1;
            cv_vm.setLayoutParams(cvLayoutParams);

            FrameLayout.LayoutParams surfaceLayoutParams = (FrameLayout.LayoutParams) vmSurface.getLayoutParams();
            surfaceLayoutParams.height = (int) sizeF[1];
            surfaceLayoutParams.width = (int) sizeF[0];
            surfaceLayoutParams.gravity = Gravity.CENTER;
            vmSurface.setLayoutParams(surfaceLayoutParams);

        } else if (phoneOrientation == Surface.ROTATION_90
                || phoneOrientation == Surface.ROTATION_270) {
            /**
             * 手机竖向改为横向(可能需要矫正坐标)
             */
            mFullWindowParams.width = ScreenUtil.getRealWidth(mWindowService);
            mFullWindowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            mFullWindowParams.y = 0;
            mFullWindowParams.alpha = 1;
            // In landscape the notch offset applies horizontally, so x is shifted instead of y.
            mFullWindowParams.x = -notchTopAdapterGapValue();
            vmSurface.setzRot(90);

            Log.e("binlog", "windowsurfaceview 894");
            ConstraintLayout.LayoutParams cvLayoutParams = (ConstraintLayout.LayoutParams) cv_vm.getLayoutParams();
            cvLayoutParams.height = ScreenUtil.getHeight(mWindowService);
            cvLayoutParams.width = MyApp.getInstance().getScreenHeightWithoutNotch();;
            // 0 is PARENT_ID. ROTATION_90 pins the container to the parent's end, and ROTATION_270
            // pins it to the parent's start.
            if (phoneOrientation == Surface.ROTATION_90) {
                cvLayoutParams.startToStart = -1;
                cvLayoutParams.endToEnd = 0;
            } else {
                cvLayoutParams.endToEnd = -1;
                cvLayoutParams.startToStart = 0;
            }
            cv_vm.setLayoutParams(cvLayoutParams);

            FrameLayout.LayoutParams surfaceLayoutParams = (FrameLayout.LayoutParams) vmSurface.getLayoutParams();
            surfaceLayoutParams.height = (int) sizeF[0];
            surfaceLayoutParams.width = (int) sizeF[1];
            surfaceLayoutParams.gravity = Gravity.CENTER;
            vmSurface.setLayoutParams(surfaceLayoutParams);
        }
        // Applies every change above in one window update; editing the window parameters alone
        // does not move the overlay.
        updateViewLayout(mRootView, mFullWindowParams);
    }

    /**
     * 处理手机刘海屏造成的位置偏移
     */
    public int notchTopAdapterGapValue() {
        // Caches the first positive y of the root view on screen and keeps returning it, so calls
        // made after the window has moved do not change the offset. Example: a root at y=80 on the
        // first call gives 80 on every later call, unless a negative position is seen.
        if (mOrientation == Surface.ROTATION_0) {
            int[] location = new int[2];
            mRootView.getLocationOnScreen(location);
            if (GapValueY <= 0) {
                GapValueY = location[1];
            }
            // A negative on-screen position sets the offset to 1 and makes mScreenRealHeight one
            // pixel taller than the reported screen height.
            if (location[1] < 0) {
                /**
                 * 手机端的刘海屏矫正
                 */
                GapValueY = 1;
                mScreenRealHeight = ScreenUtil.getHeight(mWindowService) + 1;
            }
            return GapValueY;
        } else if (mOrientation == Surface.ROTATION_90) {
            int[] location = new int[2];
            mRootView.getLocationOnScreen(location);
            if (GapValueX <= 0) {
                GapValueX = location[0];
            }
            if (location[0] < 0) {
                /**
                 * 手机端的刘海屏矫正
                 */
                GapValueX = 1;
                mScreenRealHeight = ScreenUtil.getHeight(mWindowService) + 1;
            }
            return GapValueX;
        }
        // ROTATION_180 and ROTATION_270 get no offset.
        return 0;
    }

    /**
     * 全屏监听
     */
    interface FullScrollScreenLinstener {
        /**
         * showFullScreen and hideFullScreen call this on every animation frame, not once, so
         * implementations receive it repeatedly.
         */
        void onStartScroll();

        /**
         * Called once the slide ends, or at once when isReset skips the animation; true means full
         * screen was reached.
         */
        void onEndScroll(boolean isFullScreen);
    }

    public void setmFullScrollScreenLinstener(FullScrollScreenLinstener mFullScrollScreenLinstener) {
        this.mFullScrollScreenLinstener = mFullScrollScreenLinstener;
    }

    /**
     * Receives the clicked view id or ONCLICK_TYPE_CONTENT_VIEW.
     */
    interface OnClickLinstener {
        void onClick(int viewId);
    }

    public WindowSurfaceView(Context context, WindowManager mWindowManager, WindowService mWindowService) {
        super(context, mWindowManager, mWindowService);
    }

    public void setOnClickLinstener(OnClickLinstener onClickLinstener) {
        this.onClickLinstener = onClickLinstener;
    }

    @Override
    public void dismissView() {
        setIconWidth(24, 32);
        dismissRunningVmMenuView();
        // Clears the full-screen flag both locally and in VmStateUtil for this ROM before the base
        // class dismisses. It also zeroes the overlay offsets; with isReset set, the next show or
        // hide applies these params directly.
        isShowFullScreen = false;
        VmStateUtil.setVmWindowFull(mWindowService.getCurrentVm().getLocalId(), false);
        // The overlay params exist only after the first touchFullScreen, hence the null check.
        if (mFullWindowParams != null) {
            mFullWindowParams.y = 0;
            mFullWindowParams.x = 0;
        }
        isReset = true;
        showFullScreenIng = false;
        super.dismissView();
    }

    @Override
    public void setBackground(boolean background) {
        super.setBackground(background);
        Log.e("rendlog", "WindowSurfaceView actionIcon background=" + background);
        // Any call with false dismisses the view after the base class has handled the flag.
        if (!background) {
            dismissView();
        }
    }

    @Override
    protected View initView() {
        // Measured before anything else, since it needs only the context.
        notybarHeight = ScreenUtil.getHeight(mContext) - MyApp.getInstance().getScreenHeightWithoutNotch();


        phoneHeight = MyApp.getInstance().getScreenHeightWithoutNotch();
        isVolumesWitch = true;
        // The card starts centred: initSize sets gravity CENTER, and x/y are offsets from that
        // centre.
        mLayoutParams.x = 0;
        mLayoutParams.y = 0;

        cvRoot = (CardView) View.inflate(mWindowService, R.layout.windowlayout, null);
        cl_top = cvRoot.findViewById(R.id.cl_top);
        // Must run before initSize, which adds topSize[1] to every card height.
        topSize = unDisplayViewSize(cl_top);

        cv_vm = cvRoot.findViewById(R.id.cv_vm);
        vmSurface = (VMSurface) cvRoot.findViewById(R.id.vm_surface);
        iv_final = (ImageView) cvRoot.findViewById(R.id.iv_final);
        iv_close = (ImageView) cvRoot.findViewById(R.id.iv_close);
        iv_rotation = (ImageView) cvRoot.findViewById(R.id.iv_rotation);
        iv_sound = (ImageView) cvRoot.findViewById(R.id.iv_sound);
        ll_close = (LinearLayout) cvRoot.findViewById(R.id.ll_close);

        iv_final.setOnClickListener(this);

        ll_close.setOnClickListener(this);
        iv_rotation.setOnClickListener(this);
        iv_sound.setOnClickListener(this);
        // System UI visibility changes on the root are handled by FloatWindowUtil.
        cvRoot.setOnSystemUiVisibilityChangeListener(FloatWindowUtil.getInstance()
                .getOnSystemUiVisibilityChangeListener(cvRoot));
        // Pinch gestures resize the card through MyScaleGestureDetector.onScale.
        scaleGestureDetector = new ScaleGestureDetector(mContext, new MyScaleGestureDetector());


        /**
         * 初始化虚拟机布局
         */
        initSize();

        setMyTouch();
        return cvRoot;
    }

    /**
     * Rotation here is the VM picture's 90-degree turn stored per ROM id, not the phone
     * orientation held in mOrientation.
     */
    private boolean isCurWindowRotate() {
        return VMWindowManager.Companion.instance().isWindowRotate(mWindowService.getCurrentVm().getLocalId());
    }

    private void setMyTouch() {
        cvRoot.setOnTouchListener((v, event) -> {
            // Drag and pinch apply only to the floating card, and only while no overlay is partway
            // across the screen; otherwise the event is consumed with no effect.
            if (!isShowFullScreen && isCanTouch()) {
                // Two or more pointers go entirely to the scale detector.
                if (event.getPointerCount() >= 2) {
                    return scaleGestureDetector.onTouchEvent(event);
                }
                // Single-finger events within 500 ms of the last scale step are swallowed, so the
                // finger still down after a pinch does not drag the card.
                if (System.currentTimeMillis() - timeDetector <= 500L) {
                    return true;
                }

                int screenHeight = ScreenUtil.getHeight(mWindowService);
                int screenRealWidth = ScreenUtil.getRealWidth(mWindowService);

                Log.e(CLASS_TAG, "floatView onTouch "
                        + "getAction  " + event.getActionMasked()
                        + "onTouch: x" + event.getRawX()
                        + "     onTouch: y" + event.getRawY());

                switch (event.getAction()) {
                    // Down records the start time for tap detection and the first anchor point.
                    case MotionEvent.ACTION_DOWN:
                        time = System.currentTimeMillis();
                        startTouchX = (int) event.getRawX();
                        startTouchY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int curEventX = (int) event.getRawX();
                        int curEventY = (int) event.getRawY();
                        int moveX = curEventX - startTouchX;
                        int moveY = curEventY - startTouchY;
                        startTouchX = curEventX;
                        startTouchY = curEventY;
                        // Offsets are relative to the centred position, so limits are measured
                        // from the screen centre and depend on the sign of the current offset.
                        // Example: an upright VM in portrait with screenHeight 2000 and y=100
                        // gives limitHeight 1450, so y may range over [-1360, 1450]. With y=-50
                        // and a card height of 800 the limit is 600, so y may range over [-510,
                        // 600].
                        int limitHeight = 0;
                        int limitScreenWidth = 0;
                        if (mOrientation == Surface.ROTATION_0) {
                            if (!isCurWindowRotate()) {
                                if (mLayoutParams.y > 0) {
                                    limitHeight = screenHeight / 2 + 450;
                                } else {
                                    limitHeight = screenHeight / 2 - mLayoutParams.height / 2;
                                }
                                limitScreenWidth = screenRealWidth / 2 + 100;
                            } else {
                                if (mLayoutParams.y > 0) {
                                    limitHeight = screenHeight / 2 + 100;
                                } else {
                                    limitHeight = screenHeight / 2 - mLayoutParams.height / 2;
                                }
                                limitScreenWidth = screenRealWidth / 2 + 450;

                            }
                            // A step that would leave the range snaps y to the bound on the side
                            // of the current sign, instead of applying part of the move.
                            if (!(limitHeight >= mLayoutParams.y + moveY && -limitHeight + 90 <= mLayoutParams.y + moveY)) {
                                if (mLayoutParams.y > 0) {
                                    mLayoutParams.y = limitHeight;
                                } else {
                                    mLayoutParams.y = -limitHeight + 90;
                                }
                            } else {
                                mLayoutParams.y = mLayoutParams.y + moveY;
                            }
                        } else {
                            // In landscape the y bound is symmetric and checked with abs; only the
                            // x bound depends on the sign of x.
                            if (!isCurWindowRotate()) {
                                if (mLayoutParams.x > 0) {
                                    limitScreenWidth = screenRealWidth / 2 + 100;
                                } else {
                                    limitScreenWidth = screenRealWidth / 2 - mLayoutParams.width / 2;
                                }
                                limitHeight = screenHeight / 2 + 200;
                            } else {
                                if (mLayoutParams.x > 0) {
                                    limitScreenWidth = screenRealWidth / 2 + 200;
                                } else {
                                    limitScreenWidth = screenRealWidth / 2 - mLayoutParams.width / 2;
                                }
                                limitHeight = screenHeight / 2 + 100;
                            }
                            if (limitHeight < Math.abs(mLayoutParams.y + moveY)) {
                                if (mLayoutParams.y > 0) {
                                    mLayoutParams.y = limitHeight;
                                } else {
                                    mLayoutParams.y = -limitHeight;
                                }
                            } else {
                                mLayoutParams.y = mLayoutParams.y + moveY;
                            }
                        }

                        // The x bound is symmetric: when |x + moveX| exceeds limitScreenWidth, x
                        // snaps to plus or minus the limit, following its current sign. Example:
                        // screenRealWidth 1080 with an upright VM in portrait gives a limit of
                        // 640, so x=600 with moveX=60 becomes 640.
                        if (limitScreenWidth < Math.abs(mLayoutParams.x + moveX)) {
                            if (mLayoutParams.x > 0) {
                                mLayoutParams.x = limitScreenWidth;
                            } else {
                                mLayoutParams.x = -limitScreenWidth;
                            }
                        } else {
                            mLayoutParams.x = mLayoutParams.x + moveX;
                        }
                        // Applies the params and, through the override below, records the position
                        // for the current orientation.
                        updateView();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Reuses time to hold the press duration; anything under 150 ms counts as
                        // a tap on the card.
                        time = System.currentTimeMillis() - time;
                        Log.e(CLASS_TAG, "ACTION_UP " + time);
                        /**
                         * 点击事件
                         */
                        if (time < 150) {
                            if (onClickLinstener != null) {
                                this.onClickLinstener.onClick(ONCLICK_TYPE_CONTENT_VIEW);
                            }
                        }
                        // Up and secondary-pointer-down are reported unconsumed; every other event
                        // reaching this listener returns true.
                        return false;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        return false;
                }
            }
            return true;
        });
    }

    /**
     * 整体拖动时间点击事件
     */

    long time;


    /**
     * Sizes the card to half the shorter screen side along the VM width and derives the other side
     * from romScale, swapping the two when the picture is rotated. Example: a 1080x1920 ROM
     * (romScale 0.5625) on a 1080x2340 screen gives 540x960. Upright, the card is 540 wide and
     * 960+topSize[1] tall; rotated, it is 960 wide and 540+topSize[1] tall.
     */
    public void initSize() {
        mLayoutParams.gravity = Gravity.CENTER;
        boolean isRotation = false;
        int romWidth = mWindowService.getCurrentVm().getAdjustedScreenSize()[0];
        int romHeight = mWindowService.getCurrentVm().getAdjustedScreenSize()[1];
        int screenWidth = ScreenUtil.getRealWidth(mWindowService);
        int screenHeight = ScreenUtil.getHeight(mWindowService);
        int minSize = Math.min(screenWidth, screenHeight);
        // Every later resize reuses romScale. Because this is float division, a ROM height of 0
        // makes it Infinity, or NaN when the width is 0 too.
        romScale = (float) romWidth / (float) romHeight;

        int vmWidth = (int) (minSize * 0.5F);
        int VmHeight = (int) (vmWidth / romScale);
        log("before");
        isRotation = VMWindowManager.Companion.instance().isWindowRotate(mWindowService.getCurrentVm().getLocalId());
        Log.e("1" + CLASS_TAG, "romWidth:" + romWidth
                + "   romHeiht:" + romHeight
                + "---->"
                + minSize
                + ","
                + screenHeight+ "--->"+ isRotation +"-->"+  mWindowService.getCurrentVm().getLocalId());
        mLayoutParams.width = isRotation ? VmHeight : vmWidth;
        mLayoutParams.height = isRotation ? vmWidth + topSize[1] : VmHeight + topSize[1];
        log("after");
    }

    /**
     * Sizes the card so the VM area is icon pixels tall, ignoring the rotation state; e.g. icon
     * 400 with romScale 0.5625 gives width 225 and height 400+topSize[1].
     */
    public void initSize(int icon) {
        mLayoutParams.gravity = Gravity.CENTER;
        int romWidth = mWindowService.getCurrentVm().getAdjustedScreenSize()[0];
        int romHeight = mWindowService.getCurrentVm().getAdjustedScreenSize()[1];
        Log.e(CLASS_TAG, "romWidth:" + romWidth + "   romHeiht:" + romHeight);
        romScale = (float) romWidth / (float) romHeight;
        log("before");
        mLayoutParams.width = (int) (icon * romScale);
        mLayoutParams.height = icon + topSize[1];
        log("after");
    }

    /**
     * Re-fits the window after the running VM changes: the floating card when isShowIcon is set,
     * otherwise the full-screen overlay. It records the matching full-screen flag under the new
     * ROM id.
     */
    public void onChangeVm() {
        if (isShowIcon) {
            VmStateUtil.setVmWindowFull(mWindowService.getCurrentVm().getLocalId(), false);
            reInitSizeAfterSwitchRunningVm();
            updateView();
            vmSurface.setVisibility(View.INVISIBLE);
            vmSurface.setVisibility(View.VISIBLE);
        } else {
            VmStateUtil.setVmWindowFull(mWindowService.getCurrentVm().getLocalId(), true);
            reInitSizeAfterSwitchRunningVm();
            // Position 0 sizes the overlay for the current orientation; setFullWindowParam leaves
            // x and y alone, so the overlay keeps its offsets.
            setFullWindowParam(0);
            updateViewLayout(mRootView, mFullWindowParams);
            vmSurface.setVisibility(View.INVISIBLE);
            vmSurface.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 切换运行中的虚拟机后重新计算窗口大小
     */
    private void reInitSizeAfterSwitchRunningVm() {
        mWindowService.getCurrentVm().getLocalId();
        // Recomputes the base size from the new ROM's resolution, then caps it so the card fits
        // the screen along its limiting side.
        initSize();
        vmSurface.setzRot(isCurWindowRotate() ? 90f : 0f);
        int screenWidth = ScreenUtil.getRealWidth(mWindowService);
        int screenHeight = ScreenUtil.getHeight(mWindowService);
        if (mOrientation == Surface.ROTATION_0) {
            // In portrait, a width at or past the screen width is cut to the screen width. The VM
            // height is then re-derived from romScale (divided when upright, multiplied when
            // rotated) and the title bar added back.
            if (mLayoutParams.width >= screenWidth) {
                log("before");
                mLayoutParams.width = screenWidth;
                if (!isCurWindowRotate()) {
                    mLayoutParams.height = (int) (mLayoutParams.width / romScale);
                } else {
                    mLayoutParams.height = (int) (mLayoutParams.width * romScale);
                }
                mLayoutParams.height = mLayoutParams.height + topSize[1];
                log("after");
            }
        } else if (mLayoutParams.height >= screenHeight - topSize[1]) {
            log("before");
            mLayoutParams.height = screenHeight - topSize[1];
            if (!isCurWindowRotate()) {
                mLayoutParams.width = (int) (mLayoutParams.height * romScale);
            } else {
                mLayoutParams.width = (int) (mLayoutParams.height / romScale);
            }
            mLayoutParams.height = mLayoutParams.height + topSize[1];
            log("after");
        }
    }

    /**
     * Returns a 24 dp square in pixels, e.g. 72x72 at density 3; index 1 is the title bar height
     * added to card heights.
     */
    public int[] unDisplayViewSize(View rootView) {
        int width = ScreenUtil.dip2px(mContext, 24);
        int height = ScreenUtil.dip2px(mContext, 24);
        return new int[]{
                width,
                height
        };
    }


    public void onClickVolume() {
    }

    public void setMianscreen() {
        vmSurface.setMianscreen();
    }

    /**
     * The icon only reflects the mute state the caller passes in.
     */
    public void onUpdateVolume(boolean isCurrentWindowMute) {
        if (isCurrentWindowMute) {
            iv_sound.setImageResource(R.mipmap.ic_window_volume_off);
        } else {
            iv_sound.setImageResource(R.mipmap.ic_window_volume_on);
        }
    }

    /**
     * 内部使用的点击事件
     */
    @Override
    public void onClick(View v) {
        // Forwards the raw view id, which matches the ONCLICK_TYPE_* constants for the sound,
        // rotation, close and lock controls.
        if (onClickLinstener != null) {
            onClickLinstener.onClick(v.getId());
        }
    }

    /**
     * 切换屏幕的旋转状态
     */
    public void onClickRotation() {
        // Flips the stored rotation for this ROM, turns the surface to match, then swaps the
        // card's sides in reverseSize before applying them.
        boolean rotateWindow = !isCurWindowRotate();
        VMWindowManager.Companion.instance().rotateWindow(mWindowService.getCurrentVm().getLocalId(), rotateWindow);
        if (rotateWindow) {
            vmSurface.setzRot(90);
        } else {
            vmSurface.setzRot(0);
        }
        reverseSize();
        updateView();


    }

    /**
     * 旋转之后的视图大小可能发生变化
     */
    private void reverseSize() {
        // Swaps the VM area's sides: the old height minus the title bar becomes the width, the old
        // width becomes the height, and the title bar is added back at the end. Example: 540x1032
        // with a 72 px title becomes 960 wide; rotated in portrait, the height is 960*0.5625=540,
        // giving 960x612.
        log("before");
        int mWidth = mLayoutParams.width;
        mLayoutParams.width = mLayoutParams.height - topSize[1];
        mLayoutParams.height = mWidth;
        log("after");

        int screenWidth = ScreenUtil.getRealWidth(mWindowService);
        int screenHeight = ScreenUtil.getHeight(mWindowService);
        boolean isRotation = isCurWindowRotate();
        if (mOrientation == Surface.ROTATION_0) {
            log("before");
            // In portrait, a width that no longer fits is cut to the screen width and the card is
            // recentred.
            if (mLayoutParams.width >= screenWidth) {
                mLayoutParams.width = screenWidth;
                mLayoutParams.x = 0;
                mLayoutParams.y = 0;
                mLayoutParams.gravity = Gravity.CENTER;
                if (!isRotation) {
                    mLayoutParams.height = (int) (mLayoutParams.width / romScale);
                } else {
                    mLayoutParams.height = (int) (mLayoutParams.width * romScale);
                }
            } else if (mLayoutParams.height >= screenHeight) {
                mLayoutParams.height = screenHeight;
                mLayoutParams.width = (int) (mLayoutParams.height * romScale);
            } else {
                if (!isRotation) {
                    // An upright card narrower than the Constant minimum is widened to that
                    // minimum before its height is derived.
                    int phone_vertical_floatview_vertical_min = ScreenUtil.dip2px(mContext, Constant.phone_vertical_floatview_vertical_min);
                    if (mLayoutParams.width < phone_vertical_floatview_vertical_min) {
                        mLayoutParams.width = phone_vertical_floatview_vertical_min;
                    }
                    mLayoutParams.height = (int) (mLayoutParams.width / romScale);
                    if (mLayoutParams.width < screenWidth / 2) {
                        /*小面板更新*/
                        refreshIconWidth(1, 0);
                    }
                } else {
                    mLayoutParams.height = (int) (mLayoutParams.width * romScale);
                }
            }
            log("after");
        } else {
            log("before");
            // In landscape, the height is capped to fit with the title bar below the screen
            // height; otherwise it is recomputed from the width.
            if (mLayoutParams.height >= screenHeight - topSize[1]) {
                mLayoutParams.height = screenHeight - topSize[1];
                mLayoutParams.x = 0;
                mLayoutParams.y = 0;
                mLayoutParams.gravity = Gravity.CENTER;
                if (!isRotation) {
                    mLayoutParams.width = (int) (mLayoutParams.height * romScale);
                } else {
                    mLayoutParams.width = (int) (mLayoutParams.height / romScale);
                }
            } else {
                if (!isRotation) {
                    mLayoutParams.height = (int) (mLayoutParams.width / romScale);
                } else {
                    mLayoutParams.height = (int) (mLayoutParams.width * romScale);
                }
            }
            log("after");
        }
        log("before");
        // Rotation always recentres the card, even when no cap applied.
        mLayoutParams.x = 0;
        mLayoutParams.y = 0;
        mLayoutParams.gravity = Gravity.CENTER;
        mLayoutParams.height = mLayoutParams.height + topSize[1];
        log("after");
    }

    private void refreshIconWidth(int type, float width) {
        if (type == 1) {
            setIconWidth(24, 24 + 8);
        } else if (type == 2) {
            setIconWidth(44, 44 + 8);
        } else if (type == 3) {
            if (!isCurWindowRotate()) {
                float maxWindowWidth = ScreenUtil.getRealWidth(mWindowService) / 2;
                if (width > maxWindowWidth) {
                    setIconWidth(44, 44 + 8);
                } else {
                    int iconSize = (int) (maxWindowWidth / width * 24);
                    iconSize = iconSize > 44 ? 44 : iconSize;
                    setIconWidth(iconSize, iconSize + 8);
                }
            } else {
                setIconWidth(44, 44 + 8);
            }
        } else {
            if (!isCurWindowRotate()) {
                setIconWidth(44, 44 + 8);
            } else {
                setIconWidth(44, 44 + 8);
            }
        }
    }

    private boolean isScreenPortrait() {
        return BaseApplication.getRes().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }


    /**
     * 放大
     */
    private class MyScaleGestureDetector extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        /**
         * Pinch listener; the float overload converts the detector's factor for each event into a
         * new card size.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            return onScale(detector.getScaleFactor());
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            scaleTouch = true;
            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            scaleTouch = false;
        }

        /**
         * Applies one pinch step. Returning true tells the detector the event was handled, so the
         * next factor is relative to this step.
         */
        public boolean onScale(float scale) {
            int screenHeight = ScreenUtil.getHeight(mWindowService);
            int screenWidth = ScreenUtil.getRealWidth(mWindowService);
            // A NaN factor is treated as no change.
            scale = Float.isNaN(scale) ? 1 : scale;
            // Growth that would push the card past the screen height minus the status bar is
            // cancelled by forcing the factor to 1; shrinking is still allowed.
            if (mLayoutParams.height * scale > screenHeight - ScreenUtil.getStatusBarHeight(mContext) && scale > 1) {
                scale = 1;
            }
            Log.e("scaleLog", "curScale=" + scale);
            Log.e("scaleLog", "mOrientation=" + mOrientation);
            Log.e("scaleLog", "Surface.ROTATION_0=" + Surface.ROTATION_0);
            int phone_vertical_floatview_hor_min = ScreenUtil.dip2px(mContext, Constant.phone_vertical_floatview_hor_min);
            int phone_vertical_floatview_vertical_min = ScreenUtil.dip2px(mContext, Constant.phone_vertical_floatview_vertical_min);
            Log.e("romlog", "phone_vertical_floatview_hor_min=" + phone_vertical_floatview_hor_min);
            // In portrait the candidate size scales the whole card, title bar included. It is
            // clamped in this order: full width, full height, the upright or rotated minimum
            // width, and otherwise taken as is. Example: a 540x1032 upright card with factor 1.5
            // gives width 810, so the VM height is 1440 and the card 1512.
            if (mOrientation == Surface.ROTATION_0) {
                int height_1 = (int) (mLayoutParams.height * scale);
                int width_1 = (int) (mLayoutParams.width * scale);
                if (width_1 >= screenWidth) {
                    log("before");
                    mLayoutParams.width = screenWidth;
                    if (!isCurWindowRotate()) {
                        mLayoutParams.height = (int) (mLayoutParams.width / romScale);
                    } else {
                        mLayoutParams.height = (int) (mLayoutParams.width * romScale);
                    }
                    refreshIconWidth(2, 0);
                    log("after");
                } else if (height_1 >= screenHeight) {
                    log("before");
                    mLayoutParams.height = screenHeight;
                    mLayoutParams.width = (int) (mLayoutParams.height * romScale);
                    refreshIconWidth(2, 0);
                    log("after");
                } else if (width_1 <= phone_vertical_floatview_vertical_min && !isCurWindowRotate()) {
                    log("before");
                    mLayoutParams.width = phone_vertical_floatview_vertical_min;
                    mLayoutParams.height = (int) (mLayoutParams.width / romScale);
                    refreshIconWidth(1, 0);
                    log("after");
                } else if (width_1 <= phone_vertical_floatview_hor_min && isCurWindowRotate()) {
                    log("before");
                    mLayoutParams.width = phone_vertical_floatview_hor_min;
                    mLayoutParams.height = (int) (mLayoutParams.width * romScale);
                    refreshIconWidth(1, 0);
                    log("after");
                } else {
                    log("before");
                    mLayoutParams.width = width_1;
                    if (!isCurWindowRotate()) {
                        mLayoutParams.height = (int) (mLayoutParams.width / romScale);
                    } else {
                        mLayoutParams.height = (int) (mLayoutParams.width * romScale);
                    }
                    refreshIconWidth(3, mLayoutParams.width);
                    log("after");
                }
                log("before");
                // Every branch above produces only the VM height, so the title bar is added back
                // once here.
                mLayoutParams.height = mLayoutParams.height + topSize[1];
                log("after");
            } else {
                // Landscape scales the VM height without the title bar, and checks the screen
                // height before the minimum widths.
                int height_1 = (int) ((mLayoutParams.height - topSize[1]) * scale);
                int width_1 = (int) (mLayoutParams.width * scale);
                if (height_1 >= screenHeight) {
                    log("before");
                    mLayoutParams.height = screenHeight;
                    if (!isCurWindowRotate()) {
                        mLayoutParams.width = (int) (mLayoutParams.height * romScale);
                    } else {
                        mLayoutParams.width = (int) (mLayoutParams.height / romScale);
                    }
                    refreshIconWidth(2, 0);
                    log("after");
                } else if (scale > 1 && height_1 >= screenHeight - topSize[1]) {
                    log("before");
                    mLayoutParams.height = screenHeight - topSize[1];
                    if (!isCurWindowRotate()) {
                        mLayoutParams.width = (int) (mLayoutParams.height * romScale);
                    } else {
                        mLayoutParams.width = (int) (mLayoutParams.height / romScale);
                    }
                    refreshIconWidth(2, 0);
                    log("after");
                } else if (width_1 <= phone_vertical_floatview_vertical_min && !isCurWindowRotate()) {
                    log("before");
                    mLayoutParams.width = phone_vertical_floatview_vertical_min;
                    mLayoutParams.height = (int) (mLayoutParams.width / romScale);
                    refreshIconWidth(1, 0);
                    log("after");
                } else if (width_1 <= phone_vertical_floatview_hor_min && isCurWindowRotate()) {
                    log("before");
                    mLayoutParams.width = phone_vertical_floatview_hor_min;
                    mLayoutParams.height = (int) (mLayoutParams.width * romScale);
                    refreshIconWidth(1, 0);
                    log("after");
                } else {
                    log("before");
                    mLayoutParams.width = width_1;
                    if (!isCurWindowRotate()) {
                        mLayoutParams.height = (int) (mLayoutParams.width / romScale);
                    } else {
                        mLayoutParams.height = (int) (mLayoutParams.width * romScale);
                    }
                    refreshIconWidth(4, mLayoutParams.width);
                    log("after");
                }
                log("before");
                mLayoutParams.height = mLayoutParams.height + topSize[1];
                log("after");
            }
            // Stamps timeDetector so the touch listener ignores single-finger events for the next
            // 500 ms.
            updateView();
            timeDetector = System.currentTimeMillis();
            return true;
        }
    }

    /**
     * Toggles the surface's touch lock; true means locked. Locked shows the lock image and hides
     * rotation and sound as INVISIBLE, which keeps their space in the title bar.
     */
    public boolean setOnTouchRevert() {
        boolean setOnTouRevert = vmSurface.toggleTouchEnabled();
        if (!setOnTouRevert) {
            // 解锁
            iv_final.setImageResource(R.mipmap.ic_window_unlock);
            iv_rotation.setVisibility(View.VISIBLE);
            iv_sound.setVisibility(View.VISIBLE);
        } else {
            // 加锁
            iv_final.setImageResource(R.mipmap.ic_window_lock);
            iv_rotation.setVisibility(View.INVISIBLE);
            iv_sound.setVisibility(View.INVISIBLE);
        }
        return setOnTouRevert;
    }

    /**
     * Moves the full-screen overlay with the finger during an edge swipe. The first call, or any
     * call while the root is detached, hides the title bar controls, builds mFullWindowParams and
     * adds the root to the window manager. Every call then sets alpha and position from xPosition
     * and applies them.
     */
    public void touchFullScreen(int xPosition) {
        Log.d("DemoDev", "touchFullScreen start mOrientation = " + mOrientation);
        // The floating card is dismissed first; the overlay is added below only when mRootView has
        // no parent.
        if (isShowIcon()) {
            dismissView();
        }
        fullScreenMode = true;
        Log.e(CLASS_TAG, "touchFullScreen position:" + xPosition);
        float moveScale = getMoveScale(xPosition);
        if (mRootView.getParent() == null || mFullWindowParams == null) {
            iv_final.setVisibility(View.GONE);
            ll_close.setVisibility(View.GONE);
            iv_rotation.setVisibility(View.GONE);
            iv_sound.setVisibility(View.GONE);
            cl_top.setVisibility(View.GONE);
            mFullWindowParams = new WindowManager.LayoutParams();
            // API 26 and later require TYPE_APPLICATION_OVERLAY for app overlays; older releases
            // use TYPE_SYSTEM_ALERT.
            if (Build.VERSION.SDK_INT > 25) {
                mFullWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                mFullWindowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            mFullWindowParams.format = PixelFormat.TRANSLUCENT;
            // These flags let the window extend past the system bars and screen limits.
            // FLAG_NOT_TOUCH_MODAL passes touches outside the window to the windows behind it.
            mFullWindowParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            // getMoveScale returns 1, so alpha works out to 0.3 + 0.7 = 1.
            mFullWindowParams.alpha = 0.3f + moveScale * 0.7f;
            // LEFT|TOP gravity makes x and y absolute from the top-left corner, which the slide
            // arithmetic relies on.
            mFullWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
            setFullWindowParam(xPosition);
            addViewLayout(mRootView, mFullWindowParams);
            Log.e(FULL_WINDOW_TAG, "addd:mFullWindowParams.x" + mFullWindowParams.x + "  -mFullWindowParams.y:" + mFullWindowParams.y);
            Log.e(FULL_WINDOW_TAG, "addd:mFullWindowParams.height" + mFullWindowParams.height);
        }
        mFullWindowParams.alpha = 0.3f + moveScale * 0.7f;
        setFullWindowParamXY(xPosition);
        Log.e(FULL_WINDOW_TAG, "updata:mFullWindowParams.x" + mFullWindowParams.x + "  -mFullWindowParams.y:" + mFullWindowParams.y);
        Log.e(FULL_WINDOW_TAG, "updata:mFullWindowParams.height" + mFullWindowParams.height);
        Log.e(FULL_WINDOW_TAG, "updata:mFullWindowParams.width" + mFullWindowParams.width);
        updateViewLayout(mRootView, mFullWindowParams);
        Log.d("DemoDev", "touchFullScreen end mOrientation = " + mOrientation);
    }


    /**
     * In portrait, x follows the finger, so xPosition 1080 places the overlay just off the right
     * edge and 0 fills the screen. In landscape, y = xPosition - screenHeight; e.g. 300 on a
     * height of 1080 gives y=-780, and the overlay slides vertically.
     */
    private void setFullWindowParamXY(int xPosition) {
        int screenRealWidth = ScreenUtil.getRealWidth(mWindowService);
        int screenHeight = ScreenUtil.getHeight(mWindowService);
        if (mOrientation == Surface.ROTATION_0) {
            mFullWindowParams.x = xPosition;
            mFullWindowParams.y = -notchTopAdapterGapValue();
            mFullWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mFullWindowParams.height = screenHeight;
        } else {
            if (mOrientation == Surface.ROTATION_90 || mOrientation == Surface.ROTATION_270) {
                mFullWindowParams.x = -notchTopAdapterGapValue();
                mFullWindowParams.y = -screenHeight + xPosition;
                mFullWindowParams.width = ScreenUtil.getRealWidth(mWindowService);
                mFullWindowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            }
        }
    }

    /**
     * Sizes the overlay, its inner container and the surface for the current orientation, leaving
     * x, y and alpha to the callers. The surface gets the pixel size from getSizeP and is centred,
     * turned 90 degrees in landscape. Each call reattaches the back-key listener to ibl_root.
     */
    private void setFullWindowParam(int xPosition) {
        Log.d(TAG, "setFullWindowParam() called with: position = [" + xPosition + "]");
        float[] sizeP = mWindowService.getDisplaySize();
        int screenHeight = ScreenUtil.getHeight(mWindowService);
        int screenRealWidth;
        // On one device brand at API 27, system UI is hidden before sizing.
        if (TextUtils.equals("Meizu", Build.BRAND) && Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            FloatWindowUtil.getInstance().hideSystemUI(mRootView);
        }
        android.util.Log.i(TAG, "setFullWindowParam: " + mOrientation);
        if (mOrientation == Surface.ROTATION_0) {
            mFullWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mFullWindowParams.height = screenHeight;
            Log.e(FULL_WINDOW_TAG, "addd:setFullWindowParam mScreenRealHeight:" + screenHeight);
            Log.e(FULL_WINDOW_TAG, "addd:setFullWindowParam notchTopAdapterGapValue():" + notchTopAdapterGapValue());
            vmSurface.setzRot(0);
            Log.e("binlog", "windowsurfaceview 538");
            ConstraintLayout.LayoutParams cvLayoutParams = (ConstraintLayout.LayoutParams) cv_vm.getLayoutParams();
            cvLayoutParams.height = ScreenUtil.getHeight(mWindowService);
            cvLayoutParams.width = ScreenUtil.getWidth(mWindowService);
            android.util.Log.i(TAG, "setFullWindowParam: " + cvLayoutParams.topToTop);
            // UNSET drops the link below the title bar, so the container is sized only by the
            // explicit values above.
            cvLayoutParams.topToBottom = -1;
            cv_vm.setLayoutParams(cvLayoutParams);

            FrameLayout.LayoutParams surfaceLayoutParams = (FrameLayout.LayoutParams) vmSurface.getLayoutParams();
            surfaceLayoutParams.height = (int) sizeP[1];
            surfaceLayoutParams.width = (int) sizeP[0];
            surfaceLayoutParams.gravity = Gravity.CENTER;
            Log.e("binlog", "windowsurfaceview 538 surfaceLayoutParams.height=" + surfaceLayoutParams.height + "surfaceLayoutParams.width=" + surfaceLayoutParams.width);
            vmSurface.setLayoutParams(surfaceLayoutParams);

        } else {
            if (mOrientation == Surface.ROTATION_90 || mOrientation == Surface.ROTATION_270) {
                screenRealWidth = ScreenUtil.getRealWidth(mWindowService);
                mFullWindowParams.width = screenRealWidth;
                mFullWindowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                vmSurface.setzRot(90f);

                Log.e("binlog", "windowsurfaceview 556");
                ConstraintLayout.LayoutParams cvLayoutParams = (ConstraintLayout.LayoutParams) cv_vm.getLayoutParams();
                cvLayoutParams.height = ScreenUtil.getHeight(mWindowService);
                cvLayoutParams.width = ScreenUtil.getRealWidth(mWindowService);
                Log.i(TAG, "setFullWindowParam: " + ScreenUtil.getWidth(mWindowService));
                if (mOrientation == Surface.ROTATION_90) {
                    cvLayoutParams.startToStart = -1;
                    cvLayoutParams.endToEnd = 0;
                } else {
                    cvLayoutParams.endToEnd = -1;
                    cvLayoutParams.startToStart = 0;
                }
                cv_vm.setLayoutParams(cvLayoutParams);
                FrameLayout.LayoutParams surfaceLayoutParams = (FrameLayout.LayoutParams) vmSurface.getLayoutParams();
                surfaceLayoutParams.height = (int) sizeP[0];
                surfaceLayoutParams.width = (int) sizeP[1];
                surfaceLayoutParams.gravity = Gravity.CENTER;
                Log.i(TAG, "setFullWindowParam: " + sizeP[0] + " " + sizeP[1]);
                vmSurface.setLayoutParams(surfaceLayoutParams);
                // Logs the visible view tree once the posted runnable runs on the UI thread.
                cvRoot.post(new Runnable() {
                    @Override
                    public void run() {
                        println(cvRoot);
                    }
                });
            }
        }
        if (cvRoot != null) {
            Log.i(TAG, "setFullWindowParam: 111");
            // Back presses in the overlay reach mDispatchKeyEventListener through ibl_root.
            InterceptBackLayout ibl = cvRoot.findViewById(R.id.ibl_root);
            ibl.setDispatchKeyEventListener(mDispatchKeyEventListener);
        }
    }

    /**
     * Depth-first log of visible descendants; a GONE or INVISIBLE group is skipped together with
     * all its children.
     */
    private void println(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i).getVisibility() == View.VISIBLE) {
                Log.i(TAG, "run: " + viewGroup.getChildAt(i));
                if (viewGroup.getChildAt(i) instanceof ViewGroup) {

                    println((ViewGroup) viewGroup.getChildAt(i));
                }
            }
        }
    }

    /**
     * Returns 1 for every orientation and position, so every alpha computed from it is 1.0.
     */
    private float getMoveScale(int xPosition) {
        int screenRealWidth = ScreenUtil.getRealWidth(mWindowService);
        if (mOrientation == Surface.ROTATION_0 || mOrientation == Surface.ROTATION_90) {
            return 1;
        } else {
            return 1;
        }
    }

    private long lastBackPressedTime;

    /**
     * Decides, when the finger is released, whether the half-slid overlay completes to full screen
     * or slides away. It does nothing unless the overlay exists and isCanTouch is false, meaning
     * the overlay sits between its edges.
     */
    public void touchFullScreenUp(float coefficient, int speed) {

        if (mFullWindowParams == null) {
            return;
        }
        if (isCanTouch()) {
            return;
        }
        // Clearing isReset lets the following show or hide actually animate.
        isReset = false;
        iSpeed = speed;
        int screenRealWidth = ScreenUtil.getRealWidth(mWindowService);
        Log.d(CLASS_TAG, "touchFullScreenUp coefficeient = " + coefficient + "  speed = " + speed);
        // In portrait, a coefficient above 1 shows and below -1 hides; otherwise position decides.
        // With screenRealWidth 1080, x=600 is past 540 and hides, while x=400 shows. Landscape
        // inverts the coefficient test and hides once y is below -screenRealWidth/2.
        if (mOrientation == Surface.ROTATION_0) {
            if (coefficient > 1) {
                showFullScreen();
            } else if (coefficient < -1) {
                hideFullScreen();
            } else {
                if (mFullWindowParams.x > screenRealWidth / 2) {
                    hideFullScreen();
                } else {
                    showFullScreen();
                }
            }
        } else {
            if (coefficient > 1) {
                hideFullScreen();
            } else if (coefficient < -1) {
                showFullScreen();
            } else {
                if (mFullWindowParams.y < -screenRealWidth / 2) {
                    hideFullScreen();
                } else {
                    showFullScreen();
                }
            }
        }
    }


    public boolean isShowFullScreen() {
        return isShowFullScreen;
    }

    private void showFullScreen() {
        // Animates one frame per posted runnable and reposts itself until finished, so every frame
        // runs on the UI thread and other posted work can run between frames.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                if (mFullWindowParams == null) {
                    return;
                }
                // After a reset the overlay is placed as is and reported shown, without animating.
                if (isReset) {
                    updateViewLayout(mRootView, mFullWindowParams);
                    if (mFullScrollScreenLinstener != null) {
                        mFullScrollScreenLinstener.onEndScroll(true);
                    }
                    return;
                }
                // Blocks hideFullScreen from starting while this slide runs.
                showFullScreenIng = true;
                if (mFullScrollScreenLinstener != null) {
                    mFullScrollScreenLinstener.onStartScroll();
                }
                if (mOrientation == Surface.ROTATION_0) {
                    float moveScale = getMoveScale(mFullWindowParams.x);
                    mFullWindowParams.alpha = 0.3f + moveScale * 0.7f;
                    mFullWindowParams.y = -notchTopAdapterGapValue();
                    // Each frame moves 25 + iSpeed pixels toward 0. From x=600 with iSpeed 5, the
                    // steps are 30, 31, 32 and so on as iSpeed grows by 1.2 with truncation; with
                    // iSpeed 1 the step stays at 26.
                    mFullWindowParams.x = mFullWindowParams.x - 25 - iSpeed;
                    // Reaching or passing 0 snaps x to exactly 0, marks full screen for this ROM,
                    // hides the system UI and tells the listener and the surface.
                    if (mFullWindowParams.x <= 0) {
                        isShowFullScreen = true;
                        VmStateUtil.setVmWindowFull(mWindowService.getCurrentVm().getLocalId(), true);
                        mFullWindowParams.x = 0;
                        mFullWindowParams.alpha = 1;
                        mFullWindowParams.y = -notchTopAdapterGapValue();
                        showFullScreenIng = false;
                        FloatWindowUtil.getInstance().hideSystemUI(mRootView);
                        updateViewLayout(mRootView, mFullWindowParams);
                        if (mFullScrollScreenLinstener != null) {
                            mFullScrollScreenLinstener.onEndScroll(true);
                        }
                        firstShow = true;
                        vmSurface.setFullScreen(true);
                        return;
                    }
                } else {
                    float moveScale = getMoveScale(mFullWindowParams.y);
                    mFullWindowParams.alpha = 0.3f + moveScale * 0.7f;
                    mFullWindowParams.x = -notchTopAdapterGapValue();
                    // Landscape slides along y, from a negative value up to 0.
                    mFullWindowParams.y = mFullWindowParams.y + 25 + iSpeed;
                    if (mFullWindowParams.y >= 0) {
                        isShowFullScreen = true;
                        VmStateUtil.setVmWindowFull(mWindowService.getCurrentVm().getLocalId(), true);
                        mFullWindowParams.y = 0;
                        mFullWindowParams.alpha = 1;
                        mFullWindowParams.x = -notchTopAdapterGapValue();
                        showFullScreenIng = false;
                        updateViewLayout(mRootView, mFullWindowParams);
                        FloatWindowUtil.getInstance().hideSystemUI(mRootView);
                        if (mFullScrollScreenLinstener != null) {
                            mFullScrollScreenLinstener.onEndScroll(true);
                        }
                        firstShow = true;
                        vmSurface.setFullScreen(true);
                        return;
                    }
                }
                iSpeed = (int) (iSpeed * 1.2f);
                updateViewLayout(mRootView, mFullWindowParams);
                showFullScreen();
            }
        });
    }

    public void hideFullScreen() {
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                // A hide is ignored while a show slide is running or before any overlay exists.
                if (showFullScreenIng || mFullWindowParams == null) {
                    return;
                }
                if (isReset) {
                    updateViewLayout(mRootView, mFullWindowParams);
                    if (mFullScrollScreenLinstener != null) {
                        mFullScrollScreenLinstener.onEndScroll(false);
                    }
                    return;
                }
                if (mFullScrollScreenLinstener != null) {
                    mFullScrollScreenLinstener.onStartScroll();
                }
                int screenRealWidth = ScreenUtil.getRealWidth(mWindowService);
                if (mOrientation == Surface.ROTATION_0) {
                    float moveScale = getMoveScale(mFullWindowParams.x);
                    // Mirrors showFullScreen: x grows by 25 + iSpeed until it reaches
                    // screenRealWidth. At that point the root is removed from the window manager,
                    // alpha is set to 0 and the system UI is restored.
                    mFullWindowParams.x = mFullWindowParams.x + 25 + iSpeed;
                    mFullWindowParams.y = -notchTopAdapterGapValue();
                    mFullWindowParams.alpha = 0.3f + moveScale * 0.7f;
                    if (mFullWindowParams.x >= screenRealWidth) {
                        isShowFullScreen = false;
                        VmStateUtil.setVmWindowFull(mWindowService.getCurrentVm().getLocalId(), false);
                        mFullWindowParams.alpha = 0;
                        mFullWindowParams.y = -notchTopAdapterGapValue();
                        mFullWindowParams.x = screenRealWidth;
                        removeView(mRootView);
                        if (mFullScrollScreenLinstener != null) {
                            mFullScrollScreenLinstener.onEndScroll(false);
                        }
                        FloatWindowUtil.getInstance().showSystemUI(mRootView);
                        vmSurface.setFullScreen(false);
                        return;
                    }
                } else {
                    float moveScale = getMoveScale(mFullWindowParams.y);
                    // Landscape slides y down to -screenRealWidth before removing the root.
                    mFullWindowParams.y = mFullWindowParams.y - 25 - iSpeed;
                    mFullWindowParams.x = -notchTopAdapterGapValue();
                    mFullWindowParams.alpha = 0.3f + moveScale * 0.7f;
                    if (mFullWindowParams.y <= -screenRealWidth) {
                        isShowFullScreen = false;
                        VmStateUtil.setVmWindowFull(mWindowService.getCurrentVm().getLocalId(), false);
                        mFullWindowParams.alpha = 0;
                        mFullWindowParams.x = -notchTopAdapterGapValue();
                        mFullWindowParams.y = -screenRealWidth;
                        removeView(mRootView);
                        if (mFullScrollScreenLinstener != null) {
                            mFullScrollScreenLinstener.onEndScroll(false);
                        }
                        FloatWindowUtil.getInstance().showSystemUI(mRootView);
                        vmSurface.setFullScreen(false);
                        return;
                    }
                }
                iSpeed = (int) (iSpeed * 1.2f);
                updateViewLayout(mRootView, mFullWindowParams);
                hideFullScreen();
            }
        });

    }

    /**
     * Set true by touchFullScreen, resetLocationView and both showView variants.
     */
    public boolean isFullScreenMode() {
        return fullScreenMode;
    }

    /**
     * Last card offsets saved by updateView, one pair for portrait and one for any other
     * orientation; showView(String) uses them to keep a separate position per orientation.
     */
    Pair<Integer, Integer> orientation_0;
    Pair<Integer, Integer> orientation_90;

    @Override
    public void updateView() {
        super.updateView();
        if (mOrientation == Surface.ROTATION_0) {
            orientation_0 = new Pair<>(mLayoutParams.x, mLayoutParams.y);
        } else {
            orientation_90 = new Pair<>(mLayoutParams.x, mLayoutParams.y);

        }
    }

    /**
     * Releases the surface touch lock if it is on, through the toggling setOnTouchRevert, which
     * also restores the rotation and sound controls.
     */
    private void setOnTouch() {
        if (vmSurface == null) {
            return;
        }
        if (vmSurface.isTouchEnabled()) {
            setOnTouchRevert();
        }

    }

    /**
     * Shows the floating card after syncing the stored rotation with rot. "1" or "3" turns the
     * picture sideways; any other value, null included, keeps it upright. Sizes are swapped only
     * when that state actually changes. The card layout is then restored, a saved position picked
     * for the current orientation, and the size capped before the base showView.
     */
    public void showView(String rot) {
        //弹出虚拟机 全屏操作按钮
        int romid = mWindowService.getCurrentVm().getLocalId();
        VmStateUtil.setVmWindowFull(romid, false);
        int screenWidth = ScreenUtil.getRealWidth(mWindowService);
        int screenHeight = ScreenUtil.getHeight(mWindowService);
        if (TextUtils.equals(rot, "1") || TextUtils.equals(rot, "3")) {
            if (!isCurWindowRotate()) {
                log("before");
                setOnTouch();
                VMWindowManager.Companion.instance().rotateWindow(romid, true);
                // Turning sideways: the VM width becomes the old VM height (card height minus
                // title), and the new VM height is width times romScale. Example: 540x1032 with a
                // 72 px title gives 960 wide and 540+72 = 612 tall.
                mLayoutParams.width = mLayoutParams.height - topSize[1];
                mLayoutParams.height = (int) (mLayoutParams.width * romScale);
                mLayoutParams.height = mLayoutParams.height + topSize[1];
                log("after");
            }
        } else {
            if (isCurWindowRotate()) {
                log("before");
                setOnTouch();
                VMWindowManager.Companion.instance().rotateWindow(romid, false);
                // Turning upright: the card height becomes the width, and the VM height is width
                // divided by romScale before the title bar is added.
                mLayoutParams.width = mLayoutParams.height;
                mLayoutParams.height = (int) (mLayoutParams.width / romScale);
                mLayoutParams.height = mLayoutParams.height + topSize[1];
                log("after");
            }
        }
        fullScreenMode = true;
        iv_final.setVisibility(View.VISIBLE);
        ll_close.setVisibility(View.VISIBLE);
        cl_top.setVisibility(View.VISIBLE);
        vmSurface.setFullScreen(false);
        if (!vmSurface.isTouchEnabled()) {
            iv_final.setImageResource(R.mipmap.ic_window_unlock);
            iv_rotation.setVisibility(View.VISIBLE);
            iv_sound.setVisibility(View.VISIBLE);
        } else {
            iv_final.setImageResource(R.mipmap.ic_window_lock);
            iv_rotation.setVisibility(View.GONE);
            iv_sound.setVisibility(View.GONE);
        }
        ConstraintLayout.LayoutParams cvLayoutParams = (ConstraintLayout.LayoutParams) cv_vm.getLayoutParams();
        // Zero width and height with links to cl_top and to the parent's start, end and bottom (0
        // is PARENT_ID) make the container fill the card below the title bar.
        cvLayoutParams.height = 0;
        cvLayoutParams.width = 0;
        cvLayoutParams.topToBottom = cl_top.getId();
        cvLayoutParams.startToStart = 0;
        cvLayoutParams.endToEnd = 0;
        cvLayoutParams.bottomToBottom = 0;
        cv_vm.setLayoutParams(cvLayoutParams);
        FrameLayout.LayoutParams surfaceLayoutParams = (FrameLayout.LayoutParams) vmSurface.getLayoutParams();
        surfaceLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        surfaceLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        surfaceLayoutParams.topMargin = 0;
        vmSurface.setLayoutParams(surfaceLayoutParams);
        if (mOrientation == Surface.ROTATION_0) {
            // If the card still sits where the other orientation last left it, the position saved
            // for this orientation is used instead, or the centre when none was saved.
            if (orientation_90 != null) {
                int x = orientation_90.first;
                int y = orientation_90.second;
                if (x == mLayoutParams.x && y == mLayoutParams.y) {
                    if (orientation_0 != null) {
                        mLayoutParams.x = orientation_0.first;
                        mLayoutParams.y = orientation_0.second;
                    } else {
                        mLayoutParams.x = 0;
                        mLayoutParams.y = 0;
                    }
                }
            }
            // The card is then capped to the screen width in portrait, or to the height left
            // beside the title bar otherwise, and the other side is re-derived from romScale.
            if (mLayoutParams.width >= screenWidth) {
                log("before");
                mLayoutParams.width = screenWidth;
                if (!isCurWindowRotate()) {
                    mLayoutParams.height = (int) (mLayoutParams.width / romScale);
                } else {
                    mLayoutParams.height = (int) (mLayoutParams.width * romScale);
                }
                mLayoutParams.height = mLayoutParams.height + topSize[1];
                log("after");
            }
        } else {
            if (orientation_0 != null) {

                int x = orientation_0.first;
                int y = orientation_0.second;
                if (x == mLayoutParams.x && y == mLayoutParams.y) {
                    if (orientation_90 != null) {
                        mLayoutParams.x = orientation_90.first;
                        mLayoutParams.y = orientation_90.second;
                    } else {
                        mLayoutParams.x = 0;
                        mLayoutParams.y = 0;
                    }
                }
            }
            if (mLayoutParams.height >= screenHeight - topSize[1]) {
                log("before");
                mLayoutParams.height = screenHeight - topSize[1];
                if (!isCurWindowRotate()) {
                    mLayoutParams.width = (int) (mLayoutParams.height * romScale);
                } else {
                    mLayoutParams.width = (int) (mLayoutParams.height / romScale);
                }
                mLayoutParams.height = mLayoutParams.height + topSize[1];
                log("after");
            }

        }
        if (!isCurWindowRotate()) {
            vmSurface.setzRot(0);
        } else {
            vmSurface.setzRot(90f);
        }
        Log.d(CLASS_TAG, "showView touchMoveBound: mLayoutParams.x=" + mLayoutParams.x + "--mLayoutParams.y=" + mLayoutParams.y
                + "--screenWidth=" + screenWidth + "--mScreenHeight=" + mScreenHeight);
        super.showView();

    }

    /**
     * Performs the same layout restore and size caps as showView(String), without touching the
     * stored rotation or the saved positions.
     */
    @Override
    public void showView() {
        fullScreenMode = true;
        Log.e("binlog", "showView");
        iv_final.setVisibility(View.VISIBLE);
        ll_close.setVisibility(View.VISIBLE);
        cl_top.setVisibility(View.VISIBLE);
        vmSurface.setFullScreen(false);
        if (!vmSurface.isTouchEnabled()) {
            iv_final.setImageResource(R.mipmap.ic_window_unlock);
            iv_rotation.setVisibility(View.VISIBLE);
            iv_sound.setVisibility(View.VISIBLE);
        } else {
            iv_final.setImageResource(R.mipmap.ic_window_lock);
            iv_rotation.setVisibility(View.GONE);
            iv_sound.setVisibility(View.GONE);
        }
        ConstraintLayout.LayoutParams cvLayoutParams = (ConstraintLayout.LayoutParams) cv_vm.getLayoutParams();
        cvLayoutParams.height = 0;
        cvLayoutParams.width = 0;
        cvLayoutParams.topToBottom = cl_top.getId();
        cvLayoutParams.startToStart = 0;
        cvLayoutParams.endToEnd = 0;
        cvLayoutParams.bottomToBottom = 0;
        cv_vm.setLayoutParams(cvLayoutParams);
        FrameLayout.LayoutParams surfaceLayoutParams = (FrameLayout.LayoutParams) vmSurface.getLayoutParams();
        surfaceLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        surfaceLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        surfaceLayoutParams.topMargin = 0;

        vmSurface.setLayoutParams(surfaceLayoutParams);
        int screenWidth = ScreenUtil.getRealWidth(mWindowService);
        int screenHeight = ScreenUtil.getHeight(mWindowService);
        boolean isRotation = isCurWindowRotate();
        if (mOrientation == Surface.ROTATION_0) {
            if (mLayoutParams.width >= screenWidth) {
                log("before");
                mLayoutParams.width = screenWidth;
                if (!isRotation) {
                    mLayoutParams.height = (int) (mLayoutParams.width / romScale);
                } else {
                    mLayoutParams.height = (int) (mLayoutParams.width * romScale);
                }
                mLayoutParams.height = mLayoutParams.height + topSize[1];
            }
            log("after");
        } else {
            if (mLayoutParams.height >= screenHeight - topSize[1]) {
                log("before");
                mLayoutParams.height = screenHeight - topSize[1];
                if (!isRotation) {
                    mLayoutParams.width = (int) (mLayoutParams.height * romScale);
                    Log.e("vmlog", "22222222");
                } else {
                    mLayoutParams.width = (int) (mLayoutParams.height / romScale);

                    Log.e("vmlog", "33333333333");
                }
                mLayoutParams.height = mLayoutParams.height + topSize[1];

                log("after");
            }

        }
        if (!isRotation) {
            vmSurface.setzRot(0);
        } else {
            vmSurface.setzRot(90f);
        }


        super.showView();
    }

    /**
     * Tears down the VM display by stopping the renderer, as VMSurface does when its surface goes.
     */
    public void onDestory() {
        mWindowService.stopRenderer();
    }

    /**
     * Recentres the card at half the screen width and zeroes the overlay offsets, changing params
     * only; resetLocationView does the same and also restores the layout and calls updateView.
     * Example: on a 1080-wide screen with romScale 0.5625 and a 72 px title, the upright card is
     * 540x1032.
     */
    public void dismissResetView() {
        isReset = true;
        mLayoutParams.x = 0;
        mLayoutParams.y = 0;
        if (mFullWindowParams != null) {
            mFullWindowParams.y = 0;
            mFullWindowParams.x = 0;
        }
        int screenWidth = ScreenUtil.getRealWidth(mWindowService);
        mLayoutParams.gravity = Gravity.CENTER;

        if (!isCurWindowRotate()) {
            log("before");
            float halfWidth = screenWidth * 0.5f;
            mLayoutParams.width = (int) halfWidth;
            mLayoutParams.height = (int) (halfWidth / romScale);
            mLayoutParams.height = mLayoutParams.height + topSize[1];
            log("after");
        } else {
            log("before");
            float halfWidth = screenWidth * 0.5f;
            mLayoutParams.width = (int) halfWidth;
            mLayoutParams.height = (int) (halfWidth / romScale);
            mLayoutParams.height = mLayoutParams.height + topSize[1];

            // The rotated size is derived from the upright one: the width takes the card height
            // (1032 in the example), and the height becomes that width times romScale plus the
            // title bar.
            int mWidth = mLayoutParams.width;
            mLayoutParams.width = mLayoutParams.height;
            mLayoutParams.height = (int) (mLayoutParams.width * romScale);
            mLayoutParams.height = mLayoutParams.height + topSize[1];
            log("before");
        }
    }

    /**
     * Returns the card to the centre at half the screen width, restores the title bar, lock image
     * and container layout, caps the size and applies it with updateView.
     */
    public void resetLocationView() {

        Log.e(CLASS_TAG, "resetLocationView rotation:" + isCurWindowRotate());
        isReset = true;
        mLayoutParams.x = 0;
        mLayoutParams.y = 0;
        if (mFullWindowParams != null) {
            mFullWindowParams.y = 0;
            mFullWindowParams.x = 0;
        }
        mLayoutParams.gravity = Gravity.CENTER;
        int screenWidth = ScreenUtil.getRealWidth(mWindowService);
        if (!isCurWindowRotate()) {
            log("before");
            float halfWidth = screenWidth * 0.5f;
            mLayoutParams.width = (int) halfWidth;
            mLayoutParams.height = (int) (halfWidth / romScale);
            mLayoutParams.height = mLayoutParams.height + topSize[1];
            log("after");
        } else {
            log("before");
            float halfWidth = screenWidth * 0.5f;
            mLayoutParams.width = (int) halfWidth;
            mLayoutParams.height = (int) (halfWidth / romScale);
            mLayoutParams.height = mLayoutParams.height + topSize[1];

            int mWidth = mLayoutParams.width;
            mLayoutParams.width = mLayoutParams.height;
            mLayoutParams.height = (int) (mLayoutParams.width * romScale);
            mLayoutParams.height = mLayoutParams.height + topSize[1];
            log("after");
        }
        fullScreenMode = true;
        iv_final.setVisibility(View.VISIBLE);
        ll_close.setVisibility(View.VISIBLE);
        cl_top.setVisibility(View.VISIBLE);
        vmSurface.setFullScreen(false);
        if (!vmSurface.isTouchEnabled()) {
            iv_final.setImageResource(R.mipmap.ic_window_unlock);
            iv_rotation.setVisibility(View.VISIBLE);
            iv_sound.setVisibility(View.VISIBLE);
        } else {
            iv_final.setImageResource(R.mipmap.ic_window_lock);
            iv_rotation.setVisibility(View.GONE);
            iv_sound.setVisibility(View.GONE);
        }
        ConstraintLayout.LayoutParams cvLayoutParams = (ConstraintLayout.LayoutParams) cv_vm.getLayoutParams();
        cvLayoutParams.height = 0;
        cvLayoutParams.width = 0;
        cvLayoutParams.topToBottom = cl_top.getId();
        cvLayoutParams.startToStart = 0;
        cvLayoutParams.endToEnd = 0;
        cvLayoutParams.bottomToBottom = 0;
        cv_vm.setLayoutParams(cvLayoutParams);
        FrameLayout.LayoutParams surfaceLayoutParams = (FrameLayout.LayoutParams) vmSurface.getLayoutParams();
        surfaceLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        surfaceLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        surfaceLayoutParams.topMargin = 0;
        vmSurface.setLayoutParams(surfaceLayoutParams);

        if (mOrientation == Surface.ROTATION_0) {
            if (mLayoutParams.width >= screenWidth) {
                log("before");
                mLayoutParams.width = screenWidth;
                if (!isCurWindowRotate()) {
                    mLayoutParams.height = (int) (mLayoutParams.width / romScale);
                } else {
                    mLayoutParams.height = (int) (mLayoutParams.width * romScale);
                }
                mLayoutParams.height = mLayoutParams.height + topSize[1];
                log("after");
            }
        } else {
            // The landscape cap here compares against the screen height minus the title bar.
            if (mLayoutParams.height >= ScreenUtil.getHeight(mWindowService) - topSize[1]) {
                log("before");
                mLayoutParams.height = ScreenUtil.getHeight(mWindowService) - topSize[1];
                if (!isCurWindowRotate()) {
                    mLayoutParams.width = (int) (mLayoutParams.height * romScale);
                } else {
                    mLayoutParams.width = (int) (mLayoutParams.height / romScale);
                }
                mLayoutParams.height = mLayoutParams.height + topSize[1];
                log("after");
            }
        }
        if (!isCurWindowRotate()) {
            vmSurface.setzRot(0);
        } else {
            vmSurface.setzRot(90f);
        }
        updateView();
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    /**
     * False only while the overlay is partway across the screen: 0 < x < screenRealWidth in
     * portrait, otherwise -screenRealWidth < y < 0. An overlay fully shown at 0, one hidden at the
     * far edge, and a missing overlay all count as touchable.
     */
    public boolean isCanTouch() {
        int screenRealWidth = ScreenUtil.getRealWidth(mWindowService);
        if (mOrientation == Surface.ROTATION_0) {
            if (mFullWindowParams != null && mFullWindowParams.x > 0 && mFullWindowParams.x < screenRealWidth) {
                Log.e(CLASS_TAG, "mFullWindowParams x:" + mFullWindowParams.x);
                return false;
            }
        } else {
            if (mFullWindowParams != null && mFullWindowParams.y > -screenRealWidth && mFullWindowParams.y < 0) {
                Log.e(CLASS_TAG, "mFullWindowParams y:" + mFullWindowParams.y);
                return false;
            }
        }
        return true;
    }

    public void dismissRunningVmMenuView() {

    }


    private void setIconWidth(int mini, int max) {

    }

    private void log(String text) {

    }

    /**
     * Back handling for the full-screen overlay. A back release within 2 seconds of the previous
     * one slides the overlay away; otherwise a toast asks for a second press. Every back release
     * is consumed, full screen or not, while key downs and other keys pass through.
     */
    private InterceptBackLayout.KeyEventListener mDispatchKeyEventListener = new InterceptBackLayout.KeyEventListener() {
        @Override
        public boolean onKeyEvent(KeyEvent event) {
            Log.d(TAG, "dispatchKeyEvent() called with: event = [" + event + "]");
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                if (isShowFullScreen) {
                    if (lastBackPressedTime + 2000L > SystemClock
                            .uptimeMillis()) {
                        hideFullScreen();
                    } else {
                        CommonToast.make(cvRoot, "再按一次返回真机").show();
                    }
                    // The timestamp updates on every back release while full screen; uptimeMillis
                    // does not jump when the wall clock changes.
                    lastBackPressedTime = SystemClock.uptimeMillis();
                }
                return true;
            }
            return false;
        }
    };
}
