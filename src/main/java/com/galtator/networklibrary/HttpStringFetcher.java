/*
 * Downloads a URL as text on the application's worker handler, using a lazily created shared
 * OkHttpClient. The body, or null on any failure, is passed to the callback on that worker thread.
 */
package com.galtator.networklibrary;

import com.galtator.utillibrary.base.BaseApplication;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpStringFetcher {
    private static OkHttpClient client;

    public static void fetchString(final String url, final StringCallback callback) {
        BaseApplication.getInstance().getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                // The client is created on first use and is only touched from the posted runnable.
                if (client == null) {
                    client = new OkHttpClient();
                }
                Request request = new Request.Builder().url(url).build();
                String content = null;
                try (Response response = client.newCall(request).execute()) {
                    content = response.body().string();
                } catch (Exception e) {
                }
                // This runs even after an exception, so callers must handle null content.
                callback.onResponse(content);

            }
        });


    }

    public interface StringCallback {
        void onResponse(String content);
    }
}
