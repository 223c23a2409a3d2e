/*
 * Lists existing backups for restoring and lets the user open, rename or delete one.
 * onActivityCreated asks BackupManager for the backup directory once per created view, and the
 * result returns through BackupsLoadCallback to onBackupsLoaded. That method sorts the list with
 * BackupsComparator and posts it as message 1 to a Handler, whose RecoveryDataCallback calls
 * handleUiMessage to fill the adapter or show the empty text. A long click stores the row's
 * BackupsData in selectedData and opens a popup, and rename and delete then go through
 * RenameDialog and RecoveryStopDialog, both built with this fragment as click listener. A
 * confirmed delete calls refreshBackups, whose result comes back through RecoveryStopCallback
 * along the same sort-and-post path.
 */
package com.galtator.recoverylib.recoveryDialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.galtator.recoverylib.RecoveryLog;
import com.galtator.recoverylib.RecoveryManager;
import com.galtator.recoverylib.ResourceIds;
import com.galtator.recoverylib.adapter.RecoveryMainAdapter;
import com.galtator.recoverylib.backupsDialog.BaseDialogFragment;
import com.galtator.recoverylib.bean.BackupsData;
import com.galtator.recoverylib.service.BackupManager;
import com.galtator.recoverylib.widget.RecoveryStopDialog;
import com.galtator.recoverylib.widget.RenameDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.BackupsComparator;
import com.galtator.recoverylib.utils.UserBehaviorUtil;

public class RecoveryDataDialog extends BaseDialogFragment implements View.OnClickListener, View.OnLongClickListener {

    private static final String TAG = RecoveryDataDialog.class.getSimpleName();

    private RecyclerView recyclerView;
    private RecoveryMainAdapter adapter;
    private PopupWindow popupWindow;//长按弹窗
    private RenameDialog renameDialog;
    private RecoveryStopDialog deleteDialog;
    private TextView errorText;
    private String newName;
    private boolean loaded;
    private BackupsData selectedData;

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that builds the
     * fragment; list results from BackupManager reach the adapter only through this handler.
     */
    private Handler handler = new Handler(new RecoveryDataCallback(this));

    public static RecoveryDataDialog newInstance() {
        return new RecoveryDataDialog();
    }

    /**
     * Message 1 carries the sorted list. A missing adapter, a null list or an empty list shows the
     * toast_3 text in errorText and clears the adapter; otherwise errorText is hidden and the
     * items replace the adapter's. Message 2 only redraws the adapter, and every message returns
     * false.
     */
    boolean handleUiMessage(@NonNull Message msg) {
        switch (msg.what) {
            case 1:
                if (!isUnavailable()) {
                    // Unchecked cast: msg.obj must be a List<BackupsData> or null, as posted by
                    // onBackupsLoaded and onRecoveryStopped.
                    List<BackupsData> backupsData = (List<BackupsData>) msg.obj;
                    if (null == adapter || null == backupsData || backupsData.size() <= 0) {
                        if (errorText.getVisibility() != View.VISIBLE) {
                            errorText.setVisibility(View.VISIBLE);
                        }
                        errorText.setText(getString(ResourceIds.StringIds.toast_3));
                        if (null != adapter) {
                            adapter.clearItems();
                        }
                    } else {
                        if (errorText.getVisibility() != View.GONE) {
                            errorText.setVisibility(View.GONE);
                        }
                        adapter.setItems(backupsData);
                    }
                }
                break;
            case 2:
                if (null != adapter) {
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class may return an already built view; the layout is inflated and the adapter
        // created only when it returns null.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (null == rootView) {
            rootView = inflater.inflate(ResourceIds.LayoutIds.recovery_activity_recovery, container, false);

            setTitleBar(this, getString(ResourceIds.StringIds.but_recovery));
            errorText = rootView.findViewById(ResourceIds.Ids.recovery_listview_error);
            recyclerView = rootView.findViewById(ResourceIds.Ids.recovery_listview);
            adapter = new RecoveryMainAdapter(getContext(), this, this);
            recyclerView.setAdapter(adapter);
        }
        // Reset on every view creation, so onActivityCreated queries the backups again for the new
        // view.
        loaded = false;
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!loaded) {
            loaded = true;
            //查询恢复文件列表 (a code of 0 keeps its backups in the root, as BackupManager writes them)
            int code = RecoveryManager.getInstance().getServiceProgress();
            // A positive code becomes the subdirectory string passed to queryBackupsDir, e.g. 7
            // becomes "7"; zero and negative codes both map to the empty string.
            BackupManager.getInstance().queryBackupsDir(code > 0 ? String.valueOf(code) : "", new BackupsLoadCallback(this));
        }
    }

