package com.galtator.pro.ad;

/**
 * 广告系统基类
 */
public abstract class AdBase {

}
