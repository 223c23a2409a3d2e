/*
 * Shows one ROM passed in the intent as "rom_info", with its header, a details/comments tab pager
 * and a download button. The shared romInfo carries the state the button follows (0 not
 * downloaded, 1 downloading, 2 failed, 3 downloaded) and the progress. onClick, the download
 * callbacks and verifyAndCleanRom change that state and then call updateDownloadButton. A finished
 * file is accepted only if its MD5 matches, after which the RomInfo is written as JSON beside it.
 * Leaving returns the list position and final state with result code 1001.
 */
package com.galtator.pro.activities.details;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.galtator.core.utils.DisplayUtils;
import com.galtator.ggp.R;
import com.galtator.mvplibrary.BaseAct;
import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.pro.MyApp;
import com.galtator.pro.activities.details.adapter.DetailsAdapter;
import com.galtator.pro.activities.details.fragment.CommentFragment;
import com.galtator.pro.activities.details.fragment.DetailsFragment;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.bean.rom.RomInfo;
import com.galtator.pro.network.EventReporter;
import com.galtator.utillibrary.AnimationUtils;
import com.galtator.utillibrary.FileVerifier;
import com.galtator.utillibrary.JsonSerializer;
import com.galtator.utillibrary.LogUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.CacheStrategy;
import unnamed.DownloadEngine;
import unnamed.ImageOptions;
import unnamed.ImageRequest;

public class RomDetailsActivity extends BaseAct implements RomDetailsContract.RomDetailsView, View.OnClickListener {

