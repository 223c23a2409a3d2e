/*
 * Answers whether a nested scrollable view is scrolled to its top, and flings that view. The view
 * comes from a ScrollableContainer when one is set, otherwise from a fallback view, and each check
 * dispatches on the view's runtime type. Unsupported types make isAtTop throw, while
 * flingScrollableView leaves them alone.
 */
package com.galtator.pro.modules.widget.scrollablelayout;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollableHelper {
    /**
     * Read once when the helper is created; only the list fling path checks it.
     */
    private int sdkVersion = Build.VERSION.SDK_INT;
    private ScrollableContainer container;
    private View fallbackView;

    public void setContainer(ScrollableContainer container) {
        this.container = container;
    }

    public void setFallbackView(View fallbackView) {
        this.fallbackView = fallbackView;
    }

    private View getScrollableView() {
        // A set container takes precedence even if it returns null, so the fallback is used only
        // while no container is set.
        return container == null
                ? fallbackView : container.getScrollableView();
    }

    public boolean isAtTop() {
        View scrollableView = getScrollableView();
        // When there is no view, the result is false, meaning not at the top.
        if (scrollableView == null) return false;

        if (scrollableView instanceof AdapterView) {
            return isAdapterViewAtTop((AdapterView) scrollableView);
        } else if (scrollableView instanceof ScrollView) {
            return isScrollViewAtTop((ScrollView) scrollableView);
        } else if (scrollableView instanceof RecyclerView) {
            return isRecyclerViewAtTop((RecyclerView) scrollableView);
        } else if (scrollableView instanceof WebView) {
            return isWebViewAtTop((WebView) scrollableView);
        } else if (scrollableView instanceof NestedScrollView) {
            return isNestedScrollViewAtTop((NestedScrollView) scrollableView);
        }
        throw new IllegalStateException("scrollableView must be a instance of AdapterView|ScrollView|RecyclerView");
    }

    private static boolean isRecyclerViewAtTop(RecyclerView recyclerView) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // GridLayoutManager extends LinearLayoutManager and is handled here; any other layout
            // manager, such as a staggered grid, gives false.
            if (layoutManager instanceof LinearLayoutManager) {
                int position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                View firstVisibleChildView = recyclerView.getChildAt(0);
                // An empty list has no child and counts as at the top.
                if (firstVisibleChildView == null) return true;
                if (position == 0) {
                    // The first item's top must not be above its own top margin: with a topMargin
                    // of 8, a top of 8 is at the top, while a top of 5 after scrolling 3 pixels is
                    // not.
                    return firstVisibleChildView.getTop() >= ((ViewGroup
                            .MarginLayoutParams) firstVisibleChildView.getLayoutParams()).topMargin;
                }
            }
        }
        return false;
    }

    private static boolean isAdapterViewAtTop(AdapterView adapterView) {
        if (adapterView != null) {
            int firstVisiblePosition = adapterView.getFirstVisiblePosition();
            View firstVisibleChild = adapterView.getChildAt(0);
            if (firstVisibleChild == null) return true;
            // Unlike the RecyclerView check, the first child's top must be exactly 0, so any
            // offset above the first child keeps this false.
            if (firstVisiblePosition == 0 && firstVisibleChild != null && firstVisibleChild.getTop() == 0) {
                return true;
            }
        }
        return false;
    }

    private static boolean isScrollViewAtTop(ScrollView scrollView) {
        if (scrollView != null) {
            // ScrollView, NestedScrollView and WebView are all judged by their scroll offset, and
            // values below 0 also count as the top.
            return scrollView.getScrollY() <= 0;
        }
        return false;
    }

    private static boolean isNestedScrollViewAtTop(NestedScrollView nestedScrollView) {
        if (nestedScrollView != null) {
            return nestedScrollView.getScrollY() <= 0;
        }
        return false;
    }

    private static boolean isWebViewAtTop(WebView webView) {
        if (webView != null) {
            return webView.getScrollY() <= 0;
        }
        return false;
    }

    /**
     * AbsListView.fling exists only from API 21, so older versions scroll by distance over
     * duration instead; every other type uses velocityY alone.
     */
    @SuppressLint("NewApi")
    public void flingScrollableView(int velocityY, int distance, int duration) {
        View scrollableView = getScrollableView();
        if (scrollableView instanceof AbsListView) {
            AbsListView absListView = (AbsListView) scrollableView;
            if (sdkVersion >= 21) {
                absListView.fling(velocityY);
            } else {
                absListView.smoothScrollBy(distance, duration);
            }
        } else if (scrollableView instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) scrollableView;
            scrollView.fling(velocityY);
        } else if (scrollableView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) scrollableView;
            recyclerView.fling(0, velocityY);
        } else if (scrollableView instanceof WebView) {
            WebView webView = (WebView) scrollableView;
            webView.flingScroll(0, velocityY);
        } else if (scrollableView instanceof NestedScrollView) {
            NestedScrollView nestedScrollView = (NestedScrollView) scrollableView;
            nestedScrollView.fling(velocityY);
        }
    }

    /**
     * Supplies the view that the helper inspects; it is asked again on every call, so the returned
     * view can change between calls.
     */
    public interface ScrollableContainer {
        View getScrollableView();
    }
}
