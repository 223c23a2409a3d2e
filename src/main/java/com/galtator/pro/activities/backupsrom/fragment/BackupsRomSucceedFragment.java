/*
 * Shows the backup-finished screen, with the VM name from the navigator, the archive name from the
 * fragment arguments, and buttons that either close the screen or open RecoveryVmActivity.
 */
package com.galtator.pro.activities.backupsrom.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtator.ggp.R;
import com.galtator.pro.activities.recoveryvm.RecoveryVmActivity;
import com.galtator.pro.bean.VmInfo;
import com.galtator.utillibrary.LogUtils;

public class BackupsRomSucceedFragment extends BaseBackupsRomFragment implements View.OnClickListener {

    private static final String TAG = BackupsRomSucceedFragment.class.getSimpleName();
    private TextView nameView;
    private TextView archiveView;

    public static BackupsRomSucceedFragment newInstance() {
        BackupsRomSucceedFragment fragment = new BackupsRomSucceedFragment();
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and view binding happen once, but the arguments are read on every call, so the
        // archive text is reapplied each time the view is returned.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_backups_rom_succeed, container, false);
            // With backEnable set to false the back button is not made visible, but its listener
            // is still set, so onClick handles it together with OK.
            initTitleBar(getString(R.string.os_backups_1), false, this);
            nameView = rootView.findViewById(R.id.tv_buckups_rom_succeed_name);
            rootView.findViewById(R.id.but_buckups_rom_succeed_recovery).setOnClickListener(this);
            rootView.findViewById(R.id.but_buckups_rom_succeed_ok).setOnClickListener(this);
            archiveView = rootView.findViewById(R.id.tv_buckups_rom_succeed_archive);
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing archive key gives null, which String.format renders as the text null.
            String archiveName = arguments.getString("archive");
            archiveView.setText(String.format(getString(R.string.backups_8), archiveName));
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (null != callback) {
            VmInfo vmInfo = callback.getVmInfo();
            if (null != vmInfo) {
                // Any exception from formatting the name or reading the ROM info is caught here,
                // so a failure in the log line leaves an already-set name in place.
                try {
                    nameView.setText(Html.fromHtml(String.format(getString(R.string.os_backups_18), vmInfo.getDisplayName())));
                    LogUtils.info("DevLog", vmInfo.getRomInfo().getSystemName() + vmInfo.getRomInfo().getSystemVersion());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * This is empty because nothing in this fragment calls checkStoragePermission.
     */
    @Override
    public void onPermissionGranted() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.but_backups_rom_title_back:
            case R.id.but_buckups_rom_succeed_ok:
                if (null != callback) {
                    callback.closeScreen();
                }
                break;
            case R.id.but_buckups_rom_succeed_recovery:
                // Recovery opens on top of this screen without closing it.
                getActivity().startActivity(new Intent(getActivity(), RecoveryVmActivity.class));
                break;
        }
    }
}
