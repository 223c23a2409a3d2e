/*
 * Request body with a single public appId field, set directly because it has no accessors.
 */
package com.galtator.pro.modules.req;

import com.galtator.pro.modules.BaseReq;

public class ReqGetDetailByAppId extends BaseReq{
    public long appId;

    public ReqGetDetailByAppId() {
    }
}
