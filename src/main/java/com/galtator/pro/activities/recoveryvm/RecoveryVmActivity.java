/*
 * Lists local VM backups and restores a chosen one, acting as the view of an MVP trio whose
 * presenter supplies the list, a cancellable unzip handle, progress updates and the finished
 * VmInfo. A restore runs in stages: showRecoveryHandle swaps the list for a progress panel and
 * keeps the ZipCallback so back navigation can cancel it, and updateProgress fills the bar.
 * showRecoveryStart then clears that handle and launches the VM through VmStarter, waiting for
 * onResume if the activity is paused. Storage permission is checked on open, with a stored
 * first-request flag choosing between the system prompt and a dialog that leads to settings.
 */
package com.galtator.pro.activities.recoveryvm;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtator.commonuilibrary.BaseDialog;
import com.galtator.commonuilibrary.ItemClickListener;
import com.galtator.core.utils.AppInfoUtil;
import com.galtator.core.utils.DisplayUtils;
import com.galtator.ggp.R;
import com.galtator.mvplibrary.BaseAct;
import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.pro.MyApp;
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.pro.activities.renderer.AppPermissionHelper;
import com.galtator.pro.activities.renderer.RendererLifecycleCallback;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.pro.network.EventReporter;
import com.galtator.pro.utils.SpannableUtils;
import com.galtator.pro.vmsupport.VmStarter;
import com.galtator.utillibrary.AnimationHelper;
import com.galtator.utillibrary.ConfigStore;
import com.galtator.utillibrary.JsonSerializer;
import com.galtator.utillibrary.LogUtils;
import com.galtator.utillibrary.ScreenUtil;
import com.galtator.utillibrary.ZipUtil;
import com.galtator.utillibrary.base.ActivityTracker;

import java.util.List;

import com.galtator.pro.bean.rec.BackedUpVm;

public class RecoveryVmActivity extends BaseAct implements RecoveryVmContract.RecoveryVmView, View.OnClickListener, ItemClickListener {

    private ImageView backButton;
    private RecyclerView vmList;
    private LocalBackedUpVmAdapter backupAdapter;
    private LinearLayout noBackupRoot;
    private ConstraintLayout recoveryProgressRoot;
    private TextView curFileName;
    private TextView recoveryProgressText;
    private ProgressBar recoveryProgressBar;
    private LinearLayout stoppingRoot;
    private ImageView waitIcon;
    private List<BackedUpVm> backedUpVms;
    /**
     * Non-null only while an unzip is running; it decides whether back navigation asks to cancel,
     * and it is the handle passed to ZipUtil.cancelTask.
     */
    private ZipUtil.ZipCallback pendingRecovery;
    /**
     * The cancel-confirmation dialog, kept so showRecoveryStart can dismiss it if the unzip
     * completes while it is open.
     */
    private BaseDialog progressDialog;

    /**
     * recoveryStarted, hasPendingVm and paused together make the VM launch happen once per restore
     * and only while resumed; onItemClick resets the first two before each restore.
     */
    private boolean recoveryStarted;
    /**
     * VmInfo from the finished restore, read by startRecovery.
     */
    private VmInfo pendingVm;
    private boolean paused;
    private boolean hasPendingVm;
    private ConstraintLayout actionBar;

    @Override
    protected BaseModel createModel() {
        return newModel();
    }

    @Override
    protected BasePresenter createPresenter() {
        return createPresenterImpl();
    }

    /**
     * Factory hooks for the presenter and model; being protected, a subclass can return other
     * implementations.
     */
    protected RecoveryVmContract.AbstractRecoveryVmPresenter createPresenterImpl() {
        return new RecoveryVmPresenter();
    }

    protected RecoveryVmContract.RecoveryVmModel newModel() {
        return new RecoveryVmModelImpl();
    }

    @Override
    public RecoveryVmContract.AbstractRecoveryVmPresenter getPresenter() {
        // The cast holds as long as createPresenterImpl returns an AbstractRecoveryVmPresenter.
        return (RecoveryVmContract.AbstractRecoveryVmPresenter) presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recovery_vm;
    }

    @Override
    protected void initView() {
        EventReporter.getInstance().reportEvent("9004");
        initViews();
        // The presenter is called here only if permission was already granted; otherwise
        // onRequestPermissionsResult calls it after a grant.
        boolean hasPermission = checkStoragePermission();
        if (hasPermission) {
            getPresenter().requestPermission();
        }
    }

