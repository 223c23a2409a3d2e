/*
 * Hosts the ROM backup flow for one virtual machine, chosen by the id that start puts in the
 * intent. initView resolves that VM, builds its ROM directory and the external backup folder,
 * creates four fragments keyed 1 to 4 in a SparseArray and shows the first. The fragments call
 * back through BackupsRomNavigator to move between these screens, to measure the ROM size on a
 * worker thread, and to show the success or error screen. currentFragmentId records which fragment
 * is shown, so a back press during a backup opens the stop dialog instead of leaving.
 */
package com.galtator.pro.activities.backupsrom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseArray;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.galtator.core.utils.DisplayUtils;
import com.galtator.ggp.R;
import com.galtator.mvplibrary.BaseAct;
import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.pro.MyApp;
import com.galtator.pro.activities.backupsrom.fragment.BackupsRomErrorFragment;
import com.galtator.pro.activities.backupsrom.fragment.BackupsRomFragment;
import com.galtator.pro.activities.backupsrom.fragment.BackupsRomStartFragment;
import com.galtator.pro.activities.backupsrom.fragment.BackupsRomSucceedFragment;
import com.galtator.pro.activities.backupsrom.fragment.BaseBackupsRomFragment;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.pro.fileUtil.BackgroundService;
import com.galtator.pro.fileUtil.FileSizeCalculator;
import com.galtator.pro.network.EventReporter;
import com.galtator.pro.utils.ToastUtils;
import com.galtator.pro.utils.UriUtils;
import com.galtator.utillibrary.JsonSerializer;
import com.galtator.utillibrary.LogUtils;
import com.galtator.utillibrary.ScreenUtil;

import java.io.File;

public class BackupsRomActivity extends BaseAct implements BackupsRomView, BackupsRomNavigator {

    private static final java.lang.String TAG2 = BackupsRomActivity.class.getSimpleName();
    /**
     * Absolute ROM directory of this VM, ending in a separator; set in initView, read by
     * loadRomSize and handed to the progress fragment through getRomDir.
     */
    private String romDir;
    /**
     * Backup destination under external storage, ending in a slash so prepareBackup can append a
     * file name directly.
     */
    private String backupDir;
    private VmInfo vmInfo;
    /**
     * Id of the fragment last shown; -1 until initView shows the start screen. onBackPressed looks
     * it up, and -1 or any unknown id finds no fragment, so back falls through to the default
     * behavior.
     */
    private int currentFragmentId = -1;
    /**
     * The four screens, built in initFragments and reused: each showFragment or show*Fragment call
     * puts the same instance back into the content area.
     */
    private SparseArray<BaseBackupsRomFragment> fragments;
    private BackupsRomPresenter backupsPresenter;
    private String backupFilePath;

