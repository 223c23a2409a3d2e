/*
 * Adds an androidApi header taken from NetworkConfig and a Connection: close header to each
 * request, then proceeds down the chain. The same request is repeated while the response is not
 * successful, up to maxRetry extra times.
 */
package com.galtator.networklibrary;

import com.galtator.utillibrary.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Add custom data to the header
 */
public class RequestHeaderIntercept implements Interceptor {

    private int retryNum = 0;//Number of retries done so far
    private int maxRetry;//Maximum number of retries
    private NetworkConfig netWorkConfig;

    public RequestHeaderIntercept(NetworkConfig netWorkConfig, int maxRetry) {
        this.maxRetry=maxRetry;
        this.netWorkConfig=netWorkConfig;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Log.i("TTT", "RequestHeaderIntercept start");
        Request.Builder builder = chain.request().newBuilder();
        // addHeader appends, so an androidApi header already on the request stays alongside the
        // new one.
        builder = builder.addHeader("androidApi",netWorkConfig.getAndroidApi());
        Request request = builder
                .addHeader("Connection", "close")
                .build();

        Response response = chain.proceed(request);

        // This local counter shadows the field and restarts at 0 on every call. For example, with
        // maxRetry 2 and three 500 responses, proceed runs three times and the third 500 is
        // returned.
        int retryNum = 0;
        while (!response.isSuccessful() && retryNum < maxRetry) {
            retryNum++;
            // Each failed response is closed before the retry so that its body and connection are
            // released; only the last response is returned open.
            response.close();
            response = chain.proceed(request);
        }

        Log.i("TTT", "RequestHeaderIntercept end");
        return response;
    }
}
