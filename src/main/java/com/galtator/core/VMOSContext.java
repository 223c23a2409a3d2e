package com.galtator.core;

/**
 * The VM an engine runs: its id and its settings (VMOSEngine.getVMOSContext).
 */
public class VMOSContext {
    public int vmId;
    public VMOSSettings vmConfig;

    public VMOSContext() {
    }

    public VMOSContext(int vmId, VMOSSettings vmConfig) {
        this.vmId = vmId;
        this.vmConfig = vmConfig;
    }

    public VMOSSettings getVmConfig() {
        return vmConfig;
    }
}
