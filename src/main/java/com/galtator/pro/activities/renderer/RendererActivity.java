/*
 * Shows one virtual machine's screen on a SurfaceView and forwards touch and key input to it
 * through RendererServiceManager. initView reads the VM id and status from the launching Intent,
 * looks up the VmInfo, and finishes the task if none is found; every later step depends on vmInfo
 * and handler set there. Progress that the presenter reports through setResolutionWidth and
 * setResolutionHeight is posted to a Handler, whose handleMessage drives an unzip panel and then a
 * boot panel, and at 100 percent boot reports start data and may show a guide overlay. Lifecycle
 * callbacks send the paused state to the VM, and onDestroy reports usage time unless keep-alive is
 * set.
 */
package com.galtator.pro.activities.renderer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.SpannableString;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.guardsquare.dexguard.annotation.ObfuscateCodeHigh;
import com.galtator.commonuilibrary.BaseDialog;
import com.galtator.commonuilibrary.UpdateDialog;
import com.galtator.core.utils.DisplayUtils;
import com.galtator.core.utils.NativeAudioManagerUtil;
import com.galtator.exsocket.sample.engine.EngineController;
import com.galtator.filedialog.FileDialogManager;
import com.galtator.ggp.R;
import com.galtator.mvplibrary.BaseAct;
import com.galtator.pro.MyApp;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.bean.rom.RomInfo;
import com.galtator.pro.bean.rom.VmLaunchRecord;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.pro.fileUtil.RomFileManager;
import com.galtator.pro.modules.DownloadSession;
import com.galtator.pro.network.EventReporter;
import com.galtator.utillibrary.AppUtil;
import com.galtator.pro.utils.RomUsageTracker;
import com.galtator.pro.utils.SpannableUtils;
import com.galtator.pro.vmsupport.RendererServiceManager;
import com.galtator.utillibrary.ConfigStore;
import com.galtator.utillibrary.FileIoUtils;
import com.galtator.utillibrary.JsonSerializer;
import com.galtator.utillibrary.LogUtils;
import com.galtator.utillibrary.ViewAnimUtils;

import java.io.File;
import java.util.List;

import com.galtator.pro.bean.apkupdate.UpdateBean;
import unnamed.CacheManager;
import unnamed.ReqSendRomUserTime;
import unnamed.RomStartRequest;
import com.galtator.outsocketlibrary.socket.server.SocketServer;
import unnamed.VmMessage;

/**
 * View side of the renderer contract; it is also the surface's touch listener, the Handler
 * callback that turns progress messages into UI, and the listener for update dialog buttons.
 */
