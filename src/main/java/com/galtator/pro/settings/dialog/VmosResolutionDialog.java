package com.galtator.pro.settings.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galtator.core.utils.DisplayUtils;
import com.galtator.ggp.R;
import com.galtator.pro.activities.renderer.FloatPermissionManager;
import com.galtator.pro.settings.BaseDialogFragment;
import com.galtator.pro.settings.SettingsDialogManager;
import com.galtator.pro.settings.adapter.ResolvingAdapter;

import java.util.List;

import com.galtator.pro.bean.settings.ResolvingModle;

/**
 * Lists the saved width x height x DPI presets and adds, deletes or selects entries. The same list
 * object is handed back to SettingsDialogManager after every change.
 */
public class VmosResolutionDialog extends BaseDialogFragment implements View.OnClickListener, ResolvingAdapter.ResolvingItemListener {
    private static final String TAG = VmosResolutionDialog.class.getSimpleName();
    private RecyclerView resolutionList;
    private ResolvingAdapter adapter;
    private List<ResolvingModle> resolutions;
    private EditText widthEdit;
    private EditText heightEdit;
    private EditText dpiEdit;


    private AlertDialog restartDialog;
    private Dialog dialog;
    private TextView errorText;
    public static VmosResolutionDialog newInstance() {
        return new VmosResolutionDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.set_vmos_resolution_dialog_layout;
    }

