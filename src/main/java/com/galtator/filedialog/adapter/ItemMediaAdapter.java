/*
 * Shows a RecyclerView list of audio or video entries, each row with a type icon, the display name
 * and a selection mark. setItems fills the adapter's own list, and onBindViewHolder hands each
 * entry to a MediaTypeItem row. The row asks the ItemActionListener for the selection state,
 * calling onItemLongPress when it is bound and onItemSelect when it is tapped. The listener
 * decides selection; the adapter only draws the boolean it returns.
 */
package com.galtator.filedialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.galtator.filedialog.ResourceIds;
import com.galtator.filedialog.listener.ItemActionListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.FileDialogItem;

/**
 * 多媒体文件(音频/视频)选择列表适配器。
 */
public class ItemMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Both marks are built once in the constructor from the context's theme and are shared by
     * every row.
     */
    private VectorDrawableCompat selectedIcon;
    private VectorDrawableCompat unselectedIcon;
    private Context context;
    private List<FileDialogItem> items = new ArrayList<>();
    private ItemActionListener listener;
    /**
     * A value of 0 selects the music icon and any other value selects the video icon; it is also
     * passed to every listener call.
     */
    private int mediaType;
    private boolean multiSelect;

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public ItemMediaAdapter(@NonNull Context context, boolean multiSelect, int mediaType) {
        this.context = context;
        this.multiSelect = multiSelect;
        this.mediaType = mediaType;
        selectedIcon = VectorDrawableCompat.create(context.getResources(), ResourceIds.DrawableIds2.ic_select, context.getTheme());
        unselectedIcon = VectorDrawableCompat.create(context.getResources(), ResourceIds.DrawableIds2.ic_select_no, context.getTheme());
    }

    /**
     * Copies the entries into the existing list rather than keeping the caller's list. The list
     * from getItems is this same list, so passing it here clears it before addAll and leaves the
     * adapter empty.
     */
    public void setItems(List<FileDialogItem> items) {
        if (this.items.size() > 0) {
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Notifies only when something was removed, so clearing an empty adapter triggers no redraw.
     */
    public void clear() {
        if (items.size() > 0) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live backing list; changes made through it are not drawn until a notify call
     * runs.
     */
    public List<FileDialogItem> getItems() {
        return items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MediaTypeItem(LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.file_dialog_item_media_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FileDialogItem item = items.get(position);
        ((MediaTypeItem) holder).bind(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MediaTypeItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView typeIcon;
        private ImageView selectIcon;
        private TextView fileName;
        private FileDialogItem item;

        public MediaTypeItem(@NonNull View itemView) {
            super(itemView);
            this.typeIcon = itemView.findViewById(ResourceIds.IdRes.item_media_ico_type);
            this.selectIcon = itemView.findViewById(ResourceIds.IdRes.item_media_ico_select);
            this.fileName = itemView.findViewById(ResourceIds.IdRes.item_media_file_name);
            itemView.setOnClickListener(this);
        }

        /**
         * The listener must be set before rows are bound or clicked, because bind and onClick call
         * it without a null check.
         */
        public void bind(FileDialogItem item) {
            this.item = item;
            // The mark comes from onItemLongPress's return value for this item, so a reused row
            // shows the listener's current state rather than whatever the row held before.
            selectIcon.setImageDrawable(listener.onItemLongPress(mediaType, item) ? selectedIcon : unselectedIcon);
            fileName.setText(item.getDisplayName());
            if (mediaType == 0) {
                typeIcon.setImageResource(ResourceIds.DrawableIds.ic_music);
            } else {
                typeIcon.setImageResource(ResourceIds.DrawableIds.ic_video);
            }
        }

        @Override
        public void onClick(View v) {
            // Redraws only this row's mark from onItemSelect's result; no notify call runs, so
            // other rows keep their marks until they are rebound.
            selectIcon.setImageDrawable(listener.onItemSelect(mediaType, item) ? selectedIcon : unselectedIcon);
        }
    }


}
