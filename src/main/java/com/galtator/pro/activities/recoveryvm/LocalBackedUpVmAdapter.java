/*
 * Shows backed-up VM archive files in a RecyclerView, one row per BackedUpVm, with the ROM system
 * icon, file name, last-modified time and formatted size. The list is held by reference rather
 * than copied, so the activity that passes it in and this adapter share it, and removals made here
 * on delete show up in the activity's list too. Row taps go to the supplied ItemClickListener with
 * the adapter position. Long presses open a confirmation dialog that deletes the backup file and
 * its list entry.
 */
package com.galtator.pro.activities.recoveryvm;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galtator.commonuilibrary.BaseDialog;
import com.galtator.commonuilibrary.ItemClickListener;
import com.galtator.ggp.R;
import com.galtator.utillibrary.FileIoUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.galtator.pro.bean.rec.BackedUpVm;
import unnamed.CacheStrategy;
import unnamed.ImageOptions;
import unnamed.ImageRequest;

/**
 * 恢复虚拟机数据适配器
 */
public class LocalBackedUpVmAdapter extends RecyclerView.Adapter<LocalBackedUpVmAdapter.ItemViewHolder> {

    /**
     * Shared with the creator, not copied, so the removal in the long-press dialog also shortens
     * the caller's list.
     */
    private List<BackedUpVm> vmList;
    private RecoveryVmActivity activity;
    private ItemClickListener itemClickListener;
    /**
     * Formats last-modified times as year-month-day hour:minute:second in the device's default
     * locale, built once per adapter.
     */
    private SimpleDateFormat dateFormat;
    private ImageRequest requestOptions;

    public LocalBackedUpVmAdapter(List<BackedUpVm> vmList, RecoveryVmActivity activity, ItemClickListener itemClickListener) {
        this.vmList = vmList;
        this.activity = activity;
        this.itemClickListener = itemClickListener;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Built once and reused for every icon load, with the cache strategy set to ALL.
        requestOptions = new ImageOptions()
                .setCacheStrategy(CacheStrategy.ALL)
                .build(false);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both adapter callbacks delegate to the public inflateViewHolder and bindItem methods.
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @NonNull
    public ItemViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; the layout root must be
        // a ConstraintLayout, since the holder casts itemView to one.
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_backed_up_vm, parent, false));
    }

    public void bindItem(@NonNull ItemViewHolder holder, int position) {
        // Time comes from File.lastModified in milliseconds, and size from File.length in bytes
        // passed to FileIoUtils.formatSize.
        BackedUpVm vm = vmList.get(position);
        Glide.with(activity).load(vm.getVmInfo().getRomInfo().getSystemIcon())
                .apply(requestOptions)
                .into(holder.icon);
        holder.fileName.setText(vm.getFile().getName());
        holder.fileTime.setText(dateFormat.format(new Date(vm.getFile().lastModified())));
        holder.fileSize.setText(FileIoUtils.formatSize(vm.getFile().length()));
    }

    @Override
    public int getItemCount() {
        return vmList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private ConstraintLayout root;
        private ImageView icon;
        private TextView fileName;
        private TextView fileTime;
        private TextView fileSize;

        private <T extends View> T findView(int id) {
            return itemView.findViewById(id);
        }

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // Listeners sit on the row root, so a tap anywhere on the row reaches onClick or
            // onLongClick.
            root = (ConstraintLayout) itemView;
            root.setOnClickListener(this);
            root.setOnLongClickListener(this);
            icon = findView(R.id.iv_vm_icon);
            fileName = findView(R.id.tv_local_backed_up_file_name);
            fileTime = findView(R.id.tv_local_backed_up_file_time);
            fileSize = findView(R.id.tv_local_backed_up_file_size);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION is returned while a row is being removed or before a data change is laid
            // out; such clicks are ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            itemClickListener.onItemClick(v, position);
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                // Returning false leaves the long press unconsumed, while the true below marks it
                // handled.
                return false;
            }
            // The file name is HTML-escaped before it is placed in the markup given to
            // Html.fromHtml, so a character such as < in a name shows literally.
            BaseDialog.create(v)
                    .setTopLogoResource(R.mipmap.img_common_dialog_vm)
                    .setContent(Html.fromHtml(activity.getString(R.string.add_vm_10)
                            + "<font color=\"#47B2F8\">“" +
                            TextUtils.htmlEncode(vmList.get(position).getFile().getName()) + "”</font>" + activity.getString(R.string.add_vm_12)), 14)
                    .setButtons(activity.getString(R.string.rename_vm_9), activity.getString(R.string.delete), new BaseDialog.DialogButtonListener() {
                        @Override
                        public void onNegativeClick(BaseDialog baseDialog) {
                            baseDialog.dismiss();
                        }

                        @Override
                        public void onPositiveClick(BaseDialog baseDialog) {
                            baseDialog.dismiss();
                            // Deletes the file on disk, removes the entry at the position captured
                            // when the dialog opened, and then redraws every row.
                            vmList.get(position).getFile().delete();
                            vmList.remove(position);
                            notifyDataSetChanged();
                        }
                    })
                    .show();
            return true;
        }
    }
}
