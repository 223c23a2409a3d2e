/*
 * Declares the splash screen's presenter and view contract. The abstract presenter base names the
 * operations that SplashPresenter implements, and SplashView lists the callbacks through which the
 * presenter reports results. PresenterCallback adds nothing to BaseModel.
 */
package com.galtator.pro.activities.splash;

import android.view.View;

import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.mvplibrary.BaseView;
import com.galtator.pro.bean.UserBean;

import java.io.File;

import com.galtator.pro.bean.apkupdate.UpdateBean;

public interface SplashContract {
    abstract class SplashPresenterBase extends BasePresenter<SplashContract.SplashView, SplashContract.PresenterCallback> {
        abstract void saveUuid();
        abstract void checkAppUpdate();
        abstract void installApk(File update);
        abstract void loadAd();
        abstract void migrateVmFiles();
        abstract void initialize();
        abstract void loginUser(UserBean userBean);
        abstract void prepareRom();
        abstract void requestPermissions();
        abstract boolean hasPermissions();
        abstract boolean is64BitSupported();
        abstract void loadRomList();
        abstract void startVm(View view);
    }

    /**
     * The presenter also calls onUpdateTimeout when there is no update or the request fails, and
     * onAdTimeout when there is no ad. getPermissions and getPermissionRequestCode supply what the
     * presenter asks the system for.
     */
    interface SplashView extends BaseView {
        void onEnvironmentReady();
        String[] getPermissions();
        int getPermissionRequestCode();

        void onAdTimeout();
        void onUpdateTimeout();
        void onUpdateAvailable(UpdateBean.App.UpdateDetail update);

        void onInitialized();

    }

    interface PresenterCallback extends BaseModel {

    }
}
