/*
 * Shows a small floating ball window that can be dragged, snapped to a screen edge, tapped, and
 * tucked half off-screen after a pause. Touch events on the inflated root change the inherited
 * layout params and keep them on screen. On release the gesture is either a tap, passed to
 * IconOnClickLinstener, or a drag that snaps the ball to the nearer edge; in background mode the
 * drag is also passed to WindowSurfaceView as a full-screen swipe. WindowSurfaceView hides and
 * restores the ball through onStartScroll and onEndScroll, and a main-looper Handler sends the
 * delayed message that moves the ball half off the edge. initView must run before setIconRes or
 * initFloatBallIconAfterChange, because both use the inflated views.
 */
package com.galtator.pro.window;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.galtator.pro.R;
import com.galtator.utillibrary.PreferencesUtil;
import com.galtator.utillibrary.ScreenUtil;
import com.galtator.utillibrary.LogUtils;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 浮窗-小图标
 */
public class WindowIconView extends AbsWindowView implements WindowSurfaceView.FullScrollScreenLinstener, Handler.Callback {


    private static final String TAG = WindowIconView.class.getSimpleName();
    /**
     * Message code for the delayed half-hide. The literal 1 given to removeMessages elsewhere in
     * this class has the same value.
     */
    private final int HIDE_FLOAT_BALL_HALF = 0x01;
    /**
     * Ball size in pixels. Zero means it has not been loaded yet, and initLp then reads
     * FLOAT_BALL_SIZE_DP from preferences, default 44.
     */
    private int floatBallSizePx;
    /**
     * Built on the main looper with this class as its Callback, so handleMessage runs on the UI
     * thread whichever thread sends the message.
     */
    private Handler mH = new Handler(Looper.getMainLooper(), this);
    /**
     * scrollIng is true from onStartScroll until onEndScroll. preScroll is true while a background
     * drag is being passed to the surface as a swipe. Either one prevents a release from counting
     * as a tap.
     */
    boolean scrollIng;
    boolean preScroll;
    WindowSurfaceView windowSurfaceView;
    /**
     * The touch-start fields hold the previous raw position and are updated on every move so that
     * deltas are step by step. The down fields keep the ACTION_DOWN position and measure total
     * travel. time holds the down timestamp and then the press duration.
     */
    int iconTouchStartX, iconTouchStartY;
    int iconDownX, iconDownY;
    long time;
    View clFloatBallRoot;
    CircleImageView ivFloatBall;
    private ImageView ivFloatBallLoading;
    private ImageView ivFloatBallBg;
    /**
     * Obtained on the first event of a gesture and recycled after a release that is not a tap.
     */
    VelocityTracker tracker;
    Animation rotateAnimation;
    private ViewGroup.LayoutParams ivFloatBallBgLp;
    float[] startColors = new float[]{0.0f, 0.7f, 1.0f};
    float[] endColors = new float[]{0.0f, 0.1f, 1.0f};

    /**
     * Registers with the surface for scroll callbacks, builds the shared rotation animation, and
     * loads the saved opacity, default 1.0.
     */
    public WindowIconView(Context context, WindowManager windowManager, WindowSurfaceView windowSurfaceView, WindowService windowService) {
        super(context, windowManager, windowService);
        this.windowSurfaceView = windowSurfaceView;
        windowSurfaceView.setmFullScrollScreenLinstener(this);
        initRotateAnimation();
        alpha = PreferencesUtil.get().getParam("FLOAT_BALL_ALPHA_VALUE", 1.0f);
    }

    /**
     * Replaces the surface and registers this view on it, so scroll callbacks and isCanTouch
     * checks come from the new surface.
     */
    public void setWindowSurfaceView(WindowSurfaceView windowSurfaceView) {
        this.windowSurfaceView = windowSurfaceView;
        windowSurfaceView.setmFullScrollScreenLinstener(this);
    }

    public void setIconOnClickLinstener(IconOnClickLinstener iconOnClickLinstener) {
        this.iconOnClickLinstener = iconOnClickLinstener;
    }

    IconOnClickLinstener iconOnClickLinstener;


