/*
 * Holds a phone and password pair; equality and hash code depend only on the phone, so two
 * credentials with the same phone but different passwords count as equal, for example in a
 * HashSet.
 */
package com.galtator.pro.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class LoginCredential implements Serializable {
    private String phone;
    private String pwd;

    public String getPhone() {
        return phone;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public LoginCredential() {
    }

    public LoginCredential(String phone, String pwd) {
        this.phone = phone;
        this.pwd = pwd;
    }

    @Override
    public boolean equals(Object obj) {
        // An argument with a null or empty phone never equals anything, so such a credential is
        // not even equal to itself.
        LoginCredential cmpObj = (LoginCredential) obj;
        return this != null
                && cmpObj != null
                && !TextUtils.isEmpty(cmpObj.getPhone())
                && TextUtils.equals(getPhone(), cmpObj.getPhone());
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal credentials share a phone and so share this hash.
        return phone == null ? 0 : phone.hashCode();
    }
}
