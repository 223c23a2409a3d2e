/*
 * Shows a guide with three ROM choices and, once one is picked, that ROM's details and a download
 * of its file into the app data directory. The presenter from createDeepGuidePresenter loads the
 * ROM info and reports back through showNetworkError or onRomListLoaded; the latter jumps to
 * MainActivity's ROM list. Download progress arrives through the DownloadEngine callbacks.
 * onComplete checks the file's MD5 off the callback, then either saves the ROM info as JSON and
 * starts the ROM through VmStarter, or deletes the file and downloads it again. Skip links open
 * MainActivity, and back presses are ignored.
 */
package com.galtator.pro.activities.deepguide;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.galtator.commonuilibrary.LoadingOverlay;
import com.galtator.core.utils.DisplayUtils;
import com.galtator.ggp.R;
import com.galtator.mvplibrary.BaseAct;
import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.pro.MyApp;
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.pro.bean.rom.RomInfo;
import com.galtator.pro.vmsupport.VmStarter;
import com.galtator.utillibrary.ConfigStore;
import com.galtator.utillibrary.FileVerifier;
import com.galtator.utillibrary.JsonSerializer;
import com.galtator.utillibrary.LogUtils;
import com.galtator.utillibrary.ScreenUtils;
import com.galtator.utillibrary.ViewAnimUtils;

import java.io.File;
import java.util.List;

import unnamed.DownloadEngine;

