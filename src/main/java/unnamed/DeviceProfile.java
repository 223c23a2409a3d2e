/*
 * Holds one device profile: screen size and density, frame rate, app version, 32/64-bit support,
 * proxy settings, step counts, per-sensor switches and other feature flags, with identity strings
 * (hardware id, serial, CPU ABI, manufacturer, kernel version) kept in a nested StaticInfo object.
 * The kernel, serial, hardware-id, manufacturer and CPU ABI accessors hand the current staticInfo
 * reference to StaticInfo's static read and assign helpers, so replacing that reference redirects
 * them. The other accessors read or write their own field directly. Around each read or write, the
 * accessors step two static counters shared by all instances without locking. No returned value
 * depends on those counters. toString joins the fields with labels that decodeString builds from
 * the static table and key.
 */
package unnamed;

public class DeviceProfile {

    // Parity counters stepped on every access; their parity selects the branches that throw.
    private static int parityCounter = 0;
    /**
     * Both counters start nonnegative and are set to a counter plus a positive constant, taken mod
     * 128. That keeps them in 0..127, so the sums cannot overflow. From the initial state,
     * getShowComTools sets parityCounter to (1 + 35) % 128 = 36 and then parityToggle to (36 + 75)
     * % 128 = 111.
     */
    private static int parityToggle = 1;
    // Encoded string table and key read by decodeString.
    private static char[] stringTable = {};
    /**
     * decodeString multiplies this key by the character position, so the mask changes from one
     * position to the next. The product wraps as a long, and the final char cast keeps just its
     * low 16 bits.
     */
    private static long stringKey = 1267713151223582898L;
    /**
     * Each profile gets its own StaticInfo, whose five strings start as null because they have no
     * initializers. The delegating accessors read this field at call time, so they act on whatever
     * object it points to then.
     */
    private StaticInfo staticInfo = new StaticInfo();
    private boolean showComTools;
    /**
     * Written by setVersionName and read in this class by toString, which wraps it in single
     * quotes.
     */
    private String versionName;
    private boolean isSupport32bit;
    private boolean isSupport64bit;
    /**
     * Kept apart from totalStepCount. This class stores both figures without deriving one from the
     * other or from stepScaleNum.
     */
    private float totalStepCountInRealPhone;
    /**
     * The explicit 0 matches the int default, so getVersionCode returns 0 until setVersionCode
     * runs.
     */
    private int versionCode = 0;
    private int width;
    private int height;
    private int dpi;
    private int fps;
    private boolean isOpenAdb;
    private boolean enableVirtualBtn;
    private boolean openProxy;
    /**
     * The four proxy strings have no initializer and read as null unless assigned. The port is
     * held as text and is neither parsed nor range-checked here.
     */
    private String proxyIp;
    private String proxyPort;
    private String proxyUser;
    private String proxyPwd;
    private boolean isWifi;
    private boolean enableVibrator;
    /**
     * The master sensor flag starts false while the per-sensor flags below start true.
     * getEnableSensor returns this flag alone and does not combine it with them.
     */
    private boolean enableSensor = false;
    private boolean isGsm;
    private boolean isAudioEnbale;
    private boolean enableGps;
    private boolean enableClip;
    private boolean enableCamera;
    /**
     * Kept as a single string; this class neither splits it into package names nor validates it.
     */
    private String forbiddenPks;
    private boolean isNoteEnable = false;
    /**
     * Each per-sensor switch is an independent field defaulting to true, and its setter touches no
     * other switch.
     */
    private boolean enableAcceleration = true;
    private boolean enableMagnetic = true;
    private boolean enableOrientation = true;
    private boolean enableTemperature = true;
    private boolean enableProximity = true;
    private boolean enableLight = true;
    private boolean enablePressure = true;
    private boolean enableHumidity = true;
    private boolean enableGravity = true;
    private boolean enableStepCounter = true;
    private boolean enableGyroscope = true;
    private float totalStepCount;
    /**
     * The scale starts at 100.0f and is stored and returned as is; nothing in this class
     * multiplies or divides the step counts by it.
     */
    private float stepScaleNum = 100.0f;
    /**
     * Starts true, so a new profile reports the SIM as ready through isSimReady.
     */
    private boolean enableSim = true;

    public boolean getShowComTools() {
        int i = 2 % 2;
        int i1 = parityToggle + 35;
        parityCounter = i1 % 128;
        boolean z = this.showComTools;
        int i2 = parityCounter + 75;
        parityToggle = i2 % 128;
        return z;
    }

    /**
     * The flag does not gate the proxy getters: getProxyIp and the others return their stored
     * strings whether openProxy is true or false. Callers that need the pairing must check this
     * flag themselves.
     */
    public boolean getOpenProxy() {
        int i = 2 % 2;
        int i1 = parityCounter + 57;
        parityToggle = i1 % 128;
        boolean z = this.openProxy;
        int i2 = parityToggle + 93;
        parityCounter = i2 % 128;
        if (i2 % 2 != 0) {
            int i3 = 22 / 0;
        }
        return z;
    }

    /**
     * Returns the stored address text with no format check, or null if it was never assigned.
     */
    public String getProxyIp() {
        int i = 2 % 2;
        int i1 = parityCounter + 55;
        parityToggle = i1 % 128;
        String str = this.proxyIp;
        int i2 = parityCounter + 21;
        parityToggle = i2 % 128;
        return str;
    }

