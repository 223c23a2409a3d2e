/*
 * Turns messages on the application's worker handler into work, picking the action by the
 * message's what code. The actions are reporting installed apps and events, requesting pages of
 * the tool-app list, passing ROM ids, APK paths and positions to the EngineController, and showing
 * an ad dialog. Each case reads its inputs from arg1, arg2 and obj, so the sender must pack them
 * the way that case expects. The ad flow keeps state between messages: what 108 stores a variant
 * id and what 110 reuses it. When no suitable ad comes back, what 109 is posted back to the same
 * worker handler.
 */
package com.galtator.pro.fileUtil;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.ArrayMap;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;

import com.galtator.commonuilibrary.BaseDialog;
import com.galtator.ggp.R;
import com.galtator.filedialog.FileDialogManager;
import com.galtator.exsocket.sample.engine.EngineController;
import com.galtator.networklibrary.ApiResult;
import com.galtator.networklibrary.DesCrypto;
import com.galtator.mvplibrary.ObserverAdapters;
import com.galtator.pro.bean.AdConfig;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.pro.network.ApiClient;
import com.galtator.pro.network.EventReporter;
import com.galtator.utillibrary.JsonSerializer;
import com.galtator.utillibrary.ListUtils;
import com.galtator.utillibrary.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AppFileItem;
import unnamed.PhoneAppInfo;
import unnamed.ToolAppResult;

public class FileMessageHandler implements Handler.Callback {

    /**
     * Set by every what 108 message and read again by what 110, so a 110 that arrives before any
     * 108 uses the default 0.
     */
    private int adDialogVariantId;
    /**
     * Gate for what 110: while it is false, those messages still return true but show nothing.
     */
    private boolean isReadyRewardedLoad = false;
    private boolean isReadyLoadedInstallApk = false;

