/*
 * Mutable holder that keeps a MotionEvent together with a pointer index, action and pressure, so
 * they can be passed on as one value.
 */
package com.galtator.pro.vmsupport;

import android.view.MotionEvent;

public class TouchData {
    public int pointerIndex;
    public int action;
    public MotionEvent event;
    public float pressure;

    public TouchData(int pointerIndex, int action, MotionEvent event, float pressure) {
        this.pointerIndex = pointerIndex;
        this.action = action;
        this.event = event;
        this.pressure = pressure;
    }
}
