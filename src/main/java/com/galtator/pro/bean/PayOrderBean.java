/*
 * Serializable bean that exposes a single charge string through a getter; nothing here assigns it.
 */
package com.galtator.pro.bean;

import java.io.Serializable;

public class PayOrderBean implements Serializable {

    private String charge;

    public String getCharge() {
        return charge;
    }

}
