/*
 * Browses external storage from its root and lets the user start a virtual machine from a zip
 * whose embedded guest info names Android 4.4, 5.1 or 7.1. initView checks storage permission and
 * asks the presenter to load the root folder. The presenter answers through showFiles, which
 * stores the list that onItemClick indexes into and builds a new adapter. currentDir tracks the
 * folder on screen: item clicks on folders go down, back goes up until rootPath, then leaves the
 * screen. If permission is missing, a dialog's button leads to onPermissionDialogConfirm, which
 * either asks again or opens system settings.
 */
package com.galtator.pro.activities.addlocalvm;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtator.commonuilibrary.BaseDialog;
import com.galtator.commonuilibrary.ItemClickListener;
import com.galtator.core.utils.DisplayUtils;
import com.galtator.ggp.R;
import com.galtator.mvplibrary.BaseAct;
import com.galtator.pro.MyApp;
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.pro.activities.renderer.AppPermissionHelper;
import com.galtator.pro.activities.renderer.RendererLifecycleCallback;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.pro.network.EventReporter;
import com.galtator.pro.utils.SpannableUtils;
import com.galtator.pro.vmsupport.VmStarter;
import com.galtator.utillibrary.ZipUtils;
import com.galtator.utillibrary.base.ActivityTracker;

import java.io.File;
import java.util.List;

import unnamed.GuestOsInfo;
import unnamed.GuestEngineRegistry;
import unnamed.VmSpec;

public class AddLocalVmActivity extends BaseAct implements AddLocalVmContract.AddLocalVmView, View.OnClickListener, ItemClickListener {
    private ImageView backButton;
    private TextView pathText;
    private RecyclerView fileListView;
    private ConstraintLayout actionBar;
    private LocalRomAdapter adapter;
    /**
     * Absolute path of external storage. It is both the upper bound for back navigation and the
     * prefix swapped for a localized label in pathText.
     */
    private String rootPath;
    private File currentDir;
    private CardView refreshCard;
    /**
     * The list last passed to showFiles; the adapter was built from this same list, so click
     * positions index into it directly.
     */
    private List<File> files;

    /**
     * The model slot gets the empty AddLocalVmPresenter, while createPresenter below supplies the
     * class that actually lists folders.
     */
    @Override
    protected AddLocalVmContract.PresenterContract createModel() {
        return new AddLocalVmPresenter();
    }

    @Override
    protected AddLocalVmContract.AddLocalVmBasePresenter createPresenter() {
        return new LocalRomPresenter();
    }

    @Override
    public AddLocalVmContract.AddLocalVmBasePresenter getPresenter() {
        // Casts presenter to this contract's presenter type so loadDirectory can be called on it.
        return (AddLocalVmContract.AddLocalVmBasePresenter) presenter;
    }

