/*
 * Empty model implementation, since the recovery model contract declares no methods.
 */
package com.galtator.pro.activities.recoveryvm;

public class RecoveryVmModelImpl implements RecoveryVmContract.RecoveryVmModel {
}
