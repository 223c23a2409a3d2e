/*
 * Describes an item for sale with prices, duration, type, sort order and a selection flag; choose
 * is the only field with a setter.
 */
package com.galtator.pro.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class GoodsItem implements Serializable {
    //商品id
    private int goodId;
    //商品名
    private String goodName;
    //原价
    private BigDecimal oldPrice;
    //实价
    private BigDecimal goodPrice;
    //商品有效时间
    private long goodTime;
    //商品分类
    private int goodType;
    //排序号码
    private int reorder;
    //是否选择
    private boolean choose;
    //开始时间
    private String favStartTime;
    //结束时间
    private String favEndTime;
    private int isFav;

    /**
     * Returns the raw int flag rather than a boolean.
     */
    public int getIsFav() {
        return isFav;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    /**
     * Prices are BigDecimal, so decimal amounts keep exact values instead of binary floating-point
     * approximations.
     */
    public BigDecimal getOldPrice() {
        return oldPrice;
    }

    public BigDecimal getGoodPrice() {
        return goodPrice;
    }

    public long getGoodTime() {
        return goodTime;
    }
}
