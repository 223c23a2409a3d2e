/*
 * Declares the native entry points of the vmtools library, which loads once when the class first
 * initializes. The class also holds one static listener, which callers install through the setter
 * for reporting.
 */
package com.galtator.core.utils;

import android.view.InputEvent;
import android.view.Surface;

import com.galtator.core.VMOSEngine;

public class VMTools {
    static {
      // If the library cannot be loaded, class initialization fails and none of the native methods
      // here can be called.
      System.loadLibrary("vmtools");
    };
    public static native boolean vmtools_init(int roomid,int w, int h, int density) ;
    public static native boolean vmtools_setprop(boolean off);
    public static native boolean vmtools_removeSubWindow(int id);
    public static native boolean  vmtools_resetup_window(Surface surface, int x, int y, int w, int h, float scale);
    public static native boolean  vmtools_resetup_window2(Surface surface, int x, int y, int w, int h, float scale, int id);
    public static native int vmtools_input_event(int id, int x, InputEvent event, float a);
    public static native int vmtools_input_event64(int id,int x, InputEvent event, float a);
    public static native int vmtools_input_keyevent(int keyevent) ;
    public static native int vmtools_input_keyevent64(int keyevent);

    /**
     * The engine's listener that the window layer reports frames, audio and fps figures to.
     */
    public static VMOSEngine.VMOSEventListener listener;

    /**
     * Replaces any earlier listener, and a null argument clears it.
     */
    public static void setVMOSEventListener(VMOSEngine.VMOSEventListener l) {
        listener = l;
    }
}
