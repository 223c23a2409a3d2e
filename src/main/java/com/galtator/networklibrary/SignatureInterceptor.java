/*
 * Signs each request. It appends query parameters that identify the app, user and device,
 * including a timestamp n and a signature s, and it adds Access-Token and JSON Content-Type
 * headers. The signature is the lowercase hex MD5 of the key-sorted pairs k, n and v, each written
 * as name then value, followed by the sign secret. The same millisecond timestamp is used for both
 * s and n.
 */
package com.galtator.networklibrary;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galtator.utillibrary.LogUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SignatureInterceptor implements Interceptor {
    public NetworkConfig config;

    public SignatureInterceptor(NetworkConfig config) {
        this.config = config;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        LogUtils.info("TTT", "AddQueryParameterInterceptor start");
        Request oldRequest = chain.request();
        HttpUrl newUrl = buildSignedUrl(oldRequest);
        Request newRequest = oldRequest.newBuilder()
                .url(newUrl)
                .addHeader("Access-Token", config.getAccessToken())
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .build();
        LogUtils.info("TTT", "AddQueryParameterInterceptor end");
        return chain.proceed(newRequest);
    }

    public HttpUrl buildSignedUrl(Request request) {
        long date = System.currentTimeMillis();
        //给原先的request添加参数
        HttpUrl.Builder urlBuilder = request.url().newBuilder();
        // addQueryParameter appends rather than replaces, so if the URL already has one of these
        // names, it ends up with both values.
        urlBuilder.addQueryParameter("s", sign(date))
                .addQueryParameter("k", config.getAppKey())
                .addQueryParameter("auth_ver", "2")
                .addQueryParameter("n", date + "")
                .addQueryParameter("u", config.getUserId())
                .addQueryParameter("c", config.getChannel())
                .addQueryParameter("v", config.getVersionCode() + "")
                .addQueryParameter("mp", config.getPlatformTag())
                .addQueryParameter("at", config.getAuthType())
                .addQueryParameter("em", config.getEmail())
                .addQueryParameter("pb", Build.BRAND)
                .addQueryParameter("pm", Build.MODEL)
                .addQueryParameter("sv", Build.VERSION.RELEASE)
                .addQueryParameter("openid", config.getOpenId());

        return urlBuilder.build();
    }

    @NonNull
    public static String md5(String plainText) {
        // Null or empty input gives an empty string instead of a digest.
        if (TextUtils.isEmpty(plainText)) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            byte[] array = md.digest(plainText.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte anArray : array) {
                // Masking with 0xFF maps negative bytes to 0..255. For example, byte -1 gives ff,
                // and byte 10 gives a, which is padded to 0a, so the result always has 32 hex
                // digits.
                String item = Integer.toHexString(anArray & 0xFF);
                if (item.length() == 1) {
                    item = "0" + item;
                }
                sb.append(item);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String sign(long date) {
        // TreeMap sorts its keys, so the signed string is always k, n, v in that order. For
        // example, app key abc, date 123 and version 5 give kabcn123v5, followed by the secret.
        Map<String, String> os = new TreeMap<>();
        os.put("k", config.getAppKey());
        os.put("n", date + "");
        os.put("v", config.getVersionCode() + "");
        return signParams(os, config.getSignSecret());
    }

    public static String utf8Encode(String str) {
        String result = null;
        try {
            // For well-formed text, this UTF-8 round trip returns the same characters, so it does
            // not change what md5 hashes.
            result = new String(str.getBytes("UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String signParams(Map<String, String> params, String secret) {
        StringBuilder ret = new StringBuilder();
        for (Map.Entry<String, String> file : params.entrySet()) {
            // A null or empty value is written as '-', so a missing app key signs as k- rather
            // than k.
            ret.append(file.getKey()).append(TextUtils.isEmpty(file.getValue()) ? '-' : file.getValue());
        }
        ret.append(secret);
        // md5的入参字符串是UTF-8格式
        return md5(utf8Encode(ret.toString()));
    }


}
