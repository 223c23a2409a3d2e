/*
 * Empty model for the password-update contract, adding no members.
 */
package com.galtator.pro.activities.updatepwd.model;

import com.galtator.pro.activities.updatepwd.contract.UpdatePwdContract;

public class UpdatePwdModel implements UpdatePwdContract.Model {
}
