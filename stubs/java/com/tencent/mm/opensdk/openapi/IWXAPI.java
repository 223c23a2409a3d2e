/*
 * Stand-in for the WeChat open SDK's IWXAPI (a sign-in SDK that is not rebuilt here): only the
 * members the app calls. WeChat is never installed on this machine, so nothing is sent.
 */
package com.tencent.mm.opensdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();
}