public class DeepGuideActivity extends BaseAct
        implements View.OnClickListener, DownloadEngine.DownloadEngineCallback, DeepGuideContract.DeepGuideView {
    private ConstraintLayout networkErrorLayout;
    private CardView refreshCard;
    private ProgressBar downloadProgressBar;
    private ConstraintLayout deepGuideLayout;
    private ConstraintLayout romDetailRoot;
    private ImageView romIconView;
    private ImageView androidVersionView;
    private ImageView guideTitleView;
    private TextView retryText;
    private TextView justHangingOutText;
    private TextView justHangingOutBottomText;
    private TextView romNameText;
    private TextView romVersionText;
    private TextView romDescText;
    private TextView downloadProgressText;
    private TextView oldUserText;

    private View tvGuideView;
    private View gameGuideView;
    private View googleGuideView;

    /**
     * Uptime of the last accepted click, used by the 300 ms debounce in onClick; starting at 0
     * lets the first click through once uptime passes 300 ms.
     */
    private long lastClickTime;

    /**
     * The ROM whose details are shown and whose download the callbacks refer to; set by
     * showRomInfo, possibly to null.
     */
    private RomInfo romInfo;
    // 下载地址
    private String downloadUrl;
    // 本地路径
    private File romFile;
    LoadingOverlay loadingDialog3;
    private RomInfo tvRomInfo;
    private RomInfo gameRomInfo;
    private RomInfo googleRomInfo;
    /**
     * Passed to loadRomInfo both on start and on retry.
     */
    private int romType;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_deep_guide;
    }

    @Override
    protected BasePresenter createPresenter() {
        return createDeepGuidePresenter();
    }

    @Override
    protected BaseModel createModel() {
        return createDeepGuideModel();
    }

    /**
     * The presenter and model come from these two factories, so a subclass can swap either one by
     * overriding them.
     */
    protected DeepGuideContract.DeepGuidePresenterBase createDeepGuidePresenter() {
        return new RomGuideLoader();
    }

    protected DeepGuideContract.DeepGuideModelContract createDeepGuideModel() {
        return new DeepGuideModel();
    }

    private void bindViews() {
        romDetailRoot = (ConstraintLayout) findViewById(R.id.cl_rom_detail_root);
        justHangingOutText = (TextView) findViewById(R.id.tv_just_hanging_out);
        justHangingOutText.setOnClickListener(this);
        romIconView = (ImageView) findViewById(R.id.iv_rom_icon);
        romNameText = (TextView) findViewById(R.id.tv_rom_name);
        androidVersionView = (ImageView) findViewById(R.id.iv_android_version);
        romVersionText = (TextView) findViewById(R.id.tv_rom_version_detail);
        romDescText = (TextView) findViewById(R.id.tv_rom_des);
        downloadProgressBar = (ProgressBar) findViewById(R.id.pb_download_progress);
        downloadProgressText = (TextView) findViewById(R.id.tv_download_progress);
        refreshCard = (CardView) findViewById(R.id.cv_refresh);
        networkErrorLayout = (ConstraintLayout) findViewById(R.id.cl_network_err);
        retryText = (TextView) findViewById(R.id.tv_retry_get_rom);
        retryText.setOnClickListener(this);

        // The skip link's top margin is the value DisplayUtils.getNavigationBarHeight returns and
        // its right margin is 8 dp; the cast assumes a ConstraintLayout parent.
        final ConstraintLayout.LayoutParams layoutParams =
                (ConstraintLayout.LayoutParams) justHangingOutText.getLayoutParams();
        layoutParams.setMargins(0, DisplayUtils.getNavigationBarHeight(this),
                DisplayUtils.dpToPx(this, 8.0f), 0);

        deepGuideLayout = findViewById(R.id.cl_deep_guide);
        guideTitleView = findViewById(R.id.iv_guide_title);
        tvGuideView = findViewById(R.id.cv_guide_tv);
        gameGuideView = findViewById(R.id.cv_guide_game);
        googleGuideView = findViewById(R.id.cv_guide_google);
        tvGuideView.setOnClickListener(this);
        gameGuideView.setOnClickListener(this);
        googleGuideView.setOnClickListener(this);
        oldUserText = findViewById(R.id.tv_old_user);
        oldUserText.setOnClickListener(this);
        justHangingOutBottomText = findViewById(R.id.tv_just_hanging_out_bottom);
        justHangingOutBottomText.setOnClickListener(this);

        /*引导页动态设置margin*/
        final ConstraintLayout.LayoutParams guideTitleLayoutParams =
                (ConstraintLayout.LayoutParams) guideTitleView.getLayoutParams();
        // Places the guide title 24 dp from the left and 68 dp below the status bar height.
        guideTitleLayoutParams.setMargins(
                ScreenUtils.dp2px(this, 24.0f),
                ScreenUtils.getStatusBarHeight(this) + ScreenUtils.dp2px(this, 68.0f),
                0, 0
        );
        View rootView = getWindow().getDecorView();
        loadingDialog3 = LoadingOverlay.attachToView(rootView).setMessage("Preparing...");
    }

    @Override
    protected void initView() {
        DisplayUtils.applyImmersiveFlags(getWindow(), true, true);
        // Views are bound before loading starts, so presenter callbacks such as showNetworkError
        // find them already set.
        bindViews();
        ((DeepGuideContract.DeepGuidePresenterBase) presenter).loadRomInfo(romType);
    }

    @Override
    public void onClick(View v) {
        // Accepts a click only when more than 300 ms have passed since the last accepted one, e.g.
        // after one at 1000 ms, a click at 1250 is dropped and one at 1301 is handled.
        if (lastClickTime + 300 < SystemClock.uptimeMillis()) {
            lastClickTime = SystemClock.uptimeMillis();
            switch (v.getId()) {
                case R.id.tv_just_hanging_out:
                    // If a ROM is chosen, this screen stops listening to its download, which goes on
                    // in the background; its URL and file name are stored so it can be found again.
                    if (romInfo != null && romInfo.getRomVersionInfo() != null) {
                        DownloadEngine.getInstance().removeCallback(downloadUrl, romFile, this);
                        ConfigStore.getInstance().put("DEEP_GUIDE_BACKGROUND_DOWNLOAD_URL", downloadUrl);
                        ConfigStore.getInstance().put("DEEP_GUIDE_BACKGROUND_DOWNLOAD_FILE_NAME", romFile.getName());
                    }
                    startActivity(new Intent(DeepGuideActivity.this, MainActivity.class));
                    finish();
                    break;
                // A retry reloads with the same romType as the first load.
                case R.id.tv_retry_get_rom:
                    ((DeepGuideContract.DeepGuidePresenterBase) presenter).loadRomInfo(romType);
                    break;
                case R.id.cv_guide_tv:
                    //选择 tv 版
                    showRomInfo(tvRomInfo);
                    break;
                case R.id.cv_guide_game:
                    //游戏版
                    showRomInfo(gameRomInfo);
                    break;
                case R.id.cv_guide_google:
                    //选择 google 版
                    showRomInfo(googleRomInfo);
                    break;
                case R.id.tv_old_user:
                    //老用户跳转
                    final Intent intent = new Intent(this, MainActivity.class).setAction("GO_TO_ROM_LIST");
                    startActivity(intent);
                    finish();
                    break;
                case R.id.tv_just_hanging_out_bottom:
                    startActivity(new Intent(DeepGuideActivity.this, MainActivity.class));
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the immersive flags each time the window regains focus.
        if (hasFocus) {
            DisplayUtils.applyImmersiveFlags(getWindow(), true, true);
        }
    }

    @Override
    public void showNetworkError() {
        // Fades out the refresh card and fades in the error layout, whose retry link reloads the
        // ROM info.
        ViewAnimUtils.fadeOut(refreshCard);
        ViewAnimUtils.fadeIn(networkErrorLayout);
    }

    @Override
    public void onRomListLoaded(List<RomInfo> romInfos) {
        // The loaded list is not read; any successful load jumps straight to the ROM list.
        skipToRomList();
    }

    //跳转到列表
    public void skipToRomList() {
        // Stores the ADD_ROM_NOVICE_GUIDE flag as true before MainActivity is opened with the
        // GO_TO_ROM_LIST action.
        ConfigStore.getInstance().put("ADD_ROM_NOVICE_GUIDE", true);
        final Intent intent = new Intent(this, MainActivity.class).setAction("GO_TO_ROM_LIST");
        startActivity(intent);
        finish();
    }

    public void showRomInfo(RomInfo romInfo) {
        // The swap to the detail panel runs before the null check, so an unusable choice still
        // animates before the jump to the ROM list.
        ViewAnimUtils.swapWithSlide(deepGuideLayout, romDetailRoot);
        this.romInfo = romInfo;
        // A choice with no ROM or no version info has nothing to download, so MainActivity's ROM
        // list is opened instead.
        if (romInfo == null || romInfo.getRomVersionInfo() == null) {
            //跳转到列表
            final Intent intent = new Intent(this, MainActivity.class).setAction("GO_TO_ROM_LIST");
            startActivity(intent);
            finish();
            return;
        }
        Glide.with(this)
                .load(romInfo.getSystemIcon())
                .into(romIconView);
        romNameText.setText(romInfo.getSystemName());
        // Only versions 5.1 and 7.1 set an icon; any other version leaves the layout's default
        // image.
        if (romInfo.getSystemVersion().equals("5.1")) {
            androidVersionView.setImageResource(R.mipmap.ic_common_android_l);
        } else if (romInfo.getSystemVersion().equals("7.1")) {
            androidVersionView.setImageResource(R.mipmap.ic_common_android_n);
        }
        // Shows "V", the version name, and getVersionSize() divided by 1024, labelled MB.
        romVersionText.setText("V" + romInfo.getRomVersionInfo().getVersionName() +
                " | " + romInfo.getRomVersionInfo().getVersionSize() / 1024 + " MB");
        romDescText.setText(romInfo.getSystemProfile());
        // The file name joins the system id and the version code as text after the String "/rom/",
        // e.g. id 7 and code 3 give rom/73, not 10.
        romFile = new File(getApplicationInfo().dataDir, "/rom/" + romInfo.getSystemId() + romInfo.getRomVersionInfo().getVersionCode());
        // A non-null VIP URL is decoded with FileVerifier.decode and preferred; otherwise the
        // plain download URL is used.
        downloadUrl = romInfo.getRomVersionInfo().getVipDownloadUrl() == null ? romInfo.getRomVersionInfo().getDownloadUrl() :
                FileVerifier.decode(romInfo.getRomVersionInfo().getVipDownloadUrl());
        LogUtils.info(TAG, "onRomInfoGotten: mDownloadUrl " + downloadUrl + " mRomInfo.getInnerRomInfo().getVipDownloadUrl() " + romInfo.getRomVersionInfo().getVipDownloadUrl());
        // This activity is registered as the callback, so progress and completion for this URL and
        // file come back here.
        DownloadEngine.getInstance().start(downloadUrl, romFile, this);
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    public void onProgress(int percent, int total) {
        // Only percent is used, as both the bar value and the label; total is ignored.
        downloadProgressBar.setProgress(percent);
        downloadProgressText.setText(percent + "%");
    }

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public void onComplete() {
        // The check runs asynchronously and is handed both getMd5 and getMd5Sum of the chosen
        // version.
        FileVerifier.verifyFileAsync(romFile, romInfo.getRomVersionInfo().getMd5(),
                romInfo.getRomVersionInfo().getMd5Sum(),
                new FileVerifier.ResultCallback() {
                    @Override
                    public void onResult(boolean result) {
                        if (result) {
                            // On success the ROM info records the file name and is written as JSON
                            // under rom/rom_info/ with that same name, before VmStarter is given
                            // the progress bar and the screen finishes.
                            romInfo.setExistRomFileName(romFile.getName());
                            final File romInfoFile = new File(getApplicationInfo().dataDir, "/rom/rom_info/" + romInfo.getExistRomFileName());
                            JsonSerializer.writeJson(romInfoFile, romInfo);
                            // Stores IGNORE_CHECK_APP_WAS_KILLED as true before VmStarter starts
                            // the ROM.
                            ConfigStore.getInstance().put("IGNORE_CHECK_APP_WAS_KILLED", true);
                            VmStarter.getInstance().start(DeepGuideActivity.this, romInfo, downloadProgressBar, null);
                            finish();
                        } else {
                            MyApp.getInstance2().showToast("MD5校验失败", Toast.LENGTH_SHORT);
                            // A failed check deletes the file and downloads again into the same
                            // path from getDownloadUrl, so the VIP URL is not used on this retry.
                            romFile.delete();
                            DownloadEngine.getInstance().start(romInfo.getRomVersionInfo().getDownloadUrl(), romFile, DeepGuideActivity.this);
                        }
                    }
                });
    }

    @Override
    public void onError(Throwable e) {
    }
}
