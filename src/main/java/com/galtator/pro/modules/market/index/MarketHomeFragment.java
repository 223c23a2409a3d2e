/*
 * Market home screen with a banner, a category grid and an app list that loads more pages as the
 * user scrolls, fed by MarketHomePresenter. initViews wires the views and sets the paging state,
 * 10 rows per request starting at page 1. onRetry requests home data. showHomeData fills the
 * banner, grid and first page of the list, then turns on load-more. Each loadMore sends the next
 * page number until the list holds the total reported with the home data.
 */
package com.galtator.pro.modules.market.index;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtator.ggp.R;
import com.galtator.pro.modules.download.DownloadService;
import com.galtator.pro.modules.market.detail.AppDetailAct;
import com.galtator.pro.modules.market.index.adapter.AppTypeAdapter;
import com.galtator.pro.modules.market.index.adapter.ListRecyclerAdapter;
import com.galtator.pro.modules.market.search.AppSearchAct;
import com.galtator.pro.modules.mvp.AbsMvpFragment;
import com.galtator.pro.modules.mydownload.MyDownloadActivity2;
import com.galtator.pro.modules.widget.MyBannerView;
import com.galtator.pro.modules.widget.recyclerloadmore.EndlessRecyclerOnScrollListener;
import com.galtator.pro.modules.widget.scrollablelayout.ScrollableLayout;
import com.galtator.utillibrary.DisplayUtils;

import java.util.List;

import unnamed.AppCategory;
import unnamed.AppHomeData;
import unnamed.AppListItemDesc;
import unnamed.AppListRequest;
import unnamed.AppListResponse;
import unnamed.BannerItem;

public class MarketHomeFragment extends AbsMvpFragment<MarketHomePresenter> implements MarketHomeContract.MarketHomeView {

    ListRecyclerAdapter listAdapter;
    MyBannerView bannerView;

    GridView categoryGrid;

    AppHomeData homeData;

    RecyclerView recyclerView;

    ScrollableLayout scrollLayout;

    /**
     * Reaching the list end calls loadMore; the listener is attached only after home data arrives,
     * so no page request goes out before the total is known.
     */
    private EndlessRecyclerOnScrollListener loadMoreListener = new EndlessRecyclerOnScrollListener(2) {
        @Override
        public void onLoadMore(View currentPage) {
            loadMore();
        }

        @Override
        public void onTopChanged(boolean isLoading) {
        }
    };

    View rootView;

    @Override
    public MarketHomePresenter createPresenter() {
        // The presenter gets this fragment as its view, so its results come back through
        // showHomeData and showRecommend.
        return new MarketHomePresenter(new MarketRemoteSource(), this);
    }

    @Override
    protected void handleFail(int i, String s, long l) {

    }

    @Override
    public void showHomeData(final AppHomeData data) {
        showContent();

        homeData = data;

        List<AppListItemDesc> appList = data.getApps();
        List<BannerItem> bannerList = data.getBanners();
        List<AppCategory> categoryList = data.getCategories();
        // Tapping a banner opens the app detail screen for that banner's app ID; a missing or
        // empty banner list hides the banner view.
        if (bannerList != null && bannerList.size() > 0){
            bannerView.setData(bannerList);
            bannerView.setOnItemClick(new MyBannerView.OnItemClick() {
                @Override
                public void onItemClick(Object item) {

                    openDetail((BannerItem) item);
                }

                public void openDetail(BannerItem item) {
                    Intent intent = new Intent(getActivity(), AppDetailAct.class);
                    intent.putExtra("key.intent.detail.appID",item.getAppId());
                    startActivity(intent);
                }
            });
            bannerView.startAutoPlay(7000);
        }
        else
        {
            bannerView.setVisibility(View.GONE);
        }

        if (categoryList != null && categoryList.size() > 0)
        {
            // A local entry with its own title and icon is put at index 0 of the server's category
            // list, so the grid always starts with it when any categories exist.
            AppCategory cat = new AppCategory();
            cat.typeName = getString(R.string.market_recommend);
            cat.mResIcon = R.mipmap.ic_recommend;
            categoryList.add(0,cat);
            AppTypeAdapter adapter = new AppTypeAdapter(getActivity(), categoryList);
            categoryGrid.setAdapter(adapter);
        }
        else
        {
            categoryGrid.setVisibility(View.GONE);
        }

        // pageIndex holds the total item count from the server, and loadMore stops once the list
        // reaches it. pageSize, sent as the page number, goes from 1 to 2 because this response
        // counts as the first page.
        pageIndex = data.getTotalCount();
        pageSize++;
        if (appList != null)
        {
            listAdapter.addItems(appList);

            // With a null app list, load-more is never attached.
            recyclerView.addOnScrollListener(loadMoreListener);
        }
    }