    /**
     * Moves the ball half off-screen only while it is shown and not in background mode. Returning
     * false also lets the Handler's own handleMessage run, and the base Handler leaves that empty.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == HIDE_FLOAT_BALL_HALF) {
            mH.removeMessages(1);
            if (isShowIcon && !mBackground) {
                Log.d(TAG, "handleMessage() called with: msg = [" + msg + "]");
                initLayoutPAfterTouch();
            }

        }
        return false;
    }


    /**
     * Keeps references to the ball, the loading overlay and the background image, then attaches
     * the drag and tap listener to the root.
     */
    @Override
    public View initView() {
        clFloatBallRoot = LayoutInflater.from(mContext).inflate(R.layout.window_imageview, null);
        ivFloatBall = clFloatBallRoot.findViewById(R.id.iv_float_ball);
        ivFloatBallLoading = clFloatBallRoot.findViewById(R.id.iv_float_ball_loading);
        ivFloatBallLoading.setImageResource(R.mipmap.ic_float_ball_loading);
        ivFloatBallBg = clFloatBallRoot.findViewById(R.id.iv_float_ball_bg);
        ivFloatBallBgLp = ivFloatBallBg.getLayoutParams();
        setOnTouch();
        return clFloatBallRoot;
    }

    public static final String FLOAT_BALL_SRC = "FLOAT_BALL_SRC";
    public static final String FLOAT_BALL_COLOR = "FLOAT_BALL_COLOR";
    public static final String FLOAT_BALL_MODE = "FLOAT_BALL_MODE";

    /**
     * Applies one setting on the UI thread by posting to ivFloatBall. id 12 is size in dp, 18 is
     * opacity, 17 and 19 store a color with mode 1 or 2, and 20 sets mode 0. Every value is parsed
     * as a float, so a non-numeric string throws NumberFormatException inside the posted task.
     * Nothing happens before initView.
     */
    public void modifyIconConfig(int clientId, int id, String value) {
        if (ivFloatBall == null) return;
        ivFloatBall.post(() -> {
            switch (id) {
                case 12:
                    // The float is cut to an int, so "48.7" gives 48 dp. It is then converted to
                    // pixels and applied through initLp and updateView.
                    int dp = (int) Float.parseFloat(value);
                    floatBallSizePx = ScreenUtil.dip2px(mContext, dp);
                    initLp();
                    updateView();
                    // Redraws the icon for the current status so that the new size, color or
                    // opacity shows at once.
                    initFloatBallIconAfterChange(mWindowService.getVmStatus().getCurrentVmStatus());
                    break;
                case 17:
                    setFloatBallColor((int) Float.parseFloat(value));
                    setFloatBallMode(1);
                    initFloatBallIconAfterChange(mWindowService.getVmStatus().getCurrentVmStatus());
                    break;
                case 18:
                    alpha = Float.parseFloat(value);
                    initFloatBallIconAfterChange(mWindowService.getVmStatus().getCurrentVmStatus());
                    break;
                case 19:
                    setFloatBallColor((int) Float.parseFloat(value));
                    setFloatBallMode(2);
                    initFloatBallIconAfterChange(mWindowService.getVmStatus().getCurrentVmStatus());
                    break;
                case 20:
                    setFloatBallMode(0);
                    initFloatBallIconAfterChange(mWindowService.getVmStatus().getCurrentVmStatus());
                    break;
                default:
                    break;
            }

        });
    }

