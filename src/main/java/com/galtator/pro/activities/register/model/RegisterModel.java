/*
 * Empty model; RegisterPresenter builds and sends every request itself.
 */
package com.galtator.pro.activities.register.model;

import com.galtator.pro.activities.register.contract.RegisterContract;

public class RegisterModel implements RegisterContract.Model {

}
