/*
 * OkHttp interceptor that rewrites every outgoing request. It appends shared query parameters
 * taken from NetworkConfig and the device build, adds an Access-Token header and a JSON content
 * type, and then passes the request on. The s parameter is a signature: getSign builds it from the
 * app key, the request time and the version code, and getUrlSignVeryfyCode appends the app secret
 * and hashes the result with MD5.
 */
package com.galtator.networklibrary;

import android.os.Build;
import android.text.TextUtils;

import com.galtator.utillibrary.Log;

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

/**
 * retrofit2拦截器，用来统一添加请求参数
 */

public class AddQueryParameterInterceptor implements Interceptor {

    public NetworkConfig netWorkConfig;

    public AddQueryParameterInterceptor(NetworkConfig baseConfig) {
        this.netWorkConfig = baseConfig;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Log.i("TTT", "AddQueryParameterInterceptor start");
        Request originalRequest = chain.request();
        // 添加公共的参数
        HttpUrl modifiedUrl = getModifiedUrl(originalRequest);
        // 最终的请求
        Request request = originalRequest.newBuilder()
                .url(modifiedUrl)
                .addHeader("Access-Token", netWorkConfig.getAccessToken())
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .build();
        Log.i("TTT", "AddQueryParameterInterceptor end");
        return chain.proceed(request);
    }

    public HttpUrl getModifiedUrl(Request request) {
        // One timestamp feeds both the signature and the n parameter, so the two always match.
        long n = System.currentTimeMillis();
        HttpUrl.Builder authorizedUrlBuilder = request.url()
                .newBuilder();
        // addQueryParameter appends rather than replaces, so a name already present in the request
        // URL ends up in it twice.
        authorizedUrlBuilder
                .addQueryParameter("s", getSign(n))
                .addQueryParameter("k", netWorkConfig.getAppKey())
                .addQueryParameter("auth_ver", "2")
                .addQueryParameter("n", n + "")
                .addQueryParameter("u", netWorkConfig.getUserId())
                .addQueryParameter("c", netWorkConfig.getChannel())
                .addQueryParameter("v", netWorkConfig.getVersionCode() + "")
                .addQueryParameter("mp", netWorkConfig.getMobilePhone())
                .addQueryParameter("at", netWorkConfig.getAccessToken())
                .addQueryParameter("em", netWorkConfig.getEmail())
                .addQueryParameter("pb", Build.BRAND)
                .addQueryParameter("pm", Build.MODEL)
                .addQueryParameter("sv", Build.VERSION.RELEASE)
                .addQueryParameter("openid", netWorkConfig.getOpenId());
        return authorizedUrlBuilder.build();
    }

    /**
     * Returns the MD5 digest as 32 lowercase hex characters. Null or empty input, or a missing MD5
     * provider, gives an empty string. getBytes here uses the platform charset.
     */
    public static String md5Hex(String string) {
        String ret = "";
        if (TextUtils.isEmpty(string)) {
            return "";
        } else {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                byte[] bytes = digest.digest(string.getBytes());
                StringBuilder builder = new StringBuilder();
                for (byte b : bytes) {
                    // Masking with 255 turns a negative byte into 0 to 255, so -1 becomes ff. A
                    // single digit gets a leading 0 so every byte is two characters, so 10 becomes
                    // 0a.
                    String hex = Integer.toHexString(b & 255);
                    if (hex.length() == 1) {
                        hex = "0" + hex;
                    }
                    builder.append(hex);
                }
                ret = builder.toString();
                return ret;
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    public String getSign(long n) {
        // TreeMap sorts its keys, so the signed text is always built in k, n, v order.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("k", netWorkConfig.getAppKey());
        map.put("n", n + "");
        map.put("v", netWorkConfig.getVersionCode() + "");
        return getUrlSignVeryfyCode(map, netWorkConfig.getSignSecret());
    }

    public static String getBytesUtf8(String string) {
        String result = null;
        try {
            result = new String(string.getBytes("UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Appends each key and then its value in the map's order, writing - for an empty value, then
     * adds the secret and hashes. With k=ab, n=5, v=3 and secret S, the hashed text is kabn5v3S.
     */
    public static String getUrlSignVeryfyCode(Map<String, String> m_Param, String m_AppSecret) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : m_Param.entrySet()) {
            builder.append(entry.getKey());
            builder.append(TextUtils.isEmpty(entry.getValue()) ? "-" : entry.getValue());
        }
        builder.append(m_AppSecret);
        return md5Hex(getBytesUtf8(builder.toString()));
    }

}
