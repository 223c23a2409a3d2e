/*
 * A vertical LinearLayout that scrolls itself by up to maxScrollY, the first child's height unless
 * setMaxY overrides it, before handing off to the ScrollableHelper. onMeasure adds maxScrollY to
 * the height so the lower children fill the screen once the first is scrolled away.
 * dispatchTouchEvent picks each gesture's axis, drags through the clamped scrollBy and scrollTo,
 * and on release starts a Scroller fling. computeScroll plays that fling per frame and passes an
 * upward fling's remainder to the helper at the bottom. scrollTo updates currentScrollY, which
 * isAtBottom reads, and notifies the OnScrollListener.
 */
package com.galtator.pro.modules.widget.scrollablelayout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

public class ScrollableLayout extends LinearLayout{

    /**
     * Direction of the current fling, set on ACTION_UP: UP when the negated tracker velocity is
     * positive, meaning the finger moved up and scrollY grows.
     */
    enum DIRECTION {
        UP,
        DOWN
    }
    
    private ScrollableHelper scrollableHelper;
    private Scroller scroller;
    /**
     * Last clamped Y given to scrollTo; View.scrollBy delegates to scrollTo, so drags and flings
     * both update it, and isAtBottom compares it with maxScrollY.
     */
    private int currentScrollY;
    private int minScrollY = 0;
    /**
     * Upper scroll bound; it stays 0, allowing no scroll, until onMeasure takes the first child's
     * height or setMaxY sets it.
     */
    private int maxScrollY = 0;
    private int scrollMinY = 10; //判断垂直意向的最小距离

    private float downRawX,downRawY;
    private float rawDeltaX,rawDeltaY;
    private float currentRawX,currentRawY;

    private float downX;
    private float downY;
    private boolean verticalIntent;
    private float lastTouchX;
    private float lastTouchY;
    private int downScrollY;
    /**
     * True when the touch went down inside the first child's area in content coordinates, e.g.
     * childHeight 300, scrollY 100 and y 150 give 250 <= 300.
     */
    private boolean atTopEdge;
    private boolean directionUndecided;
    private boolean handleTouch;
    private boolean ignoreMove;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    /**
     * Set only in the same onMeasure branch as maxScrollY, so it stays 0 if setMaxY ran before the
     * first measure.
     */
    private int childHeight;
    private View firstChild;
    private int lastFlingY;
    private DIRECTION direction;
    private int sdkVersion;

    private ViewPager viewPager;
    private OnScrollListener scrollListener;
    boolean maxYSet;

    private Context context;

    public void setOnScrollListener(OnScrollListener listener){
        this.scrollListener =listener;

    }

    public ScrollableHelper getScrollableHelper() {
        return scrollableHelper;
    }

    public ScrollableLayout(Context context) {
        this(context,null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ScrollableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        scrollableHelper = new ScrollableHelper();
        scroller = new Scroller(context);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
        minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
        sdkVersion = Build.VERSION.SDK_INT;
        setOrientation(VERTICAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        firstChild = getChildAt(0);
        if(firstChild!=null){
            // Measures the first child only while maxScrollY is not positive, so the first
            // non-zero height sticks even if the child later resizes.
            if(!maxYSet && maxScrollY <= 0){
                measureChildWithMargins(firstChild, widthMeasureSpec, 0, 0, 0);
                maxScrollY = firstChild.getMeasuredHeight();
                childHeight = firstChild.getMeasuredHeight();
            }
        }

        // Adds the scroll range to the available height, e.g. 1000 px plus a 300 px first child
        // measures exactly 1300, so after scrolling 300 the remaining children fill the original
        // 1000.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(heightMeasureSpec) + maxScrollY,
                MeasureSpec.EXACTLY
        );
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置滚动的最大Y值
     */
    public void setMaxY(int y) {
        maxYSet = true;
        maxScrollY = y;
    }

    @Override
    protected void onFinishInflate() {
        //默认第一个子view可点击
        firstChild = getChildAt(0);
        if(firstChild!=null){
            if(!firstChild.isClickable()){
                firstChild.setClickable(true);
            }
        }
        //查找ViewPager子view
        int count = getChildCount();
        // If several children are ViewPagers, the last one found is kept.
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);

            if (view != null && view instanceof ViewPager) {
                this.viewPager = (ViewPager) view;
            }
        }

        super.onFinishInflate();
    }

