/*
 * Callback that receives a log level, an optional message and a non-null tag.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface LogCallback {
    void onLog(int level, @Nullable String message, @NonNull String tag);
}
