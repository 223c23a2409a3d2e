/*
 * Drives drag-to-reorder in a RecyclerView through ItemTouchHelper. Items can be dragged in any of
 * the four directions, and each move is reported to an OnItemMoveListener. The dragged item is
 * scaled up while selected and restored when released. Long-press does not start a drag, and no
 * swipe directions are granted.
 */
package com.galtator.commonuilibrary;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.galtator.utillibrary.LogUtils;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private OnItemMoveListener listener;
    private String tag = SimpleItemTouchHelperCallback.class.getSimpleName();

    private RecyclerView.ViewHolder source, target;

    /**
     * listener must be non-null, since onMove calls it without a check.
     */
    public SimpleItemTouchHelperCallback(OnItemMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    /**
     * With long-press drag off, a drag starts only when ItemTouchHelper.startDrag is called for a
     * view holder.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    /**
     * viewHolder is the dragged item and viewHolder1 the one it is over. Returning true tells
     * ItemTouchHelper the move took place.
     */
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder viewHolder1) {
        LogUtils.debug(tag, "onMove() called with: source = [" + viewHolder + "], target = [" + viewHolder1 + "]");
        source = viewHolder;
        target = viewHolder1;
        listener.onItemMove(viewHolder, viewHolder1);
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        LogUtils.debug(tag, "onSwiped() called with: viewHolder = [" + viewHolder + "], direction = [" + i + "]");
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        LogUtils.debug(tag, "onSelectedChanged() called with: viewHolder = [" + viewHolder + "], actionState = [" + actionState + "]");
        // ItemTouchHelper passes a null viewHolder with the idle state, so this check also keeps
        // the code away from a missing view. A scale of 1.05 enlarges the held item by 5 percent.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            viewHolder.itemView.setScaleX(1.05f);
            viewHolder.itemView.setScaleY(1.05f);
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // super undoes ItemTouchHelper's own changes to the view; the scale set in
        // onSelectedChanged is restored to 1 below.
        super.clearView(recyclerView, viewHolder);
        LogUtils.debug(tag, "clearView() called with: viewHolder = [" + viewHolder + "]");
        // Scale is a draw-time property, so it is reset even while a layout pass is running.
        if (!recyclerView.isComputingLayout()) {
            viewHolder.itemView.setScaleX(1);
            viewHolder.itemView.setScaleY(1);
        } else {
            viewHolder.itemView.setScaleX(1);
            viewHolder.itemView.setScaleY(1);
        }
    }

    public interface OnItemMoveListener {
        void onItemMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target);
    }

    /** The OnItemMoveListener under the name the VM sort view uses. */
    public interface OnItemTouchCallback extends OnItemMoveListener {
    }
}
