/*
 * Drives the splash screen's startup work and reports each outcome to the attached view. The
 * update check and the ad lookup each race a 2000 ms timeout posted on the shared handler, and a
 * pending flag lets the view hear at most one result per request. initialize runs migrateVmFiles
 * on a new thread, which renumbers VM ids outside 1..6 and moves their files, then reports back
 * through the handler. loginUser and fetchUserInfo refresh the saved account and drop it when the
 * server answers with code 2017. loadRomList fills romList with grouped, ordered ROMs and marks
 * each ROM's download state from files, and it must run before startVm when no VM exists.
 */
package com.galtator.pro.activities.splash;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.tencent.bugly.crashreport.CrashReport;
import com.galtator.commonuilibrary.LoadingOverlay;
import com.galtator.core.utils.ProcessKiller;
import com.galtator.ggp.R;
import com.galtator.mvplibrary.ObserverAdapters;
import com.galtator.networklibrary.ApiResult;
import com.galtator.networklibrary.DesCrypto;
import com.galtator.pro.MyApp;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.activities.renderer.FloatPermissionManager;
import com.galtator.pro.activities.renderer.RendererLifecycleCallback;
import com.galtator.pro.bean.AdConfig;
import com.galtator.pro.bean.UserBean;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.bean.rom.RomInfo;
import com.galtator.pro.bean.rom.RomListResult;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.pro.network.ApiClient;
import com.galtator.pro.vmsupport.VmStarter;
import com.galtator.utillibrary.AndroidVersionUtil;
import com.galtator.utillibrary.ConfigStore;
import com.galtator.utillibrary.FileIoUtils;
import com.galtator.utillibrary.JsonSerializer;
import com.galtator.utillibrary.ListUtils;
import com.galtator.utillibrary.LogUtils;
import com.galtator.utillibrary.base.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

import com.galtator.pro.bean.apkupdate.UpdateBean;
import unnamed.JsonMapper;
import unnamed.TypeReference;

@SuppressWarnings({"BlockingMethodInNonBlockingContext", "unchecked"})
public class SplashPresenter extends SplashContract.SplashPresenterBase implements RendererLifecycleCallback {

    // Holds the header entries and ROMs built by buildRomList. It stays null until loadRomList
    // runs, and startVm reads index 1 from it.
    private List<RomInfo> romList;

    // Set while a response or its timeout is still awaited; whichever runs first clears it.
    private boolean updatePending;
    // Follows the same one-shot rule as updatePending, for loadAd and adTimeoutTask.
    private boolean adPending;

    // Fires if the update check has not answered within 2 seconds; the callbacks check
    // updatePending to see whether it already ran.
    final Runnable updateTimeoutTask = new Runnable() {
        @Override
        public void run() {
            updatePending = false;
            if (view != null) {
                view.onUpdateTimeout();
            }
        }
    };

