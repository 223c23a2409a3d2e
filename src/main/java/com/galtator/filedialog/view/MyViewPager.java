/*
 * ViewPager whose swiping can be switched off, either through setSlide or by Flag events posted to
 * the default EventBus. It registers with the bus when created or attached and unregisters when
 * detached, and both touch handlers check the slide flag first.
 */
package com.galtator.filedialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.Flag;

/**
 * 可通过事件总线控制是否允许滑动的ViewPager
 */
public class MyViewPager extends ViewPager {

    /**
     * ViewPager是否可以滑动
     */
    private volatile boolean slide = true;

    public MyViewPager(@NonNull Context context) {
        super(context);
        // The isRegistered guard matters because EventBus rejects registering the same subscriber
        // twice, and onAttachedToWindow registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public MyViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Delivered on a background thread, which is why slide is volatile: the UI thread reading it
     * in the touch handlers sees the latest value.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void HandlerMsg(Flag flag) {
        slide = flag.isValue();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The view unregisters itself when detached, so the bus does not hold it. Reattaching
        // registers it again.
        unregisterEventBus();
        super.onDetachedFromWindow();
    }

    public void setSlide(boolean enabled) {
        slide = enabled;
    }

    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * When sliding is off, returning false without calling super keeps the pager from handling the
     * swipe.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return slide && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return slide && super.onInterceptTouchEvent(ev);
    }
}
