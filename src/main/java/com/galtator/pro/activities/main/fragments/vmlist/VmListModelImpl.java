/*
 * Empty model implementation, since the VM list contract's model declares no methods.
 */
package com.galtator.pro.activities.main.fragments.vmlist;

public class VmListModelImpl implements VmListContract.VmListModel {
}
