/*
 * Bean that exposes a single order info string through a getter; nothing here assigns it.
 */
package com.galtator.pro.bean;

public class Alipay {

    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }

}