    /**
     * The port comes back as stored text. A caller converting it to a number has to handle null
     * and non-numeric content.
     */
    public String getProxyPort() {
        int i = 2 % 2;
        int i1 = parityToggle + 29;
        parityCounter = i1 % 128;
        String str = this.proxyPort;
        int i2 = parityToggle + 15;
        parityCounter = i2 % 128;
        if (i2 % 2 != 0) {
            int i3 = 94 / 0;
        }
        return str;
    }

    public String getProxyUser() {
        int i = 2 % 2;
        int i1 = parityToggle + 89;
        parityCounter = i1 % 128;
        String str = this.proxyUser;
        if (i1 % 2 != 0) {
            ((DeviceProfile) null).hashCode();
        }
        int i2 = parityToggle + 67;
        parityCounter = i2 % 128;
        if (i2 % 2 != 0) {
            int i3 = 96 / 0;
        }
        return str;
    }

    /**
     * Returns the stored password string unchanged.
     */
    public String getProxyPwd() {
        int i = 2 % 2;
        int i1 = parityCounter + 105;
        parityToggle = i1 % 128;
        String str = this.proxyPwd;
        int i2 = parityCounter + 37;
        parityToggle = i2 % 128;
        return str;
    }

    /**
     * A plain read of enableSim. isSimReady wraps this call, so the two always agree.
     */
    public boolean getEnableSim() {
        int i = 2 % 2;
        int i1 = parityToggle + 35;
        parityCounter = i1 % 128;
        boolean z = this.enableSim;
        if (i1 % 2 != 0) {
            int i2 = 60 / 0;
        }
        return z;
    }

