/*
 * Holds one user's account, device, contact and membership data. Most String fields start as "",
 * so their getters return an empty string rather than null until a setter stores null.
 * memberExpireTime and tasteExpireTime start as null, and nickName starts with a default name.
 * Membership, trial membership and password state are stored as ints, each read through a boolean
 * helper that treats only 1 as true, and toString renders every field.
 */
package com.galtator.pro.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the field set changes the derived one and
 * previously serialized objects can no longer be read back.
 */
public class UserBean implements Serializable {

    private String userId = "";//用户ID
    private String accessToken = "";//用户令牌
    private String mobilePhone = "";//手机号码
    private String password = "";//密码
    private String smsVerCode = "";//验证码
    private String phoneBrand = "";//手机品牌
    private String phoneModel = "";//手机型号
    private String systemVersion = "";//手机系统版本号
    private String userImg = "";//用户头像
    /**
     * Used as the nickname until setNickName stores another value.
     */
    private String nickName = "VMOSPro User";//用户昵称
    /**
     * Starts at 0; isMember treats only 1 as a member, while getIsMember returns the raw number.
     */
    private int isMember;//会员标志
    private String memberExpireTime;//会员到期时间
    private String qqNumber = "";//QQ号
    private String openId = "";//微信openid
    /**
     * Starts at 0; hasPassword is true only for 1.
     */
    private int isPassword;//是否有设置密码
    /**
     * Starts at 0; isTasteMember is true only for 1, and the setter takes the raw int.
     */
    private int isTasteMember;//是否是体验会员
    private String tasteExpireTime;//体验会员到期时间
    private String userEmail = "";//邮箱地址
    private String tgNum = "";

    public String getTgNum() {
        return tgNum;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public boolean isTasteMember() {
        return isTasteMember == 1;
    }

    public void setIsTasteMember(int isTasteMember) {
        this.isTasteMember = isTasteMember;
    }

    public String getTasteExpireTime() {
        return tasteExpireTime;
    }

    public void setTasteExpireTime(String tasteExpireTime) {
        this.tasteExpireTime = tasteExpireTime;
    }

    public int getIsPassword() {
        return isPassword;
    }

    /**
     * Reads the same field as getIsPassword; use this one for a yes/no check and getIsPassword
     * when the raw code matters.
     */
    public boolean hasPassword() {
        return isPassword == 1;
    }

    public void setIsPassword(int isPassword) {
        this.isPassword = isPassword;
    }

    /**
     * Returns the openId field; the getter and field names differ, so a search for one name will
     * not find the other.
     */
    public String getWeChatOpenId() {
        return openId;
    }

    public String getQqNumber() {
        return qqNumber;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSmsVerCode() {
        return smsVerCode;
    }

    public void setSmsVerCode(String smsVerCode) {
        this.smsVerCode = smsVerCode;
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

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public int getIsMember() {
        return isMember;
    }

    public boolean isMember() {
        return isMember == 1;
    }

    public void setIsMember(int isMember) {
        this.isMember = isMember;
    }

    public String getMemberExpireTime() {
        return memberExpireTime;
    }

    public void setMemberExpireTime(String memberExpireTime) {
        this.memberExpireTime = memberExpireTime;
    }

    @Override
    public String toString() {
        // Lists all 19 fields in declaration order; null values such as an unset memberExpireTime
        // print as "null" through string concatenation.
        return "UserBean{" +
                "userId='" + userId + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", mobilePhone='" + mobilePhone + '\'' +
                ", password='" + password + '\'' +
                ", smsVerCode='" + smsVerCode + '\'' +
                ", phoneBrand='" + phoneBrand + '\'' +
                ", phoneModel='" + phoneModel + '\'' +
                ", systemVersion='" + systemVersion + '\'' +
                ", userImg='" + userImg + '\'' +
                ", nickName='" + nickName + '\'' +
                ", isMember=" + isMember +
                ", memberExpireTime='" + memberExpireTime + '\'' +
                ", qqNumber='" + qqNumber + '\'' +
                ", openId='" + openId + '\'' +
                ", isPassword=" + isPassword +
                ", isTasteMember=" + isTasteMember +
                ", tasteExpireTime='" + tasteExpireTime + '\'' +
                ", userEmail='" + userEmail + '\'' +
                ", tgNum='" + tgNum + '\'' +
                '}';
    }
}