    /**
     * The cast and sort run inside try, so a result of the wrong type is logged instead of thrown.
     * A null or empty list is still posted, and handleUiMessage turns it into the empty text.
     */
    void onBackupsLoaded(Object data) {
        try {
            List<BackupsData> backupsDataList = (List<BackupsData>) data;
            if (null != backupsDataList && backupsDataList.size() > 0) {
                Collections.sort(backupsDataList, new BackupsComparator());
            }
            Message msg = new Message();
            msg.what = 1;
            msg.obj = backupsDataList;
            // Posting defers the adapter update to the handler's thread instead of touching views
            // inside the callback.
            handler.sendMessage(msg);
        } catch (Exception e) {
            RecoveryLog.log(TAG, "解析备份返回数据失败！");
            e.printStackTrace();
        }
    }

    /**
     * One listener serves the popup buttons, the title bar, the rename and delete dialogs and the
     * list rows; any id not matched below is taken as a row whose tag is its BackupsData.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.Ids.but_popup_rename) {
            showRenameDialog();
            if (null != popupWindow) {
                popupWindow.dismiss();
            }
        } else if (v.getId() == ResourceIds.Ids.but_popup_delete) {
            if (null != popupWindow) {
                popupWindow.dismiss();
            }
            showDeleteDialog();
        } else if (v.getId() == ResourceIds.Ids.title_back) {
            dismiss();
        } else if (v.getId() == ResourceIds.Ids.dialog_recovery_rename_no) {
            // The rename dialog supplies the typed name as the view's tag; String.valueOf turns a
            // null tag into the text "null".
            String newNameStr = String.valueOf(v.getTag());
            // An unchanged name only closes the dialog. A new name goes into a copy of
            // selectedData that is handed to the rename task, and selectedData itself stays as it
            // is until the dialog_recovery_rename_ok branch runs.
            if (!selectedData.getDirName().equals(newNameStr)) {
                //重命名验证结束，开启任务
                BackupsData backupsData = new BackupsData();
                //此处赋予lastDirName旧的文件名，用以存入记录文件夹
                backupsData.setLastDirName(selectedData.getDirName());
                backupsData.setDirPath(selectedData.getDirPath());
                backupsData.setDateDir(selectedData.getDateDir());
                backupsData.setCountSize(selectedData.getCountSize());
                backupsData.setItems(selectedData.getItems());
                backupsData.setDirName(newNameStr);
                backupsData.setOwnerId(RecoveryManager.getInstance().getServiceProgress());
                // Kept so the dialog_recovery_rename_ok branch can later apply the same name to
                // selectedData.
                newName = newNameStr;
                renameDialog.startBackupTask(backupsData, true);
                if (null != renameDialog) {
                    renameDialog.dismiss();
                }
            } else {
                if (null != renameDialog) {
                    renameDialog.dismiss();
                }
            }
        } else if (v.getId() == ResourceIds.Ids.dialog_recovery_rename_ok) {
            // Updates the selected entry in place from newName: the old name moves to lastDirName,
            // and a non-empty path keeps its parent folder with a new last segment, e.g. /a/b/old
            // becomes /a/b/new. An empty path is left unchanged.
            selectedData.setLastDirName(selectedData.getDirName());
            selectedData.setDirName(newName);
            if (!TextUtils.isEmpty(selectedData.getDirPath())) {
                selectedData.setDirPath(new File(selectedData.getDirPath()).getParentFile().getAbsolutePath() + File.separator + newName);
            }
            adapter.notifyDataSetChanged();
            UserBehaviorUtil.getInstance().BackupsName(false);
        } else if (v.getId() == ResourceIds.Ids.dialog_recovery_stop_ok) {
            List<BackupsData> removeList = new ArrayList<>();
            // Only the selected entry is sent for removal, tagged with the current service code as
            // owner; the refreshed list comes back through onRecoveryStopped.
            selectedData.setOwnerId(RecoveryManager.getInstance().getServiceProgress());
            removeList.add(selectedData);
            BackupManager.getInstance().refreshBackups(removeList, new RecoveryStopCallback(this));
        } else {
            // Row views carry their BackupsData as tag; the selection dialog opens through
            // RecoveryManager and this list closes.
            BackupsData backupsData = (BackupsData) v.getTag();
            RecoveryManager.getInstance().showRecoveryDataSelect(backupsData);
            dismiss();
        }
    }

    /**
     * Follows the same sort-and-post path as onBackupsLoaded, so after a delete the list shows
     * whatever refreshBackups returned, and an empty result shows the empty text.
     */
    void onRecoveryStopped(Object msg) {
        try {
            List<BackupsData> backupsDataList = (List<BackupsData>) msg;
            if (null != backupsDataList && backupsDataList.size() > 0) {
                Collections.sort(backupsDataList, new BackupsComparator());
            }
            Message msg1 = new Message();
            msg1.what = 1;
            msg1.obj = backupsDataList;
            handler.sendMessage(msg1);
        } catch (Exception e) {
            RecoveryLog.log(TAG, "解析备份返回数据失败！");
            e.printStackTrace();
        }
    }