    //滑动中的条件处理
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        float currentX = e.getX();
        float currentY = e.getY();
        int deltaX = (int) Math.abs(currentX - downX);
        int deltaY = (int) Math.abs(currentY - downY);

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ignoreMove = false;
                verticalIntent = false;
                //记录手指按下的位置
                downRawX = e.getRawX();
                downRawY = e.getRawY();

                directionUndecided = true;
                handleTouch = true;
                downX = currentX;
                downY = currentY;
                lastTouchX = currentX;
                lastTouchY = currentY;
                downScrollY = getScrollY();
                updateAtTop((int) currentY, childHeight, getScrollY());
                // A fresh tracker for each gesture; any running fling is then stopped so the
                // finger catches the content where it is.
                resetVelocityTracker();
                velocityTracker.addMovement(e);
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!ignoreMove) { //忽略Move事件
                    ensureVelocityTracker();
                    velocityTracker.addMovement(e);

                    // Positive when the finger moves up, which scrolls the content up.
                    float dy = lastTouchY - currentY;

                    if (directionUndecided) {
                        if (deltaX > touchSlop && deltaX > deltaY) {
                            directionUndecided = false;
                            handleTouch = false;
                        } else if (deltaY > touchSlop && deltaY > deltaX) {
                            directionUndecided = false;
                            handleTouch = true;
                        }
                    }

                    if (handleTouch
                            && deltaY > touchSlop && deltaY > deltaX) {
                        // At the bottom the layout only moves while the helper reports its view at
                        // the top; otherwise only the children act on the move.
                        if (!isAtBottom()||scrollableHelper.isAtTop()) {
                            if (viewPager != null) {
                                // Stops the ViewPager, and the parents it forwards the request to,
                                // from intercepting while this layout drags.
                                viewPager.requestDisallowInterceptTouchEvent(true);
                            }
                            // Adds 0.5 before truncating: dy 2.6 becomes 3, while dy -2.7 becomes
                            // -2.2 and truncates to -2.
                            scrollBy(0, (int) (dy + 0.5));
                        }
                    }
                    lastTouchX = currentX;
                    lastTouchY = currentY;

                    currentRawX = e.getRawX();
                    currentRawY = e.getRawY();

                    rawDeltaX = (int)(currentRawX - downRawX);
                    rawDeltaY = (int)(currentRawY - downRawY);

                    //判断需要忽略的意向
                    //垂直意向
                    if(Math.abs(rawDeltaY)>scrollMinY&&Math.abs(rawDeltaY)*0.1>Math.abs(rawDeltaX)){
                        verticalIntent = false;
                    } else {
                        verticalIntent = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if(handleTouch&&deltaY>deltaX&&deltaY>touchSlop){
                    // Velocity in pixels per second, capped at maxFlingVelocity; negated so a
                    // positive value means scrollY should grow.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float yVelocity = -velocityTracker.getYVelocity();
                    if (Math.abs(yVelocity) > minFlingVelocity) {
                        direction = yVelocity > 0 ? DIRECTION.UP : DIRECTION.DOWN;
                        // An upward fling is skipped when already at the bottom; downward flings
                        // always start.
                        if ((direction != DIRECTION.UP || !isAtBottom())) {
                            int start = getScrollY();
                            // The scroller is effectively unbounded; scrollTo clamps each frame to
                            // the scroll range.
                            scroller.fling(0, start, 0, (int) yVelocity, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                            scroller.computeScrollOffset();
                            lastFlingY = getScrollY();
                            invalidate();
                        }
                    }
                    //直接调用父类
                    if ((atTopEdge || !isAtBottom())) {
                        int action = e.getAction();
                        e.setAction(MotionEvent.ACTION_CANCEL);
                        boolean dispatch = super.dispatchTouchEvent(e);
                        e.setAction(action);
                        return dispatch;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if(handleTouch&&atTopEdge&&(deltaX>touchSlop || deltaY>touchSlop)){
                    int action = e.getAction();
                    e.setAction(MotionEvent.ACTION_CANCEL);
                    boolean dispatch = super.dispatchTouchEvent(e);
                    e.setAction(action);
                    return dispatch;
                }
                break;
        }
        // Other events reach the children unchanged, but true is always returned so this layout
        // keeps receiving the gesture.
        super.dispatchTouchEvent(e);
        return true;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private int getCurrentVelocity(int dy, int duration) {
        if (scroller == null) {
            return 0;
        }

        // Below API 14 the speed is approximated as remaining distance over remaining milliseconds
        // with integer division; a duration of 0 would throw ArithmeticException.
        if (sdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return dy / duration; //简单的近似计算
        } else {
            return (int) scroller.getCurrVelocity();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int currY = scroller.getCurrY();
            if (this.direction == DIRECTION.UP) {//上滑
                // At the bottom, the unused distance, time and speed go to the helper and this
                // fling stops, e.g. finalY 900 and currY 300 hand over 600 px.
                if (isAtBottom()) {
                    int dy = scroller.getFinalY() - currY;
                    int duration = diff(scroller.getDuration(), scroller.timePassed());
                    int velocity = getCurrentVelocity(dy, duration);
                    scrollableHelper.flingScrollableView(velocity, dy, duration);
                    scroller.forceFinished(true);
                    return;
                } else {
                    scrollTo(0, currY);
                }
            } else {
                // Downward flings move the layout only while the helper's view is at the top, by
                // the scroller's change since the last frame.
                if (scrollableHelper.isAtTop()) {
                    int dy = currY - lastFlingY;
                    scrollTo(0, getScrollY() + dy);
                    //滚动到最小的高度时停止Fling
                    if(currentScrollY<=minScrollY){
                        scroller.forceFinished(true);
                        return;
                    }
                }
                invalidate();
            }
            lastFlingY = currY;
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        int scrollY = getScrollY();
        // Clamps the target into the range, e.g. scrollY 280, y 50 and maxScrollY 300 give targetY
        // 300 and a step of 20.
        int targetY = scrollY + y;

        //静止控制上下滑动的范围
        if (targetY >= maxScrollY) {
            targetY = maxScrollY;
        } else if (targetY <= minScrollY) {
            targetY = minScrollY;
        }
        y = targetY - scrollY;
        super.scrollBy(x, y);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamps again because flings and View.scrollBy both arrive here; the listener is told
        // before the view moves, even if the position did not change.
        if (y >= maxScrollY) {
            y = maxScrollY;
        } else if (y <= minScrollY) {
            y = minScrollY;
        }
        this.currentScrollY = y;
        if(scrollListener!=null){
            scrollListener.onScroll(y, maxScrollY);
        }

        super.scrollTo(x, y);
    }

    /**
     * 重置速度追踪器
     */
    private void resetVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void updateAtTop(int y, int childHeight, int scrollY) {
        atTopEdge = y + scrollY <= childHeight;
    }

    private int diff(int decr, int subtr){
        return decr - subtr;
    }

    public interface OnScrollListener{
        void onScroll(int currentY, int maxY);
    }

    /**
     * 是否滚动到了底部
     */
    public boolean isAtBottom(){
        // Exact equality works because currentScrollY is only ever set to a clamped value; before
        // any scroll both are 0, so this is true until maxScrollY is set.
        if(currentScrollY==maxScrollY){
            return true;
        }
        return false;
    }

    public void setScrollMinY(int y){
        scrollMinY = y;
    }
}
