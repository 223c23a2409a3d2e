/*
 * Shows imported records grouped by date value and routes two kinds of follow-up work to a
 * Handler. setRecords rebuilds the flat list of display copies and the getDbDate group map. It
 * also collects transfer tasks from records in state 100 or 111, and gathers valid apk records in
 * state 777, 666 or 222 into an install list. The RecordEvent, marked as importing, is sent at
 * once and the InstallAppsEvent one second later, both as message 4. View types from
 * getItemViewType become holder flags in onCreateViewHolder, and MyImportHolder.bind turns them
 * into a group title, divider and background.
 */
package com.galtator.filedialog.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galtator.filedialog.ResourceIds;
import com.galtator.filedialog.Service.FileTransferService;
import com.galtator.filedialog.listener.RecordListener;
import com.galtator.filedialog.view.RecordGroupItemLinearLayout;
import com.galtator.filedialog.view.RecordGroupTitleLinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.InstallAppsEvent;
import unnamed.Logger;
import unnamed.FileItem;
import unnamed.RecordEvent;
import unnamed.RecordTransferTask;

public class MyImportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String logTag = MyImportAdapter.class.getSimpleName();
    private List<FileItem> records;
    private Map<Long, List<FileItem>> recordsByGroup;
    /**
     * Holds the transfer tasks built in setRecords; the event sent from them has importing set to
     * true.
     */
    private List<RecordTransferTask> exportItems; //记录一次要导出的条目
    private List<FileItem> sourceRecords; //记录一次要导出的条目对应的源条目 准备发送组件回调使用
    /**
     * Apk records to install, with state 777 entries placed at the front.
     */
    private List<FileItem> apkRecords;
    /**
     * Passed to each row's setImport on bind; setMode does not notify, so the new value applies
     * only to rows bound afterwards.
     */
    private int mode = 0;
    private Context context;
    private RecordListener listener;
    private boolean showEdit;


    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    public MyImportAdapter(Context context) {
        this.context = context;
        this.sourceRecords = new ArrayList<>();
        this.records = new ArrayList<>();
        this.recordsByGroup = new ConcurrentHashMap<>();
        this.exportItems = new ArrayList<>();
        this.apkRecords = new ArrayList<>();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setShowEdit(boolean showEdit) {
        this.showEdit = showEdit;
        notifyDataSetChanged();
    }

    /**
     * While edit mode is on, the list is not redrawn, so rows keep their edit-mode state.
     */
    public void refreshUnlessEditing() {
        if (!showEdit) {
            notifyDataSetChanged();
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Returns 0 for an unknown group, while getGroup returns null for the same case.
     */
    public int getGroupCount(long groupId) {
        if (null != recordsByGroup && null != recordsByGroup.get(groupId)) {
            return recordsByGroup.get(groupId).size();
        }
        return 0;
    }

    public List<FileItem> getGroup(long groupId) {
        if (null != recordsByGroup && null != recordsByGroup.get(groupId)) {
            return recordsByGroup.get(groupId);
        }
        return null;
    }

    public List<FileItem> getRecords() {
        return records;
    }

    /**
     * Removes from the flat list only; group lists still hold these records, and no notify call
     * runs.
     */
    public void removeRecords(List<FileItem> records) {
        this.records.removeAll(records);
    }

    /**
     * Removes the record from the group map only, and drops the group once it is empty; the flat
     * list and the view are not updated.
     */
    public void removeRecord(long groupId, FileItem record) {
        if (null != recordsByGroup) {
            List<FileItem> groupRecords = recordsByGroup.get(groupId);
            if (null != groupRecords) {
                groupRecords.remove(record);
                if (groupRecords.size() == 0) {
                    recordsByGroup.remove(groupId);
                }
            }
        }
    }

    /**
     * Clears all five lists first, so each call replaces the previous result. With a null handler
     * the display lists are still rebuilt, but neither event is sent.
     */
    public void setRecords(List<FileItem> records, Handler handler) {

        sourceRecords.clear();
        this.records.clear();
        this.recordsByGroup.clear();
        this.exportItems.clear();
        this.apkRecords.clear();

        for (FileItem record : records) { //这里进行数据归档处理
            // Records with an empty or null path are skipped entirely: they are not sent, grouped
            // or shown.
            if (TextUtils.isEmpty(record.getPath())) {
                continue;
            }

            // Records outside states 777, 666 and 222 may become transfer tasks, and records
            // inside them may enter the install list. Either way, every record with a path is
            // still shown below.
            if (record.getFileStateCode() != 777
                    && record.getFileStateCode() != 666
                    && record.getFileStateCode() != 222) {
                if (record.getFileStateCode() == 100 || record.getFileStateCode() == 111) //生成导入源数据条目
                {
                    // The task keeps the file id as its group key, plus the path and size; the
                    // original record goes to sourceRecords.
                    RecordTransferTask exportItem = new RecordTransferTask();
                    exportItem.setGroupKey(record.getFileId());
                    exportItem.setPath(record.getPath());
                    exportItem.setSize(record.getSize());
                    exportItems.add(exportItem);
                    sourceRecords.add(record);
                }
            } else if (record.getPath().endsWith("apk") && record.isValid()) {
                // 状态为777的apk排在最前，其余统一标记为666
                if (record.getFileStateCode() == 777) {
                    // Inserting at the front reverses the order of state 777 entries: input 777 A,
                    // 777 B, 666 C gives the list [B, A, C].
                    apkRecords.add(0, record);
                } else {
                    // Changes the caller's record, including records that arrived as 222. This
                    // runs before copy(), so the display copy is made from the changed record.
                    record.setFileStateCode(666);
                    apkRecords.add(record);
                }
            }

            // Every kept record is shown, grouped by getDbDate in input order, so a group forms
            // one contiguous block only when the input is sorted by that value.
            FileItem displayRecord = record.copy(); //转换为要显示的实体条目
            List<FileItem> group = recordsByGroup.get(displayRecord.getDbDate()); //按照组group进行归档
            if (null == group) { //添加进新组中
                group = new ArrayList<>();
                group.add(displayRecord);
                recordsByGroup.put(record.getDbDate(), group);
            } else {
                group.add(displayRecord);
            }
            this.records.add(displayRecord);
        }

        // Logs the number of records kept for display, after filtering.
        Logger.debug(logTag, "返回的数据：" + this.records.size());

        if (exportItems.size() > 0) {
            RecordEvent event = new RecordEvent();
            event.setImporting(true);
            // The event gets new ArrayList copies, so the next setRecords call, which clears the
            // adapter's lists, does not empty an event still waiting in the queue.
            event.setEntries(new ArrayList<>(exportItems));
            event.setSelected(FileTransferService.buildRequest(new ArrayList<>(sourceRecords)));
            if (null != handler) {
                Message message = Message.obtain();
                // Both events use what 4, so only the type of obj tells them apart.
                message.what = 4;
                message.obj = event;
                handler.sendMessage(message);
            }

        }

        if (apkRecords.size() > 0) {
            InstallAppsEvent event = new InstallAppsEvent();
            event.setRecords(new ArrayList<>(apkRecords));
            if (null != handler) {
                Message message = Message.obtain();
                message.what = 4;
                message.obj = event;
                // Sent one second after the RecordEvent, so the install event is queued behind it
                // on the same handler.
                handler.sendMessageDelayed(message, 1000);
            }

        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        MyImportHolder myImportHolder = new MyImportHolder(LayoutInflater.from(context).inflate(
                ResourceIds.LayoutIds.file_dialog_item_my_import_layout, parent, false));

        // Type 1 sets highlighted, type 2 sets showGroupTitle, any other positive type sets both,
        // and type 0 sets neither. In this holder highlighted shows the title and showGroupTitle
        // drives the divider and background, the reverse of how MyExportAdapter uses these flags.
        if (viewType > 0) {
            if (viewType == 1) {
                myImportHolder.setHighlighted(true);
            } else if (viewType == 2) {
                myImportHolder.setShowGroupTitle(true);
            } else {
                myImportHolder.setHighlighted(true);
                myImportHolder.setShowGroupTitle(true);
            }
        }
        return myImportHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FileItem record = records.get(position);
        MyImportHolder myImportHolder = (MyImportHolder) holder;
        myImportHolder.bind(record);
    }

    @Override
    public int getItemViewType(int position) {

        // Checks for the first record, then the last record of a one-record group, then the last
        // record; the first match wins.
        FileItem record = records.get(position);
        List<FileItem> group = recordsByGroup.get(record.getDbDate());
        if (null != group && group.size() > 0) {
            FileItem first = group.get(0);
            FileItem last = group.get(group.size() - 1);

            if (first.getFileId() == record.getFileId()) {
                return 1;
            } else if (last.getFileId() == record.getFileId() && group.size() == 1)
            {
                return 3;
            } else if (last.getFileId() == record.getFileId()) {
                return 2;
            }
        }

        return 0;
    }

    @Override
    public int getItemCount() {
        if (null != records) {
            return records.size();
        }
        return 0;
    }

    public class MyImportHolder extends RecyclerView.ViewHolder {

        private RecordGroupTitleLinearLayout titleLayout;
        private RecordGroupItemLinearLayout bodyLayout;
        private LinearLayout backgroundLayout;
        private FileItem record;
        private boolean showGroupTitle;
        private boolean highlighted;


        public void setHighlighted(boolean highlighted) {
            this.highlighted = highlighted;
        }

        public void setShowGroupTitle(boolean showGroupTitle) {
            this.showGroupTitle = showGroupTitle;
        }

        public MyImportHolder(@NonNull View itemView) {
            super(itemView);
            this.titleLayout = itemView.findViewById(ResourceIds.IdRes.item_record_list_title_layout);
            this.bodyLayout = itemView.findViewById(ResourceIds.IdRes.item_record_list_body_layout);
            this.backgroundLayout = itemView.findViewById(ResourceIds.IdRes.item_record_list_body_background);
        }

        public void bind(FileItem record) {
            this.record = record;
            // The title shows on highlighted rows, which are types 1 and 3, and receives the date
            // with the group's full list.
            if (highlighted) {
                if (titleLayout.getVisibility() != View.VISIBLE) titleLayout.setVisibility(View.VISIBLE);
                titleLayout.setRecordListener(listener);
                titleLayout.setDataView(record.getDbDate(), (List) recordsByGroup.get(record.getDbDate()));
                titleLayout.setSelectMode(showEdit);
            } else {//没有大标题显示
                if (titleLayout.getVisibility() != View.GONE) {
                    titleLayout.setVisibility(View.GONE);
                }
                // A hidden title drops its listener, so a reused row does not keep the one from
                // its earlier use.
                titleLayout.setRecordListener(null);
            }
            bodyLayout.setShowEdit(showEdit);
            bodyLayout.setImport(mode);
            bodyLayout.setRecordListener(listener);
            bodyLayout.setDataView(record);
            // Rows with showGroupTitle, types 2 and 3, show the divider and the body shape; all
            // other rows get a white background.
            bodyLayout.setDividerVisible(showGroupTitle);


            if (!showGroupTitle) {
                backgroundLayout.setBackgroundResource(android.R.color.white);
            } else {
                backgroundLayout.setBackgroundResource(ResourceIds.DrawableIds2.shape_record_item_body_title_bg);
            }

        }

    }
}
