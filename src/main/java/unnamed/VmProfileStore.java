package unnamed;

import android.content.Context;

import com.galtator.core.utils.FileJsonStore;

import java.io.File;

/**
 * Per-VM JSON files under the app's data directory, accessed through a lazily created singleton.
 */
public class VmProfileStore {

    private final String TAG = VmProfileStore.class.getSimpleName();
    private static VmProfileStore instance;
    private static int cursorA = 0, cursorB = 1;
    private static int offsetBase = 1164114671;
    private static int shiftKey = 120;
    private static int charKey = -2122519113;
    private static byte[] keyBytes = {-112, -67, 67, -56, -6, 4, -10, 4, -114, 70, 2, 11, -79, 5, -113, -2, 3,
            -8, -1, 12, 4, -112, 9, -8, 5, -13, 8, 9, 6};
    private static short[] keyShorts = null;

    /**
     * Double-checked creation. The instance field is not volatile.
     */
    public static VmProfileStore getInstance() {
        if (instance == null) {
            synchronized (VmProfileStore.class) {
                if (instance == null) {
                    instance = new VmProfileStore();
                }
            }
        }
        return instance;
    }


    /**
     * The file name is built from three parts: a prefix, a format string filled with vmId, and a
     * suffix. Record and blob files share the first two parts and differ only in the suffix index.
     */
    public DeviceProfile loadProfile(Context context, int vmId) {
        int i = 2 % 2;
        DeviceProfile obj = FileJsonStore.readObject(new File(context.getApplicationInfo().dataDir, decryptString((short) 0, 2122519224, -121, -1164114671, (byte) 0).intern() + String.format(decryptString((short) 0, 2122519224, -121, -1164114663, (byte)
                0).intern(), Integer.valueOf(vmId)) + decryptString((short) 0, 2122519208, -121, -1164114657, (byte) 0).intern()), DeviceProfile.class);
        // Updates to cursorA and cursorB change no return value; both branches return obj.
        int i2 = cursorB;
        cursorA = (i2 + 23) % 128;
        if ((i2 + 23) % 2 != 0) {
            return obj;
        }
        return obj;
    }


    public void saveProfile(Context context, int vmId, DeviceProfile device) {
        int i = 2 % 2;
        FileJsonStore.writeObject(new File(context.getApplicationInfo().dataDir, decryptString((short) 0, 2122519224, -121, -1164114671, (byte) 0).intern() + String.format(decryptString((short) 0, 2122519224, -121, -1164114663, (byte)
                0).intern(), Integer.valueOf(vmId)) + decryptString((short) 0, 2122519208, -121, -1164114657, (byte) 0).intern()), device);
        int i2 = cursorA;
        cursorB = (i2 + 41) % 128;
        if ((i2 + 41) % 2 != 0) {
        }
    }


    /**
     * Same path scheme as loadProfile, but the suffix index is -1164114650.
     */
    public DeviceIdentity loadIdentity(Context context, int vmId) {
        int i = 2 % 2;
        DeviceIdentity identity = FileJsonStore.readObject(new File(context.getApplicationInfo().dataDir, decryptString((short) 0, 2122519224, -121, -1164114671, (byte) 0).intern() + String.format(decryptString((short) 0, 2122519224, -121, -1164114663, (byte)
                0).intern(), Integer.valueOf(vmId)) + decryptString((short) 0, 2122519208, -121, -1164114650, (byte) 0).intern()), DeviceIdentity.class);
        int i2 = cursorA;
        cursorB = (i2 + 19) % 128;
        if ((i2 + 19) % 2 != 0) {
        }
        return identity;
    }


    public void saveIdentity(Context context, int vmId, DeviceIdentity identity) {
        int i = 2 % 2;
        FileJsonStore.writeObject(new File(context.getApplicationInfo().dataDir, decryptString((short) 0, 2122519224, -121, -1164114671, (byte) 0).intern() + String.format(decryptString((short) 0, 2122519224, -121, -1164114663, (byte)
                0).intern(), Integer.valueOf(vmId)) + decryptString((short) 0, 2122519208, -121, -1164114650, (byte) 0).intern()), identity);
        int i2 = cursorA;
        cursorB = (i2 + 49) % 128;
        if ((i2 + 49) % 2 == 0) {

        }
    }

    // Decodes an encoded string from the key table; the first char comes from charKey, the rest are deltas.
    private static String decryptString(short delta, int firstChar, int lengthOffset, int index, byte mask) {

        StringBuilder builder = new StringBuilder();
        // lengthOffset -121 plus shiftKey 120 gives -1, so every call here takes the branch that
        // reads the length from the table.
        int length = shiftKey + lengthOffset;
        boolean lengthFromTable = length == -1;
        int next;
        if (!lengthFromTable) {
            next = cursorB + 123;
            cursorA = next % 128;
        } else {
            next = cursorB + 41;
            cursorA = next % 128;
        }
        if (lengthFromTable) {
            next = cursorB + 7;
            cursorA = next % 128;
            if (keyBytes != null) {
                // An index of -1164114671 plus offsetBase 1164114671 gives entry 0. The entry plus
                // shiftKey, narrowed to a byte, is the length.
                length = (byte) (keyBytes[offsetBase + index] + shiftKey);
            } else {
                length = (short) (keyShorts[offsetBase + index] + shiftKey);
            }
        }
        // A non-positive length yields an empty string.
        if (length > 0) {
            // The walk starts at the last entry of this string's span and moves backward. With the
            // table length, the +1 skips the length byte itself.
            int position = index + length - 2 + offsetBase + (lengthFromTable ? 1 : 0);
            // The first char is charKey + firstChar as a 16-bit value. Each later char adds a
            // masked delta to the previous char.
            char current = (char) (charKey + firstChar);
            builder.append(current);
            for (int n = 1; n < length; n++) {
                next = cursorB + 75;
                cursorA = next % 128;
                if (keyBytes == null) {
                    current = (char) (((short) (keyShorts[position--] + delta) ^ mask) + current);
                } else {
                    current = (char) (((byte) (keyBytes[position--] + delta) ^ mask) + current);
                }
                builder.append(current);
            }
        }
        return builder.toString();
    }
}
