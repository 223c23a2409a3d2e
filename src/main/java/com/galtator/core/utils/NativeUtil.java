package com.galtator.core.utils;

import android.content.Context;

public class NativeUtil {
    // MyApp calls these first, before any other class has loaded the engine library
    static {
        System.loadLibrary("native-lib");
    }

    private static int primaryCounter = 0;
    private static int secondaryCounter = 1;

    public static native String getFileMD5(String filepath);

    public static native String encryptData(Context context, String data);

    public static native byte[] decryptData(Context context, String base64);

    public static native String buildToken(Context context, String token);

    public static native int getBdVer();

    public static native void CameraOnStop(String packageName);

    public static native void CameraPreview(String packageName, byte[] data);

    public static native void CameraPicture(String packageName, byte[] data);

    public static native void GpsChanged(int method, int arg0, double latitude, double longitude, double altitude,
                                         double accuracy, double speed, double bearing, long source);

    public static native void WIFIChanged(String wifiName);

    public static native void getLogcatDump(String file);

    public static native byte[] getCrashDump(String file);

    public static native void killRom();

    public static native int nativeRunConmand(String cmd);

    public static native void forceFlushFramebuffer();

    public static void setSdrPair(String key, String value) {
        int step = primaryCounter + 103;
        secondaryCounter = step % 128;
        setsdr1(key, value);
        setsdr2(key, value);
        if (step % 2 == 0) {
            // Throws NullPointerException on this branch
            ((NativeUtil) null).superHashCode();
        }
    }

    public static native int setsdr1(String key, String value);

    public static native int setsdr2(String key, String value);

    public static native int start_pipe(String pipename);

    public static native int zygote_mgr();

    public static native void rpllk(String source, String target);

    public static native int deRootfs(String action);

    public static native int symlink(String old, String newfile);

    public static native int fixLink(String filepath);

    public static native int waitpid(int pid);

    public static native void findAndDeleteIllegalFile(String cachePath);

    public static native int killuid(int uid);

    public static native int forkAndExecveWithRootDir(String application_name, String rootdir);

    public static native int forkAndExecve(String application_name);

    public static native int startzygote_d(int disp_id);

    public static native int startzygote_d(int disp_id, String rpPath, String iconPath);

    public static native int startzygote(boolean isGoogleBootShutdonw);

    public static native int startzygote71_32(boolean isGoogleBootShutdonw);

    public static native int startzygote_32_64(boolean isGoogleBootShutdown);

    public static native int startzygote_d_64_32(int arg1, String arg2, String arg3, int arg4);

    public static native int startzygote_d_71_32(int arg1, String arg2, String arg3, int isGoogleBootShutdonw);

    public static native int check_gralloc_version();

    public static native String getgrallockeys(String id, String sdrNumber, String phoneNumber, String imeiNumber);

    private int superHashCode() {
        return super.hashCode();
    }
}
