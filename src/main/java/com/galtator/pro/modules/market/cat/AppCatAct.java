/*
 * Shows a paged list of apps for the category passed in the intent, and loads more pages as the
 * list is scrolled. initView reads the category, builds the list and adapter, then calls onRetry
 * to fetch the first page through the presenter. Each showList call appends one page, advances
 * pageIndex and attaches the scroll listener, whose onLoadMore runs loadMore for the next page. A
 * non-null listResponse marks that the first page has arrived, so onRetry fetches only once.
 * loadMore stops once the adapter holds as many items as the server's total.
 */
package com.galtator.pro.modules.market.cat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtator.ggp.R;
import com.galtator.pro.modules.market.index.adapter.ListRecyclerAdapter;
import com.galtator.pro.modules.market.search.AppSearchAct;
import com.galtator.pro.modules.mvp.AbsMvpActivity;
import com.galtator.pro.modules.mydownload.MyDownloadActivity2;
import com.galtator.pro.modules.widget.recyclerloadmore.EndlessRecyclerOnScrollListener;

import unnamed.AppCategory;
import unnamed.AppListRequest;
import unnamed.AppListResponse;

public class AppCatAct extends AbsMvpActivity<AppCatPresenter> implements AppCatContract.AppCatView {
    RecyclerView   recyclerView;
    ListRecyclerAdapter adapter;
    AppListResponse listResponse;
    AppCategory appCategory;
    
    /**
     * Calls loadMore each time the listener reports the end of the list; top changes are ignored.
     */
    private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener(2) {
        @Override
        public void onLoadMore(View view) {
            loadMore();
        }
        
        @Override
        public void onTopChanged(boolean state) {
        }
    };
    
    @Override
    public AppCatPresenter createPresenter() {
        return new AppCatPresenter(new AppCatRemoteSource(), this);
    }
    
    @Override
    public void showList(AppListResponse response) {
        // The page counter advances before the null check, so even a response with no results
        // moves the next request on by one page, e.g. from page 1 to page 2.
        ++pageIndex;
        listResponse = response;
        // Returning here skips attaching the scroll listener, so paging does not start from a
        // response without results.
        if (listResponse.getAppResults() == null)
            return;
        showContent();
        adapter.addItems(listResponse.getAppResults());
        // This runs on every page; the listener is removed first so it stays registered only once.
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
        // Holds the server's total item count for loadMore's stop check: with a total of 25 and 10
        // rows per request, pages 1 to 3 are fetched, and after the third the adapter holds 25
        // items, so loading stops.
        pageSize = response.totalSize;
    }
    
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_app_list);
        // The category is required; without it the screen closes before any view or request is set
        // up.
        appCategory = (AppCategory)getIntent().getSerializableExtra("key.intent.type.bean");
        if (appCategory == null) {
            finish();
            return;
        }
        // Each request asks for 10 rows, starting at page 1.
        totalCount = 10;
        pageIndex = 1;
        setTitle(appCategory.getName());
        
        recyclerView = (RecyclerView)findViewById(R.id.rc_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        
        adapter = new ListRecyclerAdapter(this);
        recyclerView.setAdapter(adapter);

        // Starts the first page load; this must come after appCategory and the adapter are set,
        // because the request and showList use them.
        this.onRetry();
        this.findViewById(R.id.iv_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AppCatAct.this, MyDownloadActivity2.class);
                AppCatAct.this.startActivity(intent);
            }
        });
        this.findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AppCatAct.this, AppSearchAct.class);
                AppCatAct.this.startActivity(intent);
            }
        });
    }
    
    @Override
    protected void handleFail(int errorCode, String errorMsg, long requestId) {
    }
    
    @Override
    protected void onRetry() {
        super.onRetry();

        // Fetches only the first page: nothing happens once a response is stored or while a load
        // is running.
        if (this.listResponse != null || ((AppCatPresenter) presenter).isLoading()) {
            return;
        }
        this.showLoading2();
        AppListRequest request = new AppListRequest();

        request.pageNum = this.pageIndex;
        request.row = this.totalCount;
        request.appType = this.appCategory.typeId;

        // the recommend category is recognised by its icon
        if (this.appCategory.mResIcon == R.mipmap.ic_recommend) {
            ((AppCatPresenter) presenter).loadRecommend(request);
            return;
        }
        ((AppCatPresenter) presenter).loadCategory(request);
    }

    @Override
    public int getDataViewId() {
        return R.id.rl_data_view;
    }
    
    /**
     * Fetches the next page only after the first page has arrived, when no long-timeout request is
     * running, and while fewer items are shown than the server's nonzero total.
     */
    public void loadMore(){
        if (this.listResponse == null || ((AppCatPresenter) presenter).isRequestLoading(TIMEOUT_LONG) || this.pageSize == 0 || this.adapter.getItems().size() >= this.pageSize) {
            return;
        }
        AppListRequest request = new AppListRequest();
        request.row = this.totalCount;
        request.pageNum = this.pageIndex;
        request.appType = this.appCategory.typeId;

        // Uses the same category test as onRetry but picks the load-more calls, which pass
        // TIMEOUT_LONG.
        if (this.appCategory.mResIcon == R.mipmap.ic_recommend) {
            ((AppCatPresenter) presenter).loadRecommendMore(request, TIMEOUT_LONG);
            return;
        }
        ((AppCatPresenter) presenter).loadCategoryMore(request, TIMEOUT_LONG);
    }
}
