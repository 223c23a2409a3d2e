/*
 * Shows the market detail screen for one app, whose id comes from the launching intent, and drives
 * that app's download and install controls. initView binds the views and calls onRetry, which asks
 * AppDetailPresenter to load the detail. The presenter calls back showDetail, which fills the
 * header, builds the details and comments pages, and draws the current download state. That state
 * lives in downloadInfo. It starts from the app descriptor, is replaced by the session's task for
 * this app id, and is refreshed through update while the activity observes DownloadSession. It is
 * registered in showDetail and onStart and removed in onStop and onDestroy. Clicks turn the drawn
 * state into a download, pause, restart or the install dialog, whose confirmation copies the file
 * to chosen VMs or installs it locally.
 */
package com.galtator.pro.modules.market.detail;

import android.graphics.Color;
import android.os.Bundle;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.galtator.ggp.R;
import com.galtator.pro.modules.DownloadSession;
import com.galtator.pro.modules.download.DownloadDatabase;
import com.galtator.pro.modules.download.FileSizeFormatter;
import com.galtator.pro.modules.market.detail.fragment.AppCommentFragment;
import com.galtator.pro.modules.market.detail.fragment.AppDetailsFragment;
import com.galtator.pro.modules.mvp.AbsMvpActivity;
import com.galtator.pro.modules.mvp.BasePresenter;
import com.galtator.pro.modules.mydownload.ApkUtils;
import com.galtator.pro.modules.mydownload.DownloadInfo;
import com.galtator.pro.modules.mydownload.FileTransferThread;
import com.galtator.pro.modules.mydownload.InstallDialog;
import com.galtator.pro.modules.widget.scrollablelayout.ScrollableHelper;
import com.galtator.pro.modules.widget.scrollablelayout.ScrollableLayout;
import com.galtator.utillibrary.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import unnamed.AppCommentInfo;
import unnamed.AppDetailRequest;
import unnamed.AppListItemDesc;
import unnamed.ImageOptions;
import unnamed.RoundedCornersTransform;
import unnamed.ModuleViewUtils;

/**
 * app详情页
 */
