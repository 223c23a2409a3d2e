/*
 * Request body carrying a number of days to exchange points for, in a public field with accessors.
 */
package com.galtator.pro.modules.req;

import com.galtator.pro.modules.BaseReq;

public class ReqExchangePoints extends BaseReq {
    public int exchangeDayCount;

    public int getExchangeDayCount() {
        return exchangeDayCount;
    }

    public void setExchangeDayCount(int exchangeDayCount) {
        this.exchangeDayCount = exchangeDayCount;
    }
}
