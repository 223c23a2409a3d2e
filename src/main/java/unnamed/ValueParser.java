/*
 * Lenient conversions of any object to a string, long or int, falling back to a default instead of
 * throwing.
 */
package unnamed;

public class ValueParser {

    public static String toStringSafe(Object value) {
        String result = "";
        try {
            // A null value throws inside the try and leaves the empty string.
            result = value.toString();
        } catch (Exception ignore) {
        }
        return result;
    }

    public static long toLongOrDefault(Object value, long defaultValue) {
        long result = defaultValue;
        if (value == null) return result;
        try {
            String str = value.toString().trim();
            // Cuts at the last dot, truncating toward zero, e.g. " 12.75 " gives 12 and "-3.9"
            // gives -3; "1.2.3" leaves "1.2", which fails, so the default is returned.
            if (str.contains(".")) {
                result = Long.valueOf(str.substring(0, str.lastIndexOf(".")));
            } else {
                result = Long.valueOf(str);
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static long toLong(Object value) {
        return toLongOrDefault(value, 0);
    }

    public static int toIntOrDefault(Object value, int defaultValue) {
        int result = defaultValue;
        if (value == null) return result;
        try {
            String str = value.toString().trim();
            // Same rule as the long version; values outside int range, like 3000000000, fail to
            // parse and give the default.
            if (str.contains(".")) {
                result = Integer.valueOf(str.substring(0, str.lastIndexOf(".")));
            } else {
                result = Integer.valueOf(str);
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static int toInt(Object value) {
        return toIntOrDefault(value, 0);
    }
}
