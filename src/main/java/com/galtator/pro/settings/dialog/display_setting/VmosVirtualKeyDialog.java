/*
 * Shows a switch that turns virtual navigation keys on or off, plus two key layouts to choose
 * from, both stored through SetDialogManagerUtils. initView reads the stored switch state and
 * style. setViewShow then dims and disconnects the layout choices while the switch is off, and
 * enables them with the chosen style checked while it is on. Toggling the switch stores the new
 * state and redraws; picking a layout redraws and stores style 0 or 1.
 */
package com.galtator.pro.settings.dialog.display_setting;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Switch;

import com.galtator.pro.R;
import com.galtator.pro.settings.BaseSetDialogFragment;
import com.galtator.pro.settings.SetDialogManagerUtils;

public class VmosVirtualKeyDialog extends BaseSetDialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "VmosVirtualKeyDialog";

    private Switch mIsVirtualKey;//虚拟导航键开关

    /**
     * Switch state as last returned by SetDialogManagerUtils; the layout choices are enabled only
     * while it is true.
     */
    private boolean isCheckedVirtualkey;

    /**
     * Style read in initView and updated when a layout is picked; 1 selects the second layout and
     * any other value the first.
     */
    private int virtualkeyStyle;

    private View but1;
    private ImageView iamgeIco1;
    private ImageView iamgeIco2;
    private ImageView iamgeIco3;
    private RadioButton radioButton1;

    private View but2;
    private ImageView iamgeIco4;
    private ImageView iamgeIco5;
    private ImageView iamgeIco6;
    private RadioButton radioButton2;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_fmt_settings_nav_btn;
    }

    @Override
    public void setUp() {
        setTitleLayout(this, getString(R.string.set_vmos_VirtualKey));
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initView() {
        mIsVirtualKey = viewLayout.findViewById(R.id.set_switch_run_virtual_key);
        // Stored style and switch state are fetched with these arguments. Changes are written
        // later through virtualKeyStyle(0 or 1) and IsVirtualKey(true, isChecked).
        virtualkeyStyle = SetDialogManagerUtils.getInstance().virtualKeyStyle(-1);
        isCheckedVirtualkey = SetDialogManagerUtils.getInstance().IsVirtualKey(false, false);
        mIsVirtualKey.setChecked(isCheckedVirtualkey);
        // The listener is attached after setChecked, so restoring the stored state does not run
        // onCheckedChanged.
        mIsVirtualKey.setOnCheckedChangeListener(this);

        iamgeIco1 = viewLayout.findViewById(R.id.image_virtual_key_1);
        iamgeIco2 = viewLayout.findViewById(R.id.image_virtual_key_2);
        iamgeIco3 = viewLayout.findViewById(R.id.image_virtual_key_3);
        radioButton1 = viewLayout.findViewById(R.id.image_virtual_radio_1);

        iamgeIco4 = viewLayout.findViewById(R.id.image_virtual_key_4);
        iamgeIco5 = viewLayout.findViewById(R.id.image_virtual_key_5);
        iamgeIco6 = viewLayout.findViewById(R.id.image_virtual_key_6);
        radioButton2 = viewLayout.findViewById(R.id.image_virtual_radio_2);

        but1 = viewLayout.findViewById(R.id.but_virtual_key_1);
        but2 = viewLayout.findViewById(R.id.but_virtual_key_2);
        but1.setOnClickListener(this);
        but2.setOnClickListener(this);
        // Both row containers are hidden, so the radio buttons are the visible click targets,
        // though setViewShow still sets and clears listeners on all four.
        but1.setVisibility(View.GONE);
        but2.setVisibility(View.GONE);

        setViewShow(!isCheckedVirtualkey, virtualkeyStyle);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a change made by touch gets past this check, so the programmatic setChecked below
        // cannot start a second round.
        if (!buttonView.isPressed()) {
            return;
        }
        isCheckedVirtualkey = SetDialogManagerUtils.getInstance().IsVirtualKey(true, isChecked);
        // Shows the value IsVirtualKey returns rather than isChecked, so the switch reflects what
        // was stored.
        mIsVirtualKey.setChecked(isCheckedVirtualkey);
        setViewShow(!isCheckedVirtualkey, virtualkeyStyle);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.but_virtual_key_1 || id == R.id.image_virtual_radio_1) {
            // Redraws with the picked style before storing it; while the switch is off,
            // setViewShow ignores the style.
            virtualkeyStyle = 0;
            setViewShow(!isCheckedVirtualkey, 0);
            SetDialogManagerUtils.getInstance().virtualKeyStyle(0);
        } else if (id == R.id.but_virtual_key_2 || id == R.id.image_virtual_radio_2) {
            virtualkeyStyle = 1;
            setViewShow(!isCheckedVirtualkey, 1);
            SetDialogManagerUtils.getInstance().virtualKeyStyle(1);
        } else {
            dismiss();
        }
    }

    /**
     * b true dims all icons and radios to half alpha, disables the radios and removes click
     * listeners. b false restores full alpha and listeners and applies style. Style 1 shows icons
     * 6, 5, 4 in the first row and 3, 2, 1 in the second with the second radio checked; any other
     * style shows 1, 2, 3 and 4, 5, 6 with the first radio checked.
     */
    private void setViewShow(boolean b, int style) {
        if (b) {
            iamgeIco1.setAlpha(0.5f);
            iamgeIco2.setAlpha(0.5f);
            iamgeIco3.setAlpha(0.5f);
            radioButton1.setAlpha(0.5f);
            iamgeIco4.setAlpha(0.5f);
            iamgeIco5.setAlpha(0.5f);
            iamgeIco6.setAlpha(0.5f);
            radioButton2.setAlpha(0.5f);
            but1.setOnClickListener(null);
            but2.setOnClickListener(null);
            radioButton1.setEnabled(false);
            radioButton2.setEnabled(false);
            radioButton1.setOnClickListener(null);
            radioButton2.setOnClickListener(null);
        } else {
            iamgeIco1.setAlpha(1f);
            iamgeIco2.setAlpha(1f);
            iamgeIco3.setAlpha(1f);
            radioButton1.setAlpha(1f);
            iamgeIco4.setAlpha(1f);
            iamgeIco5.setAlpha(1f);
            iamgeIco6.setAlpha(1f);
            radioButton2.setAlpha(1f);
            but1.setOnClickListener(this);
            but2.setOnClickListener(this);

            radioButton1.setEnabled(true);
            radioButton2.setEnabled(true);
            radioButton1.setOnClickListener(this);
            radioButton2.setOnClickListener(this);

            if (style == 1) {
                iamgeIco1.setImageResource(R.drawable.ic_virtual_key_6);
                iamgeIco2.setImageResource(R.drawable.ic_virtual_key_5);
                iamgeIco3.setImageResource(R.drawable.ic_virtual_key_4);
                radioButton1.setChecked(false);
                iamgeIco4.setImageResource(R.drawable.ic_virtual_key_3);
                iamgeIco5.setImageResource(R.drawable.ic_virtual_key_2);
                iamgeIco6.setImageResource(R.drawable.ic_virtual_key_1);
                radioButton2.setChecked(true);
            } else {
                iamgeIco1.setImageResource(R.drawable.ic_virtual_key_1);
                iamgeIco2.setImageResource(R.drawable.ic_virtual_key_2);
                iamgeIco3.setImageResource(R.drawable.ic_virtual_key_3);
                radioButton1.setChecked(true);
                iamgeIco4.setImageResource(R.drawable.ic_virtual_key_4);
                iamgeIco5.setImageResource(R.drawable.ic_virtual_key_5);
                iamgeIco6.setImageResource(R.drawable.ic_virtual_key_6);
                radioButton2.setChecked(false);
            }
        }
    }

}