public class AppDetailAct extends AbsMvpActivity
        implements AppDetailContract.AppDetailView, Observer, View.OnClickListener, InstallDialog.InstallListener {

    ImageView iconView;
    TextView nameView;
    TextView otherInfoView;
    TextView downloadButton;
    private ScrollableLayout scrollableLayout;
    private ViewPager viewPager;

    TextView commentTab;
    TextView detailTab;
    FrameLayout processLayout;
    ProgressBar progressBar;
    TextView stateText;

    /**
     * Read from the intent in initView; a value of zero or less ends the activity before anything
     * else is set up.
     */
    long appId;
    /**
     * Null until showDetail runs; update and onStart use its appId to find this app's entry among
     * the session's download tasks.
     */
    AppListItemDesc appInfo;
    /**
     * The state last drawn by updateDownloadState; click handling reads its status and downloadId,
     * and change detection compares incoming states against it with isSameAs.
     */
    DownloadInfo downloadInfo;

    ImageOptions imageRequestBuilder;
    /**
     * Index 0 is the details page and 1 the comments page, matching the tab click listeners and
     * updateTabStyle.
     */
    List<Fragment> fragments;

    /**
     * Created on the first install click and reused for later clicks.
     */
    InstallDialog downloadDialog;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_app_details);
        // A missing extra yields the default -1, so it also fails the check below and the activity
        // finishes without binding views.
        appId = getIntent().getLongExtra("key.intent.detail.appID", -1);
        if (appId <= 0) {
            finish();
            return;
        }
        setTitle("");


        imageRequestBuilder = ImageOptions.bitmapTransform(
                new RoundedCornersTransform(ModuleViewUtils.dpToPx(this, 12.0F)));

        iconView = findViewById(R.id.iv_icon);
        nameView = findViewById(R.id.tv_name);
        otherInfoView = findViewById(R.id.tv_other_info);
        scrollableLayout = findViewById(R.id.sl_root);
        viewPager = findViewById(R.id.vp_detail);
        commentTab = findViewById(R.id.tv_comment);
        detailTab = findViewById(R.id.tv_detail);

        processLayout = findViewById(R.id.fl_process);
        progressBar = findViewById(R.id.pb);
        stateText = findViewById(R.id.tv_state);
        downloadButton = findViewById(R.id.tv_download);

        // Both download controls stay hidden until showDetail has a state to draw.
        processLayout.setVisibility(View.GONE);
        downloadButton.setVisibility(View.GONE);

        downloadButton.setOnClickListener(this);
        processLayout.setOnClickListener(this);


        commentTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });

        detailTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });

        // Starts the first detail request through the same path used for a retry.
        onRetry();
    }


    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public int getDataViewId() {
        return R.id.rl_data_view;
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        showLoading();
        // Each call sends a fresh request carrying only appId; the result arrives later in
        // showDetail through the presenter built by createPresenter.
        AppDetailRequest request = new AppDetailRequest();
        request.appId = appId;
        ((AppDetailPresenter) presenter).loadDetail(request);
    }

    @Override
    public void onClick(View view) {

        // The status is read once before branching, so both cases act on the state as last drawn,
        // not a fresh query.
        int state = downloadInfo.status;

        switch (view.getId()) {
            case R.id.tv_download:
                // A completed download opens the install dialog listing the session's VMs; any
                // other status on this button starts a download.
                if (DownloadDatabase.DownloadContract.isCompleted(state)) {
                    // 下载完成, 选择下载安装
                    if (downloadDialog == null) {
                        downloadDialog = new InstallDialog(AppDetailAct.this);
                        downloadDialog.setListener(AppDetailAct.this);
                    }
                    downloadDialog.showTasks(downloadInfo, DownloadSession.getInstance().getVmList());
                    downloadDialog.show();
                } else {
                    DownloadSession.getInstance().downloadApk(downloadInfo);
                }

                break;

            case R.id.fl_process:
                // Downloading pauses the task; paused, error and any unrecognised status restart
                // it; waiting does nothing. Both calls take an id array, here holding only this
                // task's downloadId.
                if (DownloadDatabase.DownloadContract.isDownloading(state)) {
                    //下载时点击停止下载
                    DownloadSession.getInstance().pauseTasks(new long[]{downloadInfo.downloadId});
                } else if (DownloadDatabase.DownloadContract.isPaused(state)) {
                    //暂停时点击下载
                    DownloadSession.getInstance().restartTasks(new long[]{downloadInfo.downloadId});
                } else if (DownloadDatabase.DownloadContract.isError(state)) {
                    //出错时再次点击下载
                    DownloadSession.getInstance().restartTasks(new long[]{downloadInfo.downloadId});
                } else if (DownloadDatabase.DownloadContract.isWaiting(state)) {
                    //等待下载时不做操作
                } else {
                    //其他情况点击则再次开始下载
                    DownloadSession.getInstance().restartTasks(new long[]{downloadInfo.downloadId});
                }
                break;

            default:
                break;
        }
    }

    public void updateDownloadState(DownloadInfo info) {

        // The new state is stored before drawing, so later clicks and isSameAs comparisons use it.
        downloadInfo = info;
        int state = downloadInfo.status;

        // Status 180 is tested before the generic predicates, so it always shows the button with
        // its own label and never reaches the branches below.
        if (180 == downloadInfo.status) {
            // 联网下载中
            ModuleViewUtils.hide(processLayout);
            ModuleViewUtils.show(downloadButton);

            downloadButton.setText(R.string.download_state_net_download);
            return;
        }


        // Every state except completed shows the progress area; only downloading prints the
        // percentage, e.g. process 42 shows "42%", while the others keep the bar at process and
        // show a status string.
        if (DownloadDatabase.DownloadContract.isDownloading(state)) {
            //下载中显示进度条
            ModuleViewUtils.hide(downloadButton);
            ModuleViewUtils.show(processLayout);

            progressBar.setProgress(downloadInfo.process);
            stateText.setText(downloadInfo.process + "%");
        } else if (DownloadDatabase.DownloadContract.isPaused(state)) {
            //暂停时下载显示进度条
            ModuleViewUtils.hide(downloadButton);
            ModuleViewUtils.show(processLayout);

            progressBar.setProgress(downloadInfo.process);
            stateText.setText(R.string.download_state_net_again);
        } else if (DownloadDatabase.DownloadContract.isError(state)) {
            //下载出错时显示进度条
            ModuleViewUtils.hide(downloadButton);
            ModuleViewUtils.show(processLayout);

            progressBar.setProgress(downloadInfo.process);
            stateText.setText(R.string.download_state_net_error);
        } else if (DownloadDatabase.DownloadContract.isWaiting(state)) {
            //下载等待是显示进度条
            ModuleViewUtils.hide(downloadButton);
            ModuleViewUtils.show(processLayout);

            progressBar.setProgress(downloadInfo.process);
            stateText.setText(R.string.download_state_net_wait);
        } else if (DownloadDatabase.DownloadContract.isCompleted(state)) {
            //下载完成显示安装按钮
            ModuleViewUtils.hide(processLayout);
            ModuleViewUtils.show(downloadButton);

            progressBar.setProgress(downloadInfo.process);
            downloadButton.setText(R.string.download_state_net_install);
        } else {
            //其他情况显示进度条
            ModuleViewUtils.hide(downloadButton);
            ModuleViewUtils.show(processLayout);

            progressBar.setProgress(downloadInfo.process);
            stateText.setText(R.string.download_state_net_fail);
        }
    }

    @Override
    protected void handleFail(int requestType, String errorText, long errorId) {
    }

    @Override
    public void showDetail(final AppCommentInfo detail) {
        // The version name becomes the first argument of market_other_info, followed by size and
        // download count.
        String info = detail.getAppResult().appVersionName;

        // Kept for later task lookups by appId. The size below is multiplied by 1024L, so the
        // product is a long: a size of 2048 becomes 2097152 before formatSize.
        appInfo = detail.getAppResult();
        // 下载总数
        String installCountNum = detail.getAppResult().getAppDownloadCount() + "";
        // app size
        String appSize = FileSizeFormatter.formatSize(detail.getAppResult().getAppSize() * 1024L);

        // Counts of five or more digits get one comma before the last three: 12345 becomes
        // "12,345" and 123456 becomes "123,456"; 1234 stays as it is.
        if (installCountNum.length() >= 5) {
            String num = installCountNum.substring(installCountNum.length() - 3);
            installCountNum = installCountNum.substring(0, installCountNum.length() - 3) + "," + num;
        }

        Glide.with(this).load(detail.getAppResult().getAppIcon())
                .apply(imageRequestBuilder)
                .into(iconView);

        setTitle(detail.getAppResult().getAppName());
        // The toolbar title starts invisible and the scroll listener below fades it in.
        getTitleView().setAlpha(0);
        nameView.setText(detail.getAppResult().getAppName());
        otherInfoView.setText(getString(R.string.market_other_info, info, appSize, installCountNum));

        // Both pages receive the same AppCommentInfo under "key.arg.data", each in its own Bundle.
        Fragment detailsFragment = new AppDetailsFragment();
        Bundle argument = new Bundle();
        argument.putSerializable("key.arg.data", detail);
        detailsFragment.setArguments(argument);

        Fragment appCommentFragment = new AppCommentFragment();
        argument = new Bundle();
        argument.putSerializable("key.arg.data", detail);
        appCommentFragment.setArguments(argument);

        fragments = new ArrayList<>();
        fragments.add(detailsFragment);
        fragments.add(appCommentFragment);


        logDebug("setRespGetDetailByAppId:");

        viewPager.setCurrentItem(0);
        // With two pages, an offscreen limit of 1 keeps both fragments attached while either is
        // shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new DetailPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // The selected page's fragment becomes the scroll helper's container, so every
                // page fragment must implement ScrollableHelper.ScrollableContainer or this cast
                // throws.
                updateTabStyle(i);
                // set the current fragment to scroll helper
                scrollableLayout.getScrollableHelper().setContainer((ScrollableHelper.ScrollableContainer) fragments.get(i));
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                logDebug("onPageScrollStateChanged");
            }
        });
        // Page 0 is made the container up front, because no page-change event fires for the
        // initial page.
        scrollableLayout.getScrollableHelper().setContainer((ScrollableHelper.ScrollableContainer) fragments.get(0));

        // The default state from the app descriptor is drawn first; the session's task map, keyed
        // by appId, is then checked for a different live state.
        updateDownloadState(DownloadInfo.fromProvider(this.appInfo));
        final DownloadInfo existence = DownloadSession.getInstance().getDownloadTasks().get(appInfo.appId);

        scrollableLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                if (currentY < maxY / 2) {
                    getTitleView().setAlpha(0);
                }
                // Title alpha follows scroll progress: at currentY 150 of maxY 300 it is 0.5, and
                // fully opaque at maxY.
                getTitleView().setAlpha((float) currentY / maxY);
            }
        });
        // A session task that differs from the default just drawn is drawn on the next pass of
        // handler.
        if (existence != null && !downloadInfo.isSameAs(existence)) {
            // 可能app状态变化了
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateDownloadState(existence);
                }
            });
        }

        // Registration here covers the first load, since onStart returned early while appInfo was
        // still null.
        DownloadSession.getInstance().addObserver(this);
    }


    class DetailPagerAdapter extends FragmentPagerAdapter {

        public DetailPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Keep the list in step with the fragment the manager actually shows, restored or new.
            fragments.set(position, fragment);
            // Only the page currently shown becomes the scroll container, so attaching the
            // offscreen page does not take it over.
            if (position == viewPager.getCurrentItem()) {
                scrollableLayout.getScrollableHelper().setContainer((ScrollableHelper.ScrollableContainer) fragment);
            }
            return fragment;
        }

    }

    public void selectPage(int i) {
        viewPager.setCurrentItem(i);
    }

    public void updateTabStyle(int i) {
        // Index 0 highlights the details tab; any other index highlights the comments tab.
        if (i == 0) {
            commentTab.setTextColor(Color.parseColor("#8D9199"));
            commentTab.setBackgroundResource(R.drawable.tab_off);
            detailTab.setTextColor(Color.parseColor("#47B2F8"));
            detailTab.setBackgroundResource(R.drawable.tab_on);
        } else {
            detailTab.setTextColor(Color.parseColor("#8D9199"));
            detailTab.setBackgroundResource(R.drawable.tab_off);
            commentTab.setTextColor(Color.parseColor("#47B2F8"));
            commentTab.setBackgroundResource(R.drawable.tab_on);
        }
    }

    /**
     * Pairs the repository, which calls ApiClient, with this activity as the view.
     */
    public AppDetailPresenter newPresenter() {
        return new AppDetailPresenter(new AppDetailRepository(), this);
    }

    @Override
    public void onConfirm(DownloadInfo downInfo, List<InstallDialog.InstallItem> items, InstallDialog dialogView) {
        // Each checked VM item starts its own FileTransferThread with the file path, the title as
        // name and the item's vmId; a checked real-phone item installs the file here. Unchecked
        // items are skipped, and the dialog is dismissed after the loop.
        for (InstallDialog.InstallItem item : items) {
            if (item.kind == InstallDialog.InstallItem.KIND_VM && item.checked) {
                FileTransferThread.TransferTask transferTask = new FileTransferThread.TransferTask();
                transferTask.filePath = downInfo.fileName;
                transferTask.fileName = downInfo.title;
                transferTask.taskId = item.vmId;
                FileTransferThread thread = new FileTransferThread(AppDetailAct.this, transferTask, downInfo.packageName);
                // The listener only logs each state change; the screen is not updated from it.
                thread.setListener(new FileTransferThread.StateListener() {
                    @Override
                    public void onStateChanged(int romID, int state) {
                        Logger.debugWithTag("callBack", "romId:" + romID + "  state:" + state);
                    }
                });
                thread.start();
            } else if (item.kind == InstallDialog.InstallItem.KIND_REAL_PHONE && item.checked) {
                //安装到当前系统
                ApkUtils.installApk(this, new File(downInfo.fileName));
            }
        }
        dialogView.dismiss();
    }

    @Override
    public void update(Observable o, Object arg) {
        // 更新进度
        if (arg != null && arg instanceof LongSparseArray) {
            // The argument is treated as a map from app id to DownloadInfo, and only this app's
            // entry is used. Redraws are posted through handler rather than done inside the
            // callback.
            final DownloadInfo info = ((LongSparseArray<DownloadInfo>) arg).get(appInfo.appId);
            // A missing entry redraws the descriptor default, unless the current status is 180,
            // which is left as drawn.
            if (info != null && !downloadInfo.isSameAs(info)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateDownloadState(info);
                    }
                });
            } else if (info == null && downloadInfo.status != 180) {
                // 回到默认状态(可能被删除或者完成了)
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateDownloadState(DownloadInfo.fromProvider(appInfo));
                    }
                });

            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Before the first showDetail there is no state to compare, and showDetail registers the
        // observer itself.
        if (appInfo == null || downloadInfo == null) {
            return;
        }
        // Re-registers after onStop and catches changes missed while stopped, drawing directly
        // instead of posting.
        DownloadSession.getInstance().addObserver(this);
        final DownloadInfo existence = DownloadSession.getInstance().getDownloadTasks().get(appInfo.appId);
        if (existence != null && !downloadInfo.isSameAs(existence)) {
            // 可能app状态变化了
            updateDownloadState(existence);
        } else if (existence == null && downloadInfo.status != 180) {
            //恢复默认状态
            updateDownloadState(DownloadInfo.fromProvider(this.appInfo));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // No notifications arrive while stopped; onStart re-syncs the drawn state when the
        // activity returns.
        DownloadSession.getInstance().deleteObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadSession.getInstance().deleteObserver(this);
    }
}
