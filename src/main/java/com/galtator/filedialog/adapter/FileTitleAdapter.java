/*
 * Shows a path as a row of tappable segments, one TitlePath each, added at the end with
 * addPathItem. Tapping any segment except the last reports it to the DataCallback and then removes
 * every segment after it, so the tapped one becomes the last.
 */
package com.galtator.filedialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galtator.filedialog.ResourceIds.IdRes;
import com.galtator.filedialog.ResourceIds.LayoutIds;
import com.galtator.filedialog.listener.DataCallback;

import java.util.ArrayList;
import java.util.List;

import com.galtator.filedialog.bean.TitlePath;

/**
 * 文件头适配器
 */
public class FileTitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Created empty in the constructor and never replaced, so it is never null.
     */
    private List<TitlePath> pathItems;
    private Context context;
    private DataCallback listener;

    /**
     * Without a listener, taps do nothing at all, not even trimming the path.
     */
    public void setListener(DataCallback listener) {
        this.listener = listener;
    }

    public FileTitleAdapter(Context context) {
        this.context = context;
        this.pathItems = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutIds.file_dialog_item_file_name_layout, parent, false);
        return new FileTitleItem(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TitlePath pathItem = pathItems.get(position);
        FileTitleItem fileItem = (FileTitleItem) holder;
        fileItem.bind(pathItem, position);
    }

    @Override
    public int getItemCount() {
        return pathItems.size();
    }

    /**
     * 路径标题项
     */
    public class FileTitleItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private TitlePath pathItem;
        /**
         * Position captured at bind time; it stays correct because segments are only ever added or
         * removed at the end.
         */
        private int position;

        public FileTitleItem(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(IdRes.item_file_title_name);
            itemView.setOnClickListener(this);
        }

        public void bind(TitlePath pathItem, int position) {
            this.pathItem = pathItem;
            this.position = position;
            nameView.setText(pathItem.getNameState());
        }

        @Override
        public void onClick(View v) {
            if (null != listener) {
                int total = getItemCount();
                //点击的已是最后一项时不处理
                if (total - 1 == position) {
                    return;
                }

                // The listener is called before trimming, so during onData the list still holds
                // the later segments.
                listener.onData(pathItem);
                // Number of segments after the tapped one. Example: with 4 segments and a tap on
                // position 1, tally is 4 - 1 - 1 = 2, so positions 3 and then 2 are removed,
                // leaving 0 and 1.
                int tally = total - position - 1;
                for (int i=0; i<tally; i++){
                    removeLastPathItem();
                }
            }
        }
    }

    public List<TitlePath> getPathItems() {
        return pathItems;
    }

    /**
     * Returns null for a position at or past the end. Only that upper bound is checked, so a
     * negative position, such as the one getLastPathItem passes on an empty list, goes straight to
     * List.get.
     */
    public TitlePath getPathItem(int position) {
        if (position < pathItems.size()) {
            return pathItems.get(position);
        }

        return null;
    }

    public void addPathItem(TitlePath pathItem){
        pathItems.add(pathItem);
        // Uses notifyItemInserted for the new last index.
        notifyItemInserted(pathItems.size()-1);
    }

    public TitlePath getLastPathItem() {
        return getPathItem(getItemCount() - 1);
    }

    /**
     * Needs at least one segment: with an empty list the index is -1, and List.remove throws.
     */
    public void removeLastPathItem() {
        if (pathItems == null) {
            return;
        }

        int position = getItemCount() - 1;
        pathItems.remove(position);
        // notifyItemRemoved is used rather than a full refresh, so earlier holders keep their
        // bound positions, which stay valid because only the tail changes.
        notifyItemRemoved(position);
    }

}
