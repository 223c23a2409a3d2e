/*
 * Routes media frames by key to per-stream ring queues whose handlers pass them to a
 * VmMediaFrameCenter loaded by class name. The constructor creates that listener by reflection.
 * cacheDisruptors then builds one MediaDisruptor for each key the listener names, or for each
 * built-in key if it names none. enqueue drops frames for keys that have no queue, and shutdown
 * clears the listener and removes and stops every queue. Handlers run on queue threads, copy each
 * frame out, and call the listener only for the audio-output record, audio-output play and surface
 * record keys.
 */
package com.galtator.api.media;

import android.content.Context;
import android.util.ArrayMap;

import com.lmax.disruptor.EventHandler;
import com.galtator.api.util.LogUtils;
import com.galtator.core.VMOSSettings;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

public class MediaDisruptorCtrl {

    public static final String HANDLE_AUDIO_OUT_FRAME_PLAY = "audio_out_frame_play";
    public static final String HANDLE_AUDIO_OUT_FRAME_REC = "audio_out_frame_rec";
    public static final String HANDLE_AUDIO_OUT_FRAME_PUSH = "audio_out_frame_push";
    public static final String HANDLE_AUDIO_IN_FRAME_PUSH = "audio_in_frame_push";
    public static final String HANDLE_AUDIO_IN_FRAME_REC = "audio_in_frame_rec";
    public static final String HANDLE_CAMERA_FRAME_PRE = "camera_frame_pre";
    public static final String HANDLE_CAMERA_FRAME_PUSH = "camera_frame_push";
    public static final String HANDLE_CAMERA_FRAME_RECORD = "camera_frame_rec";
    public static final String HANDLE_VM_SURFACE_FRAME_PUSH = "vm_surface_frame_push";
    public static final String HANDLE_VM_SURFACE_FRAME_REC = "vm_surface_frame_rec";

    public VmMediaFrameCenter mOnMediaFrameListener;

    public volatile ArrayMap<String, MediaDisruptor> disruptorArrayMap = new ArrayMap<>();

