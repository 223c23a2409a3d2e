/*
 * Turns text messages into vibrations: postVibration splits the input and queues its second field
 * on a background handler thread, where the callback parses it as milliseconds and vibrates.
 * initialize must run first, because until then the handler is null and posts are dropped.
 * Requests that arrive within 100 ms of the last vibration are ignored.
 */
package com.galtator.core.utils;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Vibrator;

public class VibratorController {

    static Vibrator vibrator = null;
    private static Handler mHandler = null;
    public static VibratorController getInstance() {

        return InstanceHolder.instance;
    }
    static class InstanceHolder {
        private static final VibratorController instance = new VibratorController();

        private InstanceHolder() {
        }
    }
    public static void initialize(Context context) {

        vibrator = (Vibrator) context.getSystemService(decode('\u0998', 0, 8).intern());
        // A dedicated looper thread keeps vibrate calls off the caller's thread, and it must be
        // started before getLooper is read.
        HandlerThread thread = new HandlerThread(decode('\0', 8, 10).intern());
        thread.start();
        mHandler = new Handler(thread.getLooper(),new Handler.Callback() {
            long lastTime = 0;
            @Override
            public boolean handleMessage(Message msg) {
                String str = (String) msg.obj;
                if (str == null || vibrator == null) {
                    return false;
                }

                long time = Long.parseLong(str);

                // The first message sets lastTime to now, so it never vibrates: a message at 1000
                // ms is skipped, and one at 1150 ms vibrates and moves lastTime to 1150.
                if (lastTime == 0 ) {
                    lastTime = System.currentTimeMillis();
                }

                if ((System.currentTimeMillis() - lastTime) > 100) {
                    if (time > 0) {
                        lastTime = System.currentTimeMillis();
                        // The pattern has zero-length gaps and pulses before a single pulse of
                        // time ms.
                        vibrator.vibrate(new long[]{
                                0,
                                0,
                                0,
                                time,
                        }, -1); //-1不重复，非-1为从pattern的指定下标开始重复
                    }
                }


                return false;  // false让msg继续分发由其它Callback或handleMessage处理
            }
        });
    }
    public static void postVibration(String s)
    {
        if(s != null)
        {
            // Input with fewer than two fields is dropped, and only the second field is queued.
            String[] e = s.split(decode('\uc652', 18, 1).intern());
            if(e.length > 1 && e[1] != null)
            {
                if (mHandler != null) {
                    Message msg = new Message();
                    msg.obj = e[1];
                    if (mHandler != null) {
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }
    }
    private static char[] cipherChars;
    private static long cipherKey;
    static {
        cipherChars = new char[]{};
        cipherKey = -5308511690044896480L;
    }
    // 用异或解码混淆字符串
    private static String decode(char seed, int offset, int length)  {
        char[] out = new char[length];
        for (int i=0; i<length; i++) {
            // Each char is the table entry XORed with seed and with its index times the key, then
            // narrowed to 16 bits.
            out[i] = (char) (cipherChars[offset + i] ^ i * cipherKey ^ seed);
            }
        return new String(out);

    }
}
