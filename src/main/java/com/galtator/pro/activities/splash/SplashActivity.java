/*
 * Runs the app's launch sequence. It checks the CPU and lets the presenter initialize. It then
 * either downloads and unpacks the ROM package, or routes through a privacy dialog, guide pages, a
 * permission page, an ad countdown and an update prompt before opening the main screen or booting
 * a bundled VM. Persistent ConfigStore flags (SHOW_GUIDE, FIRST_TIME_REQUEST_PERMISSION,
 * SHOW_DEEP_GUIDE) decide which steps a launch still needs, and each step clears its own flag once
 * passed. The presenter does the background work and reports back through SplashView callbacks
 * such as onInitialized, onUpdateAvailable and onEnvironmentReady. The ad step and the update
 * check run side by side, and flags guarded by synchronized(this) let whichever finishes second
 * choose between the update dialog and the main screen.
 */
package com.galtator.pro.activities.splash;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galtator.commonuilibrary.BaseDialog;
import com.galtator.commonuilibrary.LoadingOverlay;
import com.galtator.commonuilibrary.UpdateDialog;
import com.galtator.core.utils.CameraManagerUtil;
import com.galtator.core.utils.DisplayUtils;
import com.galtator.ggp.R;
import com.galtator.gpdownloader.GooglePlayDownloader;
import com.galtator.mvplibrary.BaseAct;
import com.galtator.pro.MyApp;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.pro.activities.renderer.FloatPermissionManager;
import com.galtator.pro.activities.renderer.RendererLifecycleCallback;
import com.galtator.pro.network.EventReporter;
import com.galtator.pro.ui.protocol.WebViewActivity;
import com.galtator.pro.vmsupport.VmStarter;
import com.galtator.utillibrary.AnimationHelper;
import com.galtator.utillibrary.ConfigStore;
import com.galtator.utillibrary.FileIoUtils;
import com.galtator.utillibrary.JsonSerializer;
import com.galtator.utillibrary.base.ActivityTracker;
import com.galtator.utillibrary.base.BaseApplication;
import com.galtator.utillibrary.base.LogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.apache.commons.io.FileUtils;
import org.jetbrains.annotations.NotNull;

import unnamed.GuestOsInfo;
import com.galtator.pro.bean.apkupdate.UpdateBean;
import unnamed.VmSpec;

/**
 * Serves as the presenter's splash view, as the click listener for the ad, permission and guide
 * views, and as the listener for the update dialog's buttons.
 */
public class SplashActivity extends BaseAct implements SplashContract.SplashView, View.OnClickListener, UpdateDialog.UpdateDialogListener {
    private ConstraintLayout permissionRoot;

    /**
     * Shows the ad countdown text, and ends the ad step when tapped.
     */
    private TextView skipAdButton;
    /**
     * Set once the ad step has ended, by timeout or skip. Together with updateChecked it decides
     * which of the rendezvous callbacks acts. onDestroy reads it to tell an ad that was cut short
     * from one that finished.
     */
    private boolean routed;
    private FrameLayout adContainer;

    /**
     * Set by the first update answer or timeout, so that any later answer is ignored.
     */
    private boolean updateChecked;
    /**
     * Latch that lets showDeepGuide start the main screen at most once, even if several paths
     * reach it.
     */
    private boolean deepGuideShown;

    /**
     * Set by bindAdViews; onDestroy only tears the process down when an ad was actually shown.
     */
    private boolean adActive;

    private GooglePlayDownloader downloader = new GooglePlayDownloader();
    /**
     * True only when the reported update is forced, or has not been ignored for its version code.
     */
    private boolean updateAvailable = false;
    private File romDir;
    /**
     * True when the asset root holds a "rootfs" entry. It is assigned only in routeNextScreen, and
     * it picks copying the bundled rootfs over the deep guide after permissions.
     */
    private boolean hasRootfs;

    private ConstraintLayout floatWindowRoot;
    private ConstraintLayout storageRoot;
    private ImageView floatWindowStatus;
    private ImageView storageStatus;
    private Button skipPermissionButton;
    private TextView agreeButton;

    private Handler mainHandler;

    /**
     * countingDown turns true at the first tick. countdownStartTime is the uptime of the latest
     * tick. elapsedBeforePause holds the milliseconds of the current tick already used when the
     * screen paused, so onResume waits only for the rest.
     */
    private boolean countingDown;
    private int countdownSeconds;
    private int elapsedBeforePause;
    private long countdownStartTime;

    /**
     * Set by onEnvironmentReady and consumed in onResume, so the permission request only fires
     * once the activity is in the foreground.
     */
    private boolean deepGuidePending;


    private UpdateBean.App.UpdateDetail updateInfo;
    /**
     * Set when the user is sent off to grant the floating-window permission, so that onResume
     * re-checks it on return.
     */
    private boolean floatWindowRequested;

    /**
     * Created lazily on the first updateDownloadDialog call, then reused for every later status or
     * progress update.
     */
    private BaseDialog downloadDialog;
    private DownloadDialogHolder downloadDialogHolder;


    {
        // All countdown ticks and delayed posts go through this main-looper handler, so they run
        // on the UI thread. The countdown label starts at 4.
        mainHandler = new Handler(Looper.getMainLooper());
        countingDown = false;
        countdownSeconds = 4;
        updateAvailable = false;
    }

    @Override
    protected SplashContract.PresenterCallback createModel() {
        return createSplashView();
    }

    @Override
    protected SplashContract.SplashPresenterBase createPresenter() {
        return createSplashPresenter();
    }

    /**
     * Factory hooks. createSplashView casts getPresenter() to SplashPresenter, so an override of
     * createSplashPresenter must still return a SplashPresenter, or the cast throws
     * ClassCastException.
     */
    protected SplashContract.SplashPresenterBase createSplashPresenter() {
        return new SplashPresenter();
    }

