/*
 * Settings dialog for the floating ball. It seeds two switches from stored preferences: one flag
 * kept per ROM and one global flag. When a switch is clicked, it updates the window service, saves
 * the flag and posts an app event. While the floating ball is off, a translucent overlay covers
 * part of the dialog and swallows touches. The menu entry opens a separate menu dialog through the
 * parent fragment manager.
 */
package com.galtator.pro.settings.dialog.floating_ball;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.galtator.pro.R;
import com.galtator.pro.activities.renderer.RendererActivity;
import com.galtator.pro.settings.BaseSetDialogFragment;
import com.galtator.pro.settings.SetDialogManagerUtils;
import com.galtator.utillibrary.PreferencesUtil;
import com.galtator.utillibrary.T;
import com.galtator.utillibrary.ViewAnimUtil;

public class VmosFloatingBallDialog extends BaseSetDialogFragment implements View.OnClickListener {
    private static final String TAG = "VmosFloatingBallDialog";

    /**
     * Read once when the fragment is created, so every read and write in this dialog uses the ROM
     * that was current at that moment.
     */
    private final int romId = SetDialogManagerUtils.getInstance().getRomId();

    private static final String IS_OPEN_WINDOW_SERVICE = "IS_OPEN_WINDOW_SERVICE";

    private Switch mSwitchFloating;
    private Switch mSwitchAutoHide;
    private TextView mTvFloatingBallMenu;
    private TextView mTvFloatingBallStyle;
    private View fuzzyView;

    public static void setIsOpenWindowService(int romId, boolean open) {
        // The key is per ROM, for example romId 5 is stored under IS_OPEN_WINDOW_SERVICE5.
        PreferencesUtil.get().saveParam(IS_OPEN_WINDOW_SERVICE + romId, open);
    }

    public static boolean isOpenWindowServices(int romId) {
        // Defaults to true, so a ROM that was never saved counts as having the floating ball
        // enabled.
        return PreferencesUtil.get().getParam(IS_OPEN_WINDOW_SERVICE + romId, true);
    }

    @Override
    public void setUp() {
        mTvFloatingBallMenu = findViewById(R.id.tv_float_ball_menu);
        mTvFloatingBallStyle = findViewById(R.id.tv_float_ball_style);
        mTvFloatingBallStyle.setVisibility(View.GONE);

        mSwitchFloating = findViewById(R.id.set_switch_floating);
        mSwitchAutoHide = findViewById(R.id.set_switch_auto_hide);

        mSwitchFloating.setOnClickListener(this);
        mSwitchAutoHide.setOnClickListener(this);
        mTvFloatingBallMenu.setOnClickListener(this);
        mTvFloatingBallStyle.setOnClickListener(this);

        fuzzyView = findViewById(R.id.fuzzy_view);
        // Must run after fuzzyView is found, because initTouch installs its listener on that view.
        initTouch();

        setTitleLayout(v -> dismiss(), getString(R.string.set_vmos_floating));

        // setChecked does not invoke the click listener, so seeding the switches here causes no
        // service calls or events; auto-hide uses one global key shared by all ROMs.
        mSwitchFloating.setChecked(isOpenWindowServices(romId));
        mSwitchAutoHide.setChecked(PreferencesUtil.get().getParam("IS_AUTO_HIDE", false));
        if (!isOpenWindowServices(romId)) {
            toggleFuzzyView(true);
        }
    }

    private void toggleFuzzyView(boolean show) {
        if (show) {
            ViewAnimUtil.showViewWithAlpha(fuzzyView, 0.75f);
        } else {
            ViewAnimUtil.hideViewWithAlpha(fuzzyView, 0.75f);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.set_switch_floating) {
            switchWindowService();
            // By the time the click listener runs the Switch has already toggled, so isChecked is
            // the new state, and the overlay shows when the ball was just turned off.
            toggleFuzzyView(!mSwitchFloating.isChecked());
            setIsOpenWindowService(romId, mSwitchFloating.isChecked());
            SetDialogManagerUtils.getInstance().postAppEvent("3003");
        } else if (v.getId() == R.id.set_switch_auto_hide) {
            PreferencesUtil.get().saveParam("IS_AUTO_HIDE", mSwitchAutoHide.isChecked());
            SetDialogManagerUtils.getInstance().postAppEvent(mSwitchAutoHide.isChecked()
                    ? "4005"
                    : "4006");
        } else if (v.getId() == R.id.tv_float_ball_menu) {
            VmosFloatingBallMenuDialog vmosFloatingBallMenuDialog = new VmosFloatingBallMenuDialog();
            vmosFloatingBallMenuDialog.show(getParentFragmentManager(), "dialog_menu");
        } else if (v.getId() == R.id.tv_float_ball_style) {
        }
    }

    void switchWindowService() {
        if (mSwitchFloating.isChecked()) {
            //enabling takes effect after the VM is rebooted
            T.INSTANCE.showOnUIThread("Please reboot VM to use floating ball");
        } else {
            //stop the running window service
            RendererActivity activity = (RendererActivity) requireActivity();
            // The cast requires the dialog to be hosted by a RendererActivity, and requireActivity
            // throws if the fragment is detached.
            activity.sendMsgToWindowService(9021, "true");
            activity.disableWindowService();
        }
    }

    void initTouch() {
        // Returning true consumes every touch, so nothing beneath the overlay can be used while it
        // is shown.
        fuzzyView.setOnTouchListener((v, event) -> true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_settings_float_ball;
    }
}
