package com.galtator.core.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // MyApp is not in the build yet
public class NativeAudioManagerUtilTest {

    /**
     * The guest's sound reaches the host player while the VM's audio is on, is dropped while it
     * is off, and the microphone stays closed without the permission.
     */
    @Test
    public void guestAudioFollowsTheAudioSwitch() {
        Application app = RuntimeEnvironment.getApplication();
        NativeAudioManagerUtil audio = NativeAudioManagerUtil.getInstance();
        audio.initNativeAudioManager(app, null);
        NativeAudioManagerUtil.startAudioPlayer("vm1");
        audio.setPaused(true, "test: audio on");

        byte[] pcm = new byte[2048];
        assertEquals(2048, NativeAudioUtil.AudioWriteData(pcm, 0, pcm.length));
        assertEquals(1, NativeAudioUtil.GetAudioConnect());

        audio.setAudioEnable(false, "test: switch off");
        assertEquals(0, NativeAudioUtil.AudioWriteData(pcm, 0, pcm.length));
        audio.setAudioEnable(true, "test: switch on");
        assertEquals(1024, NativeAudioUtil.AudioWriteData(pcm, 1024, 1024));

        assertEquals(-1, NativeAudioUtil.recorder_Audio());
    }
}
