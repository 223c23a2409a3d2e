/*
 * Community home screen: a category grid over a paged, pull-to-refresh post list, plus a post
 * button that opens posting on tap and vote posting on long press. A full load fetches the
 * categories and the first page together and installs the load-more scroll listener. That listener
 * then asks for one page at a time until the list holds totalSize posts. Posting passes through
 * login and phone binding, each a screen that returns a result and resumes the same flow. Opening
 * a post hands over the look-point data; the detail result refreshes the tapped row and may
 * replace that data.
 */
package com.galtator.pro.modules.bbs2.index;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galtator.ggp.R;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.activities.login.LoginActivity;
import com.galtator.pro.bean.UserBean;
import com.galtator.pro.modules.bbs2.adapter.BbsCategoryAdapter;
import com.galtator.pro.modules.bbs2.adapter.BbsListAdapter;
import com.galtator.pro.modules.bbs2.detail.BbsDetailActivity;
import com.galtator.pro.modules.bindphone.BindPhoneInputActivity;
import com.galtator.pro.modules.mvp.AbsMvpFragment;
import com.galtator.pro.modules.mvp.BasePresenter;
import com.galtator.pro.modules.post.PostSimpleActivity;
import com.galtator.pro.modules.post.PostVoteActivity;
import com.galtator.pro.modules.widget.recyclerloadmore.EndlessRecyclerOnScrollListener;
import com.galtator.pro.modules.widget.recyclerloadmore.RecyclerLoadMoreAdapater;
import com.galtator.utillibrary.DisplayUtils;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.BbsCategoryList;
import unnamed.BbsPost;
import unnamed.LookPointInfo;
import unnamed.PostAuditQuery;
import unnamed.PostsPage;
import unnamed.VotePermission;

/**
 * 社区首页，显示：
 * <p>
 * - 板块tab
 * - Home 帖子列表
 */
public class BbsHomeFragment extends AbsMvpFragment implements BbsContracts.BbsView, SwipeRefreshLayout.OnRefreshListener, BbsListAdapter.ItemClickListener {
    SwipeRefreshLayout refreshLayout;
    RecyclerView postList;
    GridView categoryGrid;
    BbsCategoryAdapter categoryAdapter;
    BbsListAdapter postAdapter;
    View postButton;
    boolean isVoteMode;
    LookPointInfo lookPoint;
    BbsCategoryList categoryData;

    /**
     * Row last opened in the detail screen; the result for request 998 refreshes it in place.
     */
    RecyclerLoadMoreAdapater.MyViewHolder  clickedHolder;
    /**
     * Account key captured at the last full load; onStart compares against it to detect an account
     * change.
     */
    String userKey = "";

    /**
     * Set by enableTestVip and forwarded to the detail screen.
     */
    boolean showTestVip;

    /** Posts on the server, from the last page that arrived; 0 until one has. */
    int totalSize;
    /** Request id of a load-more, told apart from the full load (-1). */
    final long loadMoreRequestId = 1;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void appendPosts(PostsPage page) {
        // Advances pageIndex only after a page arrives, so a failed load retries the same page.
        postAdapter.addItems(page.getBbsPostsResults());
        totalSize = page.totalSize;
        pageIndex++;
    }

    /**
     * Full-load callback: it replaces the list instead of appending. resetPaging runs before each
     * loadPosts here, so pageIndex goes from 1 to 2. Example with 25 posts: this shows 10,
     * load-more fetches pages 2 and 3, and once the list holds 25, loadMorePosts stops asking.
     */
    @Override
    public void showCategoriesAndPosts(BbsCategoryList categories, PostsPage page) {
        userKey = AccountHelper.get().getUserKey();
        showContent();
        categoryData = categories;
        refreshLayout.setRefreshing(false);
        postButton.setVisibility(View.VISIBLE);
        totalSize = page.totalSize;
        categoryAdapter.setData(categories.getCategories());
        postAdapter.setItems(page.getBbsPostsResults());
        pageIndex++;
        // Registered on every full load; any earlier registration is removed first so it is held once.
        postList.removeOnScrollListener(loadMoreListener);
        postList.addOnScrollListener(loadMoreListener);
    }

    /**
     * Reloads only while the list is still empty, as after a failed first load, and ignores the
     * retry while a full load is running.
     */
    @Override
    protected void onRetry() {
        if (postAdapter.getItems() == null || postAdapter.getItems().size() <= 0) {
            if (((BbsHomePresenter) presenter).isLoading()) {
                return;
            }
            showLoading();
            resetPaging();
            ((BbsHomePresenter) presenter).loadPosts(pageIndex, pageSize);
        }
    }

