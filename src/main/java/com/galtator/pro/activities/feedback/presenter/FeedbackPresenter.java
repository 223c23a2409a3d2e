/*
 * Sends user feedback to the server. feedBack copies the bean's fields and an optional image into
 * a map, serializes it to JSON, encrypts it with HttpUtils.encry and hands the resulting call to
 * VMApiManager with a callback. That callback reports success or the server's message to the
 * attached view. Error code 2017 is handled differently: it clears the stored account and opens
 * LoginActivity instead.
 */
package com.galtator.pro.activities.feedback.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.ArrayMap;

import com.galtator.networklibrary.CommonResult;
import com.galtator.networklibrary.HttpUtils;
import com.galtator.pro.MyApp;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.activities.feedback.contract.FeedbackContract;
import com.galtator.pro.activities.login.LoginActivity;
import com.galtator.pro.bean.FeedBackBean;
import com.galtator.pro.network.VMApiManager;
import com.galtator.pro.utils.Base64Utils;
import com.galtator.pro.utils.BitmapUtils;
import com.galtator.pro.utils.ToastUtils;
import com.galtator.utillibrary.GsonUtil;

public class FeedbackPresenter extends FeedbackContract.Presenter {

    public FeedbackPresenter() {
    }


    @Override
    public void feedBack(FeedBackBean feedBackBean, Bitmap feedbackImg) {

        ArrayMap queryMap = new ArrayMap();
        queryMap.put("mobilePhone", feedBackBean.getMobilePhone());
        queryMap.put("userId", feedBackBean.getUserId());
        queryMap.put("phoneSystemVersion", feedBackBean.getPhoneSystemVersion());
        queryMap.put("phoneBrand", feedBackBean.getPhoneBrand());
        queryMap.put("phoneModel", feedBackBean.getPhoneModel());
        queryMap.put("feedbackContent", feedBackBean.getFeedbackContent());
        queryMap.put("contactWay", feedBackBean.getContactWay());
        // A null bitmap is sent as an empty string; otherwise the image is JPEG-compressed to
        // bytes and Base64-encoded so it can travel as a JSON string.
        queryMap.put("feedbackImg", feedbackImg != null ? Base64Utils.encodeBase64(BitmapUtils.compressToBytes(feedbackImg, Bitmap.CompressFormat.JPEG)) : "");
        VMApiManager.getInstance().doRequestTORedFinger((new BaseHttpCallBack<CommonResult<Void>>(){

            @Override
            public void success(CommonResult<Void> bean) {
                if (mView!=null){
                    mView.feedBackSuccess();
                }
            }

            @Override
            public void failure(CommonResult<Void> bean) {
                // Code 2017 is handled even with no view attached: it uses the application context
                // and adds FLAG_ACTIVITY_NEW_TASK, which starting an activity from a non-activity
                // context requires.
                if (bean!=null&&bean.getCode()==2017){
                    AccountHelper.get().removeUserConf();
                    ToastUtils.showToast(MyApp.get().getApplicationContext(),bean.getMessage());
                    Intent intent = new Intent(MyApp.get().getApplicationContext(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApp.get().getApplicationContext().startActivity(intent);
                }else {
                    if (mView!=null&&bean!=null){
                        mView.feedBackFail(bean.getMessage());
                    }
                }

            }

        }), VMApiManager.apiSercive.feedBack(HttpUtils.encry(GsonUtil.toJson(queryMap))));

    }
}
