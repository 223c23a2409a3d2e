/*
 * Stateless touch listener whose shared INSTANCE can serve many views; each touch goes to
 * RendererActivity.consumeTouch, whose result decides consumption.
 */
package com.galtator.pro.activities.renderer;

import android.view.MotionEvent;
import android.view.View;

class TouchListener implements View.OnTouchListener {
    public static final TouchListener INSTANCE = new TouchListener();

    public TouchListener() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return RendererActivity.consumeTouch(v, event);
    }
}
