/*
 * Reports app, ROM, VM, account and payment events to the server without waiting for an answer.
 * Each method builds a small key-value map, turns it into JSON with GsonUtil and passes that
 * string through HttpUtils.encry. The result goes to the matching apiSercive call, which
 * VMApiManager.doRequestTORedFinger runs with a callback on the RxJava io scheduler. Instance
 * methods are reached through the lazily created singleton from get(), while sendRomUserTime is
 * static and subscribes MyEventObserver itself. The callbacks either ignore the response or only
 * log its message, so nothing is returned to the caller and nothing is retried.
 */
package com.galtator.pro.network;

import android.os.Build;
import android.util.ArrayMap;

import com.galtator.mvplibrary.DefaultPresenter;
import com.galtator.networklibrary.CommonResult;
import com.galtator.networklibrary.HttpUtils;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.bean.UserBean;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.bean.event.ReportAppBean;
import com.galtator.pro.bean.rom.RomInfo;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.pro.modules.req.ReqSendRomUserTime;
import com.galtator.utillibrary.GsonUtil;
import com.galtator.utillibrary.Log;
import com.galtator.utillibrary.Md5Util;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.Map;

public class EventPoster {
    /**
     * Log tag for the success and failure messages in postAppEvent, postRegister, postPay and
     * postGotoRecharge; the other methods log nothing.
     */
    private String TAG = EventPoster.class.getSimpleName();
    private static EventPoster instance;

