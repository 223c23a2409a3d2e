/*
 * Lists the files of one BackupsBean as checkable rows, using each FileBean's progress value as
 * its selection flag (1 checked, anything else unchecked). A tap flips that flag and adds or
 * subtracts the file's size from the bean's own total. It then forwards the tap to the supplied
 * listener, which receives the clicked view with its position tag. The adapter holds the caller's
 * bean object itself, so these changes are visible to the caller directly.
 */
package com.galtator.recoverylib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galtator.recoverylib.RecoveryManager;
import com.galtator.recoverylib.ResourceIds;
import com.galtator.recoverylib.bean.BackupsBean;
import com.galtator.recoverylib.bean.FileBean;

import unnamed.CacheStrategy;
import unnamed.ImageOptions;
import unnamed.BackupStorageUtils;

public class BackupsSelectAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private BackupsBean backupsBean;
    private View.OnClickListener listener;
    private Context context;

    public BackupsSelectAppAdapter(Context context, BackupsBean bean, View.OnClickListener listener) {
        backupsBean = bean;
        this.context = context;
        this.listener = listener;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new SelectAppItem(LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.recovery_item_backups_select_app_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // There is no null check here because getItemCount returns 0 when the bean or its file
        // list is null, so no position is bound in that case.
        FileBean file = backupsBean.getFiles().get(i);
        ((SelectAppItem) viewHolder).bind(file, i);
    }

    @Override
    public int getItemCount() {
        if (null != backupsBean && null != backupsBean.getFiles()) {
            return backupsBean.getFiles().size();
        } else {
            return 0;
        }
    }

    public class SelectAppItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView, sizeView;
        private ImageView checkIcon, appIcon;
        private View selectView;

        public SelectAppItem(@NonNull View itemView) {
            super(itemView);
            selectView = itemView.findViewById(ResourceIds.Ids.item_backups_app_but_select);
            selectView.setOnClickListener(this);
            nameView = (TextView) itemView.findViewById(ResourceIds.Ids.item_backups_app_select_appName);
            sizeView = (TextView) itemView.findViewById(ResourceIds.Ids.item_backups_app_select_appSize);
            checkIcon = (ImageView) itemView.findViewById(ResourceIds.Ids.item_backups_app_select_ico);
            appIcon = (ImageView) itemView.findViewById(ResourceIds.Ids.item_backups_app_select_appIco);
        }

        public void bind(FileBean file, int i) {
            if (file.getProgress() == 1) {
                checkIcon.setImageResource(ResourceIds.DrawableIds.ico_checkbox_on);
            } else {
                checkIcon.setImageResource(ResourceIds.DrawableIds.ico_checkbox_off);
            }
            nameView.setText(file.getName());
            sizeView.setText(BackupStorageUtils.formatSize(file.getSize()));
            // With a hash, Glide loads the icon from the service's icon directory plus the hash
            // and the .infoIco suffix, showing the app placeholder meanwhile. Without a hash, the
            // placeholder is set directly.
            if (null != file.getHash()) {
                Glide.with(context).applyDefaultRequestOptions(new RequestOptions().apply(ImageOptions.forCacheStrategy(CacheStrategy.ALL).placeholder(ResourceIds.DrawableIds.ic_type_app)))
                        .load(RecoveryManager.getInstance().getServiceInfo().getIconDir() + file.getHash() + ".infoIco")
                        .into(appIcon);
            } else {
                appIcon.setImageResource(ResourceIds.DrawableIds.ic_type_app);
            }
            // Stores the adapter position, not the FileBean. onClick indexes the file list with
            // it, so the list must keep its order between bind and a tap unless the rows are
            // rebound.
            selectView.setTag(i);
        }

        @Override
        public void onClick(View v) {
            if (null == v.getTag()) {
                return;
            }
            FileBean file = backupsBean.getFiles().get((Integer) v.getTag());
            if (file.getProgress() == 1) { // 已选中
                file.setProgress(0);
                checkIcon.setImageResource(ResourceIds.DrawableIds.ico_checkbox_off);
                // Example: with a bean total of 500, unchecking a 120 file gives 380, and checking
                // it again restores 500.
                backupsBean.setTotalSize(backupsBean.getTotalSize() - file.getSize());
            } else {
                file.setProgress(1);
                checkIcon.setImageResource(ResourceIds.DrawableIds.ico_checkbox_on);
                backupsBean.setTotalSize(backupsBean.getTotalSize() + file.getSize());
            }
            // The listener runs after the flag and the total have been updated, so it sees the new
            // values.
            if (null != listener)
                listener.onClick(v);
        }
    }
}
