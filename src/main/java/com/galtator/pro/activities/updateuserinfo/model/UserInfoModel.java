/*
 * Empty model for the user-info contract, adding no members.
 */
package com.galtator.pro.activities.updateuserinfo.model;

import com.galtator.pro.activities.updateuserinfo.contract.UserInfoContract;

public class UserInfoModel implements UserInfoContract.Model {
}