    private void initViews() {
        DisplayUtils.applyImmersiveFlags(getWindow(), true, false);
        ScreenUtil.keepScreenOn(getWindow());
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        actionBar = findViewById(R.id.cl_action_bar);
        ViewGroup.LayoutParams layoutParams = actionBar.getLayoutParams();
        ((ConstraintLayout.LayoutParams) layoutParams).setMargins(0, DisplayUtils.getNavigationBarHeight(this), 0, 0);

        vmList = findViewById(R.id.rv_local_backed_up_vm_list);
        vmList.setLayoutManager(new LinearLayoutManager(this));
        noBackupRoot = findViewById(R.id.ll_no_backed_up_pack_root);
        recoveryProgressRoot = findViewById(R.id.cl_recovery_progress_root);
        curFileName = findViewById(R.id.tv_cur_recovery_file_name);
        recoveryProgressText = findViewById(R.id.tv_recovery_progress);
        recoveryProgressText.setOnClickListener(this);
        recoveryProgressBar = findViewById(R.id.pb_recovery);
        stoppingRoot = findViewById(R.id.ll_stopping_recovery_root);
        waitIcon = findViewById(R.id.iv_wait);
    }

    @Override
    public void showBackedUpVms(List<BackedUpVm> backedUpVms) {
        // With no backups, only the empty-state view fades in, and neither backedUpVms nor the
        // adapter is assigned.
        if (backedUpVms.size() == 0) {
            AnimationHelper.fadeIn(noBackupRoot);
            vmList.setVisibility(View.GONE);
        } else {
            this.backedUpVms = backedUpVms;
            for (BackedUpVm backedUpVm : backedUpVms) {
                LogUtils.info(TAG, "onLocalBackedUpVmListGotten: " + JsonSerializer.toJson(backedUpVm.getVmInfo()));
            }
            // Adapter and activity share this list, so a delete in the adapter also shortens
            // backedUpVms and keeps positions aligned for onItemClick.
            backupAdapter = new LocalBackedUpVmAdapter(backedUpVms, this, this);
            vmList.setAdapter(backupAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            // The progress text acts like the back arrow, so tapping it during an unzip offers to
            // cancel.
            case R.id.tv_recovery_progress:
                handleBackNavigation();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // A restore is offered only when fewer than six VMs are configured; otherwise a notice
        // dialog is shown.
        if (VmConfigHelper.getInstance().getVmList().size() < 6) {
            String abi = "";
            // Any exception in this getter chain is printed, and the ABI check below then lets the
            // restore continue.
            try {
                abi = backedUpVms.get(position).getVmInfo().getRomInfo().getRomVersionResult().getSupportAbis();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Refuses backups whose ROM lists an arm64 ABI when the device reports no 64-bit ABIs.
            if (abi.contains("arm64") && Build.SUPPORTED_64_BIT_ABIS.length == 0) {
                MyApp.getInstance().showToast(getString(R.string.recovery_vm_2), Toast.LENGTH_SHORT);
            } else {
                // Requires free space of three times the archive length; a 200 MB backup asks
                // hasEnoughSpace for 600 MB, or else the low-storage dialog appears.
                if (!AppInfoUtil.hasEnoughSpace(backedUpVms.get(position).getFile().length() * 3)) {
                    BaseDialog.create(v)
                            .setTopLogoResource(R.mipmap.img_common_dialog_vm)
                            .setContent("可用储存空间过低， 请清理后再来恢复虚拟机。", 14)
                            .setContentGravity(Gravity.CENTER)
                            .setPositiveButton("确 定", new BaseDialog.PositiveListener() {
                                @Override
                                public void onPositiveClick(BaseDialog baseDialog) {
                                    baseDialog.dismiss();
                                }
                            })
                            .show();
                } else {
                    BaseDialog.create(v)
                            .setTopLogoResource(R.mipmap.img_common_dialog_vm)
                            .setContent(getString(R.string.recovery_vm_3), 14)
                            .setContentGravity(Gravity.CENTER)
                            .setButtons(getString(R.string.set_info_dialog_main_2), getString(R.string.recovery_vm_4), new BaseDialog.DialogButtonListener() {
                                @Override
                                public void onNegativeClick(BaseDialog baseDialog) {
                                    baseDialog.dismiss();
                                }

                                @Override
                                public void onPositiveClick(BaseDialog baseDialog) {
                                    baseDialog.dismiss();
                                    // Clears the launch flags left by any earlier restore so the
                                    // coming showRecoveryStart can launch again.
                                    hasPendingVm = false;
                                    recoveryStarted = false;
                                    getPresenter().restoreVm(backedUpVms.get(position));
                                    EventReporter.getInstance().reportEvent("9005");
                                }
                            })
                            .show();
                }
            }
        } else {
            BaseDialog.create(v)
                    .setTopLogoResource(R.mipmap.img_common_dialog_vm)
                    .setContent(getString(R.string.recovery_vm_5), 14)
                    .setContentGravity(Gravity.CENTER)
                    .setPositiveButton(getString(R.string.set_info_dialog_main_1), new BaseDialog.PositiveListener() {
                        @Override
                        public void onPositiveClick(BaseDialog baseDialog) {
                            baseDialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    @Override
    public void showRecoveryHandle(ZipUtil.ZipCallback zipCallback) {
        // The unzip has begun, so the list gives way to the progress panel and the handle is kept
        // for cancellation.
        AnimationHelper.crossFade(vmList, recoveryProgressRoot);
        pendingRecovery = zipCallback;
    }

    @Override
    public void updateProgress(String origin, final int step, final int max) {
        curFileName.setText(origin);
        // A zero max is skipped to avoid dividing by zero; the percent is integer, so step 3 of
        // max 8 gives 300 / 8 = 37%.
        if (max != 0) {
            recoveryProgressBar.setProgress(step * 100 / max);
            recoveryProgressText.setText(getString(R.string.recovery_vm_6) + step * 100 / max + "%");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Launches a restore that finished while the activity was paused.
        if (hasPendingVm && !recoveryStarted) {
            startRecovery();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void showRecoveryStart(VmInfo vmInfo) {
        // Closes the cancel-confirmation dialog in case it is still showing when the unzip
        // completes.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        pendingVm = vmInfo;
        // Dropping the handle sends later back presses down the normal path instead of offering
        // cancellation.
        pendingRecovery = null;
        MyApp.getApp().setSupportEnabled(false);
        hasPendingVm = true;
        EventReporter.getInstance().reportEvent("9006");
        // While paused, the launch waits for onResume, which checks hasPendingVm.
        if (!paused) {
            startRecovery();
        }
    }

    private void startRecovery() {
        // The lock and the recoveryStarted flag let only the first of onResume and
        // showRecoveryStart launch the VM for a given restore.
        synchronized (this) {
            if (!recoveryStarted) {
                recoveryStarted = true;
                VmStarter.getInstance().start(this, pendingVm, recoveryProgressRoot, new RendererLifecycleCallback() {
                    @Override
                    public void onPause() {
                        // When the renderer pauses, every tracked activity except MainActivity is
                        // finished, this one included.
                        for (Activity activity : ActivityTracker.getInstance().getActivities()) {
                            if (activity instanceof MainActivity) {
                                continue;
                            }
                            activity.finish();
                        }
                    }

                    @Override
                    public void onResume() {
                        // When the renderer resumes, the progress panel slides away and the list
                        // returns.
                        AnimationHelper.swapWithSlide(recoveryProgressRoot, vmList, false);
                    }
                });
            }
        }
    }

    @Override
    public void showStoppedDialog() {
        // The unzip has stopped, so its handle is dropped before the user is told.
        pendingRecovery = null;
        BaseDialog.create(backButton)
                .setTopLogoResource(R.mipmap.img_common_dialog_vm)
                .setContent(getString(R.string.recovery_vm_7), 14)
                .setContentGravity(Gravity.CENTER)
                .setPositiveButton(getString(R.string.set_info_dialog_main_1), new BaseDialog.PositiveListener() {
                    @Override
                    public void onPositiveClick(BaseDialog baseDialog) {
                        baseDialog.dismiss();
                        getSwipeLayout().openPane();
                    }
                })
                .show();
    }

    @Override
    public void toggleDrawer() {
        // Makes the same finish-or-open choice that handleBackNavigation makes when no unzip is
        // running.
        if (getSwipeLayout().isOpen()) {
            finish();
        } else {
            getSwipeLayout().openPane();
        }
    }

    private void handleBackNavigation() {
        // During an unzip, leaving is not immediate: the swipe pane is closed if open, and the
        // user must confirm stopping.
        if (pendingRecovery != null) {
            if (getSwipeLayout().isOpen()) {
                getSwipeLayout().closePane();
            }
            progressDialog = BaseDialog.create(curFileName);
            progressDialog.setTopLogoResource(R.mipmap.img_common_dialog_vm)
                    .setContent(Html.fromHtml(getString(R.string.recovery_vm_8) + "<br>" + getString(R.string.recovery_vm_9)), 14)
                    .setContentGravity(Gravity.CENTER)
                    .setButtons(getString(R.string.recovery_vm_10), getString(R.string.recovery_vm_11), new BaseDialog.DialogButtonListener() {
                        @Override
                        public void onNegativeClick(BaseDialog baseDialog) {
                            baseDialog.dismiss();
                        }

                        @Override
                        public void onPositiveClick(BaseDialog baseDialog) {
                            baseDialog.dismiss();
                            // Spins the wait icon one turn per second, endlessly and at constant
                            // speed, while the stopping overlay fades in.
                            RotateAnimation rotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            rotateAnimation.setDuration(1000);
                            rotateAnimation.setRepeatCount(Animation.INFINITE);
                            rotateAnimation.setInterpolator(new LinearInterpolator());
                            waitIcon.startAnimation(rotateAnimation);
                            AnimationHelper.fadeIn(stoppingRoot);
                            // Cancels the unzip and drops the handle, so a later back press no
                            // longer asks.
                            ZipUtil.cancelTask(pendingRecovery);
                            pendingRecovery = null;
                        }
                    })
                    .show();
        } else {
            // With no unzip running, the activity finishes if the swipe layout reports open, and
            // otherwise opens its pane.
            if (getSwipeLayout().isOpen()) {
                finish();
            } else {
                getSwipeLayout().openPane();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // System back and a finished swipe gesture share the back arrow's logic.
        handleBackNavigation();
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    protected void onSwipeFinished(View focusView) {
        handleBackNavigation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 110 is the request code of every requestPermissions call here; after any answer, the
        // first-request flag is stored as false.
        if (requestCode == 110) {
            ConfigStore.getInstance().putValue("key_mirror_restore_permission", false);
            // Only write permission is checked: a grant goes to the presenter, and a denial goes
            // to the dialog pointing at settings.
            boolean hasWritePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (hasWritePermission) {
                getPresenter().requestPermission();
            } else {
                showPermissionDialog();
            }
        }
    }

    /**
     * Returns whether write permission was granted before this call; when it was not, this call
     * only starts a request or shows a dialog, and the outcome arrives later.
     */
    public boolean checkStoragePermission() {
        //判断当前Activity是否已经获得了该权限
        boolean isStorePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!isStorePermission) {
            boolean permissionRequestAfterForbid = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Defaults to true until onRequestPermissionsResult stores false, so only the first
            // check asks for write permission alone, and later requests add read.
            boolean isFirstRequestPermission = ConfigStore.getInstance().getValue("key_mirror_restore_permission", true);
            if (isFirstRequestPermission) {
                //如果是第一次
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110);
            } else {
                //如果之前拒绝过权限
                //判断是否需要再次弹窗提示?
                //虽然用户拒绝了，但是如果shouldShowRequestPermissionRationale返回true会弹出一个权限申请的弹窗提示用户去允许权限；
                //shouldShowRequestPermissionRationale返回false会两种情况，第一种是不再提示并且已经禁止了该权限，
                // 再还有一种情况就是程序第一次请求这个权限
                if (!permissionRequestAfterForbid) {
                    showPermissionDialog();
                } else {
                    //进行权限申请的代码
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 110);
                }
            }
        }
        return isStorePermission;
    }

    private void showPermissionDialog() {
        // The permission name is formatted into the message and highlighted in the common_pro_blue
        // colour.
        String apname = getString(R.string.file_permission_name);

        String content = String.format(getString(R.string.file_permission), apname);
        SpannableString spannableString = SpannableUtils.highlightText(content, apname, getResources().getColor(R.color.common_pro_blue));
        BaseDialog.create(actionBar)
                .setTopLogoResource(R.mipmap.img_common_dialog_vm)
                .setContent(spannableString, 12)
                .setPositiveButton(getString(R.string.common_go_auth), new PermissionDialogListener(this))
                .show();
    }

    void requestStoragePermission(BaseDialog baseDialog) {
        // With no rationale to show, it tries AppPermissionHelper, and if that throws it opens
        // this app's system details screen; otherwise it requests write and read again with code
        // 110. The dialog is dismissed in either branch.
        boolean permissionRequestAfterForbid = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!permissionRequestAfterForbid) {
            try {
                new AppPermissionHelper(RecoveryVmActivity.this).request();
            } catch (Exception e1) {
                e1.printStackTrace();
                try {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", MyApp.getApp().getPackageName(), null));
                    startActivity(intent);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } else {
            ActivityCompat.requestPermissions(RecoveryVmActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 110);
        }
        baseDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
