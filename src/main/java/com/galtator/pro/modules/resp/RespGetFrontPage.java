/*
 * Bundles what a front page response carries: banners, app type entries, a list of
 * RespAppDetailDesc and paging totals. Lists are stored and returned as given, and are null until
 * set.
 */
package com.galtator.pro.modules.resp;

import java.util.List;

public class RespGetFrontPage {
    public int totalPages;
    /**
     * Each RespBanner also implements MyBannerView.MyBannerBean, so every entry exposes its image
     * through getImageUrl.
     */
    public List<RespBanner> bannerResultList;
    public List<RespAppType> typeResultList;
    public List<RespAppDetailDesc> appResults;
    /**
     * totalSize is package-private, unlike the other fields, so outside this package it is reached
     * only through its accessors.
     */
    int totalSize;


    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public List<RespBanner> getBannerResultList() {
        return bannerResultList;
    }

    public void setBannerResultList(List<RespBanner> bannerResultList) {
        this.bannerResultList = bannerResultList;
    }

    public List<RespAppType> getTypeResultList() {
        return typeResultList;
    }

    public void setTypeResultList(List<RespAppType> typeResultList) {
        this.typeResultList = typeResultList;
    }

    public List<RespAppDetailDesc> getAppResults() {
        return appResults;
    }

    public void setAppResults(List<RespAppDetailDesc> appResults) {
        this.appResults = appResults;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }
}
