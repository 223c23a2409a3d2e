/*
 * Holds one decoded API response: an integer status code, a message and a typed payload, with
 * status constants for callers to compare against. A new instance starts with code -1 and an empty
 * message.
 */
package com.galtator.networklibrary;

public class ApiResult<T> {
    public final static int SUCCESS_CODE = 0;
    public final static int TOKEN_ERROR = 403;
    public final static int NEW_WORK_ERROR = 350;
    public final static int SYSTEM_WORK_ERROR = 405;
    public final static int OTHER_ERROR = 450;

    private int code;
    private String msg;
    private T data;

    public ApiResult() {
        code = -1;
        msg = "";
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