    @Override
    public void initViews() {
        setupTitleBar(this,getString(R.string.set_vmos_resolution));
        resolutionList = rootView.findViewById(R.id.set_vmos_resolution_list);
        rootView.findViewById(R.id.set_vmos_but_resolution_add).setOnClickListener(this);
        adapter = new ResolvingAdapter(getContext());
        adapter.setItemListener(this);
        resolutionList.setAdapter(adapter);
        //对话框
        View dialogView = View.inflate(getActivity(), R.layout.dialog_settings_resolution, null);
        // Input dialog for a new resolution. It is built once and reused, and its fields are
        // cleared each time it is opened.
        dialog = new AlertDialog.Builder(getActivity(), R.style.InputDialog).setView(dialogView).setCancelable(true).create();
        Window window = dialog.getWindow();
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        final WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog is the screen width less 40dp margins on each side, e.g. 1080px wide at 3x
        // density gives 1080 - 240 = 840px.
        lp.width = DisplayUtils.getScreenWidth(getActivity()) - DisplayUtils.dpToPx(getActivity(), 40.0F) * 2;
        window.setAttributes(lp);

        // With overlay permission, the dialog gets an overlay window type:
        // TYPE_APPLICATION_OVERLAY from Android O onward, TYPE_PHONE before that.
        if (FloatPermissionManager.isFloatPermissionGranted()) {
            window.setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
        }
        widthEdit = dialogView.findViewById(R.id.set_vmos_edit_resolution_width);
        heightEdit = dialogView.findViewById(R.id.set_vmos_edit_resolution_height);
        dpiEdit = dialogView.findViewById(R.id.set_vmos_edit_resolution_dpi);
        errorText = dialogView.findViewById(R.id.set_vmos_edit_resolution_error);
        dialogView.findViewById(R.id.set_vmos_but_resolution_cancel).setOnClickListener(this);
        dialogView.findViewById(R.id.set_vmos_but_resolution_ok).setOnClickListener(this);

        widthEdit.setFocusable(true);
        widthEdit.setFocusableInTouchMode(true);
        widthEdit.requestFocus();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list comes from SettingsDialogManager and may be null. While it is null, additions
        // and selections do nothing.
        resolutions = SettingsDialogManager.getInstance().getItems();
        if (null != resolutions) adapter.setItems(resolutions);
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.set_vmos_but_resolution_add) {
            widthEdit.getText().clear();
            heightEdit.getText().clear();
            dpiEdit.getText().clear();
            dialog.show();
        } else if (viewId == R.id.set_vmos_but_resolution_cancel) {
            if (dialog != null) dialog.dismiss();
        } else if (viewId == R.id.set_vmos_but_resolution_ok) {
            String w = widthEdit.getText().toString();
            String h = heightEdit.getText().toString();
            String d = dpiEdit.getText().toString();
            // Empty fields fall back to 720 x 1280 at 320 DPI. Non-numeric or overflowing input
            // is treated as out of range.
            if (TextUtils.isEmpty(w)) {
                w = "720";
            }
            if (TextUtils.isEmpty(h)) {
                h = "1280";
            }
            if (TextUtils.isEmpty(d)) {
                d = "320";
            }
            int width = parseOrInvalid(w);
            int height = parseOrInvalid(h);
            int dpi = parseOrInvalid(d);
            // Both sides must be within 360..6400 inclusive and the DPI within 72..666. The first
            // rule that fails shows its message and keeps the dialog open.
            if (width > 6400 || width < 360 || height > 6400 || height < 360) {
                if (null != errorText) {
                    if (errorText.getVisibility() != View.VISIBLE)
                        errorText.setVisibility(View.VISIBLE);
                    errorText.setText(v.getResources().getString(R.string.set_vmos_resolution_11));
                }
                return;
            }
            if (dpi > 666 || dpi < 72) {
                if (null != errorText) {
                    if (errorText.getVisibility() != View.VISIBLE)
                        errorText.setVisibility(View.VISIBLE);
                    errorText.setText(v.getResources().getString(R.string.set_vmos_resolution_12));
                }
                return;
            }
            // An exact width, height and DPI match with an existing entry is rejected. The new
            // entry is appended and the list scrolls to the last position.
            if (null != resolutions) {
                for (ResolvingModle model : resolutions) {
                    if (model.getHeight() == height &&
                            model.getWidth() == width &&
                            model.getDPI() == dpi) {
                        if (null != errorText) {
                            if (errorText.getVisibility() != View.VISIBLE)
                                errorText.setVisibility(View.VISIBLE);
                            errorText.setText(v.getResources().getString(R.string.set_vmos_resolution_10));
                        }
                        return;
                    }
                }
                ResolvingModle model = new ResolvingModle();
                model.setWidth(width);
                model.setHeight(height);
                model.setDPI(dpi);
                resolutions.add(model);
                SettingsDialogManager.getInstance().setItems(resolutions);
                resolutionList.scrollToPosition(resolutions.size() - 1);
                adapter.notifyDataSetChanged();
                if (dialog != null) dialog.dismiss();

            }

            // The error text is cleared but stays visible, so it keeps its space in the layout.
            if (null != errorText) {
                errorText.setText("");
            }

        } else {
            dismiss();
        }
    }

    private static int parseOrInvalid(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public void onDeleteClick(int position) {
        if (null == resolutions) return;
        // The position comes from the adapter and must be within the list bounds, or remove
        // throws.
        resolutions.remove(position);
        SettingsDialogManager.getInstance().setItems(resolutions);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSelectClick(int position) {
        if (null == resolutions) return;
        ResolvingModle resolvingModel = null;
        // Exactly one entry ends up selected, and that entry is also flagged so it cannot be
        // removed. Every other entry loses both flags.
        for (int index = 0; index < resolutions.size(); ++index) {
            ResolvingModle model = resolutions.get(index);
            model.setIsselect(index == position ? 1 : 0);
            model.setNoRemove(index == position ? 1 : 0);
            if (model.getIsselect() == 1) {
                resolvingModel = model;
            }
        }

        if (null == resolvingModel) return;
        // The summary text has the form "1080x1920", without the DPI. The chosen entry is also
        // passed separately to addItem after the whole list is stored.
        SettingsDialogManager.getInstance().setSetDialogText(resolvingModel.getWidth() + "x" + resolvingModel.getHeight());
        SettingsDialogManager.getInstance().setItems(resolutions);
        SettingsDialogManager.getInstance().addItem(resolvingModel);
        adapter.notifyDataSetChanged();
        if (SettingsDialogManager.getInstance().isSupported()) {
            showRestartDialog();
        }
    }


    /**
     * The restart prompt is created once and reused. It cannot be cancelled by touching outside
     * it, so the user must choose restart now or later.
     */
    private void showRestartDialog() {
        if (isRestartBlocked()) {
            return;
        }
        if (null == restartDialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setCancelable(false);
            builder.setTitle(R.string.setting_screen_change);
            builder.setMessage(R.string.setting_notify4);
            builder.setPositiveButton(R.string.setting_restart_now, (dialog, which) -> {
                SettingsDialogManager.getInstance().dismissSetDialog();
                SettingsDialogManager.getInstance().dismissAllDialogs();
            });
            builder.setNegativeButton(R.string.setting_restart_mm, (dialog, which) -> dialog.dismiss());
            restartDialog = builder.create();
            // When SettingsDialogManager reports active, the prompt uses an overlay window type so
            // it can appear above other windows: TYPE_APPLICATION_OVERLAY from Android O onward,
            // TYPE_SYSTEM_ALERT before that.
            if (SettingsDialogManager.getInstance().isActive()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    restartDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    restartDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
            }
        }
        restartDialog.show();
    }
}
