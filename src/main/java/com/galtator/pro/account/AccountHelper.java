/*
 * Keeps the signed-in user's profile in a JSON file under the app's data directory and answers
 * membership questions from it. checkVip either reports not signed in, returns flags cached in
 * memory, or asks the server for user info. A server answer is saved through saveUserConf, which
 * also resets the ten-minute cache timer and refreshes any open MainActivity. getChargeChannel
 * separately asks the server for channel config and reports open or closed to a ChargeCallback.
 * All state lives in one lazily created instance shared by every caller.
 */
package com.galtator.pro.account;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.galtator.commonuilibrary.FloatingToast;
import com.galtator.commonuilibrary.InterceptKetEventLayout;
import com.galtator.commonuilibrary.LoadingOverlay;
import com.galtator.ggp.R;
import com.galtator.mvplibrary.ObserverAdapters;
import com.galtator.networklibrary.ApiResult;
import com.galtator.pro.MyApp;
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.pro.bean.UserBean;
import com.galtator.pro.network.ApiClient;
import com.galtator.pro.utils.DateUtils;
import com.galtator.utillibrary.JsonSerializer;
import com.galtator.utillibrary.base.ActivityTracker;

import java.io.File;

import unnamed.VipInfo;

public class AccountHelper {
    private static AccountHelper sInstance;
    /**
     * Ten minutes in milliseconds (600000), compared against SystemClock.uptimeMillis so the cache
     * is not affected by wall-clock changes.
     */
    private final int cacheTimeout = 10 * 60 * 1000;
    private boolean member, tasteMember;
    private File confFile;
    /**
     * Empty profile that getUserConf returns when the file read yields null, so its callers get a
     * non-null bean.
     */
    private UserBean cachedUserConf = new UserBean();
    private long lastCheckTime;
    private VipStatusListener vipListener;

    private AccountHelper() {
        confFile = new File(MyApp.getInstance().getApplicationInfo().dataDir, "/conf/profile.json");
    }