    // Ad counterpart of updateTimeoutTask, posted by loadAd. Clearing adPending makes a late ad
    // response return early.
    final Runnable adTimeoutTask = new Runnable() {
        @Override
        public void run() {
            adPending = false;
            if (view != null) {
                view.onAdTimeout();
            }
        }
    };
    private String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    // Response text that loadRomList parses instead of calling the server. data.results holds
    // groups of ROM entries, which buildRomList flattens into one list.
    String romResponseJson = "{\n" +
            "    \"code\": 0,\n" +
            "    \"data\": {\n" +
            "        \"results\": [\n" +
            "            [\n" +
            "                {\n" +
            "                    \"minimalSupportVersion\": 10000,\n" +
            "                    \"reorder\": \"3\",\n" +
            "                    \"romVersionResult\": {\n" +
            "                        \"downloadUrl\": \"http://test.romserver.example/files/romVersion/2020090515412946354.7z\",\n" +
            "                        \"extraInfo\": \"\",\n" +
            "                        \"isForceUpdate\": 1,\n" +
            "                        \"isMemberDownload\": 0,\n" +
            "                        \"isPartUpdate\": 0,\n" +
            "                        \"md5\": \"56decf39efcbb15caaf68b33157c7a44\",\n" +
            "                        \"md5Sum\": \"e52952b34a5b52b148e3ae39840b5f7a\",\n" +
            "                        \"minimalSupportAndroidVersion\": 0,\n" +
            "                        \"minimalSupportKernelVersion\": 318,\n" +
            "                        \"minimalSupportVersion\": 10000,\n" +
            "                        \"releaseRate\": null,\n" +
            "                        \"supportAbis\": \"arm,arm64\",\n" +
            "                        \"systemId\": \"android71_64\",\n" +
            "                        \"updateContent\": \"\",\n" +
            "                        \"versionCode\": 10000,\n" +
            "                        \"versionName\": \"ROM 7.1.2 64Bit\",\n" +
            "                        \"versionSize\": 272715,\n" +
            "                        \"vipDownloadUrl\": null\n" +
            "                    },\n" +
            "                    \"systemIcon\": \"https://osprofiles.romserver.example/files/systemRomIcon/2020070215025392366.png\",\n" +
            "                    \"systemId\": \"android71_64\",\n" +
            "                    \"systemName\": \"ROM 7.1 64Bit\",\n" +
            "                    \"systemProfile\": \"ROOT, Xposed, Google, 64Bit\",\n" +
            "                    \"systemType\": 1,\n" +
            "                    \"systemVersion\": \"7.1\"\n" +
            "                }\n" +
            "            ],\n" +
            "            []\n" +
            "        ]\n" +
            "    },\n" +
            "    \"msg\": \"OK\",\n" +
            "    \"v\": 99999\n" +
            "}";

    SplashPresenter() {
    }



    // Sends the saveUuid request without waiting. Success and failure are only logged under tag
    // TTT, and nothing is reported to the view.
    @Override
    void saveUuid() {
        ApiClient.getInstance().request(new SubscribedModel<ApiResult<Void>>() {
            @Override
            public void onSuccess(ApiResult<Void> result) {
                LogUtils.info("TTT", "saveUUID success");
            }

            @Override
            public void onError(ApiResult<Void> result) {
                LogUtils.info("TTT", "saveUUID failure" + result.getMsg() + " " + result.getCode());
            }
        }, ApiClient.apiService.saveUuid());
    }

    // Built with the no-argument constructor, so posted tasks run on the looper of the thread that
    // constructs the presenter. Both timeouts and the initialize completion are posted here, and
    // detach removes all of them.
    Handler handler = new Handler();

    @Override
    void checkAppUpdate() {
        // The pending flag is one-shot: whichever of timeout or response runs first wins, and the
        // other does nothing.
        updatePending = true;
        handler.postDelayed(updateTimeoutTask, 2000);
        ApiClient.getInstance().request(new SubscribedModel<ApiResult<UpdateBean>>() {
            @Override
            public void onSuccess(ApiResult<UpdateBean> result) {
                // If the timeout already ran, the view was already told.
                if (!updatePending) {
                    return;
                }
                updatePending = false;
                handler.removeCallbacks(updateTimeoutTask);
                UpdateBean data = result.getData();
                // Any missing part of the answer, or a versionCode of 10100 or less, is treated
                // like a timeout. For example, 10100 gives onUpdateTimeout and 10101 gives
                // onUpdateAvailable with the update detail.
                if (data == null || data.app == null || !data.app.exist || data.app.update == null || data.app.update.versionCode <= 10100) {
                    view.onUpdateTimeout();
                } else {
                    view.onUpdateAvailable(result.getData().app.update);
                }
            }

            @Override
            public void onError(ApiResult<UpdateBean> result) {
                if (!updatePending) {
                    return;
                }
                updatePending = false;
                handler.removeCallbacks(updateTimeoutTask);
                view.onUpdateTimeout();
            }
        }, ApiClient.apiService.updateVersion());
    }

