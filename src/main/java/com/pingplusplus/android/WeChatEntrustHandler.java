/*
 * Opens WeChat's entrust (contract signing) webview through the WeChat OpenSDK using credential
 * JSON. startEntrustWebview checks pre_entrustweb_id and appid, creates the IWXAPI on first use,
 * requires an installed WeChat client, registers the app id and sends a WXOpenBusinessWebview
 * request. Every failure path returns false. Responses from WeChat are only logged in onResp, and
 * onReq does nothing.
 */
package com.pingplusplus.android;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public final class WeChatEntrustHandler implements IWXAPIEventHandler {

    private Activity activity;
    /**
     * Created on the first call with that credential's appid and reused afterwards, even if a
     * later credential carries a different appid.
     */
    private IWXAPI wxApi;

    /**
     *
     * @param activity 用于获取 ApplicationContext
     */
    public WeChatEntrustHandler(@NotNull Activity activity) {
        this.activity = activity;
    }

    /**
     * 启动微信签约页面
     *
     * @param data credential 数据
     * @return 是否成功发送请求
     */
    public boolean startEntrustWebview(@NotNull JSONObject data) {
        try {
            // A missing key makes getString throw JSONException, which the catch below turns into
            // false; an empty value is rejected here.
            String preEntrustwebId = data.getString("pre_entrustweb_id");
            if (preEntrustwebId.length() == 0) {
                PingppLog.debug("credential 不正确，未包含正确的 'pre_entrustweb_id'");
                return false;
            }

            String appId = data.getString("appid");
            // 如果传过来的 app_id 为空，则终止流程
            if (appId.length() == 0) {
                PingppLog.debug("credential 不正确，未包含正确的 'appid'");
                return false;
            }

            if (wxApi == null) {
                wxApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId);
            }

            if (!wxApi.isWXAppInstalled()) {
                PingppLog.debug("微信客户端未安装");
                return false;
            }

            // 向微信注册
            wxApi.registerApp(appId);

            WXOpenBusinessWebview.Req req = new WXOpenBusinessWebview.Req();
            req.businessType = 12;
            // The query carries only the pre-entrust id.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("pre_entrustweb_id", preEntrustwebId);
            req.queryInfo = map;
            // Returns whether the SDK dispatched the request, not whether signing succeeded.
            return wxApi.sendReq(req);

        } catch (JSONException e) {
            // A JSON error is printed, and control falls through to return false.
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onReq(@NotNull BaseReq req) {
    }

    @Override
    public void onResp(@NotNull BaseResp resp) {
        // WeChat's result code and message are only logged, not passed to any activity.
        PingppLog.debug("onResp, resp.errCode: " + resp.errCode + ", resp.errStr: " + resp.errStr);
    }
}
