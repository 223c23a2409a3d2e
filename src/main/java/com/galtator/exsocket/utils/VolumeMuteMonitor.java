package com.galtator.exsocket.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.galtator.exsocket.Flags;

/**
 * Watches mute-state broadcasts and tells one listener when the muted state it last saw flips.
 */
public class VolumeMuteMonitor {
    public interface VolumeListener{
        public void onVolumeChanged(boolean mute);
    }
    private AudioManager audioManager;
    private Context context;
    private VolumeReceiver receiver;//广播接收者
    private VolumeListener listener;

    public VolumeMuteMonitor(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Each call registers a new receiver; only the newest one is kept for stopMonitoring to
     * unregister.
     */
    public void startMonitoring(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");//监听音量变化事件
        intentFilter.addAction("android.media.STREAM_MUTE_CHANGED_ACTION");
        receiver = new VolumeReceiver(this);
        context.registerReceiver(receiver,intentFilter);
    }
    /**
     * The receiver field is not cleared, so a second call without a new start would unregister the
     * same receiver again.
     */
    public void stopMonitoring(){
        if(receiver!=null){
            context.unregisterReceiver(receiver);
        }
        listener = null;
    }
    public void setListener(VolumeListener listener) {
        this.listener = listener;
    }

    private boolean isStreamMuted(int stream) {
        return audioManager.isStreamMute(stream);
    }

    private static class VolumeReceiver extends BroadcastReceiver{
        private boolean mLastMute = false;
        private VolumeMuteMonitor monitor;
        public VolumeReceiver(VolumeMuteMonitor monitor){
            this.monitor = monitor;
            // The starting state is true if any of these streams is muted, so the first broadcast
            // only reports a change against that combined state.
            mLastMute = monitor.isStreamMuted(1) || monitor.isStreamMuted(2)
                    || monitor.isStreamMuted(3) || monitor.isStreamMuted(5)
                    || monitor.isStreamMuted(7) || monitor.isStreamMuted(8)
                    || monitor.isStreamMuted(9);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing stream type gives -1, which is then passed to isStreamMute as it stands.
            int streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
            // Broadcasts that arrive with no listener set are dropped, and mLastMute is not
            // updated for them.
            if(null == monitor || monitor.listener == null) return;
            boolean currentMute = monitor.isStreamMuted(streamType);
            // Only a real flip is reported, so repeated volume broadcasts with the same mute state
            // stay silent.
            if(mLastMute!=currentMute){
                if (Flags.enabled)LogUtils.logDebug("exvmosR","mLastMute "+ mLastMute +" compared with currentMute "+currentMute);
                mLastMute = currentMute;
                monitor.listener.onVolumeChanged(currentMute);
            }

        }
    }
}
