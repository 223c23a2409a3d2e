/*
 * Request body for an ad log record. Its only constructor fills all four private string fields: ad
 * id, placement code, log type and ad firm id. The setters can replace any of them later.
 */
package com.galtator.pro.modules.req;

import com.galtator.pro.modules.BaseReq;

/**
 * 发送广告埋点
 */
public class ReqSendLogMessage extends BaseReq{
    private String adId;

    /**
     * There is no no-argument constructor, so every instance is built with all four values, though
     * any of them may be null.
     */
    public ReqSendLogMessage(String adId, String adPlaceCode, String logType, String adFirmId) {
        this.adId = adId;
        this.adPlaceCode = adPlaceCode;
        this.logType = logType;
        this.adFirmId = adFirmId;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdPlaceCode() {
        return adPlaceCode;
    }

    public void setAdPlaceCode(String adPlaceCode) {
        this.adPlaceCode = adPlaceCode;
    }

    public String getLogType() {
        return logType;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public String getAdFirmId() {
        return adFirmId;
    }

    public void setAdFirmId(String adFirmId) {
        this.adFirmId = adFirmId;
    }

    private String adPlaceCode;

    private String logType;
    private String adFirmId;

    /**
     * Every field is quoted, so a null value prints as 'null' inside quotes, and the fields keep
     * declaration order.
     */
    @Override
    public String toString() {
        return "ReqSendLogMessage{" +
                "adId='" + adId + '\'' +
                ", adPlaceCode='" + adPlaceCode + '\'' +
                ", logType='" + logType + '\'' +
                ", adFirmId='" + adFirmId + '\'' +
                '}';
    }
}
