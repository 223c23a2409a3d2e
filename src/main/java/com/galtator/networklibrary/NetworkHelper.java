/*
 * Tracks network connectivity for the app through one eagerly created instance, whose constructor
 * fetches the ConnectivityManager and registers a receiver for Wi-Fi state, network state and
 * connectivity broadcasts on the application context. When a broadcast arrives and
 * isNetworkAvailable reports a connection, every registered listener gets onNetworkChanged and the
 * list is then emptied. isValidUrl checks a string against the platform web-URL pattern, and
 * checkUrlReachable issues a GET on a background thread and reports the outcome on the main
 * handler. The get, register and unRegister family forward to the same members under other names.
 */
package com.galtator.networklibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Patterns;

import com.galtator.utillibrary.LogUtils;
import com.galtator.utillibrary.base.BaseApplication;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class NetworkHelper {

    private String tag = NetworkHelper.class.getSimpleName();
    /**
     * Built during class initialization, so BaseApplication.getInstance() must already return the
     * application the first time NetworkHelper is touched, because the constructor uses it at
     * once.
     */
    private static NetworkHelper instance = new NetworkHelper();
    private ConnectivityManager connectivityManager;
    /**
     * Duplicates are allowed, so registering the same listener twice makes it receive each
     * notification twice.
     */
    private List<NetworkListener> listeners = new ArrayList<>();

    public static NetworkHelper getInstance() {
        return instance;
    }

    // The names other callers use for the members below
    public static NetworkHelper get() {
        return instance;
    }

    public boolean isNetWorkAvailable() {
        return isNetworkAvailable();
    }

    public boolean isUrlLegal(String url) {
        return isValidUrl(url);
    }

    public void checkIsUrlAvailable(String url, CheckIsUrlAvailableCallback callback) {
        // The method reference adapts the callback, so checked receives true only for an HTTP 200
        // response.
        checkUrlReachable(url, callback::checked);
    }

    public interface CheckIsUrlAvailableCallback {
        void checked(boolean success);
    }

    public void register(OnNetworkAvailableCallback callback) {
        addListener(callback);
    }

    public void unRegister(OnNetworkAvailableCallback callback) {
        removeListener(callback);
    }

    public void removeAllRegister() {
        clearListeners();
    }

    public interface OnNetworkAvailableCallback extends NetworkListener {
        void onNetworkAvailable();

        /**
         * Maps the generic change event onto onNetworkAvailable, so implementers of this interface
         * only write that one method.
         */
        default void onNetworkChanged() {
            onNetworkAvailable();
        }
    }

    private NetworkHelper() {
        connectivityManager = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        BaseApplication.getInstance().registerReceiver(new ConnectivityReceiver(), filter);
    }

    public void addListener(NetworkListener l) {
        listeners.add(l);
    }

    public void removeListener(NetworkListener l) {
        listeners.remove(l);
    }

    public void clearListeners() {
        listeners.clear();
    }

    public boolean isNetworkAvailable() {
        boolean isAvailable = false;
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            // The legacy NetworkInfo path needs both available and connected to report true.
            isAvailable = networkInfo.isAvailable() && networkInfo.isConnected();
        } else {
            // With no active NetworkInfo on API 23 and above, the network counts only if its
            // capabilities include NET_CAPABILITY_VALIDATED; null capabilities give false.
            if (Build.VERSION.SDK_INT >= 23) {
                Network network = connectivityManager.getActiveNetwork();
                NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(network);
                isAvailable = nc != null && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            } else {
                // Below API 23 it runs one ping with a one-second deadline to a fixed address and
                // blocks the calling thread until the process exits; exit status 0 means
                // available, and an exception leaves false.
                Runtime runtime = Runtime.getRuntime();
                Process process = null;
                try {
                    process = runtime.exec("ping -c 1 -w 1 " + "223.5.5.5");
                    int status = process.waitFor();
                    LogUtils.info("NetworkHelper","Process:"+status);
                    isAvailable =  status == 0;
                } catch (IOException | InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // The process is destroyed on every outcome so no child process outlives the
                    // check.
                    if (process != null) {
                        process.destroy();
                    }
                }
            }
        }

        LogUtils.debug("NetworkHelper", "isNetWorkAvailable() returned: " + isAvailable);
        return isAvailable;
    }

    public boolean isValidUrl(String url) {
        return Patterns.WEB_URL.matcher(url).matches();
    }

    public void checkUrlReachable(String url, BooleanCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays 0 if the URL is malformed or the connection fails, which the callback then
                // reports as false.
                int code = 0;
                HttpURLConnection urlConnection = null;
                try {
                    urlConnection = (HttpURLConnection) new URL(url).openConnection();
                    code = urlConnection.getResponseCode();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }

                // Copied into an effectively final local so the inner Runnable can capture it.
                int finalCode = code;
                // Posting to the main handler runs the callback on the main thread even though the
                // request ran on the new thread.
                BaseApplication.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(finalCode == HttpURLConnection.HTTP_OK);
                    }
                });
            }
        }).start();
    }

    private void notifyListeners() {
        for (NetworkListener l : listeners) {
            l.onNetworkChanged();
        }

        // Listeners are removed after one notification, so callers must register again to hear the
        // next change.
        listeners.clear();
    }

    private static class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while offline notify nobody; listeners keep waiting until a
            // broadcast finds the network available.
            if (getInstance().isNetworkAvailable()) {
                getInstance().notifyListeners();
            }
        }
    }

    public interface NetworkListener {
        void onNetworkChanged();
    }

    public interface BooleanCallback {
        void onResult(boolean result);
    }

}