    private void setOnTouch() {
        clFloatBallRoot.setOnTouchListener((v, event) -> {
            // Any touch cancels a pending half-hide, so the ball does not slide away while the
            // finger is on it.
            mH.removeMessages(1);

            // While the ball is hidden, events are not consumed and the tracker is not fed.
            if (!isShowIcon) {
                return false;
            }
            if (tracker == null) {
                tracker = VelocityTracker.obtain();
            }
            tracker.addMovement(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    int touchMoveX = (int) event.getRawX();
                    int touchMoveY = (int) event.getRawY();
                    // Deltas are taken from the previous event, not from the down point. For
                    // example, start x 100 and move x 112 give dx 12, and the window x grows by
                    // 12.
                    int dx = touchMoveX - iconTouchStartX;
                    int dy = touchMoveY - iconTouchStartY;
                    iconTouchStartX = touchMoveX;
                    iconTouchStartY = touchMoveY;
                    mLayoutParams.x += dx;
                    mLayoutParams.y += dy;
                    touchMoveBound();
                    // Only in background mode with no surface scroll running does the finger
                    // position drive the surface swipe. Otherwise the swipe flag is cleared.
                    if (!mBackground || scrollIng) {
                        preScroll = false;
                    } else {
                        setSurfaceTouchFull(touchMoveX, touchMoveY);
                    }
                    updateView();
                    break;
                case MotionEvent.ACTION_DOWN:
                    time = System.currentTimeMillis();
                    iconTouchStartX = (int) event.getRawX();
                    iconTouchStartY = (int) event.getRawY();
                    iconDownX = iconTouchStartX;
                    iconDownY = iconTouchStartY;

                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:

                    // After a release with status 10 outside background mode, the 5-second
                    // half-hide timer is set again.
                    if (mWindowService.getVmStatus().getCurrentVmStatus() == 10 && !mBackground) {
                        mH.sendMessageDelayed(Message.obtain(mH, HIDE_FLOAT_BALL_HALF), 5000);
                    }
                    // Velocities come out in pixels per 20 ms.
                    tracker.computeCurrentVelocity(20);
                    time = System.currentTimeMillis() - time;
                    int touchUpX = (int) event.getRawX();
                    int touchUpY = (int) event.getRawY();
                    int absUpX = Math.abs((int) event.getRawX() - iconDownX);
                    int absUpY = Math.abs((int) event.getRawY() - iconDownY);
                    // 短按且几乎没有移动时视为点击
                    if (time < 150 && !preScroll && !scrollIng && windowSurfaceView.isCanTouch() && absUpX < 10 && absUpY < 10) {
                        iconClick();
                        return true;
                    } else {
                        touchUpResetLocation();
                        // ve is the tracker speed along the drag axis (x in orientation 0, y
                        // otherwise), floored at 1 so it is never zero.
                        int ve = mOrientation == 0 ? (int) Math.abs(tracker.getXVelocity()) : (int) Math.abs(tracker.getYVelocity());
                        if (ve < 1) {
                            ve = 1;
                        }

                        // velocity is the signed travel per millisecond from down to up, positive
                        // when the finger moved left or up. For example, down x 800 and up x 500
                        // over 150 ms give 2.0.
                        float velocity = mOrientation == 0 ? (iconDownX - touchUpX) / (float) time : (iconDownY - touchUpY) / (float) time;
                        // The release is passed to the surface only in background mode, and only
                        // when no scroll is running or the surface does not accept touch.
                        if (mBackground && (!scrollIng || !windowSurfaceView.isCanTouch())) {
                            windowSurfaceView.touchFullScreenUp(velocity, ve);
                        }
                        // After a forwarded swipe the snapped position is not applied here.
                        if (!preScroll) {
                            updateView();
                        }
                        if (tracker != null) {
                            tracker.recycle();
                            tracker = null;
                        }
                    }
                    break;
            }
            return false;
        });
    }

    /**
     * Also stores the resource id as the view's tag, so the drawable now shown can be read back
     * from the view.
     */
    public void setIconRes(int resoure) {
        ivFloatBall.setImageResource(resoure);
        ivFloatBall.setTag(resoure);
    }

    /**
     * Hides the ball for as long as the surface scrolls.
     */
    @Override
    public void onStartScroll() {
        scrollIng = true;
        dismissView();
    }

    /**
     * Clears both flags and shows the ball again if it is hidden.
     */
    @Override
    public void onEndScroll(boolean isShow) {
        scrollIng = false;
        preScroll = false;
        if (!isShowIcon) {
            showView();
        }
    }

    /**
     * Saved opacity. It is used only outside background mode, where initFloatBallIconAfterChange
     * applies it. In background mode the root is forced to 1.
     */
    private float alpha;

    @Override
    public void showView() {

        // When already shown, only the layout params are recalculated, and they take effect at the
        // next updateView.
        if (isShowIcon) {
            initLp();
            return;
        }

        LogUtils.debugWithThrowable("GotKiCry", "WindowIcon showView", new Throwable());

        // Showing is refused when the message handler's enabled flag is off.
        if (!mWindowService.getVmStatus().enabled) {
            return;
        }
        // Before the base class adds the window, this resets the scroll flags, places and styles
        // the ball, and sets the half-hide timer.
        scrollIng = false;
        preScroll = false;
        initLp();
        initFloatBallIconAfterChange(mWindowService.getVmStatus().getCurrentVmStatus());
        mH.removeMessages(1);
        if (mWindowService.getVmStatus().getCurrentVmStatus() == 10 && !mBackground) {
            mH.sendMessageDelayed(Message.obtain(mH, HIDE_FLOAT_BALL_HALF), 5000);
        }

        super.showView();
    }

