/*
 * Serves as the base for the backup and recovery dialogs. Each one is shown full screen,
 * top-aligned and without a title. A fragment stays registered on the EventBus from onCreate until
 * onDestroy. While registered, a BackupsProgress with state 23 closes it and opens the matching
 * progress dialog, unless it already is that dialog. Subclasses set rootView in onCreateView and
 * then use the title-bar, availability and toast helpers.
 */
package com.galtator.recoverylib.backupsDialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galtator.recoverylib.RecoveryLog;
import com.galtator.recoverylib.RecoveryManager;
import com.galtator.recoverylib.ResourceIds;
import com.galtator.recoverylib.bean.BackupsProgress;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseDialogFragment extends DialogFragment {
    /**
     * Set by subclasses in onCreateView; setTitleBar reads it, so it must be assigned first.
     */
    protected View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, ResourceIds.Styles.RecoveryAppTheme);
        // The check is there because EventBus throws when the same subscriber is registered twice.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Null until onCreateDialog runs; BackupsSelectDialog checks it before handling messages.
     */
    public  Dialog dialog;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        return dialog;
    }

    /**
     * Delivered on the main thread: the dismiss and show calls below create and remove dialogs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMessage(BackupsProgress backupsProgress) {
        handleRunProgress(backupsProgress);
    }

    public void handleRunProgress(BackupsProgress backupsProgress) {
        RecoveryLog.log("BaseDialogFragment","BackupsService RunProgress收到消息");
        // State 23 makes every dialog except the matching progress dialog close and open that
        // progress dialog; type 1 keeps StartBackupsDialog, others keep StartRecoveryDialog.
        if (backupsProgress.getState() == 23) {
            if (backupsProgress.getType() == 1) {
                if (!getClass().getSimpleName().equals("StartBackupsDialog")) {
                    // Allowing state loss lets the dialog close even when the event arrives after
                    // the fragment state has been saved.
                    dismissAllowingStateLoss();
                    RecoveryManager.getInstance().showStartBackups();
                }
            } else {
                if (!getClass().getSimpleName().equals("StartRecoveryDialog")) {
                    dismissAllowingStateLoss();
                    RecoveryManager.getInstance().showStartRecovery();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering pairs with the registration in onCreate, so a destroyed dialog no longer
        // receives progress events.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    public void setTitleBar(View.OnClickListener listener, String title) {
        // A missing view or a null rootView throws here; the exception is printed and the title
        // bar is left as it was.
        try {

            if (null != listener) {
                rootView.findViewById(ResourceIds.Ids.title_back).setOnClickListener(listener);
            } else {
                rootView.findViewById(ResourceIds.Ids.title_back).setVisibility(View.GONE);
            }
            ((TextView) rootView.findViewById(ResourceIds.Ids.title_name)).setText(title);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public boolean isUnavailable() {
        // True when the fragment is detached or its activity is finishing; callers skip UI work
        // then.
        return null == getActivity() || getActivity().isFinishing() || null == getContext();
    }

    public void showToast(String text) {
        if (!isUnavailable()) {
            Toast.makeText(getContext(),text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Removing the padding, using a transparent background and matching the parent in both
        // directions make the dialog fill the screen from the top, and it animates like an input
        // method.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.TOP;
            params.windowAnimations = android.R.style.Animation_InputMethod;
            window.setAttributes(params);
        }
    }
}
