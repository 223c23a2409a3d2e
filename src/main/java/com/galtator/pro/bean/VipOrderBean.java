/*
 * Serializable description of one purchasable membership product: id, name, type, old and current
 * price, term, sort order, selection state, and the promotion window with its in-window flag.
 */
package com.galtator.pro.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class VipOrderBean implements Serializable {
    private int goodId;//商品id
    private String goodName;//商品名称
    private int goodType; //商品类型
    /**
     * Prices are BigDecimal, so compare them with compareTo rather than equals; equals also checks
     * scale, which makes 9.9 and 9.90 unequal.
     */
    private BigDecimal oldPrice;//商品老价格
    private BigDecimal goodPrice;//商品价格
    /**
     * goodTime is a long, and no unit is stated for it here.
     */
    private long goodTime;//商品期限
    private int reorder;//商品排序
    /**
     * choose is an ordinary field, so it is serialized along with the product data.
     */
    private boolean choose;//是否选中
    /**
     * The promotion start and end are kept as unparsed strings, and isFav is an int rather than a
     * boolean, so callers must compare it to a number.
     */
    private String favStartTime;//活动开始时间
    private String favEndTime;//活动结束时间
    private int isFav;//是否在活动有效期

    public int getIsFav() {
        return isFav;
    }

    public void setIsFav(int isFav) {
        this.isFav = isFav;
    }

    public String getFavStartTime() {
        return favStartTime;
    }

    public void setFavStartTime(String favStartTime) {
        this.favStartTime = favStartTime;
    }

    public String getFavEndTime() {
        return favEndTime;
    }

    public void setFavEndTime(String favEndTime) {
        this.favEndTime = favEndTime;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public int getGoodId() {
        return goodId;
    }

    public void setGoodId(int goodId) {
        this.goodId = goodId;
    }

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public int getGoodType() {
        return goodType;
    }

    public void setGoodType(int goodType) {
        this.goodType = goodType;
    }

    public BigDecimal getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(BigDecimal oldPrice) {
        this.oldPrice = oldPrice;
    }

    public BigDecimal getGoodPrice() {
        return goodPrice;
    }

    public void setGoodPrice(BigDecimal goodPrice) {
        this.goodPrice = goodPrice;
    }

    public long getGoodTime() {
        return goodTime;
    }

    public void setGoodTime(long goodTime) {
        this.goodTime = goodTime;
    }

    public int getReorder() {
        return reorder;
    }

    public void setReorder(int reorder) {
        this.reorder = reorder;
    }
}