    /**
     * Pauses Glide requests while a list is dragged or settling and resumes them once it is idle,
     * so images load only after scrolling stops.
     */
    private RecyclerView.OnScrollListener mOnScrollListener =
            new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    switch (newState) {
                        /*当屏幕停止滚动*/
                        case RecyclerView.SCROLL_STATE_IDLE: {
                            Glide.with(RomDetailsActivity.this).resumeRequests();
                            break;
                        }
                        /*滚动*/
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                        case RecyclerView.SCROLL_STATE_SETTLING: {
                            Glide.with(RomDetailsActivity.this).pauseRequests();
                            break;
                        }
                    }
                }
            };
    private String logTag = "DEV_" + RomDetailsActivity.class.getSimpleName();
    private RomDetailsActivity activity;
    private ImageView endIcon;
    private ImageView romIcon;
    private TextView versionText;
    private TextView versionNameText;
    private LinearLayout actionBarLayout;
    private CardView actionCard;
    private View rootView;
    private TabLayout mTable;
    private ViewPager viewpager;
    private String[] tablayout_text;
    private Fragment detailsFragment;
    private Fragment commentFragment;
    private List<Fragment> fragments;
    private TextView statusText;
    private FrameLayout romDetailLayout;
    private InputMethodManager inputMethodManager;
    private ConstraintLayout actionBarContainer;
    /**
     * Uptime in milliseconds of the last click onClick accepted; zero until the first one.
     */
    long lastClickTime;
    private ImageRequest romIconRequest;
    private ImageView backIcon;
    private ProgressBar downloadProgress;
    private View downloadOutLayout;
    private TextView downloadText;
    /**
     * Index of this ROM in the caller's list, 0 if the intent lacks "position"; it is sent back by
     * finishWithResult.
     */
    private int romPosition;
    /**
     * Read from the intent in initView; a missing "rom_info" extra makes initView throw
     * NullPointerException when it reads the system name.
     */
    private RomInfo romInfo;
    private Handler mainHandler;
    /**
     * Each startDownload replaces this with a new callback bound to the file being downloaded.
     */
    private DownloadEngine.DownloadEngineCallback downloadListener;

    /**
     * The model comes from newPresenter, which builds a RomDetailsViewModelImpl.
     */
    @Override
    protected BaseModel createModel() {
        return newPresenter();
    }

    @Override
    protected BasePresenter createPresenter() {
        return createPresenterView();
    }

    @Override
    protected void initView() {
        // The extra must hold a serialized RomInfo; any other stored type makes the cast throw
        // ClassCastException.
        romInfo = (RomInfo) getIntent().getSerializableExtra("rom_info");
        romPosition = getIntent().getIntExtra("position", 0);
        romIconRequest = new ImageOptions().setCacheStrategy(CacheStrategy.ALL).build(false);
        mainHandler = new Handler(getMainLooper());
        activity = this;
        DisplayUtils.applyImmersiveFlags(getWindow(), true, false);
        // rootView is a separate, unattached inflation; the views below are looked up in the
        // activity's own content.
        rootView = View.inflate(this, R.layout.activity_rom_details, null);
        endIcon = findViewById(R.id.iv_back);
        actionBarLayout = findViewById(R.id.cl_action_bar);
        actionCard = findViewById(R.id.cv_refresh);
        mTable = findViewById(R.id.mTable);
        viewpager = findViewById(R.id.viewpager);
        romIcon = findViewById(R.id.img_rom_icon);
        versionNameText = findViewById(R.id.tv_versions_name);
        versionText = findViewById(R.id.tv_versions);
        statusText = findViewById(R.id.tv_status);
        romDetailLayout = findViewById(R.id.cl_rom_detail);
        backIcon = findViewById(R.id.iv_rom_end);
        downloadProgress = findViewById(R.id.pb_download);
        downloadOutLayout = findViewById(R.id.v_download_out);
        downloadText = findViewById(R.id.tv_download);


        ((RomDetailsContract.RomDetailsPresenter) presenter).loadRomDetails();
        tablayout_text = new String[]{getString(R.string.details), getString(R.string.comments)};
        ((ConstraintLayout.LayoutParams) actionBarLayout.getLayoutParams()).setMargins(0, DisplayUtils.getNavigationBarHeight(this), 0, 0);
        versionNameText.setText("" + romInfo.getSystemName());
        versionText.setText("Android " + romInfo.getSystemVersion());
        Glide.with(activity).load(romInfo.getSystemIcon()).apply(romIconRequest).into(romIcon);
        // Size in MB is versionSize / 1024 with one decimal: 273628 gives 267.2 and 156892 gives
        // 153.2. The ".0" pattern prints no leading zero, so 512 would show as ".5".
        statusText.setText("5.0分 | " + new DecimalFormat(".0").format(romInfo.getRomVersionInfo().getVersionSize() / 1024F) + " MB | 26,496次下载");

        /*初始化fragment*/
        detailsFragment = new DetailsFragment();
        commentFragment = new CommentFragment();
        fragments = new ArrayList<>();
        // Page 0 is details and page 1 is comments, matching the title order above; onClick relies
        // on index 1 to open comments.
        fragments.add(detailsFragment);
        fragments.add(commentFragment);

        DetailsAdapter fragmentPagerAdapter = new DetailsAdapter(getSupportFragmentManager(), fragments, tablayout_text);
        viewpager.setAdapter(fragmentPagerAdapter);
        mTable.setupWithViewPager(viewpager);
        // Used by onKeyDown to hide the soft keyboard after a comment screen is closed.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        endIcon.setOnClickListener(this);
        romDetailLayout.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        downloadOutLayout.setOnClickListener(this);
        // The first draw uses whatever state and progress the passed RomInfo already carries.
        updateDownloadButton();
    }

    /**
     * Redraws the download button for the current ROM state; called after every state or progress
     * change.
     */
    public void updateDownloadButton() {
        /*ROM状态（0.未下载，1.下载中，2.下载失败，3.已下载）*/
        switch (romInfo.getRomState()) {
            // Not downloaded: the iv_rom_end image acts as the button and the progress overlay is
            // hidden.
            case 0:
                backIcon.setVisibility(View.VISIBLE);
                downloadOutLayout.setVisibility(View.GONE);
                downloadProgress.setVisibility(View.GONE);
                downloadText.setText("下 载");
                downloadText.setTextColor(Color.parseColor("#FFFFFFFF"));
                backIcon.setImageResource(R.mipmap.btn_bg);
                break;
            // Downloading: a stored progress of 42 draws the bar at 42 and the text "42%".
            case 1:
                backIcon.setVisibility(View.GONE);
                downloadOutLayout.setVisibility(View.VISIBLE);
                downloadProgress.setVisibility(View.VISIBLE);
                downloadProgress.setProgress(romInfo.getDownloadProgress());
                downloadText.setText(romInfo.getDownloadProgress() + "%");
                downloadText.setTextColor(Color.parseColor("#FF35C775"));
                break;
            // Failed: the bar keeps the last progress reached, so the user sees where the download
            // stopped.
            case 2:
                backIcon.setVisibility(View.GONE);
                downloadOutLayout.setVisibility(View.VISIBLE);
                downloadText.setText("继 续");
                downloadProgress.setVisibility(View.VISIBLE);
                downloadProgress.setProgress(romInfo.getDownloadProgress());
                downloadText.setTextColor(Color.parseColor("#FF35C775"));
                break;
            // Downloaded: same layout as state 0, but the image resource is not set again. A state
            // outside 0 to 3 matches no case and leaves every view unchanged.
            case 3:
                backIcon.setVisibility(View.VISIBLE);
                downloadOutLayout.setVisibility(View.GONE);
                downloadProgress.setVisibility(View.GONE);
                downloadText.setText("添 加");
                downloadText.setTextColor(Color.parseColor("#FFFFFFFF"));
                break;
        }
    }


    @Override
    public void onClick(View view) {
        // A click within 300 ms of the last accepted one is dropped. With lastClickTime 10000, a
        // click at 10300 is ignored and one at 10301 goes through.
        if (lastClickTime + 300 >= SystemClock.uptimeMillis()) {
            return;
        }
        lastClickTime = SystemClock.uptimeMillis();
        // The path is dataDir/rom/ followed by the system id and version code with no separator:
        // android71_64 and 10000 give rom/android71_6410000.
        File romFile = new File(getApplicationInfo().dataDir, "/rom/" + romInfo.getSystemId() + romInfo.getRomVersionInfo().getVersionCode());
        switch (view.getId()) {
            case R.id.iv_rom_end: {
                // State 1 falls to default, so clicks during a running download do nothing. States
                // 0 and 2 start the download, and state 3 checks the machine limit.
                updateDownloadButton();
                switch (romInfo.getRomState()) {
                    case 0:
                    case 2:
                        startDownload(romFile);
                        break;
                    case 3:
                        showVmLimitMessage(view);
                        break;
                    default:
                        break;
                }
                break;
            }
            case R.id.iv_back: {
                finishWithResult();
                break;
            }
            // The overlay is visible in states 1 and 2, but only a failed download (2) is
            // restarted from it.
            case R.id.v_download_out:
                if (romInfo.getRomState() == 2) {
                    startDownload(romFile);
                }
                break;
            case R.id.tv_retry_get_rom:
                AnimationUtils.fadeOut(actionBarContainer);
                ((RomDetailsContract.RomDetailsPresenter) presenter).loadRomDetails();
                break;
            // Both ids switch to the comments page, index 1, then fall into default.
            case R.id.line_grade:
            case R.id.tv_query_all:
                viewpager.setCurrentItem(1);
            default:
                break;
        }
    }

    /**
     * Creates dataDir/rom if needed; mkdirs just returns false when it already exists.
     */
    private void startDownload(File malinkFile) {
        malinkFile.getParentFile().mkdirs();
        downloadListener = new DownloadEngine.DownloadEngineCallback() {
            @Override
            public void onProgress(int progress, int downloadSpeedKbs) {
                LogUtils.info(logTag, "progress: " + progress + " romState " + romInfo.getRomState());
                // Progress is stored only in state 1, so reports arriving after onError or
                // onComplete do not move the bar.
                if (romInfo.getRomState() == 1) {
                    romInfo.setDownloadProgress(progress);
                    updateDownloadButton();
                }
            }

            @Override
            public void onStateChanged(int downloadState) {
                // The engine's state code is stored as it is, so updateDownloadButton reads it
                // with the same 0 to 3 meaning.
                romInfo.setRomState(downloadState);
                updateDownloadButton();
            }

            @Override
            public void onComplete() {
                LogUtils.info(logTag, "onComplete: ");
                // Reset before verification, so a later restart draws the bar from 0.
                romInfo.setDownloadProgress(0);
                // TextUtils.equals treats two nulls as equal and a null against a value as
                // different.
                if (TextUtils.equals(FileVerifier.getFileMd5(malinkFile), romInfo.getRomVersionInfo().getMd5())) {
                    romInfo.setRomState(3);
                    // The stored name, for example android71_6410000, also names the JSON record
                    // that saveRomInfo writes.
                    romInfo.setExistRomFileName(malinkFile.getName());
                    updateDownloadButton();
                    saveRomInfo(romInfo);
                    EventReporter.getInstance().reportRomEvent("2", romInfo);
                } else {
                    MyApp.getInstance().showToast("MD5校验失败", Toast.LENGTH_SHORT);
                    // On a mismatch the state is left as the engine set it unless
                    // verifyAndCleanRom resets it.
                    verifyAndCleanRom(malinkFile, romInfo, romPosition);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                LogUtils.errorWithThrowable(logTag, "onError: " + throwable.getMessage(), throwable);
                // A failure moves to state 2, which shows the continue label and lets the button
                // or the overlay restart into the same file.
                romInfo.setRomState(2);
                updateDownloadButton();
            }
        };
        DownloadEngine.getInstance().download(romInfo.getRomVersionInfo().getDownloadUrl(), malinkFile, downloadListener);
        // State 1 is set after the request is queued, which lets onProgress begin storing
        // progress.
        romInfo.setRomState(1);
        updateDownloadButton();
    }

    /**
     * Reads the added virtual machines from dataDir/conf/existVm.json and shows a long toast when
     * there are 6 or more.
     */
    private void showVmLimitMessage(View view) {
        /*已添加的虚拟机*/
        List<VmInfo> existVmInfos = JsonSerializer.readList(new File(MyApp.getInstance().getApplicationInfo().dataDir + "/conf/existVm.json"), VmInfo.class);
        if (existVmInfos.size() >= 6) {
            MyApp.getInstance().showToast("当前的虚拟机已经超过能添加的上线，清删除一些再来添加", Toast.LENGTH_LONG);
            return;
        }
    }

    /**
     * Writes to dataDir/rom/rom_info/ under existRomFileName, the same path verifyAndCleanRom
     * reads and deletes.
     */
    private void saveRomInfo(RomInfo component) {
        JsonSerializer.writeJson(new File(activity.getApplicationInfo().dataDir, "/rom/rom_info/" + component.getExistRomFileName()), component);
    }


    /**
     * If the engine reports the file valid for its URL, files and state are left untouched.
     * Otherwise matching files in dataDir/rom and the saved record are removed, and romInfo
     * returns to state 0 so the button offers a fresh download.
     */
    private void verifyAndCleanRom(File romFile, RomInfo romInfo, int position) {
        // 校验ROM，若校验结果不一致，清空文件夹，重置romitem
        if (DownloadEngine.getInstance().isDownloadValid(romInfo.getRomVersionInfo().getDownloadUrl(), romFile, 0)) {
            return;
        }
        // listFiles returns null when the folder is missing or unreadable, and the loop is then
        // skipped.
        File[] romFiles = new File(activity.getApplicationInfo().dataDir, "/rom/").listFiles();
        if (romFiles != null) {
            for (File file : romFiles) {
                // Every local version of this ROM (system id followed only by digits) and partial
                // files of the current version are removed; other ROMs whose id merely starts with
                // this one are kept, known by the system their rom_info names.
                RomInfo localInfo = JsonSerializer.readObject(new File(file.getParentFile(), "rom_info/" + file.getName()), RomInfo.class);
                // For android71_64 at version 10000, both android71_6410000 and android71_6420000
                // match the digit pattern. android71_6410000.tmp matches the prefix test, and
                // rom_info matches neither. A match is kept only when its saved record names a
                // different system id.
                if ((file.getName().matches(romInfo.getSystemId() + "\\d+") || file.getName().startsWith(romInfo.getSystemId() + romInfo.getRomVersionInfo().getVersionCode()))
                        && (localInfo == null || romInfo.getSystemId().equals(localInfo.getSystemId()))) {
                    file.delete();
                }
            }
        }
        // Uses existRomFileName before it is cleared on the next lines.
        new File(activity.getApplicationInfo().dataDir, "/rom/rom_info/" + romInfo.getExistRomFileName()).delete();
        romInfo.setRomState(0);
        romInfo.setExistRomFileName(null);
        updateDownloadButton();
    }


    /**
     * Hands position and state to the caller's onActivityResult under result code 1001, then
     * closes.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("position", romPosition);
        intent.putExtra("state", romInfo.getRomState());
        setResult(1001, intent);
        finish();
    }

    protected RomDetailsContract.RomDetailsPresenter createPresenterView() {
        return new RomDetailsPresenterImpl();
    }

    protected RomDetailsContract.RomDetailsViewModel newPresenter() {
        return new RomDetailsViewModelImpl();
    }

    /**
     * Only defers to super, so romInfo and the views keep the values from the first intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rom_details;
    }

    /**
     * Called by the presenter's loadRomDetails; it changes nothing, so the screen keeps what
     * initView drew.
     */
    @Override
    public void onRomDetailsRefresh() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogUtils.debug(logTag, "onWindowFocusChanged() called with: hasFocus = [" + hasFocus + "]");

        // Immersive flags are applied again each time the window regains focus, as in initView.
        if (hasFocus) {
            DisplayUtils.applyImmersiveFlags(getWindow(), true, false);
        }
    }

    /*监听点击返回键 -- 评论fragment返回*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first pops one comment screen from the comment fragment's back stack and consumes
        // the key. Only with an empty stack does it fall through to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && commentFragment.getFragmentManager().getBackStackEntryCount() != 0) {
            commentFragment.getFragmentManager().popBackStack();
            View focusView = this.getCurrentFocus();
            if (inputMethodManager.isActive() && focusView != null) {
                // getCurrentFocus may be null when no view has focus, so it is checked first.
                inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Leaves through finishWithResult instead of a plain finish, so the download state reaches
        // the caller.
        finishWithResult();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
