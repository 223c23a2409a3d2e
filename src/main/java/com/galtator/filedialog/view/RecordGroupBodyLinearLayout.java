/*
 * Builds one group of records by inflating one RecordGroupItemLinearLayout row per FileItem and
 * handing each the current mode and listener. Rows are also kept in itemViews by file id.
 */
package com.galtator.filedialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.galtator.filedialog.ResourceIds;
import com.galtator.filedialog.listener.RecordListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.FileItem;

// 文件或文件夹导入和导出记录的分组内容
public class RecordGroupBodyLinearLayout extends LinearLayoutCompat {
    /**
     * 分组ID
     */
    private long groupId;

    /**
     * 数据集
     */
    private List<FileItem> items;

    /**
     * 记录子项视图表
     */
    private Map<Long, RecordGroupItemLinearLayout> itemViews = new ConcurrentHashMap<>();

    /**
     * 文件或文件夹导入和导出记录回调监听器
     */
    private RecordListener recordListener;

    /**
     * Copied into each row when setDataView builds it, so it must be set first; later changes do
     * not reach existing rows.
     */
    private int importMode = 0;

    public RecordGroupBodyLinearLayout(Context context) {
        this(context, null);
    }

    public RecordGroupBodyLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordGroupBodyLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    public void setImport(int mode) {
        importMode = mode;
    }

    /**
     * Rebuilds all rows on every call; a null list throws when iterated, and an empty list leaves
     * the container empty.
     */
    public void setDataView(List<FileItem> data, long groupId) {
        this.groupId = groupId;
        this.items = data;
        // 导入导出对话框的内容
        removeAllViews();
        RecordGroupItemLinearLayout subItemView;
        for (FileItem item : data) {
            // Inflated with attachToRoot false and then added, so the row gets layout params from
            // this parent and is attached once.
            subItemView = (RecordGroupItemLinearLayout) LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutIds.file_dialog_record_item_file_body_layout, this, false);
            subItemView.setImport(importMode);
            subItemView.setRecordListener(recordListener);
            subItemView.setDataView(item);
            // A later item with the same file id replaces the earlier map entry, though both rows
            // stay in the layout.
            itemViews.put(item.getFileId(), subItemView);
            addView(subItemView);
        }
    }
}
