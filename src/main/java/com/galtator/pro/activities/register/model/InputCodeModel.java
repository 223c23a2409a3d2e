/*
 * Empty model; InputCodePresenter builds and sends every request itself.
 */
package com.galtator.pro.activities.register.model;

import com.galtator.pro.activities.register.contract.InputCodeContract;

public class InputCodeModel implements InputCodeContract.Model {

}
