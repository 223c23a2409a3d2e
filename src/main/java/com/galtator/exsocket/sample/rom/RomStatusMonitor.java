package com.galtator.exsocket.sample.rom;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;

/**
 * Watches the rom's default display and tells the listener the new rotation in degrees (0, 90,
 * 180, 270) each time it changes.
 */
public class RomStatusMonitor implements DisplayManager.DisplayListener {
    private final DisplayManager displayManager;
    private RomStatusListener listener;
    private int rotation = -1;

    public RomStatusMonitor(Context context) {
        displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
    }

    public void setListener(RomStatusListener listener) {
        this.listener = listener;
    }

    public void start() {
        Display display = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
        rotation = display == null ? -1 : display.getRotation();
        displayManager.registerDisplayListener(this, new Handler(Looper.getMainLooper()));
    }

    public void stop() {
        displayManager.unregisterDisplayListener(this);
    }

    @Override
    public void onDisplayChanged(int displayId) {
        if (displayId != Display.DEFAULT_DISPLAY) return;
        Display display = displayManager.getDisplay(displayId);
        if (display == null || display.getRotation() == rotation) return;
        rotation = display.getRotation();
        if (listener != null) listener.onRotate(rotation * 90);
    }

    @Override
    public void onDisplayAdded(int displayId) {
    }

    @Override
    public void onDisplayRemoved(int displayId) {
    }

    public interface RomStatusListener {
        void onRotate(int degrees);
    }
}