    /**
     * Storing false here makes the next isSimReady call report false, since that method returns
     * getEnableSim's result directly.
     */
    public void setEnableSim(boolean z) {
        int i = 2 % 2;
        int i1 = parityToggle + 103;
        parityCounter = i1 % 128;
        this.enableSim = z;
        int i2 = parityCounter + 19;
        parityToggle = i2 % 128;
        if (i2 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    public boolean getIsSupport32bit() {
        int i = 2 % 2;
        int i1 = parityCounter + 109;
        parityToggle = i1 % 128;
        boolean z = this.isSupport32bit;
        if (i1 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return z;
    }

    /**
     * The 32-bit and 64-bit flags are independent. Neither setter checks the other, so both can be
     * true or both false at once.
     */
    public void setIsSupport32bit(boolean z) {
        int i = 2 % 2;
        int i1 = parityToggle + 121;
        parityCounter = i1 % 128;
        this.isSupport32bit = z;
        if (i1 % 2 != 0) {
            ((DeviceProfile) null).hashCode();
        }
    }

    public boolean getIsSupport64bit() {
        int i = 2 % 2;
        int i1 = parityCounter + 7;
        parityToggle = i1 % 128;
        boolean z = this.isSupport64bit;
        if (i1 % 2 == 0) {
            int i2 = 67 / 0;
        }
        int i3 = parityToggle + 5;
        parityCounter = i3 % 128;
        if (i3 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return z;
    }

    /**
     * Stores the 64-bit flag without reading or changing isSupport32bit.
     */
    public void setIsSupport64bit(boolean z) {
        int i = 2 % 2;
        int i1 = parityCounter + 51;
        parityToggle = i1 % 128;
        this.isSupport64bit = z;
        int i2 = parityToggle + 27;
        parityCounter = i2 % 128;
    }

    public float getTotalStepCountInRealPhone() {
        int i = 2 % 2;
        int i1 = parityToggle + 87;
        parityCounter = i1 % 128;
        float f = this.totalStepCountInRealPhone;
        int i2 = parityCounter + 43;
        parityToggle = i2 % 128;
        return f;
    }

    /**
     * Any float is stored, including negative values and NaN, with no clamping. totalStepCount is
     * left untouched.
     */
    public void setTotalStepCountInRealPhone(float f) {
        int i = 2 % 2;
        int i1 = parityToggle + 121;
        parityCounter = i1 % 128;
        this.totalStepCountInRealPhone = f;
        if (i1 % 2 != 0) {
            int i2 = 92 / 0;
        }
        int i3 = parityCounter + 17;
        parityToggle = i3 % 128;
        if (i3 % 2 == 0) {
            int i4 = 13 / 0;
        }
    }

    public float getTotalStepCount() {
        int i = 2 % 2;
        int i1 = parityToggle + 59;
        parityCounter = i1 % 128;
        float f = this.totalStepCount;
        if (i1 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return f;
    }

    /**
     * Stores the value as given. It does not update totalStepCountInRealPhone and is not scaled by
     * stepScaleNum.
     */
    public void setTotalStepCount(float f) {
        int i = 2 % 2;
        int i1 = parityToggle + 117;
        parityCounter = i1 % 128;
        this.totalStepCount = f;
        if (i1 % 2 != 0) {
            int i2 = 39 / 0;
        }
        int i3 = parityToggle + 125;
        parityCounter = i3 % 128;
    }

    public float getStepScaleNum() {
        int i = 2 % 2;
        int i1 = parityToggle + 39;
        parityCounter = i1 % 128;
        float f = this.stepScaleNum;
        if (i1 % 2 != 0) {
            ((DeviceProfile) null).hashCode();
        }
        int i2 = parityToggle + 103;
        parityCounter = i2 % 128;
        return f;
    }

    /**
     * Zero, negative and NaN scales are accepted unchanged, because no division or validation
     * happens here.
     */
    public void setStepScaleNum(float f) {
        int i = 2 % 2;
        int i1 = parityCounter + 81;
        parityToggle = i1 % 128;
        this.stepScaleNum = f;
        if (i1 % 2 == 0) {
            ((DeviceProfile) null).hashCode();
        }
        int i2 = parityCounter + 35;
        parityToggle = i2 % 128;
    }

    public boolean getEnableAcceleration() {
        int i = 2 % 2;
        int i1 = parityCounter + 15;
        parityToggle = i1 % 128;
        boolean z = this.enableAcceleration;
        int i2 = parityToggle + 21;
        parityCounter = i2 % 128;
        return z;
    }

    /**
     * Sets just the acceleration switch. The master enableSensor flag is unaffected, so a caller
     * enabling sensors must set both.
     */
    public void setEnableAcceleration(boolean z) {
        int i = 2 % 2;
        int i1 = parityCounter + 13;
        parityToggle = i1 % 128;
        this.enableAcceleration = z;
        if (i1 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        int i2 = parityToggle + 81;
        parityCounter = i2 % 128;
        if (i2 % 2 != 0) {
            int i3 = 2 / 0;
        }
    }

    public boolean getEnableMagnetic() {
        int i = 2 % 2;
        int i1 = parityCounter + 117;
        parityToggle = i1 % 128;
        boolean z = this.enableMagnetic;
        if (i1 % 2 == 0) {
            int i2 = 73 / 0;
        }
        return z;
    }

    public void setEnableMagnetic(boolean z) {
        int i = 2 % 2;
        int i1 = parityCounter + 55;
        parityToggle = i1 % 128;
        this.enableMagnetic = z;
        int i2 = parityToggle + 19;
        parityCounter = i2 % 128;
        if (i2 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    public boolean getEnableOrientation() {
        int i = 2 % 2;
        int i1 = parityCounter + 37;
        parityToggle = i1 % 128;
        boolean z = this.enableOrientation;
        int i2 = parityToggle + 119;
        parityCounter = i2 % 128;
        return z;
    }

    /**
     * Like the other sensor setters, it writes one boolean and has no effect on getEnableSensor.
     */
    public void setEnableOrientation(boolean z) {
        int i = 2 % 2;
        int i1 = parityCounter + 79;
        parityToggle = i1 % 128;
        this.enableOrientation = z;
        if (i1 % 2 == 0) {
            int i2 = 89 / 0;
        }
    }

    public boolean getEnableTemperature() {
        int i = 2 % 2;
        int i1 = parityCounter + 3;
        parityToggle = i1 % 128;
        boolean z = this.enableTemperature;
        if (i1 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        int i2 = parityToggle + 25;
        parityCounter = i2 % 128;
        if (i2 % 2 != 0) {
            int i3 = 77 / 0;
        }
        return z;
    }

    public void setEnableTemperature(boolean z) {
        int i = 2 % 2;
        int i1 = parityCounter + 39;
        parityToggle = i1 % 128;
        this.enableTemperature = z;
        int i2 = parityToggle + 117;
        parityCounter = i2 % 128;
        if (i2 % 2 != 0) {
            ((DeviceProfile) null).hashCode();
        }
    }

    public boolean getEnableProximity() {
        int i = 2 % 2;
        int i1 = parityCounter + 11;
        parityToggle = i1 % 128;
        boolean z = this.enableProximity;
        int i2 = parityToggle + 53;
        parityCounter = i2 % 128;
        if (i2 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return z;
    }

    public void setEnableProximity(boolean z) {
        int i = 2 % 2;
        int i1 = parityCounter + 17;
        parityToggle = i1 % 128;
        this.enableProximity = z;
        int i2 = parityToggle + 53;
        parityCounter = i2 % 128;
        if (i2 % 2 != 0) {
            int i3 = 12 / 0;
        }
    }

    public boolean getEnableLight() {
        int i = 2 % 2;
        int i1 = parityToggle + 3;
        parityCounter = i1 % 128;
        boolean z = this.enableLight;
        int i2 = parityCounter + 65;
        parityToggle = i2 % 128;
        return z;
    }

    public void setEnableLight(boolean z) {
        int i = 2 % 2;
        int i1 = parityToggle + 115;
        parityCounter = i1 % 128;
        this.enableLight = z;
        int i2 = parityCounter + 87;
        parityToggle = i2 % 128;
        if (i2 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    public boolean getEnablePressure() {
        int i = 2 % 2;
        int i1 = parityToggle + 115;
        parityCounter = i1 % 128;
        boolean z = this.enablePressure;
        if (i1 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        int i2 = parityToggle + 31;
        parityCounter = i2 % 128;
        return z;
    }

    /**
     * Stores the pressure switch on its own; the other sensor flags keep their values.
     */
    public void setEnablePressure(boolean z) {
        int i = 2 % 2;
        int i1 = parityToggle + 113;
        parityCounter = i1 % 128;
        this.enablePressure = z;
        int i2 = parityCounter + 51;
        parityToggle = i2 % 128;
    }

    public boolean getEnableHumidity() {
        int i = 2 % 2;
        int i1 = parityCounter + 15;
        parityToggle = i1 % 128;
        boolean z = this.enableHumidity;
        int i2 = parityCounter + 95;
        parityToggle = i2 % 128;
        if (i2 % 2 == 0) {
            int i3 = 93 / 0;
        }
        return z;
    }

    public void setEnableHumidity(boolean z) {
        int i = 2 % 2;
        int i1 = parityCounter + 63;
        parityToggle = i1 % 128;
        this.enableHumidity = z;
        if (i1 % 2 == 0) {
            ((DeviceProfile) null).hashCode();
        }
        int i2 = parityCounter + 45;
        parityToggle = i2 % 128;
    }

    public boolean getEnableGravity() {
        int i = 2 % 2;
        int i1 = parityCounter + 119;
        parityToggle = i1 % 128;
        boolean z = this.enableGravity;
        if (i1 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return z;
    }

    public void setEnableGravity(boolean z) {
        int i = 2 % 2;
        int i1 = parityCounter + 47;
        parityToggle = i1 % 128;
        this.enableGravity = z;
        int i2 = parityToggle + 39;
        parityCounter = i2 % 128;
    }

    public boolean getEnableStepCounter() {
        int i = 2 % 2;
        int i1 = parityToggle + 39;
        parityCounter = i1 % 128;
        boolean z = this.enableStepCounter;
        int i2 = parityCounter + 31;
        parityToggle = i2 % 128;
        if (i2 % 2 == 0) {
            ((DeviceProfile) null).hashCode();
        }
        return z;
    }

    public void setEnableStepCounter(boolean z) {
        int i = 2 % 2;
        int i1 = parityCounter + 47;
        parityToggle = i1 % 128;
        this.enableStepCounter = z;
        if (i1 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    public boolean getEnableGyroscope() {
        int i = 2 % 2;
        int i1 = parityToggle + 29;
        parityCounter = i1 % 128;
        boolean z = this.enableGyroscope;
        int i2 = parityCounter + 35;
        parityToggle = i2 % 128;
        return z;
    }

    public void setEnableGyroscope(boolean z) {
        int i = 2 % 2;
        int i1 = parityCounter + 47;
        parityToggle = i1 % 128;
        this.enableGyroscope = z;
        if (i1 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * Returns the camera switch. Its setter, setEnableCamera, sits further down the class.
     */
    public boolean getEnableCamera() {
        int i = 2 % 2;
        int i1 = parityToggle + 49;
        parityCounter = i1 % 128;
        boolean z = this.enableCamera;
        int i2 = parityToggle + 115;
        parityCounter = i2 % 128;
        return z;
    }

    /**
     * Returns the GPS switch written by setEnableGps.
     */
    public boolean getEnableGps() {
        int i = 2 % 2;
        int i1 = parityToggle + 5;
        parityCounter = i1 % 128;
        boolean z = this.enableGps;
        int i2 = parityToggle + 37;
        parityCounter = i2 % 128;
        return z;
    }

    /**
     * This method steps the counters and then calls getEnableSim, which steps them too. From the
     * initial state, parityCounter is first set to 1 + 109 = 110, and the nested call overwrites
     * it with 1 + 35 = 36. The final step therefore gives parityToggle = 36 + 27 = 63.
     */
    public boolean isSimReady() {
        int i = 2 % 2;
        int i1 = parityToggle + 109;
        parityCounter = i1 % 128;
        boolean enableSim = getEnableSim();
        int i2 = parityCounter + 27;
        parityToggle = i2 % 128;
        if (i2 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return enableSim;
    }

    public boolean getEnableSensor() {
        int i = 2 % 2;
        int i1 = parityCounter + 23;
        parityToggle = i1 % 128;
        boolean z = this.enableSensor;
        int i2 = parityCounter + 103;
        parityToggle = i2 % 128;
        return z;
    }

    /**
     * Returns the constant true no matter what the profile holds; just the shared counters change.
     * From the initial state, parityToggle is set to 0 + 113 = 113 and then to 0 + 17 = 17.
     */
    public boolean isDeviceSupported() {
        int i = 2 % 2;
        int i1 = parityCounter + 113;
        parityToggle = i1 % 128;
        int i2 = parityCounter + 17;
        parityToggle = i2 % 128;
        return true;
    }

    public boolean getEnableVibrator() {
        int i = 2 % 2;
        int i1 = parityCounter + 19;
        parityToggle = i1 % 128;
        boolean z = this.enableVibrator;
        int i2 = parityCounter + 57;
        parityToggle = i2 % 128;
        if (i2 % 2 == 0) {
            ((DeviceProfile) null).hashCode();
        }
        return z;
    }

    public void setEnableGps(boolean z) {
        int i = 2 % 2;
        int i1 = parityToggle + 97;
        parityCounter = i1 % 128;
        this.enableGps = z;
        int i2 = parityToggle + 55;
        parityCounter = i2 % 128;
        if (i2 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * Stores the clipboard-related flag that getEnableClip returns.
     */
    public void setEnableClip(boolean z) {
        int i = 2 % 2;
        int i1 = parityToggle + 57;
        parityCounter = i1 % 128;
        this.enableClip = z;
        int i2 = parityCounter + 83;
        parityToggle = i2 % 128;
    }

    public boolean getEnableClip() {
        int i = 2 % 2;
        int i1 = parityCounter + 75;
        parityToggle = i1 % 128;
        boolean z = this.enableClip;
        if (i1 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return z;
    }

    public void setIsAudioEnbale(boolean z) {
        int i = 2 % 2;
        int i1 = parityToggle + 123;
        parityCounter = i1 % 128;
        this.isAudioEnbale = z;
        int i2 = parityCounter + 7;
        parityToggle = i2 % 128;
    }

    public boolean getIsAudioEnbale() {
        int i = 2 % 2;
        int i1 = parityToggle + 97;
        parityCounter = i1 % 128;
        boolean z = this.isAudioEnbale;
        int i2 = parityCounter + 121;
        parityToggle = i2 % 128;
        if (i2 % 2 == 0) {
            ((DeviceProfile) null).hashCode();
        }
        return z;
    }

    /**
     * No getter for isGsm exists in this class; toString reads the field, as it does isWifi.
     */
    public void setIsGsm(boolean z) {
        int i = 2 % 2;
        int i1 = parityCounter + 13;
        parityToggle = i1 % 128;
        this.isGsm = z;
        if (i1 % 2 == 0) {
            int i2 = 60 / 0;
        }
    }

    /**
     * Changes the master sensor flag alone. The per-sensor switches keep their own values, and
     * getEnableSensor reports this flag without them.
     */
    public void setEnableSensor(boolean z) {
        int i = 2 % 2;
        int i1 = parityToggle + 37;
        parityCounter = i1 % 128;
        this.enableSensor = z;
        if (i1 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    public void setIsWifi(boolean z) {
        int i = 2 % 2;
        int i1 = parityToggle + 5;
        parityCounter = i1 % 128;
        this.isWifi = z;
        int i2 = parityCounter + 59;
        parityToggle = i2 % 128;
    }

    public void setEnableVibrator(boolean z) {
        int i = 2 % 2;
        int i1 = parityCounter + 53;
        parityToggle = i1 % 128;
        this.enableVibrator = z;
        if (i1 % 2 == 0) {
            int i2 = 87 / 0;
        }
        int i3 = parityToggle + 43;
        parityCounter = i3 % 128;
        if (i3 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    public void setEnableCamera(boolean z) {
        int i = 2 % 2;
        int i1 = parityCounter + 71;
        parityToggle = i1 % 128;
        this.enableCamera = z;
        if (i1 % 2 == 0) {
            ((DeviceProfile) null).hashCode();
        }
    }

    /**
     * Returns the value stored in staticInfo. A value set through setKernelVersion carries the
     * one-character suffix, but one written directly with StaticInfo.assignKernelVersion comes
     * back as written.
     */
    public String getKernelVersion() {
        int i = 2 % 2;
        int i1 = parityCounter + 59;
        parityToggle = i1 % 128;
        String str = StaticInfo.readKernelVersion(staticInfo);
        if (i1 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        int i2 = parityCounter + 89;
        parityToggle = i2 % 128;
        return str;
    }

    /**
     * Normalizes the kernel version so that it ends with a one-character suffix taken from
     * position 0 of the string table, then stores the result in staticInfo.
     */
    public void setKernelVersion(String str) {
        int i = 2 % 2;
        int i1 = parityToggle + 3;
        parityCounter = i1 % 128;
        // A null argument returns early and keeps the previously stored kernel version instead of
        // clearing it.
        if (null == str) {
            int i2 = parityCounter + 111;
            parityToggle = i2 % 128;
            return;
        }
        // Appends the encoded suffix when the value does not end with it yet.
        if (!str.endsWith(decodeString('\u71da', 0, 1).intern())) {
            str = new StringBuilder().append(str).append(decodeString('\u71da', 0, 1).intern()).toString();
        }
        // Feeding back a value read from getKernelVersion stores it unchanged, since it already
        // ends with the suffix. Repeated round trips therefore never append the suffix twice.
        StaticInfo.assignKernelVersion(staticInfo, str);
    }

    public String getSerialNumber() {
        int i = 2 % 2;
        int i1 = parityCounter + 43;
        parityToggle = i1 % 128;
        String str = StaticInfo.readSerialNumber(staticInfo);
        int i2 = parityToggle + 71;
        parityCounter = i2 % 128;
        if (i2 % 2 != 0) {
            ((DeviceProfile) null).hashCode();
        }
        return str;
    }

    /**
     * Unlike setKernelVersion, this setter has no null check and no suffix, so null is stored and
     * later returned.
     */
    public void setSerialNumber(String str) {
        int i = 2 % 2;
        int i1 = parityToggle + 15;
        parityCounter = i1 % 128;
        StaticInfo.assignSerialNumber(staticInfo, str);
        if (i1 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    public int getWidth() {
        int i = 2 % 2;
        int i1 = parityToggle + 89;
        parityCounter = i1 % 128;
        int value = this.width;
        if (i1 % 2 != 0) {
            ((DeviceProfile) null).hashCode();
        }
        int i2 = parityToggle + 27;
        parityCounter = i2 % 128;
        return value;
    }

    public void setWidth(int value) {
        int i = 2 % 2;
        int i1 = parityToggle + 91;
        parityCounter = i1 % 128;
        this.width = value;
        if (i1 % 2 != 0) {
            int i2 = 88 / 0;
        }
        int i3 = parityCounter + 37;
        parityToggle = i3 % 128;
        if (i3 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    public int getHeight() {
        int i = 2 % 2;
        int i1 = parityCounter + 9;
        parityToggle = i1 % 128;
        int value = this.height;
        int i2 = parityCounter + 33;
        parityToggle = i2 % 128;
        if (i2 % 2 == 0) {
            int i3 = 9 / 0;
        }
        return value;
    }

    public void setHeight(int value) {
        int i = 2 % 2;
        int i1 = parityCounter + 113;
        parityToggle = i1 % 128;
        this.height = value;
        if (i1 % 2 == 0) {
            int i2 = 71 / 0;
        }
    }

    public int getDpi() {
        int i = 2 % 2;
        int i1 = parityToggle + 75;
        parityCounter = i1 % 128;
        int value = this.dpi;
        if (i1 % 2 != 0) {
            int i2 = 19 / 0;
        }
        return value;
    }

    public void setDpi(int value) {
        int i = 2 % 2;
        int i1 = parityToggle + 63;
        parityCounter = i1 % 128;
        this.dpi = value;
        int i2 = parityToggle + 109;
        parityCounter = i2 % 128;
    }

    public int getFps() {
        int i = 2 % 2;
        int i1 = parityToggle + 23;
        parityCounter = i1 % 128;
        int value = this.fps;
        int i2 = parityToggle + 29;
        parityCounter = i2 % 128;
        if (i2 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return value;
    }

    public void setFps(int value) {
        int i = 2 % 2;
        int i1 = parityToggle + 103;
        parityCounter = i1 % 128;
        this.fps = value;
        int i2 = parityToggle + 107;
        parityCounter = i2 % 128;
    }

    public String getHardwareId() {
        int i = 2 % 2;
        int i1 = parityToggle + 61;
        parityCounter = i1 % 128;
        String str = StaticInfo.readHardwareId(staticInfo);
        int i2 = parityCounter + 77;
        parityToggle = i2 % 128;
        return str;
    }

    /**
     * Uses this.staticInfo where the other delegating setters use the bare name. No parameter
     * shadows the field, so both forms refer to the same object.
     */
    public void setHardwareId(String str) {
        int i = 2 % 2;
        int i1 = parityToggle + 23;
        parityCounter = i1 % 128;
        StaticInfo.assignHardwareId(this.staticInfo, str);
        if (i1 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    public String getManufacturer() {
        int i = 2 % 2;
        int i1 = parityToggle + 73;
        parityCounter = i1 % 128;
        String str = StaticInfo.readManufacturer(staticInfo);
        if (i1 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return str;
    }

    /**
     * Writes the manufacturer into the current staticInfo. The helper's return value is ignored.
     */
    public void setManufacturer(String str) {
        int i = 2 % 2;
        int i1 = parityToggle + 29;
        parityCounter = i1 % 128;
        StaticInfo.assignManufacturer(staticInfo, str);
        int i2 = parityCounter + 123;
        parityToggle = i2 % 128;
        if (i2 % 2 == 0) {
            ((DeviceProfile) null).hashCode();
        }
    }

    /**
     * Stores the ABI string in staticInfo with no matching getter on DeviceProfile. The value
     * returned by assignCpuAbi is discarded.
     */
    public void setCpuAbi(String str) {
        int i = 2 % 2;
        int i1 = parityToggle + 77;
        parityCounter = i1 % 128;
        StaticInfo.assignCpuAbi(staticInfo, str);
        int i2 = parityToggle + 71;
        parityCounter = i2 % 128;
        if (i2 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    public void setVersionName(String versionName) {
        int i = 2 % 2;
        int i1 = parityCounter + 93;
        parityToggle = i1 % 128;
        this.versionName = versionName;
        if (i1 % 2 == 0) {
            ((DeviceProfile) null).hashCode();
        }
    }

    public int getVersionCode() {
        int i = 2 % 2;
        int i1 = parityCounter + 41;
        parityToggle = i1 % 128;
        // Returns the stored int, which may be zero or negative, since setVersionCode accepts any
        // value.
        int value = this.versionCode;
        if (i1 % 2 == 0) {
            int i2 = 48 / 0;
        }
        int i3 = parityCounter + 43;
        parityToggle = i3 % 128;
        if (i3 % 2 == 0) {
            int i4 = 13 / 0;
        }
        return value;
    }

    public void setVersionCode(int value) {
        int i = 2 % 2;
        int i1 = parityToggle + 47;
        parityCounter = i1 % 128;
        this.versionCode = value;
        int i2 = parityCounter + 115;
        parityToggle = i2 % 128;
    }

    public boolean getIsOpenAdb() {
        int i = 2 % 2;
        int i1 = parityToggle + 41;
        parityCounter = i1 % 128;
        boolean z = this.isOpenAdb;
        if (i1 % 2 != 0) {
            int i2 = 88 / 0;
        }
        int i3 = parityToggle + 107;
        parityCounter = i3 % 128;
        if (i3 % 2 != 0) {
            int i4 = 31 / 0;
        }
        return z;
    }

    /**
     * Stores the debugging flag that getIsOpenAdb returns; no other field reacts to it.
     */
    public void setIsOpenAdb(boolean z) {
        int i = 2 % 2;
        int i1 = parityToggle + 109;
        parityCounter = i1 % 128;
        this.isOpenAdb = z;
        int i2 = parityCounter + 101;
        parityToggle = i2 % 128;
    }

    /**
     * Returns the live object, not a copy. Changes made through StaticInfo's helpers on it show up
     * in this profile's getters.
     */
    public StaticInfo getStaticInfo() {
        int i = 2 % 2;
        int i1 = parityCounter + 29;
        parityToggle = i1 % 128;
        StaticInfo info = this.staticInfo;
        if (i1 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return info;
    }

    /**
     * Stores the reference as given, so two profiles handed the same object share their identity
     * strings. After a null is stored, the delegating accessors throw NullPointerException when
     * the helper reads or writes a field of that null.
     */
    public void setStaticInfo(StaticInfo staticInfo) {
        int i = 2 % 2;
        int i1 = parityToggle + 7;
        parityCounter = i1 % 128;
        this.staticInfo = staticInfo;
        if (i1 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        int i2 = parityCounter + 15;
        parityToggle = i2 % 128;
        if (i2 % 2 == 0) {
            ((DeviceProfile) null).hashCode();
        }
    }

    public boolean getIsNoteEnable() {
        int i = 2 % 2;
        int i1 = parityCounter + 61;
        parityToggle = i1 % 128;
        boolean z = this.isNoteEnable;
        if (i1 % 2 == 0) {
            int i2 = 29 / 0;
        }
        return z;
    }

    public void setIsNoteEnable(boolean z) {
        int i = 2 % 2;
        int i1 = parityCounter + 79;
        parityToggle = i1 % 128;
        this.isNoteEnable = z;
        int i2 = parityToggle + 103;
        parityCounter = i2 % 128;
        if (i2 % 2 != 0) {
            ((DeviceProfile) null).hashCode();
        }
    }

    /**
     * The package list is stored as one string with no splitting, trimming or null check.
     */
    public void setForbiddenPks(String str) {
        int i = 2 % 2;
        int i1 = parityCounter + 15;
        parityToggle = i1 % 128;
        this.forbiddenPks = str;
        if (i1 % 2 == 0) {
            ((DeviceProfile) null).hashCode();
        }
        int i2 = parityToggle + 35;
        parityCounter = i2 % 128;
    }

    public String getForbiddenPks() {
        int i = 2 % 2;
        int i1 = parityCounter + 29;
        parityToggle = i1 % 128;
        String str = this.forbiddenPks;
        int i2 = parityCounter + 73;
        parityToggle = i2 % 128;
        return str;
    }

    /**
     * Labels come from consecutive slices of the string table, each offset being the previous
     * offset plus its length: 1 + 24 = 25, 25 + 15 = 40, 40 + 17 = 57, ending with 602 + 12 = 614.
     * The labels thus cover indices 1 to 613, and index 0 is left to the kernel-version suffix.
     * String fields are wrapped in single quotes. StaticInfo declares no toString, so it prints
     * through Object.toString and its strings do not appear.
     */
    @Override
    public String toString() {
        int i = 2 % 2;
        String s = decodeString('\0', 1, 24).intern() + staticInfo + decodeString('\0', 25, 15).intern() + versionName + "'"
                + decodeString('\uebe0', 40, 17).intern() + isSupport32bit + decodeString('\u9b3a', 57, 17).intern() + isSupport64bit
                + decodeString('\u368e', 74, 14).intern() + versionCode + decodeString('\ub023', 88, 8).intern() + width
                + decodeString('\udfe2', 96, 9).intern() + height + decodeString('\0', 105, 6).intern() + dpi
                + decodeString('\u3721', 111, 6).intern() + fps + decodeString('\u5fc6', 117, 12).intern() + isOpenAdb
                + decodeString('\0', 129, 19).intern() + enableVirtualBtn + decodeString('\0', 148, 12).intern() + openProxy
                + decodeString('\0', 160, 11).intern() + proxyIp + "'" + decodeString('\0', 171, 13).intern() + proxyPort + "'"
                + decodeString('\0', 184, 13).intern() + proxyUser + "'" + decodeString('\uc1e5', 197, 12).intern() + proxyPwd + "'"
                + decodeString('\0', 209, 9).intern() + isWifi + decodeString('\0', 218, 17).intern() + enableVibrator
                + decodeString('\0', 235, 15).intern() + enableSensor + decodeString('\u86f5', 250, 8).intern() + isGsm
                + decodeString('\udb6b', 258, 16).intern() + isAudioEnbale + decodeString('\uc626', 274, 12).intern() + enableGps
                + decodeString('\u7ec8', 286, 13).intern() + enableClip + decodeString('\0', 299, 15).intern() + enableCamera
                + decodeString('\u94ac', 314, 15).intern() + isNoteEnable + decodeString('\uf301', 329, 21).intern() + enableAcceleration
                + decodeString('\0', 350, 17).intern() + enableMagnetic + decodeString('\u0c9e', 367, 20).intern() + enableOrientation
                + decodeString('\0', 387, 20).intern() + enableTemperature + decodeString('\0', 407, 18).intern() + enableProximity
                + decodeString('\u9029', 425, 14).intern() + enableLight + decodeString('\0', 439, 17).intern() + enablePressure
                + decodeString('\0', 456, 17).intern() + enableHumidity + decodeString('\0', 473, 16).intern() + enableGravity
                + decodeString('\0', 489, 20).intern() + enableStepCounter + decodeString('\0', 509, 18).intern() + enableGyroscope
                + decodeString('\0', 527, 28).intern() + totalStepCountInRealPhone + decodeString('\u3d89', 555, 17).intern()
                + totalStepCount + decodeString('\0', 572, 15).intern() + stepScaleNum + decodeString('\0', 587, 15).intern() + showComTools
                + decodeString('\0', 602, 12).intern() + enableSim + "}";
        // This counter step runs after the string is built. The shared counters thus end in the
        // state left by the many decodeString calls plus this last update.
        int i1 = parityCounter + 15;
        parityToggle = i1 % 128;
        if (i1 % 2 == 0) {
            int i2 = 4 / 0;
        }
        return s;
    }

    // Decodes an entry of the string table with the given key.
    private static String decodeString(char key, int offset, int length) {
        int i = 2 % 2;
        int i1 = parityCounter + 125;
        parityToggle = i1 % 128;
        // The arguments must satisfy 0 <= offset and offset + length <= stringTable.length. A
        // negative length makes the array allocation throw NegativeArraySizeException, and an
        // out-of-range slice throws ArrayIndexOutOfBoundsException inside the loop.
        char[] chars = new char[length];
        int index = 0;
        // The counters are stepped once per call, before the loop, whatever the length.
        int i2 = parityToggle + 35;
        parityCounter = i2 % 128;
        while (index < length) {
            // The table char, the long product index * stringKey and the per-call key are XORed as
            // longs, and the (int) then (char) casts keep the low 16 bits. At index 0 the product
            // is zero, so the first character depends on the table entry and the key alone.
            chars[index] = (char) (int) (stringTable[offset + index] ^ index * stringKey ^ key);
            index++;
        }
        return new String(chars);
    }

    /**
     * Holds five identity strings and has no instance methods. DeviceProfile reaches the strings
     * through the static helpers below, which take the target instance as their first argument and
     * throw NullPointerException when it is null. Its own pair of counters is stepped the same way
     * as DeviceProfile's but independently of them.
     */
    public static class StaticInfo {
        private static int infoParityCounter = 0;
        private static int infoParityToggle = 1;
        private String hardwareId;
        private String serialNumber;
        private String cpuAbi;
        private String manufacturer;
        private String kernelVersion;

        /**
         * Assign helpers return the value they just stored, so a caller can use the result inline.
         * DeviceProfile discards it.
         */
        static String assignCpuAbi(StaticInfo info, String value) {
            int i = 2 % 2;
            int i1 = infoParityCounter + 17;
            infoParityToggle = i1 % 128;
            info.cpuAbi = value;
            int i2 = infoParityCounter + 89;
            infoParityToggle = i2 % 128;
            if (i2 % 2 == 0) {
                int length = ((Object[]) null).length;
            }
            return value;
        }

        /**
         * Returns the serial field directly, null if it was never assigned.
         */
        static String readSerialNumber(StaticInfo info) {
            int i = 2 % 2;
            int i1 = infoParityCounter + 27;
            infoParityToggle = i1 % 128;
            String value = info.serialNumber;
            if (i1 % 2 == 0) {
                int i2 = 53 / 0;
            }
            int i3 = infoParityCounter + 125;
            infoParityToggle = i3 % 128;
            if (i3 % 2 == 0) {
                ((StaticInfo) null).hashCode();
            }
            return value;
        }

        /**
         * Stores the value verbatim. The suffix rule lives in DeviceProfile.setKernelVersion, so
         * calling this helper directly bypasses it.
         */
        static String assignKernelVersion(StaticInfo info, String value) {
            int i = 2 % 2;
            int i1 = infoParityCounter + 111;
            infoParityToggle = i1 % 128;
            info.kernelVersion = value;
            int i2 = infoParityToggle + 17;
            infoParityCounter = i2 % 128;
            if (i2 % 2 != 0) {
                int length = ((Object[]) null).length;
            }
            return value;
        }

        /**
         * Reads the manufacturer field of the given instance without changing it.
         */
        static String readManufacturer(StaticInfo info) {
            int i = 2 % 2;
            int i1 = infoParityToggle + 29;
            infoParityCounter = i1 % 128;
            String value = info.manufacturer;
            int i2 = infoParityCounter + 65;
            infoParityToggle = i2 % 128;
            if (i2 % 2 == 0) {
                int length = ((Object[]) null).length;
            }
            return value;
        }

        static String assignManufacturer(StaticInfo info, String value) {
            int i = 2 % 2;
            int i1 = infoParityCounter + 59;
            infoParityToggle = i1 % 128;
            info.manufacturer = value;
            if (i1 % 2 == 0) {
                ((StaticInfo) null).hashCode();
            }
            return value;
        }

        /**
         * Returns the hardware id as stored, with no copying or normalization.
         */
        static String readHardwareId(StaticInfo info) {
            int i = 2 % 2;
            int i1 = infoParityToggle + 49;
            infoParityCounter = i1 % 128;
            String value = info.hardwareId;
            int i2 = infoParityToggle + 21;
            infoParityCounter = i2 % 128;
            if (i2 % 2 != 0) {
                int i3 = 87 / 0;
            }
            return value;
        }

        /**
         * Counter example from the initial state: infoParityToggle is set to 0 + 65 = 65, then
         * infoParityCounter to (65 + 99) % 128 = 164 - 128 = 36, showing the wrap.
         */
        static String assignSerialNumber(StaticInfo info, String value) {
            int i = 2 % 2;
            int i1 = infoParityCounter + 65;
            infoParityToggle = i1 % 128;
            info.serialNumber = value;
            int i2 = infoParityToggle + 99;
            infoParityCounter = i2 % 128;
            return value;
        }

        /**
         * Returns whatever was last assigned, including a suffix added by
         * DeviceProfile.setKernelVersion.
         */
        static String readKernelVersion(StaticInfo info) {
            int i = 2 % 2;
            int i1 = infoParityCounter + 85;
            infoParityToggle = i1 % 128;
            String value = info.kernelVersion;
            if (i1 % 2 == 0) {
                int length = ((Object[]) null).length;
            }
            return value;
        }

        /**
         * Overwrites the hardware id unconditionally; null is accepted and stored.
         */
        static String assignHardwareId(StaticInfo info, String value) {
            int i = 2 % 2;
            int i1 = infoParityToggle + 11;
            infoParityCounter = i1 % 128;
            info.hardwareId = value;
            if (i1 % 2 != 0) {
                ((StaticInfo) null).hashCode();
            }
            return value;
        }
    }

}
