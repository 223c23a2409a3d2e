/*
 * Backs a RecyclerView of backup categories, each a BackupsBean identified by its getFileCount()
 * value (1 to 4 in the branches below). addBackup keeps at most one bean per value, either
 * replacing it in place or appending it and re-sorting the list. The row holder renders each bean
 * and toggles its selection when tapped. Selection lives in selectedBackups, keyed by that value,
 * and totalSize is a running sum of sizes that callers can also shift through addSize and
 * subtractSize. Changes reach the owner through the Handler as empty messages: 5 after a size or
 * selection change, 6 when the value-4 row is tapped.
 */
package com.galtator.recoverylib.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galtator.recoverylib.ResourceIds;
import com.galtator.recoverylib.bean.BackupsBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.BackupsTypeComparator;
import unnamed.BackupStorageUtils;

public class BackupsMainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = BackupsMainAdapter.class.getSimpleName();
    private List<BackupsBean> backups;
    /**
     * Selected beans keyed by getFileCount(); a present key means the row is drawn as checked.
     * getSelectedBackups returns this same map, so changes made through it show on the next bind.
     */
    private Map<Integer, BackupsBean> selectedBackups;
    private Context context;
    private Handler handler;
    /**
     * Running sum moved by addSize, subtractSize and row taps; it is never recomputed from
     * selectedBackups, so the two stay consistent only if every change goes through these paths.
     */
    private long totalSize = 0L;

    public BackupsMainAdapter(@NonNull Context context, Handler handler) {
        this.handler = handler;
        this.context = context;
        backups = new ArrayList<>();
        selectedBackups = new ConcurrentHashMap<>();
    }

    /**
     * Adds size to totalSize; with addHandler true it also posts message 5, while with false
     * nothing is posted.
     */
    public void addSize(long size, boolean addHandler) {
        totalSize = totalSize + size;
        if (addHandler)
            handler.sendEmptyMessage(5);
    }

    /**
     * Unlike addSize, this never posts a message, so the owner must refresh on its own.
     */
    public void subtractSize(long size) {
        totalSize = totalSize - size;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public Map<Integer, BackupsBean> getSelectedBackups() {
        return selectedBackups;
    }

    /**
     * Beans match on getFileCount() only. A match is replaced at the same index without
     * re-sorting, while a new value is appended and the whole list re-sorted with
     * BackupsTypeComparator. Example: with values 1 and 3 held, a new value-3 bean overwrites
     * index 1, and a value-2 bean is appended and then sorted. No RecyclerView notification is
     * sent here, so the caller must refresh the adapter.
     */
    public void addBackup(@NonNull BackupsBean backup) {
        int index = 0;
        boolean isUpdate = false;
        for (int i = 0; i < backups.size(); i++) {
            BackupsBean bean = backups.get(i);
            if (backup.getFileCount() == bean.getFileCount()) {
                isUpdate = true;
                index = i;
                break;
            }
        }
        if (isUpdate) {
            backups.remove(index);
            backups.add(index, backup);
        } else {
            backups.add(backup);
            Collections.sort(backups, new BackupsTypeComparator());
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new BackupsItem(LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.recovery_item_backups_main_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        BackupsBean backup = backups.get(i);
        ((BackupsItem) viewHolder).bind(backup, i);
    }

    @Override
    public int getItemCount() {
        return backups.size();
    }

    /**
     * bodyView carries the bound bean as its tag and onClick reads it back, so a tap only has an
     * effect after bind has run.
     */
    public class BackupsItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView typeIcon, checkIcon, arrowView;
        TextView titleView, typeNameView, sizeView;
        View lineView, bodyView;

        BackupsItem(@NonNull View itemView) {
            super(itemView);
            typeIcon = (ImageView) itemView.findViewById(ResourceIds.Ids.item_backups_image_type_ico);
            titleView = (TextView) itemView.findViewById(ResourceIds.Ids.item_backups_type_title);
            typeNameView = (TextView) itemView.findViewById(ResourceIds.Ids.item_backups_file_type_name);
            sizeView = (TextView) itemView.findViewById(ResourceIds.Ids.item_backups_file_type_size);
            checkIcon = (ImageView) itemView.findViewById(ResourceIds.Ids.item_backups_image_ico);
            bodyView = itemView.findViewById(ResourceIds.Ids.but_item_backups_layout);
            arrowView = (ImageView) itemView.findViewById(ResourceIds.Ids.item_backups_file_arrow);
            lineView = itemView.findViewById(ResourceIds.Ids.line_view);
            bodyView.setOnClickListener(this);
        }

        public void bind(BackupsBean bean, int i) {
            // A header title appears on the first row and on the value-4 row. The value-4 check
            // wins, so a value-4 bean at position 0 shows backups_title_2. All other rows pass
            // empty text, which hides the title.
            if (i == 0 || bean.getFileCount() == 4) {
                if (bean.getFileCount() == 4) {
                    setTextOrHide(titleView, context.getString(ResourceIds.StringIds.backups_title_2), 4);
                } else {
                    setTextOrHide(titleView, context.getString(ResourceIds.StringIds.backups_title_1), 1);
                }
            } else {
                setTextOrHide(titleView, "", 0);
            }
            if (null != bean.getFiles() && bean.getFiles().size() > 0) {
                // Undoes the 0.3 dimming from the empty-files branch, because a recycled holder
                // may last have shown an empty row.
                checkIcon.setAlpha(1.0f);
                // The value-4 row acts as a navigation row: it shows the arrow, hides the
                // checkbox, and always uses the backups_size_3 format.
                if (bean.getFileCount() == 4) {
                    bodyView.setEnabled(true);
                    if (checkIcon.getVisibility() != View.GONE)
                        checkIcon.setVisibility(View.GONE);
                    if (arrowView.getVisibility() != View.VISIBLE)
                        arrowView.setVisibility(View.VISIBLE);
                    sizeView.setText(String.format(context.getString(ResourceIds.StringIds.backups_size_3), BackupStorageUtils.formatSize(bean.getTotalSize())));
                } else {
                    bodyView.setEnabled(true);
                    if (checkIcon.getVisibility() != View.VISIBLE)
                        checkIcon.setVisibility(View.VISIBLE);
                    if (arrowView.getVisibility() != View.GONE)
                        arrowView.setVisibility(View.GONE);
                    // The checked state comes from selectedBackups, not from the bean, so it
                    // survives rebinding. Selected rows use backups_size_3 and unselected rows use
                    // backups_count_size.
                    if (null != selectedBackups.get(bean.getFileCount())) {
                        checkIcon.setImageResource(ResourceIds.DrawableIds.ico_checkbox_on);
                        sizeView.setText(String.format(context.getString(ResourceIds.StringIds.backups_size_3), BackupStorageUtils.formatSize(bean.getTotalSize())));
                    } else {
                        checkIcon.setImageResource(ResourceIds.DrawableIds.ico_checkbox_off);
                        sizeView.setText(String.format(context.getString(ResourceIds.StringIds.backups_count_size), BackupStorageUtils.formatSize(bean.getTotalSize())));
                    }
                }
            } else {
                // With no files, the row is disabled so it cannot be tapped and the checkbox is
                // dimmed (or hidden for value 4). The size is shown as zero whatever
                // getTotalSize() returns.
                bodyView.setEnabled(false);
                if (bean.getFileCount() != 4) {
                    if (checkIcon.getVisibility() != View.VISIBLE)
                        checkIcon.setVisibility(View.VISIBLE);
                    checkIcon.setAlpha(0.3f);
                } else if (checkIcon.getVisibility() != View.GONE) {
                    checkIcon.setVisibility(View.GONE);
                }
                if (arrowView.getVisibility() != View.GONE)
                    arrowView.setVisibility(View.GONE);
                sizeView.setText(String.format(context.getString(ResourceIds.StringIds.backups_count_size), BackupStorageUtils.formatSize(0L)));
            }
            // The divider is made INVISIBLE, which keeps its space, for values 3 and 4, and is
            // VISIBLE for every other value.
            if (bean.getFileCount() == 4 || bean.getFileCount() == 3) {
                if (lineView.getVisibility() != View.INVISIBLE)
                    lineView.setVisibility(View.INVISIBLE);
            } else {
                if (lineView.getVisibility() != View.VISIBLE)
                    lineView.setVisibility(View.VISIBLE);
            }
            typeNameView.setText(getTypeName(bean.getFileCount()));
            typeIcon.setImageResource(getTypeIcon(bean.getFileCount()));
            bodyView.setTag(bean);
        }

        /**
         * Empty text hides the view with GONE. Otherwise the view is shown with a 21dp top margin
         * when count is 4 and no margin otherwise; for example, at density 2.0, 21dp becomes 42px.
         * The cast requires the title's parent to be a LinearLayout.
         */
        private void setTextOrHide(TextView view, String text, int count) {
            if (!TextUtils.isEmpty(text)) {
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
                LinearLayout.LayoutParams pa = (LinearLayout.LayoutParams) view.getLayoutParams();
                int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21.0f, context.getResources().getDisplayMetrics());
                if (count == 4) {
                    pa.topMargin = px;
                } else {
                    pa.topMargin = 0;
                }
                view.setLayoutParams(pa);
                view.setText(text);
            } else {
                if (view.getVisibility() != View.GONE) {
                    view.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Values 1, 2 and 3 map to the image, music and video icons; 4 and any other value fall
         * back to the app icon.
         */
        private int getTypeIcon(int def) {
            int res = ResourceIds.DrawableIds.ic_type_app;
            switch (def) {
                case 1:
                    res = ResourceIds.DrawableIds.ic_type_image;
                    break;
                case 2:
                    res = ResourceIds.DrawableIds.ic_type_music;
                    break;
                case 3:
                    res = ResourceIds.DrawableIds.ic_type_video;
                    break;

                default:
                    break;
            }
            return res;
        }

        /**
         * Values 1 to 4 map to their type strings; any other value yields an empty name.
         */
        private String getTypeName(int def) {
            String res = "";
            switch (def) {
                case 1:
                    res = context.getString(ResourceIds.StringIds.backups_type_1);
                    break;
                case 2:
                    res = context.getString(ResourceIds.StringIds.backups_type_2);
                    break;
                case 3:
                    res = context.getString(ResourceIds.StringIds.backups_type_3);
                    break;
                case 4:
                    res = context.getString(ResourceIds.StringIds.backups_type_4);
                    break;

                default:
                    break;
            }
            return res;
        }


        @Override
        public void onClick(View v) {
            // A holder that has never been bound has no tag, so the tap is ignored.
            if (null == v.getTag()) {
                return;
            }
            BackupsBean bean = (BackupsBean) v.getTag();
            if (bean.getFileCount() == 4) {// APP
                // The value-4 row changes neither the selection nor totalSize; it only posts
                // message 6.
                handler.sendEmptyMessage(6);
            } else {
                if (null != selectedBackups.get(bean.getFileCount())) {  // 已选中
                    // Deselecting removes the key and subtracts the bean's size. Example: a
                    // totalSize of 100 that includes a selected 40 bean drops to 60, and tapping
                    // again brings it back to 100. This holder's views are updated directly rather
                    // than through a rebind.
                    selectedBackups.remove(bean.getFileCount());
                    checkIcon.setImageResource(ResourceIds.DrawableIds.ico_checkbox_off);
                    totalSize = totalSize - bean.getTotalSize();
                    sizeView.setText(String.format(context.getString(ResourceIds.StringIds.backups_count_size), BackupStorageUtils.formatSize(bean.getTotalSize())));
                } else {
                    selectedBackups.put(bean.getFileCount(), bean);
                    checkIcon.setImageResource(ResourceIds.DrawableIds.ico_checkbox_on);
                    totalSize = totalSize + bean.getTotalSize();
                    sizeView.setText(String.format(context.getString(ResourceIds.StringIds.backups_size_3), BackupStorageUtils.formatSize(bean.getTotalSize())));
                }
                // Posted after either branch, once getTotalSize() and getSelectedBackups() already
                // reflect the tap.
                handler.sendEmptyMessage(5);
            }

        }
    }
}
