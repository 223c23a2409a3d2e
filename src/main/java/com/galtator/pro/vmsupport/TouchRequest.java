/*
 * Holds one touch: its coordinates, the MotionEvent and a scale factor, grouped as a VM touch call
 * takes them.
 */
package com.galtator.pro.vmsupport;

import android.view.MotionEvent;

public class TouchRequest {
    public int x;
    public int y;
    public MotionEvent event;
    public float scale;

    public TouchRequest(int x,int y, MotionEvent event, float scale) {
        this.x = x;
        this.y = y;
        this.event = event;
        this.scale = scale;
    }
}
