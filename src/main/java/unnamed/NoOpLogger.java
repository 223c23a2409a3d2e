/*
 * Static hooks with empty bodies and a private constructor: calls run without recording anything,
 * and no instance can be made.
 */
package unnamed;

/**
 * Logger whose methods do nothing.
 */
public final class NoOpLogger {
    private NoOpLogger() {
    }

    public static void debug(String tag, Object data) {
    }

    public static void info(String data) {
    }


    public static void log(String src, Object tag, Object content, Object error) {
    }

    public static void reset() {
    }
}
