/*
 * Abstract base for ads that times how long an ad takes to load. Subclasses start the check,
 * cancel it, and react in onLoadAdTooLong when loading takes too long.
 */
package com.galtator.pro.ad;

/**
 * 广告基类
 */
public abstract class BaseAd {

    private static final String TT_ID = "YOUR_TT_APP_ID";

    private static final String GTD_ID = "YOUR_GDT_APP_ID";

    //检查广告加载时长
    public abstract void checkLoadAdTime();

    //结束检查加载广告任务
    public abstract void cancelCheckLoadAdTimer();

    public abstract void onLoadAdTooLong();

}
