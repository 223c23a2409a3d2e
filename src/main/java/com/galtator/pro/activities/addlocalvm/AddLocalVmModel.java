/*
 * Empty model; the presenter does its work itself.
 */
package com.galtator.pro.activities.addlocalvm;

public class AddLocalVmModel implements AddLocalVmContract.PresenterContract {
}
