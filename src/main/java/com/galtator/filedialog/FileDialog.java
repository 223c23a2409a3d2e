/*
 * Shows a full-screen, top-anchored dialog fragment with export, import, record and back buttons,
 * and hands each action to the FileDialogManager singleton. show adds the fragment directly and
 * allows state loss. The manager's reference to this dialog is cleared on dismiss and on destroy,
 * and set again when the view is recreated from saved state. In single-select mode, the window
 * gets an overlay type so it can appear over other apps.
 */
package com.galtator.filedialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tencent.bugly.crashreport.CrashReport;
import com.galtator.utillibrary.MyException;
import com.galtator.utillibrary.base.BaseApplication;

import java.lang.reflect.Field;

import unnamed.FileScanUtils;

public class FileDialog extends DialogFragment implements View.OnClickListener {
    /**
     * No arguments bundle is set; the state the dialog needs is read from FileDialogManager.
     */
    public static FileDialog newInstance() {
        FileDialog fileDialog = new FileDialog();
        return fileDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, ResourceIds.StyleRes.FileAppTheme);
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
            Field shownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            shownByMe.setAccessible(true);
            shownByMe.set(this, true);
        } catch (Exception e) {
        }
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            // Allowing state loss lets the dialog be shown after the host's state is saved; any
            // other failure is shown to the user as a toast.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            BaseApplication.getInstance().showToast(e.getMessage());
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        // The manager's reference is cleared before dismissing, so it is gone even if the
        // superclass throws; that exception goes to the crash reporter.
        FileDialogManager.getInstance().setFileDialog(null);
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            CrashReport.postCatchedException(new MyException(e));
        }
    }

    @Override
    public void onDestroy() {
        // Also cleared here for dialogs that are destroyed without going through
        // dismissAllowingStateLoss.
        FileDialogManager.getInstance().setFileDialog(null);
        super.onDestroy();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Overlay window types need the draw-over-other-apps permission; Android O and later
        // require TYPE_APPLICATION_OVERLAY, and earlier versions use TYPE_SYSTEM_ALERT.
        if (FileDialogManager.getInstance().isSingleSelect()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (null == rootView) {
            rootView = inflater.inflate(ResourceIds.LayoutIds.file_dialog_main, container, false);
            // The top padding equals the status bar height, because onStart makes the status bar
            // translucent over the content.
            rootView.setPadding(0, FileScanUtils.getStatusBarHeight(getContext()), 0, 0);
            rootView.findViewById(ResourceIds.IdRes.but_export).setOnClickListener(this);
            rootView.findViewById(ResourceIds.IdRes.but_import).setOnClickListener(this);
            rootView.findViewById(ResourceIds.IdRes.but_file_record).setOnClickListener(this);
            rootView.findViewById(ResourceIds.IdRes.but_file_back).setOnClickListener(this);
        }
        // After recreation from saved state, this new instance registers itself with the manager,
        // because the old instance cleared the reference in onDestroy.
        if (null != savedInstanceState)
            FileDialogManager.getInstance().setFileDialog(this);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Window window = getDialog().getWindow();
        if (null != window) {
            final View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(FileScanUtils.getImmersiveFlags());
            // The immersive flags are applied again whenever system UI visibility changes, so the
            // bars hide again after the user reveals them.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    decorView.setSystemUiVisibility(FileScanUtils.getImmersiveFlags());
                }
            });
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            decorView.setPadding(0, 0, 0, 0);
            // A transparent background and match-parent size let the inflated layout fill the
            // whole screen.
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.TOP;
            params.windowAnimations = android.R.style.Animation_InputMethod;
            window.setAttributes(params);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.IdRes.but_file_back) {
            dismissAllowingStateLoss();
        } else if (v.getId() == ResourceIds.IdRes.but_file_record) {
            FileDialogManager.getInstance().showRecordDialog();
        } else {
            // Any other id goes here; with the listeners set in onCreateView, that means export or
            // import.
            startFileOperation(v.getId() == ResourceIds.IdRes.but_import);
        }
    }

    private void startFileOperation(boolean importTarget) {
        if (importTarget) {
            // Passes mode 1 for import or 2 for export, each with a second argument of 0.
            FileDialogManager.getInstance().showFileSelectDialog(1, 0);
        } else {
            FileDialogManager.getInstance().showFileSelectDialog(2, 0);
        }
    }

    private View rootView;
    private static final String TAG = FileDialog.class.getSimpleName();
}
