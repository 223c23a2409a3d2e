/*
 * Empty login model implementation with no state or behavior.
 */
package com.galtator.pro.activities.login.model;

import com.galtator.pro.activities.login.contract.LoginContract;

public class LoginModel implements LoginContract.Model {
}
