/*
 * Writes each message to Android Logcat at the given level, using NO_TAG when the tag is null.
 */
package unnamed;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LogcatLogger implements LogSink {

    @Override
    public void log(int logLevel, @Nullable String tag, @NonNull String msg) {
        Preconditions.checkNotNull(msg);
        Log.println(logLevel, (tag != null) ? tag : "NO_TAG", msg);
    }
}
