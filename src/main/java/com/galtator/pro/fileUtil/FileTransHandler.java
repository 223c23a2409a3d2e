/*
 * Dispatches messages that arrive on the application's minor handler by their code: reporting app
 * events, requesting the paged toolbox app list, installing or launching apps inside a ROM,
 * reading a ROM's package list, or starting the reward-ad flow. Codes 108 and 110 both go through
 * fetchRewardAd. It requests the ad configuration and either shows a dialog or, when no ad
 * applies, posts code 109 back to the same handler with the remembered position. currentPosition
 * links the two codes, because 110 reuses the position stored by the last 108. startNoteActivity
 * is separate: it brings an activity's existing task forward or starts it fresh.
 */
package com.galtator.pro.fileUtil;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.ArrayMap;
import android.util.Pair;
import android.view.View;

import com.galtator.commonuilibrary.CommonDialog;
import com.galtator.exsocket.sample.engine.SampleEngineServer;
import com.galtator.filedialog.FileManagerDialogUtils;
import com.galtator.filedialog.bean.MultiFileBean;
import unnamed.ToolAppResult;
import com.galtator.mvplibrary.DefaultPresenter;
import com.galtator.networklibrary.CommonResult;
import com.galtator.networklibrary.HttpUtils;
import com.galtator.pro.R;
import com.galtator.pro.bean.AdConfig;
import com.galtator.pro.bean.event.ReportAppBean;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.pro.network.EventPoster;
import com.galtator.pro.network.VMApiManager;
import com.galtator.utillibrary.AppUtil;
import com.galtator.utillibrary.GsonUtil;
import com.galtator.utillibrary.ListUtil;
import com.galtator.utillibrary.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileTransHandler implements Handler.Callback {

    /**
     * Position taken from arg2 of the most recent 108 message; a 110 message uses this value, not
     * its own arg2.
     */
    private int currentPosition;
    /**
     * Case 110 does nothing unless this is true.
     */
    private boolean isPlaying = false;
    private boolean isRewardVerified = false;
    private CommonDialog continueWatchDialog;

    @Override
    public boolean handleMessage(Message msg) {
        try {
            // Messages from any other handler skip the switch and return false, so the Handler
            // falls back to its own handleMessage.
            if (msg.getTarget() == BaseApplication.get().getMinorHandler()) {
                switch (msg.what) {
                    case 100:
                        // msg.obj must be a List of MultiFileBean; each entry becomes a
                        // package-name/app-name pair in the report.
                        List<MultiFileBean> list = (List<MultiFileBean>) msg.obj;
                        List<ReportAppBean> appBeans = new ArrayList<>();
                        for (MultiFileBean item : list) {
                            appBeans.add(new ReportAppBean(item.getApkPackageName(), item.getApkName()));
                        }
                        EventPoster.get().postAppDetailInRealPhoneEvent(appBeans);
                        return true;
                    case 101:
                        EventPoster.get().postAppEvent("13001");
                        return true;
                    case 102://工具箱-应用
                        // Page number and page size come from arg1 and arg2; for example arg1=1,
                        // arg2=20 gives pageNum "1" and row "20". The map is turned into JSON and
                        // passed through HttpUtils.encry before the request is sent.
                        Map<String, String> map = new ArrayMap<>(2);
                        int pageNo = msg.arg1;
                        int pageSize = msg.arg2;
                        map.put("pageNum", String.valueOf(pageNo));
                        map.put("row", String.valueOf(pageSize));
                        // The ROM system version is optional: if the VM lookup or its ROM info
                        // throws, the request still goes out without that key.
                        try {
                            int vmId = FileManagerDialogUtils.getInstance().getRomId();
                            map.put("romSystemVersion", VmConfigHelper.get().findVmInfoWithLocalId(vmId).getRomInfo().getSystemVersion());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // msg.obj here must be the callback that receives the toolbox app list
                        // response.
                        DefaultPresenter.DefaultHttpCallBack defaultHttpCallBack = (DefaultPresenter.DefaultHttpCallBack) msg.obj;
                        VMApiManager.getInstance().doRequestTORedFinger(defaultHttpCallBack,
                                VMApiManager.apiSercive.getToolAppList(HttpUtils.encry(GsonUtil.toJson(map))));
                        return true;
                    case 103://安装APP
                        // The ROM id and APK path both come from the ToolAppResult in msg.obj.
                        ToolAppResult item = (ToolAppResult) msg.obj;
                        SampleEngineServer.getInstance().installAppInRom(item.getRomID(), item.getApkPath());
                        return true;
                    case 105://启动APP

                        ToolAppResult item1 = (ToolAppResult) msg.obj;
                        SampleEngineServer.getInstance().launchApp(item1.getRomID(), item1.getAppPackageName(), 0);
                        return true;
                    case 106:
                        // arg1 is the ROM id whose package list is read.
                        SampleEngineServer.getInstance().readRomsPkgList(msg.arg1);
                        return true;
                    case 108:
                        int romId = msg.arg1;
                        // msg.obj must be a Pair of the host Activity and the View the dialog is
                        // attached to; arg1 is the ROM id.
                        Pair<Activity, View> context = (Pair<Activity, View>) msg.obj;
                        // Stored so that a later 110 message can repeat the request for the same
                        // position.
                        currentPosition = msg.arg2;
                        fetchRewardAd(romId, context.first, context.second, currentPosition, false);
                        return true;
                    case 110:
                        if (isPlaying) {
                            romId = msg.arg1;
                            context = (Pair<Activity, View>) msg.obj;
                            // show=true selects the single-button dialog variant in fetchRewardAd.
                            fetchRewardAd(romId, context.first, context.second, currentPosition, true);
                        }
                        return true;
                    case 111:
                        ToolAppResult item2 = (ToolAppResult) msg.obj;
                        EventPoster.get().postToolDown(2, item2.getAppPackageName());
                        return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached for messages from other handlers, for unknown codes, and after any exception in
        // the switch (for example a bad cast of msg.obj), which the catch logs and absorbs.
        return false;
    }

    /**
     * Requests the ad configuration asynchronously; every outcome is decided in the callback. If
     * the config exists, is flagged as a start-page ad and has ads, the ads are filtered by the
     * place code "changyonggongju" and sorted. A dialog is shown only if something remains after
     * filtering. If the config fails that first test or nothing remains, message 109 with the position in arg1 goes
     * back to the minor handler instead.
     */
    private void fetchRewardAd(int romId, Activity host, View view, int position, boolean show) {
        VMApiManager.getInstance().doRequestTORedFinger(new DefaultPresenter.DefaultHttpCallBack<CommonResult<AdConfig.AdConfigBean>>() {
            @Override
            public void success(CommonResult<AdConfig.AdConfigBean> result) {
                AdConfig.AdConfigBean adConfigBean = result.getData();
                if (adConfigBean != null && adConfigBean.isStartPageAd() && ListUtil.isListHasElement(adConfigBean.getAds())) {
                    List<AdConfig> ads = AdConfig.getAdConfigsByPlaceCode(adConfigBean.getAds(), "changyonggongju");
                    ads = AdConfig.getSortedAdConfigs(ads);
                    // When filtering leaves no ads, message 109 is sent instead of a dialog.
                    if (ListUtil.isListHasElement(ads)) {
                        CommonDialog dialog = CommonDialog.make(view).setTopLogo(R.mipmap.img_common_dialog_vm);
                        // Both variants show the same text (the chosen app is installed after the
                        // ad plays). show picks between one "continue watching" button and a
                        // cancel/confirm pair; every button only dismisses the dialog.
                        if (show) {
                            dialog.setContent("广告播放完后将为您安装所选应用", 14);
                            dialog.setPositiveText("继续观看", new CommonDialog.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(CommonDialog dialog) {
                                    dialog.dismiss();

                                }
                            });
                        } else {
                            dialog.setContent("广告播放完后将为您安装所选应用", 14);
                            dialog.setNegativeAndPositiveText("取 消", "确 定", new CommonDialog.OnNavigationBtnClickListener() {
                                @Override
                                public void onNegativeBtnClick(CommonDialog dialog) {
                                    dialog.dismiss();

                                }

                                @Override
                                public void onPositiveBtnClick(CommonDialog dialog) {
                                    dialog.dismiss();

                                }
                            });
                        }
                        dialog.show();

                    } else {
                        Message message = Message.obtain();
                        message.what = 109;
                        message.arg1 = position;
                        BaseApplication.get().getMinorHandler().sendMessage(message);
                    }

                } else {
                    // arg1 carries the list position, so the handler of 109 knows which item the
                    // request concerned.
                    Message message = Message.obtain();
                    message.what = 109;
                    message.arg1 = position;
                    BaseApplication.get().getMinorHandler().sendMessage(message);
                }
            }

            // On failure nothing follows: no dialog and no 109 message.
            @Override
            public void failure(CommonResult<AdConfig.AdConfigBean> failureResult) {
            }
        }, VMApiManager.apiSercive.getAdConfig());
    }


    /**
     * Builds an intent for cls carrying vm_local_id and vm_status. If cls already has a running
     * task (id not -1), one manufacturer gets moveTaskToFrontSafely and all others get a
     * PendingIntent send; if either throws, it falls back to startActivity. With no running task,
     * the activity is started directly, except on that manufacturer, where nothing is started.
     */
    public void startNoteActivity(Context context, Class<?> cls, int localId, int status) {
        int taskId = AppUtil.getRunningActivityTaskId(cls);
        Intent intent = new Intent();
        // NEW_TASK is needed because context may be a non-Activity context, and starting an
        // activity from one requires it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, cls);
        intent.putExtra("vm_local_id", localId);
        intent.putExtra("vm_status", status);
        if (taskId != -1) {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            try {
                // The manufacturer check compares Build.MANUFACTURER without regard to case.
                if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
                    BaseApplication.get().moveTaskToFrontSafely(taskId, 0);

                } else {
                    pendingIntent.send();
                }

            } catch (Exception e) {
                e.printStackTrace();
                // The fallback uses the same intent, so the extras still reach the activity.
                context.startActivity(intent);
            }
        } else {
            // The manufacturer that was given the task-move path above gets no launch at all on
            // this branch.
            if (!Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
                context.startActivity(intent);
            }
        }

    }
}
