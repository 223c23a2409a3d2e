/*
 * Runs a QQ Wallet payment through the QQ open-pay SDK. startPay builds a PayApi request from the
 * credential JSON and sends it. The SDK's reply comes back through handleIntent and lands in
 * onOpenResponse. That method resets the captured PaymentActivity's payState, records the return
 * code in PingppObject, and then either reports the result to that activity or finishes a pending
 * activity set by setPayActivity.
 */
package com.pingplusplus.android;

import android.content.Context;
import android.content.Intent;

import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import unnamed.StartupHelper;

/**
 * QQ 钱包支付
 *
 */

public final class QQPayHandler implements IOpenApiListener, PayHandler {

    private @NotNull String appId;
    /**
     * Set only when the constructor's context is a PaymentActivity; onOpenResponse dereferences
     * it, so the handler must be built from one.
     */
    private PaymentActivity paymentActivity;
    /**
     * Holds an activity from setPayActivity that differs from the captured one; the next response
     * finishes it and clears it instead of reporting the result.
     */
    private PaymentActivity pendingActivity;

    private final IOpenApi openApi;

    /**
     * @param appId 用于向 Tecent API 注册
     */
    public QQPayHandler(@NotNull Context context, @NotNull String appId) {
        this.appId = appId;
        openApi = OpenApiFactory.getInstance(context.getApplicationContext(), this.appId);

        if (context instanceof PaymentActivity) {
            paymentActivity = (PaymentActivity) context;
        }
    }

    /**
     * Concatenates the current millis and a random number with no separator, e.g. time 1234 and
     * random 5678 give "12345678".
     */
    private String generateSerialNumber() {
        String format = "%d%d";
        return String.format(Locale.ENGLISH, format, System.currentTimeMillis(),
                PingppHttpClient.companion.randomInt(1000, 9999));

    }

    @Override
    public void handleIntent(@Nullable Intent intent) {
        openApi.handleIntent(intent, this);
    }

    @Override
    public void setPayActivity(@NotNull PaymentActivity payActivity) {
        // An activity equal to the captured one changes nothing; a different one becomes pending
        // and a warning is logged.
        if (!StartupHelper.areEqual(payActivity, paymentActivity)) {
            PingppLog.warn("payActivity not equals paymentActivity");
            pendingActivity = payActivity;
        }
    }

    @Override
    public void startPay(@NotNull JSONObject data) {
        PayApi payApi = new PayApi();
        payApi.serialNumber = generateSerialNumber();
        // Falls back to "qwallet" plus the app id when no custom scheme is configured.
        if (PingppObject.Companion.getInstance().qpayScheme == null) {
            payApi.callbackScheme = "qwallet" + appId;
        } else {
            payApi.callbackScheme = PingppObject.Companion.getInstance().qpayScheme;
        }

        payApi.pubAcc = "";
        payApi.pubAccHint = "";

        // The SDK timestamp is in seconds, so millis are divided by 1000.
        payApi.timeStamp = System.currentTimeMillis() / 1000;
        payApi.sigType = "HMAC-SHA1";
        payApi.bargainorId = data.optString("bargainor_id");
        payApi.appId = appId;
        payApi.nonce = data.optString("nonce");
        payApi.sig = data.optString("sign");
        payApi.tokenId = data.optString("token_id");

        // If validation fails, no request is sent and nothing is reported to the activity from
        // here.
        if (payApi.checkParams()) {
            openApi.execApi(payApi);
        }
    }

    @Override
    public boolean isMobileQQInstalled() {
        return openApi.isMobileQQInstalled();
    }

    @Override
    public boolean isMobileQQSupportPay() {
        return openApi.isMobileQQSupportApi("pay");
    }

    @Override
    public void onOpenResponse(@NotNull BaseResponse response) {
        // These defaults apply when the response is not a PayResponse: failure, code 0 and an
        // empty message.
        String msg = "";
        int errCode = 0;
        boolean isSucess = false;
        String retMsg = "";
        if (response instanceof PayResponse) {
            PayResponse payResponse = (PayResponse) response;
            msg += " apiName:" + response.apiName + " serialnumber:" + payResponse.serialNumber
                    + " isSucess:" + payResponse.isSuccess() + " retCode:" + response.retCode
                    + " retMsg:" + response.retMsg;
            isSucess = payResponse.isSuccess();
            retMsg = response.retMsg;
            errCode = response.retCode;
            // Transaction details are logged only for a successful payment that was not made
            // through WeChat.
            if (payResponse.isSuccess() && !payResponse.isPayByWeChat()) {
                msg += " transactionId:" + payResponse.transactionId + " payTime:"
                        + payResponse.payTime + " callbackUrl:" + payResponse.callbackUrl
                        + " totalFee:" + payResponse.totalFee + " spData:" + payResponse.spData;
            }
        } else {
            msg += "response is not PayResponse.";
        }

        PingppLog.debug(msg);

        // Runs for every response, before the result is delivered or the pending activity is
        // finished.
        paymentActivity.payState = 0;
        PingppObject.Companion.getInstance().qpayErrCode = errCode;

        if (pendingActivity != null) {
            pendingActivity.finish();
            pendingActivity = null;
        } else {
            paymentActivity.onPayResult(isSucess, retMsg, errCode);
        }
    }
}
