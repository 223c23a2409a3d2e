/*
 * Empty model that only satisfies the contract's model type.
 */
package com.galtator.pro.activities.activevip;

public class ActiveVipModelImpl implements ActiveVipContract.ActiveVipModel {
}
