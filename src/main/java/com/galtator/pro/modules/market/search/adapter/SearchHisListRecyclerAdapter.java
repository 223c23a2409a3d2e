/*
 * Lists saved search queries, one row per string, each with a delete icon. Rows come from the
 * inherited items list, which AppSearchAct.loadHistory fills. A delete goes straight to
 * DownloadSession by index. When no history remains, the adapter asks the owning activity to show
 * the app list instead.
 */
package com.galtator.pro.modules.market.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtator.ggp.R;
import com.galtator.pro.modules.DownloadSession;
import com.galtator.pro.modules.market.search.AppSearchAct;
import com.galtator.pro.modules.widget.recyclerloadmore.RecyclerLoadMoreAdapater;

import java.util.ArrayList;

public class SearchHisListRecyclerAdapter extends RecyclerLoadMoreAdapater<String> {

    /**
     * Needed so a delete that empties the history can hide the history panel through showAppList.
     */
    AppSearchAct activity;

    public SearchHisListRecyclerAdapter(AppSearchAct activity) {
        this.activity = activity;
    }


    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_search_his, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        HistoryViewHolder viewHolder = (HistoryViewHolder) holder;
        // The text is read at getLayoutPosition while the delete tag stores the position argument;
        // each bind rewrites all tags, so they follow whichever row currently occupies the holder.
        String bean = items.get(holder.getLayoutPosition());
        viewHolder.nameView.setText(bean);
        viewHolder.nameView.setTag(bean);
        viewHolder.deleteView.setTag(position);
        viewHolder.rootView.setTag(bean);
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        TextView nameView;
        ImageView deleteView;

        public HistoryViewHolder(View view) {
            super(view);
            this.rootView = view;
            nameView = (TextView) view.findViewById(R.id.tv_name);
            deleteView = (ImageView) view.findViewById(R.id.iv_del);

            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag written in bindItemViewHolder gives the history index to remove;
                    // for example, tapping the third row's icon removes index 2.
                    int index = (int) v.getTag();
                    ArrayList<String> items = DownloadSession.getInstance().removeSearchHistory(index);
                    // A null or empty remaining list means nothing is left to show, so the
                    // activity switches to the result list.
                    if (items != null && items.size() > 0) {
                        setItems(items);
                    } else {
                        activity.showAppList();
                    }
                }
            });

            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }
}
