/*
 * Empty model implementation that AddLocalVmActivity.createModel supplies.
 */
package com.galtator.pro.activities.addlocalvm;

public class AddLocalVmPresenter implements AddLocalVmContract.PresenterContract {
}
