/*
 * Shows a list of ItemBackups as checkable rows, each with an icon and name chosen by getIndex()
 * and a count line built from getState(). Selection is stored on the item itself through its
 * progress value, with 1 meaning checked. A tap flips that value, redraws the row's checkbox and
 * then forwards the tap to the optional listener. The view passed to the listener carries the item
 * as its tag.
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

import com.galtator.recoverylib.ResourceIds;
import com.galtator.recoverylib.bean.ItemBackups;

import java.util.ArrayList;
import java.util.List;

public class RecoveryDataSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = RecoveryDataSelectAdapter.class.getSimpleName();
    private Context context;
    private View.OnClickListener listener;
    /**
     * The adapter's own list object, filled by setItems; its elements are the caller's ItemBackups
     * objects.
     */
    private List<ItemBackups> items;

    public RecoveryDataSelectAdapter(Context context, View.OnClickListener listener) {
        this.context = context;
        items = new ArrayList<>();
        this.listener = listener;
    }

    /**
     * Replaces the contents with the given items but sends no change notification, so callers must
     * call notifyDataSetChanged or similar afterward. Only the list is new; the ItemBackups
     * objects are shared, so progress changes made here reach the caller.
     */
    public void setItems(List<ItemBackups> items) {
        if (this.items.size() > 0) {
            this.items.clear();
        }
        this.items.addAll(items);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new SelectRecoveryDataItem(LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.recovery_item_recovery_select_data_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ItemBackups item = items.get(i);
        ((SelectRecoveryDataItem) viewHolder).bind(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class SelectRecoveryDataItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleView, sizeView;
        private ImageView checkIcon, typeIcon;

        public SelectRecoveryDataItem(@NonNull View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(ResourceIds.Ids.item_recovery_select_title);
            sizeView = (TextView) itemView.findViewById(ResourceIds.Ids.item_recovery_select_size);
            checkIcon = (ImageView) itemView.findViewById(ResourceIds.Ids.item_recovery_select_ico);
            typeIcon = (ImageView) itemView.findViewById(ResourceIds.Ids.item_recovery_select_image_type);
            // The whole row is tappable, and the tag set in bind tells onClick which item was hit.
            itemView.setOnClickListener(this);
        }

        private void bind(ItemBackups bean) {
            if (bean.getProgress() == 1) { // 已选中
                checkIcon.setImageResource(ResourceIds.DrawableIds.ico_checkbox_on);
            } else {
                checkIcon.setImageResource(ResourceIds.DrawableIds.ico_checkbox_off);
            }
            typeIcon.setImageResource(getTypeIcon(bean.getIndex()));
            titleView.setText(getTypeName(bean.getIndex()));
            // getState() fills the backups_size_7 format as a string; for example, a state of 12
            // is passed as "12".
            sizeView.setText(String.format(context.getString(ResourceIds.StringIds.backups_size_7), String.valueOf(bean.getState())));
            itemView.setTag(bean);
        }

        /**
         * Uses the same mapping as the main backups adapter: 1 image, 2 music, 3 video, and the
         * app icon for any other index.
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
         * Index 1 to 4 gives the matching type string; any other index gives empty text.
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
            ItemBackups bean = (ItemBackups) v.getTag();

            if (bean.getProgress() == 1) { // 已选中
                bean.setProgress(0);
                checkIcon.setImageResource(ResourceIds.DrawableIds.ico_checkbox_off);
            } else {
                bean.setProgress(1);
                checkIcon.setImageResource(ResourceIds.DrawableIds.ico_checkbox_on);
            }
            // The listener receives the row view after progress has changed, so reading its tag
            // yields the updated state.
            if (null != listener) {
                listener.onClick(v);
            }


        }
    }
}
