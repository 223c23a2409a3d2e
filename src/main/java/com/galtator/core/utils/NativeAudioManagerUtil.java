package com.galtator.core.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

import com.galtator.core.VMOSEngine;

/**
 * The guest's sound device on the host: the engine writes the guest's PCM output here
 * (AudioWriteData, through NativeAudioUtil) and it plays on an AudioTrack; the guest's microphone
 * requests start and stop an AudioRecord. Playback follows the VM's audio switch: setAudioEnable
 * and setPaused both receive whether the VM's audio is on (the settings switches, the stored audio
 * flag), and while it is off written data is dropped.
 */
public class NativeAudioManagerUtil {
    public static final String TAG = "NativeAudioManager";
    public static final int SAMPLE_RATE = 44100;

    private static final NativeAudioManagerUtil INSTANCE = new NativeAudioManagerUtil();

    private Context context;
    private VMOSEngine.VMOSEventListener listener;
    private AudioTrack track;
    private AudioRecord recorder;
    private volatile boolean audioOn = true;
    private volatile boolean enabled = true;
    private String playerName;

    public static NativeAudioManagerUtil getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
    }

    public void initNativeAudioManager(Context context, VMOSEngine.VMOSEventListener listener) {
        initialize(context);
        this.listener = listener;
    }

    /** Opens the player for the named VM stream; a player already open is kept. */
    public static void startAudioPlayer(String name) {
        INSTANCE.playerName = name;
        INSTANCE.openTrack();
    }

    private synchronized AudioTrack openTrack() {
        if (track == null) {
            int size = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 4096), AudioTrack.MODE_STREAM);
            if (audioOn && enabled) {
                track.play();
            }
        }
        return track;
    }

    /** Plays the guest's PCM data; returns the bytes played, 0 while the VM's audio is off. */
    public static int AudioWriteData(byte[] buffer, int offset, int size) {
        NativeAudioManagerUtil self = INSTANCE;
        if (!self.audioOn || !self.enabled) {
            return 0;
        }
        AudioTrack t = self.openTrack();
        if (t.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
            t.play();
        }
        return t.write(buffer, offset, size);
    }

    /** 1 while the player is open and playing, else 0. */
    public static int GetAudioConnect() {
        AudioTrack t = INSTANCE.track;
        return t != null && t.getPlayState() == AudioTrack.PLAYSTATE_PLAYING ? 1 : 0;
    }

    public void setPaused(boolean audioOn, String reason) {
        Log.i(TAG, "audio " + (audioOn ? "on" : "off") + ": " + reason);
        this.audioOn = audioOn;
        applyState();
    }

    public void setAudioEnable(boolean enable, String reason) {
        Log.i(TAG, "audio " + (enable ? "enabled" : "disabled") + ": " + reason);
        this.enabled = enable;
        applyState();
    }

    private synchronized void applyState() {
        if (track == null) {
            return;
        }
        if (audioOn && enabled) {
            track.play();
        } else {
            track.pause();
            track.flush();
        }
    }

    /** Starts the host microphone for the guest: 0 when recording, -1 without the permission or a microphone. */
    public synchronized int startRecording() {
        if (recorder != null) {
            return 0;
        }
        if (context == null || context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            return -1;
        }
        int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 4096));
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            return -1;
        }
        record.startRecording();
        recorder = record;
        return 0;
    }

    /** Stops the microphone: 0 when one was recording, -1 otherwise. */
    public synchronized int stopRecording() {
        if (recorder == null) {
            return -1;
        }
        recorder.stop();
        recorder.release();
        recorder = null;
        return 0;
    }
}