public class RendererActivity extends BaseAct<RendererContract.RendererPresenterBase, RendererContract.RendererModel>
        implements
        View.OnTouchListener,
        RendererContract.RendererView,
        Handler.Callback,
        UpdateDialog.UpdateDialogListener {

    private SurfaceView surfaceView = null;

    private VmInfo vmInfo;

    /**
     * Filled by presenter.computeRendererSize: indexes 0 and 1 are the surface width and height in
     * pixels, and index 2 is the divisor applied to touch coordinates in onTouch, so the array
     * needs at least three elements.
     */
    private float[] surfaceSize;

    /**
     * Taken from the "vm_local_id" extra (0 when missing); socket messages and usage records use
     * this, while render calls use vmInfo.getLocalId().
     */
    int vmLocalId;

    private ConstraintLayout unzipRoot;
    private ConstraintLayout bootRoot;
    private ProgressBar unzipProgressBar;
    private TextView unzipProgressText;
    private ProgressBar bootProgressBar;
    private TextView bootProgressText;

    private Handler handler;

    /**
     * These values (1 and 2) must match the case labels in handleMessage; changing one without the
     * other leaves that panel without updates.
     */
    private final int unzipMsgWhat = 1;
    private final int bootMsgWhat = unzipMsgWhat + 1;

    private ViewGroup unzipAdContainer;
    private ViewGroup bootAdContainer;
    /**
     * Set once the matching ad container is hidden, so hideUnzipAd and hideBootAd do their work at
     * most once.
     */
    private boolean unzipAdHidden;
    private boolean bootAdHidden;

    /**
     * showUpdateDialog and updateChecked are read and written inside synchronized(this) in
     * showUpdatePrompt and hideUpdatePrompt; updateInfo is set there and read later by the dialog
     * and install paths.
     */
    private boolean showUpdateDialog = false;
    private boolean updateChecked = false;
    private UpdateBean.App.UpdateDetail updateInfo;

    /**
     * Mirrors onResume and onPause and is sent to the VM inside VmMessage(11, paused).
     */
    private boolean paused = false;

    @Override
    protected RendererContract.RendererModel createModel() {
        return createModelImpl();
    }

    @Override
    protected RendererContract.RendererPresenterBase createPresenter() {
        return createPresenterImpl();
    }

    /**
     * Protected so a subclass can supply another presenter, but createModelImpl casts
     * getPresenter() to RendererPresenterImpl, so any replacement must still be that type or model
     * creation throws ClassCastException.
     */
    protected RendererContract.RendererPresenterBase createPresenterImpl() {
        return new RendererPresenterImpl();
    }

    protected RendererContract.RendererModel createModelImpl() {
        return new RendererPresenterHolder((RendererPresenterImpl) getPresenter());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_renderer;
    }

    /**
     * Binds the unzip and boot panels and gives both ad containers 16 dp left and right margins
     * and a top margin of 16 dp plus the navigation bar height.
     */
    private void initViews() {
        initSurfaceView();

        unzipRoot = findViewById(R.id.cl_unzip_root);
        unzipProgressBar = findViewById(R.id.pb_unzip);
        unzipProgressText = findViewById(R.id.tv_unzip_progress);
        unzipAdContainer = findViewById(R.id.fl_native_ad_container_unzip);
        ConstraintLayout.LayoutParams lp1 = (ConstraintLayout.LayoutParams) unzipAdContainer.getLayoutParams();
        lp1.setMargins(
                DisplayUtils.dpToPx(this, 16.0F),
                DisplayUtils.getNavigationBarHeight(this) + DisplayUtils.dpToPx(this, 16.0F),
                DisplayUtils.dpToPx(this, 16.0F),
                0
        );

        bootRoot = findViewById(R.id.cl_boot_root);
        bootProgressBar = findViewById(R.id.pb_boot);
        bootProgressText = findViewById(R.id.tv_boot_progress);
        bootAdContainer = findViewById(R.id.fl_native_ad_container_boot);
        ConstraintLayout.LayoutParams lp2 = (ConstraintLayout.LayoutParams) bootAdContainer.getLayoutParams();
        lp2.setMargins(
                DisplayUtils.dpToPx(this, 16.0F),
                DisplayUtils.getNavigationBarHeight(this) + DisplayUtils.dpToPx(this, 16.0F),
                DisplayUtils.dpToPx(this, 16.0F),
                0
        );
    }

    @ObfuscateCodeHigh
    @Override
    protected void initView() {
        // A missing extra yields id 0; when no VmInfo matches, finishAndRemoveTask runs with
        // vmInfo still null and the method returns, so handler and views stay unset.
        vmLocalId = getIntent().getIntExtra("vm_local_id", 0);
        vmInfo = VmConfigHelper.getInstance().getVmById(vmLocalId);
        if (vmInfo == null) {
            finishAndRemoveTask();
            return;
        }
        // Must exist before handleScLaunch, which may post a boot message; that message is handled
        // only after this method returns on the same looper, by which time initViews has bound
        // bootRoot.
        handler = new Handler(this);

        LogUtils.info(TAG, "setUp: " + getIntent().getIntExtra("vm_status", 2));

        // Status defaults to 2 when the extra is absent; handleScLaunch may overwrite it again
        // from the app's VM list.
        vmInfo.setVmStatus(getIntent().getIntExtra("vm_status", 2));

        handleScLaunch();

        // Paired with presenter.unregisterMessages in onDestroy.
        presenter.registerMessages();

        // Runs before the views are bound because it only reads vmInfo's status and changes window
        // flags.
        applyFullScreen();

        initViews();

        presenter.updateTaskDescription(vmInfo);
    }

    /**
     * Runs only when the "vm_sc_launch" extra is true. It copies this VM's status from the
     * app-wide list; unless that status is 3, it posts boot progress 1 so the boot panel appears,
     * and in every such launch it asks the presenter to check for updates.
     */
    private void handleScLaunch() {
        if (getIntent() != null && getIntent().hasExtra("vm_sc_launch")) {
            if (getIntent().getBooleanExtra("vm_sc_launch", false)) {
                List<VmInfo> vmList = MyApp.getInstance2().getVmList();
                boolean needThreadHandle = false;
                if (vmList != null) {
                    for (int i = 0; i < vmList.size(); i++) {
                        VmInfo vmInfoItem = vmList.get(i);
                        if (vmInfoItem.getLocalId() == vmInfo.getLocalId()) {
                            needThreadHandle = (vmInfoItem.getVmStatus() == 3);
                            vmInfo.setVmStatus(vmInfoItem.getVmStatus());
                            break;
                        }
                    }
                }
                // Also true when the list is null or holds no entry with this id, so the boot
                // panel is shown in that case.
                if (!needThreadHandle) {
                    setResolutionHeight(1);
                }
                presenter.checkUpdate();
            }
        }
    }

    /**
     * The SurfaceCallback registered here is what hands the surface to the renderer; resizeSurface
     * runs first so the layout size comes from computeRendererSize.
     */
    private void initSurfaceView() {
        surfaceView = findViewById(R.id.surfaceView);
        resizeSurface();
        surfaceView.setOnTouchListener(this);
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        surfaceView.setVisibility(View.VISIBLE);
    }

    /**
     * Example: if the value from getCallbacks() is 2000 and the computed height is 1800, the
     * surface's top is constrained to the parent's top; otherwise the XML constraints stay as they
     * are.
     */
    private void resizeSurface() {
        surfaceSize = presenter.computeRendererSize(vmInfo);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) surfaceView.getLayoutParams();
        lp.width = (int) (surfaceSize[0]);
        lp.height = (int) (surfaceSize[1]);
        if (MyApp.getInstance2().getCallbacks() > lp.height) {
            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        }
        surfaceView.setLayoutParams(lp);
    }

    @Override
    public VmInfo getVmInfo() {
        return vmInfo;
    }

    /**
     * Passes the surface and the view's current size to requestRender when it is created or
     * changed, and sends command 0 when it is destroyed.
     */
    public class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            RendererServiceManager.getInstance().requestRender(
                    vmInfo.getLocalId(),
                    holder.getSurface(),
                    surfaceView.getWidth(), surfaceView.getHeight(), 0);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            RendererServiceManager.getInstance().requestRender(
                    vmInfo.getLocalId(),
                    holder.getSurface(),
                    surfaceView.getWidth(), surfaceView.getHeight(), 0);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            RendererServiceManager.getInstance().sendCommand(vmInfo.getLocalId(), 0);
        }
    }

    /** Sends an action for this VM's window service to the VM's process. */
    public void sendMsgToWindowService(int action, String msg) {
        SocketServer.get().sendMsgToClient(vmLocalId, action, msg);
    }

    /** Asks the VM's process to stop its window service (VmSocketReceiver's action 1023). */
    public void disableWindowService() {
        SocketServer.get().sendMsgToClient(vmLocalId, 1023, JsonSerializer.toJson(new VmMessage(vmLocalId, false)));
    }

    /**
     * Turns volume key forwarding on or off; onKeyDown reads it. Does nothing if vmInfo was never
     * found.
     */
    public void setVmFlagOne(boolean penetrateState) {
        if (vmInfo != null) {
            vmInfo.setVolumePenetration(penetrateState);
        }
    }

    /**
     * Read in onDestroy: when true, the usage report and action 1015 are skipped.
     */
    public void setVmFlagTwo(boolean keepAliveState) {
        if (vmInfo != null) {
            vmInfo.setKeepAlive(keepAliveState);
        }
    }

    /**
     * Runs on the handler's looper. Message 1 updates the unzip panel and message 2 updates the
     * boot panel; arg1 carries the percentage. Returning false lets the Handler's own
     * handleMessage run afterward.
     */
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case 1:
                // When the panel is not yet visible it is shown, and ad config is loaded at that
                // point.
                if (unzipRoot.getVisibility() != View.VISIBLE) {
                    unzipRoot.setVisibility(View.VISIBLE);
                    presenter.loadAdConfig();
                }
                unzipProgressBar.setProgress(msg.arg1);
                // Example: arg1 45 gives a bar at 45 and the text "45%".
                unzipProgressText.setText(msg.arg1 + "%");
                if (msg.arg1 == 100) {
                }
                break;
            case 2:
                if (bootRoot.getVisibility() != View.VISIBLE) {
                    // When the unzip panel is showing, a slide animation replaces it with the boot
                    // panel; otherwise the boot panel is just made visible.
                    if (unzipRoot.getVisibility() == View.VISIBLE) {
                        ViewAnimUtils.swapWithSlide(unzipRoot, bootRoot);
                    } else {
                        bootRoot.setVisibility(View.VISIBLE);
                    }
                    presenter.checkAds();
                }
                bootProgressBar.setProgress(msg.arg1);
                bootProgressText.setText(msg.arg1 + "%");

                // At 100 the boot panel slides out, its ad is hidden, a start report is sent if
                // session data exists, and the guide may appear.
                if (msg.arg1 == 100) {
                    ViewAnimUtils.hideWithSlide(bootRoot);
                    hideBootAd();

                    // A null state means no session was recorded for this VM, so no start report
                    // is sent.
                    DownloadSession.TimedFlag timedFlag = DownloadSession.getInstance().getState(vmLocalId);
                    if (timedFlag != null && vmInfo != null && vmInfo.getRomInfo() != null
                            && vmInfo.getRomInfo().getRomVersionResult() != null) {
                        RomStartRequest reqSendRomStart = new RomStartRequest();
                        reqSendRomStart.setRomSystemId(vmInfo.getRomInfo().getSystemId());
                        reqSendRomStart.setRomVersionCode(vmInfo.getRomInfo().getRomVersionResult().getVersionCode());
                        reqSendRomStart.setStartType(timedFlag.enabled ? 1 : 0);
                        // Time since the session timestamp in milliseconds; example: a timestamp
                        // set 3,200 ms earlier gives 3200.
                        reqSendRomStart.setStartTime(System.currentTimeMillis() - timedFlag.timestamp);

                        LogUtils.debug("test", "reqSendRomStart:" + reqSendRomStart.toString());
                        presenter.subscribeTo(reqSendRomStart);
                    }
                    Log.d(TAG, "handleMessage: " + ConfigStore.getInstance().get("ROM_USAGE_GUID", false));
                    // The stored flag defaults to false, so the guide appears only after something
                    // else has set it to true.
                    if (ConfigStore.getInstance().get("ROM_USAGE_GUID", false)) {
                        initGuideOverlay();
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * The flag is cleared before inflating so the guide does not come back; a ViewStub can be
     * inflated only once. Steps run 5, 6, 7, 8, and the last button hides the overlay. Touches on
     * it are consumed, so they never reach the surface beneath.
     */
    private void initGuideOverlay() {
        ConfigStore.getInstance().put("ROM_USAGE_GUID", false);
        ViewStub stub = findViewById(R.id.layout_guide2);
        // Screen width and height joined as text with no separator, later given to step six as its
        // dimensionRatio.
        String ratio = DisplayUtils.getScreenWidth(this) + "" + DisplayUtils.getScreenHeight(this);
        View view = stub.inflate();

        View viewPluginType5NarrowNextStep = view.findViewById(R.id.view_plugin_type_5_next_step);
        View viewPluginType6NextStep = view.findViewById(R.id.view_plugin_type_6_next_step);
        View viewPluginType7NextStep = view.findViewById(R.id.view_plugin_type_7_next_step);
        View viewPluginType8NextStep = view.findViewById(R.id.view_plugin_type_8_next_step);
        view.findViewById(R.id.cl_guide_plugin_type_5).setVisibility(View.VISIBLE);
        view.setOnTouchListener(RendererActivity::consumeTouch);
        view.findViewById(R.id.cl_guide_plugin_type_5).setPadding(0, DisplayUtils.getNavigationBarHeight(this), 0, 0);
        viewPluginType5NarrowNextStep.setOnClickListener(v -> {
            showPluginTypeSixGuide(view, ratio, v);
        });
        viewPluginType6NextStep.setOnClickListener(v -> {
            showPluginTypeSevenGuide(view, v);
        });
        viewPluginType7NextStep.setOnClickListener(v -> {
            showPluginTypeEightGuide(view, v);
        });
        viewPluginType8NextStep.setOnClickListener(v -> {
            hideView(view, v);
        });
    }

    /**
     * Hides step 5, pads step 6 below by the navigation bar height, shows it, and writes the ratio
     * into its existing layout params.
     */
    final void showPluginTypeSixGuide(View view, String ratio, View v) {
        view.findViewById(R.id.cl_guide_plugin_type_5).setVisibility(View.GONE);
        view.findViewById(R.id.cl_guide_plugin_type_6).setPadding(0, DisplayUtils.getNavigationBarHeight(this), 0, 0);
        view.findViewById(R.id.cl_guide_plugin_type_6).setVisibility(View.VISIBLE);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.findViewById(R.id.cl_guide_plugin_type_6).getLayoutParams();
        params.dimensionRatio = ratio;
    }

    final void showPluginTypeSevenGuide(View view, View v) {
        view.findViewById(R.id.cl_guide_plugin_type_6).setVisibility(View.GONE);
        view.findViewById(R.id.cl_guide_plugin_type_7).setPadding(0, DisplayUtils.getNavigationBarHeight(this), 0, 0);
        view.findViewById(R.id.cl_guide_plugin_type_7).setVisibility(View.VISIBLE);
    }

    /**
     * Same pattern as the step six and step seven methods: hide the previous step, pad and show
     * the next.
     */
    private void showPluginTypeEightGuide(View view, View v) {
        view.findViewById(R.id.cl_guide_plugin_type_7).setVisibility(View.GONE);
        view.findViewById(R.id.cl_guide_plugin_type_8).setPadding(0, DisplayUtils.getNavigationBarHeight(this), 0, 0);
        view.findViewById(R.id.cl_guide_plugin_type_8).setVisibility(View.VISIBLE);
    }

    /**
     * Hides the whole inflated overlay, which stays in the hierarchy as GONE.
     */
    static void hideView(View view, View v) {
        view.setVisibility(View.GONE);
    }

    /**
     * The value received is stored as the VM status. The surface is sent to the renderer again and
     * the pause state is resent. The status is set before applyFullScreen is posted, so the posted
     * call sees the new value.
     */
    @Override
    public void setDensity(int density) {
        LogUtils.debug(TAG, "updateVmStatus() called with: status = [" + density + "]");
        if (surfaceView != null) {
            RendererServiceManager.getInstance().requestRender(
                    vmInfo.getLocalId(),
                    surfaceView.getHolder().getSurface(),
                    surfaceView.getWidth(),
                    surfaceView.getHeight(),
                    0);
        }
        // Same code 10 and VmMessage(11, paused) payload that onResume and onPause send, so the VM
        // gets the current pause state again.
        RendererServiceManager.getInstance().sendMessageWithPayload(
                vmInfo.getLocalId(),
                10,
                (Object) JsonSerializer.toJson(new VmMessage(11, paused)));
        vmInfo.setVmStatus(density);
        handler.post(new Runnable() {
            @Override
            public void run() {
                applyFullScreen();
            }
        });
    }

    /**
     * Carries unzip percentage; it is sent as a message so that the UI changes happen in
     * handleMessage on the handler's looper, whichever thread calls this.
     */
    @Override
    public void setResolutionWidth(int progress) {
        Message msg = handler.obtainMessage(unzipMsgWhat);
        msg.arg1 = progress;
        handler.sendMessage(msg);
    }

    /**
     * Carries boot percentage in the same way; example: setResolutionHeight(100) reaches case 2
     * with arg1 100 and runs the completion steps.
     */
    @Override
    public void setResolutionHeight(int progress) {
        Message msg = handler.obtainMessage(bootMsgWhat);
        msg.arg1 = progress;
        handler.sendMessage(msg);
    }

    /**
     * The first of showUpdatePrompt or hideUpdatePrompt decides the outcome, and later calls do
     * nothing. The dialog is shown when the update is forced or this versionCode has not been
     * ignored; example: versionCode 57 checks the key "IGNORE_UPDATE_BASE_KEY_57".
     */
    @Override
    public void showUpdatePrompt(UpdateBean.App.UpdateDetail response) {
        synchronized (this) {
            if (!updateChecked) {
                updateChecked = true;
                updateInfo = response;
                if (updateInfo.isForceUpdate() ||
                        !ConfigStore.getInstance().get("IGNORE_UPDATE_BASE_KEY_" + updateInfo.versionCode, false)) {
                    showUpdateDialog = true;
                }
                if (showUpdateDialog) {
                    showUpdateDialogNow();
                }
            }
        }
    }

    /**
     * Marks the check as done without a dialog, so a later showUpdatePrompt is ignored.
     */
    @Override
    public void hideUpdatePrompt() {
        synchronized (this) {
            if (!updateChecked) {
                updateChecked = true;
                showUpdateDialog = false;
            }
        }
    }

    /**
     * Built inside a posted Runnable so the dialog is created on the handler's looper.
     */
    private void showUpdateDialogNow() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // versionSize is multiplied by 1024 before formatting; example: 2048 becomes
                // 2,097,152 bytes.
                String sv = FileIoUtils.formatSize(updateInfo.versionSize * 1024L);
                UpdateDialog.create(findViewById(android.R.id.content))
                        .setTitle(getString(R.string.update_1))
                        .setVersionDetail(getString(R.string.rename_vm_14) + updateInfo.versionName + "\n" + getString(R.string.rename_vm_15) + sv)
                        .setContent(updateInfo.updateContent)
                        .setForceUpdate(updateInfo.isForceUpdate())
                        .setIgnoreButtonVisible(!updateInfo.isForceUpdate())
                        .setDismissOnTouch(false)
                        .setDownloadInfo(updateInfo.downloadUrl,
                                getApplicationInfo().dataDir + "/update/" + updateInfo.versionCode,
                                updateInfo.md5, updateInfo.md5Sum)
                        .setListener(RendererActivity.this)
                        .show();
            }
        });
    }

    /**
     * "Next time" only dismisses, so the prompt can appear again on a later check. "Ignore" also
     * stores the per-version key that showUpdatePrompt reads, which holds back non-forced prompts
     * for that version. "Install" installs the downloaded file.
     */
    @Override
    public void onActionClick(View v, UpdateDialog dialog) {
        if (v.getId() == R.id.tv_update_action_next_time) {
            dialog.dismiss();
        } else if (v.getId() == R.id.tv_ignore_this_update) {
            dialog.dismiss();
            ConfigStore.getInstance().put("IGNORE_UPDATE_BASE_KEY_" + updateInfo.versionCode, true);
        } else if (v.getId() == R.id.tv_update_action_install) {
            presenter.installApk(new File(getApplicationInfo().dataDir, "/update/" + updateInfo.versionCode));
        }
    }

    @Override
    public void onInstallReady(UpdateDialog dialog) {
        presenter.installApk(new File(getApplicationInfo().dataDir, "/update/" + updateInfo.versionCode));
    }

    /**
     * The null check covers onDestroy after initView returned early, when the containers were
     * never bound.
     */
    private void hideUnzipAd() {
        if (!unzipAdHidden) {
            unzipAdHidden = true;
            if (unzipAdContainer != null) {
                unzipAdContainer.setVisibility(View.GONE);
            }
        }
    }

    private void hideBootAd() {
        if (!bootAdHidden) {
            bootAdHidden = true;
            if (bootAdContainer != null) {
                bootAdContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Coordinates are divided by surfaceSize[2]; example: x 540 with a divisor of 1.5 becomes 360.
     * The raw event and divisor are passed too, and returning true consumes the event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) (event.getX() / surfaceSize[2]);
        int y = (int) (event.getY() / surfaceSize[2]);
        RendererServiceManager.getInstance().dispatchTouch(vmInfo.getLocalId(), x, y, event, surfaceSize[2]);
        return true;
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Tells the VM the activity is no longer paused.
        RendererServiceManager.getInstance().sendMessageWithPayload(
                vmInfo.getLocalId(),
                10,
                (Object) JsonSerializer.toJson(new VmMessage(11, paused)));
        if (surfaceView != null) {
            // Moves the surface view through INVISIBLE and back to VISIBLE in one call.
            surfaceView.setVisibility(View.INVISIBLE);
            surfaceView.setVisibility(View.VISIBLE);
        }

        // requestIgnoreBatteryOptIfNeed is called only on API 23 and later.
        if (Build.VERSION.SDK_INT >= 23) {
            AppUtil.requestIgnoreBatteryOptIfNeed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set before sending so the VM receives true.
        paused = true;
        RendererServiceManager.getInstance().sendMessageWithPayload(
                vmInfo.getLocalId(),
                10,
                (Object) JsonSerializer.toJson(new VmMessage(11, paused)));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time the window regains focus, the window flags are applied again and message 106
        // is sent to the VM.
        if (hasFocus) {
            applyFullScreen();

            RendererServiceManager.getInstance().sendMessage(vmInfo.getLocalId(), 106);
        }
    }

    /**
     * Status 3 gets the full set of immersive flags, plus cutout and no-limit layout on API 28 and
     * later; any other status goes through DisplayUtils.applyImmersiveFlags. Keep-screen-on is set
     * in both cases.
     */
    private void applyFullScreen() {
        LogUtils.info(TAG, "fullScreen: " + vmInfo.getVmStatus() + " " + vmInfo.hashCode());
        if (vmInfo != null && vmInfo.getVmStatus() == 3) {
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            DisplayUtils.applyImmersiveFlags(getWindow(), true, true);
        }

        // 一直显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Every result pauses native audio. For request code 110, which requestStoragePermission uses,
     * a missing storage permission shows the dialog again; when it is granted, the cache, file
     * dialog and ROM file manager are set up for this VM.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.debug(TAG, "onRequestPermissionsResult() called with: requestCode = [" + requestCode + "], permissions = [" + permissions + "], grantResults = [" + grantResults + "]");
        NativeAudioManagerUtil.getInstance().setPaused(true, "reanderactivity onRequestPermissionsResult");
        if (requestCode == 110) {
            boolean storagePermissionMissed = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;

            if (storagePermissionMissed) {
                showStoragePermissionDialog();
            } else {
                CacheManager.getInstance().init(this, FileDialogManager.getInstance().getFileConfig().getPath());
                FileDialogManager.getInstance().showFileDialog();
                RomFileManager.getInstance().init(this, vmInfo);
            }
        }
    }

    private int superHashCode(){
        return super.hashCode();
    }

    /**
     * Uptime in milliseconds of the last back press the VM did not take; starts at 0.
     */
    long lastBackPressTime;

    /**
     * If injectKeyCode returns true, key 7 is dispatched to the VM. Otherwise a second press
     * within 2000 ms moves the task to the back without finishing it, and a first press shows a
     * toast. Any exception is printed, so back presses never crash the activity.
     */
    @Override
    public void onBackPressed() {
        try {
            if (EngineController.getInstance().injectKeyCode(vmInfo.getLocalId(), 3, "key_vmos_back_code_inject", 1)) {
                LogUtils.info(TAG, "onBackPressed: 1");
                RendererServiceManager.getInstance().dispatchKey(vmInfo.getLocalId(), 7);
            } else {
                LogUtils.info(TAG, "onBackPressed: 2");
                // Example: presses at 10,000 and 11,500 ms give 12,000 > 11,500, so the task moves
                // back; a press at 12,500 would only show the toast.
                if (lastBackPressTime + 2000 > SystemClock.uptimeMillis()) {
                    this.moveTaskToBack(true);
                } else {
                    MyApp.getInstance().showToast(getString(R.string.renderer_5), 0);
                }
                // Updated on every press that reaches this branch, including the one that moves
                // the task back.
                lastBackPressTime = SystemClock.uptimeMillis();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys go to the VM only when volume penetration is on and dispatchKey returns
        // true; otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (vmInfo != null && vmInfo.isVolumePenetration()) {
                if (RendererServiceManager.getInstance().dispatchKey(vmInfo.getLocalId(), keyCode)) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finishAndRemoveTask() {
        // The null check matters because initView calls this before vmInfo is set when the VM
        // lookup fails.
        if (vmInfo != null) {
            RendererServiceManager.getInstance().sendMessageWithPayload(
                    vmInfo.getLocalId(),
                    10,
                    (Object) JsonSerializer.toJson(new VmMessage(11, true)));
        }
        super.finishAndRemoveTask();
    }

    @Override
    public void onDestroy() {
        presenter.unregisterMessages();
        if (handler != null) {
            // A null token removes every queued progress message and posted Runnable, so none of
            // them run after destroy.
            handler.removeCallbacksAndMessages(null);
        }
        // Skipped when keep-alive is set. A stored record is used only if its VM id matches.
        // Shutdown type is 2 when the saved mode is 0 and 1 otherwise.
        if (vmInfo != null && !vmInfo.isKeepAlive()) {
            ReqSendRomUserTime reqB03 = new ReqSendRomUserTime();
            VmLaunchRecord record = RomUsageTracker.loadRomUseInfo(vmLocalId);
            if (record.getVmID() == vmLocalId) {
                reqB03.setRomSystemId(record.getRomSystemId());
                reqB03.setRomVersion(record.getRomVersion());
                reqB03.setShutdownType(RomUsageTracker.loadShutdownMode(vmLocalId) == 0 ? 2 : 1);
                long diff = System.currentTimeMillis() - record.getStartTime();
                // Example: a start 90,500 ms ago gives 90 seconds. Under one second gives 0, so
                // nothing is sent and the record is kept.
                int second = (int) (diff / 1000);
                if (second != 0 && record.getStartTime() != 0) {
                    reqB03.setUseTime(second);
                    LogUtils.debug("DevUser", "RomUseInfo = " + reqB03);
                    EventReporter.submitRequest(reqB03);
                    RomUsageTracker.clearShutdownMode(vmLocalId);
                    // Clears the mode and resets the record with start time 0, so the same session
                    // is not reported again.
                    RomUsageTracker.saveRomUseInfo(vmLocalId, 0L, new RomInfo());
                }
            }
            // Sent whether or not a report was made, as long as keep-alive is off.
            SocketServer.get().sendActionToClient(vmInfo.getLocalId(), 1015);
        }
        hideUnzipAd();
        hideBootAd();
        // Runs on every destroy, keep-alive or not.
        RomUsageTracker.saveLastExitTime();
        super.onDestroy();
    }

    /**
     * Highlights the permission name inside the formatted message in the common blue color, and
     * anchors the dialog on the surface view.
     */
    private void showStoragePermissionDialog() {
        String name = getString(R.string.file_permission_name);
        SpannableString content = SpannableUtils.highlightText(String.format(getString(R.string.file_permission), name), name, getResources().getColor(R.color.common_pro_blue));

        BaseDialog.create(surfaceView).setTopLogoResource(R.mipmap.img_common_dialog_vm).setContent(content, 12).setPositiveButton(getString(R.string.common_go_auth), dialog -> requestStoragePermission(dialog)).show();
    }

    /**
     * When no rationale is to be shown, AppPermissionHelper is tried first, with the app's details
     * settings screen as the fallback if it throws. Otherwise the system request uses code 110,
     * which is handled in onRequestPermissionsResult. The dialog is dismissed in every case.
     */
    private void requestStoragePermission(BaseDialog dialog) {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            try {
                new AppPermissionHelper(this).request();
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", MyApp.getInstance2().getPackageName(), null));
                    startActivity(intent);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110);
        }
        dialog.dismiss();
    }

    /**
     * Always returns true, so the guide overlay takes every touch.
     */
    static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }


}
