package unnamed;

import android.content.Context;

import com.galtator.core.utils.FileJsonStore;

import java.io.File;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

/**
 * Each accessor updates the static counters seed and state, which are shared by all instances
 * without synchronization.
 */
public abstract class AbstractHardwareSetup {
    private static int seed = 0;

    private static int state = 1;

    private static int[] cipherKey = {1555838555, -1425966232, -1632334076, 443890861, -1657326589, -714033164, -1350539197, 335367258, 1082580092, 1443010191, 1028169089, -417861773, 1648610838, 1162651445, 263212956, 78273, -1212569749, 1209608689};
    public String label;
    public DeviceIdentity settings = new DeviceIdentity();
    public DeviceProfile store = new DeviceProfile();

    private String tag = AbstractHardwareSetup.class.getSimpleName();

    /**
     * Both branches call prepare then applyConfig; only the returned flag depends on counter
     * parity.
     */
    public boolean setUp(Context context, int type) {
        int i = seed + 83;
        state = i % 128;
        boolean z = true;
        if (!(i % 2 != 0)) {
            prepare(context);
            applyConfig(context, type);
            z = false;
        } else {
            prepare(context);
            applyConfig(context, type);
        }
        int i3 = state + 11;
        seed = i3 % 128;
        return z;
    }

    public abstract void applyConfig(Context context, int i);

    // Hook for subclasses; the base version only advances the counters.
    public void prepare(Context context) {
        int i = state + 31;
        seed = i % 128;
    }

    protected abstract void onPrepare(Context context);

    /**
     * If seed + 25 is even, this throws a NullPointerException instead of returning the store.
     */
    public DeviceProfile getStore() {
        int i = seed + 25;
        state = i % 128;
        boolean z = !(i % 2 == 0);
        DeviceProfile deviceProfile = this.store;
        if (z) {
            return deviceProfile;
        }
        // This path deliberately fails with a NullPointerException.
        Object obj = null;
        obj.hashCode();
        return deviceProfile;
    }

    /**
     * If state + 113 is even, this throws a NullPointerException before returning.
     */
    public DeviceIdentity getSettings() {
        int i = state + 113;
        seed = i % 128;
        boolean z = true;
        if (i % 2 != 0) {
            z = false;
        }
        DeviceIdentity current = this.settings;
        if (!z) {
            Object obj = null;
            obj.hashCode();
        }
        int i2 = state + 29;
        seed = i2 % 128;
        return current;
    }

    public DeviceIdentity loadSettings() {
        int i = 2 % 2;
        // The settings file path comes from the store's getManufacturer value.
        File file = new File(this.store.getManufacturer());
        if (file.exists()) {
            try {
                // The same decoded charset name is used here and in saveSettings, so reads and
                // writes stay consistent.
                DeviceIdentity loaded = new JsonMapper().fromJson(FileUtils.readFileToString(file, decryptString(5, new int[]{-1574696810, -252015352, -205703924, -1454787438}).intern()), DeviceIdentity.class);
                // A null parse keeps the old settings but resets language and country to the
                // default locale.
                if (!(loaded == null)) {
                    this.settings = loaded;
                } else {
                    int i2 = seed + 55;
                    state = i2 % 128;
                    Locale locale = Locale.getDefault();
                    this.settings.setVmosLanguage(locale.getLanguage());
                    this.settings.setVmosCountry(locale.getCountry());
                    if (i2 % 2 != 0) {
                        // On this path the caller gets null instead of the settings object.
                        return null;
                    }
                }
            } catch (Exception e) {
                // Read or parse errors are only logged, and the current settings are returned
                // unchanged.
                e.printStackTrace();
            }
        }
        int i3 = seed + 7;
        state = i3 % 128;
        return this.settings;
    }

    public void saveSettings() {
        int i = 2 % 2;
        File file = new File(this.store.getManufacturer());
        try {
            FileUtils.writeStringToFile(file, new JsonMapper().toJson(this.settings), decryptString(5, new int[]{-1574696810, -252015352, -205703924, -1454787438}).intern());
        } catch (Exception e) {
            e.printStackTrace();
        }
        int i2 = state + 93;
        seed = i2 % 128;
        int i3 = 97;
        if (i2 % 2 != 0) {
            i3 = 42;
        }
        // An odd counter sum sets i3 to 42 and throws after the file is written.
        if (i3 == 42) {
            Object obj = null;
            obj.hashCode();
        }
    }

    public void loadStore() {
        int i = 2 % 2;
        // The store file path comes from getHardwareId.
        File file = new File(this.store.getHardwareId());
        // The static info is captured first so it survives replacement of the store below.
        DeviceProfile.StaticInfo staticInfo = this.store.getStaticInfo();
        DeviceProfile deviceProfile = null;
        if (file.exists()) {
            int i2 = seed + 37;
            state = i2 % 128;
            if (i2 % 2 == 0) {
                deviceProfile = FileJsonStore.readObject(file, DeviceProfile.class);
            } else {
                deviceProfile = FileJsonStore.readObject(file, DeviceProfile.class);
            }
            if (deviceProfile != null) {
                int i3 = seed + 29;
                state = i3 % 128;
                boolean z = true;
                if (i3 % 2 != 0) {
                    z = false;
                }
                if (!z) {
                    this.store = deviceProfile;
                } else {
                    this.store = deviceProfile;
                    int[] iArr = (int[]) null;
                    // This dereferences a null array, so this branch throws after the store is
                    // assigned.
                    int length = iArr.length;
                }
                int i4 = 2 / 2;
            }
            // Reapplied even when the read returned null.
            this.store.setStaticInfo(staticInfo);
            int i5 = seed + 17;
            state = i5 % 128;
            int i6 = i5 % 2;
        }
    }

    public void saveStore() {
        int i = 2 % 2;
        FileJsonStore.writeObject(new File(this.store.getHardwareId()), this.store);
        int i2 = seed + 55;
        state = i2 % 128;
        boolean z = (i2 % 2 == 0);
        // An even counter sum throws after the write has already happened.
        if (z) {
            Object obj = null;
            obj.hashCode();
        }
    }

    /**
     * Decodes pairs of ints into four chars per step using a copy of the key; i is the returned
     * string length.
     */
    private static String decryptString(int i, int[] iArr) {
        int i2 = seed + 117;
        state = i2 % 128;
        int i3 = i2 % 2;
        int i4 = i;
        char[] cArr = new char[4];
        char[] cArr2 = new char[(iArr.length << 1)];
        int[] iArr2 = (int[]) cipherKey.clone();
        int i5 = 0;
        while (i5 < iArr.length) {
            int i6 = seed + 7;
            state = i6 % 128;
            int i7 = i6 % 2;
            cArr[0] = (char) (iArr[i5] >> 16);
            cArr[1] = (char) (iArr[i5] & 65535);
            cArr[2] = (char) (iArr[i5 + 1] >> 16);
            // Each int gives two chars: high 16 bits, then low 16 bits.
            cArr[3] = (char) (iArr[i5 + 1] & 65535);
            BlockCipher.process(cArr, iArr2, false);
            cArr2[i5 << 1] = cArr[0];
            cArr2[(i5 << 1) + 1] = cArr[1];
            cArr2[(i5 << 1) + 2] = cArr[2];
            cArr2[(i5 << 1) + 3] = cArr[3];
            i5 += 2;
        }
        // Only the first i chars are kept, dropping block padding.
        return new String(cArr2, 0, i4);
    }
}
