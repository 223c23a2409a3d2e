/*
 * Empty model that fills the contract's Model slot for the membership screen.
 */
package com.galtator.pro.activities.vip.model;

import com.galtator.pro.activities.vip.contract.VipInfoContract;

public class VipInfoModel implements VipInfoContract.Model {
}
