/*
 * Displays saved backups as a list of BackupsData rows, each showing a size and a title derived
 * from the backup's directory name. setItems and clearItems replace the list and refresh the whole
 * view. Click and long-click handling is delegated to listeners given at construction. Every row's
 * body view gets both listeners and carries its BackupsData as a tag for them to read.
 */
package com.galtator.recoverylib.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galtator.recoverylib.ResourceIds;
import com.galtator.recoverylib.bean.BackupsData;

import java.util.ArrayList;
import java.util.List;

import unnamed.BackupStorageUtils;
import unnamed.BackupArchiveUtils;

public class RecoveryMainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = RecoveryMainAdapter.class.getSimpleName();
    private List<BackupsData> items;
    private Context context;
    private View.OnClickListener listener;
    private View.OnLongClickListener longListener;

    public RecoveryMainAdapter(Context context, View.OnClickListener listener, View.OnLongClickListener longListener) {
        this.context = context;
        items = new ArrayList<>();
        this.listener = listener;
        this.longListener = longListener;
    }

    /**
     * Copies the references into the adapter's own list and redraws everything, so later changes
     * to the caller's list do not show here.
     */
    public void setItems(List<BackupsData> items) {
        if (this.items.size() > 0) {
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        if (items.size() > 0) {
            items.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new RecoveryItem(LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.recovery_item_recovery_main_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        BackupsData data = items.get(i);
        ((RecoveryItem) viewHolder).bind(data);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class RecoveryItem extends RecyclerView.ViewHolder {
        private TextView titleView, sizeView;
        private View bodyView;

        public RecoveryItem(@NonNull View itemView) {
            super(itemView);
            bodyView = itemView.findViewById(ResourceIds.Ids.item_recovery_main_body);
            // All rows share these listeners, which tell rows apart only by the tag set in bind.
            bodyView.setOnClickListener(listener);
            bodyView.setOnLongClickListener(longListener);
            titleView = (TextView) itemView.findViewById(ResourceIds.Ids.item_recovery_main_title);
            sizeView = (TextView) itemView.findViewById(ResourceIds.Ids.item_recovery_main_size);
        }

        public void bind(BackupsData data) {
            sizeView.setText(BackupStorageUtils.formatSize(data.getCountSize()));
            bodyView.setTag(data);
            String time = "";
            // When the directory name equals the date directory, the title is parsed from it,
            // falling back to formatDirName if parsing yields empty text. Otherwise the raw
            // directory name is shown.
            if (data.getDirName().equals(data.getDateDir())){
                time = BackupArchiveUtils.parseDirName(data.getDirName());
                if (TextUtils.isEmpty(time))
                    time = BackupArchiveUtils.formatDirName(data.getDirName());
            }else{
                time = data.getDirName();
            }
            titleView.setText(time);

        }
    }
}
