/*
 * Runs a VM's configuration commands (persistConfig) one at a time on the engine's pool, highest
 * priority first, from start until the pool shuts down.
 */
package com.galtator.api.config;

import com.galtator.api.util.LogUtils;
import com.galtator.core.VMOSSettings;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;

public class VMConfigureCenter {
    private final ExecutorService executor;
    public final VMOSSettings settings;
    private final PriorityBlockingQueue<PriorityBaseCmd> queue = new PriorityBlockingQueue<>();

    public VMConfigureCenter(ExecutorService executor, VMOSSettings settings) {
        this.executor = executor;
        this.settings = settings;
    }

    public void start() {
        executor.execute(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                PriorityBaseCmd cmd;
                try {
                    cmd = queue.take();
                } catch (InterruptedException e) {
                    return;
                }
                try {
                    cmd.run();
                } catch (Exception e) {
                    LogUtils.e("config cmd failed: " + e);
                }
            }
        });
    }

    public void joinInQueue(PriorityBaseCmd cmd) {
        queue.offer(cmd);
    }
}
