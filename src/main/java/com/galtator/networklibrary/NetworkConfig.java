/*
 * Supplies the per-app values the network layer reads: the base URL, Triple DES key, app key and
 * signing secret, plus user, channel, version and auth fields that the interceptors attach to
 * requests as headers or query parameters.
 */
package com.galtator.networklibrary;

public abstract class NetworkConfig {

    public abstract String getBaseUrl();

    public abstract String getDesKey();

    public abstract String getPlatformTag();

    public abstract String getChannel();

    public abstract String getAppKey();

    public abstract String getOpenId();

    public abstract String getSignSecret();

    public abstract String getVersionCode();

    public abstract String getEmail();

    public abstract String getAccessToken();

    public abstract String getAuthType();

    public abstract String getUserId();

    public abstract String getAndroidApi();

    public abstract String getMobilePhone();

}
