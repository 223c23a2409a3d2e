/*
 * Shows a running VM's screen in a floating overlay window that can be dragged, pinched to resize,
 * rotated and locked, and that can also slide in from a screen edge as a full-screen overlay. The
 * floating state is sized through the inherited mLayoutParams, which always keep the VM's
 * width-to-height ratio (romScale) plus a fixed top-bar height. The full-screen state uses a
 * separate fullWindowParams that enterFullScreen creates and that the two animate methods move one
 * frame at a time with posted runnables. Drags and pinches feed updateView, buttons and short taps
 * go out through ActionListener, and full-screen transitions are reported through StateListener.
 * Flags such as rotated, fullScreenShown, animating and resetPending are shared by these paths and
 * decide which branch each method takes.
 */
package com.galtator.pro.window;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtator.commonuilibrary.FloatingToast;
import com.galtator.commonuilibrary.ItemClickListener;
import com.galtator.ggp.R;
import com.galtator.pro.MyApp;
import com.galtator.utillibrary.AnimationHelper;
import com.galtator.utillibrary.DisplayUtils;
import com.galtator.utillibrary.LogUtils;

import unnamed.LayoutConfig;

/**
 * Acts both as the click listener for its own buttons and as the item listener of the running-VM
 * list, so a single onClick and a single onItemClick route every control.
 */
public class VmFloatWindow extends AbsWindowView implements View.OnClickListener, ItemClickListener {

