/*
 * Describes one banner with its own id, an app id and an image string, and adapts it to
 * MyBannerView.MyBannerBean by exposing that image through getImageUrl.
 */
package com.galtator.pro.modules.resp;

import com.galtator.pro.modules.widget.MyBannerView;

public class RespBanner implements MyBannerView.MyBannerBean {
    public long bannerId;
    public long appId;
    public String bannerImg;

    public long getBannerId() {
        return bannerId;
    }

    public void setBannerId(long bannerId) {
        this.bannerId = bannerId;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getBannerImg() {
        return bannerImg;
    }

    /**
     * Returns the same bannerImg field as getBannerImg, so setBannerImg also changes what
     * MyBannerBean callers receive.
     */
    @Override
    public String getImageUrl() {
        return bannerImg;
    }

    public void setBannerImg(String bannerImg) {
        this.bannerImg = bannerImg;
    }

    @Override
    public String toString() {
        return "RespBanner{" +
                "bannerId=" + bannerId +
                ", appId=" + appId +
                ", bannerImg='" + bannerImg + '\'' +
                '}';
    }
}