    /**
     * If the class is missing, has no public no-arg constructor, or is not a VmMediaFrameCenter,
     * the listener stays null and the exception is only printed; cacheDisruptors then builds
     * nothing.
     */
    public MediaDisruptorCtrl(Context context, VMOSSettings mVmSettings, String className) {
        try {
            String mMediaFrameListener = className;
            final Class sourceClass = VmMediaFrameCenter.class;
            final Class destClass = Class.forName(mMediaFrameListener);

            boolean isAssignable = sourceClass.isAssignableFrom(destClass);
            LogUtils.d(" initStrategy IN SERS isAssignable " + isAssignable + " " + destClass);
            if (isAssignable) {
                mOnMediaFrameListener = (VmMediaFrameCenter) destClass.getConstructor().newInstance();
                mOnMediaFrameListener.onMediaCenterConstructor(context, mVmSettings);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void disable(String key) {
        boolean containsKey = disruptorArrayMap.containsKey(key);
        if (containsKey) {
            disruptorArrayMap.remove(key);
        }
    }

    private void enable(String key) {
        boolean containsKey = disruptorArrayMap.containsKey(key);
        if (!containsKey) {
            MediaDisruptor mediaDisruptor = new MediaDisruptor(new FrameEventHandler(key, mOnMediaFrameListener));
            disruptorArrayMap.put(key, mediaDisruptor);
        }
    }

    /**
     * Does nothing while the listener is null, so it only has effect after a constructor that
     * loaded the listener.
     */
    public void cacheDisruptors() {
        if (mOnMediaFrameListener != null) {
            String[] disruptors = mOnMediaFrameListener.getDisruptors();
            // A null list means all ten built-in keys, while an empty array means no queues at
            // all.
            if (disruptors == null) {
                disruptors = new String[]{
                        HANDLE_AUDIO_OUT_FRAME_PLAY,
                        HANDLE_AUDIO_OUT_FRAME_REC,
                        HANDLE_AUDIO_OUT_FRAME_PUSH,
                        HANDLE_AUDIO_IN_FRAME_PUSH,
                        HANDLE_AUDIO_IN_FRAME_REC,
                        HANDLE_CAMERA_FRAME_PRE,
                        HANDLE_CAMERA_FRAME_PUSH,
                        HANDLE_CAMERA_FRAME_RECORD,
                        HANDLE_VM_SURFACE_FRAME_PUSH,
                        HANDLE_VM_SURFACE_FRAME_REC
                };
            }
            // If a key appears twice, the map keeps the disruptor built last.
            for (String key : disruptors) {
                // Each handler captures the listener as it is now, so a later change to the
                // controller's field does not reach it.
                MediaDisruptor mediaDisruptor = new MediaDisruptor(new FrameEventHandler(key, mOnMediaFrameListener));
                disruptorArrayMap.put(key, mediaDisruptor);
            }
        }
    }

    /**
     * Width and height default to 0, which matters only for the surface record key; the audio
     * paths pass 0 anyway.
     */
    public void enqueue(String key, byte[] frameMeta) {
        this.enqueue(key, frameMeta, 0, 0);
    }

    public void shutdown() {
        // The queues are taken out of the map first, so producers that call enqueue from now on
        // find no queue and drop the frame instead of blocking on a queue being shut down.
        ArrayMap<String, MediaDisruptor> queues = disruptorArrayMap;
        disruptorArrayMap = new ArrayMap<>();
        for (String key : queues.keySet()) {
            try {
                // Nulling the controller's field leaves handlers with their own reference. Each
                // queue gets up to 300 ms to drain, and a timeout or failure is printed before the
                // loop moves to the next key.
                mOnMediaFrameListener = null;
                queues.get(key).disruptor.shutdown(300, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Frames for a key with no queue are dropped without notice.
     */
    public void enqueue(String key, byte[] frameMeta, int width, int height) {
        MediaDisruptor mediaFrameEventHandler = disruptorArrayMap.get(key);
        if (mediaFrameEventHandler != null) {
            mediaFrameEventHandler.enRingQueue(key, frameMeta, width, height);
        }
    }

    public static class FrameEventHandler implements EventHandler<FrameBuffer> {

        public String key;
        public VmMediaFrameCenter mOnMediaFrameListener;

        public FrameEventHandler(String key, VmMediaFrameCenter mOnMediaFrameListener) {
            this.key = key;
            this.mOnMediaFrameListener = mOnMediaFrameListener;
        }

        @Override
        public void onEvent(final FrameBuffer event, final long sequence, final boolean endOfBatch) {
            // The wrapped buffer spans the whole array, so a 4096-byte frame gives a 4096-byte
            // frameMeta. get advances the buffer's position, so the copy can be taken only once
            // per event.
            ByteBuffer frame = event.frame;
            if (frame != null) {
                byte[] frameMeta = new byte[frame.limit() - frame.position()];
                frame.get(frameMeta);
                {
                    // Only these three keys reach the listener; frames under any other key are
                    // copied and then discarded.
                    if (HANDLE_AUDIO_OUT_FRAME_REC.equals(key)) {
                        if (mOnMediaFrameListener != null) {
                            mOnMediaFrameListener.onAudioOutputRecord(frameMeta, 0, 0);
                        }
                    } else if (HANDLE_AUDIO_OUT_FRAME_PLAY.equals(key)) {
                        if (mOnMediaFrameListener != null) {
                            mOnMediaFrameListener.onAudioOutputPreview(frameMeta, 0, 0);
                        }
                    } else if (HANDLE_VM_SURFACE_FRAME_REC.equals(key)) {
                        if (mOnMediaFrameListener != null) {
                            mOnMediaFrameListener.onSurfaceRecord(frameMeta, event.width, event.height);
                        }
                    }
                }
            }
        }
    }
}
