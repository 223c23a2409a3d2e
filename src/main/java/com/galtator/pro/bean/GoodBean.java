/*
 * Serializable wrapper that holds the list of VipOrderBean items offered for purchase, with a
 * plain getter and setter.
 */
package com.galtator.pro.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 充值商品
 */
public class GoodBean implements Serializable {
    private List<VipOrderBean> goodResultList;

    public List<VipOrderBean> getGoodResultList() {
        return goodResultList;
    }

    public void setGoodResultList(List<VipOrderBean> goodResultList) {
        this.goodResultList = goodResultList;
    }
}
