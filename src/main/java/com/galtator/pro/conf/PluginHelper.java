package com.galtator.pro.conf;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.FutureTask;

/**
 * The MD5 that the plugin host publishes beside a plugin archive (its URL plus ".md5"), which the
 * VM list checks a downloaded plugin against. Null when it cannot be read, so the check fails.
 */
public class PluginHelper {

    public static String fetchHash(String url) {
        FutureTask<String> task = new FutureTask<>(() -> {
            HttpURLConnection connection = (HttpURLConnection) new URL(url + ".md5").openConnection();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                String line = reader.readLine();
                return line == null ? null : line.trim().split("\\s+")[0].toLowerCase();
            } finally {
                connection.disconnect();
            }
        });
        // The callers run on the main thread, where Android refuses network calls.
        new Thread(task).start();
        try {
            return task.get();
        } catch (Exception e) {
            return null;
        }
    }
}