    @Override
    public boolean onLongClick(View v) {
        // Rows without a tag are ignored and their long click is left unconsumed.
        if (null != v.getTag()) {
            selectedData = (BackupsData) v.getTag();
            showPopupMenu(v);
            return true;
        }
        return false;
    }

    /**
     * 长按弹出的框框
     */
    private void showPopupMenu(View view) {
        if (isUnavailable()) {
            return;
        }
        // Built once and then reused; its rename and delete buttons report to this fragment's
        // onClick.
        if (null == popupWindow) {
            // 一个自定义的布局，作为显示的内容
            View contentView = LayoutInflater.from(getContext()).inflate(
                    ResourceIds.LayoutIds.recovery_popup_window_layout, null, false);
            popupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setContentView(contentView);
            popupWindow.getContentView().findViewById(ResourceIds.Ids.but_popup_rename).setOnClickListener(this);
            popupWindow.getContentView().findViewById(ResourceIds.Ids.but_popup_delete).setOnClickListener(this);

            popupWindow.setOutsideTouchable(true);
            // 设置透明背景
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
        // Anchored to the long-pressed row, shifted right by half its width and up by half its
        // height, e.g. a 400 by 120 row gives offsets 200 and -60.
        popupWindow.showAsDropDown(view, view.getWidth() / 2, -(view.getHeight() / 2), Gravity.CENTER);
    }

    /**
     * 显示删除对话框
     */
    private void showDeleteDialog() {
        if (isUnavailable()) {
            return;
        }
        // Created once with this fragment as listener; onClick handles its dialog_recovery_stop_ok
        // id.
        if (null == deleteDialog) {
            deleteDialog = new RecoveryStopDialog(getContext(), this);
        }
        if (null != selectedData) {
            // Shown before its texts are set; the second text formats recovery_dialog_2 with the
            // selected directory name, and the fourth is empty.
            deleteDialog.show();
            deleteDialog.setTexts(getString(ResourceIds.StringIds.recovery_dialog_1),
                    String.format(getString(ResourceIds.StringIds.recovery_dialog_2), selectedData.getDirName()),
                    getString(ResourceIds.StringIds.recovery_dialog_3), "");
        }
    }

    /**
     * 显示重命名对话框
     */
    private void showRenameDialog() {
        // Created once with this fragment as listener, then shown and pre-filled with the current
        // name only when a row has been selected.
        if (null == renameDialog) {
            renameDialog = new RenameDialog(getContext(), this, false);
        }
        if (null != selectedData) {
            renameDialog.show();
            renameDialog.setNameText(selectedData.getDirName());
        }
    }
}
