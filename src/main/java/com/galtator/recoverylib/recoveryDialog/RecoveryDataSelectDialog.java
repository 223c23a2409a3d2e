package com.galtator.recoverylib.recoveryDialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galtator.recoverylib.RecoveryLog;
import com.galtator.recoverylib.RecoveryManager;
import com.galtator.recoverylib.ResourceIds;
import com.galtator.recoverylib.adapter.RecoveryDataSelectAdapter;
import com.galtator.recoverylib.backupsDialog.BaseDialogFragment;
import com.galtator.recoverylib.bean.BackupsData;
import com.galtator.recoverylib.bean.BackupsDataHolder;
import com.galtator.recoverylib.bean.ItemBackups;
import com.galtator.recoverylib.widget.HintDialog;

import com.galtator.recoverylib.utils.UserBehaviorUtil;
import unnamed.StorageUtils2;

/**
 * Lets the user pick items from one backup and start restoring it. The backup arrives through
 * fragment arguments.
 */
public class RecoveryDataSelectDialog extends BaseDialogFragment implements View.OnClickListener {

    private static final String TAG = RecoveryDataSelectDialog.class.getSimpleName();

    private RecyclerView recyclerView;
    private RecoveryDataSelectAdapter adapter;
    private BackupsData backupsData;
    private TextView startButton;
    private long selectedSize;
    private HintDialog loadingDialog;

    public static RecoveryDataSelectDialog newInstance(BackupsData backupsData) {
        RecoveryDataSelectDialog fragment = new RecoveryDataSelectDialog();
        Bundle args = new Bundle();
        args.putParcelable("KEY_RECOVERY_DATA", backupsData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
            backupsData = getArguments().getParcelable("KEY_RECOVERY_DATA");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(ResourceIds.LayoutIds.recovery_activity_recovery_data_select, container, false);
            // A missing backup or an unavailable fragment dismisses at once, and a null view is
            // returned.
            if (null == backupsData || isUnavailable()) {
                showToast(getString(ResourceIds.StringIds.toast_1));
                dismiss();
                return null;
            }

            setTitleBar(this, getString(ResourceIds.StringIds.but_recovery));

            startButton = rootView.findViewById(ResourceIds.Ids.recovery_but_start);
            recyclerView = rootView.findViewById(ResourceIds.Ids.recovery_select_data_listview);
            adapter = new RecoveryDataSelectAdapter(getContext(), this);

            adapter.setItems(backupsData.getItems());
            recyclerView.setAdapter(adapter);
            startButton.setOnClickListener(this);
            // Starts from the backup's full size, as if every item were selected.
            selectedSize = backupsData.getCountSize();
            updateStartButton();
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.Ids.title_back) {
            dismiss();
        } else if (v.getId() == ResourceIds.Ids.recovery_but_start) {
            RecoveryLog.log(TAG, "开始恢复");
            // Restoring needs free space of twice the selected size, for example 2 GB for 1 GB
            // selected; otherwise a hint is shown and nothing starts.
            if (selectedSize * 2 > StorageUtils2.getUsableDataSpace()) {
                showLoadingDialog();
                return;
            }
            BackupsDataHolder holder = new BackupsDataHolder();
            holder.setData(backupsData);
            // The holder's timestamp field carries the selected size, not a time.
            holder.setTimestamp(selectedSize);
            org.greenrobot.eventbus.EventBus.getDefault().post(holder);
            UserBehaviorUtil.getInstance().BackupsOrRecoveryCount(getContext(),true);
            RecoveryManager.getInstance().showStartRecovery();
            dismiss();
        } else {
            // Item clicks arrive after the item's progress has changed: progress 1 adds its size
            // and any other value subtracts it.
            ItemBackups backups = (ItemBackups) v.getTag();
            if (backups.getProgress() == 1) {
                selectedSize += backups.getSize();
            } else {
                selectedSize -= backups.getSize();
            }
            updateStartButton();
        }
    }

    private void updateStartButton() {
        if (isUnavailable()) {
            return;
        }
        // The start button is enabled only while the selected size is positive.
        if (selectedSize > 0) {
            startButton.setBackgroundResource(ResourceIds.DrawableIds.but_select_blue_bg);
            startButton.setTextColor(ContextCompat.getColorStateList(getContext(), ResourceIds.ColorIds.text_color_blue_selector));
            startButton.setText(String.format(getString(ResourceIds.StringIds.backups_size_5), StorageUtils2.formatSize(selectedSize)));
            startButton.setEnabled(true);
        } else {
            startButton.setBackgroundResource(ResourceIds.DrawableIds.shape_grey_radius_no_select);
            startButton.setTextColor(getResources().getColor(ResourceIds.ColorIds.grey_5));
            startButton.setText(getString(ResourceIds.StringIds.backups_size_6));
            startButton.setEnabled(false);
        }
    }

    /**
     * 显示提示对话框
     */
    private void showLoadingDialog() {
        if (isUnavailable()) {
            return;
        }
        if (null == loadingDialog) {
            loadingDialog = new HintDialog(getContext());
        }
        loadingDialog.show();
        loadingDialog.setHintText(getString(ResourceIds.StringIds.backups_but_20));
    }
}
