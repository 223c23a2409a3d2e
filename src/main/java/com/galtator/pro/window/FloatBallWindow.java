/*
 * Shows a floating round ball overlay and drives it from touches, from VM status and from per-VM
 * look settings. Touch moves change the window layout params and keep them on screen. On release
 * the ball snaps to the nearest side, and in background mode the fling speed goes to the
 * VmFloatWindow controller. Handler message 1 is queued 5 seconds after release, show or state
 * change when the status is 3 and the window is not in background, and it tucks the ball half off
 * screen; any touch cancels it. The controller calls back through StateListener to hide the ball
 * and to show it again. initView must run before showView or refreshIcon, since both use the views
 * it inflates.
 */
package com.galtator.pro.window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.galtator.ggp.R;
import com.galtator.utillibrary.ConfigStore;
import com.galtator.utillibrary.DisplayUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class FloatBallWindow extends AbsWindowView implements VmFloatWindow.StateListener,Handler.Callback{
    private static final String TAG = FloatBallWindow.class.getSimpleName();
    /**
     * Never read in this class.
     */
    private final int ballType=1;
    CircleImageView ballImage;
    VmFloatWindow controller;
    /**
     * Finger position at the previous event; each ACTION_MOVE moves the window by the difference
     * from it, not from the down point.
     */
    int lastRawX;
    int lastRawY;
    VelocityTracker velocityTracker;
    boolean dragging;
    boolean moving;
    /**
     * Finger position at ACTION_DOWN, used on release for the tap test and for the signed fling
     * speed.
     */
    int downRawX;
    int downRawY;
    /**
     * Holds the ACTION_DOWN time, then on release is replaced by the elapsed milliseconds, so it
     * is only meaningful after the release step runs.
     */
    long touchDuration;
    View rootView;
    private ImageView bgImage;
    private ImageView loadingImage;
    /**
     * Bound to the main looper so the delayed tuck message and its removal all run on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper(),this);
    BallClickCallback clickCallback;
    Animation rotateAnimation;
    /**
     * Only the hue slot is replaced, by the VM's ball color, in refreshIcon; saturation 0.7 over
     * 0.1 with full value makes a strong-to-pale vertical gradient of one hue.
     */
    float[] topHsv = new float[]{0f, 0.7f, 1f};
    float[] bottomHsv = new float[]{0f, 0.1f, 1f};
    /**
     * Opacity used when not in background; read from config with a default of 1, and replaced by
     * action 18.
     */
    private float ballAlpha;
    private ViewGroup.LayoutParams bgLayoutParams;
    /**
     * Ball diameter in pixels; 0 means unset, and updateLayoutParams then loads it from config.
     */
    private int ballSize;

    public FloatBallWindow(Context context, WindowManager windowManager, VmFloatWindow controlView,WindowService windowService) {
        super(context, windowManager, windowService);
        this.controller = controlView;
        // Registers for onAnimationStart and onFullScreenChanged so the ball hides and reappears
        // with the controller's animation.
        controlView.setStateListener(this);
        initRotateAnimation();
        ballAlpha = ConfigStore.getInstance().get("FLOAT_BALL_ALPHA_VALUE", 1f);
    }

    public void bindController(VmFloatWindow controller) {
        // The VM switch path replaces the controller; the listener must be moved too or state
        // callbacks would keep coming from the old one.
        this.controller=controller;
        this.controller.setStateListener(this);
    }

    public void setClickCallback(BallClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    // Message 1 tucks the idle ball halfway behind the screen edge
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        if (msg.what==1){
            // Drops any duplicate queued tuck so it runs once.
            handler.removeMessages(1);
            // Tucks only a shown ball in foreground mode; in background mode it stays fully on
            // screen.
            if (isShowIcon&&!mBackground){
                Log.d(TAG, "handleMessage() called with: msg = [" + msg + "]");
                snapAfterTouch();
            }
        }
        return false;
    }

    @Override
    public View initView() {
        // The inflated root is both the window content and the touch target.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.window_imageview,null);
        ballImage = (CircleImageView) rootView.findViewById(R.id.iv_float_ball);
        loadingImage = (ImageView) rootView.findViewById(R.id.iv_float_ball_loading);
        loadingImage.setImageResource(R.mipmap.ic_float_ball_loading);
        bgImage = (ImageView)rootView.findViewById(R.id.iv_float_ball_bg);
        // Kept so refreshIcon can resize the gradient background in place.
        bgLayoutParams = bgImage.getLayoutParams();
        setupTouchListener();
        return rootView;
    }

    public void applyAction(int localId, int action, String data) {
        if (ballImage != null) {
            // Posting to the ball's view runs the change on the UI thread after any pending
            // layout; before initView it does nothing.
            ballImage.post(new Runnable() {
                @Override
                public void run() {
                    switch (action) {
                        // Action 19 stores an image source and switches the VM to mode 2, which
                        // refreshIcon loads with Glide.
                        case 19:
                            mWindowService.findVmById(localId).setFloatBallIconSrc(data);
                            mWindowService.findVmById(localId).setFloatBallMode(2);
                            refreshIcon(mWindowService.getVmStatus().getCurrentVmStatus());
                            break;
                        case 17:
                            // The number is parsed as a float and cut to an int, then used as a
                            // hue by refreshIcon, so "200.7" gives hue 200.
                            mWindowService.findVmById(localId).setFloatBallColor((int) Float.parseFloat(data));
                            mWindowService.findVmById(localId).setFloatBallMode(1);
                            refreshIcon(mWindowService.getVmStatus().getCurrentVmStatus());
                            break;
                        case 20:
                            // Mode 0 goes back to the stock blue or green icon.
                            mWindowService.findVmById(localId).setFloatBallMode(0);
                            refreshIcon(mWindowService.getVmStatus().getCurrentVmStatus());
                            break;
                        case 12:
                            // Data is a size in dp; it is converted to pixels, then the window is
                            // resized and the icon rebuilt, since mode 1 and 2 sizes derive from
                            // ballSize.
                            ballSize = DisplayUtils.dp2px(mContext, (int) Float.parseFloat(data));
                            updateLayoutParams();
                            updateView();
                            refreshIcon(mWindowService.getVmStatus().getCurrentVmStatus());
                            break;
                        case 18:
                            // Takes effect only in foreground mode; refreshIcon forces opacity 1
                            // in background.
                            ballAlpha = Float.parseFloat(data);
                            refreshIcon(mWindowService.getVmStatus().getCurrentVmStatus());
                            break;
                    }
                }
            });
        }
    }

    private void setupTouchListener() {
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch event cancels a pending tuck, so the ball stays put while handled.
                handler.removeMessages(1);
                if (!isShowIcon){
                    // Returning false while hidden lets the event pass and leaves the tracker
                    // untouched.
                    return false;
                }
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                velocityTracker.addMovement(event);
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        // Stores the start time; the release branch turns it into a duration.
                        touchDuration = System.currentTimeMillis();
                        lastRawX = (int) event.getRawX();
                        lastRawY = (int) event.getRawY();
                        downRawX = lastRawX;
                        downRawY = lastRawY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int rawX = (int) event.getRawX();
                        int rawY = (int) event.getRawY();

                        int dx = rawX - lastRawX;
                        int dy = rawY - lastRawY;
                        lastRawX = rawX;
                        lastRawY = rawY;
                        // The window follows the finger by the step since the last event, then
                        // clampPosition keeps it on screen.
                        mLayoutParams.x += dx;
                        mLayoutParams.y += dy;
                        clampPosition();
                        // Only in background mode with no controller animation running can a drag
                        // hand off to the controller's full-screen view.
                        if (!mBackground||dragging){
                            moving=false;
                        }else {
                            moveWithinBounds(rawX,rawY);
                        }
                        updateView();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Status 3 in foreground mode schedules the tuck 5 seconds after release.
                        if (mWindowService.getVmStatus().getCurrentVmStatus()==3){
                            if (!mBackground){
                                handler.sendMessageDelayed(Message.obtain(handler,1),5000);
                            }
                        }
                        {
                            // Velocity in pixels per 20 ms, the unit passed on to onFlingEnd.
                            velocityTracker.computeCurrentVelocity(20);
                            touchDuration = System.currentTimeMillis() - touchDuration;
                            int upX = (int) event.getRawX();
                            int upY = (int) event.getRawY();
                            int xMofid = Math.abs((int) event.getRawX() - downRawX);
                            int yMofid = Math.abs((int) event.getRawY() - downRawY);
                            // A tap needs under 150 ms, no handoff or animation, the controller
                            // within screen, and under 10 px of travel on each axis; only then is
                            // the event consumed.
                            if (touchDuration < 150 && !moving && !dragging) {
                                if (controller.isWithinScreen()) {
                                    if (xMofid < 10 && yMofid < 10) {
                                        onBallClicked();
                                        return true;
                                    }
                                }
                            }
                            // Any release that is not a tap snaps the ball to the left or right
                            // side before the fling is handed on.
                            snapToEdge();
                            float moveY;
                            int vX;
                            if (mOrientation == 0) {
                                vX = (int) Math.abs(velocityTracker.getXVelocity());
                                // Speed is floored at 1.
                                if (vX < 1) {
                                    vX = 1;
                                }
                                // Signed average speed in px per ms, positive when the finger
                                // moved left: down at 900, up at 600 over 150 ms gives 2.0.
                                moveY = (downRawX - upX) / (float)touchDuration;
                            } else {
                                vX = (int) Math.abs(velocityTracker.getYVelocity());
                                if (vX < 1) {
                                    vX = 1;
                                }
                                moveY = (downRawY - upY) / (float) touchDuration;
                            }

                            if (mBackground) {
                                // The fling goes to the controller unless an animation runs while
                                // the controller is within screen.
                                if (!dragging || !controller.isWithinScreen()) {
                                    controller.onFlingEnd(moveY, vX);
                                }
                            }
                            if (!moving) {
                                // When the controller took over, the window is not updated again
                                // here.
                                updateView();
                            }
                            if (velocityTracker != null) {
                                // Recycled so the next ACTION_DOWN obtains a fresh tracker.
                                velocityTracker.recycle();
                                velocityTracker = null;
                            }
                        }
                        break;

                }
                // Except for a tap, the event is not consumed.
                return false;
            }
        });
    }

    public void setIcon(int id){
        ballImage.setImageResource(id);
        // The tag keeps the current resource id on the view.
        ballImage.setTag(id);
    }

    @Override
    public void onAnimationStart() {
        // Blocks taps and drag handoff until onFullScreenChanged or showView clears it.
        dragging = true;
        dismissView();
    }

    @Override
    public void onFullScreenChanged(boolean isFullScreen) {
        dragging = false;
        moving = false;
        if (!isShowIcon) {
            showView();
        }
    }

    @Override
    public void showView() {
        // A disabled status stops the ball from showing.
        if (!mWindowService.getVmStatus().enabled) {
            return;
        }
        dragging = false;
        moving = false;
        updateLayoutParams();
        refreshIcon(mWindowService.getVmStatus().getCurrentVmStatus());
        // Clears an old tuck before maybe queuing a new one.
        handler.removeMessages(1);
        if (mWindowService.getVmStatus().getCurrentVmStatus()==3){
            if (!mBackground){
                handler.sendMessageDelayed(Message.obtain(handler, 1), 5000);
            }
        }
        super.showView();
    }

    public void updateState(boolean background, int currentStatus){
        // On entering background mode the ball jumps to the right edge; the layout is pushed only
        // while shown, and any error from the window manager is ignored.
        if (background&&!this.mBackground){
            mLayoutParams.x = mScreenWidth-mLayoutParams.width;
            try {
                if (isShowIcon){
                    mWindowManager.updateViewLayout(rootView, mLayoutParams);
                }
            } catch (Exception ignored){}
        }
        // Stored before showView or refreshIcon so icon, alpha and tuck choice follow the new
        // mode.
        this.mBackground=background;
        if (!isShowIcon){
            showView();
        }else {
            handler.removeMessages(1);
            if (currentStatus==3){
                if (!this.mBackground){
                    handler.sendMessageDelayed(Message.obtain(handler,1),5000);
                }
            }
            refreshIcon(currentStatus);
        }
    }
    public void refreshIcon(int currentStatus) {
        Log.d(TAG, "initFloatBallIconAfterChange() called with: vmStatus = [" + currentStatus + "]");
        // Statuses 1 and 2 show the spinner over a yellow ball; 3 styles by the VM's ball mode;
        // any other status leaves the view as it is.
        switch (currentStatus){
            case 1:
            case 2:
                showLoading();
                setIcon(R.mipmap.ic_float_yellow_ball);
                ballImage.setBorderWidth(0);
                ballImage.setPadding(0, 0, 0, 0);
                break;
            case 3:
                // Mode 0 uses a stock image, green in background and blue otherwise.
                switch (mWindowService.getCurrentVm().getFloatBallMode()){
                    case 0:
                        setIcon(mBackground?R.mipmap.ic_float_ball_green:R.mipmap.ic_float_ball_blue);
                        ballImage.setBorderWidth(0);
                        ballImage.setPadding(0, 0, 0, 0);
                        break;
                    case 1:{
                        // Mode 1 lays a transparent ball over a gradient disc 45% of the ball
                        // size: 132 px gives 59 px.
                        setIcon(R.mipmap.ic_float_ball_transparent);
                        bgLayoutParams.width = (int) (0.45 * ballSize);
                        bgLayoutParams.height = (int) (0.45 * ballSize);
                        bgImage.setLayoutParams(bgLayoutParams);
                        topHsv[0] = mWindowService.getCurrentVm().getFloatBallColor();
                        bottomHsv[0] = mWindowService.getCurrentVm().getFloatBallColor();

                        GradientDrawable drawable = new GradientDrawable();
                        drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                        drawable.setColors(new int[]{Color.HSVToColor(topHsv),Color.HSVToColor(bottomHsv)});
                        bgImage.setImageDrawable(drawable);
                        ballImage.setBorderWidth(0);
                        ballImage.setPadding(0, 0, 0, 0);
                    }break;
                    case 2:{
                        // Mode 2 loads the VM's image with Glide, clears the gradient, and adds a
                        // border and padding of ballSize/11: 132 px gives 12 px.
                        Glide.with(ballImage).load(mWindowService.getCurrentVm().getFloatBallIconSrc()).into(ballImage);
                        bgImage.setImageDrawable(null);
                        int i = ballSize / 11;
                        ballImage.setBorderWidth(i);
                        ballImage.setPadding(i, i, i, i);
                    }break;
                }
                if (mBackground){
                    rootView.setAlpha(1f);
                }else {
                    rootView.setAlpha(ballAlpha);
                }
                hideLoading();
                break;
        }
    }

    private void initRotateAnimation() {
        // 3,600,000 degrees over 3,000,000 ms is a steady 1.2 degrees per ms, repeating without
        // end.
        rotateAnimation = new RotateAnimation(0, +3600*1000, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(3000*1000);
        LinearInterpolator lirInterpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(lirInterpolator);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
    }
    private void showLoading() {
        loadingImage.setVisibility(View.VISIBLE);
        // Starting the same shared animation object restarts it.
        loadingImage.startAnimation(rotateAnimation);
    }

    private void hideLoading() {
        loadingImage.setVisibility(View.GONE);
        // Cleared so the endless animation stops when the spinner is hidden.
        loadingImage.clearAnimation();
    }

    public void updateLayoutParams() {
        if (ballSize == 0 ){
            // The size comes from config in dp, default 44, only while ballSize is unset, so an
            // action-12 size is kept.
            ballSize = DisplayUtils.dp2px(mContext, ConfigStore.getInstance().get("FLOAT_BALL_SIZE_DP", 44));
        }
        mLayoutParams.height = ballSize;
        mLayoutParams.width = ballSize;
        mLayoutParams.gravity=Gravity.LEFT|Gravity.TOP;
        if (mOrientation == 0) {
            // A y within 30 px of the top or past the real height minus 30 is reset to
            // (screenHeight + height)/2.
            if (mLayoutParams.y <= 30 || mLayoutParams.y > mScreenRealHeight - 30) {
                mLayoutParams.y = (mScreenHeight + mLayoutParams.height) / 2;
            }
            // Full-screen mode moves the ball to the left edge; a dismissed ball in foreground
            // mode keeps its x; otherwise it goes to the right edge.
            if (controller.isFullScreenShown()) {
                mLayoutParams.x = 0;
            } else if (dismissed && !mBackground) {
            } else {
                mLayoutParams.x = mScreenWidth - mLayoutParams.width;
            }
        } else if (mOrientation == 1 || mOrientation == 3) {
            // For orientations 1 and 3 the roles of x and y swap: x moves along the long side and
            // y picks the edge.
            if (mLayoutParams.x <= 30 || mLayoutParams.x > mScreenRealHeight - 30) {
                mLayoutParams.x =  mScreenHeight/2;
            }
            if (controller.isFullScreenShown()) {
                mLayoutParams.y = mScreenWidth - mLayoutParams.height;
            } else {
                mLayoutParams.y = 0;
            }
        }
    }

    private void clampPosition() {
        if (mOrientation == 0) {
            // Portrait keeps x within 0..screenWidth−width and y at 20 or more.
            if (mLayoutParams.x < 0) {
                mLayoutParams.x = 0;
            }
            if (mLayoutParams.x > mScreenWidth - mLayoutParams.width) {
                mLayoutParams.x = mScreenWidth - mLayoutParams.width;
            }
            if (mLayoutParams.y < 20) {
                mLayoutParams.y = 20;
            }
            if (mLayoutParams.y > mScreenHeight) {
                mLayoutParams.y = mScreenHeight - mLayoutParams.height;
            }
        } else if (mOrientation == 1 || mOrientation == 3) {
            // Orientations 1 and 3 apply the same limits with x and y swapped.
            if (mLayoutParams.y < 0) {
                mLayoutParams.y = 0;
            }
            if (mLayoutParams.y > mScreenWidth - mLayoutParams.height) {
                mLayoutParams.y = mScreenWidth - mLayoutParams.height;
            }
            if (mLayoutParams.x < 20) {
                mLayoutParams.x = 20;
            }
            if (mLayoutParams.x > mScreenHeight) {
                mLayoutParams.x = mScreenHeight - mLayoutParams.height;
            }
        }
    }

    private void snapToEdge() {
        if (mOrientation == 0) {
            // The ball goes to whichever side its center is nearer: width 1080, ball 132 at x 400
            // has center 466 < 540, so x becomes 0.
            if (mLayoutParams.x + mLayoutParams.width / 2 < mScreenWidth / 2) {
                mLayoutParams.x =  0;
            } else {
                mLayoutParams.x = mScreenWidth - mLayoutParams.width;
            }
        } else if (mOrientation == 1 || mOrientation == 3) {
            if (mLayoutParams.y + mLayoutParams.height / 2 < mScreenWidth / 2) {
                mLayoutParams.y =  0;
            } else {
                mLayoutParams.y = mScreenWidth - mLayoutParams.width;
            }
        }
    }
    private void moveWithinBounds(int rawX, int rawY) {
        if (mOrientation == 0) {
            // Finger positions off screen are ignored and leave the moving flag as it was.
            if (rawX < 0 || rawX > mScreenWidth) {
                return;
            }

            // Handoff starts once the finger is more than a ball width plus 10 px from both sides:
            // width 1080 with ball 132 means rawX from 143 to 937.
            if (rawX < mScreenWidth - mLayoutParams.width - 10 && rawX > mLayoutParams.width + 10) {
                moving = true;
                // moving stays true, so the release skips the tap test and the final updateView.
                controller.enterFullScreen( rawX);
            } else {
                moving = false; 
            }
        } else if (mOrientation == 1 || mOrientation == 3) {
            if (rawY < 0 || rawY > mScreenWidth) {
                return;
            }

            if (rawY < mScreenWidth - mLayoutParams.height - 10 && rawY > mLayoutParams.height + 10) {
                moving = true;
                controller.enterFullScreen( rawY);
            } else {
                moving = false; 
            }
        }
    }

    public void onBallClicked() {
        // Without a callback a tap does nothing.
        if (clickCallback != null) {
            clickCallback.onClicked();

        }
    }
    public void cancelPendingMessages() {
        // A null token removes every queued message and callback, including the pending tuck.
        handler.removeCallbacksAndMessages(null);
    }

    // Moves a ball resting at the left or right edge half off the screen
    public void snapAfterTouch() {
        Log.i(TAG, "initLayoutPAfterTouch: x" + mLayoutParams.x + " y " + mLayoutParams.y);
        if (mOrientation == 0) {
            // Only a ball resting exactly at x 0 or at the right edge moves by half its width,
            // e.g. 132 px to −66 or to screenWidth−66; other orientations just refresh the layout.
            if (mLayoutParams.x == 0) {
                mLayoutParams.x = mLayoutParams.x - (mLayoutParams.width / 2);
            } else if (mLayoutParams.x == mScreenWidth - mLayoutParams.width) {
                mLayoutParams.x = mLayoutParams.x + (mLayoutParams.width / 2);
            }
        }
        updateView();
    }
    interface BallClickCallback {
        void onClicked();
    }
}
