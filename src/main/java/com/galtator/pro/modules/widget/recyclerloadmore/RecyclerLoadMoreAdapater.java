/*
 * Places a list of items between an optional header slot and an optional footer slot, each backed
 * by one shared layout that collects the added views. Slot positions come from the counts: the
 * header takes position 0 only while its layout has children, and the footer takes the last
 * position whenever its layout exists. getItemViewType and onCreateViewHolder send the two slots
 * to placeholder holders. Every other position goes to the subclass through getBaseItemViewType,
 * createItemViewHolder and bindItemViewHolder, which receive raw adapter positions that include
 * the header offset.
 */
package com.galtator.pro.modules.widget.recyclerloadmore;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps item views with an optional header layout and footer layout. Position 0 gets the header
 * layout whenever it holds views. The last position (getItemCount() minus getFooterCount()) gets
 * the footer layout.
 */
public abstract class RecyclerLoadMoreAdapater<T> extends RecyclerView.Adapter{
    /**
     * Extreme int values keep the slot types apart from item types returned by
     * getBaseItemViewType, which is 0 by default.
     */
    private final static int VIEW_TYPE_HEADER = Integer.MIN_VALUE + 1;
    private final static int VIEW_TYPE_FOOTER = Integer.MAX_VALUE;

    protected List<T> items = new ArrayList<>();

    private LinearLayout footerLayout;
    private FrameLayout headerLayout;

    protected RecyclerLoadMoreAdapater(){
    }

    public List<T> getItems(){
        return items;
    }

    public void addItems(@NonNull List<T> items){
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setItems(@NonNull List<T> items){
        // The given list is kept by reference, so later addItems calls add into the caller's list.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With a header, 5 items and a footer this returns 7, and the footer sits at 7 - 1 = 6.
        int firstPos = items == null? 0: items.size();
        return getHeaderCount() + firstPos + getFooterCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // Only a GridLayoutManager that is already set when the adapter is attached gets this
            // lookup. The footer spans the whole row, while the header and the items take one span
            // each.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isFooterPosition(position) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    private boolean isFooterPosition(int position) {
        // Without a footer this compares against getItemCount() itself, a position that never
        // exists, so no position counts as the footer.
        return position == getItemCount() - getFooterCount();
    }

    @Override
    final public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            return new RecyclerPlaceViewHolder(headerLayout);
        } else if (viewType == VIEW_TYPE_FOOTER) {
            return new RecyclerPlaceViewHolder(footerLayout);
        }
        return createItemViewHolder(parent, viewType);
    }

    @Override
    final public int getItemViewType(int position) {
        if (headerLayout != null && headerLayout.getChildCount() > 0 && position == 0) {
            return VIEW_TYPE_HEADER;
        }
        if (position == getItemCount() - getFooterCount()) {
            return VIEW_TYPE_FOOTER;
        }
        return getBaseItemViewType(position);
    }

    @Override
    final public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The slots show their shared layouts as they are, so there is nothing to bind for them.
        if (headerLayout != null && headerLayout.getChildCount() > 0 && position == 0) {
            return;
        }
        if (position != getItemCount() - getFooterCount()) {
            // position still counts the header, so with a header, item i arrives here as position
            // i + 1.
            bindItemViewHolder(holder, position);
        }
    }

    public int getHeaderCount() {
        return (headerLayout != null && headerLayout.getChildCount() > 0) ? 1 : 0;
    }

    /**
     * Unlike the header, the footer keeps its slot after removeFooterViews empties it, and that
     * slot then shows an empty layout.
     */
    public int getFooterCount() {
        return (footerLayout != null) ? 1 : 0;
    }

    /**
     * No change notification is sent here, unlike in clearHeaders; the header slot appears once
     * the layout holds its first child.
     */
    public void addHeaderView(View view) {
        if (headerLayout == null) {
            headerLayout = new FrameLayout(view.getContext());
        }
        headerLayout.addView(view);
    }

    public void addFooterView(View view) {
        if (footerLayout == null) {
            footerLayout = new LinearLayout(view.getContext());
            footerLayout.setOrientation(LinearLayout.VERTICAL);
        }
        footerLayout.addView(view);
    }

    public void clearHeaders() {
        if (headerLayout != null) {
            headerLayout.removeAllViews();
        }
        notifyDataSetChanged();
    }

    public void removeFooterViews() {
        if (footerLayout != null) {
            footerLayout.removeAllViews();
        }
        notifyDataSetChanged();
    }

    public int getBaseItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType);

    private class RecyclerPlaceViewHolder extends RecyclerView.ViewHolder {
        public RecyclerPlaceViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Non-static inner class, so instances are created through an adapter instance.
     */
    public abstract class MyViewHolder<T> extends RecyclerView.ViewHolder{

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        abstract public void bind(Object data);

        abstract public void refresh(Object data);

        abstract public Object getData();
    }
}
