/*
 * Wraps one call as a Runnable: running it asks the given StartVMOSThread to upload a process
 * snapshot.
 */
package com.galtator.pro.vmsupport;

class ProcessSnapshotUploadTask implements Runnable {


    private final StartVMOSThread startVMOSThread;

    public ProcessSnapshotUploadTask(StartVMOSThread startVMOSThread) {

        this.startVMOSThread = startVMOSThread;
    }

    @Override
    public void run() {
        startVMOSThread.uploadProcessSnapshot();
    }
}
