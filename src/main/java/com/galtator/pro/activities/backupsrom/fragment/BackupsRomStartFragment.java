/*
 * Runs the first backup screen, which shows the VM name, the size the backup needs and a start
 * button that stays disabled until a size arrives. onActivityCreated fills in the name and asks
 * the navigator to start the backup. onSizeChanged then posts the size to a Handler, which
 * compares it with usable data space and either enables the button or disables it and shows the
 * size. Tapping start checks storage permission and then opens a confirm dialog; a grant that
 * arrives later opens the same dialog through onPermissionGranted.
 */
package com.galtator.pro.activities.backupsrom.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtator.commonuilibrary.BaseDialog;
import com.galtator.ggp.R;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.network.EventReporter;

import unnamed.BackupStorageUtils;

/********************************************
 * 功能说明: 备份ROM 首页
 *
 ********************************************/
public class BackupsRomStartFragment extends BaseBackupsRomFragment implements View.OnClickListener {

    private static final String TAG = BackupsRomStartFragment.class.getSimpleName();
    private TextView osNameView;
    private TextView osSizeView;
    private TextView startButton;
    /**
     * The Handler is built without a Looper argument, so messages run on the looper of the thread
     * that created the fragment; this is the only place the size views are updated.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(@NonNull Message message) {
            // Only a Long payload is handled, and the message's what code is not checked. A null
            // size is ignored, so the button keeps its previous state.
            if (null != message.obj && message.obj instanceof Long) {
                try {
                    Long totalSize = (Long) message.obj;
                    Long availableSize = BackupStorageUtils.getUsableDataSpace();
                    // The comparison is strict. A 3000-byte backup with 5000 bytes usable enables
                    // the button, but 5000 against 5000 takes the disabled branch, whose label
                    // adds the required size.
                    if (totalSize < availableSize) {
                        osSizeView.setText(String.format(getString(R.string.os_backups_5), BackupStorageUtils.formatSize(totalSize)));
                        startButton.setText(getString(R.string.backups_5));
                        startButton.setEnabled(true);
                        startButton.setBackgroundResource(R.mipmap.btn_bg);
                    } else {
                        osSizeView.setText(String.format(getString(R.string.os_backups_5), BackupStorageUtils.formatSize(totalSize)));
                        startButton.setText(getString(R.string.backups_6) + BackupStorageUtils.formatSize(totalSize));
                        startButton.setEnabled(false);
                        startButton.setBackgroundResource(R.drawable.bg_download_subcomm_btn_no);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Returning false lets the plain Handler run its own handleMessage, which is empty.
            return false;
        }
    });

    public static BackupsRomStartFragment newInstance() {
        BackupsRomStartFragment fragment = new BackupsRomStartFragment();
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation, so the layout is inflated and bound only on the
        // first call; later calls return the same view.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_backups_rom_start, container, false);
            osNameView = rootView.findViewById(R.id.tv_backups_rom_os_name);
            osSizeView = rootView.findViewById(R.id.tv_backups_rom_os_size);
            startButton = rootView.findViewById(R.id.but_start_backups_rom_os);
            startButton.setOnClickListener(this);
            startButton.setEnabled(false);
            initTitleBar(getString(R.string.os_backups_1), true, this);
        }
        return rootView;
    }

    private void showBackupConfirmDialog(View view) {

        BaseDialog.create(view)
                .setTopLogoResource(R.mipmap.img_common_dialog_vm)
                .setContent(Html.fromHtml(getString(R.string.backups_7)), 14)
                .setButtons(getString(R.string.set_info_dialog_main_2), getString(R.string.backups_5), new BaseDialog.DialogButtonListener() {

                    @Override
                    public void onPositiveClick(BaseDialog baseDialog) {
                        // Index 2 is interpreted by the navigator, and the dialog is dismissed
                        // after the switch request.
                        callback.switchFragment(2);
                        baseDialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick(BaseDialog baseDialog) {
                        baseDialog.dismiss();
                    }

                })
                .show();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (null != callback) {
            VmInfo vmInfo = callback.getVmInfo();
            if (null != vmInfo) {
                try {
                    osNameView.setText(vmInfo.getDisplayName());
                    // This runs only when both the callback and the VmInfo exist; otherwise the
                    // name stays empty and no backup is started.
                    callback.startBackup();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.but_backups_rom_title_back:
                if (null != callback) {
                    callback.closeScreen();
                }
                break;
            case R.id.but_start_backups_rom_os:
                // When permission is missing, checkStoragePermission has already shown its dialog
                // or sent the system request, so the click ends here, and a later grant comes back
                // through onPermissionGranted. Event 9002 is reported only when permission is
                // already held.
                if (!checkStoragePermission()) {
                    return;
                }
                EventReporter.getInstance().reportEvent("9002");
                showBackupConfirmDialog(view);
                break;
        }
    }

    @Override
    public void onPermissionGranted() {
        // No clicked view is available after a permission result, so rootView is passed to the
        // dialog instead.
        showBackupConfirmDialog(rootView);
    }

    @Override
    public void onSizeChanged(Long totalSize) {
        super.onSizeChanged(totalSize);
        if (null != handler) {
            Message message = Message.obtain(handler, 1, totalSize);
            handler.sendMessage(message);
        }
    }
}
