/*
 * Rows of the resolution dialogs: one row per ResolvingModle, showing "width x height  dpi",
 * marked when selected, with a delete button on entries that may be deleted (noDelect == 0 and
 * noRemove == 0). A tap on the row selects it, a tap on the delete button deletes it. The
 * settings-menu resolution dialog listens through ResolvingItemListener, the display-settings one
 * through resolvingClick.
 */
package com.galtator.pro.settings.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galtator.pro.bean.settings.ResolvingModle;

import java.util.ArrayList;
import java.util.List;

public class ResolvingAdapter extends RecyclerView.Adapter<ResolvingAdapter.ResolvingHolder> {

    public interface ResolvingItemListener {
        void onDeleteClick(int position);

        void onSelectClick(int position);
    }

    public interface resolvingClick {
        void delectResolving(int pos);

        void clickResolving(int pos);
    }

    private final Context context;
    private List<ResolvingModle> items = new ArrayList<>();
    private ResolvingItemListener itemListener;
    private resolvingClick resolvingClick;

    public ResolvingAdapter(Context context) {
        this.context = context;
    }

    public void setItemListener(ResolvingItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setResolvingClick(resolvingClick resolvingClick) {
        this.resolvingClick = resolvingClick;
    }

    /** Shows this list; the dialog keeps changing the same list and calls notifyDataSetChanged. */
    public void setItems(List<ResolvingModle> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setDataList(List<ResolvingModle> items) {
        setItems(items);
    }

    @NonNull
    @Override
    public ResolvingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView name = new TextView(context);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView delete = new TextView(context);
        delete.setText("\u2715");
        delete.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        delete.setPadding(pad, 0, 0, 0);
        row.addView(delete, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ResolvingHolder(row, name, delete);
    }

    @Override
    public void onBindViewHolder(@NonNull ResolvingHolder holder, int position) {
        ResolvingModle model = items.get(position);
        holder.name.setText(model.getWidth() + " x " + model.getHeight() + "  " + model.getDPI() + " dpi");
        boolean selected = model.getIsselect() == 1;
        holder.name.setTextColor(selected ? Color.parseColor("#2D7BF4") : Color.parseColor("#333333"));
        holder.delete.setVisibility(model.getNoDelect() == 0 && model.getNoRemove() == 0 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            if (itemListener != null) itemListener.onSelectClick(pos);
            if (resolvingClick != null) resolvingClick.clickResolving(pos);
        });
        holder.delete.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            if (itemListener != null) itemListener.onDeleteClick(pos);
            if (resolvingClick != null) resolvingClick.delectResolving(pos);
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class ResolvingHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView delete;

        ResolvingHolder(View itemView, TextView name, TextView delete) {
            super(itemView);
            this.name = name;
            this.delete = delete;
        }
    }
}
