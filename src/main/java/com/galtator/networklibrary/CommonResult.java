package com.galtator.networklibrary;

/**
 * The server's answer envelope {"code", "msg", "data"} as ApiManager's requests read it; code 0 is success.
 */
public class CommonResult<T> {

    private int code;
    private String msg;
    private T data;

    public CommonResult() {
        code = -1;
        msg = "";
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMessage() {
        return msg;
    }

    public void setMessage(String message) {
        this.msg = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