    @Override
    public boolean handleMessage(@NonNull Message message) {
        try {
            // Only messages whose target is the application's worker handler are processed. For
            // any other target it returns false, which under Handler.Callback leaves the message
            // to the target handler's own handleMessage.
            if (message.getTarget() !=  BaseApplication.getInstance().getWorkerHandler()) {
                return false;
            }
            switch (message.what) {
                case 100:
                    // obj must be a List of AppFileItem; any cast or null error is logged by the outer
                    // catch and returns false.
                    List<AppFileItem> allValue = (List<AppFileItem>) message.obj;
                    // Each AppFileItem becomes a PhoneAppInfo holding its package and app name,
                    // and the whole list goes out in one report; an empty list is still reported.
                    List<PhoneAppInfo> eventObject = new ArrayList<>();
                    for (AppFileItem item : allValue) {
                        PhoneAppInfo appInfoEventObject = new PhoneAppInfo(item.getPackageName(), item.getAppName());
                        eventObject.add(appInfoEventObject);
                    }
                    EventReporter.getInstance().reportPhoneApps(eventObject);
                    return true;
                case 101: {
                    EventReporter.getInstance().reportEvent("13001");
                    return true;
                }
                case 102:
                    // arg1 is the page number and arg2 the page size; for example, arg1 2 and arg2
                    // 20 give {"pageNum":"2","row":"20"} before the ROM version is added.
                    int currPageNum = message.arg1;
                    int currPageSize = message.arg2;
                    Map<String, String> param = new ArrayMap<>(2);
                    param.put("pageNum", String.valueOf(currPageNum));
                    param.put("row", String.valueOf(currPageSize));

                    ObserverAdapters.EmptyObserver listObserver = (ObserverAdapters.EmptyObserver) message.obj;
                    // The ROM system version of the VM selected by the dialog type is optional. If
                    // the lookup throws, for example when no VmInfo exists for that id, the error
                    // is printed and the request goes out with only the paging fields.
                    try {
                        int currSelectedId = FileDialogManager.getInstance().getDialogType();
                        VmInfo vmInfo = VmConfigHelper.getInstance().getVmInfo(currSelectedId);
                        String osVersion = vmInfo.getRomInfo().getSystemVersion();
                        param.put("romSystemVersion", osVersion);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The parameters are serialized to JSON and encrypted with a timestamp by
                    // DesCrypto. The reply goes to the observer taken from obj and is not handled
                    // here.
                    String requestParams = JsonSerializer.toJson(param);
                    ApiClient.getInstance().request(listObserver, ApiClient.apiService.getToolAppList(DesCrypto.encryptWithTimestamp(requestParams)));
                    return true;
                // what 103 and what 105 do the same thing: obj must be a ToolAppResult, whose ROM
                // id and APK path are handed to the EngineController.
                case 103: {
                    ToolAppResult toolAppResult = (ToolAppResult) message.obj;
                    EngineController.getInstance().sendCustomData(toolAppResult.getRomID(),
                            toolAppResult.getApkPath());
                    return true;
                }

                case 105:
                    ToolAppResult toolAppResultV2 = (ToolAppResult) message.obj;
                    EngineController.getInstance().sendCustomData(toolAppResultV2.getRomID(),
                            toolAppResultV2.getApkPath());
                    return true;
                case 106: {
                    EngineController.getInstance().sendPosition(FileDialogManager.getInstance().getDialogType(), message.arg1);
                    return true;
                }

                case 108:
                    // arg1 is the VM id, arg2 the ad variant id, and obj a Pair of an Activity and
                    // the content View the dialog is built on.
                    int vmId = message.arg1;
                    Pair<Activity, View> pairDialog = (Pair<Activity, View>) message.obj;
                    adDialogVariantId = message.arg2;
                    showAdDialog(vmId, pairDialog.first, pairDialog.second, adDialogVariantId, false);

                    return true;
                case 110:
                    if (isReadyRewardedLoad) {
                        int vmId1 = message.arg1;
                        Pair<Activity, View> pairDialog1 = (Pair<Activity, View>) message.obj;
                        // Reuses the variant id stored by the last what 108 and shows the dialog
                        // in its single-button form.
                        showAdDialog(vmId1, pairDialog1.first, pairDialog1.second, adDialogVariantId, true);
                    }
                    return true;
                case 111:
                    ToolAppResult adApp = (ToolAppResult) message.obj;
                    EventReporter.getInstance().reportAppOperate(2, adApp.getAppId());

                    return true;
                default:
                    return false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Requests the ad configuration and, on success, either shows a dialog or posts what 109. A
     * request error is ignored, so neither a dialog nor a 109 message follows it.
     */
    private void showAdDialog(int vmId, Activity activity, View contentView, int variantId, boolean  custmizeControl) {
        ApiClient.getInstance().request(new ObserverAdapters.EmptyObserver<ApiResult<AdConfig.AdListResult>>() {
            @Override
            public void onError(ApiResult<AdConfig.AdListResult> result) {

            }

            @Override
            public void onSuccess(ApiResult<AdConfig.AdListResult> result) {
                AdConfig.AdListResult adListResult = result.getData();
                // Only a non-null result with the start-page ad flag set and a non-empty ad list
                // goes on to filtering by place code changyonggongju and sorting by reorder. A
                // miss here, or an empty filtered list, posts what 109 instead of showing a
                // dialog.
                if (adListResult != null && adListResult.isStartPageAd() && ListUtils.isNotEmpty(adListResult.getAds())) {
                    List supAds = AdConfig.filterByPlaceCode(adListResult.getAds(),"changyonggongju");
                    supAds = AdConfig.sortByReorder(supAds);
                    if(ListUtils.isNotEmpty(supAds)){
                        BaseDialog adDialog = BaseDialog.create(contentView)
                                .setTopLogoResource(R.mipmap.img_common_dialog_vm);

                        // When custmizeControl is true (from what 110) the dialog has one confirm
                        // button; when false (from what 108) it has a cancel and a confirm button.
                        // The text is the same in both forms, and every button only dismisses the
                        // dialog.
                        if (custmizeControl) {
                            adDialog.setContent("广告播放完后将为您安装所选应用", 14);
                            adDialog.setPositiveButton("继续观看", new BaseDialog.PositiveListener() {
                                @Override
                                public void onPositiveClick(BaseDialog baseDialog) {
                                    baseDialog.dismiss();
                                }
                            });
                        } else {
                            adDialog.setContent("广告播放完后将为您安装所选应用", 14);
                            adDialog.setButtons("取 消", "确 定", new BaseDialog.DialogButtonListener() {
                                @Override
                                public void onNegativeClick(BaseDialog baseDialog) {
                                    baseDialog.dismiss();
                                }

                                @Override
                                public void onPositiveClick(BaseDialog baseDialog) {
                                    baseDialog.dismiss();
                                }
                            });
                        }
                        adDialog.show();
                    } else {
                        // The worker handler gets what 109 with arg1 set to the variant id. This
                        // callback's switch has no case for 109, so it returns false for that
                        // message.
                        Message msg = Message.obtain();
                        msg.what = 109;
                        msg.arg1 = variantId;
                        BaseApplication.getInstance().getWorkerHandler().sendMessage(msg);
                    }
                }else {
                    Message msg = Message.obtain();
                    msg.what = 109;
                    msg.arg1 = variantId;
                    BaseApplication.getInstance().getWorkerHandler().sendMessage(msg);

                }
            }
        }, ApiClient.apiService.getAdConfig());

    }

}
