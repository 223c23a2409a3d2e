/*
 * A ConstraintLayout that lets registered TouchListeners decide whether touch events are taken
 * away from its children. On each intercept check it first posts a no-op task to its own queue, at
 * most once per ten seconds of uptime, then asks the listeners. With no listeners registered it
 * falls back to the normal ConstraintLayout decision.
 */
package com.galtator.pro.activities.main;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galtator.utillibrary.ListUtils;
import com.galtator.utillibrary.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class XXXXXXXLayout extends ConstraintLayout {
    /**
     * Created by the first addListener call and null until then.
     */
    private List<TouchListener> listeners;
    private long lastPostTime;
    private final Runnable emptyTask = new Runnable() {
        @Override
        public void run() {

        }
    };

    public XXXXXXXLayout(Context context) {
        super(context);
    }

    public XXXXXXXLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XXXXXXXLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.WHITE);
    }

    public void addListener(TouchListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public void removeListener(TouchListener listener) {
        if (ListUtils.isNotEmpty(listeners)) {
            listeners.remove(listener);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // lastPostTime starts at 0, so the first check after ten seconds of uptime posts. For
        // example, after a post at 5000 ms the next one happens only once uptime passes 15000 ms.
        if (lastPostTime + 10 * 1000 < SystemClock.uptimeMillis()) {
            lastPostTime = SystemClock.uptimeMillis();
            post(emptyTask);
        }
        LogUtils.debug("XXXX", "onInterceptTouchEvent() called with: mListeners = [" + listeners + "]");
        if (ListUtils.isNotEmpty(listeners)) {
            boolean intercept = false;
            // Every listener is asked, even after one has returned true, and the event is
            // intercepted if any of them returns true.
            for (TouchListener listener : listeners) {
                if (listener.onIntercept(event)) {
                    intercept = true;
                }
            }
            return intercept;
        }
        return super.onInterceptTouchEvent(event);
    }

    public interface TouchListener {
        boolean onIntercept(MotionEvent event);
    }
}
