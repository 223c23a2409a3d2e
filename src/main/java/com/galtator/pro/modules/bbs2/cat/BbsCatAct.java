/*
 * Shows one forum category's posts in a pull-to-refresh list that loads more pages as the user
 * scrolls, and opens the post editors and the post detail screen. The category comes from the
 * launching intent. initView builds the list and calls onRetry, which asks BbsCatPresenter for
 * page 1. Every page comes back through showBbsList, which advances pageIndex and stores the
 * total. The post button checks login and a bound phone through activities started for result, and
 * onActivityResult picks the flow up again; longClickPost decides between the simple editor and a
 * vote permission check.
 */
package com.galtator.pro.modules.bbs2.cat;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galtator.ggp.R;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.activities.login.LoginActivity;
import com.galtator.pro.bean.UserBean;
import com.galtator.pro.modules.bbs2.adapter.BbsListAdapter;
import com.galtator.pro.modules.bbs2.detail.BbsDetailActivity;
import com.galtator.pro.modules.bindphone.BindPhoneInputActivity;
import com.galtator.pro.modules.mvp.AbsMvpActivity;
import com.galtator.pro.modules.mvp.BasePresenter;
import com.galtator.pro.modules.post.PostSimpleActivity;
import com.galtator.pro.modules.post.PostVoteActivity;
import com.galtator.pro.modules.widget.recyclerloadmore.EndlessRecyclerOnScrollListener;
import com.galtator.pro.modules.widget.recyclerloadmore.RecyclerLoadMoreAdapater;

import java.io.Serializable;

import unnamed.BbsPost;
import unnamed.PostAuditQuery;
import unnamed.PostsPage;
import unnamed.PostsType;
import unnamed.ModuleViewUtils;
import unnamed.VotePermission;

