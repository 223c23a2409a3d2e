/*
 * Carries a feedback message together with the sender's device and contact details through plain
 * getters and setters. It implements Serializable without a serialVersionUID, so Java derives one
 * from the class shape, and adding, removing or retyping fields changes it and stops previously
 * serialized objects from being read back.
 */
package com.galtator.pro.bean;

import java.io.Serializable;

/**
 * Java serialization of this class works because every field is a String, which is itself
 * Serializable.
 */
public class FeedbackBean implements Serializable {
    private String userId; // 用户ID
    private String feedbackContent; // 反馈内容
    private String feedbackImg; // 反馈图片
    private String mobilePhone; // 手机号码
    private String phoneBrand; // 手机品牌
    private String phoneModel; // 手机型号
    private String phoneSystemVersion; // 手机系统版本
    private String contactWay; // 联系方式

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhoneSystemVersion() {
        return phoneSystemVersion;
    }

    public void setPhoneSystemVersion(String phoneSystemVersion) {
        this.phoneSystemVersion = phoneSystemVersion;
    }

    public String getPhoneBrand() {
        return phoneBrand;
    }

    public void setPhoneBrand(String phoneBrand) {
        this.phoneBrand = phoneBrand;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public String getFeedbackContent() {
        return feedbackContent;
    }

    public void setFeedbackContent(String feedbackContent) {
        this.feedbackContent = feedbackContent;
    }

    public String getContactWay() {
        return contactWay;
    }

    public void setContactWay(String contactWay) {
        this.contactWay = contactWay;
    }
}
