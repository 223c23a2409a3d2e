package com.galtator.exsocket.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Root of the engine's notification window. NotificationView hands it its UI handler; a touch
 * outside the window posts the remove message (2) so the notification goes away.
 */
public class NotificationLayout extends FrameLayout {
    private Handler handler;

    public NotificationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE && handler != null) {
            handler.sendEmptyMessage(2);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
