/*
 * Declares no members; the activity's createView supplies it as the model.
 */
package com.galtator.pro.activities.addremotevm;

public class EmptyAddRemoteVmView implements AddRemoteVmContract.AddRemoteVmView {
}