    /**
     * Entering background mode pins the ball to the right edge and pushes that to the
     * WindowManager only if it is shown. Any error is logged and ignored. If the ball is hidden,
     * showView handles styling and the timer, then returns.
     */
    public void setBackground(boolean background, int vmStatus) {
        if (background && !mBackground) {
            // For example, a screen width of 1080 and a ball width of 132 give x 948.
            mLayoutParams.x = (int) (mScreenWidth - mLayoutParams.width);
            try {
                if (isShowIcon)
                    mWindowManager.updateViewLayout(clFloatBallRoot, mLayoutParams);
            } catch (Exception e) {
                Log.d("GotKiCry", "WindowIcon setBackground Error msg = " + e.getMessage());
            }
        }
        mBackground = background;
        if (!isShowIcon) {
            Log.d("GotKiCry", "WindowIcon is not ShowIcon");
            showView();
            return;
        } else {
            Log.d("GotKiCry", "WindowIcon isShowIcon");
        }

        mH.removeMessages(1);
        if (vmStatus == 10 && !mBackground) {
            mH.sendMessageDelayed(Message.obtain(mH, HIDE_FLOAT_BALL_HALF), 5000);
        }
        initFloatBallIconAfterChange(vmStatus);
    }

    /**
     * Status 2 or 9 shows the yellow ball with the spinning loading overlay. Status 10 shows green
     * in background mode or blue otherwise, sets the opacity and stops the spinner. Any other
     * status leaves the icon unchanged.
     */
    public void initFloatBallIconAfterChange(int vmStatus) {
        Log.d(TAG, "initFloatBallIconAfterChange() called with: vmStatus = [" + vmStatus + "]");
        if (vmStatus == 2 || vmStatus == 9) {
            startRotationForIcon();
            setIconRes(R.mipmap.ic_float_yellow_ball);
            ivFloatBall.setBorderWidth(0);
            ivFloatBall.setPadding(0, 0, 0, 0);
        } else if (vmStatus == 10) {
            setIconRes(mBackground ? R.mipmap.ic_float_ball_green : R.mipmap.ic_float_ball_blue);
            ivFloatBall.setBorderWidth(0);
            ivFloatBall.setPadding(0, 0, 0, 0);
            if (mBackground) {
                clFloatBallRoot.setAlpha(1);
            } else {
                clFloatBallRoot.setAlpha(alpha);
            }
            endRotationForIcon();
        }

    }


