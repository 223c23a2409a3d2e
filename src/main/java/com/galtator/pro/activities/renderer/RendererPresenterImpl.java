/*
 * Presenter for the renderer screen: it fits the render area to the screen, reacts to socket
 * messages for the VM shown in the view, sets the recents-task label and icon, and runs network
 * calls for ad config, ROM start reporting and app updates. registerMessages and
 * unregisterMessages both use messageCodes, and onDataReceived then pushes density and resolution
 * changes into the view. adConfigs is shared state: loadAdConfig fills it and checkAds only
 * requests the config itself while it is still null. Both update callbacks end by showing or
 * hiding the update prompt.
 */
package com.galtator.pro.activities.renderer;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.galtator.networklibrary.ApiResult;
import com.galtator.outsocketlibrary.socket.SocketMessageHandler;
import com.galtator.pro.MyApp;
import com.galtator.pro.bean.AdConfig;
import com.galtator.pro.bean.DisplayInfo;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.network.ApiClient;
import com.galtator.utillibrary.DisplayUtils;
import com.galtator.utillibrary.ListUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;

import unnamed.CacheStrategy;
import unnamed.ImageOptions;
import unnamed.ImageTarget;
import unnamed.RomStartRequest;
import unnamed.ResourceCallback;
import com.galtator.outsocketlibrary.socket.server.SocketServer;
import com.galtator.pro.bean.apkupdate.UpdateBean;

public class RendererPresenterImpl extends RendererContract.RendererPresenterBase implements SocketMessageHandler {
    /**
     * Start-page ads sorted by reorder, assigned by loadAdConfig when the response flags
     * start-page ads; null means not loaded yet, which makes checkAds fetch the config.
     */
    List<AdConfig> adConfigs;
    /**
     * Holds the subscription of the latest subscribeTo call; created per call, cleared on error
     * and set to null on completion, so the callbacks check it for null first.
     */
    CompositeDisposable messageDisposables;
    /**
     * socket 事件
     */
    private final int[] messageCodes = new int[]{
            103,
            2000,
            2003, 2004
    };

    @Override
    float[] computeRendererSize(final VmInfo vmInfo) {
        int availableWidth = com.galtator.core.utils.DisplayUtils.getScreenWidth(activity);
        int initHeight = vmInfo.getAdjustedScreenSize()[1] * availableWidth / vmInfo.getAdjustedScreenSize()[0];
        final int availableHeight = DisplayUtils.getScreenHeight(activity);
        // The fit uses the view's current VmInfo rather than the vmInfo parameter.
        final int[] screenSize = view.getVmInfo().getAdjustedScreenSize();
        DisplayInfo displayInfo = new DisplayInfo();
        displayInfo.setWidth(screenSize[0]);
        displayInfo.setHeight(screenSize[1]);

        //计算最终尺寸
        float ratioX = (float) (availableWidth) / (float) (screenSize[0]);
        float ratioY = (float) (availableHeight) / (float) (screenSize[1]);
        // Slots are rendered width, rendered height and the scale applied to the VM size.
        float[] result = new float[3];
        // The smaller ratio wins so the whole VM screen fits with its aspect kept; e.g. a
        // 1080x2000 screen and a 1280x720 VM give ratioX 0.84375 and ratioY about 2.78, so the
        // result is [1080, 607.5, 0.84375]. Equal ratios take the height branch.
        if (ratioX < ratioY) {
            // 基于宽度
            result[0] = availableWidth;
            result[1] = ratioX * screenSize[1];
            result[2] = ratioX;
        } else {
            //基于高度
            result[0] = ratioY * screenSize[0];
            result[1] = availableHeight;
            result[2] = ratioY;
        }
        return result;
    }

    @Override
    void registerMessages() {
        // Registers this presenter as the handler for the codes in messageCodes, each of which has
        // a case in onDataReceived.
        SocketServer.get().registerActions(true, this, messageCodes);
    }

