/*
 * The media frame center a host names through initStrategy: MediaDisruptorCtrl loads it by class
 * name, asks which frame queues it wants and hands it the recorded and played frames.
 */
package com.galtator.api.media;

import android.content.Context;

import com.galtator.core.VMOSSettings;

public interface VmMediaFrameCenter {

    void onMediaCenterConstructor(Context context, VMOSSettings settings);

    /**
     * The frame keys to queue; null for all of MediaDisruptorCtrl's built-in keys.
     */
    String[] getDisruptors();

    void onAudioOutputRecord(byte[] frame, int width, int height);

    void onAudioOutputPreview(byte[] frame, int width, int height);

    void onSurfaceRecord(byte[] frame, int width, int height);
}