public class BbsCatAct extends AbsMvpActivity implements CatContract.CatView,
        SwipeRefreshLayout.OnRefreshListener, BbsListAdapter.ItemClickListener {
    SwipeRefreshLayout swipeRefresh;
    PostsType catBean;
    RecyclerView recyclerView;
    BbsListAdapter adapter;
    /**
     * Set to false by a click on the post button and to true by a long click. openPostEditor reads
     * it later, including after the login or phone binding screen returns.
     */
    boolean longClickPost;
    /**
     * Row opened in the detail screen; a post returned under request code 998 refreshes this
     * holder.
     */
    RecyclerLoadMoreAdapater.MyViewHolder pendingHolder;
    /**
     * Latest page received. It stays null until the first page arrives, which is what onRetry and
     * loadNextPage check.
     */
    PostsPage listResult;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bbs_cat);
        swipeRefresh = findViewById(R.id.srl);
        catBean = (PostsType) getIntent().getSerializableExtra("key.intent.type.bean");
        // Without a category there is nothing to query, so the activity closes; the return keeps
        // the rest of the setup from using a null catBean.
        if (catBean == null) {
            finish();
            return;
        }
        resetPaging();
        setTitle(catBean.getTypeName());
        recyclerView = findViewById(R.id.rc_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BbsListAdapter(this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        swipeRefresh.setColorSchemeResources(R.color.file_colorPrimary,
                R.color.main_title,
                R.color.search_3);
        swipeRefresh.setOnRefreshListener(this);
        findViewById(R.id.tv_post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click chooses the simple editor. A user who is not logged in goes to login, a
                // missing phone number goes to binding, and only a user with both reaches the
                // editor.
                longClickPost = false;
                UserBean userBean = AccountHelper.get().getUserConf();
                if (userBean == null || AccountHelper.get().notLogin()) {
                    gotoLogin();
                } else {
                    if (TextUtils.isEmpty(userBean.getMobilePhone())) {
                        gotoBindPhone();
                    } else {
                        openPostEditor();
                    }
                }
            }
        });
        // A long click opens the vote post editor instead of the simple one
        findViewById(R.id.tv_post).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Same checks as the click, but the vote editor is marked as the target.
                longClickPost = true;
                UserBean userBean = AccountHelper.get().getUserConf();
                if (userBean == null || AccountHelper.get().notLogin()) {
                    gotoLogin();
                } else {
                    if (TextUtils.isEmpty(userBean.getMobilePhone())) {
                        gotoBindPhone();
                    } else {
                        openPostEditor();
                    }
                }
                return true;
            }
        });
        // Loads the first page, since listResult is still null at this point.
        onRetry();
    }

    @Override
    public void onRefresh() {
        // A refresh while a load is pending is dropped and the spinner stopped, so no second
        // first-page request is started.
        if (((BbsCatPresenter) presenter).isLoading()
                || ((BbsCatPresenter) presenter).isRequestLoading(TIMEOUT_LONG)) {
            swipeRefresh.setRefreshing(false);
            return;
        }
        // Paging restarts at page 1, so showBbsList replaces the list instead of appending to it.
        resetPaging();
        PostAuditQuery queryBean = new PostAuditQuery();
        queryBean.pageNum = pageIndex;
        queryBean.row = totalCount;
        // postType is sent as the decimal text of the category id.
        queryBean.postType = "" + catBean.postsTypeId;
        ((BbsCatPresenter) presenter).requestFirstPage(queryBean);
    }


    /**
     * totalCount is the row count sent with each request, not a total of posts.
     */
    private void resetPaging() {
        pageIndex = 1;
        totalCount = 10;
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // Fetches only when no page has been shown and no load is running; once data exists, a
        // retry does nothing here.
        if (listResult == null && !((BbsCatPresenter) presenter).isLoading()) {
            showLoading2();
            resetPaging();
            PostAuditQuery queryBean = new PostAuditQuery();
            queryBean.pageNum = pageIndex;
            queryBean.row = totalCount;
            queryBean.postType = "" + catBean.postsTypeId;
            ((BbsCatPresenter) presenter).requestFirstPage(queryBean);
        }
    }

    /**
     * onLoadMore is the only source of later pages; showBbsList attaches this listener after each
     * page.
     */
    private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener(2) {
        @Override
        public void onTopChanged(boolean isSlidingUpward) {

        }

        @Override
        public void onLoadMore(View view) {
            loadNextPage();
        }
    };

    public void loadNextPage() {
        if (listResult == null) {
            return;
        }
        if (((BbsCatPresenter) presenter).isRequestLoading(TIMEOUT_LONG)) {
            return;
        }
        // Asks for the next page only while fewer items are shown than the last reported total.
        // Example: totalSize 25 with 10 rows per request gives pages 1, 2 and 3 with 10, 20 and 25
        // items; at 25 the check fails and loading stops. A pageSize of 0 means no total is known
        // yet.
        if (pageSize != 0 && adapter.getItems().size() < pageSize) {
            PostAuditQuery queryBean = new PostAuditQuery();
            queryBean.pageNum = pageIndex;
            queryBean.row = totalCount;
            queryBean.postType = "" + catBean.postsTypeId;
            ((BbsCatPresenter) presenter).requestPage(queryBean, TIMEOUT_LONG);
        }
    }

    @Override
    public void showBbsList(PostsPage listResult) {
        swipeRefresh.setRefreshing(false);
        this.listResult = listResult;
        if (this.listResult.getBbsPostsResults() != null) {
            // Page 1 replaces the adapter data and later pages append. The scroll listener is
            // removed and added again on every page, so it stays registered once.
            recyclerView.removeOnScrollListener(scrollListener);
            if (pageIndex == 1) {
                showContent();
                adapter.setItems(this.listResult.getBbsPostsResults());
                recyclerView.addOnScrollListener(scrollListener);
            } else {
                adapter.addItems(this.listResult.getBbsPostsResults());
                recyclerView.addOnScrollListener(scrollListener);
            }
            // pageIndex holds the page to request next, so it moves only after a page has been
            // shown.
            pageIndex++;
            // The total is taken again from every response.
            pageSize = this.listResult.totalSize;
            logDebug("totalSize:" + pageSize + "   bbsListAdapter.getDataList().size():" + adapter.getItems().size());
            // Everything is loaded: add a spacer at the end of the list
            if (adapter.getItems().size() >= pageSize) {
                View view = new View(this);
                // A width of -1 is MATCH_PARENT; the spacer is 8 dp high.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, ModuleViewUtils.dp2px(this, 8.0F));
                view.setLayoutParams(layoutParams);
                view.setBackgroundColor(Color.parseColor("#F8F8FA"));
                adapter.addFooterView(view);
            }
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return newCatPresenter();
    }

    @Override
    protected void handleFail(int what, String msg, long requestId) {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled login or binding ends the post
        // flow.
        if (resultCode == RESULT_OK) {
            // Back from login, the phone check runs again; a user who is still not logged in stops
            // here.
            if (requestCode == 100) {
                UserBean userBean = AccountHelper.get().getUserConf();
                if (userBean == null || AccountHelper.get().notLogin()) {
                    return;
                }
                if (TextUtils.isEmpty(userBean.getMobilePhone())) {
                    gotoBindPhone();
                } else {
                    openPostEditor();
                }
            } else if (requestCode == 999) {
                // Back from phone binding, the editor opens directly, and longClickPost still
                // holds the choice made before.
                openPostEditor();
            } else if (requestCode == 998) {
                Serializable resp = data.getSerializableExtra("key.resp.data");
                // The detail screen may return an updated post; only a BbsPost refreshes the row
                // stored by onItemClick.
                if (pendingHolder != null && resp != null && resp instanceof BbsPost) {
                    pendingHolder.refresh(resp);
                }
            }
        }
    }

    @Override
    public void onItemClick(RecyclerLoadMoreAdapater.MyViewHolder holder) {
        // The holder is kept so its row can be updated when the detail screen returns under
        // request code 998.
        pendingHolder = holder;
        Intent intent = new Intent(this, BbsDetailActivity.class);
        intent.putExtra("intent.key.data", (BbsPost) holder.getData());
        startActivityForResult(intent, 998);
    }

    @Override
    public void showVotePermission(VotePermission permissionList) {
        // Only a value of 1 opens the vote editor; any other value does nothing.
        if (permissionList.isAllowVotePost == 1) {
            startActivity(new Intent(BbsCatAct.this, PostVoteActivity.class));
        }
    }

    private void openPostEditor() {
        // The vote editor waits for the permission answer in showVotePermission, while the simple
        // editor opens at once with the category id.
        if (longClickPost) {
            ((BbsCatPresenter) presenter).checkVotePermission();
        } else {
            Intent intent = new Intent(BbsCatAct.this, PostSimpleActivity.class);
            intent.putExtra("key.intent.cat.id", catBean.getPostsTypeId());
            startActivity(intent);
        }
    }

    public void gotoLogin() {
        Intent intent = new Intent(BbsCatAct.this, LoginActivity.class);
        startActivityForResult(intent, 100);
    }

    public void gotoBindPhone() {
        Intent intent = new Intent(BbsCatAct.this, BindPhoneInputActivity.class);
        intent.putExtra("action.type", 3);
        startActivityForResult(intent, 999);
    }

    @Override
    public int getDataViewId() {
        return R.id.rl_data_view;
    }

    public BbsCatPresenter newCatPresenter() {
        // Connects the presenter to the remote source, with this activity as its view.
        return new BbsCatPresenter(new BbsCatRemoteSource(), this);
    }
}
