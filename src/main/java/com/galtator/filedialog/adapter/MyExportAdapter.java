/*
 * Shows transfer records grouped by date value, with a title row over each group, and announces
 * the records that still need exporting. setRecords rebuilds several parallel structures from one
 * input list: a flat list of copies that drives positions, a map from getDbDate to the copies in
 * each group, and the export tasks together with their source records. getItemViewType marks the
 * first and last record of each group, onCreateViewHolder turns that type into fixed holder flags,
 * and MyExportHolder.bind uses those flags to show the group title and to choose the divider and
 * background. removeRecord and removeRecords each update only one of the two display structures.
 */
package com.galtator.filedialog.adapter;

import android.content.Context;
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

import org.greenrobot.eventbus.EventBus;

import unnamed.FileItem;
import unnamed.Logger;
import unnamed.RecordEvent;
import unnamed.RecordTransferTask;

public class MyExportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String logTag = MyExportAdapter.class.getSimpleName();
    /**
     * Display copies in input order; positions and the item count come from this list.
     */
    private List<FileItem> records;
    /**
     * Keyed by getDbDate; each list holds the same copy objects as records, in input order.
     */
    private Map<Long, List<FileItem>> recordsByGroup;
    private List<RecordTransferTask> exportItems; //记录一次要导出的条目
    private List<FileItem> sourceRecords;//记录一次要导出的条目对应的源条目 准备发送组件回调使用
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

    public MyExportAdapter(Context context) {
        this.context = context;
        this.records = new ArrayList<>();
        this.recordsByGroup = new ConcurrentHashMap<>();
        this.exportItems = new ArrayList<>();
        this.sourceRecords = new ArrayList<>();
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
     * Removes the record from the group map only, and drops the group once it is empty; the flat
     * records list and the view are not updated here.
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
     * Removes from the flat list only; group lists still hold these records, and no notify call
     * runs.
     */
    public void removeRecords(List<FileItem> records) {
        this.records.removeAll(records);
    }

    /**
     * All four lists are cleared first, so each call replaces the previous result rather than
     * adding to it.
     */
    public void setRecords(List<FileItem> records) {
        this.sourceRecords.clear();
        this.records.clear();
        this.recordsByGroup.clear();
        this.exportItems.clear();

        for (FileItem record : records) {
            // Records with an empty or null path are skipped entirely: they are not exported,
            // grouped or shown.
            if (TextUtils.isEmpty(record.getPath())) { //过滤空或错误的条目
                continue;
            }

            // Only these two state codes produce an export task. The task takes the file id as its
            // group key, and sourceRecords keeps the original record rather than the copy.
            if (record.getFileStateCode() == 100
                    || record.getFileStateCode() == 111) { //生成要导出的源数据条目
                RecordTransferTask exportItem = new RecordTransferTask();
                exportItem.setGroupKey(record.getFileId());
                exportItem.setPath(record.getPath());
                exportItem.setSize(record.getSize());
                exportItems.add(exportItem);
                sourceRecords.add(record);
            }

            // Every kept record is shown, whatever its state code. Grouping follows input order,
            // so a group forms one block only when the input is sorted by getDbDate. For input
            // dates 5, 7, 5, the first record gets date 5's title, and the third still belongs to
            // that group but sits below the date 7 row.
            FileItem displayRecord = record.copy(); //转换为要显示的实体条目
            List<FileItem> group = recordsByGroup.get(displayRecord.getDbDate()); //按照组group进行归档
            if (null == group) { //添加进新组中
                group = new ArrayList<>();
                group.add(displayRecord);
                recordsByGroup.put(displayRecord.getDbDate(), group);
            } else {
                group.add(displayRecord);
            }
            this.records.add(displayRecord);
        }

        // Here records is the parameter, so this logs the input size, including any skipped
        // entries.
        Logger.debug(logTag, "返回的数据：" + records.size());

        // The event is posted on the default EventBus only when at least one export task exists,
        // with importing set to false.
        if (exportItems.size() > 0) { //通过EventBus发送导出事件
            RecordEvent event = new RecordEvent();
            event.setImporting(false);
            event.setEntries(exportItems);
            event.setSelected(FileTransferService.buildRequest(sourceRecords));
            EventBus.getDefault().post(event);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MyExportHolder myExportHolder = new MyExportHolder(LayoutInflater.from(context).inflate(
                ResourceIds.LayoutIds.file_dialog_item_my_import_layout, parent, false));

        // Type 1 (first in its group) shows the group title, type 2 (last in its group) is
        // highlighted, and type 0 gets neither. The flags are fixed at creation, and RecyclerView
        // reuses holders only within a view type, so the flags stay matched to the type.
        if (viewType > 0) {
            if (viewType > 1) {
                myExportHolder.setHighlighted(true);
            } else {
                myExportHolder.setShowGroupTitle(true);
            }
        }
        return myExportHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FileItem record = records.get(position);
        MyExportHolder myExportHolder = (MyExportHolder) holder;
        myExportHolder.bind(record);
    }

    @Override
    public int getItemViewType(int position) {
        // Matches by file id against the group's first and last copies; the first check wins, so a
        // one-record group returns 1.
        FileItem record = records.get(position);
        List<FileItem> group = recordsByGroup.get(record.getDbDate());

        // 1 - 组内第一条, 2 - 组内最后一条
        if (null != group && group.size() > 0) {
            FileItem first = group.get(0);
            FileItem last = group.get(group.size() - 1);

            if (first.getFileId() == record.getFileId()) {
                return 1;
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

    public class MyExportHolder extends RecyclerView.ViewHolder {

        private RecordGroupTitleLinearLayout titleLayout;
        private RecordGroupItemLinearLayout bodyLayout;
        private LinearLayout backgroundLayout;
        private boolean showGroupTitle;
        private boolean highlighted;
        private FileItem record;

        public MyExportHolder(@NonNull View itemView) {
            super(itemView);
            this.titleLayout = itemView.findViewById(ResourceIds.IdRes.item_record_list_title_layout);
            this.bodyLayout = itemView.findViewById(ResourceIds.IdRes.item_record_list_body_layout);
            this.backgroundLayout = itemView.findViewById(ResourceIds.IdRes.item_record_list_body_background);
        }

        public void setShowGroupTitle(boolean showGroupTitle) {
            this.showGroupTitle = showGroupTitle;
        }

        public void setHighlighted(boolean highlighted) {
            this.highlighted = highlighted;
        }

        public void bind(FileItem record) {
            this.record = record;

            if (showGroupTitle) {
                if (titleLayout.getVisibility() != View.VISIBLE) titleLayout.setVisibility(View.VISIBLE);
                titleLayout.setSelectMode(showEdit);
                titleLayout.setRecordListener(listener);
                // Passes the date together with the full list of that group's display copies.
                titleLayout.setDataView(record.getDbDate(), (List) recordsByGroup.get(record.getDbDate()));
            } else {//没有大标题显示
                if (titleLayout.getVisibility() != View.GONE) {
                    titleLayout.setVisibility(View.GONE);
                }
                // A hidden title drops its listener, so a reused row does not keep the one from
                // its earlier use.
                titleLayout.setRecordListener(null);
            }
            bodyLayout.setShowEdit(showEdit);
            bodyLayout.setRecordListener(listener);
            bodyLayout.setDataView(record);
            bodyLayout.setImport(mode);
            // The last row of a group shows the divider and a white background; all other rows use
            // the group body shape.
            bodyLayout.setDividerVisible(highlighted);

            if (highlighted) {
                backgroundLayout.setBackgroundResource(android.R.color.white);
            } else {
                backgroundLayout.setBackgroundResource(ResourceIds.DrawableIds2.shape_record_item_body_title_bg);
            }
        }

    }
}
