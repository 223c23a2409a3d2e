/*
 * Holder class with a single static boolean flag, sInit, and no methods.
 */
package com.galtator.pro.ad.tt;

public class TTAdManagerHolder {

    private static boolean sInit;

}
