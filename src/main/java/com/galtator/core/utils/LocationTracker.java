/*
 * Keeps a single location tracker that forwards GPS fixes from the Android LocationManager to
 * NativeUtil.GpsChanged. register must run first: it stores the context and location service,
 * checks two permissions and, if both are granted, starts a background HandlerThread. onStart,
 * onStop, onPause and onResume then set state fields and post string commands to that thread,
 * which passes each one to handleNmea. handleNmea matches the command and either requests location
 * updates or removes them. While trackingState is 1, onLocationChanged sends each received fix to
 * native code.
 */
package com.galtator.core.utils;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

public class LocationTracker implements GpsStatus.NmeaListener, LocationListener {
    // Control-flow counters; some of their parity states make a method throw.
    private static int flowCounter = 0;
    private static int flowSeed = 1;

    /**
     * Holder class for the singleton: the JVM initializes this class once, on first access, so the
     * instance is built on the first getInstance call rather than when LocationTracker loads.
     */
    static class InstanceHolder {
        private static int holderCounter;
        private static int holderSeed;

        static {
            holderCounter = 0;
            holderSeed = 1;
            int i = holderSeed + 105;
            holderCounter = i % 128;
            if (i % 2 == 0) {
            }
        }

        private static final LocationTracker instance = new LocationTracker();

        private InstanceHolder() {
        }

        /**
         * Returns the one holder instance; the counter updates around it keep holderCounter and
         * holderSeed in 0..127.
         */
        static LocationTracker getInstance() {
            int i = 2 % 2;
            int i2 = holderSeed + 13;
            holderCounter = i2 % 128;
            if (i2 % 2 != 0) {
            }
            LocationTracker locationTracker = instance;
            int i3 = holderCounter + 95;
            holderSeed = i3 % 128;
            if (i3 % 2 == 0) {
                int i4 = 94 / 0;
                return locationTracker;
            }
            return locationTracker;
        }
    }

    static void initDecodeTable() {
        decodeTable = new char[]{};
        decodeSeed = 1141582844984543856L;
    }

    // Decodes i characters of the table starting at offset i2, keyed with c.
    private static String decode(int i, int i2, char c) {
        int i3 = 2 % 2;
        int i4 = flowSeed + 109;
        flowCounter = i4 % 128;
        char[] cArr = i4 % 2 == 0 ? new char[i] : new char[i];
        int i5 = 0;
        while (i5 < i) {
            int i6 = flowSeed + 103;
            flowCounter = i6 % 128;
            cArr[i5] = (char) (int) (decodeTable[i2 + i5] ^ i5 * decodeSeed ^ c);
            i5++;
        }
        String str = new String(cArr);
        int i7 = flowCounter + 111;
        flowSeed = i7 % 128;
        if (i7 % 2 == 0) {
            throw null;
        }
        return str;
    }

    private static long decodeSeed;
    private static char[] decodeTable;

    static {
        flowCounter = 0;
        flowSeed = 1;
        // The table and seed must be set here, before anything calls decode. The handler field
        // initializer declared further down runs after this block and sets handler to null again.
        initDecodeTable();
        TAG = LocationTracker.class.getSimpleName();
        handler = null;
        int i2 = flowSeed + 83;
        flowCounter = i2 % 128;
        if (i2 % 2 != 0) {
        }
    }

    /**
     * Public entry point that delegates to the lazy holder, so every caller gets the same tracker.
     */
    public static LocationTracker getInstance() {
        int i = 2 % 2;
        int i2 = flowSeed + 89;
        flowCounter = i2 % 128;
        int i3 = i2 % 2;
        LocationTracker locationTracker = InstanceHolder.getInstance();
        int i4 = flowCounter;
        int i5 = i4 + 101;
        flowSeed = i5 % 128;
        int i6 = i5 % 2;
        return locationTracker;
    }

