/*
 * Runs plugin commands one at a time, highest priority first, on its own thread once opened.
 */
package com.galtator.api.plugin;

import com.galtator.api.config.PriorityBaseCmd;
import com.galtator.api.util.LogUtils;

import java.util.concurrent.PriorityBlockingQueue;

public class PluginCenter {
    private final PriorityBlockingQueue<PriorityBaseCmd> queue = new PriorityBlockingQueue<>();
    private Thread worker;

    public synchronized void openCenter() {
        if (worker != null) {
            return;
        }
        worker = new Thread(() -> {
            while (true) {
                PriorityBaseCmd cmd;
                try {
                    cmd = queue.take();
                } catch (InterruptedException e) {
                    return;
                }
                try {
                    cmd.run();
                } catch (Exception e) {
                    LogUtils.e("plugin cmd failed: " + e);
                }
            }
        }, "plugin_center");
        worker.setDaemon(true);
        worker.start();
    }

    public void joinInQueue(PriorityBaseCmd cmd) {
        queue.offer(cmd);
    }
}
