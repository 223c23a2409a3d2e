/*
 * Holds channel settings from which features are switched: app market, forum, trial and a startup
 * recharge dialog, each a 0/1 int, plus gainUseTimeType kept as a string. toString lists every
 * field as text.
 */
package com.galtator.pro.bean.account;

public class ChargeChannelBean {
    /**
     * 获取免费时长类型【0无设置，1用户录入】
     */
    public String gainUseTimeType;
    /**
     * 是否启用应用市场【0不启用，1启用】
     */
    public int isAppMarket;
    /**
     * 是否启用论坛【0不启用，1启用】
     */
    public int isShowBbs;
    /**
     * 是否启用试用【0不启用，1启用】
     */
    public int isShowTaste;
    /**
     * 启动时是否验证显示充值弹框【0不显示，1显示】
     */
    public int isShowDialogOnOff;

    /**
     * Prints each field in order, so an empty instance gives gainUseTimeType='null' followed by
     * four zeros, with the last int shown inside quotes.
     */
    @Override
    public String toString() {
        return "ChargeChannelBean{" +
                "gainUseTimeType='" + gainUseTimeType + '\'' +
                ", isAppMarket=" + isAppMarket +
                ", isShowBbs=" + isShowBbs +
                ", isShowTaste=" + isShowTaste +
                ", isShowDialogOnOff='" + isShowDialogOnOff + '\'' +
                '}';
    }
}