    @Override
    public void showRecommend(AppListResponse response) {
        // Incremented even when the response is empty, so the next loadMore asks for the page
        // after this one.
        pageSize++;
        if (response != null && response.getAppResults() != null) {
            listAdapter.addItems(response.getAppResults());
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        bannerView.startAutoPlay(7000);
    }

    @Override
    public void onPause(){
        super.onPause();
        // Auto-play stops while the fragment is paused, and onResume starts it again.
        bannerView.stopAutoPlay();
    }

    @Override
    public int getDataViewId() {
        return R.id.fl_root_view;
    }

    @Override
    protected void onRetry(){
        // Loads only when nothing has been shown yet and no request is in flight, so repeated
        // retries neither stack calls nor reload shown data.
        if(homeData == null && !presenter.isLoading())
        {
            showLoading();
            AppListRequest request = new AppListRequest();
            request.row = totalCount;
            request.pageNum = pageSize;
            presenter.loadHomeData(request);
        }
    }

    public void loadMore()
    {
        // Requires home data, no pending request under the TIMEOUT_LONG ID, and a non-zero total.
        // If each page returns 10 rows and the total is 25: page 2 is requested at 10 items, page
        // 3 at 20, and nothing more at 25.
        if (homeData != null && !presenter.isRequestLoading(TIMEOUT_LONG) && pageIndex != 0)
        {//判断下总数
            if (listAdapter.getItems().size() < pageIndex) {
                AppListRequest request = new AppListRequest();
                request.row = totalCount;
                request.pageNum = pageSize;
                presenter.loadRecommend(request, TIMEOUT_LONG);
            }
        }
    }

    @Override
    protected View onCreateContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_market_home,null);
        initViews();
        return rootView;
    }

    public void initViews() {
        // totalCount is sent as the row count of each request and pageSize as the page number.
        totalCount = 10;
        pageSize = 1;

        // From API 26 the service is started with startForegroundService; older versions use
        // startService.
        if (Build.VERSION.SDK_INT >= 26) {
            getActivity().startForegroundService(new Intent(getActivity(), DownloadService.class));
        } else {
            getActivity().startService(new Intent(getActivity(), DownloadService.class));
        }

        // A top margin equal to the status bar height keeps the top bar below the status bar.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rootView.findViewById(R.id.top_bar).getLayoutParams();
        params.setMargins(0,DisplayUtils.getStatusBarHeight(getActivity()),0,0);

        scrollLayout = rootView.findViewById(R.id.sl_root);
        bannerView = rootView.findViewById(R.id.vp_banner);
        categoryGrid = rootView.findViewById(R.id.gd_cat);
        recyclerView = rootView.findViewById(R.id.rc_list);

        scrollLayout.setMaxY(1000);
        scrollLayout.getScrollableHelper().setFallbackView(recyclerView);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);

        listAdapter = new ListRecyclerAdapter(getActivity());
        recyclerView.setAdapter(listAdapter);

       rootView.findViewById(R.id.img_download).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent intent = new Intent(getActivity(), MyDownloadActivity2.class);
               startActivity(intent);
           }
       });

        rootView.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AppSearchAct.class);
                startActivity(intent);
            }
        });
    }


}
