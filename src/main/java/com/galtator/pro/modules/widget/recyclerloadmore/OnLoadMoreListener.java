/*
 * Callback that receives a view when more items should be loaded.
 */
package com.galtator.pro.modules.widget.recyclerloadmore;

import android.view.View;

/**
 * 加载更多监听器
 */
public interface OnLoadMoreListener {
    void onLoadMore(View view);
}
