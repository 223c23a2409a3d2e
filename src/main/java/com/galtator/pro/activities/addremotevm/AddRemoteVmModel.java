/*
 * Model for the add-remote-VM contract; it declares no state or behavior of its own.
 */
package com.galtator.pro.activities.addremotevm;

public class AddRemoteVmModel implements AddRemoteVmContract.AddRemoteVmView {

}
