package com.galtator.networklibrary;

/**
 * The server's answer envelope {"code", "msg", "data"} (ApiResult) under the name ApiManager's
 * requests and their callers use, with the message under the name they read it by.
 */
public class CommonResult<T> extends ApiResult<T> {

    public String getMessage() {
        return getMsg();
    }

    public void setMessage(String message) {
        setMsg(message);
    }
}
