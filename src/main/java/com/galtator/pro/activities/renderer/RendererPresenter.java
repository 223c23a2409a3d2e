/*
 * Drives the renderer screen for one VM: it labels the recents entry with the VM name and, when
 * available, its system icon, shows a one-time warning if MainActivity no longer has a running
 * task, and relays boot and unzip progress from the VM engine to the view. mAct and mView come
 * from the contract base and are used by every method, including the asynchronous callbacks, so
 * they must be set before any of these run. registerVMCallback must be called before
 * onBootProgress and onUnzipProgress can ever reach the view.
 */
package com.galtator.pro.activities.renderer;

import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galtator.api.multi.MultiVMsManager;
import com.galtator.api.vm.proc.VMEngineProxy;
import com.galtator.commonuilibrary.CommonDialog;
import com.galtator.pro.R;
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.pro.bean.VmInfo;
import com.galtator.utillibrary.AppUtil;
import com.galtator.utillibrary.Log;
import com.galtator.utillibrary.PreferencesUtil;

public class RendererPresenter extends RendererContract.Presenter {
    /**
     * With an icon, the description is set only later, when Glide delivers the bitmap, and the
     * image is cached on disk but not in memory. Without one, a label-only description is set at
     * once.
     */
    @Override void initTaskDes(VmInfo info) {
        if (info.getRomInfo().getSystemIcon() != null) {
            Glide.with(mAct)
                    .asBitmap()
                    .load(info.getRomInfo().getSystemIcon())
                    .apply(
                            new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true))
                    .into(
                            new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(
                                        Bitmap arg0, Transition<? super Bitmap> arg1) {
                                    ActivityManager.TaskDescription description =
                                            new ActivityManager.TaskDescription(info.getVmName(), arg0);
                                    mAct.setTaskDescription(description);
                                }
                            });
        } else {
            ActivityManager.TaskDescription description =
                    new ActivityManager.TaskDescription(info.getVmName());
            mAct.setTaskDescription(description);
        }
    }

    @Override void checkAppHasBeenKilled(int vmLocalId) {
        // One-shot skip flag: it is removed as soon as it is seen, so only this single check is
        // skipped and later calls check again.
        if (PreferencesUtil.get().getParam("IGNORE_CHECK_APP_WAS_KILLED", false)) {
            PreferencesUtil.get().removeParam("IGNORE_CHECK_APP_WAS_KILLED");
            return;
        }
        int mainActTaskId = AppUtil.getRunningActivityTaskId(MainActivity.class);
        if (mainActTaskId == -1) { //主进程都没有活着，说明被杀过一次了
            // The dialog cannot be cancelled, so its only way out is the positive button, which
            // just dismisses it.
            CommonDialog.make(mAct.findViewById(android.R.id.content))
                    .setTopLogo(
                            R.mipmap.img_common_dialog_vm)
                    .setContent(mAct.getString(R.string.renderer_7),
                            14)
                    .setPositiveText(mAct.getString(R.string.set_info_dialog_main_1),
                            new CommonDialog.OnPositiveBtnClickListener() {
                                @Override public void onPositiveBtnClick(CommonDialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                    .setCancelable(false)
                    .show();
        }
    }

    @Override public void registerVMCallback() {
        // Subscribes both progress callbacks in one call under id 1.
        MultiVMsManager.getSingleton()
                .subscribe(1, bootCallback(), unzipCallback());
    }

    private VMEngineProxy.VMSubscriptionCallback bootCallback() {
        return new VMEngineProxy.VMSubscriptionCallback("boot_p") {
            @Override public void onProgress(String topic, Bundle data) {
                // Bundle.getInt returns 0 for a missing key, so a message without progress or
                // state reports 0 for it.
                final int P = data.getInt("progress");
                final int state = data.getInt("state");
                Log.d("RendererDebug", "Boot state = " + state + " Process = " + P);
                mView.onBootProgress(P, state);
            }
        };
    }

    private VMEngineProxy.VMSubscriptionCallback unzipCallback() {
        return new VMEngineProxy.VMSubscriptionCallback("seven_unzip_p") {
            @Override public void onProgress(String topic, Bundle data) {
                // Reads the same progress and state keys as the boot topic, but forwards them to
                // the unzip handler instead.
                final int P = data.getInt("progress");
                final int state = data.getInt("state");
                Log.d("RendererDebug", "UnZip  state = " + state + "  Process = " + P);
                mView.onUnzipProgress(P, state);
            }
        };
    }
}
