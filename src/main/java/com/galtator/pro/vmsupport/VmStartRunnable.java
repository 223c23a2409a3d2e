/*
 * Adapts a StartVMOSThread to Runnable: each run calls its uploadProcessSnapshotSecond method on
 * the executing thread.
 */
package com.galtator.pro.vmsupport;

class VmStartRunnable implements Runnable {

    private final StartVMOSThread thread;

    public VmStartRunnable(StartVMOSThread startVMOSThread) {
        thread = startVMOSThread;
    }

    @Override
    public void run() {
        thread.uploadProcessSnapshotSecond();
    }
}
