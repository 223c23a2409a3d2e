package unnamed;

/**
 * The guest system versions a ROM's guestOSInfo names (its guestSystemVersion is the constant's
 * name): Android 4.4, 5.1 and 7.1.
 */
public class GuestVersionConst {

    public enum SystemVersion {
        ANDROID_4_4,
        ANDROID_5_1,
        ANDROID_7_1
    }
}
