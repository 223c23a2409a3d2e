/*
 * Lists transfer records in groups, lets the user select single records or whole groups, and
 * removes the selected ones from the list. onCreateView builds the list once, registers with
 * TransferRecordManager and asks it for every record; the results arrive in onPrimary, which fills
 * the adapter and posts to a Handler that toggles the empty hint and refreshes. EventBus
 * subscribers update the state and progress of listed records in place and schedule a delayed
 * refresh. Three selection maps are kept in step by onRecordSelect and updateItem, and
 * importSelected consumes them when the delete dialog's button is clicked.
 */
package com.galtator.filedialog.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtator.filedialog.FileDialogManager;
import com.galtator.filedialog.ResourceIds;
import com.galtator.filedialog.adapter.MyImportAdapter;
import com.galtator.filedialog.listener.ItemStateListener;
import com.galtator.filedialog.listener.RecordListener;
import com.galtator.filedialog.view.DeleteRecordDialog;
import com.galtator.filedialog.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.TransferRecordManager;
import unnamed.RecordTransferTask;
import com.galtator.filedialog.util.FileUtils;
import unnamed.FileEvent;
import unnamed.FileItem;
import unnamed.Logger;
import unnamed.TaskMapEvent;

/**
 * 导入文件界面
 */
public class MyImportFragment extends BaseFragment implements RecordListener, TransferRecordManager.ExportListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = MyImportFragment.class.getSimpleName();
    // 文件类型，由参数 file_type 传入
    private int fileType = -1;

    /**
     * Receives the selection count as a string and the progress codes 166 and 666; every call
     * checks it for null first.
     */
    private ItemStateListener listener;

    private RecyclerView recyclerView;
    private TextView importErrorView;
    private MyImportAdapter adapter;
    private DeleteRecordDialog dialog;

    /**
     * Stores the type under "file_type" so it survives fragment re-creation; onCreate reads it
     * back and leaves -1 when no arguments exist.
     */
    public static MyImportFragment newInstance(int fileType) {
        MyImportFragment fragment = new MyImportFragment();
        Bundle args = new Bundle();
        args.putInt("file_type", fileType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
            fileType = getArguments().getInt("file_type", -1);
        }
    }

    public void setListener(ItemStateListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is reused across view re-creation, so inflation, adapter setup, callback
        // registration and the query run only on the first call. A fileType of 0 gives adapter
        // mode 1, callback key 1 and queryAll(true); every other value, including the default -1,
        // gives 2 and false.
        if (null == rootView) {
            rootView = inflater.inflate(ResourceIds.LayoutIds.file_dialog_fragment_my_import, container, false);
            importErrorView = (TextView) rootView.findViewById(ResourceIds.IdRes.record_import_error);
            recyclerView = (RecyclerView) rootView.findViewById(ResourceIds.IdRes.record_import_recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // Converts 60 dp to pixels for the spacing between rows, e.g. 120 px on a screen with
            // density 2.0.
            recyclerView.addItemDecoration(new SpaceItemDecoration((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getContext().getResources().getDisplayMetrics())));
            adapter = new MyImportAdapter(getContext());
            adapter.setListener(this);
            adapter.setMode(fileType == 0 ? 1 : 2);
            recyclerView.setAdapter(adapter);

            TransferRecordManager.getInstance().registerCallback(fileType == 0 ? 1 : 2, this);

            TransferRecordManager.getInstance().queryAll(fileType == 0);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The guard is needed because EventBus throws when the same subscriber registers twice,
        // and onActivityCreated can run again for a reused fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public boolean isSelecting() {
        // Reports selecting whenever the adapter holds at least one record; with no adapter or an
        // empty list it defers to the base class.
        if (null == adapter || adapter.getItemCount() <= 0) {
            return super.isSelecting();
        }
        return true;
    }

    @Override
    public boolean onRecordSelect(boolean isGroup, boolean isAll, long id, Object data) {
        // 仅查询选中状态
        if (!isAll) {
            return isGroup ? (null != selectedGroups.get(id)) : (null != selectedItems.get(id));
        }
        // 切换选中状态
        boolean isSelect;
        if (isGroup) {
            // Deselecting a group resets its count to 0 and removes each of its members by file
            // id, so data must be the group's full record list.
            boolean flag = null != selectedGroups.get(id);
            isSelect = flag;
            if (flag) {
                // 取消选中本组
                selectedGroups.remove(id);
                selectedCounts.put(id, 0);
                // 从全局已选中项中删除本组相关条目
                for (FileItem item : ((List<FileItem>) data)) {
                    selectedItems.remove(item.getFileId());
                }
            } else {
                // 选中本组并添加到选中组
                List<FileItem> records = (List<FileItem>) data;
                selectedGroups.put(id, records);
                selectedCounts.put(id, records.size());
                // 并添加本组数据到全局已选集合
                for (FileItem item : records) {
                    selectedItems.put(item.getFileId(), item);
                }
            }
        } else {
            FileItem record = (FileItem) data;
            boolean flag = null != selectedItems.get(id);
            isSelect = flag;
            if (flag) {
                // 从全集中删除
                selectedItems.remove(id);
                // 从组数据中删除
                selectedGroups.remove(record.getDbDate());
                // 组选中总数减1
                int currentCount = null != selectedCounts.get(record.getDbDate()) ? selectedCounts.get(record.getDbDate()) : 0;
                // The count is clamped at zero: a group with no stored count gives 0, then -1, and
                // 0 is saved.
                currentCount -= 1;
                Logger.d(TAG, "当前选中总数---：" + Math.max(currentCount, 0));
                selectedCounts.put(record.getDbDate(), Math.max(currentCount, 0));
            } else {
                // 添加到全局已选中集合中
                selectedItems.put(id, record);

                // 组选中总数加1
                int currentCount = null != selectedCounts.get(record.getDbDate()) ? selectedCounts.get(record.getDbDate()) : 0;
                selectedCounts.put(record.getDbDate(), ++currentCount);

                // 判断此时组选中总数与Adapter保存的数据数量是否一致，如果一致，则保存组数据
                int adapterGroupCount = adapter.getGroupCount(record.getDbDate());
                Logger.d(TAG, "当前选中总数+++：" + currentCount + "    Adapter总数：" + adapterGroupCount);
                // A group is marked fully selected only when its count equals the adapter's group
                // size; two of three selected leaves it out.
                if (currentCount == adapterGroupCount) {
                    selectedGroups.put(record.getDbDate(), adapter.getGroup(record.getDbDate()));
                }
            }
        }

        if (null != listener) {
            listener.onStateChanged(fileType, String.valueOf(selectedItems.size()));
        }
        // Removing any pending code 3 first collapses rapid taps into one refresh, 20 ms after the
        // last.
        handler.removeMessages(3);
        handler.sendEmptyMessageDelayed(3, 20);
        return !isSelect;
    }

    @Override
    public void onRecordClick(FileItem dataBean) {

    }

    @Override
    public void onSecondary(Object model) {

    }

    /**
     * Query callback from TransferRecordManager; model is the record list. An empty list leaves
     * the adapter untouched and arg1 at its default 0, so code 2 shows the "no files" hint instead
     * of hiding it.
     */
    @Override
    public void onPrimary(Object model) {
        List<FileItem> records = (List<FileItem>) model;
        Message message = Message.obtain();
        message.what = 2;
        // 如果查询到了数据，则删除未查到文件的提示内容
        if (records.size() > 0) {
            adapter.setRecords(records, handler);
            handler.removeMessages(3);
            handler.sendEmptyMessage(3);
            message.arg1 = 1;
        }
        handler.sendMessage(message);
    }

    /**
     * Code 1 refreshes through refreshUnlessEditing, code 2 shows or hides the empty hint by arg1,
     * code 3 refreshes fully, and code 4 forwards a non-null obj to EventBus.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    if (null != adapter) {
                        adapter.refreshUnlessEditing();
                    }
                    break;
                case 2:
                    // 表示查询到了文件
                    if (msg.arg1 == 1) {
                        // Checking visibility first skips redundant setVisibility calls when the
                        // hint is already in the wanted state.
                        if (importErrorView.getVisibility() != View.GONE) {
                            importErrorView.setVisibility(View.GONE);
                        }
                    } else {
                        if (importErrorView.getVisibility() != View.VISIBLE) {
                            importErrorView.setVisibility(View.VISIBLE);
                        }
                        importErrorView.setText(ResourceIds.StringRes.record_hint_1);
                        if (null != listener) {
                            listener.onProgress(166);
                        }
                    }
                    break;
                case 3:
                    if (null != adapter) {
                        adapter.refresh();
                    }
                    break;
                case 4:
                    if (null != msg.obj) {
                        EventBus.getDefault().post(msg.obj);
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler run its own handleMessage afterwards.
            return false;
        }
    });

    // 是否同时删除文件
    private boolean checkedFlag = true;
    /**
     * These maps are concurrent; the event subscribers now run on the main thread (MAIN mode).
     * selectedCounts holds the number of selected items per group id, and selectedGroups holds
     * only fully selected groups.
     */
    private Map<Long, FileItem> selectedItems = new ConcurrentHashMap<>();
    private Map<Long, List<FileItem>> selectedGroups = new ConcurrentHashMap<>();
    private Map<Long, Integer> selectedCounts = new ConcurrentHashMap<>();
    /**
     * Any mode change drops the whole selection and hides the adapter's edit controls.
     */
    @Override
    public void setMode(int mode) {
        super.setMode(mode);
        selectedGroups.clear();
        selectedItems.clear();
        selectedCounts.clear();
        if (null != adapter) {
            adapter.setShowEdit(false);
        }
    }

    // 更新对应条目的状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FileItem item) {
        if (isUnavailable()) {
            return;
        }
        if (null == item || null == adapter) {
            return;
        }
        for (FileItem entity : adapter.getRecords()) {
            if (entity.getFileId() == item.getFileId()) {
                entity.setFileStateCode(item.getFileStateCode());
                break;
            }
        }
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 100);
    }

    // 接收任务状态集合
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaskMapEvent event) {
        if (isUnavailable()) {
            return;
        }
        if (null == event) {
            return;
        }
        // Only events whose flag is set are applied; others are ignored.
        if (event.isFlag()) {
            updateImportStatus(event.getTasks());
        }
    }

    // 更新导入状态及进度
    private void updateImportStatus(Map<Long, RecordTransferTask> items) {
        // Tasks are keyed by file id; records with no matching task keep their current state and
        // progress.
        if (null != items && items.size() > 0) {
            if (null != adapter) {
                Logger.d(TAG, "接收到文件导入状态数量：" + items.size());
                List<FileItem> records = adapter.getRecords();
                RecordTransferTask exportItem;
                for (FileItem record : records) {
                    exportItem = items.get(record.getFileId());
                    if (null != exportItem) {
                        record.setFileStateCode(exportItem.getStatus());
                        record.setFileProgress(exportItem.getProgress());
                    }
                }
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 100);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so no event reaches the fragment while it is being
        // torn down.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * The dialog is created once and reused; the checkbox is set after each show so it reflects
     * checkedFlag and reports changes back here.
     */
    private void showDialog() {
        if (null == getContext() || null == getActivity() || getActivity().isFinishing()) {
            return;
        }
        if (null == dialog) {
            dialog = new DeleteRecordDialog(getContext(), this);
        }
        dialog.show();
        dialog.setCheckBox(checkedFlag, this);
    }

    @Override
    public void updateItem(Object data, int what) {
        super.updateItem(data, what);
        switch (what) {
            case 1:
                if (selectedItems.size() > 0) {
                    showDialog();
                }
                break;
            case 2:
                // Skips the work when the selection size already equals the record count. Counts
                // are written only for groups not yet stored, so groups already fully selected
                // keep their entries.
                if (null != adapter && selectedItems.size() != adapter.getRecords().size()) {
                    List<FileItem> records = adapter.getRecords();
                    List<FileItem> groupRecords;
                    // 全选：全局集合重新保存一份数据
                    for (FileItem record : records) {
                        selectedItems.put(record.getFileId(), record);
                        groupRecords = selectedGroups.get(record.getDbDate());
                        List<FileItem> adapterGroup = adapter.getGroup(record.getDbDate());
                        if (null == groupRecords && null != adapterGroup) {
                            selectedGroups.put(record.getDbDate(), adapterGroup);
                            selectedCounts.put(record.getDbDate(), adapterGroup.size());
                        }
                    }

                    if (null != listener) {
                        listener.onStateChanged(fileType, String.valueOf(selectedItems.size()));
                    }
                    handler.removeMessages(3);
                    handler.sendEmptyMessageDelayed(3, 20);
                }
                break;
            case 3:
                if (null != adapter) {
                    adapter.setShowEdit(true);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Holds the dialog checkbox state, which decides whether importSelected also deletes files
        // on disk.
        checkedFlag = isChecked;
    }

    /**
     * Only the dialog_record_but_no button acts: it runs importSelected with the current checkbox
     * state, then reports 666 to the listener.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.IdRes.dialog_record_but_no) {
            importSelected(checkedFlag);
            if (null != listener) {
                listener.onProgress(666);
            }
        }
    }

    /**
     * Collects every selected record and removes each from its adapter group and from the flat
     * list. The same list is handed to the deleting thread, when needDelete is true, and to
     * TransferRecordManager.queueBatch, keyed by whether fileType is 0.
     */
    private void importSelected(boolean needDelete) {
        List<FileItem> items = new ArrayList<>();
        FileItem value;
        for (Map.Entry<Long, FileItem> entry : selectedItems.entrySet()) {
            value = entry.getValue();
            items.add(value);
            // 从适配器的分组中移除该条目
            adapter.removeRecord(value.getDbDate(), value);
        }
        adapter.removeRecords(items);

        if (needDelete) {
            new Thread(new ImportRunnable(this, items)).start();
        }

        // 执行删除操作
        TransferRecordManager.getInstance().queueBatch(fileType == 0, items);
        // 执行完删除操作后，判断适配器中项目数量是否为0，如果是，则显示无文件提示，如果不是，则刷新列表
        if (adapter.getRecords().size() == 0) {
            // A plain code 2 carries arg1 0, so the handler shows the empty hint.
            handler.sendEmptyMessage(2);
        } else {
            handler.sendEmptyMessage(3);
        }
    }

    void removeFiles(List<FileItem> items) {
        for (FileItem item : items) {
            removeFile(item);
        }
    }

    /**
     * Posts a FileEvent marked selected with the record, then deletes the path formed by joining
     * the configured base path and the record's path.
     */
    private void removeFile(FileItem item) {
        FileEvent event = new FileEvent();
        event.setSelected(true);
        event.setEntity(item);
        EventBus.getDefault().post(event);

        FileUtils.delete(FileDialogManager.getInstance().getFileConfig().getPath() + item.getPath());
    }

    // 在后台线程中删除所选文件
    private static class ImportRunnable implements Runnable {
        private final MyImportFragment fragment;
        private final List<FileItem> items;

        ImportRunnable(MyImportFragment fragment, List<FileItem> items) {
            this.fragment = fragment;
            this.items = items;
        }

        @Override
        public void run() {
            fragment.removeFiles(items);
        }
    }
}
