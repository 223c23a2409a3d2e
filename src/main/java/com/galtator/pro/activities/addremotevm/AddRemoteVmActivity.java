/*
 * Lists remote ROM downloads and lets the user add a new one by URL. On start it scans local ROM
 * files if storage permission is held, and it always asks the presenter for the saved list. That
 * list arrives in showRomList and is handed to a RemoteVmAdapter. The activity and the adapter
 * share one list object: new entries are inserted at index 0 here, removals happen in the adapter,
 * and both write the whole list to the same JSON file under the app's data directory. Storage
 * permission is checked before scanning and before the URL dialog opens, and request code 110 ties
 * each request to its result.
 */
package com.galtator.pro.activities.addremotevm;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.galtator.commonuilibrary.BaseDialog;
import com.galtator.commonuilibrary.RemoteRomDialog;
import com.galtator.core.utils.DisplayUtils;
import com.galtator.ggp.R;
import com.galtator.mvplibrary.BaseAct;
import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.pro.MyApp;
import com.galtator.pro.activities.renderer.AppPermissionHelper;
import com.galtator.pro.bean.rom.RomDownloadTask;
import com.galtator.pro.network.EventReporter;
import com.galtator.pro.utils.SpannableUtils;
import com.galtator.utillibrary.JsonSerializer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddRemoteVmActivity extends BaseAct implements AddRemoteVmContract.RemoteVmListView, RemoteRomDialog.UrlConfirmListener, View.OnClickListener {

    RecyclerView romList;
    ImageView addButton, backButton;
    RemoteVmAdapter adapter;
    /**
     * This is the same list object the adapter gets, so entries added here reach it after
     * notifyDataSetChanged. It stays null until showRomList runs or the first URL is confirmed.
     */
    List<RomDownloadTask> remoteRoms;

    /**
     * The model slot is filled by createView, so the model is an EmptyAddRemoteVmView unless a
     * subclass overrides createView.
     */
    @Override
    protected BaseModel createModel() {
        return createView();
    }

    @Override
    protected BasePresenter createPresenter() {
        return createRemoteVmPresenter();
    }

    /**
     * Returns the same presenter as getRemoteVmPresenter, typed as the base class.
     */
    @Override
    public BasePresenter getPresenter() {
        return getRemoteVmPresenter();
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    /**
     * Protected so a subclass can supply another presenter. getRemoteVmPresenter casts the stored
     * presenter back to this type, which only works while createPresenter returns an instance of
     * it.
     */
    protected AddRemoteVmContract.RemoteVmPresenterBase createRemoteVmPresenter() {
        return new AddRemoteVmPresenter();
    }

    public AddRemoteVmContract.RemoteVmPresenterBase getRemoteVmPresenter() {
        return (AddRemoteVmContract.RemoteVmPresenterBase) presenter;
    }

    protected AddRemoteVmContract.AddRemoteVmView createView() {
        return new EmptyAddRemoteVmView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_remote_vm;
    }

    private void initViews() {
        // Applies immersive window flags, then gives the action bar a top margin equal to the
        // value getNavigationBarHeight returns.
        DisplayUtils.applyImmersiveFlags(getWindow(), true, false);
        ((ConstraintLayout.LayoutParams) findViewById(R.id.cl_action_bar).getLayoutParams()).setMargins(0, DisplayUtils.getNavigationBarHeight(this), 0, 0);

        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        addButton = (ImageView) findViewById(R.id.iv_add_remote_vm_btn);
        addButton.setOnClickListener(this);

        romList = (RecyclerView) findViewById(R.id.rv_local_remote_rom_list);
        romList.setLayoutManager(new LinearLayoutManager(this));
        // Progress callbacks call notifyItemChanged many times, and turning off change animations
        // stops each update from cross-fading the row. The null check covers a list whose animator
        // was removed.
        if (romList.getItemAnimator() != null) {
            ((SimpleItemAnimator) romList.getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }

    @Override
    protected void initView() {
        EventReporter.getInstance().reportEvent("11001");

        initViews();

        // Without the permission, checkStoragePermission starts the request or shows the dialog
        // and returns false, so the scan waits for onRequestPermissionsResult. The saved list
        // loads either way.
        if (checkStoragePermission()) {
            getRemoteVmPresenter().scanLocalRomFiles();
        }
        getRemoteVmPresenter().loadExistingVmList();
    }


    @Override
    public void onClick(View view) {
        // The add button opens the URL dialog only when storage permission is already held. The
        // back button opens the swipe layout's pane instead of calling finish.
        switch (view.getId()) {
            case R.id.iv_add_remote_vm_btn:
                if (checkStoragePermission()) {
                    RemoteRomDialog.create(this, this).show();
                }
                break;
            case R.id.iv_back:
                getSwipeLayout().openPane();
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent to this running activity closes the pane that the back button may have left
        // open.
        if (getSwipeLayout().isOpen()) {
            getSwipeLayout().closePane();
        }
    }

    @Override
    public void showRomList(List<RomDownloadTask> roms) {
        // Each call replaces both the list and the adapter. An empty list opens the URL dialog
        // right away.
        remoteRoms = roms;
        adapter = new RemoteVmAdapter(remoteRoms, this);
        romList.setAdapter(adapter);

        if (remoteRoms.size() == 0) {
            RemoteRomDialog.create(this, this).show();
        }

    }

    @Override
    public void onUrlConfirmed(String url) {
        // The list is created here when a URL arrives before showRomList has run; the adapter
        // block below then attaches it to the RecyclerView.
        if (remoteRoms == null) {
            remoteRoms = new ArrayList<>();
        }
        // The URL check is an exact string match, so URLs that differ only in case or a trailing
        // slash count as separate entries.
        for (RomDownloadTask rom : remoteRoms) {
            if (rom.getUrl().equals(url)) {
                MyApp.getInstance2().showToast(getString(R.string.add_remote_vm_3));
                return;
            }
        }

        EventReporter.getInstance().reportEvent("11002");

        // A new entry starts in state 1, which bindItem draws as downloading, and goes to the top
        // of the list under a name from generateVmName.
        RomDownloadTask romDownloadTask = new RomDownloadTask();
        romDownloadTask.setUrl(url);
        romDownloadTask.setFileName(generateVmName());
        romDownloadTask.setDownloadState(1);
        romDownloadTask.setTime(System.currentTimeMillis());
        remoteRoms.add(0, romDownloadTask);

        // The whole list is written before the download starts, so the entry is already on disk
        // whether or not the download ever begins.
        JsonSerializer.writeJson(new File(getApplicationInfo().dataDir + "/conf/exist_remote_vm.json"), remoteRoms);

        // Without an adapter a new one is created and set on the RecyclerView here.
        if (adapter == null) {
            adapter = new RemoteVmAdapter(remoteRoms, this);
            romList.setAdapter(adapter);
        }

        // Uses a full refresh because inserting at index 0 shifts every row.
        adapter.notifyDataSetChanged();

        // Runs 100 ms later on the list's message queue and starts the entry at index 0, which
        // startDownload sets to state 1 before refreshing that row.
        romList.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.startDownload(0, null);
            }
        }, 100);
    }

    // Picks the base name followed by a number one above the highest trailing number already in the download folder
    private String generateVmName() {

        // The whole run of trailing digits after the base name is read as the number.
        File[] files = new File(Environment.getExternalStorageDirectory(), "/vmospro/download/").listFiles();
        String vmName = getString(R.string.add_remote_vm_4);
        // maxId starts at 1, so with no matching files the result is the base name plus 1. Example
        // with base name B: files B3 and B12 give 3, so maxId becomes 4, then 12, so maxId becomes
        // 13, and the result is B13.
        int maxId = 1;

        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                // Only names that start with the base name and end in a digit count. The backward
                // scan stops at the end of the base name, so digits inside the base name are never
                // read.
                if (name.startsWith(vmName) && Character.isDigit(name.charAt(name.length() - 1))) {
                    int start = name.length() - 1;
                    while (start > vmName.length() && Character.isDigit(name.charAt(start - 1))) {
                        start--;
                    }
                    int n = Integer.parseInt(name.substring(start));
                    // The <= comparison means a number equal to maxId still pushes maxId one past
                    // it.
                    if (maxId <= n) {
                        maxId = 1 + n;
                    }
                }
            }
        }

        return vmName + maxId;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 110 is the request code that checkStoragePermission and handleStorageAuth use. The
        // permission is checked again rather than read from grantResults, and a refusal brings up
        // the explanation dialog.
        if (requestCode == 110) {
            boolean hasPermission = 0 == ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasPermission) {
                getRemoteVmPresenter().scanLocalRomFiles();
            } else {
                showStoragePermissionDialog();
            }
        }
    }

    public boolean checkStoragePermission() {

        // 0 is PackageManager.PERMISSION_GRANTED. The method returns the state from before any
        // request, so callers act only when the permission was already held; a grant that comes
        // later arrives in onRequestPermissionsResult.
        boolean hasPermission = 0 == ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!hasPermission) {
            // When a rationale is due the dialog is shown first; otherwise the system prompt is
            // requested, and a permanent denial reaches the dialog through the result.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showStoragePermissionDialog();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110);
            }
        }

        return hasPermission;
    }

    private void showStoragePermissionDialog() {
        // The permission name is inserted into the message and colored by highlightText. The
        // dialog is anchored on addButton, so initViews must have run first.
        String permissionName = getString(R.string.file_permission_name);

        SpannableString spannableString = SpannableUtils.highlightText(String.format(getString(R.string.file_permission), permissionName), permissionName, getResources().getColor(R.color.common_pro_blue));

        BaseDialog.create(addButton)
                .setTopLogoResource(R.mipmap.img_common_dialog_vm)
                .setContent(spannableString, 14)
                .setPositiveButton(getString(R.string.common_go_auth), new StorageAuthListener(this))
                .show();
    }

    /**
     * Called from the dialog's positive button through StorageAuthListener. When no rationale is
     * due, the system prompt may not appear again, so the app settings screen is opened; otherwise
     * the permission is requested again. Either way the dialog is then dismissed.
     */
    void handleStorageAuth(BaseDialog dialog) {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            new AppPermissionHelper(this).openPermissionSettings();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110);
        }
        dialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