    // Opens the system package installer on the given APK. Any exception while building or
    // launching the intent is swallowed, so a failure shows nothing.
    @Override
    void installApk(File update) {
        try {
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            //Permission Denial:没有权限，不能解析apk文件
            if (Build.VERSION.SDK_INT == 23) {
                // On API 23 only, a chmod shell command opens up the update directory under the
                // data dir. The process is not waited for, and an IOException from exec is logged
                // while installation carries on.
                try {
                    String command = "chmod 755 -R " + MyApp.getContext().getApplicationInfo().dataDir + "/update/";
                    Runtime runtime = Runtime.getRuntime();
                    runtime.exec(command);
                } catch (IOException e) {
                    LogUtils.debug("Install Error", "Permission Denial,Can't get install apk file");
                    e.printStackTrace();
                }
            }
            Uri apkUri;
            // From API 24 a file URI cannot be handed to another app, so the APK is shared through
            // FileProvider with a read grant. The authority is the package name plus .updateself.
            // Older versions use a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                apkUri = FileProvider.getUriForFile(activity, MyApp.getContext().getPackageName() + ".updateself", update);
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                apkUri = Uri.fromFile(update);
            }
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            activity.startActivity(installIntent);
        } catch (Exception ignored) {
        }
    }

    // Uses the same timeout race as checkAppUpdate, for the ad configuration request. A null
    // result, a disabled start-page flag or an empty ad list all end as onAdTimeout.
    @Override
    void loadAd() {
        adPending = true;
        handler.postDelayed(adTimeoutTask, 2000);
        ApiClient.getInstance().request(new SubscribedModel<ApiResult<AdConfig.AdListResult>>() {
            @Override
            public void onSuccess(ApiResult<AdConfig.AdListResult> result) {
                if (!adPending) {
                    return;
                }
                adPending = false;
                handler.removeCallbacks(adTimeoutTask);
                AdConfig.AdListResult data = result.getData();
                if (data == null || !data.isStartPageAd() || !ListUtils.isNotEmpty(data.getAds())) {
                    view.onAdTimeout();
                    return;
                }
                // Keeps only ads with place code start and orders them by their reorder value
                // before display.
                List<AdConfig> start = AdConfig.filterByPlaceCode(data.getAds(), "start");
                start = AdConfig.sortByReorder(start);
                LogUtils.info(TAG, "success: " + JsonSerializer.toJson(start));
                // If filtering leaves no "start" ads, this ends the same way as a timeout.
                if (ListUtils.isNotEmpty(start))
                    showAdList(start, 0);
                else
                    view.onAdTimeout();
            }

            @Override
            public void onError(ApiResult<AdConfig.AdListResult> result) {
                if (!adPending) {
                    return;
                }
                adPending = false;
                handler.removeCallbacks(adTimeoutTask);
                view.onAdTimeout();
            }
        }, ApiClient.apiService.getAdConfig());
    }

    private void showAdList(List<AdConfig> adPairs, int adIndex) {
        if (activity != null && view != null) return;
    }

    // Deletes the update directory, then prunes osimg/r down to files that belong to VMs in the
    // saved list. After that, each VM whose local id is outside 1..6 gets a new id and its four
    // file sets move to the new name. Files are keyed by ot plus the id as two lowercase hex
    // digits: id 10 becomes ot0a, with ot0a_config, ot0a_envinfo and config/ot0a beside it. If
    // osimg/r is missing or unreadable, listFiles returns null and the saved VM config is deleted
    // instead.
    @SuppressWarnings("unchecked")
    @Override
    void migrateVmFiles() {
        String dataDir = BaseApplication.getInstance().getApplicationInfo().dataDir;
        //update目录
        FileIoUtils.deleteRecursively(new File(dataDir, "/update/"));

        //vm目录
        File[] list = new File(dataDir, "/osimg/r").listFiles();
        if (null != list) {
            List<VmInfo> vmList = VmConfigHelper.getInstance().getVmList();
            // Takes a snapshot of the ids before renumbering. Pruning runs first, so files of
            // listed VMs survive under their old names until they are moved below.
            int[] originalIds = new int[vmList.size()];
            for (int i = 0; i < vmList.size(); i++) {
                originalIds[i] = vmList.get(i).getLocalId();
            }

            vmFiles:
            for (File e : list) {
                // Inside the config directory only exact matches survive: ot0a is kept, while
                // ot0a_old is deleted.
                if (e.getName().equals("config") && e.isDirectory()) {
                    File[] configFiles = e.listFiles();
                    if (configFiles != null) {
                        configFiles:
                        for (File file : configFiles) {
                            for (int originalId : originalIds) {
                                if (("ot" + String.format("%02x", originalId)).equals(file.getName())) {
                                    continue configFiles;
                                }
                            }

                            FileIoUtils.deleteRecursively(file);
                        }
                    }
                } else {
                    // Outside config, an entry survives only if it starts with ot plus a known id.
                    // So ot0a_config and ot0a_envinfo stay, while anything else is deleted,
                    // including a plain file named config.
                    if (e.getName().startsWith("ot")) {
                        for (int originalId : originalIds) {
                            if (e.getName().startsWith("ot" + String.format("%02x", originalId))) {
                                continue vmFiles;
                            }
                        }
                    }
                    FileIoUtils.deleteRecursively(e);
                }
            }

            boolean needFlush = false;
            for (VmInfo vmInfo : vmList) {
                int originalLocalId = vmInfo.getLocalId();
                // Ids 1 to 6 are kept as they are and every other VM is renumbered. needFlush
                // records that the list must be saved.
                if (originalLocalId >= 1 && originalLocalId <= 6) {
                    continue;
                }
                needFlush = true;
                // nextVmId is called once per renumbered VM. The old and new tags below are both
                // formatted as at least two lowercase hex digits.
                int newLocalId = VmConfigHelper.getInstance().nextVmId();
                vmInfo.setLocalId(newLocalId);

                String originalVmTag = String.format("%02x", originalLocalId);
                String newVmTag = String.format("%02x", newLocalId);

                File srcConfigDir = new File(dataDir, "/osimg/r/config/ot" + originalVmTag);
                File dstConfigDir = new File(dataDir, "/osimg/r/config/ot" + newVmTag);
                // An existing destination is removed first so the rename cannot collide, and when
                // renameTo fails the code falls back to copy then delete. The same pattern repeats
                // for the config file, the envinfo file and the VM directory.
                FileIoUtils.deleteRecursively(dstConfigDir);
                boolean renamed = srcConfigDir.renameTo(dstConfigDir);
                if (!renamed) {
                    FileIoUtils.copyFile(srcConfigDir, dstConfigDir);
                    FileIoUtils.deleteRecursively(srcConfigDir);
                }

                File srcConfigFile = new File(dataDir, "/osimg/r/ot" + originalVmTag + "_config");
                File dstConfigFile = new File(dataDir, "/osimg/r/ot" + newVmTag + "_config");
                FileIoUtils.deleteRecursively(dstConfigFile);
                renamed = srcConfigFile.renameTo(dstConfigFile);
                if (!renamed) {
                    FileIoUtils.copyFile(srcConfigFile, dstConfigFile);
                    FileIoUtils.deleteRecursively(srcConfigFile);
                }

                File srcEnvInfoFile = new File(dataDir, "/osimg/r/ot" + originalVmTag + "_envinfo");
                File dstEnvInfoFile = new File(dataDir, "/osimg/r/ot" + newVmTag + "_envinfo");
                FileIoUtils.deleteRecursively(dstEnvInfoFile);
                renamed = srcEnvInfoFile.renameTo(dstEnvInfoFile);
                if (!renamed) {
                    FileIoUtils.copyFile(srcEnvInfoFile, dstEnvInfoFile);
                    FileIoUtils.deleteRecursively(srcEnvInfoFile);
                }

                File srcVm = new File(dataDir, "/osimg/r/ot" + originalVmTag);
                File dstVm = new File(dataDir, "/osimg/r/ot" + newVmTag);
                FileIoUtils.deleteRecursively(dstVm);
                renamed = srcVm.renameTo(dstVm);
                if (!renamed) {
                    try {
                        // A failed directory copy is only logged, and the source is then kept.
                        FileUtils.copyDirectory(srcVm, dstVm);
                        FileIoUtils.deleteRecursively(srcVm);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The list is written back only when at least one id changed, so a run where all ids
            // are in 1..6 leaves the saved config untouched.
            if (needFlush) {
                VmConfigHelper.getInstance().saveVmList(vmList);
            }
        } else {
            VmConfigHelper.getInstance().deleteConfig();
        }
    }

    @Override
    void initialize() {
        // Migration runs on a background thread while the overlay is shown; the view is told on
        // the handler's thread once it is done.
        final LoadingOverlay loadingOverlay = LoadingOverlay.attachToView(activity.findViewById(android.R.id.content)).setMessage("Loading...");
        loadingOverlay.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                migrateVmFiles();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingOverlay.dismiss();
                        if (view != null) {
                            view.onInitialized();
                        }
                    }
                });
            }
        }).start();

    }

    // With no WeChat open id, logs in with mobile phone and access token, sent as JSON encrypted
    // by DesCrypto.encryptWithTimestamp. Otherwise it asks the server to check the WeChat login.
    // Either success leads to fetchUserInfo. An error with code 2017 removes the saved user
    // config, and other errors leave it in place.
    @Override
    void loginUser(UserBean user) {
        Map<String, Object> params = new HashMap<>();
        if (TextUtils.isEmpty(user.getWeChatOpenId())) {
            params.put("mobilePhone", user.getMobilePhone());
            params.put("accessToken", user.getAccessToken());
            // 敏感参数加密
            ApiClient.getInstance().request(new SubscribedModel<ApiResult<UserBean>>() {
                @Override
                public void onSuccess(ApiResult<UserBean> result) {
                    fetchUserInfo();
                }

                @Override
                public void onError(ApiResult<UserBean> result) {
                    if (result != null && result.getCode() == 2017) {// 登录失效
                        AccountHelper.get().removeUserConf();
                    }
                }
            }, ApiClient.apiService.login(DesCrypto.encryptWithTimestamp(JsonSerializer.toJson(params))));
        } else {
            ApiClient.getInstance().request(new SubscribedModel<ApiResult<Void>>() {
                @Override
                public void onSuccess(ApiResult<Void> result) {
                    fetchUserInfo();
                }

                @Override
                public void onError(ApiResult<Void> result) {
                    if (result != null && result.getCode() == 2017) {// 登录失效
                        AccountHelper.get().removeUserConf();
                    }
                }
            }, ApiClient.apiService.checkWeixinLogin());
        }
    }

    // On success, saves the returned user data through AccountHelper. On error, code 2017 removes
    // the saved user config, as in loginUser.
    final void fetchUserInfo() {
        ApiClient.getInstance().request(new ObserverAdapters.EmptyObserver<ApiResult<UserBean>>() {
            @Override
            public void onSuccess(ApiResult<UserBean> result) {
                AccountHelper.get().saveUserConf(result.getData());
            }

            @Override
            public void onError(ApiResult<UserBean> result) {
                if (result.getCode() == 2017) {// 登录失效
                    AccountHelper.get().removeUserConf();
                }
            }
        }, ApiClient.apiService.getUserInfo());
    }

    // If the float permission is already granted, moves on to ask for the view's runtime
    // permissions. Otherwise it starts the float permission flow and calls onEnvironmentReady once
    // start returns. If start throws, the exception is printed and the view is not told.
    @Override
    void prepareRom() {
        if (FloatPermissionManager.isFloatPermissionGranted()) {
            requestPermissions();
        } else {
            try {
                FloatPermissionManager.getInstance().start(activity);
                view.onEnvironmentReady();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    void requestPermissions() {
        // The answer is delivered to the activity's onRequestPermissionsResult under the code from
        // getPermissionRequestCode.
        ActivityCompat.requestPermissions(activity, view.getPermissions(), view.getPermissionRequestCode());
    }

    @Override
    boolean hasPermissions() {
        // Returns true only when the float permission is granted and every permission from
        // view.getPermissions is granted. The loop stops at the first denied one.
        if (!FloatPermissionManager.isFloatPermissionGranted()) {
            return false;
        }
        boolean result = true;
        for (String permission : view.getPermissions()) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                result = false;
                break;
            }
        }
        return result;
    }

    @Override
    protected void detach() {
        // Calls super.detach first. The handler clear afterwards also drops a pending initialize
        // completion post.
        super.detach();
        // Clears both pending timeouts and their flags so they cannot call the view after detach.
        handler.removeCallbacksAndMessages(null);
        updatePending = false;
        adPending = false;
    }

    @Override
    boolean is64BitSupported() {
        // Returns true when the device lists any 64-bit ABI. buildRomList applies the same test
        // when dropping arm64 ROMs.
        return Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }

    @Override
    void loadRomList() {
        // Parses romResponseJson with JsonMapper into ApiResult<RomListResult> and hands
        // data.results to buildRomList, which replaces romList.
        ApiResult<RomListResult> jsonResult =
                new JsonMapper()
                        .fromJson(romResponseJson, new TypeReference<ApiResult<RomListResult>>() {
                        }.getType());
        List<List<RomInfo>> romResults = jsonResult.getData().results;
        buildRomList(romResults);
        Map<String, Object> params = new HashMap<>();
        params.put("minimalSupportKernelVersion", ProcessKiller.getVersionCode());
        params.put("minimalSupportAndroidVersion", AndroidVersionUtil.getSdkVersion());
    }

    // Rebuilds romList from scratch. It flattens the groups and drops arm64 ROMs on devices
    // without a 64-bit ABI. It then emits a header and the sorted ROMs for systemType 1, followed
    // by a header and the sorted ROMs for systemType 2, and ROMs of any other systemType are left
    // out. Finally it sets each ROM's download state from files in the rom directory.
    private void buildRomList(List<List<RomInfo>> romResults) {
        romList = new ArrayList<>();
        List<RomInfo> list = new ArrayList<>();
        for (List<RomInfo> romInfos : romResults) {
            list.addAll(romInfos);
        }
        // A supportAbis of arm,arm64 contains arm64, so such a ROM is removed here. Removal goes
        // through a second list so that list is not changed while it is being iterated.
        if (!(Build.SUPPORTED_64_BIT_ABIS.length > 0)) {
            List<RomInfo> tmp = new ArrayList<>();
            for (RomInfo romInfo : list) {
                if (romInfo.getRomVersionInfo().getSupportAbis().contains("arm64")) {
                    tmp.add(romInfo);
                }
            }
            for (RomInfo romInfo : tmp) {
                list.remove(romInfo);
            }
        }

        List<RomInfo> rootRomInfos = new ArrayList<>();
        List<RomInfo> normalRomInfo = new ArrayList<>();
        for (RomInfo romInfo : list) {
            if (romInfo.getSystemType() == 1) {
                rootRomInfos.add(romInfo);
            }
            if (romInfo.getSystemType() == 2) {
                normalRomInfo.add(romInfo);
            }
        }
        // Selection sort by reorder: each pass takes the smallest remaining value, and on a tie
        // the first one met wins because the test is strict. For example, reorders 3, 1, 3 come
        // out as 1, then the first 3, then the second 3.
        if (rootRomInfos.size() > 0) {
            // The header built from a string resource goes before its group, so index 0 of a
            // non-empty romList is always a header.
            romList.add(new RomInfo(activity.getString(R.string.add_vm_6)));
            int size = rootRomInfos.size();
            for (int i = 0; i < size; i++) {
                int min = Integer.MAX_VALUE;
                RomInfo minRomInfo = null;
                for (RomInfo romInfo : rootRomInfos) {
                    if (romInfo.getReorder() < min) {
                        min = romInfo.getReorder();
                        minRomInfo = romInfo;
                    }
                }
                romList.add(minRomInfo);
                rootRomInfos.remove(minRomInfo);
            }
        }
        // Applies the same header and ordering to systemType 2 and appends it after the type 1
        // group.
        if (normalRomInfo.size() > 0) {
            romList.add(new RomInfo(activity.getString(R.string.add_vm_7)));
            int size = normalRomInfo.size();
            for (int i = 0; i < size; i++) {
                int min = Integer.MAX_VALUE;
                RomInfo minRomInfo = null;
                for (RomInfo romInfo : normalRomInfo) {
                    if (romInfo.getReorder() < min) {
                        min = romInfo.getReorder();
                        minRomInfo = romInfo;
                    }
                }
                romList.add(minRomInfo);
                normalRomInfo.remove(minRomInfo);
            }
        }
        // 重新设置下载状态
        File romDir = new File(activity.getApplicationInfo().dataDir, "rom");
        File[] files = romDir.listFiles();
        if (files != null)
            for (File romFile : files) {
                // A file name minus .temp is matched to a ROM by its systemId followed by digits.
                // For systemId abc, abc120.temp gives name abc120 and version 120.
                String name = romFile.getName().replace(".temp", "");
                RomInfo romInfo = findRomByPrefix(romList, name);
                if (romInfo != null) {
                    // A temp file older than the ROM's versionCode is deleted and the ROM is reset
                    // to state 0, which skips the file name record. A newer or equal temp file
                    // gives state 2. If the digits fail to parse, the error is reported to
                    // CrashReport, the file is deleted and the state set to 0. A file without temp
                    // in its name gives state 3.
                    if (romFile.getName().contains("temp")) {
                        try {
                            int version = Integer.parseInt(name.replace(romInfo.getSystemId(), ""));
                            if (version < romInfo.getRomVersionInfo().getVersionCode()) {
                                romFile.delete();
                                romInfo.setRomState(0);
                                continue;
                            } else {
                                romInfo.setRomState(2);
                            }
                        } catch (Exception e) {
                            CrashReport.postCatchedException(e);
                            romFile.delete();
                            romInfo.setRomState(0);
                        }
                    } else {
                        romInfo.setRomState(3);
                    }
                    // Runs for every matched file except the outdated temp case, so it includes
                    // the parse-failure case.
                    romInfo.setExistRomFileName(name);
                }
            }
    }

    @Override
    public void startVm(View view) {
        List<VmInfo> vmList = MyApp.getInstance2().getVmList();
        // With no VMs the first ROM after the header is started; nothing is started if the list
        // holds no ROM.
        if (vmList.size() == 0) {
            if (romList.size() < 2) {
                return;
            }
            // Sets the ROM_USAGE_GUID flag in ConfigStore and then starts from the first ROM after
            // the header. romList must already be built, or this path throws on null.
            ConfigStore.getInstance().put("ROM_USAGE_GUID", true);
            VmStarter.getInstance().start(activity, romList.get(1), view, this);
        } else {
            // With VMs present, the first VM in the app's list is started, and this presenter is
            // passed as the RendererLifecycleCallback.
            VmStarter.getInstance().startWithFlags(activity, vmList.get(0), true, view, this, false);
        }
    }

    // Returns the first entry whose systemId followed by one or more digits makes up the whole
    // name. Entries with a null systemId are skipped, and no match returns null.
    private RomInfo findRomByPrefix(List<RomInfo> romList, String name) {
        for (RomInfo romInfo : romList) {
            if (romInfo.getSystemId() != null && name.matches(romInfo.getSystemId() + "\\d+")) {
                return romInfo;
            }
        }
        return null;
    }

    @Override
    public void onPause() {
        // Finishes the activity and removes its task from the recents list whenever this
        // callback's onPause is called.
        activity.finishAndRemoveTask();
    }

    @Override
    public void onResume() {

    }
}
