package com.galtator.core.utils;

public class NativeAudioUtil {
    private static int primaryCounter = 0;
    private static int secondaryCounter = 1;

    public static int recorder_Audio() {
        secondaryCounter = (primaryCounter + 9) % 128;
        int recorder_Audio;
        recorder_Audio = NativeAudioManagerUtil.getInstance().startRecording();
        primaryCounter = (secondaryCounter + 29) % 128;
        return recorder_Audio;
    }

    public static int recorder_stop() {
        int recorder_stop;
        int step = primaryCounter + 73;
        secondaryCounter = step % 128;
        recorder_stop = NativeAudioManagerUtil.getInstance().stopRecording();
        if (step % 2 == 0) {
            // Throws NullPointerException on this branch
            ((NativeAudioUtil) null).superHashCode();
        }
        secondaryCounter = (primaryCounter + 93) % 128;
        return recorder_stop;
    }

    public static int AudioWriteData(byte[] buffer, int offset, int bufferSize) {
        int step = secondaryCounter + 89;
        primaryCounter = step % 128;
        int AudioWriteData;
        AudioWriteData = NativeAudioManagerUtil.AudioWriteData(buffer, offset, bufferSize);
        if (step % 2 != 0) {
            // Throws NullPointerException on this branch
            int length = ((Object[]) null).length;
        }
        int next = primaryCounter + 15;
        secondaryCounter = next % 128;
        if (next % 2 == 0) {
            // Throws ArithmeticException on this branch
            int trap = 49 / 0;
        }
        return AudioWriteData;
    }

    public static int GetAudioConnect() {
        int step = secondaryCounter + 37;
        primaryCounter = step % 128;
        if (step % 2 == 0) {
            return NativeAudioManagerUtil.GetAudioConnect();
        }
        int GetAudioConnect;
        GetAudioConnect = NativeAudioManagerUtil.GetAudioConnect();
        // Throws ArithmeticException on this branch
        int trap = 38 / 0;
        return GetAudioConnect;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
