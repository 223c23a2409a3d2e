package com.galtator.networklibrary;

/**
 * NetworkHelper's URL checks under the names the remote-ROM dialog calls them by.
 */
public class UrlChecker {

    private static final UrlChecker INSTANCE = new UrlChecker();

    public static UrlChecker getInstance() {
        return INSTANCE;
    }

    public boolean isValidUrl(String url) {
        return NetworkHelper.getInstance().isValidUrl(url);
    }

    public void checkUrl(String url, CheckCallback callback) {
        NetworkHelper.getInstance().checkUrlReachable(url, callback::onChecked);
    }

    public interface CheckCallback {
        void onChecked(boolean accessible);
    }
}
