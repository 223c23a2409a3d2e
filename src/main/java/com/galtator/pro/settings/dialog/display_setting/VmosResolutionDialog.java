/*
 * Lets the user pick, add and delete screen resolutions (width, height, DPI) for one virtual
 * machine, kept as a list held by SetDialogManagerUtils. setUp wires the list adapter and builds a
 * hidden input dialog, and onActivityCreated then loads the stored list into the adapter. Adding,
 * deleting or selecting an entry changes listRecyclerData in place and then passes the whole list
 * back through addResolving. Selecting also writes the chosen size and DPI into the VM's
 * VMOSSettings, persists them through MultiVMsManager and may show a restart prompt.
 */
package com.galtator.pro.settings.dialog.display_setting;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.galtator.api.multi.MultiVMsManager;
import com.galtator.commonuilibrary.CommonLoadingDialog;
import com.galtator.core.VMOSSettings;
import com.galtator.core.utils.ScreenUtil;
import com.galtator.pro.R;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.activities.renderer.FloatPermissionHelper;
import com.galtator.pro.bean.settings.ResolvingModle;
import com.galtator.pro.settings.BaseSetDialogFragment;
import com.galtator.pro.settings.SetDialogManagerUtils;
import com.galtator.pro.settings.adapter.ResolvingAdapter;
import com.galtator.utillibrary.AppUtil;
import com.galtator.utillibrary.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class VmosResolutionDialog extends BaseSetDialogFragment implements
        View.OnClickListener, ResolvingAdapter.resolvingClick {

    private static final String TAG = "VmosResolutionDialog";

    /**
     * Entries shown in the list. It stays null until loadRecyclerViewData assigns it, and the add,
     * delete and select handlers skip their work while it is null.
     */
    private List<ResolvingModle> listRecyclerData;

    private RecyclerView mRecyclerView;
    private TextView editError;
    private EditText mEditWidth;
    private EditText mEditHeight;
    private EditText mEditDPI;

    /**
     * Input form for a new resolution, built once in setUp and reused; openAddResolutionDialog
     * empties its three fields before each show.
     */
    private Dialog mDialog;

    /**
     * Restart prompt, created on the first call to dialogClose and shown again on later calls.
     */
    private AlertDialog builderDialog;

    private ResolvingAdapter mAdapter;
    private TextView mTvAddResolution;
    /**
     * Both are read once when the fragment object is created. isVip only picks the add button's
     * label in setUp, and romId picks which VM's settings clickResolving reads and persists.
     */
    private boolean isVip = AccountHelper.get().getUserConf().isMember();
    private int romId = SetDialogManagerUtils.getInstance().getRomId();

    private CommonLoadingDialog loadingDialog;

    /**
     * Hides the soft keyboard for the window that holds view; does nothing when context is null or
     * the input method service is unavailable.
     */
    public static void showOrHide(Context context, View view) {
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void setUp() {
        setTitleLayout(this, getString(R.string.set_vmos_resolution));
        initLoadingDialog();
        mRecyclerView = viewLayout.findViewById(R.id.set_vmos_resolution_list);
        mTvAddResolution = viewLayout.findViewById(R.id.set_vmos_but_resolution_add);
        mTvAddResolution.setOnClickListener(this);
        mAdapter = new ResolvingAdapter(getContext());
        mAdapter.setResolvingClick(this);
        mRecyclerView.setAdapter(mAdapter);
        if (isVip) {
            mTvAddResolution.setText(getResources().getString(R.string.set_vmos_resolution_1));
        } else {
            mTvAddResolution.setText(getResources().getString(R.string.set_vmos_resolution_1_2));
        }
        // The add-resolution form is inflated without a parent and becomes the whole content of
        // mDialog.
        View viewEditResolution = View.inflate(getActivity(), R.layout.dialog_settings_resolution, null);
        mDialog = new AlertDialog.Builder(getActivity(), R.style.InputDialog).setView(viewEditResolution).setCancelable(true).create();
        Window window = mDialog.getWindow();
        // A transparent decor lets the form layout's own background set the dialog's visible
        // shape.
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        WindowManager.LayoutParams mAttributes = window.getAttributes();
        // Width is the screen width minus a 40dp margin on each side, e.g. 1080px at density 3
        // gives 1080 - 120 * 2 = 840px.
        mAttributes.width = (ScreenUtil.getScreenWidth(getActivity()) - ScreenUtil.dip2px(getActivity(), 40f) * 2);
        window.setAttributes(mAttributes);
        // With overlay permission the form uses an overlay window type (TYPE_APPLICATION_OVERLAY
        // from API 26, TYPE_PHONE before), so it can appear above other apps.
        if (FloatPermissionHelper.hasfloatPermission()) {
            window.setType(Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE);
        }
        mEditWidth = viewEditResolution.findViewById(R.id.set_vmos_edit_resolution_width);
        mEditHeight = viewEditResolution.findViewById(R.id.set_vmos_edit_resolution_height);
        mEditDPI = viewEditResolution.findViewById(R.id.set_vmos_edit_resolution_dpi);
        editError = viewEditResolution.findViewById(R.id.set_vmos_edit_resolution_error);
        viewEditResolution.findViewById(R.id.set_vmos_but_resolution_cancel).setOnClickListener(this);
        viewEditResolution.findViewById(R.id.set_vmos_but_resolution_ok).setOnClickListener(this);

        // Focus starts in the width field so typing goes there first.
        mEditWidth.setFocusable(true);
        mEditWidth.setFocusableInTouchMode(true);
        mEditWidth.requestFocus();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fills the adapter from the stored list each time the fragment's activity is created.
        loadRecyclerViewData();
    }

    private void loadRecyclerViewData() {
        listRecyclerData = SetDialogManagerUtils.getInstance().getResolvingList();
        if (listRecyclerData != null) {
            mAdapter.setDataList(listRecyclerData);
        }
    }

    //系统当前分辨率加入resolving中
    private void addRealResolution() {
        // Compares the display's full-screen size with the first list entry. When either dimension
        // differs, a new entry with that size and the first entry's DPI goes to the front,
        // unselected and with both removal flags set to 1, and the list is persisted. The list is
        // rebuilt in place through a temporary copy, so listRecyclerData keeps the same object. It
        // reads index 0 without checking, so the list must hold at least one entry.
        Pair<Integer, Integer> ir = getFullScreen();
        int getWidth = ir.first;
        int getHeight = ir.second;
        ResolvingModle modle_0 = listRecyclerData.get(0);
        if (getWidth != modle_0.getWidth() || getHeight != modle_0.getHeight()) {
            ResolvingModle resolvingAndroid = new ResolvingModle();
            resolvingAndroid.setWidth(getWidth);
            resolvingAndroid.setHeight(getHeight);
            resolvingAndroid.setDPI(modle_0.getDPI());
            resolvingAndroid.setIsselect(0);
            resolvingAndroid.setNoRemove(1);
            resolvingAndroid.setNoDelect(1);
            List<ResolvingModle> data_cp = new ArrayList<>();
            data_cp.add(resolvingAndroid);
            data_cp.addAll(listRecyclerData);
            listRecyclerData.clear();
            listRecyclerData.addAll(data_cp);
            data_cp.clear();
            SetDialogManagerUtils.getInstance().addResolving(listRecyclerData);
        }
    }

    private void openAddResolutionDialog() {
        mEditWidth.getText().clear();
        mEditHeight.getText().clear();
        mEditDPI.getText().clear();
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.set_vmos_but_resolution_add) {
            openAddResolutionDialog();
        } else if (id == R.id.set_vmos_but_resolution_cancel) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        } else if (id == R.id.set_vmos_but_resolution_ok) {
            String width_str = mEditWidth.getText().toString();
            String height_str = mEditHeight.getText().toString();
            String dpi_str = mEditDPI.getText().toString();
            // Blank fields fall back to 720 x 1280 at 320 DPI, so pressing OK on an empty form
            // tries to add that size. Non-numeric or overflowing input is treated as out of range.
            width_str = TextUtils.isEmpty(width_str) ? "720" : width_str;
            height_str = TextUtils.isEmpty(height_str) ? "1280" : height_str;
            dpi_str = TextUtils.isEmpty(dpi_str) ? "320" : dpi_str;
            int width = parseOrInvalid(width_str);
            int height = parseOrInvalid(height_str);
            int dpi = parseOrInvalid(dpi_str);
            // Width and height must each lie in 360..6400 and DPI in 72..666. For example, 300 x
            // 1280 fails here and shows the size error, and 720 x 1280 at 700 passes this check
            // but fails the DPI one. Each failure leaves the form open.
            if (width > 6400 || width < 360 || height > 6400 || height < 360) {
                if (editError != null) {
                    if (editError.getVisibility() != View.VISIBLE) {
                        editError.setVisibility(View.VISIBLE);
                    }
                    editError.setText(v.getResources().getString(R.string.set_vmos_resolution_11));
                }
            } else if (dpi > 666 || dpi < 72) {
                if (editError != null) {
                    if (editError.getVisibility() != View.VISIBLE) {
                        editError.setVisibility(View.VISIBLE);
                    }
                    editError.setText(v.getResources().getString(R.string.set_vmos_resolution_12));
                }
            } else {
                if (listRecyclerData != null) {
                    // A duplicate needs a match on all three values: it shows the error and
                    // returns before adding or dismissing. The same size with a different DPI
                    // counts as a new entry.
                    for (ResolvingModle modle : listRecyclerData) {
                        if (modle.getHeight() == height
                                && modle.getWidth() == width
                                && modle.getDPI() == dpi) {
                            if (editError != null) {
                                if (editError.getVisibility() != View.VISIBLE) {
                                    editError.setVisibility(View.VISIBLE);
                                }
                                editError.setText(v.getResources().getString(R.string.set_vmos_resolution_10));
                            }
                            return;
                        }
                    }
                    // New entries are appended with no selection or removal flags set, the full
                    // list is persisted, and the view scrolls to the new last row.
                    ResolvingModle resolving = new ResolvingModle();
                    resolving.setWidth(width);
                    resolving.setHeight(height);
                    resolving.setDPI(dpi);
                    listRecyclerData.add(resolving);
                    SetDialogManagerUtils.getInstance().addResolving(listRecyclerData);
                    mRecyclerView.scrollToPosition(listRecyclerData.size() - 1);
                    mAdapter.notifyDataSetChanged();
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                }
                // Reached only after input passed both range checks; it clears any earlier error
                // text.
                if (editError != null) {
                    editError.setText("");
                }
            }
        } else {
            // Any other view routed to this listener closes the fragment.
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

    /**
     * Brings the activity of paramClass to the front in its own task, carrying the VM id and
     * status as extras.
     */
    public void startNoteActivity(Context activity, Class<?> paramClass,
                                  int romId, int vmStatus) {
        int taskId = AppUtil.getRunningActivityTaskId(paramClass);
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(activity, paramClass);
        intent.putExtra("vm_local_id", romId);
        intent.putExtra("vm_status", vmStatus);
        // A task id of -1 means no running task was found for paramClass, so a fresh start is the
        // only option.
        if (taskId != -1) {
            PendingIntent restartIntent = PendingIntent.getActivity(
                    activity,
                    0,
                    intent,
                    0
            );
            try {
                // For the manufacturer named here the existing task is moved to the front
                // directly. On other devices the PendingIntent is sent.
                if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
                    BaseApplication.get().moveTaskToFrontSafely(taskId, 0);
                } else {
                    restartIntent.send();
                }
            } catch (Exception e) {
                e.printStackTrace();
                activity.startActivity(intent);
            }
        } else {
            // With no running task, the activity is started in a new task except on the
            // manufacturer checked here, where nothing is launched.
            if (!Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
                activity.startActivity(intent);
            }
        }
    }

    /**
     * The loading indicator is tied to this fragment's root layout; the show and dismiss helpers
     * below need this to have run first.
     */
    private void initLoadingDialog() {
        loadingDialog = CommonLoadingDialog.make(viewLayout);
    }

    private void loadingDialogShow() {
        loadingDialog.show();
    }

    private void loadingDialogDismiss() {
        loadingDialog.dismiss();
    }

    @Override
    public void delectResolving(int pos) {
        if (listRecyclerData == null) {
            return;
        }
        listRecyclerData.remove(pos);
        SetDialogManagerUtils.getInstance().addResolving(listRecyclerData);
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void clickResolving(final int pos) {
        if (listRecyclerData == null) {
            return;
        }
        ResolvingModle select = null;
        int size = listRecyclerData.size();
        for (int i = 0; i < size; i++) {
            ResolvingModle modle_data = listRecyclerData.get(i);
            modle_data.setIsselect(i == pos ? 1 : 0);
            modle_data.setNoRemove(i == pos ? 1 : 0);
            if (modle_data.getIsselect() == 1) {
                select = modle_data;
            }
        }
        if (select == null) {
            return;
        }
        // The summary label gets width x height, e.g. "1080x1920". Then the list with its new
        // flags is persisted and the selection is handed to startResolving.
        SetDialogManagerUtils.getInstance().updateSetDialogView(select.getWidth() + "x" + select.getHeight());
        SetDialogManagerUtils.getInstance().addResolving(listRecyclerData);
        SetDialogManagerUtils.getInstance().startResolving(select);
        // The same three values are copied into this VM's VMOSSettings and saved with
        // persistConfigAbsent.
        VMOSSettings virtualMachine =
                MultiVMsManager.getSingleton()
                        .getSettings(requireContext(), romId);
        virtualMachine.setDpi(select.getDPI());
        virtualMachine.setHeight(select.getHeight());
        virtualMachine.setWidth(select.getWidth());
        MultiVMsManager.getSingleton()
                .persistConfigAbsent(requireContext(),
                        romId,
                        virtualMachine);
        mAdapter.notifyDataSetChanged();
        // A persist state of 0x0A shows the restart prompt; any other state applies the change
        // without a prompt.
        if (MultiVMsManager.getSingleton().getVmPersistState(romId, requireContext()) == 0x0A) {
            dialogClose();
        }
    }

    private void dialogClose() {
        // Returns without building or showing the prompt when isFinishing() reports true.
        if (isFinishing()) {
            return;
        }
        if (builderDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            // The prompt cannot be dismissed by back or outside taps, so the user must choose one
            // of the two buttons.
            builder.setCancelable(false);
            builder.setTitle(R.string.setting_screen_change);
            builder.setMessage(R.string.setting_notify4);
            builder.setPositiveButton(R.string.setting_restart_now, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Restart now finishes the host activity and closes every settings dialog; the
                    // other button only dismisses the prompt.
                    requireActivity().finish();
                    SetDialogManagerUtils.getInstance().closeAllDialog();
                }
            });
            builder.setNegativeButton(R.string.setting_restart_mm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builderDialog = builder.create();
            // With overlay permission the prompt uses an overlay window type
            // (TYPE_APPLICATION_OVERLAY from O, TYPE_SYSTEM_ALERT before), matching the add form's
            // handling.
            if (SetDialogManagerUtils.getInstance().isFloatPermission()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    builderDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    builderDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
            }
        }
        builderDialog.show();

    }

    /**
     * The full screen size of the host activity's display as a (width, height) pair.
     */
    private Pair<Integer, Integer> getFullScreen() {
        android.util.Size size = ScreenUtil.getScreenRealSize(getActivity());
        return Pair.create(size.getWidth(), size.getHeight());
    }

    @Override
    public int getLayoutId() {
        return R.layout.set_vmos_resolution_dialog_layout;
    }

}
