/*
 * Static facade that forwards log calls to one shared LogAggregator, to which adapters are added.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class LogUtil {

    @NonNull
    private static LogSink logger = new LogAggregator();

    private LogUtil() {

    }

    public static void addAdapter(@NonNull LogAdapter adapter) {
        logger.addAdapter(Preconditions.checkNotNull(adapter));
    }

    public static void logWithLevel(int level, @Nullable String tag, @Nullable String logMsg, @Nullable Throwable throwable) {
        // Tag, message and throwable may each be null; the level is passed on unchanged.
        logger.log(level, tag, logMsg, throwable);
    }
}
