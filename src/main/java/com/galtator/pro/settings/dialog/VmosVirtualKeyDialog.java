/*
 * Lets the user turn a bar of virtual navigation keys on or off and choose between two key
 * layouts. initView reads the current style and enabled state from SettingsDialogManager, and
 * onCheckedChanged and onClick pass changes back through the same singleton. updateKeyViews is the
 * one place that redraws. While the keys are off it dims the style picker and disconnects it;
 * while they are on it shows the chosen layout and checks the matching radio button. The keyStyle
 * and virtualKeyEnabled fields mirror the stored values, so each redraw uses the latest pair.
 */
package com.galtator.pro.settings.dialog;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Switch;

import com.galtator.ggp.R;
import com.galtator.pro.settings.BaseDialogFragment;
import com.galtator.pro.settings.SettingsDialogManager;

public class VmosVirtualKeyDialog extends BaseDialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = VmosVirtualKeyDialog.class.getSimpleName();

    private Switch virtualKeySwitch;
    private ImageView keyImage1;
    private ImageView keyImage2;
    private ImageView keyImage3;
    private ImageView keyImage4;
    private ImageView keyImage5;
    private ImageView keyImage6;

    private View keyButton1;
    private View keyButton2;

    private RadioButton radioButton1;
    private RadioButton radioButton2;

    /**
     * A value of 1 draws the second layout; any other value draws the first.
     */
    private int keyStyle;
    /**
     * Holds the value last returned by verifyFlags, which is not always the raw switch state.
     */
    private boolean virtualKeyEnabled;

    public static VmosVirtualKeyDialog newInstance() {
        return new VmosVirtualKeyDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_fmt_settings_nav_btn;
    }

    @Override
    public void initView() {
        initTitleBar(this, getString(R.string.set_vmos_VirtualKey));
        virtualKeySwitch = rootView.findViewById(R.id.set_switch_run_virtual_key);
        // getValueAt(-1) supplies the current style, and verifyFlags(false, false) supplies the
        // enabled state used to seed the switch.
        keyStyle = SettingsDialogManager.getInstance().getValueAt(-1);
        virtualKeyEnabled = SettingsDialogManager.getInstance().verifyFlags(false, false);
        virtualKeySwitch.setChecked(virtualKeyEnabled);
        // The listener is attached after setChecked, so seeding the switch does not trigger
        // onCheckedChanged.
        virtualKeySwitch.setOnCheckedChangeListener(this);
        keyImage1 = rootView.findViewById(R.id.image_virtual_key_1);
        keyImage2 = rootView.findViewById(R.id.image_virtual_key_2);
        keyImage3 = rootView.findViewById(R.id.image_virtual_key_3);
        radioButton1 = rootView.findViewById(R.id.image_virtual_radio_1);
        keyImage4 = rootView.findViewById(R.id.image_virtual_key_4);
        keyImage5 = rootView.findViewById(R.id.image_virtual_key_5);
        keyImage6 = rootView.findViewById(R.id.image_virtual_key_6);
        radioButton2 = rootView.findViewById(R.id.image_virtual_radio_2);
        keyButton1 = rootView.findViewById(R.id.but_virtual_key_1);
        keyButton2 = rootView.findViewById(R.id.but_virtual_key_2);
        // updateKeyViews may remove these listeners right away if the keys are off. The radio
        // buttons get their listeners only from updateKeyViews.
        keyButton1.setOnClickListener(this);
        keyButton2.setOnClickListener(this);
        // The flag is negated because the first parameter means disable, which is true when
        // virtual keys are off.
        updateKeyViews(!virtualKeyEnabled, keyStyle);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 非本人操作以该代码块阻止引发嵌套代码。
        if (!buttonView.isPressed()) {
            return;
        }
        // The switch is reset to the value verifyFlags returns, so a result that differs from
        // isChecked flips the switch back.
        virtualKeyEnabled = SettingsDialogManager.getInstance().verifyFlags(true, isChecked);
        virtualKeySwitch.setChecked(virtualKeyEnabled);
        updateKeyViews(!virtualKeyEnabled, keyStyle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Any id other than the two buttons and two radio buttons closes the dialog.
            default:
                dismiss();
                return;
            case R.id.but_virtual_key_1:
            case R.id.image_virtual_radio_1:
                // The view is updated before the choice is stored, and it uses the chosen style.
                // The keyStyle field is kept in step, so a later toggle of the switch redraws the
                // chosen style.
                keyStyle = 0;
                updateKeyViews(!virtualKeyEnabled, 0);
                SettingsDialogManager.getInstance().getValueAt(0);
                break;
            case R.id.but_virtual_key_2:
            case R.id.image_virtual_radio_2:
                keyStyle = 1;
                updateKeyViews(!virtualKeyEnabled, 1);
                SettingsDialogManager.getInstance().getValueAt(1);
                break;
        }
    }

    /**
     * With disable true, every image and both radio buttons drop to half opacity and lose their
     * click listeners, and the radios are disabled, so no style can be picked; their checked
     * states are left as they were. With disable false, everything returns to full opacity and the
     * listeners are restored.
     */
    private void updateKeyViews(boolean disable, int styles) {
        if (disable) {
            keyImage1.setAlpha(0.5f);
            keyImage2.setAlpha(0.5f);
            keyImage3.setAlpha(0.5f);
            radioButton1.setAlpha(0.5f);
            keyImage4.setAlpha(0.5f);
            keyImage5.setAlpha(0.5f);
            keyImage6.setAlpha(0.5f);
            radioButton2.setAlpha(0.5f);
            keyButton1.setOnClickListener(null);
            keyButton2.setOnClickListener(null);
            radioButton1.setEnabled(false);
            radioButton2.setEnabled(false);
            radioButton1.setOnClickListener(null);
            radioButton2.setOnClickListener(null);
        } else {
            keyImage1.setAlpha(1.0f);
            keyImage2.setAlpha(1.0f);
            keyImage3.setAlpha(1.0f);
            radioButton1.setAlpha(1.0f);
            keyImage4.setAlpha(1.0f);
            keyImage5.setAlpha(1.0f);
            keyImage6.setAlpha(1.0f);
            radioButton2.setAlpha(1.0f);
            keyButton1.setOnClickListener(this);
            keyButton2.setOnClickListener(this);
            radioButton1.setEnabled(true);
            radioButton2.setEnabled(true);
            radioButton1.setOnClickListener(this);
            radioButton2.setOnClickListener(this);
            // Style 1 shows the icons in reverse order, key_6 down to key_1, and checks the second
            // radio. Any other value shows key_1 to key_6 and checks the first. Both radios are
            // set explicitly, so exactly one ends up checked.
            if (styles == 1) {
                keyImage1.setImageResource(R.drawable.ic_virtual_key_6);
                keyImage2.setImageResource(R.drawable.ic_virtual_key_5);
                keyImage3.setImageResource(R.drawable.ic_virtual_key_4);
                radioButton1.setChecked(false);
                keyImage4.setImageResource(R.drawable.ic_virtual_key_3);
                keyImage5.setImageResource(R.drawable.ic_virtual_key_2);
                keyImage6.setImageResource(R.drawable.ic_virtual_key_1);
                radioButton2.setChecked(true);
            } else {
                keyImage1.setImageResource(R.drawable.ic_virtual_key_1);
                keyImage2.setImageResource(R.drawable.ic_virtual_key_2);
                keyImage3.setImageResource(R.drawable.ic_virtual_key_3);
                radioButton1.setChecked(true);
                keyImage4.setImageResource(R.drawable.ic_virtual_key_4);
                keyImage5.setImageResource(R.drawable.ic_virtual_key_5);
                keyImage6.setImageResource(R.drawable.ic_virtual_key_6);
                radioButton2.setChecked(false);
            }
        }
    }

}
