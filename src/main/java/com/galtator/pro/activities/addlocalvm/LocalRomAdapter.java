/*
 * Shows each File from the given list as a row with its name, its last-modified time and a folder
 * or ROM icon. Row taps go to the ItemClickListener with the adapter position. The list is kept by
 * reference, so the caller's list must not change unless the adapter is notified.
 */
package com.galtator.pro.activities.addlocalvm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.galtator.commonuilibrary.ItemClickListener;
import com.galtator.ggp.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocalRomAdapter extends RecyclerView.Adapter {
    private List<File> files;
    private AddLocalVmActivity activity;
    private ItemClickListener listener;
    private SimpleDateFormat dateFormat;

    public LocalRomAdapter(List<File> files, AddLocalVmActivity activity, ItemClickListener listener) {
        this.files = files;
        this.activity = activity;
        this.listener = listener;
        // Times show in 24-hour local format down to the second.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This cast holds because createItemHolder is the only place holders are made.
        bindItemView((FileViewHolder) holder, position);
    }

    @NonNull
    public FileViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        return new FileViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_file, parent, false));
    }

    public void bindItemView(@NonNull FileViewHolder holder, int position) {
        File file = files.get(position);
        holder.nameView.setText(file.getName());
        // File.lastModified returns 0 for a missing file, which displays as the epoch in the
        // device time zone.
        holder.timeView.setText(dateFormat.format(new Date(file.lastModified())));
        // Anything that is not a folder gets the ROM icon; the presenter lists only zip files
        // besides folders.
        if (file.isDirectory()) {
            holder.iconView.setImageResource(R.mipmap.img_common_dir);
        } else {
            holder.iconView.setImageResource(R.mipmap.ic_rom);
        }
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iconView;
        private TextView nameView, timeView;
        private ConstraintLayout rootLayout;

        private <T extends View> T findView(int resId) {
            return itemView.findViewById(resId);
        }

        public FileViewHolder(@NonNull View itemView) {
            super(itemView);
            // The item layout's root must be a ConstraintLayout; the whole row takes the click.
            rootLayout = (ConstraintLayout) itemView;
            rootLayout.setOnClickListener(this);
            iconView = findView(R.id.iv_local_file_icon);
            nameView = findView(R.id.tv_local_file_name);
            timeView = findView(R.id.tv_local_file_time);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION means the row is no longer bound to data, so the tap is ignored rather
            // than passing -1 to the listener.
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION)
                return;
            listener.onItemClick(v, pos);
        }
    }
}
