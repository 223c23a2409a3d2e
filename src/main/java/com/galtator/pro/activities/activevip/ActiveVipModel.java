/*
 * Empty model; the presenter calls the network layer directly.
 */
package com.galtator.pro.activities.activevip;

public class ActiveVipModel implements ActiveVipContract.ActiveVipModel {
}
