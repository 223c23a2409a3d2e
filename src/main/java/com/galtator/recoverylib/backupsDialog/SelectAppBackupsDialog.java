/*
 * Lets the user tick single apps inside the app backup category. The bean travels as a Parcelable
 * argument and the callback as a field. Clicks change each file's progress flag (1 means ticked),
 * the bean's state (1 means all ticked) and its total size. Delayed handler messages merge bursts
 * of clicks before the UI is refreshed. Closing through dismiss reports the bean to the callback,
 * but only if something changed.
 */
package com.galtator.recoverylib.backupsDialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.galtator.recoverylib.ResourceIds;
import com.galtator.recoverylib.adapter.BackupsSelectAppAdapter;
import com.galtator.recoverylib.bean.BackupsBean;
import com.galtator.recoverylib.bean.FileBean;

import unnamed.BackupsCallback;

/**
 * 选择要备份的应用数据
 */
public class SelectAppBackupsDialog extends BaseDialogFragment implements View.OnClickListener {

    private static final String TAG = SelectAppBackupsDialog.class.getSimpleName();

    public static SelectAppBackupsDialog newInstance(BackupsBean backups, BackupsCallback callback) {
        SelectAppBackupsDialog dialog = new SelectAppBackupsDialog();
        Bundle bundle = new Bundle();
        // This key must match the one read in onCreate.
        bundle.putParcelable("KEY_BUACKUPS_APP", backups);
        dialog.setArguments(bundle);
        // The callback is kept only in a field, not in the arguments bundle.
        dialog.setCallback(callback);
        return dialog;
    }

    private RecyclerView appList;
    private BackupsSelectAppAdapter adapter;
    private BackupsBean backups;
    private TextView selectButton;
    /**
     * allSelected mirrors whether the bean state is 1 and decides what the select-all button does
     * next; changed tells dismiss whether to report.
     */
    private boolean allSelected, changed;
    private BackupsCallback callback;
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (isUnavailable()) {
                return false;
            }
            switch (msg.what) {
                // Message 1, sent after a select-all toggle, refreshes the button text and redraws
                // the list.
                case 1:
                    if (null != adapter) {
                        updateSelectButton();
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    // Message 2 rechecks after single clicks. Sizes are summed until the first
                    // unticked file stops the loop. Only when every file is ticked are the total
                    // and state 1 set; for example, 10, 20 and 30 MB all ticked give 60 MB.
                    if (null != backups && backups.getFiles().size() > 0) {
                        boolean allSelect = true;
                        long size = 0;
                        for (FileBean file : backups.getFiles()) {
                            size += file.getSize();
                            if (file.getProgress() != 1) {
                                allSelect = false;
                                break;
                            }
                        }
                        if (allSelect) {
                            backups.setTotalSize(size);
                            backups.setState(1);
                            updateSelectButton();
                        }
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
            backups = getArguments().getParcelable("KEY_BUACKUPS_APP");
        }
    }

    private void setCallback(BackupsCallback callback) {
        this.callback = callback;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceIds.LayoutIds.recovery_activity_select_backups, container, false);
        // With no bean, a toast is shown, the dialog closes and no view is returned.
        if (null == backups) {
            showToast(getString(ResourceIds.StringIds.toast_1));
            dismiss();
            return null;
        }
        setTitleBar(this, getString(ResourceIds.StringIds.backups_type_4));
        selectButton = rootView.findViewById(ResourceIds.Ids.title_select);
        if (selectButton.getVisibility() != View.VISIBLE) {
            selectButton.setVisibility(View.VISIBLE);
        }
        // The button text is set from the bean state before any click arrives.
        updateSelectButton();
        selectButton.setOnClickListener(this);
        appList = rootView.findViewById(ResourceIds.Ids.recycler_backups_select_app_list);
        adapter = new BackupsSelectAppAdapter(getContext(), backups, this);
        appList.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void dismiss() {
        if (null != callback && changed) {
            callback.onAppBackupsChanged(backups);
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.Ids.title_back) {
            dismiss();
        } else if (v.getId() == ResourceIds.Ids.title_select) {
            // Select-all toggles from the current allSelected value, and only when there are files
            // to change.
            if (null != backups && null != backups.getFiles() && backups.getFiles().size() != 0) {
                changed = true;
                selectAll(!allSelected);
            }
        } else {
            // For any other clicked view, a fully ticked bean is marked partial at once. Otherwise
            // a recheck is scheduled 200 ms later, and removeMessages lets rapid clicks produce a
            // single check.
            if (allSelected) {
                backups.setState(0);
                updateSelectButton();
            } else {
                handler.removeMessages(2);
                handler.sendEmptyMessageDelayed(2, 200);
            }
            changed = true;
        }
    }

    /**
     * The total is rebuilt from zero: ticking all of 10 MB and 30 MB gives 40 MB and state 1,
     * while unticking gives 0 and state 0. The UI refresh is deferred 100 ms and replaces any
     * pending one.
     */
    private synchronized void selectAll(final boolean isAll) {
        backups.setTotalSize(0);
        int state = isAll ? 1 : 0;
        for (FileBean fileBean : backups.getFiles()) {
            fileBean.setProgress(state);
            if (state == 1) {
                backups.setTotalSize(backups.getTotalSize() + fileBean.getSize());
            }
        }
        backups.setState(state);
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 100);
    }

    private void updateSelectButton() {
        // backups_but_9 is shown when everything is ticked and backups_but_8 otherwise, so the
        // next select click inverts the selection.
        if ( backups.getState()==1) {
            selectButton.setText(ResourceIds.StringIds.backups_but_9);
            allSelected = true;
        } else {
            selectButton.setText(ResourceIds.StringIds.backups_but_8);
            allSelected = false;
        }
    }

}
