/*
 * Empty model for the password-setting contract, adding no members.
 */
package com.galtator.pro.activities.updatepwd.model;

import com.galtator.pro.activities.updatepwd.contract.SettingPwdContract;

public class SettingPwdModel implements SettingPwdContract.Model {
}
