package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

class LogAggregator implements LogPrinter {
    private final List<LogAdapter> adapters = new ArrayList<>();
    private final ThreadLocal<String> tagHolder = new ThreadLocal<>();

    /**
     * Adds the throwable's stack trace after " : ", or uses the trace alone when message is null.
     * An empty result becomes a placeholder text. It then goes to each adapter whose isLoggable
     * returns true.
     */
    @Override
    public synchronized void log(int priority, @Nullable String tag, @Nullable String message,
                                 @Nullable Throwable throwable) {
        String logMessage = message;
        if (throwable != null && message != null) {
            logMessage += " : " + Preconditions.getStackTraceString(throwable);
        }
        if (throwable != null && message == null) {
            logMessage = Preconditions.getStackTraceString(throwable);
        }
        if (Preconditions.isEmpty(logMessage)) {
            logMessage = "Empty/NULL log message";
        }

        for (LogAdapter adapter : adapters) {
            if (adapter.isLoggable(priority, tag)) {
                adapter.log(priority, tag, logMessage);
            }
        }
    }

    @Override
    public void addAdapter(@NonNull LogAdapter adapter) {
        // Null adapters are rejected. Adapters receive messages in the order they were added.
        adapters.add(Preconditions.checkNotNull(adapter));
    }
}