    private static final String TAG = VmFloatWindow.class.getSimpleName();
    private final String debugTag = "DEBUG_XYZ_" + VmFloatWindow.class.getSimpleName();
    /**
     * Receives only multi-pointer events from the drag listener; its ScaleListener resizes the
     * floating window.
     */
    ScaleGestureDetector scaleDetector;
    private CardView rootView;
    ActionListener actionListener;
    View vmContainer;
    ImageView menuButton;
    View topBar;
    /**
     * Width and height of the top bar in pixels; index 1 is added once to every floating-window
     * height so the VM area below the bar keeps the VM's aspect ratio.
     */
    int[] topSize;
    private RecyclerView vmRecycler;
    private RunningVmAdapter vmAdapter;
    private LinearLayout vmListLayout;
    ImageView lockButton;
    ImageView closeButton;
    LinearLayout closeLayout;
    ImageView rotateButton;
    ImageView soundView;
    VMSurface surfaceView;
    StateListener stateListener;
    /**
     * Holds the ACTION_DOWN time while a gesture runs, then is overwritten with the gesture's
     * duration on ACTION_UP.
     */
    long touchStartTime;
    int lastRawX;
    int lastRawY;
    /**
     * True when the VM picture is turned by 90 degrees; it decides whether a height comes from
     * width / romScale or from width * romScale.
     */
    boolean rotated = false;
    /**
     * Uptime of the last BACK key-up while full screen was shown, used for the two-second double
     * press.
     */
    private long lastBackTime;
    /**
     * Wall-clock time of the last pinch step; single-pointer drags are ignored for 500 ms after
     * it.
     */
    long lastScaleTime;
    boolean scaling;
    boolean initialized;
    /**
     * VM screen width divided by VM screen height, for example 720 / 1280 = 0.5625 for a portrait
     * VM.
     */
    float romScale;
    int usableWidth;
    int screenHeightPx;
    /**
     * Layout params of the full-screen overlay; null until enterFullScreen first runs, and several
     * methods return early while it is null.
     */
    WindowManager.LayoutParams fullWindowParams;
    /**
     * Extra pixels added to the fixed 25-pixel step of each animation frame; onFlingEnd seeds it
     * and every frame multiplies it by 1.2.
     */
    int animStep = 1;
    /**
     * True while a slide into full screen is running; animateToEdge will not start while it is
     * set.
     */
    boolean animating;
    boolean fullScreen;
    /**
     * First positive on-screen offset of the root view, from the top in portrait and from the left
     * in ROTATION_90; getNotchTopGap reuses it so that later calls return the same gap.
     */
    int cachedTopGap = 0;
    int cachedLeftGap = 0;
    /**
     * Set by dismissReset and dismissView, cleared by onFlingEnd; while it is set, a posted
     * animation frame only reapplies fullWindowParams, reports the end state and stops.
     */
    boolean resetPending;
    /**
     * True once the slide-in finishes at full screen, false once the slide-out finishes or the
     * window is dismissed; while true it blocks dragging and makes BACK presses count.
     */
    private boolean fullScreenShown;
    private boolean visible;
    /**
     * Installed on the ibl_root layout each time applyFullWindowParams runs. Every BACK key-up is
     * consumed, even when full screen is not shown, but presses only count toward leaving full
     * screen while it is shown, and lastBackTime is refreshed on each counted press.
     */
    private InterceptBackLayout.KeyEventListener backKeyListener = new InterceptBackLayout.KeyEventListener() {
        @Override
        public boolean onKeyEvent(KeyEvent event) {
            LogUtils.debug(debugTag, "dispatchKeyEvent() called with: event = [" + event + "]");
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                if (fullScreenShown) {
                    // a second back press within 2 seconds leaves full screen
                    if (lastBackTime + 2000L > SystemClock.uptimeMillis()) {
                        animateToEdge();
                    } else {
                        // A first press only shows a hint toast and opens the two-second window
                        // for the second press.
                        FloatingToast.make(rootView, "再按一次返回真机").show();
                    }
                    lastBackTime = SystemClock.uptimeMillis();

                }
                return true;
            }
            return false;
        }
    };

    public VmFloatWindow(Context context, WindowManager windowManager, WindowService windowService) {
        super(context, windowManager, windowService);
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    protected View initView() {

        usableWidth = DisplayUtils.getScreenHeight(mContext) - MyApp.getInstance2().getCallbacks();
        screenHeightPx = MyApp.getInstance2().getCallbacks();
        initialized = true;
        // updateSize sets gravity CENTER, so x and y are offsets from the screen centre and 0, 0
        // starts the window centred.
        mLayoutParams.x = 0;
        mLayoutParams.y = 0;
        rootView = (CardView) View.inflate(mWindowService, R.layout.windowlayout, null);
        menuButton = rootView.findViewById(R.id.iv_window_menu_for_vm);
        menuButton.setOnClickListener(this);

        vmListLayout = rootView.findViewById(R.id.ll_running_vm_root);
        // Touching anywhere on the list's backdrop hides the list and consumes the touch, so it
        // does not reach the views beneath the list.
        vmListLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideVmList();
                return true;
            }
        });
        vmRecycler = rootView.findViewById(R.id.rv_running_vm);
        vmRecycler.setLayoutManager(new LinearLayoutManager(mWindowService));
        topBar = rootView.findViewById(R.id.cl_top);
        // Must run before updateSize, which adds topSize[1] to the window height.
        topSize = getTopSize(topBar);
        vmContainer = rootView.findViewById(R.id.cv_vm);
        surfaceView = rootView.findViewById(R.id.vm_surface);
        lockButton = rootView.findViewById(R.id.iv_final);
        closeButton = rootView.findViewById(R.id.iv_close);
        rotateButton = rootView.findViewById(R.id.iv_rotation);
        soundView = rootView.findViewById(R.id.iv_sound);
        closeLayout = rootView.findViewById(R.id.ll_close);
        lockButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        soundView.setOnClickListener(this);
        rootView.setOnSystemUiVisibilityChangeListener(SystemUiController.getInstance().bindVisibilityListener(rootView));
        scaleDetector = new ScaleGestureDetector(mContext, new ScaleListener());
        // updateSize reads the aspect ratio of the service's current VM, so a VM has to be
        // selected before this view is built.
        updateSize();
        initDrag();
        return rootView;
    }

    /**
     * Moves the floating window by the raw finger delta of each ACTION_MOVE, passes two-finger
     * gestures to the scale detector, and reports a short tap as action -1.
     */
    private void initDrag() {
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // No dragging while the full-screen overlay is shown or partly slid in; the touch
                // is consumed without effect.
                if (fullScreenShown || !isWithinScreen()) {
                    return true;
                }
                // Two or more pointers count as a pinch, and the detector's return value becomes
                // this listener's result.
                if (event.getPointerCount() >= 2) {
                    return scaleDetector.onTouchEvent(event);
                }
                // For 500 ms after the last pinch step, single-pointer events are consumed unused,
                // so the finger still down when a pinch ends does not drag the window.
                if (System.currentTimeMillis() - lastScaleTime <= 500) {
                    return true;
                }
                LogUtils.error(TAG, "floatView onTouch getAction  " + event.getActionMasked() + "onTouch: x" + event.getRawX() + "     onTouch: y" + event.getRawY());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Raw screen coordinates are used because the window itself moves under
                        // the finger, which would shift view-relative coordinates with it.
                        touchStartTime = System.currentTimeMillis();
                        lastRawX = (int) event.getRawX();
                        lastRawY = (int) event.getRawY();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        int curRawX = (int) event.getRawX();
                        int curRawY = (int) event.getRawY();
                        // Deltas are measured from the previous event rather than from
                        // ACTION_DOWN, so the window follows step by step; moving from raw x 300
                        // to 312 adds 12 to mLayoutParams.x.
                        int offsetX = curRawX - lastRawX;
                        int offsetY = curRawY - lastRawY;
                        lastRawX = curRawX;
                        lastRawY = curRawY;
                        mLayoutParams.x = mLayoutParams.x + offsetX;
                        mLayoutParams.y = mLayoutParams.y + offsetY;
                        updateView();
                        break;
                    }
                    case MotionEvent.ACTION_UP : {
                        // touchStartTime now holds the press duration; anything under 150 ms
                        // counts as a tap and reaches the listener as id -1.
                        touchStartTime = System.currentTimeMillis() - touchStartTime;
                        LogUtils.error(TAG, "ACTION_UP " + touchStartTime);
                        if (touchStartTime < 150) {
                            if (actionListener != null) {
                                actionListener.onActionClick(-1);
                            }
                            // Returning false lets the view's own touch handling see the release.
                            return false;
                        }
                    }
                    // falls through
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // An ACTION_UP after a press of 150 ms or longer falls through to here and
                        // also returns false.
                        return false;
                }
                return true;
            }
        });

    }

    /**
     * Sizes the floating window to half the screen width at the VM's aspect ratio. For example,
     * mScreenWidth 1080 and a 720x1280 VM give romScale 0.5625, width 540, VM height 540 / 0.5625
     * = 960, and a window height of 960 + topSize[1]. It ignores rotated; refreshLayout swaps the
     * result afterwards when needed.
     */
    public void updateSize() {
        mLayoutParams.gravity = Gravity.CENTER;
        // romScale is recomputed from the current VM each time, so after a VM switch the next
        // refreshLayout picks up the new ratio.
        romScale = mWindowService.getCurrentVm().getAdjustedScreenSize()[0] * 1.0f / mWindowService.getCurrentVm().getAdjustedScreenSize()[1];
        float width = (float) (mScreenWidth * 0.50f);
        float height = (int) (width / romScale);
        mLayoutParams.width = (int) width;
        mLayoutParams.height = ((int) (height) + topSize[1]);
        LogUtils.error(TAG, "mLayoutParams.width:" + mLayoutParams.width + "   mLayoutParams.height:" + mLayoutParams.height);
    }

    /**
     * Re-derives the floating size, then lays the full-screen overlay out at position 0, which is
     * fully shown. fullWindowParams must already exist, so enterFullScreen has to have run before
     * this.
     */
    public void show() {
        refreshLayout();
        applyFullWindowParams(0);
        updateViewLayout(mRootView, fullWindowParams);
        // Cycling the surface through INVISIBLE gives it a visibility change even though it ends
        // up visible.
        surfaceView.setVisibility(View.INVISIBLE);
        surfaceView.setVisibility(View.VISIBLE);
    }

    private void refreshLayout() {
        updateSize();
        // updateSize always produces the unrotated shape, so a rotated window has to be swapped
        // again.
        if (rotated) {
            swapSizeForRotation();
        }
    }

    /**
     * Returns false only while the overlay sits partway through its slide: in portrait, x strictly
     * between 0 and mScreenWidth; otherwise, y strictly between -mScreenWidth and 0. Fully shown,
     * fully hidden or no overlay at all returns true. For example, portrait with width 1080 and x
     * 500 returns false.
     */
    public boolean isWithinScreen() {
        if (mOrientation == 0) {
            if (fullWindowParams != null && fullWindowParams.x > 0 && fullWindowParams.x < mScreenWidth) {
                LogUtils.error(TAG, "mFullWindowParams x:" + fullWindowParams.x);
                return false;
            }
        } else {
            if (fullWindowParams != null && fullWindowParams.y > -mScreenWidth && fullWindowParams.y < 0) {
                LogUtils.error(TAG, "mFullWindowParams y:" + fullWindowParams.y);
                return false;
            }
        }
        return true;
    }

    /**
     * Returns a fixed 24 dp by 24 dp in pixels, index 0 for width and index 1 for height.
     */
    public int[] getTopSize(View topView) {

        int[] ints = new int[2];
        ints[0] = DisplayUtils.dp2px(mContext, 24);
        ints[1] = DisplayUtils.dp2px(mContext, 24);
        return ints;
    }

    /**
     * The menu button toggles the running-VM list here; every other registered button (lock,
     * close, rotate, sound) is forwarded with its view id, so the listener decides the action.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_window_menu_for_vm) {
            toggleVmList();
        } else {
            if (actionListener != null) {
                actionListener.onActionClick(v.getId());
            }
        }
    }

    /**
     * The adapter is created on the first open from the service's running VMs, with this window as
     * item listener; later opens only refresh it.
     */
    private void toggleVmList() {
        if (vmListLayout.getVisibility() == View.VISIBLE) {
            hideVmList();
        } else {
            if (vmAdapter == null) {
                vmAdapter = new RunningVmAdapter(mWindowService.getRunningVms(), mWindowService, this);
                vmRecycler.setAdapter(vmAdapter);
            } else {
                vmAdapter.refreshVmList();
            }
            // The adapter is set or refreshed before the fade-in, so the list is current when it
            // appears.
            AnimationHelper.fadeIn(vmListLayout);
        }
    }

    /**
     * Picking the VM already shown only closes the list. Any other VM is switched in through the
     * service, and the window is resized because the new VM may have a different aspect ratio.
     */
    @Override
    public void onItemClick(View v, int position) {
        hideVmList();
        // VMs are compared by local id, not by object identity.
        if (vmAdapter.getVmList().get(position).getLocalId() != mWindowService.getCurrentVm().getLocalId()) {
            mWindowService.switchVm(vmAdapter.getVmList().get(position));
            refreshLayout();
            updateView();
            surfaceView.setVisibility(View.INVISIBLE);
            surfaceView.setVisibility(View.VISIBLE);
        }
    }

    public void hideVmList() {
        AnimationHelper.fadeOut(vmListLayout);
    }

    /**
     * Turns the VM picture by 90 degrees or back, swaps the window's width and height to match,
     * and applies the result.
     */
    public void toggleRotation() {
        rotated = !rotated;
        LogUtils.error("vmlog", "rotation =" + rotated);
        if (!rotated) {
            LogUtils.error("vmlog", "windowsurfaceview 254");
            // The surface is given a z rotation of 0 when upright and 90 when turned.
            surfaceView.setzRot(0);
        } else {
            LogUtils.error("vmlog", "windowsurfaceview 255");
            surfaceView.setzRot(90f);
        }
        swapSizeForRotation();
        updateView();
    }

    /**
     * Swaps width and height, clamps to the screen, and recomputes the dependent side from
     * romScale, then centres the window and adds the top-bar height. In portrait with screen width
     * 1080 and romScale 0.5625, a 540 x 1032 window becomes width 1032, which fits; when rotated,
     * the VM height is 1032 * 0.5625 = 580 and the window is 580 + topSize[1] tall.
     */
    private void swapSizeForRotation() {
        int temp = mLayoutParams.width;
        mLayoutParams.width = mLayoutParams.height;
        mLayoutParams.height = temp;
        LogUtils.error("vmlog", "start : " + mLayoutParams.height + "  --mLayoutParams.width:" + mLayoutParams.width + "  romScale;" + romScale);
        // Portrait checks width first, then height; if neither limit is hit, an unrotated window
        // is kept at least MIN_FLOAT_SIZE dp wide.
        if (mOrientation == 0) {
            // A window as wide as the screen is pinned to the screen width and re-centred.
            if (mLayoutParams.width >= mScreenWidth) {
                LogUtils.error("vmlog", "11");
                mLayoutParams.width = mScreenWidth;
                mLayoutParams.x = 0;
                mLayoutParams.y = 0;
                mLayoutParams.gravity = Gravity.CENTER;
                if (!rotated) {
                    LogUtils.error("vmlog", "22");
                    mLayoutParams.height = (int) (mLayoutParams.width / romScale);
                } else {
                    LogUtils.error("vmlog", "33");
                    mLayoutParams.height = (int) (mLayoutParams.width * romScale);
                }
                LogUtils.error("vmlog", "mLayoutParams.width  >=mScreenWidth : " + mLayoutParams.height + "  --mLayoutParams.width:" + mLayoutParams.width + "  romScale;" + romScale);
            } else if (mLayoutParams.height >= mScreenHeight) {
                mLayoutParams.height = mScreenHeight;
                mLayoutParams.width = (int) (mLayoutParams.height * romScale);
                LogUtils.error("vmlog", "44");
                LogUtils.error("vmlog", "mLayoutParams.height >= mScreenHeight : " + mLayoutParams.height + "  --mLayoutParams.width:" + mLayoutParams.width + "  romScale;" + romScale);
            } else {
                if (!rotated) {
                    LogUtils.error("vmlog", "55");
                    int min = DisplayUtils.dp2px(mContext, LayoutConfig.MIN_FLOAT_SIZE);
                    if (mLayoutParams.width < min) {
                        mLayoutParams.width = min;
                    }
                    mLayoutParams.height = (int) (mLayoutParams.width / romScale);
                    // A narrow unrotated window selects the smallest size level.
                    if (mLayoutParams.width < mScreenWidth / 2) {
                        applyScaleLevel(1, 0);
                    }
                } else {
                    LogUtils.error("vmlog", "66");
                    mLayoutParams.height = (int) (mLayoutParams.width * romScale);
                }
            }
        } else {
            // In landscape only the VM height is limited, to mScreenWidth minus the top bar, and
            // the width follows from romScale.
            if (mLayoutParams.height >= mScreenWidth - topSize[1]) {
                mLayoutParams.height = mScreenWidth - topSize[1];
                mLayoutParams.x = 0;
                mLayoutParams.y = 0;
                mLayoutParams.gravity = Gravity.CENTER;
                if (!rotated) {
                    LogUtils.error("vmlog", "77");
                    mLayoutParams.width = (int) (mLayoutParams.height * romScale);
                } else {
                    LogUtils.error("vmlog", "88");
                    mLayoutParams.width = (int) (mLayoutParams.height / romScale);
                }
                LogUtils.error("vmlog", "mLayoutParams.height >= mScreenHeight : " + mLayoutParams.height + "  --mLayoutParams.width:" + mLayoutParams.width + "  romScale;" + romScale);
            } else {
                if (!rotated) {
                    LogUtils.error("vmlog", "99");
                    mLayoutParams.height = (int) (mLayoutParams.width / romScale);
                } else {
                    LogUtils.error("vmlog", "xx");
                    mLayoutParams.height = (int) (mLayoutParams.width * romScale);
                }
            }
        }
        // Every path ends centred with no offset.
        mLayoutParams.x = 0;
        mLayoutParams.y = 0;
        mLayoutParams.gravity = Gravity.CENTER;
        LogUtils.error("vmlog", "end : " + mLayoutParams.height + "  --mLayoutParams.width:" + mLayoutParams.width + "  romScale;" + romScale);
        // The heights above are VM-area heights; the top bar is added exactly once here.
        mLayoutParams.height = mLayoutParams.height + topSize[1];
    }

    /**
     * A false state dismisses the floating window after the base class has recorded it.
     */
    @Override
    public void setBackground(boolean backgroundState) {
        super.setBackground(backgroundState);
        LogUtils.error("rendlog", "WindowSurfaceView actionIcon background=" + backgroundState);
        if (!backgroundState) {
            dismissView();
        }
    }

    public void showMainScreen() {
        surfaceView.setMianscreen();
    }

    public void onRecycle() {
    }

    /**
     * The sound button only asks the VM to switch its sound (WindowService sends the action); the
     * icon follows when the VM reports its state through setMuted.
     */
    public void toggleSound() {
    }

    public void setMuted(boolean isMuted) {
        if (isMuted) {
            soundView.setImageResource(R.mipmap.ic_window_volume_off);
        } else {
            soundView.setImageResource(R.mipmap.ic_window_volume_on);
        }
    }

    /**
     * Returns the surface's new touch state. With touch off, the unlock icon and the rotate and
     * sound buttons show; with touch on they are hidden as INVISIBLE, which keeps their space.
     */
    public boolean toggleLock() {
        boolean touchEnabled = surfaceView.toggleTouchEnabled();
        if (!touchEnabled) {
            lockButton.setImageResource(R.mipmap.ic_window_unlock);
            rotateButton.setVisibility(View.VISIBLE);
            soundView.setVisibility(View.VISIBLE);
        } else {
            lockButton.setImageResource(R.mipmap.ic_window_lock);
            rotateButton.setVisibility(View.INVISIBLE);
            soundView.setVisibility(View.INVISIBLE);
        }
        return touchEnabled;
    }

    /**
     * Called with the slide position x as the overlay is pulled in. The first call, when there are
     * no overlay params or the root view has no parent, hides the floating controls and adds the
     * root view as a full-screen overlay; every call then updates alpha and position. In portrait
     * on a 1080-wide screen, x 1080 is fully off to the right and x 0 is fully shown.
     */
    public void enterFullScreen(int x) {
        visible = true;
        LogUtils.error(TAG, "touchFullScreen position:" + x);
        float alpha = computeAlphaFactor(x);
        if (mRootView.getParent() == null || fullWindowParams == null) {
            lockButton.setVisibility(View.GONE);
            closeLayout.setVisibility(View.GONE);
            rotateButton.setVisibility(View.GONE);
            soundView.setVisibility(View.GONE);
            topBar.setVisibility(View.GONE);
            fullWindowParams = new WindowManager.LayoutParams();
            // Overlay windows need TYPE_APPLICATION_OVERLAY from API 26 (SDK_INT > 25); older
            // releases use TYPE_SYSTEM_ALERT.
            if (Build.VERSION.SDK_INT > 25) {
                fullWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                fullWindowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            fullWindowParams.format = PixelFormat.TRANSLUCENT;
            // FLAG_LAYOUT_NO_LIMITS lets the window sit partly off screen during the slide, and
            // FLAG_NOT_TOUCH_MODAL passes touches outside its bounds to the windows behind.
            fullWindowParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            // Alpha runs from 0.3 at factor 0 to 1.0 at factor 1.
            fullWindowParams.alpha = 0.3f+alpha*0.7f;
            fullWindowParams.gravity = Gravity.TOP | Gravity.LEFT;
            // Sizes the inner container and surface for the current rotation before the view is
            // added.
            applyFullWindowParams(x);
            addViewLayout(mRootView, fullWindowParams);
            LogUtils.error("Fulll", "addd:mFullWindowParams.x" + fullWindowParams.x + "  -mFullWindowParams.y:" + fullWindowParams.y);
            LogUtils.error("Fulll", "addd:mFullWindowParams.height" + fullWindowParams.height);
        }
        // Set again on every call, because later calls skip the creation block above.
        fullWindowParams.alpha = 0.3f+alpha*0.7f;
        layoutFullWindow(x);
        LogUtils.error("Fulll", "updata:mFullWindowParams.x" + fullWindowParams.x + "  -mFullWindowParams.y:" + fullWindowParams.y);
        LogUtils.error("Fulll", "updata:mFullWindowParams.height" + fullWindowParams.height);
        LogUtils.error("Fulll", "updata:mFullWindowParams.width" + fullWindowParams.width);
        updateViewLayout(mRootView, fullWindowParams);
    }

    /**
     * Portrait slides along x, with y lifted by getNotchTopGap. ROTATION_90 and ROTATION_270 slide
     * along y with y = pos - mScreenWidth, so pos 0 means fully shown in portrait but fully hidden
     * in landscape. Any other rotation value leaves the params unchanged.
     */
    private void layoutFullWindow(int pos) {
        if (mOrientation == 0) {
            fullWindowParams.x = pos;
            fullWindowParams.y = -getNotchTopGap();
            fullWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            fullWindowParams.height = mScreenRealHeight;
        } else if (mOrientation == Surface.ROTATION_90
                || mOrientation == Surface.ROTATION_270) {
            fullWindowParams.x = -getNotchTopGap();
            fullWindowParams.y = -mScreenWidth + pos;
            fullWindowParams.width = mScreenRealHeight;
            fullWindowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * Sizes the full-screen window and re-lays the VM container and surface for the current
     * rotation, then installs the back-key listener, so BACK is handled only after this has run.
     * The x argument is only logged. fullWindowParams must be non-null.
     */
    private void applyFullWindowParams(int x) {
        LogUtils.debug(debugTag, "setFullWindowParam() called with: position = [" + x + "]");
        float[] displaySize = mWindowService.getDisplaySize();

        if (TextUtils.equals("Meizu", Build.BRAND) && Build.VERSION.SDK_INT == 27) {
            SystemUiController.getInstance().hideSystemUI(mRootView);
        }
        Log.i(debugTag, "setFullWindowParam: " + mOrientation);
        if (mOrientation == Surface.ROTATION_0) {
            fullWindowParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            fullWindowParams.height = mScreenRealHeight;
            LogUtils.error("Fulll", "addd:setFullWindowParam mScreenRealHeight:" + mScreenRealHeight);
            LogUtils.error("Fulll", "addd:setFullWindowParam notchTopAdapterGapValue():" + getNotchTopGap());
            surfaceView.setzRot(0);
            LogUtils.error("binlog", "windowsurfaceview 538");

            ConstraintLayout.LayoutParams constraintLayout = (ConstraintLayout.LayoutParams) vmContainer.getLayoutParams();
            constraintLayout.height = MyApp.getInstance2().getCallbacks();
            constraintLayout.width = DisplayUtils.getScreenWidth(mWindowService);
            Log.i(debugTag, "setFullWindowParam: " + constraintLayout.topToTop);
            // UNSET drops the link below the top bar, which enterFullScreen hides, so the
            // container no longer starts under it.
            constraintLayout.topToBottom = ConstraintLayout.LayoutParams.UNSET;
            vmContainer.setLayoutParams(constraintLayout);
            FrameLayout.LayoutParams surfaceLayoutParams = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
                            // The surface takes the display size from the service, read as width
                            // [0] and height [1] here and swapped in landscape below.
                            surfaceLayoutParams.height = (int) (displaySize[1]);
                surfaceLayoutParams.width = (int) (displaySize[0]);
                surfaceLayoutParams.gravity = Gravity.CENTER;
                LogUtils.error("binlog", "windowsurfaceview 538 surfaceLayoutParams.height=" + surfaceLayoutParams.height + "surfaceLayoutParams.width=" + surfaceLayoutParams.width);
                surfaceView.setLayoutParams(surfaceLayoutParams);
        } else if (mOrientation == Surface.ROTATION_90 || mOrientation == Surface.ROTATION_270) {
            fullWindowParams.width = mScreenRealHeight;
            fullWindowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            surfaceView.setzRot(90f);
            LogUtils.error("binlog", "windowsurfaceview 556");
            ConstraintLayout.LayoutParams constraintLayout = (ConstraintLayout.LayoutParams) vmContainer.getLayoutParams();
            constraintLayout.height = DisplayUtils.getScreenHeight(mWindowService);
            constraintLayout.width = MyApp.getInstance2().getCallbacks();
                LogUtils.info(debugTag, "setFullWindowParam: " + DisplayUtils.getScreenWidth(mWindowService));
                // ROTATION_90 anchors the container to the parent's end and ROTATION_270 to its
                // start; 0 is ConstraintLayout's PARENT_ID.
                if (mOrientation == Surface.ROTATION_90) {
                    constraintLayout.startToStart = ConstraintLayout.LayoutParams.UNSET;
                    constraintLayout.endToEnd = 0;
                } else {
                    constraintLayout.endToEnd = ConstraintLayout.LayoutParams.UNSET;
                    constraintLayout.startToStart = 0;
                }
                vmContainer.setLayoutParams(constraintLayout);
                FrameLayout.LayoutParams surfaceLayoutParams = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
                surfaceLayoutParams.height = (int) (displaySize[0]);
                surfaceLayoutParams.width = (int) (displaySize[1]);
                surfaceLayoutParams.gravity = Gravity.CENTER;
                LogUtils.info(debugTag, "setFullWindowParam: " + displaySize[0]+" "+displaySize[1]);
                surfaceView.setLayoutParams(surfaceLayoutParams);
                // Posted so the tree is logged after the new layout params have been laid out.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        logViewTree(rootView);
                    }
                });
        }
        if (rootView != null) {
            LogUtils.info(debugTag, "setFullWindowParam: 111");
            ((InterceptBackLayout) rootView.findViewById(R.id.ibl_root)).setDispatchKeyEventListener(backKeyListener);
        }
    }

    /**
     * Depth-first log of visible views only; the children of a hidden group are not visited.
     */
    private void logViewTree(ViewGroup vg) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            if (vg.getChildAt(i).getVisibility() == View.VISIBLE) {
                LogUtils.info(debugTag, "run: "+vg.getChildAt(i));
                if (vg.getChildAt(i) instanceof ViewGroup) {
                    logViewTree((ViewGroup) vg.getChildAt(i));
                }
            }
        }
    }

    private float computeAlphaFactor(int x) {
        if (mOrientation == Surface.ROTATION_0) {
            float factor = (float) (mScreenWidth - x) / mScreenWidth;
        } else if (mOrientation == Surface.ROTATION_90 || mOrientation == Surface.ROTATION_270) {
            float factor = (float) x / mScreenWidth;
        }
        return 1.0f;
    }

    /**
     * Decides where a released slide goes. Nothing happens without an overlay or when it is
     * already at an end, meaning isWithinScreen is true. A velocity beyond ±1 picks the direction
     * by its sign, reversed between portrait and landscape; otherwise position decides. For
     * example, portrait width 1080 with x 600 > 540 slides out to the edge, while x 400 slides in.
     */
    public void onFlingEnd(float v, int animSpeed) {
        if (fullWindowParams == null) {
            return;
        }
        if (isWithinScreen()) {
            return;
        }
        // Clears a pending reset so the animation frames actually move the overlay.
        resetPending = false;
        animStep = animSpeed;
        if (mOrientation == Surface.ROTATION_0) {
            if (v > 1) {
                animateToFullScreen();
            } else if (v < -1) {
                animateToEdge();
            } else if (fullWindowParams.x > mScreenWidth / 2) {
                animateToEdge();
            } else {
                animateToFullScreen();
            }
        } else {
            if (v > 1) {
                animateToEdge();
            } else if (v < -1) {
                animateToFullScreen();
            } else if (fullWindowParams.y < -mScreenWidth / 2) {
                animateToEdge();
            } else {
                animateToFullScreen();
            }
        }

    }

    public boolean isFullScreenShown() {
        return this.fullScreenShown;
    }


    /**
     * Runs one frame per posted runnable and posts itself again until the overlay reaches 0, so
     * frames run one after another on the view's thread. Each frame moves 25 + animStep pixels,
     * then animStep becomes int(animStep * 1.2): from 10 the steps are 35, 37, 39, 41, 44. An
     * animStep of 4 or less stays unchanged, since int(4 * 1.2) is 4.
     */
    private void animateToFullScreen() {
        this.mRootView.post(new Runnable() {
            @Override
            public void run() {
                onUpdateLayout();
                if (fullWindowParams == null) {
                    return;
                }
                // A reset during the slide ends the loop here with a single layout update and
                // reports full screen as shown.
                if (resetPending) {
                    updateViewLayout(mRootView, fullWindowParams);
                    if (stateListener != null) {
                        stateListener.onFullScreenChanged(true);
                    }
                    return;
                }
                animating = true;
                if (stateListener != null) {
                    // Fires on every frame, not once per slide.
                    stateListener.onAnimationStart();
                }
                if (mOrientation == Surface.ROTATION_0) {
                    float alpha = computeAlphaFactor(fullWindowParams.x);
                    fullWindowParams.alpha = 0.3f + alpha * 0.7f;
                    // y is reapplied each frame so the overlay stays lifted by the root view's
                    // on-screen top offset while it moves.
                    fullWindowParams.y = -getNotchTopGap();
                    fullWindowParams.x = fullWindowParams.x - 25 - animStep;
                    // On arrival it snaps to 0 at full opacity, hides the system bars, reports the
                    // change, and marks the surface full screen.
                    if (fullWindowParams.x <= 0) {
                        fullScreenShown = true;
                        fullWindowParams.x = 0;
                        fullWindowParams.alpha = 1;
                        fullWindowParams.y = -getNotchTopGap();
                        animating = false;
                        SystemUiController.getInstance().hideSystemUI(mRootView);
                        updateViewLayout(mRootView, fullWindowParams);
                        if (stateListener != null) {
                            stateListener.onFullScreenChanged(true);
                        }
                        fullScreen = true;
                        surfaceView.setFullScreen(true);
                        return;
                    }
                } else {
                    float alpha = computeAlphaFactor(fullWindowParams.y);
                    fullWindowParams.alpha = 0.3f + alpha * 0.7f;
                    fullWindowParams.x = -getNotchTopGap();
                    // Landscape moves y up toward 0 instead of x down toward 0.
                    fullWindowParams.y = fullWindowParams.y + 25 + animStep;
                    if (fullWindowParams.y >= 0) {
                        fullScreenShown = true;
                        fullWindowParams.y = 0;
                        fullWindowParams.alpha = 1;
                        fullWindowParams.x = -getNotchTopGap();
                        animating = false;
                        updateViewLayout(mRootView, fullWindowParams);
                        SystemUiController.getInstance().hideSystemUI(mRootView);
                        if (stateListener != null) {
                            stateListener.onFullScreenChanged(true);
                        }
                        fullScreen = true;
                        surfaceView.setFullScreen(true);
                        return;
                    }
                }
                // The step grows only after the frame's move, so the first frame uses the seeded
                // animStep.
                animStep = (int) (animStep * 1.2f);
                updateViewLayout(mRootView, fullWindowParams);
                animateToFullScreen();
            }
        });
    }

    /**
     * Slides the overlay toward its hidden end, frame by frame like animateToFullScreen, and
     * finally removes the root view from the window manager and shows the system bars again. It
     * does not start while a slide-in is animating; a BACK double press calls it directly.
     */
    public void animateToEdge() {
        this.mRootView.post(new Runnable() {
            @Override
            public void run() {
                if (animating || fullWindowParams == null) {
                    return;
                }
                // A pending reset stops the loop after one layout update and reports full screen
                // as hidden.
                if (resetPending) {
                    updateViewLayout(mRootView, fullWindowParams);
                    if (stateListener != null) {
                        stateListener.onFullScreenChanged(false);
                    }
                    return;
                }
                if (stateListener != null) {
                    stateListener.onAnimationStart();
                }
                if (mOrientation == Surface.ROTATION_0) {
                    float alpha = computeAlphaFactor(fullWindowParams.x);
                    fullWindowParams.x = fullWindowParams.x + 25 + animStep;
                    fullWindowParams.y = -getNotchTopGap();
                    fullWindowParams.alpha = 0.3f + alpha * 0.7f;
                    // Past the right edge the overlay is pinned there, made fully transparent, and
                    // removed.
                    if (fullWindowParams.x >= mScreenWidth) {
                        fullScreenShown = false;
                        fullWindowParams.alpha = 0;
                        fullWindowParams.y = -getNotchTopGap();
                        fullWindowParams.x = mScreenWidth;
                        removeView(mRootView);
                        if (stateListener != null) {
                            stateListener.onFullScreenChanged(false);
                        }
                        SystemUiController.getInstance().showSystemUI(mRootView);
                        surfaceView.setFullScreen(false);
                        return;
                    }
                } else {
                    float alpha = computeAlphaFactor(fullWindowParams.y);
                    fullWindowParams.y = fullWindowParams.y - 25 - animStep;
                    fullWindowParams.x = -getNotchTopGap();
                    fullWindowParams.alpha = 0.3f + alpha * 0.7f;
                    // Landscape ends once y reaches -mScreenWidth, the same hidden end that
                    // isWithinScreen treats as outside the slide.
                    if (fullWindowParams.y <= -mScreenWidth) {
                        fullScreenShown = false;
                        fullWindowParams.alpha = 0;
                        fullWindowParams.x = -getNotchTopGap();
                        fullWindowParams.y = -mScreenWidth;
                        removeView(mRootView);
                        if (stateListener != null) {
                            stateListener.onFullScreenChanged(false);
                        }
                        SystemUiController.getInstance().showSystemUI(mRootView);
                        surfaceView.setFullScreen(false);
                        return;
                    }
                }
                animStep = (int) (animStep * 1.2f);
                updateViewLayout(mRootView, fullWindowParams);
                animateToEdge();
            }
        });
    }

    /**
     * Shows the floating window after a full reset, for a VM orientation given as a string: "1"
     * and "3" mean rotated, and anything else, null included since TextUtils.equals accepts null,
     * means unrotated. It restores the controls hidden by enterFullScreen, links the VM container
     * back below the top bar, and clamps the reset size to the screen.
     */
    public void showWithOrientation(String size) {
        if (TextUtils.equals(size, "1") || TextUtils.equals(size, "3")) {
            rotated = true;
        } else {
            rotated = false;
        }
        // dismissReset also sets resetPending, so any queued animation frame stops instead of
        // moving the overlay.
        dismissReset();
        visible = true;
        lockButton.setVisibility(View.VISIBLE);
        closeLayout.setVisibility(View.VISIBLE);
        topBar.setVisibility(View.VISIBLE);
        surfaceView.setFullScreen(false);

        // Unlike toggleLock, buttons hidden here are GONE rather than INVISIBLE.
        if (!surfaceView.isTouchEnabled()) {
            lockButton.setImageResource(R.mipmap.ic_window_unlock);
            rotateButton.setVisibility(View.VISIBLE);
            soundView.setVisibility(View.VISIBLE);
        } else {
            lockButton.setImageResource(R.mipmap.ic_window_lock);
            rotateButton.setVisibility(View.GONE);
            soundView.setVisibility(View.GONE);
        }
        ConstraintLayout.LayoutParams constraintLayout = (ConstraintLayout.LayoutParams) vmContainer.getLayoutParams();
        // Zero width and height with all four constraints set means match constraints, so the
        // container fills the area under the top bar.
        constraintLayout.height = 0;
        constraintLayout.width = 0;
        constraintLayout.topToBottom = topBar.getId();
        constraintLayout.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        constraintLayout.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        constraintLayout.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        vmContainer.setLayoutParams(constraintLayout);
        FrameLayout.LayoutParams surfaceLayoutParams = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
        surfaceLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        surfaceLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        surfaceLayoutParams.topMargin = 0;
        surfaceView.setLayoutParams(surfaceLayoutParams);
        // Only an oversize window is changed: portrait pins the width to the screen, landscape
        // pins the VM height to mScreenWidth minus the top bar, and each recomputes the other side
        // from romScale before re-adding the top bar.
        if (mOrientation == 0) {
            if (mLayoutParams.width >= mScreenWidth) {
                mLayoutParams.width = mScreenWidth;
                if (!rotated) {
                    mLayoutParams.height = (int) (mLayoutParams.width / romScale);
                } else {
                    mLayoutParams.height = (int) (mLayoutParams.width * romScale);
                }
                mLayoutParams.height = mLayoutParams.height + topSize[1];
            }
        } else {
            if (mLayoutParams.height >= mScreenWidth - topSize[1]) {
                mLayoutParams.height = mScreenWidth - topSize[1];
                if (!rotated) {
                    mLayoutParams.width = (int) (mLayoutParams.height * romScale);
                } else {
                    mLayoutParams.width = (int) (mLayoutParams.height / romScale);
                }
                mLayoutParams.height = mLayoutParams.height + topSize[1];
            }
        }
        if (!rotated) {
            surfaceView.setzRot(0);
        } else {
            surfaceView.setzRot(90);
        }
        onUpdateLayout();
        LogUtils.debug(TAG, "showView touchMoveBound: mLayoutParams.x=" + mLayoutParams.x + "--mLayoutParams.y=" + mLayoutParams.y + "--mScreenWidth=" + mScreenWidth + "--mScreenHeight=" + mScreenHeight);
        super.showView();

    }

    /**
     * Same restore as showWithOrientation, but it keeps the current size, the rotated flag and
     * resetPending instead of resetting them.
     */
    @Override
    public void showView() {
        visible = true;
        LogUtils.error("binlog", "showView");
        lockButton.setVisibility(View.VISIBLE);
        closeLayout.setVisibility(View.VISIBLE);
        topBar.setVisibility(View.VISIBLE);
        surfaceView.setFullScreen(false);

        if (!surfaceView.isTouchEnabled()) {
            lockButton.setImageResource(R.mipmap.ic_window_unlock);
            rotateButton.setVisibility(View.VISIBLE);
            soundView.setVisibility(View.VISIBLE);
        } else {
            lockButton.setImageResource(R.mipmap.ic_window_lock);
            rotateButton.setVisibility(View.GONE);
            soundView.setVisibility(View.GONE);
        }
        ConstraintLayout.LayoutParams constraintLayout = (ConstraintLayout.LayoutParams) vmContainer.getLayoutParams();
        constraintLayout.height = 0;
        constraintLayout.width = 0;
        constraintLayout.topToBottom = topBar.getId();
        constraintLayout.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        constraintLayout.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        constraintLayout.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        vmContainer.setLayoutParams(constraintLayout);
        FrameLayout.LayoutParams surfaceLayoutParams = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
        surfaceLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        surfaceLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        surfaceLayoutParams.topMargin = 0;
        surfaceView.setLayoutParams(surfaceLayoutParams);
        if (mOrientation == 0) {
            LogUtils.error("vmlog", "000000");
            if (mLayoutParams.width >= mScreenWidth) {
                mLayoutParams.width = mScreenWidth;
                if (!rotated) {
                    mLayoutParams.height = (int) (mLayoutParams.width / romScale);
                } else {
                    mLayoutParams.height = (int) (mLayoutParams.width * romScale);
                }
                mLayoutParams.height = mLayoutParams.height + topSize[1];
            }
        } else {
            LogUtils.error("vmlog", "111111111 topSize[1]=" + topSize[1]);
            if (mLayoutParams.height >= mScreenWidth - topSize[1]) {
                mLayoutParams.height = mScreenWidth - topSize[1];
                if (!rotated) {
                    mLayoutParams.width = (int) (mLayoutParams.height * romScale);
                    LogUtils.error("vmlog", "22222222");
                } else {
                    mLayoutParams.width = (int) (mLayoutParams.height / romScale);
                    LogUtils.error("vmlog", "33333333333");
                }
                mLayoutParams.height = mLayoutParams.height + topSize[1];
            }
        }
        LogUtils.error("vmlog", "showView mLayoutParams.width:" + mLayoutParams.width + "   mLayoutParams.height:" + mLayoutParams.height);
        if (!rotated) {
            surfaceView.setzRot(0);
            LogUtils.error("vmlog", "windowsurfaceview 826");
        } else {
            surfaceView.setzRot(90f);
            LogUtils.error("vmlog", "windowsurfaceview 830");
        }
        onUpdateLayout();
        LogUtils.debug(TAG, "showView touchMoveBound: mLayoutParams.x=" + mLayoutParams.x + "--mLayoutParams.y=" + mLayoutParams.y + "--mScreenWidth=" + mScreenWidth + "--mScreenHeight=" + mScreenHeight);
        super.showView();

    }

    private void onUpdateLayout() {

    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Returns how far the root view sits from the top of the screen in portrait, or from its left
     * in ROTATION_90; the full-screen overlay is shifted by this amount. The first positive
     * reading is cached and returned from then on, while a zero reading is not kept, so the next
     * call reads it again. A negative reading forces the gap to 1 and sets mScreenRealHeight to
     * mScreenHeight + 1. Other rotations, ROTATION_270 included, return 0.
     */
    public int getNotchTopGap() {
        int gap = 0;
        if (mOrientation == Surface.ROTATION_0) {
                int[] location = new int[2];
                this.mRootView.getLocationOnScreen(location);
                if (cachedTopGap > 0) {
                    gap = cachedTopGap;
                } else {
                    cachedTopGap = location[1];
                    gap = cachedTopGap;
                }
                if (location[1] < 0) {
                    mScreenRealHeight = mScreenHeight + 1;
                    cachedTopGap = 1;
                    gap = cachedTopGap;
                }
        } else if (mOrientation == Surface.ROTATION_90) {
                    int[] location = new int[2];
                    this.mRootView.getLocationOnScreen(location);
                    if (cachedLeftGap > 0) {
                        gap = cachedLeftGap;
                    } else {
                        cachedLeftGap = location[0];
                        gap = cachedLeftGap;
                    }
                    if (location[0] < 0) {
                        cachedLeftGap = 1;
                        mScreenRealHeight = mScreenHeight + 1;
                        gap = cachedLeftGap;
                    }
        }
        return gap;
    }


    /**
     * Returns the floating window to its starting size, centred, and zeroes the overlay position.
     * With width 1080 and romScale 0.5625, an unrotated window becomes 540 x (960 + topSize[1]); a
     * rotated one takes width 960 + topSize[1] and a height of that width * 0.5625 plus
     * topSize[1].
     */
    public void dismissReset() {
        resetPending = true;
        mLayoutParams.x = 0;
        mLayoutParams.y = 0;
        if (fullWindowParams != null) {
            fullWindowParams.y = 0;
            fullWindowParams.x = 0;
        }
        mLayoutParams.gravity = Gravity.CENTER;
        if (!rotated) {
            float width = mScreenWidth * 0.5f;
            mLayoutParams.width = (int) width;
            float height = (int) (width / romScale);
            LogUtils.error(TAG, "dismissResetView halfWidth:" + width + "   halfHeight:" + height);
            mLayoutParams.height = (int) height + topSize[1];
        } else {
            float width = mScreenWidth * 0.5f;
            mLayoutParams.width = (int) width;
            float height = (int) (width / romScale);
            LogUtils.error(TAG, "dismissResetView halfWidth:" + width + "   halfHeight:" + height);
            mLayoutParams.height = (int) height + topSize[1];
            int temp = mLayoutParams.width;
            mLayoutParams.width = mLayoutParams.height;
            mLayoutParams.height = (int) (mLayoutParams.width * romScale);
            mLayoutParams.height = mLayoutParams.height + topSize[1];
        }

    }

    /**
     * Resets everything to the floating start state before the base class hides the view: the list
     * is closed, the overlay is marked not shown, animation is cleared, and resetPending is left
     * set.
     */
    @Override
    public void dismissView() {
        setSizeRange(24, 32);
        dismissReset();
        hideVmList();
        fullScreenShown = false;
        if (fullWindowParams != null) {
            fullWindowParams.y = 0;
            fullWindowParams.x = 0;
        }
        resetPending = true;
        animating = false;
        super.dismissView();
    }

    /**
     * Maps a level to a (min, max) pair for setSizeRange: level 1 gives 24-32, while level 2 and
     * any level other than 1 or 3 give 44-52. Level 3 on an unrotated window no wider than half
     * the screen scales 24 by halfWidth / width, capped at 44, with max 8 above it. For example,
     * screen 1080 and width 400 give 24 * 1.35 = 32.4, so 32-40.
     */
    private void applyScaleLevel(int scaleUpOrDown, float width) {
        if (scaleUpOrDown == 1) {
            setSizeRange(24, 32);
        } else if (scaleUpOrDown == 2) {
            setSizeRange(44, 52);
        } else if (scaleUpOrDown == 3) {
            if (!rotated) {
                if (width <= mScreenWidth / 2) {
                    int value = (int) (24* (mScreenWidth / 2/width));
                    if (value > 44) {
                        value = 44;
                    }
                    setSizeRange(value, value+8);
                } else {
                    setSizeRange(44, 52);
                }
            } else {
                setSizeRange(44, 52);
            }
        } else {
            if (!rotated) {
                setSizeRange(44, 52);
            } else {
                setSizeRange(44, 52);
            }
        }
    }

    private void setSizeRange(int min, int max) {

    }

    /**
     * Receives the view id of a clicked button, or -1 for a short tap on the floating window.
     */
    interface ActionListener {
        void onActionClick(int buttonClickId);
    }

    /**
     * onAnimationStart fires on every animation frame; onFullScreenChanged fires when a slide ends
     * or when a pending reset stops it.
     */
    interface StateListener {
        void onFullScreenChanged(boolean isShowFullScreen);
        void onAnimationStart();
    }

    /**
     * Resizes the floating window on each pinch step by that step's scale factor, clamping to
     * screen limits and minimum widths while keeping the VM aspect ratio.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            LogUtils.error("scaleLog", "mOrientation=" + mOrientation);
            LogUtils.error("scaleLog", "Surface.ROTATION_0=" + Surface.ROTATION_0);
            int horMin = DisplayUtils.dp2px(mContext, LayoutConfig.PHONE_HORIZONTAL_FLOATVIEW_SIZE);
            int minWidth = DisplayUtils.dp2px(mContext, LayoutConfig.MIN_FLOAT_SIZE);

            LogUtils.error("romlog", "phone_vertical_floatview_hor_min=" + horMin);
            // Portrait limits the width by mScreenWidth, the candidate height (top bar included)
            // by mScreenHeight, and the minimum width by MIN_FLOAT_SIZE when unrotated or
            // PHONE_HORIZONTAL_FLOATVIEW_SIZE when rotated. Example: 540 x 1032 with factor 1.1
            // gives 594 x 1135; on a 1080 x 2340 screen with romScale 0.5625 no limit is hit, so
            // the window becomes 594 wide and 1056 + topSize[1] tall.
            if (mOrientation == Surface.ROTATION_0) {
                int goHeight = (int) (mLayoutParams.height * scaleFactor);
                int goWidth = (int) (mLayoutParams.width * scaleFactor);
                if (goWidth >= mScreenWidth) {
                    mLayoutParams.width = mScreenWidth;
                    mLayoutParams.height = (int) (mLayoutParams.width / romScale);
                    if (!rotated) {
                        mLayoutParams.height = (int) (mLayoutParams.width / romScale);
                    } else {
                        mLayoutParams.height = (int) (mLayoutParams.width * romScale);
                    }
                    LogUtils.error("scaleLog", "111");
                    // Reaching a screen limit selects the large size level 2; a minimum width
                    // selects level 1.
                    applyScaleLevel(2, 0);
                } else if (goHeight >= mScreenHeight) {
                    mLayoutParams.height = mScreenHeight;
                    mLayoutParams.width = (int) (mLayoutParams.height * romScale);
                    applyScaleLevel(2, 0);
                    LogUtils.error("scaleLog", "222");
                } else if (goWidth <= minWidth && !rotated) {
                    mLayoutParams.width = minWidth;
                    mLayoutParams.height = (int) (mLayoutParams.width / romScale);
                    applyScaleLevel(1, 0);
                } else if (goWidth <= horMin && rotated) {
                    mLayoutParams.width = horMin;
                    mLayoutParams.height = (int) (mLayoutParams.width * romScale);
                    applyScaleLevel(1, 0);
                    LogUtils.error("scaleLog", "333");
                } else {
                    mLayoutParams.width = goWidth;
                    if (!rotated) {
                        mLayoutParams.height = (int) (mLayoutParams.width / romScale);
                    } else {
                        mLayoutParams.height = (int) (mLayoutParams.width * romScale);
                    }
                    LogUtils.error("scaleLog", "444");
                    // A free resize picks a level from the new width, smaller windows getting a
                    // smaller range.
                    applyScaleLevel(3, mLayoutParams.width);
                }
                mLayoutParams.height = mLayoutParams.height + topSize[1];
            } else {
                // Landscape scales the VM height without the top bar, caps the width by
                // mScreenHeight, and caps the height only while growing (scaleFactor > 1).
                int goHeight = (int) ((mLayoutParams.height - topSize[1]) * scaleFactor);
                int goWidth = (int) (mLayoutParams.width * scaleFactor);
                LogUtils.error("vmlog", "onScale: " + scaleFactor + "  goHeight:" + goHeight + "  goWidth:" + goWidth);
                if (goWidth >= mScreenHeight) {
                    mLayoutParams.width = mScreenHeight;
                    mLayoutParams.height = (int) (mLayoutParams.width / romScale);
                    if (!rotated) {
                        mLayoutParams.height = (int) (mLayoutParams.width / romScale);
                    } else {
                        mLayoutParams.height = (int) (mLayoutParams.width * romScale);
                    }
                    LogUtils.error("scaleLog", "555");
                    applyScaleLevel(2, 0);
                } else if (scaleFactor > 1 && goHeight >= mScreenWidth - topSize[1]) {
                    mLayoutParams.height = mScreenWidth - topSize[1];
                    if (!rotated) {
                        mLayoutParams.width = (int) (mLayoutParams.height * romScale);
                    } else {
                        mLayoutParams.width = (int) (mLayoutParams.height / romScale);
                    }
                    LogUtils.error("scaleLog", "666");
                    applyScaleLevel(2, 0);
                } else if (goWidth <= minWidth && !rotated) {
                    mLayoutParams.width = minWidth;
                    mLayoutParams.height = (int) (mLayoutParams.width / romScale);
                    applyScaleLevel(1, 0);
                    LogUtils.error("scaleLog", "777");
                } else if (goWidth <= horMin && rotated) {
                    mLayoutParams.width = horMin;
                    mLayoutParams.height = (int) (mLayoutParams.width * romScale);
                    applyScaleLevel(1, 0);
                    LogUtils.error("scaleLog", "888");
                } else {
                    mLayoutParams.width = goWidth;
                    if (!rotated) {
                        mLayoutParams.height = (int) (mLayoutParams.width / romScale);
                    } else {
                        mLayoutParams.height = (int) (mLayoutParams.width * romScale);
                    }
                    LogUtils.error("scaleLog", "999");
                    applyScaleLevel(4, mLayoutParams.width);
                }
                // The top bar is added once after whichever branch ran.
                mLayoutParams.height = mLayoutParams.height + topSize[1];
            }
            LogUtils.error("scaleLog", "onScale update: " + scaleFactor + "  mLayoutParams.width:" + mLayoutParams.width + "   mLayoutParams.height:" + mLayoutParams.height + "  mScreenWidth:" + mScreenWidth);
            updateView();
            // Recorded after the update so the drag listener ignores single-pointer events for the
            // next 500 ms.
            lastScaleTime = System.currentTimeMillis();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // True from the start of a pinch until its end.
            scaling = true;
            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            scaling = false;
        }
    }


}