    /**
     * Log tag, assigned in the static block because it is final and has no initializer.
     */
    private static final String TAG;
    private Context context;
    private LocationManager locationManager;
    /**
     * Only while this is true does handleNmea act on commands; register sets it from the counter
     * parity, and onProviderEnabled may clear it.
     */
    private boolean locationPaused;
    /**
     * Set to 1 by onStart and to 2 by onStop; onLocationChanged forwards fixes only while it is 1.
     */
    private int trackingState = 0;
    private int nmeaState = 0;
    /**
     * Static, so it is shared by all tracker objects; it stays null until register succeeds, and
     * postMessage drops commands until then.
     */
    static Handler handler = null;

    /**
     * Looks up the location service under a decoded name, with the decoded length chosen by
     * counter parity.
     */
    public void register(Context context2) {
        int i = 2 % 2;
        int i2 = flowSeed + 85;
        flowCounter = i2 % 128;
        Object systemService;
        if (i2 % 2 != 0) {
            systemService = context2.getSystemService(decode(51, 0, '\uce48').intern());
        } else {
            systemService = context2.getSystemService(decode(8, 0, '\uce48').intern());
        }
        // With no service the method returns before storing the context, so the lifecycle methods
        // that check context stay no-ops.
        if (null == systemService) {
            return;
        }
        // A service of another type leaves locationManager unset, but the context is still stored
        // below, and handleNmea then returns early.
        if (systemService instanceof LocationManager) {
            int i3 = flowCounter + 111;
            flowSeed = i3 % 128;
            if (i3 % 2 == 0) {
            }
            this.locationManager = (LocationManager) systemService;
            int i4 = flowCounter + 11;
            flowSeed = i4 % 128;
            if (i4 % 2 == 0) {
            }
        }
        this.context = context2;
        // A result of 0 is PackageManager.PERMISSION_GRANTED; both decoded permissions must be
        // granted before the handler is created.
        if (ActivityCompat.checkSelfPermission(this.context, decode(39, 8, '\0').intern()) == 0 && ActivityCompat.checkSelfPermission(this.context, decode(41, 47, '\u0f7d').intern()) == 0) {
            int i6 = flowCounter + 103;
            flowSeed = i6 % 128;
            this.locationPaused = i6 % 2 != 0;
            // Each successful register starts a new thread and replaces the static handler with
            // one bound to that thread's looper.
            HandlerThread handlerThread = new HandlerThread(decode(10, 88, '\0').intern());
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
                private int callbackCounter = 0;
                private int callbackSeed = 1;

                @Override
                public boolean handleMessage(@NonNull Message message) {
                    String str;
                    int i = 2 % 2;
                    int i2 = callbackCounter + 25;
                    callbackSeed = i2 % 128;
                    if (i2 % 2 == 0) {
                        str = (String) message.obj;
                    } else {
                        str = (String) message.obj;
                    }
                    LocationTracker.this.handleNmea(str);
                    return false;
                }
            });
            return;
        }
        int i5 = flowCounter + 47;
        flowSeed = i5 % 128;
        if (i5 % 2 == 0) {
            throw null;
        }
    }

    /**
     * The command is queued on the tracker thread so that location calls run off the caller's
     * thread. When handler is null the message is discarded.
     */
    public void postMessage(String str) {
        int i = 2 % 2;
        Message message = new Message();
        message.what = 2;
        message.obj = str;
        if (handler != null) {
            int i2 = flowSeed + 77;
            flowCounter = i2 % 128;
            handler.sendMessage(message);
            if (i2 % 2 != 0) {
                throw null;
            }
            int i3 = 2 % 2;
        }
    }

    /**
     * The int arguments are not read. The command posted here is the first string handleNmea
     * compares, which can lead to requestLocationUpdates.
     */
    public void onStart(int i, int i2) {
        int i3 = 2 % 2;
        int i4 = flowSeed + 43;
        flowCounter = i4 % 128;
        if (i4 % 2 != 0) {
            throw null;
        }
        if (null == this.context) {
            return;
        }
        this.trackingState = 1;
        postMessage(decode(11, 98, '\0').intern());
        int i6 = flowSeed + 39;
        flowCounter = i6 % 128;
        if (i6 % 2 != 0) {
            throw null;
        }
    }

    /**
     * Marks tracking stopped, so onLocationChanged stops forwarding fixes, and posts the command
     * that handleNmea maps to removeUpdates.
     */
    public void onStop(int i, int i2) {
        int i3 = 2 % 2;
        int i4 = flowSeed + 27;
        flowCounter = i4 % 128;
        if (i4 % 2 != 0) {
            throw null;
        }
        if (null != this.context) {
            this.trackingState = 2;
            postMessage(decode(10, 109, '\0').intern());
        } else {
            int i5 = flowSeed + 31;
            flowCounter = i5 % 128;
            int i6 = i5 % 2;
        }
    }

    /**
     * Sets nmeaState to 1; handleNmea matches the posted command but then takes no action for it.
     */
    public void onPause(int i, int i2) {
        int i3 = 2 % 2;
        int i4 = flowSeed + 5;
        flowCounter = i4 % 128;
        if (i4 % 2 != 0) {
        }
        if (null == this.context) {
            return;
        }
        this.nmeaState = 1;
        postMessage(decode(15, 119, '\u2024').intern());
        int i5 = flowSeed + 79;
        flowCounter = i5 % 128;
        int i6 = i5 % 2;
    }

    /**
     * Sets nmeaState to 2; its command also matches in handleNmea without leading to any location
     * call.
     */
    public void onResume(int i, int i2) {
        int i3 = 2 % 2;
        int i4 = flowCounter + 59;
        flowSeed = i4 % 128;
        if (i4 % 2 == 0) {
        }
        if (null == this.context) {
            return;
        }
        this.nmeaState = 2;
        postMessage(decode(14, 134, '\0').intern());
        int i5 = flowSeed;
        int i6 = i5 + 113;
        flowCounter = i6 % 128;
        if (i6 % 2 != 0) {
            throw null;
        }
    }

    @Override
    public void onNmeaReceived(long j, String str) {
        int i = 2 % 2;
        int i2 = flowCounter;
        int i3 = i2 + 115;
        flowSeed = i3 % 128;
        if (this.nmeaState == 1) {
        }
        int i4 = flowSeed + 91;
        flowCounter = i4 % 128;
        if (i4 % 2 != 0) {
        }
    }

    /**
     * Runs on the handler thread. The command passes four guards in order: not empty,
     * locationPaused true, a LocationManager present, and the first permission granted.
     */
    public void handleNmea(String str) {
        int i = 2 % 2;
        int i2 = flowCounter + 113;
        flowSeed = i2 % 128;
        if (i2 % 2 == 0) {
        }
        if (TextUtils.isEmpty(str)) {
            return;
        }
        if (!this.locationPaused) {
            int i3 = flowSeed + 55;
            flowCounter = i3 % 128;
            if (i3 % 2 != 0) {
                throw null;
            }
            return;
        } else if (null == this.locationManager) {
            int i5 = flowSeed + 33;
            flowCounter = i5 % 128;
            if (i5 % 2 != 0) {
                int i10 = 49 / 0;
                return;
            }
            return;
        } else {
            if (ActivityCompat.checkSelfPermission(this.context, decode(39, 8, '\0').intern()) != 0) {
                int i6 = flowSeed + 57;
                flowCounter = i6 % 128;
                if (i6 % 2 != 0) {
                    int i11 = 80 / 0;
                    return;
                }
                return;
            }
            // 65535 stands for no match and falls to the default case; the hash narrows the
            // command, and equals confirms it before c is set.
            char c = 65535;
            try {
                switch (str.hashCode()) {
                    case -1823185862:
                        if (str.equals(decode(11, 98, '\0').intern())) {
                            int i7 = flowSeed + 111;
                            flowCounter = i7 % 128;
                            if (i7 % 2 != 0) {
                                // With odd counter parity c becomes 4, which the second switch
                                // ignores, so the start command may request no updates.
                                c = 4;
                            } else {
                                c = 2;
                            }
                        }
                        break;
                    case -826348929:
                        if (str.equals(decode(15, 119, '\u2024').intern())) {
                            c = 0;
                        }
                        break;
                    case 911019306:
                        if (str.equals(decode(10, 109, '\0').intern())) {
                            c = 3;
                        }
                        break;
                    case 1913006661:
                        if (str.equals(decode(14, 134, '\0').intern())) {
                            c = 1;
                        }
                        break;
                }
                switch (c) {
                    case 2:
                        // Asks the decoded provider for updates at most every 10 ms, with a
                        // minimum distance of 0, delivered to this listener.
                        this.locationManager.requestLocationUpdates(decode(3, 148, '\0').intern(), 10, 0.0f, this);
                        Log.i(TAG, decode(61, 151, '\u8afa').intern());
                        return;
                    case 3:
                        // Unregisters this listener, so no more onLocationChanged calls arrive
                        // after a stop command.
                        this.locationManager.removeUpdates(this);
                        int i8 = flowCounter + 71;
                        flowSeed = i8 % 128;
                        if (i8 % 2 != 0) {
                            int i9 = 2 % 2;
                            return;
                        }
                        return;
                    default:
                        return;
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onProviderEnabled(String str) {
        int i = 2 % 2;
        int i2 = flowCounter + 21;
        flowSeed = i2 % 128;
        if (i2 % 2 == 0) {
        }
        if (null == this.context) {
            return;
        }
        if (ActivityCompat.checkSelfPermission(this.context, decode(39, 8, '\0').intern()) != 0) {
            int i3 = flowCounter + 59;
            flowSeed = i3 % 128;
            int permission;
            if (i3 % 2 != 0) {
                permission = ActivityCompat.checkSelfPermission(this.context, decode(41, 47, '\u0f7d').intern());
            } else {
                permission = ActivityCompat.checkSelfPermission(this.context, decode(127, 17, '\u0f7d').intern());
            }
            if (permission != 0) {
                this.locationPaused = false;
                int i4 = flowSeed + 41;
                flowCounter = i4 % 128;
                int i5 = i4 % 2;
                return;
            }
        }
        int i6 = flowCounter + 7;
        flowSeed = i6 % 128;
        if (i6 % 2 == 0) {
            throw null;
        }
    }

    @Override
    public void onProviderDisabled(String str) {
        int i = 2 % 2;
        int i2 = flowSeed + 111;
        flowCounter = i2 % 128;
        if (i2 % 2 != 0) {
            throw null;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        int i = 2 % 2;
        int i2 = flowSeed + 17;
        flowCounter = i2 % 128;
        if (this.trackingState == 1) {
            NativeUtil.GpsChanged(64, 19, location.getLatitude(), location.getLongitude(), location.getAltitude(), location.getSpeed(), location.getBearing(), location.getAccuracy(), location.getTime());
        }
        int i3 = flowSeed + 77;
        flowCounter = i3 % 128;
        if (i3 % 2 != 0) {
            throw null;
        }
    }

    @Override
    public void onStatusChanged(String str, int i, Bundle bundle) {
        int i2 = 2 % 2;
        switch (i) {
            case 2:
                int i3 = flowSeed + 39;
                flowCounter = i3 % 128;
                int i4 = i3 % 2;
                // falls through
            default:
                int i5 = flowCounter + 53;
                flowSeed = i5 % 128;
                if (i5 % 2 == 0) {
                    int i6 = 83 / 0;
                    return;
                }
                return;
        }
    }
}
