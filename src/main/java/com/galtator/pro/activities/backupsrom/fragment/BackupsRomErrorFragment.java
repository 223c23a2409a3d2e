/*
 * Result screen shown when a backup fails. The host passes the error text through showError, which
 * may be called before this fragment's view exists, so the text is kept in a field and applied
 * again in onActivityCreated together with the VM's name. Its buttons either close the whole
 * screen or switch back to fragment 2, whose view creation starts a new backup job.
 */
package com.galtator.pro.activities.backupsrom.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtator.ggp.R;
import com.galtator.pro.bean.VmInfo;

public class BackupsRomErrorFragment extends BaseBackupsRomFragment implements View.OnClickListener {

    private static final java.lang.String TAG = BackupsRomErrorFragment.class.getSimpleName();
    /**
     * Last error text passed to showError; onActivityCreated shows it again each time the view is
     * set up.
     */
    private String errorMessage;
    private TextView nameView;
    private TextView bodyView;

    public static BackupsRomErrorFragment newInstance() {
        BackupsRomErrorFragment fragment = new BackupsRomErrorFragment();
        return fragment;
    }

    /**
     * If the activity is gone or the view is not created yet, only the field is updated, and the
     * text appears when onActivityCreated runs.
     */
    public void showError(String formatArgs) {
        this.errorMessage = formatArgs;
        if (isActivityGone() || null == bodyView) {
            return;
        }
        bodyView.setText(formatArgs);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once and reused whenever the host shows this fragment again,
        // so the views and listeners stay bound across replacements.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_backups_rom_error, container, false);
            initTitleBar(getString(R.string.os_backups_1), true, this);
            nameView = rootView.findViewById(R.id.tv_backups_rom_error_name);
            bodyView = rootView.findViewById(R.id.tv_backups_rom_error_body);
            rootView.findViewById(R.id.but_backups_rom_error_restart).setOnClickListener(this);
            rootView.findViewById(R.id.but_backups_rom_error_ok).setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both callback and the VM info are required; without either one, the name and body keep
        // their earlier text.
        if (null == callback)
            return;
        VmInfo vmInfo = callback.getVmInfo();
        if (null == vmInfo)
            return;
        try {
            // The os_backups_15 string is formatted with the VM display name and rendered as HTML;
            // an exception here is printed and ignored.
            nameView.setText(Html.fromHtml(String.format(getString(R.string.os_backups_15), vmInfo.getDisplayName())));
            bodyView.setText(errorMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_backups_rom_title_back:
            case R.id.but_backups_rom_error_ok:
                if (null != callback) {
                    callback.closeScreen();
                }
                break;
            case R.id.but_backups_rom_error_restart:
                // back to the backup progress screen
                callback.switchFragment(2);
                break;
        }
    }

    @Override
    public void onPermissionGranted() {

    }
}
