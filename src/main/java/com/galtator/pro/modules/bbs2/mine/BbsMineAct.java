/*
 * Shows the user's own posts in a pull-to-refresh list that loads more on scroll. The first load
 * in onRetry and every pull-to-refresh reset paging to page 1 and ask BbsMinePresenter for 10
 * rows; scrolling calls loadNextPage for the next page. Every response arrives in showList, which
 * replaces or appends items, advances pageIndex and records the server total. Tapping a post opens
 * its detail screen for a result, and a returned post refreshes the tapped row.
 */
package com.galtator.pro.modules.bbs2.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galtator.ggp.R;
import com.galtator.pro.modules.bbs2.adapter.BbsMyListAdapter;
import com.galtator.pro.modules.bbs2.detail.BbsDetailActivity;
import com.galtator.pro.modules.mvp.AbsMvpActivity;
import com.galtator.pro.modules.mvp.BasePresenter;
import com.galtator.pro.modules.widget.recyclerloadmore.EndlessRecyclerOnScrollListener;
import com.galtator.pro.modules.widget.recyclerloadmore.RecyclerLoadMoreAdapater;

import java.io.Serializable;

import unnamed.BbsPost;
import unnamed.PostAuditQuery;
import unnamed.PostsPage;

public class BbsMineAct
        extends AbsMvpActivity
        implements BbsMineContract.MineView, SwipeRefreshLayout.OnRefreshListener, BbsMyListAdapter.OnItemClickListener {
    BbsMyListAdapter adapter;
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;

    RecyclerLoadMoreAdapater.MyViewHolder currentHolder;

    /**
     * Last response; null until a first page arrives, so onRetry knows whether to load and
     * loadNextPage waits for it.
     */
    PostsPage data;

    /**
     * Attached only in showList, so scroll paging cannot start before a first page is shown.
     */
    private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener(2) {
        @Override
        public void onLoadMore(View view) {
            loadNextPage();
        }

        @Override
        public void onTopChanged(boolean alreadyLoadAllData) {
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bbs_mine);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl);

        resetPaging();

        setTitle(getString(R.string.bbs_my));
        recyclerView = findViewById(R.id.rc_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BbsMyListAdapter(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        refreshLayout.setColorSchemeResources(R.color.file_colorPrimary, R.color.main_title, R.color.search_3);
        refreshLayout.setOnRefreshListener(this);

        onRetry();


    }

    @Override
    public void onRefresh() {
        // If the presenter reports a request in progress, the spinner is dropped and no second
        // request is sent.
        if (((BbsMinePresenter) presenter).isLoading() || ((BbsMinePresenter) presenter).isRequestLoading(TIMEOUT_LONG)) {
            refreshLayout.setRefreshing(false);
            return;
        }
        resetPaging();

        PostAuditQuery beforePageData = new PostAuditQuery();
        beforePageData.pageNum = pageIndex;
        beforePageData.row = totalCount;
        beforePageData.auditStatus = -1;

        ((BbsMinePresenter) presenter).loadFirstPage(beforePageData);
    }

    /**
     * pageIndex is the 1-based page to request next and totalCount the rows per request.
     */
    private void resetPaging() {
        pageIndex = 1;
        totalCount = 10;
    }

    @Override
    protected void onRetry() {

        super.onRetry();
        // Only the initial load runs here; once data exists or a load is running, refresh and
        // scrolling take over.
        if (data != null || ((BbsMinePresenter) presenter).isLoading()) {
            return;
        }

        showLoading();
        resetPaging();

        PostAuditQuery beforePageData = new PostAuditQuery();
        beforePageData.pageNum = pageIndex;
        beforePageData.row = totalCount;
        beforePageData.auditStatus = -1;
        ((BbsMinePresenter) presenter).loadFirstPage(beforePageData);
    }

    @Override
    public void showList(PostsPage data) {
        refreshLayout.setRefreshing(false);
        this.data = data;
        // A response without a results list changes nothing, so the same page is requested next
        // time.
        if (this.data.getBbsPostsResults() != null) {
            // pageIndex still 1 means a first-page response, which replaces the items; later pages
            // are appended.
            if (pageIndex == 1) {
                showContent();
                adapter.setItems(this.data.getBbsPostsResults());
                // The listener is removed first so it stays registered only once.
                recyclerView.removeOnScrollListener(scrollListener);
                recyclerView.addOnScrollListener(scrollListener);
            } else {
                adapter.addItems(this.data.getBbsPostsResults());
                recyclerView.removeOnScrollListener(scrollListener);
                recyclerView.addOnScrollListener(scrollListener);
            }

            // Example: with 23 posts in total, pages 1, 2 and 3 leave 10, 20 and 23 items and
            // pageIndex 4, and loadNextPage then stops since 23 >= 23.
            pageIndex += 1;
            // pageSize holds the server's total post count, not a page length.
            pageSize = this.data.totalSize;
            if (pageSize == 0) {
                showEmptyWithButton(getString(R.string.mine_bbs_empty_notify),getString(R.string.mine_bbs_empty_btn), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // -1 is Activity.RESULT_OK.
                        BbsMineAct.this.setResult(-1);
                        finish();
                    }
                });
            }
        }
    }

    public void loadNextPage() {
        if (this.data == null || ((BbsMinePresenter) presenter).isRequestLoading(TIMEOUT_LONG)) {
            return;
        }

        // Stops when the total is zero or every counted post is already loaded.
        if (pageSize == 0 || adapter.getItems().size() >= pageSize) {
            return;
        }

        PostAuditQuery beforePageData = new PostAuditQuery();
        beforePageData.pageNum = pageIndex;
        beforePageData.row = totalCount;
        beforePageData.auditStatus = -1;

        ((BbsMinePresenter) presenter).loadNextPage(beforePageData, TIMEOUT_LONG);
    }

    @Override
    protected void handleFail(int requestCode, String error, long timestamp) {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public int getDataViewId() {
        return R.id.rl_data_view;
    }


    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    public BbsMinePresenter newPresenter() {
        return new BbsMinePresenter(new BbsMineRemoteSource(), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            if (requestCode == 998) {
                // Request 998 is the detail screen opened in onItemClick; a BbsPost returned under
                // this key refreshes the row remembered there.
                Serializable obj = data.getSerializableExtra("key.resp.data");
                if (obj != null && obj instanceof BbsPost) {
                    currentHolder.refresh(obj);
                }
            }
        }
    }

    @Override
    public void onItemClick(RecyclerLoadMoreAdapater.MyViewHolder holder) {

        currentHolder = holder;

        Intent intent = new Intent(this, BbsDetailActivity.class);
        intent.putExtra("intent.key.bbs.from", 2);
        intent.putExtra("intent.key.data", (BbsPost) holder.getData());

        startActivityForResult(intent, 998);
    }

}
