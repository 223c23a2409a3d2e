/*
 * Records the first and last visible adapter positions on each scroll event. When scrolling
 * settles, it compares the last one with the item count to decide whether to call onLoadMore. The
 * layout manager kind is detected on the first scroll event and cached, and onScrollStateChanged
 * reads the positions saved by the most recent onScrolled. Subclasses override onLoadMore to fetch
 * more data and onTopChanged to react to leaving or returning to the top.
 */
package com.galtator.pro.modules.widget.recyclerloadmore;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Tracks the first and last visible positions while scrolling and calls onLoadMore when scrolling
 * stops near the end of the list.
 */
public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    public enum LayoutManagerType {
        LinearLayout,
        StaggeredGridLayout,
        GridLayout
    }
    /**
     * Set on the first onScrolled call and not detected again, so a layout manager swapped in
     * later is still treated as the old kind.
     */
    protected LayoutManagerType layoutManagerType;

    /**
     * One slot per span for staggered grids, sized on first use and reused for both position
     * queries.
     */
    private int[] lastPositions;
    private int lastVisibleItem;
    private int firstVisibleItem;
    private int scrollState = 0;
    private int visibleThreshold = 1;  // how many items from the end count as reaching the bottom

    public EndlessRecyclerOnScrollListener(){

    }

    public EndlessRecyclerOnScrollListener(int visibleThreshold){
        this.visibleThreshold = visibleThreshold;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // GridLayoutManager extends LinearLayoutManager, so grid managers match the first test and
        // are handled as LinearLayout, which uses the same find methods. A null layout manager
        // matches none of the tests and throws.
        if (layoutManagerType == null) {
            if (layoutManager instanceof LinearLayoutManager) {
                layoutManagerType = LayoutManagerType.LinearLayout;
            } else if (layoutManager instanceof GridLayoutManager) {
                layoutManagerType = LayoutManagerType.GridLayout;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                layoutManagerType = LayoutManagerType.StaggeredGridLayout;
            } else {
                throw new RuntimeException(
                        "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
            }
        }

        switch (layoutManagerType) {
            case LinearLayout:
                lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                break;
            case GridLayout:
                lastVisibleItem = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                firstVisibleItem = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                break;
            case StaggeredGridLayout:
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                if (lastPositions == null) {
                    lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                }
                // For staggered grids this takes the smallest first completely visible position
                // across spans.
                firstVisibleItem = findMin(((StaggeredGridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPositions(lastPositions));
                // This call overwrites the buffer that the first-position query just filled, so
                // the minimum has to be taken before it.
                staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                lastVisibleItem = findMax(lastPositions);
                break;
            default:
                break;
        }

        // Called on every scroll event, not only when the value changes; it passes true once the
        // first visible position is past 0.
        onTopChanged(firstVisibleItem > 0);

    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        scrollState = newState;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // getChildCount is the number of attached item views and is 0 for an empty list, where the
        // position test alone could hold; the first condition keeps that case from calling
        // onLoadMore.
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        // With 20 items and the default threshold of 1, loading starts once scrolling stops with
        // item 19, the last one, visible; a threshold of 3 starts it at item 17.
        if (visibleItemCount > 0
                    && scrollState == RecyclerView.SCROLL_STATE_IDLE
                    && lastVisibleItem >= totalItemCount - visibleThreshold) {
                onLoadMore(recyclerView);
        }

    }

    /**
     * Both helpers read index 0 first, so they need a non-empty array; the buffer has one entry
     * per span.
     */
    private int findMin(int[] positions) {
        int min = positions[0];
        for (int value : positions) {
            if (value < min) {
                min = value;
            }
        }
        return min;
    }

    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * Called when scrolling stops at the bottom, with the list; screens load their next page here.
     * Hides the given view by default.
     */
    public void onLoadMore(View view){
        view.setVisibility(View.INVISIBLE);
    }

    public void onTopChanged(boolean scrolledPastTop){
    }

}