    @Override
    void unregisterMessages() {
        // Uses the same array as registerMessages, so all four codes are released together.
        SocketServer.get().unregisterActions(this, messageCodes);
    }

    @Override
    public void onDataReceived(int localId, int messageId, String message) {
        // Each case acts only when localId matches the VM in the view, so messages for other VMs
        // are dropped; ids outside the four cases do nothing.
        switch (messageId) {
            case 103:
                final int vmIndex = localId;
                if (vmIndex == view.getVmInfo().getLocalId()) {
                    // Sends the whole task to the background instead of finishing the activity;
                    // true allows this even when the activity is not the task root.
                    activity.moveTaskToBack(true);
                }
                break;
            case 2000:
                if (localId == view.getVmInfo().getLocalId()) {
                    // message must be a decimal integer or Integer.parseInt throws
                    // NumberFormatException out of this callback; cases 2003 and 2004 follow the
                    // same rule.
                    int density = Integer.parseInt(message);
                    view.setDensity(density);
                }
                break;
            case 2003:
                if (localId == view.getVmInfo().getLocalId()) {
                    int screenWidth = Integer.parseInt(message);
                    view.setResolutionWidth(screenWidth);
                }
                break;
            case 2004:
                if (localId == view.getVmInfo().getLocalId()) {
                    int screenHeight = Integer.parseInt(message);
                    view.setResolutionHeight(screenHeight);
                }
                break;
        }
    }

    @Override
    void updateTaskDescription(final VmInfo vmInfo) {
        // With an icon the task description is set asynchronously once the bitmap loads; without
        // one it is set at once with only the display name.
        if (vmInfo.getRomInfo().getSystemIcon() != null) {
            Glide.with(activity).asBitmap().load(vmInfo.getRomInfo().getSystemIcon())
                    .apply(new ImageOptions().diskCacheStrategy(CacheStrategy.AUTOMATIC).skipMemoryCache(true))
                    .into(new ImageTarget() {
                        @Override
                        public void onResourceReady(@NonNull Object o, @Nullable ResourceCallback transition) {
                            // The load was requested asBitmap, which is why the resource can be
                            // cast to Bitmap here.
                            setDescriptionFromBitmap((Bitmap) o, transition);
                        }

                        public void setDescriptionFromBitmap(@NonNull Bitmap icon, @Nullable ResourceCallback<? super Bitmap> transition) {
                            ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(vmInfo.getDisplayName(),
                                    icon);
                            activity.setTaskDescription(taskDescription);
                        }
                    });
        } else {
            ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(vmInfo.getDisplayName());
            activity.setTaskDescription(taskDescription);
        }
    }

    /**
     * 检查配置
     */
    @Override
    void loadAdConfig() {
        ApiClient.getInstance().enqueue(new SubscribedModel<ApiResult<AdConfig.AdListResult>>() {
            @Override
            public void onSuccess(ApiResult<AdConfig.AdListResult> result) {
                AdConfig.AdListResult data = result.getData();
                // A response without data leaves adConfigs untouched, as does onError.
                if (null == data) {
                    return;
                }
                // Lists are built only when start-page ads are enabled and the ad list is
                // non-empty; adConfigs can end up an empty but non-null list, which still stops
                // checkAds from fetching.
                if (data.isStartPageAd() && ListUtils.isNotEmpty(data.getAds())) {
                    // 解压弹窗
                    List<AdConfig> decompressAdConfigs = AdConfig.sortByReorder(AdConfig.filterByPlaceCode(data.getAds(), "jieya"));
                    // 开机启动页
                    adConfigs = AdConfig.sortByReorder(AdConfig.filterByPlaceCode(data.getAds(), "kaiji"));
                    ListUtils.isNotEmpty(decompressAdConfigs);
                }
            }

            @Override
            public void onError(ApiResult<AdConfig.AdListResult> result) {

            }
        }, ApiClient.apiService.getAdConfig());
    }

