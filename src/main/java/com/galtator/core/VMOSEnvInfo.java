/*
 * A VM's environment info as MultiVMsManager keeps it in osimg/r/ot<id in hex>_envinfo (JSON).
 */
package com.galtator.core;

public class VMOSEnvInfo {
}
