/*
 * Declares an add-VM view implementation that has no members.
 */
package com.galtator.pro.activities.addvm;

public class RomListCallbackImpl implements AddVmContract.AddVmView {
}