    @Override
    void subscribeTo(RomStartRequest event) {
        // A fresh container per call, replacing any earlier one held in the field.
        messageDisposables = new CompositeDisposable();
        // Reports the ROM start time; each emitted string is passed to handleMessage.
        ApiClient.getInstance().sendRomStartTime(event)
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Adding the Disposable lets the clear() calls in onError and onComplete
                        // cancel the request.
                        messageDisposables.add(d);
                    }

                    @Override
                    public void onNext(String msg) {
                        handleMessage(msg);
                    }

                    public void handleMessage(String msg) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // onComplete sets the field to null, so both terminal callbacks check it
                        // before clearing.
                        if (null != messageDisposables) {
                            messageDisposables.clear();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (null != messageDisposables) {
                            messageDisposables.clear();
                        }
                        messageDisposables = null;
                    }
                });
    }

    /**
     * 安装
     */
    @Override
    void installApk(File zip) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            Uri fileUri;
            // From Android N a file URI handed to another app throws FileUriExposedException, so a
            // FileProvider content URI is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority is the package name plus ".updateself"; it must match a
                // FileProvider the app declares, and zip must sit under that provider's paths or
                // getUriForFile throws IllegalArgumentException.
                fileUri = FileProvider.getUriForFile(
                        activity,
                        MyApp.getApp().getPackageName() + ".updateself",
                        zip
                );
                // Lets the installer read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                fileUri = Uri.fromFile(zip);
            }
            // NEW_TASK starts the installer in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            activity.startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as an unknown provider or no activity for the intent, is printed
            // and not rethrown, so installApk returns normally either way.
            e.printStackTrace();
        }
    }

    @Override
    void checkUpdate() {

        ApiClient.getInstance().enqueue(new SubscribedModel<ApiResult<UpdateBean>>() {
            @Override
            public void onSuccess(ApiResult<UpdateBean> result) {
                UpdateBean data = result.getData();
                // A response without data is treated as no update.
                if (data == null || data.app == null) {
                    view.hideUpdatePrompt();
                    return;
                }
                // The prompt shows only for an existing app whose update has versionCode above
                // 10100: 10101 shows it, 10100 hides it.
                if (data.app.exist
                        && data.app.update != null) {
                    //更新弹窗
                    if (data.app.update.versionCode > 10100) {
                        view.showUpdatePrompt(result.getData().app.update);
                    } else {
                        view.hideUpdatePrompt();
                    }

                } else
                    view.hideUpdatePrompt();
            }

            @Override
            public void onError(ApiResult<UpdateBean> result) {
                view.hideUpdatePrompt();
            }
        }, ApiClient.apiService.updateVersion());
    }

    /**
     * 检查是否需要加载广告
     */
    @Override
    void checkAds() {
        // A non-null adConfigs means loadAdConfig already stored the start-page list, so no
        // request is made; otherwise the config is fetched here.
        boolean startAds = adConfigs != null;
        if (startAds) {
            if (ListUtils.isNotEmpty(adConfigs)) {
            }
        } else {
            ApiClient.getInstance().enqueue(new SubscribedModel<ApiResult<AdConfig.AdListResult>>() {
                @Override
                public void onSuccess(ApiResult<AdConfig.AdListResult> result) {

                    AdConfig.AdListResult data = result.getData();
                    if (data == null) {
                        return;
                    }
                    // Applies the same filter and sort as loadAdConfig, but this path does not
                    // assign adConfigs.
                    if (data.isStartPageAd() && ListUtils.isNotEmpty(data.getAds())) {
                        // 开机启动页
                        ListUtils.isNotEmpty(AdConfig.sortByReorder(AdConfig.filterByPlaceCode(data.getAds(), "kaiji")));
                    }
                }

                @Override
                public void onError(ApiResult<AdConfig.AdListResult> result) {
                }
            }, ApiClient.apiService.getAdConfig());
        }
    }
}
