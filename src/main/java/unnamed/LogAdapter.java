package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface LogAdapter {
    /**
     * tag may be null in both methods. message is declared non-null.
     */
    boolean isLoggable(int priority, @Nullable String tag);

    void log(int priority, @Nullable String tag, @NonNull String message);

}
