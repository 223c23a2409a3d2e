/*
 * Model for the add-VM contract; it declares no state or behavior of its own.
 */
package com.galtator.pro.activities.addvm;

public class AddVmModel implements AddVmContract.AddVmView {

}
