/*
 * Adds the androidApi and Connection: close headers, then resends the same request while the
 * response is not successful, up to maxRetries extra times; with 2, that is at most three calls.
 */
package com.galtator.networklibrary;

import com.galtator.utillibrary.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {
    private int retryCount = 0;
    private int maxRetries;
    private NetworkConfig config;

    public RetryInterceptor(NetworkConfig config, int maxRetries) {
        this.maxRetries = maxRetries;
        this.config = config;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        LogUtils.info("TTT", "RequestHeaderIntercept start");
        Request newRequest = chain.request()
                .newBuilder()
                .addHeader("androidApi", config.getAndroidApi())
                .addHeader("Connection", "close")
                .build();
        Response response = chain.proceed(newRequest);
        // The counter is local, so each intercepted request gets its own retry budget.
        int attempts = 0;

        while (!response.isSuccessful() && attempts < maxRetries) {
            attempts++;
            // Closing the failed response releases its connection before the request is sent
            // again.
            response.close();
            response = chain.proceed(newRequest);
        }
        LogUtils.info("TTT", "RequestHeaderIntercept end");
        return response;
    }
}