    @Override
    protected BaseModel createModel() {
        return newModel();
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Sets backupsPresenter as a side effect. createModel passes backupsPresenter to the model, so this must
     * run before newModel or the model receives null.
     */
    protected BackupsRomContract.BackupsRomPresenterBase newPresenter() {
        backupsPresenter = new BackupsRomPresenter();
        return backupsPresenter;
    }

    protected BackupsRomContract.BackupsRomModel newModel() {
        return new BackupsRomModelImpl(backupsPresenter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_backups_rom;
    }

    /**
     * Lowercase hex of the id, padded to at least two digits after the prefix: 3 gives ot03, 26
     * gives ot1a, and 256 gives ot100, because the width is only a minimum. BackupsRomFragment
     * builds the same name when it starts the job.
     */
    private String formatVmDirName(int vmid) {
        return String.format("ot%02x", vmid);
    }

    /**
     * Entry point for other activities. Does nothing when the caller is missing or finishing, and
     * shows a toast instead of opening when the VM id is unknown or its image is not unzipped yet;
     * otherwise passes the id as the KEY_VMID extra.
     */
    public static void start(@Nullable Activity activity, int vmId) {
        if (null == activity || activity.isFinishing()) {
            return;
        }
        VmInfo vmInfo = VmConfigHelper.getInstance().getVmById(vmId);
        if (vmInfo == null || !vmInfo.isUnzipped()) {
            MyApp.getInstance().showToast(MyApp.getInstance().getResources().getString(R.string.os_backups_not_extract_yet), 0);
            return;
        }
        Intent intent = new Intent(activity, BackupsRomActivity.class);
        intent.putExtra("KEY_VMID", vmId);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        // -1 is the default when the extra is missing, so a VM whose id really is -1 is rejected
        // in the same way.
        int i = getIntent().getIntExtra("KEY_VMID", -1);
        if (i == -1) {
            ToastUtils.showToast(this, getResources().getString(R.string.os_backups_2));
            finish();
            return;
        }

        EventReporter.getInstance().reportEvent("9001");

        DisplayUtils.applyImmersiveFlags(getWindow(), true, false);

        ScreenUtil.keepScreenOn(getWindow());
        LinearLayout bar = findViewById(R.id.cl_action_bar);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bar.getLayoutParams();
        layoutParams.setMargins(0, DisplayUtils.getNavigationBarHeight(this), 0, 0);

        // The id is looked up again here. If the VM has been removed since start checked it, this
        // returns null and the screen closes.
        vmInfo = VmConfigHelper.getInstance().getVmById(i);
        if (vmInfo == null) {
            ToastUtils.showToast(this, getResources().getString(R.string.os_backups_2));
            finish();
            return;
        }

        // For local id 3 this is the app data directory followed by /osimg/r/ot03/.
        romDir = getApplicationInfo().dataDir + "/osimg/r/" + formatVmDirName(vmInfo.getLocalId()) + File.separator;
        backupDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VMOSfiletransferstation/RomBackups/";
        // Creates the backup folder before any screen is shown, because prepareBackup later
        // appends file names to it.
        UriUtils.createDirectory(backupDir);
        // The fragments must exist before showFragment, which only reads them from the map.
        initFragments();
        showFragment(1);
    }

    // fragment ids: 1 start, 2 backup in progress, 3 error, 4 succeeded
    private void initFragments() {
        // Reuses the map if one already exists; put then replaces any earlier fragment under the
        // same key.
        if (null == fragments) {
            fragments = new SparseArray<>(4);
        }
        BaseBackupsRomFragment fragment = BackupsRomStartFragment.newInstance();
        fragment.setCallback(this);
        fragments.put(1, fragment);
        fragment = BackupsRomFragment.newInstance();
        Bundle bundle = new Bundle();
        // Only the progress fragment gets arguments: the VM serialized to JSON under vm_info. That
        // fragment parses it back and also passes the raw JSON on to the backup job.
        bundle.putString("vm_info", JsonSerializer.toJson(vmInfo));
        fragment.setArguments(bundle);
        fragment.setCallback(this);
        fragments.put(2, fragment);
        fragment = BackupsRomErrorFragment.newInstance();
        fragment.setCallback(this);
        fragments.put(3, fragment);
        fragment = BackupsRomSucceedFragment.newInstance();
        fragment.setCallback(this);
        fragments.put(4, fragment);
    }

    /**
     * An unknown id shows a toast and leaves both currentFragmentId and the visible screen
     * unchanged.
     */
    private void showFragment(int id) {
        BaseBackupsRomFragment fragment = fragments.get(id);
        if (null == fragment) {
            ToastUtils.showToast(BackupsRomActivity.this, getResources().getString(R.string.os_backups_6));
            return;
        }
        currentFragmentId = id;
        replaceFragment(fragment);
    }

    private void replaceFragment(BaseBackupsRomFragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.backups_rom_layout_content, fragment);
        // commitAllowingStateLoss lets the swap go through even after the activity's state was
        // saved, where commit would throw; the change may then be lost if the activity is
        // restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void startBackup() {
        if (null == vmInfo) {
            LogUtils.error(TAG2, "mCurVmInfo null");
            return;
        }
        new Thread(new BackupInfoRunnable(this)).start();
    }

    /**
     * Runs on the worker thread started by startBackup, so the start fragment's onSizeChanged is
     * also called on that thread rather than the main thread. Only fragment 1 receives the total.
     */
    final void loadRomSize() {
        Long total = FileSizeCalculator.getInstance().calculateSize(romDir);
        BaseBackupsRomFragment fragment = fragments.get(1);
        if (null != fragment)
            fragment.onSizeChanged(total);
    }

    @Override
    public void closeScreen() {
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public VmInfo getVmInfo() {
        return this.vmInfo;
    }

    @Override
    public void switchFragment(int id) {
        showFragment(id);
    }

    @Override
    public void onDestroy() {
        FileSizeCalculator.getInstance().shutdown();
        super.onDestroy();
    }


    @Override
    public void prepareBackup(BackupsRomFragment fragment) {
        // The backup path is the folder followed by the value of FileSizeCalculator.getTimestamp.
        backupFilePath = backupDir + FileSizeCalculator.getTimestamp();
        Intent intent = new Intent(this, BackgroundService.class);
    }

    @Override
    public String getRomDir() {
        return this.romDir;
    }

    @Override
    public void showErrorFragment(java.lang.String backupError) {
        BackupsRomErrorFragment fragment = (BackupsRomErrorFragment) fragments.get(3);
        if (null == fragment) {
            ToastUtils.showToast(BackupsRomActivity.this, getResources().getString(R.string.os_backups_6));
            return;
        }
        fragment.showError(backupError);
        currentFragmentId = 3;
        replaceFragment(fragment);
    }

    @Override
    public void showSucceedFragment(java.lang.String filePath) {
        BaseBackupsRomFragment fragment = fragments.get(4);
        // The instanceof test also covers a missing fragment, in which case nothing is shown. The
        // path reaches the succeed screen as its archive argument.
        if (fragment instanceof BackupsRomSucceedFragment) {
            Bundle bundle = new Bundle();
            bundle.putString("archive", filePath);
            fragment.setArguments(bundle);
            currentFragmentId = 4;
            replaceFragment(fragment);
        }
    }

    @Override
    public void onBackPressed() {
        // While the progress fragment (id 2) is showing, back opens that fragment's stop
        // confirmation instead of closing the activity.
        LogUtils.debug("exvmos", "onBackPressed mCurrentFragmentId " + currentFragmentId);
        BaseBackupsRomFragment fragment = fragments.get(currentFragmentId);
        if (fragment != null && fragment instanceof BackupsRomFragment) {
            LogUtils.debug("exvmos", "onBackPressed mCurrentFragmentId show dialog");
            BackupsRomFragment b = (BackupsRomFragment) fragment;
            b.showPermissionDialog();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int i, int i1, @Nullable Intent intent) {
        super.onActivityResult(i, i1, intent);
    }
}
