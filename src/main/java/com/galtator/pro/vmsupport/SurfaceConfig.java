/*
 * Mutable holder that groups a Surface with its size, scale and rotation so they travel as one
 * value; the shorter constructors leave scale at 0.0f and rotation at 0.
 */
package com.galtator.pro.vmsupport;

import android.view.Surface;

public class SurfaceConfig {
    /**
     * Stored as given; no constructor checks it for null or checks width and height.
     */
    public Surface surface;
    public int width;
    public int height;
    public float scale;
    public int rotation;

    public SurfaceConfig(Surface surface, int width, int height) {
        this.surface = surface;
        this.width = width;
        this.height = height;
    }

    public SurfaceConfig(Surface surface, int width, int height, float scale) {
        this.surface = surface;
        this.width = width;
        this.height = height;
        this.scale = scale;
    }

    public SurfaceConfig(Surface surface, int width, int height, float scale, int rotation) {
        this.surface = surface;
        this.width = width;
        this.height = height;
        this.scale = scale;
        this.rotation = rotation;
    }
}
