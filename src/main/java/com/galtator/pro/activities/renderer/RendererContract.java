/*
 * Defines the MVP contract for the renderer screen, grouping its model, view and presenter types.
 * The view supplies the current VmInfo and accepts density, resolution and update-prompt changes.
 * The presenter base lists the operations a concrete presenter such as RendererPresenterImpl must
 * provide, from socket registration and render-size calculation to update checks and ad loading.
 */
package com.galtator.pro.activities.renderer;

import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.mvplibrary.BaseView;
import com.galtator.pro.bean.VmInfo;

import java.io.File;

import unnamed.RomStartRequest;
import com.galtator.pro.bean.apkupdate.UpdateBean;

public interface RendererContract {

    interface RendererModel extends BaseModel {
    }

    interface RendererView extends BaseView {
        /**
         * @return 渲染参数
         */
        VmInfo getVmInfo();

        void setResolutionHeight(int height);

        void setResolutionWidth(int width);

        void setDensity(int density);

        /**
         * 显示更新
         */
        void showUpdatePrompt(UpdateBean.App.UpdateDetail update);

        /**
         * 隐藏更新
         */
        void hideUpdatePrompt();
    }

    abstract class RendererPresenterBase extends BasePresenter<RendererView, RendererModel> {
        abstract void subscribeTo(RomStartRequest romStartRequest);

        abstract void installApk(File file);

        abstract void checkUpdate();

        abstract void loadAdConfig();

        /**
         * Returns the fitted render width, height and scale factor, in that order.
         */
        abstract float[] computeRendererSize(VmInfo vmInfo);

        /**
         * 初始化socket相关
         */
        abstract void registerMessages();

        abstract void unregisterMessages();

        abstract void updateTaskDescription(VmInfo vmInfo);

        abstract void checkAds();
    }
}