    /**
     * The animation turns 3,600,000 degrees over 3,000,000 ms, which is one full turn every 300 ms
     * at linear speed, and repeats without end.
     */
    private void initRotateAnimation() {
        rotateAnimation = new RotateAnimation(0f, 360 * 10000, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(300 * 10000);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        rotateAnimation.setRepeatCount(Animation.INFINITE);//设置重复次数
        rotateAnimation.setRepeatMode(Animation.RESTART);
    }

    /**
     * Shows the overlay and starts the shared animation. endRotationForIcon hides it and clears
     * the animation.
     */
    private void startRotationForIcon() {
        ivFloatBallLoading.setVisibility(View.VISIBLE);
        ivFloatBallLoading.startAnimation(rotateAnimation);
    }

    private void endRotationForIcon() {
        ivFloatBallLoading.setVisibility(View.GONE);
        ivFloatBallLoading.clearAnimation();
    }


    /**
     * Recalculates size and edge position for the new orientation and applies them at once.
     */
    @Override
    void orientationChange(int orientation) {
        initLp();
        updateView();
    }

    /**
     * Sets size and edge position without applying them, so callers must call updateView or add
     * the window. In orientation 0, a y within 30 px of the top or past mScreenRealHeight minus 30
     * is reset to (mScreenHeight + size) / 2; for example, 2000 and 132 give 1066. x goes to 0 in
     * full screen, otherwise to the right edge, unless the view is dismissed outside background
     * mode. In orientations 1 and 3 the axes swap.
     */
    public void initLp() {
        if (floatBallSizePx == 0) {
            floatBallSizePx = ScreenUtil.dip2px(mContext, PreferencesUtil.get().getParam("FLOAT_BALL_SIZE_DP", 44));
        }
        mLayoutParams.height = floatBallSizePx;
        mLayoutParams.width = floatBallSizePx;
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        if (mOrientation == 0) {
            if (mLayoutParams.y <= 30 || mLayoutParams.y > (mScreenRealHeight - 30)) {
                mLayoutParams.y = (mScreenHeight + mLayoutParams.height) / 2;
            }
            if (windowSurfaceView.isShowFullScreen()) {
                mLayoutParams.x = 0;
            } else {
                if (!dismissed || mBackground) {
                    mLayoutParams.x = mScreenWidth - mLayoutParams.width;
                }
            }
        } else if (mOrientation == 1 || mOrientation == 3) {
            if (mLayoutParams.x <= 30 || mLayoutParams.x > (mScreenRealHeight - 30)) {
                mLayoutParams.x = mScreenHeight / 2;
            }
            if (windowSurfaceView.isShowFullScreen()) {
                mLayoutParams.y = mScreenWidth - mLayoutParams.height;
            } else {
                mLayoutParams.y = 0;
            }
        }
    }

    /**
     * Keeps the ball on screen while it is dragged. In orientation 0, x stays in 0 to width minus
     * ball and y is at least 20. A y past mScreenHeight is reset to mScreenHeight minus ball; for
     * example, 2100 with 2000 and 132 gives 1868. Orientations 1 and 3 swap the axes.
     */
    private void touchMoveBound() {
        if (mOrientation == 0) {
            if (mLayoutParams.x < 0) {
                mLayoutParams.x = 0;
            }
            if (mLayoutParams.x > mScreenWidth - mLayoutParams.width) {
                mLayoutParams.x = (int) (mScreenWidth - mLayoutParams.width);
            }
            if (mLayoutParams.y < 20) {
                mLayoutParams.y = 20;
            }
            if (mLayoutParams.y > mScreenHeight) {
                mLayoutParams.y = (int) (mScreenHeight - mLayoutParams.height);
            }
        } else if (mOrientation == 1 || mOrientation == 3) {
            if (mLayoutParams.y < 0) {
                mLayoutParams.y = 0;
            }
            if (mLayoutParams.y > mScreenWidth - mLayoutParams.height) {
                mLayoutParams.y = (int) (mScreenWidth - mLayoutParams.height);
            }
            if (mLayoutParams.x < 20) {
                mLayoutParams.x = 20;
            }
            if (mLayoutParams.x > mScreenHeight) {
                mLayoutParams.x = (int) (mScreenHeight - mLayoutParams.height);
            }
        }
    }

    /**
     * Snaps to the nearer edge by the ball's center. For example, a width of 1080, a ball of 132
     * and x 400 give a center of 466, which is below 540, so x becomes 0.
     */
    private void touchUpResetLocation() {
        if (mOrientation == 0) {
            if (mLayoutParams.x + (mLayoutParams.width / 2) < mScreenWidth / 2) {
                mLayoutParams.x = 0;
            } else {
                mLayoutParams.x = (int) (mScreenWidth - mLayoutParams.width);
            }
        } else if (mOrientation == 1 || mOrientation == 3) {
            if (mLayoutParams.y + (mLayoutParams.height / 2) < mScreenWidth / 2) {
                mLayoutParams.y = 0;
            } else {
                mLayoutParams.y = (int) (mScreenWidth - mLayoutParams.width);
            }
        }
    }

    /**
     * Positions off screen are ignored. Within ball size plus 10 px of either edge the drag is not
     * a swipe. For example, with a width of 1080 and a ball of 132, only x between 143 and 937
     * sets preScroll and moves the surface.
     */
    private void setSurfaceTouchFull(int touchMoveX, int touchMoveY) {
        windowSurfaceView.setOrientation(mOrientation);
        if (mOrientation == 0) {
            if (touchMoveX < 0 || touchMoveX > mScreenWidth) {
                return;
            }
            if (touchMoveX >= mScreenWidth - (mLayoutParams.width) - 10 || touchMoveX <= (mLayoutParams.width) + 10) {
                preScroll = false;
                return;
            }
            preScroll = true;
            Log.d("GotKiCry", "touchFullScreen(nowX) = " + touchMoveX);
            windowSurfaceView.touchFullScreen(touchMoveX);
        } else if (mOrientation == 1 || mOrientation == 3) {
            if (touchMoveY < 0 || touchMoveY > mScreenWidth) {
                return;
            }
            if (touchMoveY >= mScreenWidth - (mLayoutParams.height) - 10 || touchMoveY <= (mLayoutParams.height) + 10) {
                preScroll = false;
                return;
            }
            preScroll = true;
            Log.d("GotKiCry", "touchFullScreen(nowY) = " + touchMoveY);
            windowSurfaceView.touchFullScreen(touchMoveY);
        }
    }


    /**
     * Does nothing when no listener is set.
     */
    public void iconClick() {
        if (iconOnClickLinstener != null) {
            iconOnClickLinstener.onClick();
        }
    }

    /**
     * Uses a fixed 44 dp size instead of the saved size. In orientation 0 it places the ball half
     * off the left edge in full screen or the right edge otherwise. In orientations 1 and 3, y
     * changes only in full screen, where the second assignment leaves it at minus half the height.
     * It then applies the layout.
     */
    public void initLayoutPAfterScroll() {
        mLayoutParams.height = com.galtator.core.utils.ScreenUtil.dip2px(mContext, 44.0f);
        mLayoutParams.width = com.galtator.core.utils.ScreenUtil.dip2px(mContext, 44.0f);
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        if (mOrientation == 0) {
            if (mLayoutParams.y <= 30 || mLayoutParams.y > (mScreenRealHeight - 30)) {
                mLayoutParams.y = (mScreenHeight + mLayoutParams.height) / 2;
            }
            if (windowSurfaceView.isShowFullScreen()) {
                mLayoutParams.x = -(mLayoutParams.width / 2);
            } else {
                mLayoutParams.x = mScreenWidth - (mLayoutParams.width / 2);
            }
        } else if (mOrientation == 1 || mOrientation == 3) {
            if (mLayoutParams.x <= 30 || mLayoutParams.x > (mScreenRealHeight - 30)) {
                mLayoutParams.x = mScreenHeight / 2;
            }
            if (windowSurfaceView.isShowFullScreen()) {
                mLayoutParams.y = mScreenWidth - (mLayoutParams.height / 2);
                mLayoutParams.y = -(mLayoutParams.height / 2);
            }
        }
        updateView();

    }

    /**
     * Drops pending half-hide messages so none fire after teardown.
     */
    public void onDestroy() {
        mH.removeCallbacksAndMessages(null);
    }

    /**
     * Only in orientation 0, and only when the ball sits exactly flush with an edge, it shifts by
     * half its width. For example, x 0 with a ball of 132 becomes -66, and x 948 on a 1080 screen
     * becomes 1014.
     */
    public void initLayoutPAfterTouch() {
        Log.i(TAG, "initLayoutPAfterTouch: x" + mLayoutParams.x + " y " + mLayoutParams.y);
        if (mOrientation == 0) {
            if (mLayoutParams.x == 0) {
                mLayoutParams.x -= mLayoutParams.width / 2;
            } else if (mLayoutParams.x == mScreenWidth - mLayoutParams.width) {
                mLayoutParams.x += (mLayoutParams.width / 2);
            }
        }
        updateView();

    }

    /**
     * Static preference accessors. FLOAT_BALL_SRC defaults to "12", and color and mode default to
     * 0. modifyIconConfig writes mode 1, 2 or 0 for ids 17, 19 and 20.
     */
    public static void setFloatBallSrc(String source) {
        PreferencesUtil.get().saveParam(FLOAT_BALL_SRC, source);
    }

    public static String getFloatBallSrc() {
        return PreferencesUtil.get().getParam(FLOAT_BALL_SRC, "12");
    }

    public static void setFloatBallColor(int color) {
        PreferencesUtil.get().saveParam(FLOAT_BALL_COLOR, color);
    }

    public static int getFloatBallColor() {
        return PreferencesUtil.get().getParam(FLOAT_BALL_COLOR, 0);
    }

    public static void setFloatBallMode(int mode) {
        PreferencesUtil.get().saveParam(FLOAT_BALL_MODE, mode);
    }

    public static int getFloatBallMode() {
        return PreferencesUtil.get().getParam(FLOAT_BALL_MODE, 0);
    }

    interface IconOnClickLinstener {
        void onClick();
    }
}
