/*
 * Runs a GET request on the application's minor handler thread and passes the response body text
 * to the callback. One OkHttpClient is created on first use and shared by later calls. No callback
 * is made on failure, and any response that was received is closed.
 */
package com.galtator.networklibrary;

import com.galtator.utillibrary.base.BaseApplication;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtil {

    private static OkHttpClient client;

    public interface HttpCallback {
        void success(String result);
    }

    public static void doGet(final String url, final HttpCallback callback) {
        BaseApplication.get().getMinorHandler().post(new Runnable() {
            @Override
            public void run() {
                if (client == null) client = new OkHttpClient();
                Request request = new Request.Builder().url(url).build();
                Response response = null;
                try {
                    response = client.newCall(request).execute();
                    // The callback runs on the handler thread. Any status code reaches success,
                    // because execute throws only on transport failures.
                    callback.success(response.body().string());
                } catch (Exception e) {
                    // 请求失败时不回调
                } finally {
                    if (response != null) response.close();
                }
            }
        });

    }
}