    /**
     * Only a value of 1 opens the vote editor; any other value leaves the screen unchanged, with
     * no message.
     */
    @Override
    public void showVotePermission(VotePermission resp) {
        if (resp.isAllowVotePost == 1) {
            // 有发布投票的权限
            startActivity(new Intent(getActivity(), PostVoteActivity.class));
        }
    }

    public void enableTestVip() {
        showTestVip = true;
    }

    @Override
    protected View onCreateContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bbs_home, null);
        categoryGrid = view.findViewById(R.id.gd_cat);
        postButton = view.findViewById(R.id.tv_post);

        // Tap and long press run the same gate and differ only in isVoteMode. That flag is kept on
        // the fragment so the login and bind-phone results resume the right kind of post. A user
        // who is not logged in goes to login (100), a missing phone number goes to binding (999),
        // and otherwise posting starts at once.
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isVoteMode = false;

                UserBean userBean = AccountHelper.get().getUserConf();

                if (userBean == null || AccountHelper.get().notLogin()) {
                    goLogin();
                } else {
                    if (TextUtils.isEmpty(userBean.getMobilePhone())) {
                        goBindPhone();
                    } else {
                        goPost();
                    }
                }
            }
        });

        postButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                isVoteMode = true;

                UserBean userBean = AccountHelper.get().getUserConf();

                if (userBean == null || AccountHelper.get().notLogin()) {
                    goLogin();
                } else {
                    if (TextUtils.isEmpty(userBean.getMobilePhone())) {
                        goBindPhone();
                    } else {
                        goPost();
                    }
                }

                return true;
            }
        });
        // 发帖

        refreshLayout = view.findViewById(R.id.srl);
        // Moves the list below the status bar by the status bar's height, to match the immersive
        // flags set in onResume; the cast needs the refresh layout to sit in a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) refreshLayout.getLayoutParams();
        lp.setMargins(0, DisplayUtils.getStatusBarHeight(getActivity()), 0, 0);

        postList = view.findViewById(R.id.rc_list);

        categoryAdapter = new BbsCategoryAdapter(getActivity(), new ArrayList<>());
        postAdapter = new BbsListAdapter(getActivity());

        postAdapter.setListener(this);
        categoryGrid.setAdapter(categoryAdapter);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        postList.setLayoutManager(llm);
        postList.setAdapter(postAdapter);

        refreshLayout.setColorSchemeResources(R.color.file_colorPrimary, R.color.main_title, R.color.search_3); // 设置刷新动画的颜色
        refreshLayout.setOnRefreshListener(this);

        // Paging starts at page 1 with 10 posts per page before any load runs.
        resetPaging();

        AccountHelper.get().getUserConf();
        refreshUserState();

        return view;
    }

    /**
     * Drops any held look-point data, then asks for fresh data only for a logged-in non-member;
     * guests and members hold none, so the detail screen gets null for them.
     */
    private void refreshUserState() {
        lookPoint = null;

        UserBean userBean = AccountHelper.get().getUserConf();

        if (!AccountHelper.get().notLogin() && !userBean.isMember()) {
            ((BbsHomePresenter) presenter).loadLookPoint();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        com.galtator.core.utils.DisplayUtils.applyImmersiveFlags(getActivity().getWindow(), true, false);
    }

    /**
     * Kept in a field so showCategoriesAndPosts can remove and re-add this same instance.
     */
    private EndlessRecyclerOnScrollListener loadMoreListener = new EndlessRecyclerOnScrollListener(2) {
        @Override
        public void onTopChanged(boolean loading) {
        }

        @Override
        public void onLoadMore(View view) {
            loadMorePosts();
        }
    };

    public BbsHomePresenter newPresenter() {
        return new BbsHomePresenter(new BbsIndexRemoteSource(), this);
    }

    /**
     * Returns early while a load-more is in flight or while totalSize is 0, which covers both no
     * completed full load and an empty board. It also stops once the adapter holds totalSize posts
     * or more. The page sent is pageIndex, which appendPosts advances on success.
     */
    public void loadMorePosts() {

        if (((BbsHomePresenter) presenter).isRequestLoading(loadMoreRequestId) || totalSize == 0) {
            return;
        }

        if (postAdapter.getItems().size() >= totalSize) {
            return;
        }

        PostAuditQuery param = new PostAuditQuery();
        param.row = pageSize;
        param.pageNum = pageIndex;

        ((BbsHomePresenter) presenter).fetchPosts(param, loadMoreRequestId);
    }

    /**
     * Reloads when the account changed while the screen was away, but only once the list has
     * content; before the first load the list is empty, so nothing fires.
     */
    @Override
    public void onStart() {
        super.onStart();
        String newUserKey = AccountHelper.get().getUserKey();
        if (postAdapter.getItems() != null &&
                postAdapter.getItems().size() > 0 &&
                !TextUtils.equals(newUserKey, userKey)) {
            refreshUserState();
            onRefresh();
        }
    }

    private void resetPaging() {
        pageIndex = 1;// 首次进入这个页面算 第 1 页
        pageSize = 10;
    }

    /**
     * A pull during a load-more or a full load only stops the spinner and starts no second
     * request.
     */
    @Override
    public void onRefresh() {
        if (!((BbsHomePresenter) presenter).isRequestLoading(loadMoreRequestId) && !((BbsHomePresenter) presenter).isLoading()) {
            resetPaging();
            ((BbsHomePresenter) presenter).loadPosts(pageIndex, pageSize);
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Any failed request stops the refresh spinner; the list and the paging state stay as they
     * were.
     */
    @Override
    protected void handleFail(int errorCode, String errMsg, long reqId) {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Acts only on RESULT_OK. For 100 (login) it re-checks the account and then stops, goes to
     * binding or posts; for 999 (bind phone) it posts directly; for 998 (detail) it applies what
     * the detail screen returned.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                UserBean userBean = AccountHelper.get().getUserConf();
                if (userBean == null || AccountHelper.get().notLogin()) {
                    return;
                } else {
                    if (TextUtils.isEmpty(userBean.getMobilePhone())) {
                        goBindPhone();
                    } else {
                        goPost();
                    }
                }
            } else if (requestCode == 999) {
                goPost();
            } else if (requestCode == 998) {
                // 详情页回来

                Serializable recursiveResult = data.getSerializableExtra("key.resp.data");
                // An updated post is pushed into the row that was tapped; with no stored holder
                // the update is dropped.
                if (recursiveResult != null && recursiveResult instanceof BbsPost) {
                    if(clickedHolder != null) {
                        clickedHolder.refresh(recursiveResult);
                    }
                }

                Serializable serializableLook = data.getSerializableExtra("key.resp.data.check.look.point");
                if(serializableLook != null && serializableLook instanceof LookPointInfo) {
                    LookPointInfo tmpLook = (LookPointInfo) serializableLook;

                    // The returned look-point data replaces the held data if it is valid, if none
                    // is held, or if it is marked updated; otherwise the older data is kept.
                    if(tmpLook.isValid() || lookPoint == null || tmpLook.isUpdated()) {
                        lookPoint = tmpLook;
                        logDebug("Tester： OnTrue");
                    }
                    logDebug("respCheckUserLookPostGetPoint:" + tmpLook);
                    logDebug("mRespCheckUserLookPostGetPoint:" + lookPoint);
                }
            }
        }


    }

    /**
     * Stores the holder so the 998 result can refresh this row, then opens the detail screen with
     * the post, the current look-point data and the test flag.
     */
    @Override
    public void onItemClick(RecyclerLoadMoreAdapater.MyViewHolder holder) {

        clickedHolder = holder;

        Intent it = new Intent(getActivity(), BbsDetailActivity.class);
        BbsPost post = (BbsPost) holder.getData();
        it.putExtra("intent.key.data", post);
        it.putExtra("intent.key.data.check.look.point", lookPoint);
        it.putExtra("intent.key.show.test.vip", showTestVip);
        startActivityForResult(it, 998);
    }

    @Override
    public void showLookPoint(LookPointInfo look) {
        this.lookPoint = look;
    }

    /**
     * Vote mode first asks the server for permission, and showVotePermission opens the editor only
     * if it is granted; normal mode opens the simple post screen at once.
     */
    private void goPost() {
        if (isVoteMode) {
            // 投票模式
            ((BbsHomePresenter) presenter).loadVotePermission();
        } else {
            startActivity(new Intent(getActivity(), PostSimpleActivity.class));
        }
    }

    public void goLogin() {
        startActivityForResult(new Intent(getActivity(), LoginActivity.class), 100);
    }

    /**
     * Starts binding for result 999, so a successful bind continues straight into goPost.
     */
    public void goBindPhone() {
        Intent intent = new Intent(getActivity(), BindPhoneInputActivity.class);

        intent.putExtra("action.type", 3);

        startActivityForResult(intent, 999);
    }
}
