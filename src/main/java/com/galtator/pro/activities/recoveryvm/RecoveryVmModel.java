/*
 * Empty model for the recovery contract, with no fields or methods.
 */
package com.galtator.pro.activities.recoveryvm;

public class RecoveryVmModel implements RecoveryVmContract.RecoveryVmModel {
}
