/*
 * Formats download log lines and writes them to Android's Log under a tag built from the sender;
 * each public level method funnels into logWithThrowable.
 */
package unnamed;

import android.util.Log;

public class FileDownloadLogger {
    /**
     * When false, only WARN and higher are written; VERBOSE, DEBUG and INFO lines are dropped.
     */
    public static boolean debug = false;

    public static void errorWithThrowable(Object sender, Throwable t, String format, Object... args) {
        FileDownloadLogger.logWithThrowable(Log.ERROR, sender, t, format, args);
    }

    public static void error(Object sender, String format, Object... args) {
        FileDownloadLogger.logWithLevel(Log.ERROR, sender, format, args);
    }

    public static void info(Object sender, String format, Object... args) {
        FileDownloadLogger.logWithLevel(Log.INFO, sender, format, args);
    }

    public static void debug(Object sender, String format, Object... args) {
        FileDownloadLogger.logWithLevel(Log.DEBUG, sender, format, args);
    }

    public static void warn(Object sender, String format, Object... args) {
        FileDownloadLogger.logWithLevel(Log.WARN, sender, format, args);
    }

    public static void verbose(Object sender, String format, Object... args) {
        FileDownloadLogger.logWithLevel(Log.VERBOSE, sender, format, args);
    }


    private static void logWithLevel(final int level, Object sender, String format, Object... args) {
        FileDownloadLogger.logWithThrowable(level, sender, null, format, args);
    }

    private static void logWithThrowable(final int level, Object sender, Throwable t, String format, Object... args) {
        // Android's levels rise from VERBOSE to ASSERT, so WARN, ERROR and ASSERT always pass;
        // e.g. info with debug false writes nothing.
        boolean forced = level >= Log.WARN;
        if (forced || FileDownloadLogger.debug) {
            Log.println(level, buildTag(sender), StringHelper.formatString(format, args));
            if (t != null) {
                // The stack trace goes to standard error, separately from the Log line, and only
                // when that line was written.
                t.printStackTrace();
            }
        }
    }

    private static String buildTag(final Object sender) {
        // A Class sender gives its own simple name, any other object its class's, e.g. the
        // FileItem class gives FileDownloader.FileItem; a null sender throws here.
        return "FileDownloader." + (sender instanceof Class ? ((Class) sender).getSimpleName() : sender.getClass().getSimpleName());
    }
}
