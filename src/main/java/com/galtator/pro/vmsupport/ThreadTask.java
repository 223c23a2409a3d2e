package com.galtator.pro.vmsupport;

/**
 * Runnable that calls StartVMOSThread.uploadProcessSnapshot when run.
 */
class ThreadTask implements Runnable {


    private final StartVMOSThread startVMOSThread;

    public ThreadTask(StartVMOSThread startVMOSThread) {

        this.startVMOSThread = startVMOSThread;
    }

    @Override
    public void run() {
        startVMOSThread.uploadProcessSnapshot();
    }
}