    public static AccountHelper get() {
        if (sInstance == null) {
            synchronized (AccountHelper.class) {
                if (sInstance == null) {
                    sInstance = new AccountHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取充值点
     */
    public void getChargeChannel(Activity activity, ChargeCallback callback) {
        getChargeChannel(activity.findViewById(android.R.id.content), callback);
    }

    /**
     * 获取充值点
     */
    public void getChargeChannel(View view, ChargeCallback callback) {
        LoadingOverlay loadingOverlay = LoadingOverlay.attachToView(view);
        loadingOverlay.show();
        ApiClient.getInstance().request(new ObserverAdapters.EmptyObserver<ApiResult<VipInfo>>() {
            @Override
            public void onError(ApiResult<VipInfo> o) {
                loadingOverlay.dismiss();
                FloatingToast.make(view, o.getMsg())
                        .show();
            }

            @Override
            public void onSuccess(ApiResult<VipInfo> i) {
                loadingOverlay.dismiss();
                // The channel counts as open only when gainUseTimeType is non-empty and lacks the
                // character 2. For example, 1 is open, while 1,2 or an empty value is closed.
                if (!TextUtils.isEmpty(i.getData().gainUseTimeType) && !i.getData().gainUseTimeType.contains("2")) {
                    callback.onChannelOpen();
                } else {
                    callback.onChannelClosed();
                }
            }
        }, ApiClient.apiService.getChannelConfig());
    }

    @NonNull
    public UserBean getUserConf() {
        UserBean bean = JsonSerializer.readObject(confFile, UserBean.class);
        return bean == null ? cachedUserConf : bean;
    }

    /**
     * 是否未登录
     */
    public boolean notLogin() {
        UserBean userBean = getUserConf();
        // Being signed in needs the profile file plus an email or a WeChat open id. A file that
        // has neither of these still counts as not signed in.
        return !confFile.exists() || (TextUtils.isEmpty(userBean.getUserEmail()) && TextUtils.isEmpty(userBean.getWeChatOpenId()));
    }

    public boolean isForeverVip() {
        if (!notLogin()) {
            UserBean userConf = getUserConf();
            if (userConf.isMember()) {
                // Counts as permanent membership when the expiry is at least ten years away: an
                // expiry twelve years out gives true, one five years out gives false.
                return DateUtils.yearsUntil(userConf.getMemberExpireTime()) >= 10.0;
            }
        }
        return false;
    }

    /**
     * 保存用户信息，并刷新界面
     */
    public void saveUserConf(UserBean userConf) {
        lastCheckTime = SystemClock.uptimeMillis();
        member = userConf.isMember();
        tasteMember = userConf.isTasteMember();
        JsonSerializer.writeJson(confFile, userConf);
        // The profile is already on disk at this point. An exception from one MainActivity's
        // refresh is ignored so the loop still reaches the rest.
        for (Activity topActivity : ActivityTracker.getInstance().getActivities()) {
            if (topActivity instanceof MainActivity) {
                try {
                    ((MainActivity) topActivity).getProfileFragment().refreshUserInfo();
                    ((MainActivity) topActivity).getVmListFragment().notifyDataChanged();
                } catch (Exception e) {

                }
            }
        }
    }

    public void removeUserConf() {
        lastCheckTime = SystemClock.uptimeMillis();
        member = false;
        tasteMember = false;
        // Deleting the file makes notLogin return true, so checkVip reports onNotLogin until a new
        // profile is saved.
        confFile.delete();
        for (Activity topActivity : ActivityTracker.getInstance().getActivities()) {
            if (topActivity instanceof MainActivity) {
                ((MainActivity) topActivity).switchToVmList();
            }
        }

    }

    /**
     * 校验是否是VIP
     *
     * @param listener 结果回调
     */
    public void checkVip(VipStatusListener listener, Activity activity) {
        checkVip(listener, activity.findViewById(android.R.id.content));
    }

    public void checkVip(VipStatusListener listener, View view) {
        // Stored in a field because the network callbacks report to it later. A second checkVip
        // before a reply arrives sends that reply to the newer listener.
        vipListener = listener;
        synchronized (this) {
            if (notLogin()) {
                listener.onNotLogin();
            } else if (lastCheckTime + cacheTimeout < SystemClock.uptimeMillis()) {
                doCheckWithNetwork(view);
            } else {
                listener.onVipChecked(member, tasteMember);
            }
        }
    }

    private void doCheckWithNetwork(View view) {
        LoadingOverlay loadingOverlay = LoadingOverlay.attachToView(view);
        loadingOverlay.showWithBackCallback(new InterceptKetEventLayout.BackPressedCallback() {
            @Override
            public void onBackPressed() {
                // A back press drops the listener, so a reply that still arrives is saved but
                // reported to nobody.
                vipListener.onCancelled();
                vipListener = null;
                loadingOverlay.dismiss();
            }
        });
        ApiClient.getInstance().request(new ObserverAdapters.EmptyObserver<ApiResult<UserBean>>() {
            @Override
            public void onError(ApiResult<UserBean> i) {
                loadingOverlay.dismiss();
                // Code 2017 clears the stored profile before reporting onNotLogin. Code -2 also
                // shows the network error hint. Any other code only reports onError.
                if (i.getCode() == 2017) {
                    AccountHelper.get().removeUserConf();
                    if (vipListener != null) {
                        vipListener.onNotLogin();
                    }
                } else if (i.getCode() == -2) {
                    if (vipListener != null) {
                        FloatingToast.make(view, MyApp.getAppContext().getString(R.string.network_error_hint))
                                .show();
                        vipListener.onError();
                    }
                } else {
                    if (vipListener != null)
                        vipListener.onError();
                }
            }

            @Override
            public void onSuccess(ApiResult<UserBean> i) {
                // Saving first updates the cached flags and the timer, so a listener that calls
                // checkVip again gets the cached answer instead of a second request.
                saveUserConf(i.getData());
                if (vipListener != null) {
                    vipListener.onVipChecked(i.getData().isMember(), i.getData().isTasteMember());
                }
                loadingOverlay.dismiss();
            }
        }, ApiClient.apiService.getUserInfo());
    }

    public String getUserKey() {
        UserBean userConf = getUserConf();
        if (userConf != null) {
            // Java string concatenation turns a null part into the text null, so a profile with
            // neither value gives nullnull.
            return userConf.getMobilePhone() + userConf.getWeChatOpenId();
        }
        return "null";
    }
}
