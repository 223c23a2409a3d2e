package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface BackupCallback {
    /**
     * item may be null in both methods. state is declared non-null.
     */
    boolean shouldSkip(int code, @Nullable String item);

    void onItemResult(int code, @Nullable String item, @NonNull String state);

}
