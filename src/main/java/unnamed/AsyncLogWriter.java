/*
 * Turns each log call into a Handler message so the file write happens later on the handler's
 * looper thread, not on the caller's. LogHandler takes such a message, picks a target file with
 * nextLogFile and appends the message text to it, opening and closing the writer for each message.
 * Log files are named logs_0.csv, logs_1.csv and so on in one directory, and the highest-numbered
 * one is reused until its length reaches maxFileSize.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class AsyncLogWriter implements LogSink {


    @NonNull
    private final Handler handler;

    /**
     * Constructor.
     *
     * @param handler handler to use to handle incoming messages for the log sink
     */
    public AsyncLogWriter(@NonNull Handler handler) {
        this.handler = Preconditions.checkNotNull(handler);
    }

    @Override
    public void log(int priority, @Nullable String tag, @NonNull String msg) {
        msg = Preconditions.checkNotNull(msg);
        final Handler msgHandler = this.handler;
        // The priority travels as the message's what value and the text as obj; handleMessage
        // reads only obj.
        msgHandler.sendMessage(msgHandler.obtainMessage(priority, msg));
    }

    static class LogHandler extends Handler {
        private final int maxFileSize;
        @NonNull
        private final String dirName;

        LogHandler(@NonNull Looper looper, @NonNull String dir, int maxSize) {
            super(Preconditions.checkNotNull(looper));
            this.dirName = Preconditions.checkNotNull(dir);
            this.maxFileSize = maxSize;
        }

        @Override
        public void handleMessage(@NonNull Message message) {
            String msg = (String) message.obj;

            FileWriter writer = null;
            File file = nextLogFile(dirName, "logs");

            try {
                // true opens in append mode, so the existing content of a reused file is kept.
                writer = new FileWriter(file, true);

                appendLine(writer, msg);

                writer.flush();
                writer.close();
            } catch (IOException ignored) {
                if (writer != null) {
                    try {
                        writer.flush();
                        writer.close();
                    } catch (IOException ignore) {
                    }
                }
            }

        }

        private void appendLine(@NonNull FileWriter writer, @NonNull String text) throws IOException {
            writer = Preconditions.checkNotNull(writer);
            text = Preconditions.checkNotNull(text);
            writer.append(text);
        }

        private File nextLogFile(@NonNull String directory, @NonNull String filePrefix) {
            directory = Preconditions.checkNotNull(directory);
            filePrefix = Preconditions.checkNotNull(filePrefix);

            File dir = new File(directory);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // find the first available file
            int i = 0;
            File file = new File(dir, String.format("%s_%s.csv", filePrefix, i));
            File one = null;
            // Scans upward from index 0 until the first missing name, remembering the last
            // existing file; a gap at index k ends the scan there.
            while (file.exists()) {
                one = file;
                file = new File(dir, String.format("%s_%s.csv", filePrefix, ++i));
            }

            // if a log file already exists, and it hasn't filled up, keep using it
            if (one != null) {
                long len = one.length();
                // With maxFileSize 1000, if logs_0.csv and logs_1.csv exist and logs_1.csv holds
                // 400 bytes, it is reused; at 1000 bytes or more, logs_2.csv is returned instead.
                if (len < maxFileSize) {
                    file = one;
                }
            }

            return file;
        }
    }
}