    private EventPoster() {
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each building an instance.
     */
    public static EventPoster get() {
        if (instance == null) {
            synchronized (EventPoster.class) {
                if (instance == null) {
                    instance = new EventPoster();
                }
                return instance;
            }
        }
        return instance;
    }

    /**
     * Passes an empty courseName, so the body always carries all four keys.
     */
    public void postRomEvent(String type, RomInfo romInfo) {
        postRomEvent(type, romInfo, "");
    }

    /**
     * romInfo and its inner ROM info are dereferenced without checks, so both must be non-null
     * here, unlike in postAppEvent.
     */
    public void postRomEvent(String type, RomInfo romInfo, String courseName) {
        Map<String, String> body = new ArrayMap<>(4);
        body.put("romEventType", type);
        body.put("systemId", romInfo.getSystemId());
        // Appending "" turns the int version code into a string for the String map, for example 12
        // becomes "12".
        body.put("romVersion", romInfo.getInnerRomInfo().getVersionCode() + "");
        body.put("courseName", courseName);
        // Both callbacks are empty, so the server's answer and any failure are dropped.
        VMApiManager.getInstance().doRequestTORedFinger(new DefaultPresenter.DefaultHttpCallBack<CommonResult<Void>>() {
            @Override
            public void success(CommonResult<Void> response) {
            }

            @Override
            public void failure(CommonResult<Void> response) {
            }
        }, VMApiManager.apiSercive.postRomEvent(HttpUtils.encry(GsonUtil.toJson(body))), Schedulers.io());
    }

    public void postAppEvent(String eventId) {
        postAppEvent(eventId, null);
    }

    /**
     * The body always has the same three keys. If romInfo or its inner info is missing, systemId
     * and romVersion are both sent as "0" instead of being left out.
     */
    public void postAppEvent(String eventId, RomInfo romInfo) {
        Map<String, String> body = new ArrayMap<>(3);
        body.put("eventId", eventId);
        if (romInfo != null && romInfo.getInnerRomInfo() != null) {
            body.put("systemId", romInfo.getSystemId());
            body.put("romVersion", romInfo.getInnerRomInfo().getVersionCode() + "");
        } else {
            body.put("systemId", "0");
            body.put("romVersion", "0");
        }
        // The only visible effect of the response is an info log of its message.
        VMApiManager.getInstance().doRequestTORedFinger(
                new DefaultPresenter.DefaultHttpCallBack<CommonResult<Void>>() {
                    @Override
                    public void success(CommonResult<Void> response) {
                        Log.i(TAG, "success: " + response.getMessage());
                    }

                    @Override
                    public void failure(CommonResult<Void> response) {
                        Log.i(TAG, "failure: " + response.getMessage());
                    }
                },
                VMApiManager.apiSercive.postAppMessage(HttpUtils.encry(GsonUtil.toJson(body))),
                Schedulers.io()
        );
    }

    /**
     * The int type is sent as a string under "trailType", for example 2 becomes "2". postPay uses
     * the same key but a different endpoint.
     */
    public void postRegister(int type) {
        Map<String, String> body = new ArrayMap<>(1);
        body.put("trailType", type + "");
        VMApiManager.getInstance().doRequestTORedFinger(
                new DefaultPresenter.DefaultHttpCallBack<CommonResult<Void>>() {
                    @Override
                    public void success(CommonResult<Void> response) {
                        Log.i(TAG, "success: " + response.getMessage());
                    }

                    @Override
                    public void failure(CommonResult<Void> response) {
                        Log.i(TAG, "failure: " + response.getMessage());
                    }
                },
                VMApiManager.apiSercive.postRegister(HttpUtils.encry(GsonUtil.toJson(body))),
                Schedulers.io()
        );
    }

    public void postPay(int type) {
        Map<String, String> body = new ArrayMap<>(1);
        body.put("trailType", type + "");
        VMApiManager.getInstance().doRequestTORedFinger(
                new DefaultPresenter.DefaultHttpCallBack<CommonResult<Void>>() {
                    @Override
                    public void success(CommonResult<Void> response) {
                        Log.i(TAG, "success: " + response.getMessage());
                    }

                    @Override
                    public void failure(CommonResult<Void> response) {
                        Log.i(TAG, "failure: " + response.getMessage());
                    }
                },
                VMApiManager.apiSercive.postPay(HttpUtils.encry(GsonUtil.toJson(body))),
                Schedulers.io()
        );
    }

    /**
     * The entrance code is sent as a string under "orderEntrance".
     */
    public void postGotoRecharge(int entrance) {
        Map<String, String> body = new ArrayMap<>(1);
        body.put("orderEntrance", entrance + "");
        VMApiManager.getInstance().doRequestTORedFinger(
                new DefaultPresenter.DefaultHttpCallBack<CommonResult<Void>>() {
                    @Override
                    public void success(CommonResult<Void> response) {
                        Log.i(TAG, "success: " + response.getMessage());
                    }

                    @Override
                    public void failure(CommonResult<Void> response) {
                        Log.i(TAG, "failure: " + response.getMessage());
                    }
                },
                VMApiManager.apiSercive.postGotoRecharge(HttpUtils.encry(GsonUtil.toJson(body))),
                Schedulers.io()
        );
    }

    /**
     * Resolves the VM by its local index first. If the index is unknown, the method returns
     * without sending anything, which is why the lookup comes before the body is built.
     */
    public void postRomAppEvent(int type, String appPackageName, String appName, int vmIndex) {
        VmInfo vmInfo = VmConfigHelper.get().findVmInfoWithLocalId(vmIndex);
        if (vmInfo == null) return;
        Map<String, String> body = new ArrayMap<>(6);
        body.put("appType", type + "");
        body.put("appPackageName", appPackageName);
        body.put("appName", appName);
        // Membership comes from the current user config at call time and is turned into a string.
        body.put("isMember", AccountHelper.get().getUserConf().getIsMember() + "");
        // This endpoint names the ROM id "systemRomId", not "systemId" as the other methods do.
        // The ROM info of a found VM is dereferenced without a null check.
        body.put("systemRomId", vmInfo.getRomInfo().getSystemId());
        body.put("romVersion", vmInfo.getRomInfo().getInnerRomInfo().getVersionCode() + "");
        VMApiManager.getInstance().doRequestTORedFinger(
                new DefaultPresenter.DefaultHttpCallBack<CommonResult<Void>>() {
                    @Override
                    public void success(CommonResult<Void> response) {
                    }

                    @Override
                    public void failure(CommonResult<Void> response) {
                    }
                },
                VMApiManager.apiSercive.postRomAppEvent(HttpUtils.encry(GsonUtil.toJson(body))),
                Schedulers.io()
        );
    }

    /**
     * The map holds Object values, so isMember keeps its own type in the JSON instead of being
     * turned into a string as in postDownloadRomEvent. The file's MD5 is computed on the calling
     * thread before the request is handed to the io scheduler.
     */
    public void postImportRomEvent(File romFile, String packageName) {
        // Reads the user config once, so every user field in this body comes from the same
        // snapshot.
        UserBean userBean = AccountHelper.get().getUserConf();
        Map<String, Object> body = new ArrayMap<>(8);
        body.put("phoneBrand", Build.BRAND);
        body.put("phoneModel", Build.MODEL);
        body.put("systemVersion", Build.VERSION.RELEASE);
        body.put("md5Sum", Md5Util.getFileMD5String(romFile));
        body.put("userId", userBean.getUserId());
        body.put("isMember", userBean.getIsMember());
        body.put("fileSize", romFile.length() + "");
        body.put("romName", packageName);
        VMApiManager.getInstance().doRequestTORedFinger(
                new DefaultPresenter.DefaultHttpCallBack<CommonResult<Void>>() {
                    @Override
                    public void success(CommonResult<Void> response) {
                    }

                    @Override
                    public void failure(CommonResult<Void> response) {
                    }
                },
                VMApiManager.apiSercive.postImportRomEvent(HttpUtils.encry(GsonUtil.toJson(body))),
                Schedulers.io()
        );
    }

    /**
     * Builds the same device and user fields as postImportRomEvent plus downloadUrl. This map
     * holds only strings, so isMember is concatenated with "".
     */
    public void postDownloadRomEvent(File romFile, String romName, String downloadUrl) {
        UserBean userBean = AccountHelper.get().getUserConf();
        Map<String, String> body = new ArrayMap<>(9);
        body.put("phoneBrand", Build.BRAND);
        body.put("phoneModel", Build.MODEL);
        body.put("systemVersion", Build.VERSION.RELEASE);
        // The MD5 of the whole ROM file is computed here, on the caller's thread, before any
        // network work is scheduled.
        body.put("md5Sum", Md5Util.getFileMD5String(romFile));
        body.put("userId", userBean.getUserId());
        body.put("isMember", userBean.getIsMember() + "");
        body.put("fileSize", romFile.length() + "");
        body.put("romName", romName);
        body.put("downloadUrl", downloadUrl);
        VMApiManager.getInstance().doRequestTORedFinger(
                new DefaultPresenter.DefaultHttpCallBack<CommonResult<Void>>() {
                    @Override
                    public void success(CommonResult<Void> response) {
                    }

                    @Override
                    public void failure(CommonResult<Void> response) {
                    }
                },
                VMApiManager.apiSercive.postDownloadRomEvent(HttpUtils.encry(GsonUtil.toJson(body))),
                Schedulers.io()
        );
    }

    /**
     * romCount is the number of VM entries from VmConfigHelper at the moment of the call, for
     * example three VMs give "3".
     */
    public void postVmCountEvent() {
        UserBean userBean = AccountHelper.get().getUserConf();
        Map<String, String> body = new ArrayMap<>(2);
        body.put("userId", userBean.getUserId());
        body.put("romCount", VmConfigHelper.get().getAllVmInfo().size() + "");
        VMApiManager.getInstance().doRequestTORedFinger(
                new DefaultPresenter.DefaultHttpCallBack<CommonResult<Void>>() {
                    @Override
                    public void success(CommonResult<Void> response) {
                    }

                    @Override
                    public void failure(CommonResult<Void> response) {
                    }
                },
                VMApiManager.apiSercive.postVmCountEvent(HttpUtils.encry(GsonUtil.toJson(body))),
                Schedulers.io()
        );
    }

    /**
     * Wraps the list under one key, so the JSON is an object whose "phoneAppList" holds the
     * ReportAppBean entries as an array.
     */
    public void postAppDetailInRealPhoneEvent(List<ReportAppBean> appInfoList) {
        Map<String, List<ReportAppBean>> body = new ArrayMap<>(1);
        body.put("phoneAppList", appInfoList);
        VMApiManager.getInstance().doRequestTORedFinger(
                new DefaultPresenter.DefaultHttpCallBack<CommonResult<Void>>() {
                    @Override
                    public void success(CommonResult<Void> response) {
                    }

                    @Override
                    public void failure(CommonResult<Void> response) {
                    }
                },
                VMApiManager.apiSercive.postAppInRealPhoneEvent(HttpUtils.encry(GsonUtil.toJson(body))),
                Schedulers.io()
        );
    }

    /**
     * If vmInfo is null, the three ROM keys are left out of the body entirely rather than sent as
     * "0" as in postAppEvent. The map holds Object values, so romVersion is sent as a number.
     */
    public void postVmError(String errorCode, String logError, String packageName, VmInfo vmInfo) {
        Map<String, Object> body = new ArrayMap<>(7);
        if (vmInfo != null) {
            body.put("systemId", vmInfo.getRomInfo().getSystemId());
            body.put("romVersion", vmInfo.getRomInfo().getInnerRomInfo().getVersionCode());
            body.put("romSystemVersion", vmInfo.getRomInfo().getSystemVersion());
        }
        body.put("errorType", errorCode);
        // The network type is read when the error is posted, not when it happened.
        body.put("netType", NetworkUtil.getNetType());
        body.put("logError", logError);
        body.put("appPackageName", packageName);
        // appName is always sent as an empty string; only the package name identifies the app.
        body.put("appName", "");

        VMApiManager.getInstance().doRequestTORedFinger(
                new DefaultPresenter.DefaultHttpCallBack<CommonResult<Void>>() {
                    @Override
                    public void success(CommonResult<Void> response) {
                    }

                    @Override
                    public void failure(CommonResult<Void> response) {
                    }
                },
                VMApiManager.apiSercive.postVmError(HttpUtils.encry(GsonUtil.toJson(body))),
                Schedulers.io()
        );
    }

    /**
     * operateType stays numeric in the JSON because the map holds Object values.
     */
    public void postToolDown(int operType, String packageName) {
        Map<String, Object> body = new ArrayMap<>(2);
        body.put("operateType", operType);
        body.put("appPackageName", packageName);
        VMApiManager.getInstance().doRequestTORedFinger(
                new DefaultPresenter.DefaultHttpCallBack<CommonResult<Void>>() {
                    @Override
                    public void success(CommonResult<Void> response) {
                    }

                    @Override
                    public void failure(CommonResult<Void> response) {
                    }
                },
                VMApiManager.apiSercive.postToolDown(HttpUtils.encry(GsonUtil.toJson(body))),
                Schedulers.io()
        );
    }

    /**
     * Unlike the other methods, this one does not go through doRequestTORedFinger or pass
     * Schedulers.io. The request runs on whatever thread the observable from sendRomUserTime uses,
     * and its result is ignored by MyEventObserver.
     */
    public static void sendRomUserTime(ReqSendRomUserTime req) {
        VMApiManager.getInstance().sendRomUserTime(req).subscribe(new MyEventObserver());
    }

    /**
     * Observer that only keeps the Disposable from onSubscribe and releases it when the stream
     * ends. Emitted values are ignored.
     */
    public static class MyEventObserver<T> implements Observer<T> {

        /**
         * Set in onSubscribe. It stays null if a terminal event ever arrives without a prior
         * subscription, which the checks below allow for.
         */
        Disposable disposable;

        @Override
        public void onSubscribe(Disposable d) {
            this.disposable = d;
        }

        @Override
        public void onNext(T value) {
        }

        @Override
        public void onError(Throwable e) {
            // Errors are swallowed: the subscription is disposed and nothing is logged or
            // rethrown. The isDisposed check makes a second terminal call harmless.
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }

        @Override
        public void onComplete() {
            // Completion releases the subscription the same way as an error, so both ends of the
            // stream leave the observer holding nothing live.
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    /**
     * The caller supplies the ROM fields directly, so no VM lookup happens and nothing is
     * dereferenced. String.valueOf turns the version code into text, for example 25 becomes "25".
     */
    public void postRomAppListEvent(String appName, int romVersionCode, String systemId, String packageName) {
        Map<String, String> body = new ArrayMap<>(4);
        body.put("appName", appName);
        body.put("romVersion", String.valueOf(romVersionCode));
        body.put("romSystemId", systemId);
        body.put("appPackageName", packageName);

        // The response is ignored in both callbacks, as in the other unlogged events.
        VMApiManager.getInstance().doRequestTORedFinger(
                new DefaultPresenter.DefaultHttpCallBack<CommonResult<Void>>() {
                    @Override
                    public void success(CommonResult<Void> response) {
                    }

                    @Override
                    public void failure(CommonResult<Void> response) {
                    }
                },
                VMApiManager.apiSercive.postRomAppListEvent(HttpUtils.encry(GsonUtil.toJson(body))),
                Schedulers.io()
        );
    }
}