    protected SplashContract.PresenterCallback createSplashView() {
        return new SplashCallbackImpl((SplashPresenter) getPresenter());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    /**
     * Each call shows the current number, decrements it and reschedules itself one second later.
     * Starting from 4, the labels 4, 3, 2, 1 and 0 appear. The sixth call, about five seconds
     * after the first, finds -1 and ends the ad step through onAdTimeout.
     */
    private void startCountdown() {
        if (countdownSeconds == -1) {
            onAdTimeout();
            return;
        }
        // The value is shown before the decrement, which is why 0 is still displayed and the check
        // above looks for -1.
        skipAdButton.setText(getString(R.string.splash_1) + countdownSeconds--);
        countingDown = true;
        countdownStartTime = SystemClock.uptimeMillis();
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startCountdown();
            }
        }, 1000L);
    }

    /**
     * Marks the ad as active, wires the skip button to onClick and asks the presenter to load the
     * ad. routeNextScreen puts a placeholder image into the same container right after this.
     */
    private void bindAdViews() {
        adActive = true;
        adContainer = findViewById(R.id.fl_splash_ad_container);
        skipAdButton = findViewById(R.id.tv_skip_splash_ad);
        skipAdButton.setOnClickListener(this);

        ((SplashContract.SplashPresenterBase) presenter).loadAd();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // A splash launched into an existing task, where it is not the root, raises the inherited
        // shouldFinish flag. The flag is set before super.onCreate, so it is already in place
        // while the base class's onCreate runs.
        if (!isTaskRoot()) {
            shouldFinish = true;
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Starts the ROM package download, which is only needed when the ROM folder is missing. The
     * progress and state callbacks drive the download dialog. When the package is mounted, its
     * contents are copied and the privacy dialog follows.
     */
    private void startGoogleDownload() {
        downloader.setDownloadListener(new GooglePlayDownloader.OnGoogleDownloadListener() {
            @Override
            public void onDownloadProgress(long downloaded, long total, long timeRemaining, float progress) {
                LogHelper.instance.log(TAG, "onDownloadProgress: " + downloaded + "--total " + total + " timeRemaining:" + timeRemaining + "speed:" + progress + "--" + Thread.currentThread().getName());
                // Percentage is downloaded/total scaled to 0–100. For example, 250 of 1000 bytes
                // gives 25. State 4 is passed so that the dialog stays in progress mode.
                int percentage = (int) ((double) downloaded / total * 100);
                updateDownloadDialog(null, percentage, 4);
            }

            @Override
            public void onDownloadStateChanged(int state) {
                LogHelper.instance.log(TAG, "onDownloadStateChanged: " + GooglePlayDownloader.Companion.getStateName(state) + "--" + Thread.currentThread().getName());
                // Downloader states map to dialog text: up to 3 shows connecting, 6 through 14
                // shows paused, and anything else shows failed. States 4 and 5 leave the dialog as
                // it is, since progress callbacks update it then. Each text case passes progress
                // -1, which switches the dialog into status mode.
                if (state <= 3) {
                    updateDownloadDialog(getResources().getString(R.string.dialog_download_connecting), -1, state);
                } else if (state == 4 || state == 5) {
                } else if (state >= 6 && state <= 14) {
                    updateDownloadDialog(getResources().getString(R.string.dialog_download_paused), -1, state);
                } else {
                    updateDownloadDialog(getResources().getString(R.string.dialog_download_failed), -1, state);
                }
            }
        });

        downloader.setObbUnzipListener(new GooglePlayDownloader.OnObbUnzipListener() {
            @Override
            public void onObbMounted(@NotNull File dir) {
                LogHelper.instance.log(TAG, "onObbMounted: --" + Thread.currentThread().getName());
                // The OBB contents are copied into the app data directory, which is where
                // onInitialized looks for the ROM folder. A copy failure shows the failed state in
                // the download dialog instead of going on to the privacy dialog.
                File file = new File(getApplicationInfo().dataDir);
                try {
                    FileUtils.copyDirectory(dir, file);
                } catch (IOException e) {
                    e.printStackTrace();
                    // The failure is posted with state -1. Since that is not 3, the dialog shows
                    // its cancel and retry buttons next to the failure text.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateDownloadDialog(getResources().getString(R.string.dialog_download_failed), -1, -1);
                        }
                    });
                    return;
                }
                // Dialog changes are posted to the UI thread with runOnUiThread. On success, the
                // download dialog closes and the first-run privacy dialog opens directly, without
                // going through routeNextScreen.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (downloadDialog != null) {
                            downloadDialog.dismiss();
                        }
                        showPrivacyDialog();
                    }
                });
            }
        });
        // Registers both listeners before starting, so no early callback is missed.
        downloader.start(this);
        // onInitialized comes after the presenter's background migration, when onStart may have
        // called connect before the stub existed.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            downloader.connect();
        }
    }

    @Override
    protected void initView() {
        DisplayUtils.applyImmersiveFlags(getWindow(),true,true);
        // Only 64-bit devices go on to presenter initialization, which later reports back through
        // onInitialized. Other devices get a dialog that can only close the activity.
        if (((SplashContract.SplashPresenterBase) presenter).is64BitSupported()) {
            ((SplashContract.SplashPresenterBase) presenter).initialize();
        } else {
            showUnsupportedCpuDialog();
        }
    }

    @Override
    public void onInitialized() {
        ((SplashContract.SplashPresenterBase) presenter).loadRomList();
        // The presence of this ROM folder under the app data directory decides the path. If it is
        // missing, the package is downloaded first. If it is there, routing goes straight on.
        romDir = new File(getApplicationInfo().dataDir, "rom/android71_6410000");
        if (!romDir.exists()) {
            startGoogleDownload();
        } else {
            routeNextScreen();
        }
    }

    // ── View.OnClickListener ──────────────────────────────────────────────────

    @Override
    public void onClick(final View v) {
        // Single dispatcher for the permission page, the guide pager's enter button and the ad
        // skip button.
        switch (v.getId()) {
            case R.id.tv_permission_agree:
                ((SplashContract.SplashPresenterBase) presenter).requestPermissions();
                break;
            case R.id.btn_permission_skip:
                // Skipping still marks the permission step as done, so later launches go straight
                // past the permission page.
                ConfigStore.getInstance().put("FIRST_TIME_REQUEST_PERMISSION", false);
                if (hasRootfs) {
                    copyLocalRomAndStart(v);
                } else {
                    showDeepGuide();
                }
                break;
            case R.id.cl_permission_storage_root:
                // requestCodes[4] is 105, the code that onRequestPermissionsResult matches to mark
                // the storage row granted.
                ActivityCompat.requestPermissions(this, permissionGroups[0], requestCodes[4]);
                break;
            case R.id.cl_permission_float_window_root:
                // The result comes back only when the user returns to this activity, so the flag
                // makes onResume check it.
                FloatPermissionManager.getInstance().start(this);
                floatWindowRequested = true;
                break;
            case R.id.tv_enter_vmos_pro:
                setupPermissionPage(false);
                break;
            case R.id.tv_skip_splash_ad:
                onAdTimeout();
                break;
        }
    }

    // ── Navigation ─────────────────────────────────────────────────────────────

    private void routeNextScreen() {
        // Scans the asset root for a bundled "rootfs". A build that carries one turns off the deep
        // guide for good.
        try {
            for (String name : getAssets().list("")) {
                if (TextUtils.equals(name, "rootfs")) {
                    hasRootfs = true;
                    ConfigStore.getInstance().put("SHOW_DEEP_GUIDE", false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The GPU query runs before any branch, so every routed launch records the GPU strings
        // once.
        detectGpuRenderer();
        // First matching flag wins. The privacy dialog comes first, then the permission page, then
        // the deep guide. Only a launch with all three cleared reaches the ad and update path.
        if (ConfigStore.getInstance().get("SHOW_GUIDE", true)) {
            showPrivacyDialog();
        } else if (ConfigStore.getInstance().get("FIRST_TIME_REQUEST_PERMISSION", true)) {
            setupPermissionPage(true);
        } else if (ConfigStore.getInstance().get("SHOW_DEEP_GUIDE", true)) {
            showDeepGuide();
        } else {
            // Ad path: report the ROM count, show the ad area with a placeholder image, start the
            // update check and, when an account is logged in, log it in again with its stored
            // config.
            EventReporter.getInstance().reportRomCount();
            bindAdViews();
            ImageView adPlaceholder = new ImageView(this);
            adPlaceholder.setImageResource(R.mipmap.img_splash_center);
            getAdContainer().addView(adPlaceholder);
            ((SplashContract.SplashPresenterBase) presenter).checkAppUpdate();
            if (!AccountHelper.get().notLogin()) {
                ((SplashContract.SplashPresenterBase) presenter).loginUser(AccountHelper.get().getUserConf());
            }
        }
    }

    /**
     * Runs only while no GPU_RENDERER value has been stored. It adds a throwaway GLSurfaceView to
     * the content view, because reading GL strings needs a live GL context.
     */
    private void detectGpuRenderer() {
        if (TextUtils.isEmpty(ConfigStore.getInstance().get("GPU_RENDERER", ""))) {
            final GLSurfaceView glView = new GLSurfaceView(this);
            glView.setRenderer(new GLSurfaceView.Renderer() {
                @Override
                public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                    // Runs on the GL thread once the surface exists. It stores the two strings the
                    // GL context reports, under the renderer and vendor keys.
                    ConfigStore.getInstance().put("GPU_RENDERER", gl.glGetString(7937));
                    ConfigStore.getInstance().put("GPU_VENDOR", gl.glGetString(7936));
                    // The view is removed through the main handler, because view hierarchy changes
                    // must happen on the UI thread, not on the GL thread.
                    BaseApplication.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ((ViewGroup) findViewById(android.R.id.content)).removeView(glView);
                        }
                    });
                }

                @Override
                public void onSurfaceChanged(GL10 unused, int width, int height) {
                }

                @Override
                public void onDrawFrame(GL10 unused) {
                }
            });
            ((ViewGroup) findViewById(android.R.id.content)).addView(glView);
        }
    }

    /**
     * Single entry point used by the ad, update and error paths to leave the splash.
     */
    private void proceedToDeepGuide() {
        showDeepGuide();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes an interrupted countdown tick with only its remaining time. A pause 300 ms into
        // a tick waits 700 ms here before the next tick.
        if (countingDown) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startCountdown();
                }
            }, 1000 - (long) elapsedBeforePause);
        }
        // The flag is cleared first, so the permission request runs only once even across repeated
        // resumes. The 200 ms delay lets the resume finish before the request dialog appears.
        if (deepGuidePending) {
            deepGuidePending = false;
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((SplashContract.SplashPresenterBase) presenter).requestPermissions();
                }
            }, 200L);
        }
        // Handles the return from the floating-window settings screen. If the permission is
        // granted, the row is marked and the step is counted as done. The splash only moves on
        // once the presenter's permissions are all held as well.
        if (floatWindowRequested) {
            floatWindowRequested = false;
            if (FloatPermissionManager.isFloatPermissionGranted()) {
                skipPermissionButton.setText(getString(R.string.permission_continue));
                floatWindowStatus.setImageResource(R.drawable.ic_permission_status_granted);
                ConfigStore.getInstance().put("FIRST_TIME_REQUEST_PERMISSION", false);
                if (((SplashContract.SplashPresenterBase) presenter).hasPermissions()) {
                    if (hasRootfs) {
                        copyLocalRom();
                    } else {
                        showDeepGuide();
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records how much of the current one-second tick has passed, for onResume.
        if (countingDown) {
            elapsedBeforePause = (int) (SystemClock.uptimeMillis() - countdownStartTime);
            // Clearing with null drops every pending post on this handler, not only the countdown
            // tick.
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onAdTimeout() {
        // Rendezvous with the update check. If updateChecked is already set, this call decides
        // now. Otherwise it only marks routed, and onUpdateAvailable or onUpdateTimeout decides
        // later. Because routed is latched, a skip tap and the countdown reaching -1 cannot both
        // act.
        synchronized (this) {
            if (routed) return;
            routed = true;
            if (updateChecked) {
                if (updateAvailable && updateInfo != null) {
                    showUpdateDialog();
                } else {
                    proceedToDeepGuide();
                }
            }
        }
    }

    public ViewGroup getAdContainer() {
        return adContainer;
    }

    /**
     * Before showing, the presenter is asked to prepare the ROM. The dialog cannot be cancelled.
     * Reject closes the whole task, and Agree opens the guide pager and clears SHOW_GUIDE so the
     * dialog is not shown again.
     */
    private void showPrivacyDialog() {
        ((SplashContract.SplashPresenterBase) presenter).prepareRom();
        final BaseDialog dialog = BaseDialog.create(findViewById(android.R.id.content))
                .setTitle(getString(R.string.servertitiel), 14);
        dialog.title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        dialog.title.setGravity(Gravity.CENTER);
        dialog.content.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.content.setGravity(Gravity.LEFT);
        dialog.setTopLogoResource(R.mipmap.img_common_dialog_protocol)
                .setContent(buildPrivacyText(), 12)
                .setButtons(getString(R.string.reject), getString(R.string.agree), new BaseDialog.DialogButtonListener() {
                    @Override
                    public void onNegativeClick(BaseDialog i) {
                        i.dismiss();
                        finishAndRemoveTask();
                    }

                    @Override
                    public void onPositiveClick(BaseDialog i) {
                        i.dismiss();
                        setupGuidePager(true);
                        ConfigStore.getInstance().put("SHOW_GUIDE", false);
                    }
                });
        // Agree stays disabled during a 6-second countdown. Each tick shows millisUntilFinished
        // divided by 1500, so 4500 ms remaining reads "(3s)". Only onFinish restores the label and
        // enables the button.
        dialog.positiveButton.setEnabled(false);
        CountDownTimer countDownTimer = new CountDownTimer(6000L, 1500L) {
            @Override
            public void onTick(long millisUntilFinished) {
                dialog.positiveButton.setText("(" + millisUntilFinished / 1500L + "s)");
            }

            @Override
            public void onFinish() {
                dialog.positiveButton.setText(SplashActivity.this.getString(R.string.agree));
                dialog.positiveButton.setEnabled(true);
            }
        };
        dialog.setCancelable(false).show();
        countDownTimer.start();
    }

    /**
     * Synchronized and latched by deepGuideShown, so concurrent callers start MainActivity once.
     * It also clears SHOW_DEEP_GUIDE so later launches skip this step.
     */
    private void showDeepGuide() {
        synchronized (this) {
            if (deepGuideShown) return;
            deepGuideShown = true;
            ConfigStore.getInstance().put("SHOW_DEEP_GUIDE", false);
            // The splash hands on to the main screen, with the extras it was started with (a
            // shortcut's "rom_id", which the VM list opens).
            startActivity(new Intent(this, MainActivity.class).putExtras(getIntent()));
            // A VM is started through the presenter only when a rom folder already exists under
            // the app data directory.
            if (new File(getApplicationInfo().dataDir + "/rom").exists()) {
                ((SplashContract.SplashPresenterBase) presenter).startVm(findViewById(android.R.id.content));
            }
        }
    }

    // ── Update ─────────────────────────────────────────────────────────────────

    @Override
    public void onUpdateAvailable(UpdateBean.App.UpdateDetail updateInfo) {
        // Only the first answer counts. With updateInfo stored and the decision made, the dialog
        // or the main screen follows immediately if the ad step has already ended. Otherwise
        // onAdTimeout acts on these fields later.
        synchronized (this) {
            if (updateChecked) return;
            updateChecked = true;
            this.updateInfo = updateInfo;
            // Updates the user ignored earlier are skipped unless forced. For example, with
            // IGNORE_UPDATE_BASE_KEY_57 stored as true, version 57 is skipped unless
            // isForceUpdate() is true.
            boolean shouldUpdate = updateInfo.isForceUpdate() || !ConfigStore.getInstance().get("IGNORE_UPDATE_BASE_KEY_" + updateInfo.versionCode, false);
            if (shouldUpdate) {
                updateAvailable = true;
            }
            if (routed) {
                if (updateAvailable) {
                    showUpdateDialog();
                } else {
                    proceedToDeepGuide();
                }
            }
        }
    }

    @Override
    public void onUpdateTimeout() {
        // Treats a timed-out check as having no update. It also consumes updateChecked, so a late
        // onUpdateAvailable is ignored.
        synchronized (this) {
            if (updateChecked) return;
            updateChecked = true;
            updateAvailable = false;
            if (routed) {
                proceedToDeepGuide();
            }
        }
    }

    private void showUpdateDialog() {
        // Posted to the main looper so that it also works when reached from a non-UI thread.
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // versionSize is scaled by 1024 before formatting. A value of 2048 becomes
                // 2,097,152 bytes.
                String size = FileIoUtils.formatSize(updateInfo.versionSize * 1024L);
                UpdateDialog.create(findViewById(android.R.id.content))
                        .setTitle(getString(R.string.update_1))
                        .setVersionDetail(getString(R.string.rename_vm_14) + updateInfo.versionName + "\n" + getString(R.string.rename_vm_15) + size)
                        .setContent(updateInfo.updateContent)
                        .setForceUpdate(updateInfo.isForceUpdate())
                        .setIgnoreButtonVisible(!updateInfo.isForceUpdate())
                        .setDismissOnTouch(false)
                        .setDownloadInfo(updateInfo.downloadUrl, getApplicationInfo().dataDir + "/update/" + updateInfo.versionCode, updateInfo.md5, updateInfo.md5Sum)
                        .setListener(SplashActivity.this)
                        .show();
            }
        });
    }

    // ── Permissions ───────────────────────────────────────────────────────────

    private final String[][] permissionGroups = {
            {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}
    };

    /**
     * Only index 4 (105, storage) is used in this code, by the storage row click and the matching
     * result branch.
     */
    private final int firstRequestCode = 101;
    private final int secondRequestCode = 102;
    private final int thirdRequestCode = 103;
    private final int fourthRequestCode = 104;
    private final int storageRequestCode = 105;
    private final int[] requestCodes = {firstRequestCode, secondRequestCode, thirdRequestCode, fourthRequestCode, storageRequestCode};

    @Override
    public int getPermissionRequestCode() {
        // Code for the presenter's batch request. onRequestPermissionsResult treats results with
        // this code as the end of the permission step, whether granted or not.
        return 100;
    }

    @Override
    public String[] getPermissions() {
        // Flattens permissionGroups into one array. With the single group shown, this yields the
        // two storage permissions.
        List<String> allPermissions = new ArrayList<>();
        for (String[] perms : permissionGroups) {
            allPermissions.addAll(Arrays.asList(perms));
        }
        return allPermissions.toArray(new String[allPermissions.size()]);
    }

    @Override
    public void onEnvironmentReady() {
        // Only sets a flag. The actual permission request waits for onResume.
        deepGuidePending = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CameraManagerUtil cameraEngine = CameraManagerUtil.getInstance();
        // Batch result: the step counts as finished regardless of what was granted, and the splash
        // moves on.
        if (requestCode == getPermissionRequestCode()) {
            ConfigStore.getInstance().put("FIRST_TIME_REQUEST_PERMISSION", false);
            for (String p : permissions) {
                // If the request included CAMERA, camera "0" is connected and disconnected once
                // right after the grant.
                if (p.equals("android.permission.CAMERA")) {
                    cameraEngine.CameraConnect("0");
                    cameraEngine.CameraDisConnect("0");
                    break;
                }
            }
            if (hasRootfs) {
                copyLocalRom();
            } else {
                showDeepGuide();
            }
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            skipPermissionButton.setText(getString(R.string.permission_continue));
            switch (requestCode) {
                case 105:
                    storageStatus.setImageResource(R.drawable.ic_permission_status_granted);
                    break;
            }
            if (((SplashContract.SplashPresenterBase) presenter).hasPermissions()) {
                ConfigStore.getInstance().put("FIRST_TIME_REQUEST_PERMISSION", false);
                if (hasRootfs) {
                    copyLocalRom();
                } else {
                    showDeepGuide();
                }
            }
        }
    }

    @Override
    public void onActionClick(View v, UpdateDialog dialog) {
        // "Next time" goes on without updating. "Ignore" stores the per-version key that
        // onUpdateAvailable checks on later launches. "Install" hands the downloaded file to the
        // presenter.
        if (v.getId() == R.id.tv_update_action_next_time) {
            proceedToDeepGuide();
        } else if (v.getId() == R.id.tv_ignore_this_update) {
            // Keyed by versionCode, so a newer version is offered again.
            ConfigStore.getInstance().put("IGNORE_UPDATE_BASE_KEY_" + updateInfo.versionCode, true);
            proceedToDeepGuide();
        } else if (v.getId() == R.id.tv_update_action_install) {
            ((SplashContract.SplashPresenterBase) presenter).installApk(new File(getApplicationInfo().dataDir, "/update/" + updateInfo.versionCode));
        }
    }

    /**
     * Installs from dataDir/update/<versionCode>, the same path the update dialog downloads to.
     * The leading slash in the child name still resolves under dataDir.
     */
    @Override
    public void onInstallReady(UpdateDialog dialog) {
        ((SplashContract.SplashPresenterBase) presenter).installApk(new File(getApplicationInfo().dataDir, "/update/" + updateInfo.versionCode));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applies the immersive flags every time the window regains focus, for example after a
        // dialog or a settings screen.
        if (hasFocus) {
            DisplayUtils.applyImmersiveFlags(getWindow(), true, true);
        }
    }

    /**
     * Shows the permission page. If the presenter already holds every permission, it first clears
     * the flag and moves on by copying the rootfs or opening the deep guide. It then still binds
     * the rows and shows the page.
     */
    private void setupPermissionPage(boolean isFirstLaunch) {
        if (((SplashContract.SplashPresenterBase) presenter).hasPermissions()) {
            ConfigStore.getInstance().put("FIRST_TIME_REQUEST_PERMISSION", false);
            if (hasRootfs) {
                copyLocalRom();
            } else {
                showDeepGuide();
            }
        }
        // The page is pushed below the status bar with a top margin of the status bar height.
        this.permissionRoot = (ConstraintLayout) findViewById(R.id.cl_permission_root);
        ((ConstraintLayout.LayoutParams) permissionRoot.getLayoutParams()).setMargins(0, com.galtator.utillibrary.DisplayUtils.getStatusBarHeight(this), 0, 0);
        this.skipPermissionButton = (Button) findViewById(R.id.btn_permission_skip);
        skipPermissionButton.setOnClickListener(this);
        this.agreeButton = (TextView) findViewById(R.id.tv_permission_agree);
        agreeButton.setOnClickListener(this);
        this.floatWindowRoot = (ConstraintLayout) findViewById(R.id.cl_permission_float_window_root);
        this.storageRoot = (ConstraintLayout) findViewById(R.id.cl_permission_storage_root);
        this.floatWindowStatus = (ImageView) findViewById(R.id.iv_permission_float_window_status);
        this.storageStatus = (ImageView) findViewById(R.id.iv_permission_storage_status);
        floatWindowRoot.setOnClickListener(this);
        storageRoot.setOnClickListener(this);
        refreshPermissionStatus();
        // Fades in on a first launch or when no guide was shown. Otherwise the page slides in to
        // replace the guide pager.
        if (isFirstLaunch || guideLayout == null) {
            AnimationHelper.fadeIn(permissionRoot);
        } else {
            AnimationHelper.swapWithSlide(guideLayout, permissionRoot);
        }
    }

    /**
     * Marks each granted row. The bottom button reads "continue" if at least one permission is
     * granted, and "skip" otherwise.
     */
    private void refreshPermissionStatus() {
        boolean anyGranted = false;
        if (FloatPermissionManager.isFloatPermissionGranted()) {
            anyGranted = true;
            floatWindowStatus.setImageResource(R.drawable.ic_permission_status_granted);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            anyGranted = true;
            storageStatus.setImageResource(R.drawable.ic_permission_status_granted);
        }
        skipPermissionButton.setText(anyGranted ? getString(R.string.permission_continue) : getString(R.string.permission_skip));
    }

    // ── Guide Swiper ──────────────────────────────────────────────────────────

    private ConstraintLayout guideLayout;
    private ViewPager guidePager;
    private LinearLayout indicatorLayout;
    private TextView enterVmosButton;
    private int currentGuidePage;
    /**
     * Guide page images. The pager's getCount returns a fixed 4, and onPageSelected compares
     * against length - 1, so this array must keep exactly four entries.
     */
    private int[] guideImageIds = new int[]{R.mipmap.img_guide_a, R.mipmap.img_guide_b, R.mipmap.img_guide_c, R.mipmap.img_guide_d};

    /**
     * Builds the guide pager and its dot indicators, then fades the guide in. Reaching the last
     * page swaps the dots for the enter button, which leads on to the permission page.
     */
    private void setupGuidePager(boolean isFirstLaunch) {
        this.guideLayout = (ConstraintLayout) findViewById(R.id.cl_guide);
        this.guidePager = (ViewPager) findViewById(R.id.vp_guide);
        this.indicatorLayout = (LinearLayout) findViewById(R.id.ll_indicator);
        this.enterVmosButton = (TextView) findViewById(R.id.tv_enter_vmos_pro);
        enterVmosButton.setOnClickListener(this);
        buildIndicators();
        // A limit of 4 keeps every page alive, so pages are never recreated while swiping.
        guidePager.setOffscreenPageLimit(4);
        guidePager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 4;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object obj) {
                return view == obj;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(SplashActivity.this);
                // Each page fills the width and takes the full screen height, cropped to fit.
                imageView.setLayoutParams(new ViewGroup.LayoutParams(-1, com.galtator.utillibrary.DisplayUtils.getScreenHeight(SplashActivity.this)));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageResource(guideImageIds[position]);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object obj) {
                container.removeView((View) obj);
            }
        });
        guidePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The last page hides the dots and shows the enter button. Any other page shows
                // the dots again.
                if (position == guideImageIds.length - 1) {
                    AnimationHelper.fadeOut(indicatorLayout);
                    AnimationHelper.fadeIn(enterVmosButton);
                } else {
                    AnimationHelper.fadeOut(enterVmosButton);
                    AnimationHelper.fadeIn(indicatorLayout);
                }
                // The previous dot is disabled and the new one enabled. The dot's state-list
                // background shows which page is current. currentGuidePage must be updated last,
                // because it names the dot to disable next time.
                indicatorLayout.getChildAt(currentGuidePage).setEnabled(false);
                indicatorLayout.getChildAt(position).setEnabled(true);
                currentGuidePage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        AnimationHelper.fadeIn(guideLayout);
    }

    /**
     * Rebuilds one 8 dp dot per guide image. The dot matching currentGuidePage starts enabled.
     */
    private void buildIndicators() {
        indicatorLayout.removeAllViewsInLayout();
        for (int i = 0; i < guideImageIds.length; i++) {
            View dot = new View(this);
            dot.setEnabled(false);
            dot.setBackgroundResource(R.drawable.sl_guide_indicator);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    com.galtator.utillibrary.DisplayUtils.dp2px(this, 8.0F), com.galtator.utillibrary.DisplayUtils.dp2px(this, 8.0F));
            // Dots are spaced 8 dp apart, with 16 dp at both outer ends. For four dots the left
            // margins are 16, 8, 8 and 8, and the last dot adds a 16 dp right margin.
            if (i == 0) {
                params.leftMargin = com.galtator.utillibrary.DisplayUtils.dp2px(this, 16.0F);
            } else {
                params.leftMargin = com.galtator.utillibrary.DisplayUtils.dp2px(this, 8.0F);
                if (i == guideImageIds.length - 1) {
                    params.rightMargin = com.galtator.utillibrary.DisplayUtils.dp2px(this, 16.0F);
                }
            }
            params.gravity = Gravity.CENTER_VERTICAL;
            if (i == currentGuidePage) dot.setEnabled(true);
            else dot.setEnabled(false);
            indicatorLayout.addView(dot, params);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs only while the stored value is still 0. It initializes status-bar handling, passes
        // the navigation bar height to the app's display mode, and stores that height as a double.
        if (ConfigStore.getInstance().get("SCREEN_HEIGHT_WITHOUT_NOTCH", 0) == 0) {
            DisplayUtils.initStatusBar(this);
            MyApp.getInstance2().setDisplayMode(DisplayUtils.getNavBarHeight(this));
            ConfigStore.getInstance().put("SCREEN_HEIGHT_WITHOUT_NOTCH", DisplayUtils.getNavBarHeight(this) + 0.0);
        }
    }

    // ── Privacy dialog text ────────────────────────────────────────────────────

    private CharSequence buildPrivacyText() {
        // Fills four placeholders in the agreement text and records each replacement's range for
        // styling. Each start is taken from the text after the earlier replacements, and each end
        // is start plus the replacement's length.
        String fullText = this.getResources().getString(R.string.tv4);
        String privacyPolicyName = this.getString(R.string.login_reigster_privacy_policy);
        String vmosComName = this.getString(R.string.vmos_com);
        String softwareIsFree = this.getString(R.string.softwareisfree);
        // Every placeholder must be present. A missing one gives index -1, and setSpan rejects
        // that range. Offsets taken earlier stay correct only while later placeholders come after
        // them in the text.
        int prefIdx = fullText.indexOf("%pro");
        int prefEnd = prefIdx + privacyPolicyName.length();
        fullText = fullText.replace("%pro", privacyPolicyName);
        int cIdx = fullText.indexOf("%c");
        int cEnd = cIdx + privacyPolicyName.length();
        fullText = fullText.replace("%c", privacyPolicyName);
        int qIdx = fullText.lastIndexOf("%q");
        int qEnd = qIdx + softwareIsFree.length();
        fullText = fullText.replace("%q", softwareIsFree);
        int priIdx = fullText.lastIndexOf("%pri");
        int priEnd = priIdx + vmosComName.length();
        fullText = fullText.replace("%pri", vmosComName);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        spanBuilder.append(fullText);
        // Both policy spans open the privacy-policy page in WebViewActivity, and the site span
        // opens the site. Each span turns off underlining so that only the colour marks the link.
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NotNull View widget) {
                WebViewActivity.open(SplashActivity.this, privacyPolicyName, "https://www.product.example/privacy-policy.htm");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan vmosComSpan = new ClickableSpan() {
            @Override
            public void onClick(@NotNull View widget) {
                WebViewActivity.open(SplashActivity.this, vmosComName, "https://www.product.example/");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan cPrivacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NotNull View widget) {
                WebViewActivity.open(SplashActivity.this, privacyPolicyName, "https://www.product.example/privacy-policy.htm");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        spanBuilder.setSpan(privacySpan, prefIdx, prefEnd, 33);
        spanBuilder.setSpan(vmosComSpan, priIdx, priEnd, 33);
        spanBuilder.setSpan(cPrivacySpan, cIdx, cEnd, 33);
        spanBuilder.setSpan(null, qIdx, qEnd, 33);
        // Links are drawn in the app's blue, and the "%q" text in black.
        spanBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_pro_blue)), prefIdx, prefEnd, 33);
        spanBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_pro_blue)), priIdx, priEnd, 33);
        spanBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_pro_blue)), cIdx, cEnd, 33);
        spanBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), qIdx, qEnd, 33);
        return spanBuilder;
    }

    // ── Back press blocker ─────────────────────────────────────────────────────

    @Override
    public void onBackPressed() {
    }

    // ── Local ROM copy ─────────────────────────────────────────────────────────

    private void copyLocalRom() {
        // Same as copyLocalRomAndStart, with the content root as the view the overlay and VM
        // attach to.
        copyLocalRomAndStart(findViewById(android.R.id.content));
    }

    /**
     * Shows a loading overlay, then copies the bundled "rootfs" asset into filesDir on a worker
     * thread. It reads the "guestOSInfo" asset and boots a VM from both. Any IOException drops
     * back to the deep guide on the UI thread.
     */
    private void copyLocalRomAndStart(final View v) {
        LoadingOverlay.attachToView(v).setMessage("Local ROM package is being copied, please wait a moment, it will not take long").show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File rootfsFile = new File(SplashActivity.this.getFilesDir(), "rootfs");
                    // Creates filesDir if needed, so that the FileOutputStream can open its
                    // target.
                    rootfsFile.getParentFile().mkdirs();
                    FileIoUtils.copyStream(SplashActivity.this.getAssets().open("rootfs"), new FileOutputStream(rootfsFile));
                    // Set before the VM boots, as part of the local-ROM path.
                    ConfigStore.getInstance().put("IGNORE_CHECK_APP_WAS_KILLED", true);
                    // A null parse result means no VM is started.
                    GuestOsInfo guestOsInfo = JsonSerializer.parseObject(FileIoUtils.readStream(SplashActivity.this.getAssets().open("guestOSInfo")), GuestOsInfo.class);
                    if (guestOsInfo != null) {
                        // The VM's renderer lifecycle callback finishes this splash as soon as the
                        // VM screen pauses it.
                        VmStarter.getInstance().startVm(SplashActivity.this, new VmSpec(rootfsFile, guestOsInfo), true, v, new RendererLifecycleCallback() {
                            @Override
                            public void onResume() {
                            }

                            @Override
                            public void onPause() {
                                SplashActivity.this.finish();
                            }
                        }, false, "Android virtual machine");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SplashActivity.this.proceedToDeepGuide();
                        }
                    });
                }
            }
        }).start();
    }

    // ── Lifecycle ──────────────────────────────────────────────────────────────

    @Override
    public void onDestroy() {
        // Drops every pending tick and delayed post, so none of them runs on a destroyed activity.
        super.onDestroy();
        mainHandler.removeCallbacksAndMessages(null);
        // If the splash is destroyed while its ad is still showing, every other tracked activity
        // is finished and the process is killed, so the app does not continue half-started.
        if (adActive && !routed) {
            for (Activity activity : ActivityTracker.getInstance().getActivities()) {
                if (!(activity instanceof SplashActivity)) {
                    activity.finish();
                }
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        if (downloader != null) {
            // Tells the downloader that a storage check is required.
            downloader.setStorageCheckRequired();
        }
    }

    @Override
    protected void onStart() {
        // Connects to the downloader on every start, matching the disconnect in onStop.
        super.onStart();
        if (downloader != null) {
            downloader.connect();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (downloader != null) {
            downloader.disconnect();
        }
    }

    // ── Unsupported CPU dialog ────────────────────────────────────────────────

    private void showUnsupportedCpuDialog() {
        // Its single button closes the dialog and finishes the activity. It cannot be cancelled,
        // so the user cannot go past this point.
        BaseDialog.create(findViewById(android.R.id.content))
                .setContent("The current CPU is not 64 bit")
                .setTopLogoResource(R.mipmap.img_common_dialog_vm)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.cancel_account_btn), new BaseDialog.PositiveListener() {
                    @Override
                    public void onPositiveClick(BaseDialog baseDialog) {
                        baseDialog.dismiss();
                        finish();
                    }
                })
                .show();
    }

    /**
     * Drives the download dialog. A negative progress value means status mode, where statusMessage
     * is shown and state decides whether the buttons are visible. A value of 0 or more means
     * progress mode. The dialog is built on first use and shown again on every call.
     */
    private void updateDownloadDialog(String statusMessage, int progress, int state) {
        // On first use, the holder is inflated, the version text is filled from the downloader,
        // and the cancel and retry listeners are attached. The base dialog's own content area is
        // hidden, so that only the holder's layout shows.
        if (downloadDialog == null) {
            downloadDialogHolder = new DownloadDialogHolder(this);
            downloadDialogHolder.versionText.setText(downloader.getFileInfo());
            downloadDialogHolder.negativeButton.setOnClickListener(new SplashClickListener(this));
            downloadDialogHolder.positiveButton.setOnClickListener(new DownloadRetryClickListener(this));
            downloadDialog = BaseDialog.create(getWindow().getDecorView())
                    .setTopBgResource(R.drawable.img_download_header)
                    .setCancelable(false)
                    .addContentView(downloadDialogHolder.rootView, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                    .setContentGravity(Gravity.START);
            // Buttons start hidden, so no action is offered until a status calls for it.
            downloadDialogHolder.negativeButton.setVisibility(View.GONE);
            downloadDialogHolder.positiveButton.setVisibility(View.GONE);
            downloadDialog.content.setVisibility(View.GONE);
        }
        downloadDialog.show();
        if (downloadDialogHolder == null) {
            return;
        }
        if (progress < 0) {
            // State 3, still connecting, hides cancel and retry. Every other status, including -1
            // from a failed copy, shows them.
            int visibility = state == 3 ? View.GONE : View.VISIBLE;
            downloadDialogHolder.negativeButton.setVisibility(visibility);
            downloadDialogHolder.positiveButton.setVisibility(visibility);
            downloadDialogHolder.statusLayout.setVisibility(View.VISIBLE);
            downloadDialogHolder.statusText.setText(statusMessage);
            downloadDialogHolder.progressContainer.setVisibility(View.GONE);
            return;
        }
        // Progress mode hides the status and the buttons. A value of 37 shows the bar at 37 with
        // the label "37%".
        downloadDialogHolder.statusLayout.setVisibility(View.GONE);
        downloadDialogHolder.progressContainer.setVisibility(View.VISIBLE);
        downloadDialogHolder.progressBar.setProgress(progress);
        downloadDialogHolder.progressText.setText(String.format("%d%%", progress));
        downloadDialogHolder.negativeButton.setVisibility(View.GONE);
        downloadDialogHolder.positiveButton.setVisibility(View.GONE);
    }


    /**
     * Holds the inflated download-dialog layout and the views updateDownloadDialog toggles.
     */
    static class DownloadDialogHolder {
        View negativeButton;
        View positiveButton;
        View progressContainer;
        View rootView;
        TextView versionText;
        TextView statusText;
        ProgressBar progressBar;
        TextView progressText;
        View statusLayout;

        public DownloadDialogHolder(Context context) {
            // Inflated without a parent, because the dialog adds the root view itself through
            // addContentView.
            rootView = LayoutInflater.from(context).inflate(R.layout.dialog_download_rom, null);
            versionText = (TextView) rootView.findViewById(R.id.tv_download_ver);
            progressContainer = rootView.findViewById(R.id.cl_update_progress);
            progressBar = rootView.findViewById(R.id.pb_update_progress);
            progressText = rootView.findViewById(R.id.tv_update_progress);
            statusLayout = rootView.findViewById(R.id.layout_download_status);
            statusText = rootView.findViewById(R.id.tv_download_status);
            negativeButton = rootView.findViewById(R.id.tv_common_dialog_negative);
            positiveButton = rootView.findViewById(R.id.tv_common_dialog_positive);
        }
    }

    /**
     * Closes the download dialog and ends the activity. It assumes the dialog has already been
     * created.
     */
    void dismissAndFinish(View v) {
        downloadDialog.dismiss();
        finish();
    }

    /**
     * Starts the download again with the listeners set in startGoogleDownload, which are still
     * registered.
     */
    void restartDownload(View v) {
        downloader.start(this);
    }
}
