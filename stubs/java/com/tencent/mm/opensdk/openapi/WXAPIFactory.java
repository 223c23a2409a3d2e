/*
 * Stand-in for the WeChat open SDK's WXAPIFactory (a sign-in SDK that is not rebuilt here): hands
 * out an IWXAPI that knows WeChat is not installed, so WeChat sign-in stays unavailable.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }
        };
    }
}
