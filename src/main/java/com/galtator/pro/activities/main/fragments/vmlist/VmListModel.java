/*
 * Empty model for the VM list screen; it only satisfies the contract.
 */
package com.galtator.pro.activities.main.fragments.vmlist;

public class VmListModel implements VmListContract.VmListModel {
}
