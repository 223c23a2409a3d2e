/*
 * Handles a VM shortcut launch and finishes itself inside onCreate. It reads the rom_id extra and,
 * if VmConfigHelper knows that VM, either brings the running MainActivity forward and tells it to
 * refresh that VM, or restarts through SplashActivity when no MainActivity task exists. An unknown
 * id only shows the invalid-shortcut toast.
 */
package com.galtator.pro.activities.shortcut;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.galtator.ggp.R;
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.pro.activities.splash.SplashActivity;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.utillibrary.AppRunUtils;
import com.galtator.utillibrary.LogUtils;
import com.galtator.utillibrary.base.ActivityTracker;
import com.galtator.utillibrary.base.BaseApplication;

public class VmDelegateActivity extends AppCompatActivity {
    private final String logTag = "DEBUG_DEV_" + VmDelegateActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(logTag, "VmDelegateActivity onCreate " + getIntent().getAction());
        // -1 is the default when the extra is absent; getVmById alone decides whether the id is
        // valid.
        int mVmId = getIntent().getIntExtra("rom_id", -1);
        if (VmConfigHelper.getInstance().getVmById(mVmId) != null) {
            // -1 means no task currently hosts MainActivity.
            int taskId = AppRunUtils.getTaskId(MainActivity.class);
            if (taskId != -1) {
                // Finds the first tracked MainActivity instance. If none is tracked even though a
                // task id was found, nothing is started.
                for (Activity activity : ActivityTracker.getInstance()
                        .getActivities()) {
                    if (activity instanceof MainActivity) {
                        // startActivity returns before the launch completes, so refreshVmList is
                        // called on the instance found here.
                        startActivity(new Intent(VmDelegateActivity.this, MainActivity.class));
                        ((MainActivity) activity).refreshVmList(mVmId);
                        break;
                    }
                }
            } else {
                //如果已经被杀，重启splashActivity
                startActivity(new Intent(VmDelegateActivity.this, SplashActivity.class)
                        .putExtra("rom_id", getIntent().getIntExtra("rom_id", -1)));
            }
        } else {
            BaseApplication.getInstance().showToast(BaseApplication.getInstance().getString(R.string.tip_vmos_vm_invalid_shortcut), Toast.LENGTH_LONG);
        }
        // Reached on every path, so this activity never stays in the back stack.
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
