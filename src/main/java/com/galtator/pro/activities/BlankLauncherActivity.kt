/*
 * Routes a launcher tap without showing any UI. It checks whether a task for the VM screen exists,
 * then either brings that task forward or opens the splash screen, and closes itself.
 */
package com.galtator.pro.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.galtator.pro.activities.splash.SplashActivity
import com.galtator.pro.vmsupport.MultiVmSupport
import com.galtator.utillibrary.AppRunUtils
import com.galtator.utillibrary.base.BaseApplication

class BlankLauncherActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(View(this))

        // A result of -1 is the only value that sends the user to the splash screen.
        var taskId = AppRunUtils.getTaskId(MultiVmSupport.RA1::class.java)

        // 虚拟机界面的任务已存在时切回前台，否则打开启动页
        if (taskId == -1) {
            startActivity(Intent(this, SplashActivity::class.java))
        } else {
            BaseApplication.getInstance().moveTaskToFront(taskId, 0)
        }
        // Called in both branches, so this activity never stays in the back stack.
        finish()
    }
}
