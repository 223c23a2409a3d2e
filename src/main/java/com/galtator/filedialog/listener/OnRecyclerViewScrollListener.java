/*
 * Records the last visible adapter position on each scroll and, once scrolling settles at the end
 * of the list, calls an OnBottomReachedListener. onScrolled fills lastVisibleItem and
 * onScrollStateChanged reads it, so the bottom check uses the position from the latest scroll.
 */
package com.galtator.filedialog.listener;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class OnRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    private OnBottomReachedListener bottomListener;

    /**
     * Latest state passed to onScrollStateChanged; the bottom check fires only while it is
     * SCROLL_STATE_IDLE.
     */
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;

    /**
     * Set on the first onScrolled call and kept afterwards, so the instanceof checks run once per
     * listener.
     */
    protected LayoutManagerType layoutType;

    //最后一个可见item
    private int lastVisibleItem;
    /**
     * Reused buffer for the per-span last positions of a staggered grid, sized from the span count
     * when first needed.
     */
    private int[] lastVisiblePositions;

    public OnRecyclerViewScrollListener(OnBottomReachedListener listener) {
        bottomListener = listener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // A layout manager that matches none of the checks throws a RuntimeException on the first
        // scroll.
        if (layoutType == null) {
            //判断LayoutManager类型
            if (layoutManager instanceof LinearLayoutManager) {
                layoutType = LayoutManagerType.LINEAR;
            } else if (layoutManager instanceof GridLayoutManager) {
                layoutType = LayoutManagerType.GRID;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                layoutType = LayoutManagerType.STAGGERED_GRID;
            } else {
                throw new RuntimeException("Unsupported LayoutManager used. " +
                        "Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
            }
        }

        switch (layoutType) {
            case LINEAR:
                lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case GRID:
                lastVisibleItem = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case STAGGERED_GRID:
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                if (lastVisiblePositions == null) {
                    lastVisiblePositions = new int[staggeredGridLayoutManager.getSpanCount()];
                }
                staggeredGridLayoutManager.findLastVisibleItemPositions(lastVisiblePositions);
                // A staggered grid reports one last position per span; the largest is the furthest
                // item on screen, e.g. spans ending at 17 and 19 give 19.
                lastVisibleItem = findMaxValue(lastVisiblePositions);
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        scrollState = newState;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int childCount = layoutManager.getChildCount();
        int itemCount = layoutManager.getItemCount();
        // Fires once scrolling stops with children laid out and the stored position at the final
        // index; with 20 items, a stored position of 19 satisfies 19 >= 19.
        if (childCount > 0 && scrollState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem >= itemCount - 1) {
            if (null != bottomListener) {
                bottomListener.onBottomReached();
            }
        }
    }

    private int findMaxValue(int[] positions) {
        int max = positions[0];
        for (int m : positions)
            max = Math.max(max, m);
        return max;
    }

    public enum LayoutManagerType {
        LINEAR, GRID, STAGGERED_GRID
    }

    public interface OnBottomReachedListener {
        void onBottomReached();
    }
}
