/*
 * Captures the activity, target, view and tag of a VM start request so it can run later; run
 * forwards them unchanged to VmStarter.startIfNoneRunning on whatever thread executes it.
 */
package com.galtator.pro.vmsupport;

import android.app.Activity;
import android.view.View;

class StartVmTask implements Runnable {
    private final VmStarter starter;
    private final Activity activity;
    private final Object target;
    private final View view;
    private final String tag;
    public StartVmTask(VmStarter starter, Activity activity, Object target, View view, String vmTag) {
        this.starter = starter;
        this.activity = activity;
        this.target = target;
        this.view = view;
        this.tag = vmTag;
    }

    @Override
    public void run() {
        starter.startIfNoneRunning(activity, target, view, tag);
    }
}
