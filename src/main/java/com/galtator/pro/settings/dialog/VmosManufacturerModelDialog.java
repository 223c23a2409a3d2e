package com.galtator.pro.settings.dialog;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galtator.ggp.R;
import com.galtator.pro.settings.BaseDialogFragment;
import com.galtator.pro.settings.SettingsDialogManager;
import com.galtator.utillibrary.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import unnamed.VmProfileStore;
import unnamed.DeviceIdentity;

/**
 * Dialog for choosing the VM's manufacturer and model, either from five preset pairs or from two
 * free-text fields. The choice is written back to vmInfo and cached when the fragment detaches,
 * not when a button is pressed.
 */
public class VmosManufacturerModelDialog extends BaseDialogFragment implements View.OnClickListener {
    private static final String TAG = VmosManufacturerModelDialog.class.getSimpleName();

    private RadioButton radioSamsung;
    private RadioButton radioXiaomi;
    private RadioButton radioHuawei;
    private RadioButton radioOppo;
    private RadioButton radioVivo;
    private InputMethodManager inputMethodManager;
    private RadioButton radioUserDefined;
    private EditText manufacturerNameEdit;
    private EditText modelNameEdit;
    private DeviceIdentity vmInfo;
    private VmosVMInfoDialog vmInfoDialog;
    private List<ManufacturerModel> models;

    public VmosManufacturerModelDialog(DeviceIdentity vmInfo, VmosVMInfoDialog vmInfoDialog) {
        this.vmInfo = vmInfo;
        this.vmInfoDialog = vmInfoDialog;
        initModels();
    }

    /**
     * The list order matters: positions 0 to 4 are read by index both when labelling the radio
     * buttons and in onDetach, which maps a radio button's tag straight to a list index.
     */
    private void initModels() {
        models = new ArrayList<>();
        models.add(new ManufacturerModel("SAMSUNG", "Galaxy S20"));
        models.add(new ManufacturerModel("XIAOMI", "10X"));
        models.add(new ManufacturerModel("HUAWEI", "P40"));
        models.add(new ManufacturerModel("OPPO", "Reno4"));
        models.add(new ManufacturerModel("VIVO", "X50"));
    }
    public static VmosManufacturerModelDialog newInstance(DeviceIdentity vmInfo, VmosVMInfoDialog vmInfoDialog) {
        return new VmosManufacturerModelDialog(vmInfo, vmInfoDialog);
    }

    @Override
    public int getLayoutId() {
        return R.layout.set_vmos_manufacturers_model_layout;
    }

    @Override
    public void initViews() {
        setupTitleBar(this,getString(R.string.set_voms_manufacturer_model));
        setupViews();
    }

    public void setupViews() {
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        manufacturerNameEdit = rootView.findViewById(R.id.et_manufacturer_name);
        modelNameEdit = rootView.findViewById(R.id.et_model_name);
        radioSamsung = rootView.findViewById(R.id.set_radio_samsung);
        radioXiaomi = rootView.findViewById(R.id.set_radio_xiaomi);
        radioHuawei = rootView.findViewById(R.id.set_radio_huawei);
        radioOppo = rootView.findViewById(R.id.set_radio_oppo);
        radioVivo = rootView.findViewById(R.id.set_radio_vivo);
        radioUserDefined = rootView.findViewById(R.id.set_radio_user_defined);
        radioSamsung.setOnClickListener(this);
        radioXiaomi.setOnClickListener(this);
        radioHuawei.setOnClickListener(this);
        radioOppo.setOnClickListener(this);
        radioVivo.setOnClickListener(this);
        radioUserDefined.setOnClickListener(this);
        // Each label is a tab, a space, the manufacturer, four spaces and the model, e.g. "\t
        // SAMSUNG    Galaxy S20".
        radioSamsung.setText("\t " + models.get(0).manufacturer + "    " + models.get(0).model);
        radioXiaomi.setText("\t " + models.get(1).manufacturer + "    " + models.get(1).model);
        radioHuawei.setText("\t " + models.get(2).manufacturer + "    " + models.get(2).model);
        radioOppo.setText("\t " + models.get(3).manufacturer + "    " + models.get(3).model);
        radioVivo.setText("\t " + models.get(4).manufacturer + "    " + models.get(4).model);
        // Opens on the user-defined option with the fields prefilled from vmInfo, so closing
        // without touching anything writes back the trimmed current values.
        radioUserDefined.setChecked(true);
        manufacturerNameEdit.setText(vmInfo.getVmosManufacturer());
        modelNameEdit.setText(vmInfo.getVmosModel());
        // Typing into the manufacturer field selects the user-defined option, so onDetach saves
        // the typed text rather than a preset.
        manufacturerNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    radioUserDefined.setChecked(true);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        // The soft keyboard is hidden before dismissing so it does not stay open over the screen
        // underneath.
        if (viewId == R.id.iv_settings_back) {
            if (inputMethodManager.isActive()) {
                if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
                    inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            dismiss();
        } else if (viewId == R.id.set_radio_samsung) {

        } else if (viewId == R.id.set_radio_xiaomi) {

        } else if (viewId == R.id.set_radio_huawei) {

        } else if (viewId == R.id.set_radio_oppo) {

        } else if (viewId == R.id.set_radio_vivo) {

        } else if (viewId == R.id.set_radio_user_defined) {
            // Choosing user-defined moves focus to the manufacturer field and opens the keyboard
            // for it.
            manufacturerNameEdit.requestFocus();
            inputMethodManager.showSoftInput(manufacturerNameEdit, 0);
        }

    }


    /**
     * Saves on every detach, however the dialog was closed. Each radio button's tag must be a
     * decimal string: tags 0 to 4 pick a preset, and any higher tag means the text fields. A
     * missing or non-numeric tag, or no checked button, throws here.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        final RadioGroup radioGroup = rootView.findViewById(R.id.rg_settings_model_root);
        final View radioButton = rootView.findViewById(radioGroup.getCheckedRadioButtonId());
        int index = Integer.parseInt((String) radioButton.getTag());
        if (index < 5) {
            vmInfo.setVmosManufacturer(models.get(index).manufacturer);
            vmInfo.setVmosModel(models.get(index).model);
        } else {
            vmInfo.setVmosManufacturer(manufacturerNameEdit.getEditableText().toString().trim());
            vmInfo.setVmosModel(modelNameEdit.getEditableText().toString().trim());
        }
        // The brand is always set equal to the manufacturer.
        vmInfo.setVmosBrand(vmInfo.getVmosManufacturer());
        // The cache key is the settings tab index currently held by SettingsDialogManager. The
        // parent dialog is refreshed only after the profile has been saved.
        VmProfileStore.getInstance().saveIdentity(BaseApplication.getInstance(), SettingsDialogManager.getInstance().getTabIndex(), vmInfo);
        vmInfoDialog.loadVmData();
    }

    private static class ManufacturerModel {
        public ManufacturerModel(String manufacturer, String model) {
            this.manufacturer = manufacturer;
            this.model = model;
        }

        public String manufacturer;
        public String model;
    }
}