    private void initViews() {
        DisplayUtils.applyImmersiveFlags(getWindow(), true, false);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        actionBar = (ConstraintLayout) findViewById(R.id.cl_action_bar);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) actionBar.getLayoutParams();
        // Sets the action bar's top margin to the height DisplayUtils.getNavigationBarHeight
        // reports, after the immersive window flags above.
        params.setMargins(0, DisplayUtils.getNavigationBarHeight(this), 0, 0);
        pathText = (TextView) findViewById(R.id.tv_cur_file_path);
        fileListView = (RecyclerView) findViewById(R.id.rv_local_compressed_file_list);
        fileListView.setLayoutManager(new LinearLayoutManager(this));
        refreshCard = (CardView) findViewById(R.id.cv_refresh);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_local_vm;
    }

    @Override
    protected void initView() {
        EventReporter.getInstance().reportEvent("12001");
        initViews();
        rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        currentDir = new File(rootPath);
        // When permission is not yet granted, nothing loads here; the load happens later in
        // onRequestPermissionsResult if the user grants it.
        if (checkStoragePermission()) {
            getPresenter().loadDirectory(currentDir);
        }
        // Shows the path relative to storage, e.g. rootPath "/storage/emulated/0" and folder
        // "/storage/emulated/0/Roms" display as the root label followed by "/Roms".
        pathText.setText(currentDir.getAbsolutePath().replace(rootPath, getString(R.string.root_directory)));
    }

    @Override
    public void onFileListEmpty() {
    }

    @Override
    public void showFiles(List<File> files) {
        this.files = files;
        // A new adapter is created on every result instead of updating the old one, so the adapter
        // and the files field always hold the same list.
        adapter = new LocalRomAdapter(files, this, this);
        fileListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The toolbar arrow opens the swipe layout's pane rather than calling
                // onBackPressed, so it leaves the screen without stepping up one folder.
                getSwipeLayout().openPane();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        File romFile = files.get(position);
        // Folders are entered in place; the path label updates at once while the listing arrives
        // asynchronously.
        if (romFile.isDirectory()) {
            currentDir = romFile;
            pathText.setText(currentDir.getAbsolutePath().replace(rootPath, getString(R.string.root_directory)));
            getPresenter().loadDirectory(currentDir);
        } else {
            EventReporter.getInstance().reportEvent("12002");
            // Reads the "guestOSInfo" entry from the zip as a GuestOsInfo; a null result or any
            // other version string goes to the unsupported toast.
            GuestOsInfo guestOsInfo = ZipUtils.getObjectFromZip(romFile, "guestOSInfo", GuestOsInfo.class);
            if (guestOsInfo != null && (TextUtils.equals(guestOsInfo.guestSystemVersion, GuestEngineRegistry.SystemVersion.ANDROID_4_4.toString())
                    || TextUtils.equals(guestOsInfo.guestSystemVersion, GuestEngineRegistry.SystemVersion.ANDROID_5_1.toString())
                    || TextUtils.equals(guestOsInfo.guestSystemVersion, GuestEngineRegistry.SystemVersion.ANDROID_7_1.toString()))) {
                // Allows a new VM only while fewer than six are configured: with five, one more
                // starts; with six, the limit dialog shows instead.
                if (VmConfigHelper.getInstance().getVmList().size() < 6) {
                    VmStarter.getInstance().start(this, new VmSpec(romFile, guestOsInfo), fileListView, new RendererLifecycleCallback() {
                        @Override
                        public void onResume() {
                        }

                        // When the renderer pauses, the local ROM is reported and every tracked
                        // activity except MainActivity instances is finished.
                        @Override
                        public void onPause() {
                            EventReporter.getInstance().reportRomDownload(romFile, "LocalRom");
                            for (Activity activity : ActivityTracker.getInstance().getActivities()) {
                                if (activity instanceof MainActivity)
                                    continue;
                                activity.finish();
                            }

                        }
                    });
                } else {
                    // The limit dialog is built from the clicked row's view and closes on its
                    // single button.
                    BaseDialog dialog = BaseDialog.create(view)
                            .setTopLogoResource(R.mipmap.img_common_dialog_vm)
                            .setContent(getString(R.string.add_remote_vm_5), 14);
                    dialog.content.setGravity(Gravity.CENTER);
                    dialog.setPositiveButton(getString(R.string.add_remote_vm_6), (dialog1) -> dialog1.dismiss());
                    dialog.show();
                }
            } else {
                MyApp.getInstance().showToast(getString(R.string.add_remote_vm_7), Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Compares plain path strings, so only an exact match with rootPath stops the upward walk
        // and hands back to the default behaviour.
        if (!currentDir.getAbsolutePath().equals(rootPath)) {
            currentDir = currentDir.getParentFile();
            pathText.setText(currentDir.getAbsolutePath().replace(rootPath, getString(R.string.root_directory)));
            getPresenter().loadDirectory(currentDir);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 110 is the request code used by both requestPermissions calls in this class.
        if (requestCode == 110) {
            // Only write permission is checked again, since read permission is always requested
            // together with it.
            boolean flag = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
            if (flag) {
                getPresenter().loadDirectory(currentDir);
            } else {
                showPermissionDialog();
            }
        }
    }

    /**
     * Returns the current grant state right away; when not granted, it either shows the
     * explanation dialog or starts a request whose answer comes to onRequestPermissionsResult.
     * Android reports no rationale before the first request and after "don't ask again", so both
     * of those cases take the dialog branch.
     */
    public boolean checkStoragePermission() {
        boolean granted = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionDialog();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 110);
            }
        }
        return granted;
    }

    private void showPermissionDialog() {
        String permissionName = getString(R.string.file_permission_name);
        // Formats the permission message and highlights the permission name inside it in the
        // common blue colour.
        SpannableString spannable = SpannableUtils.highlightText(String.format(getString(R.string.file_permission), permissionName),
                permissionName, getResources().getColor(R.color.common_pro_blue));
        BaseDialog.create(actionBar)
                .setTopLogoResource(R.mipmap.img_common_dialog_vm)
                .setContent(spannable, 12)
                .setPositiveButton(getString(R.string.common_go_auth), new AuthDialogCallback(this))
                .show();
    }

    /**
     * Called from AuthDialogCallback. It uses the same rationale test as checkStoragePermission:
     * with no rationale it opens settings, otherwise it asks again. Both exceptions are caught, so
     * the dialog is dismissed on every path.
     */
    final void onPermissionDialogConfirm(BaseDialog dialog) {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            try {
                new AppPermissionHelper(this).openPermissionSettings();
            } catch (Exception e) {
                e.printStackTrace();
                // Fall back to the system app details screen
                try {
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    // Builds a "package:" URI from the application's package name so the settings
                    // screen opens on this app.
                    intent.setData(Uri.fromParts("package", MyApp.getAppContext().getPackageName(), null));
                    startActivity(intent);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 110);
        }
        dialog.dismiss();
    }
}
