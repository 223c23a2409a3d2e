/*
 * Holds the surface, size, and optional rotation and window index of one render request, kept
 * while its VM has no bound service.
 */
package com.galtator.pro.vmsupport;

import android.view.Surface;

public class RenderRequest {
    public Surface surface;
    public int width;
    public int height;
    public float zRot;
    public int windowIndex;

    /**
     * The pool's cache uses this constructor, so zRot and windowIndex stay 0 and the window index
     * is kept as the cache key instead.
     */
    public RenderRequest(Surface surface, int width, int height) {
        this.surface = surface;
        this.width = width;
        this.height = height;
    }

    public RenderRequest(Surface surface, int width, int height, float zRot) {
        this.surface = surface;
        this.width = width;
        this.height = height;
        this.zRot = zRot;
    }

    public RenderRequest(Surface surface, int width, int height, float zRot, int windowIndex) {
        this.surface = surface;
        this.width = width;
        this.height = height;
        this.zRot = zRot;
        this.windowIndex = windowIndex;
    }
}
