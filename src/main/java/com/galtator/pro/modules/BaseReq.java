/*
 * Serializes a subclass's fields to JSON with GsonUtil, logs that JSON, and returns the Map that
 * HttpUtils.encry builds from it.
 */
package com.galtator.pro.modules;

import com.galtator.networklibrary.HttpUtils;
import com.galtator.utillibrary.DBLogUtil;
import com.galtator.utillibrary.GsonUtil;

import java.io.Serializable;
import java.util.Map;

public class BaseReq implements Serializable {

    public Map toReqData() {
        String JsonObject = GsonUtil.toJson(this);
        DBLogUtil.d("reqBean" + JsonObject);
        return HttpUtils.encry(JsonObject);
    }

}
