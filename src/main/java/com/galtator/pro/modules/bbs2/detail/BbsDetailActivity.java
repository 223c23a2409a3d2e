/*
 * Shows one forum post with its paged comment list, lets the user reply, vote and open images, and
 * runs a timed reading task. initView reads the post or its id from the launching intent, builds a
 * header (rich text or vote layout) into the comment adapter, and asks the presenter for the first
 * comment page. The presenter answers through view callbacks such as showComments,
 * showPostAndComments, onReplySuccess and onVoted. pageIndex, pageSize and totalCount are
 * shared by every load path, and resetPaging must reset them before any first-page request. The
 * countdown handler, maybeStartTask and the lifecycle methods share the countdown and taskStarted
 * state, and finish always hands the post and look-point info back to the caller.
 */
package com.galtator.pro.modules.bbs2.detail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.PictureSelector;
import com.galtator.commonuilibrary.LoadingOverlay;
import com.galtator.ggp.R;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.activities.login.LoginActivity;
import com.galtator.pro.bean.UserBean;
import com.galtator.pro.modules.bbs2.adapter.BbsCommentListAdapter;
import com.galtator.pro.modules.bindphone.BindPhoneInputActivity;
import com.galtator.pro.modules.market.detail.img.ImageBean;
import com.galtator.pro.modules.market.detail.img.ImagePagerActivity;
import com.galtator.pro.modules.mvp.AbsMvpActivity;
import com.galtator.pro.modules.mvp.BasePresenter;
import com.galtator.pro.modules.mydownload.MyDownloadActivity2;
import com.galtator.pro.modules.post.PostSimpleActivity;
import com.galtator.pro.modules.post.PostVoteActivity;
import com.galtator.pro.modules.widget.MyEtImgFrame;
import com.galtator.pro.modules.widget.MyVoteGroup;
import com.galtator.pro.modules.widget.PointProcessBar;
import com.galtator.pro.modules.widget.recyclerloadmore.EndlessRecyclerOnScrollListener;
import com.galtator.utillibrary.Logger;

import java.util.ArrayList;
import java.util.List;

import unnamed.BbsCategoryList;
import unnamed.BbsPost;
import unnamed.BbsPostsWrapper;
import unnamed.CommentListResponse;
import unnamed.CommunityPostRequest;
import unnamed.PostLinkSpan;
import unnamed.ImageOptions;
import com.google.gson.Gson;
import unnamed.LookPointInfo;
import unnamed.GlideImageEngine;
import unnamed.PostCommentListRequest;
import unnamed.PostIdRequest;
import unnamed.PostLookTimeRequest;
import unnamed.RichTextBlock;
import unnamed.RichTextSpanData;
import unnamed.RoundedCornersTransform;
import com.google.gson.reflect.TypeToken;
import unnamed.ModuleViewUtils;
import unnamed.VoteOption;

/**
 * Acts as the view for BbsDetailPresenter and also as the listener for the reply dialog,
 * pull-to-refresh, bottom bar and download clicks, and vote submission, so all of those entry
 * points land in this one instance.
 */
public class BbsDetailActivity extends AbsMvpActivity<BbsDetailPresenter> implements BbsDetailContract.DetailView ,
        ReplyDialog.ReplyListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, MyVoteGroup.MyOnClickListener {


    RecyclerView recyclerView;
    BbsCommentListAdapter commentAdapter;
    SwipeRefreshLayout refreshLayout;
    View taskLayout;
    View taskFinishLayout;
    View taskIngLayout;
    ProgressBar taskProgressBar;
    TextView taskIngText;
    /**
     * The post being shown; it is null until it arrives either in the intent or from the
     * presenter, and most handlers below assume it is set.
     */
    BbsPost bbsPost;
    /**
     * Post id used when only an id was passed in; it stays 0 if the id extra is missing or not
     * numeric, which together with a null bbsPost makes initView finish.
     */
    long bbsId;
    /**
     * Container inside the current header that holds the content views or the vote group;
     * createVoteHeader casts it to MyVoteGroup, and openImagePreview scans it for image frames.
     */
    LinearLayout contentLayout;
    UserBean userBean;
    ReplyDialog replyDialog;
    View bottomLayout;

    /**
     * Calls loadMoreComments from its onLoadMore callback. The guards there stop any request while
     * one is in flight or once all comments are loaded, so the listener may fire repeatedly.
     */
    private EndlessRecyclerOnScrollListener loadMoreListener = new EndlessRecyclerOnScrollListener(2) {
        @Override
        public void onLoadMore(View view) {
            loadMoreComments();
        }
        @Override
        public void onTopChanged(boolean isTop) {
        }
    };


    /**
     * Progress overlay shared by voting and replying; onVoted, onReplySuccess and handleFail
     * each dismiss whichever overlay is current.
     */
    LoadingOverlay loadingOverlay;
    /**
     * Reading-task info; maybeStartTask needs it non-null, open and not done, and
     * onLookPointsEarned marks it as rewarded before finish hands it back.
     */
    LookPointInfo checkLookPoint;
    /**
     * Set once the countdown has started; until then the handler ignores ticks, and once set it
     * keeps maybeStartTask from restarting the task.
     */
    boolean taskStarted;
    boolean showTestVip;
    /**
     * The what code of every countdown message, so that onPause and maybeStartTask remove exactly
     * these messages.
     */
    public int tickWhat = 100;
    TextView voteNumText;
    /**
     * Position ids sent with the last vote request, kept so that onVoted can raise the
     * matching counts locally.
     */
    long[] selectedPositionIds;
    BbsCategoryList catList;
    View editLayout;//编辑按钮

    @Override
    public BbsDetailPresenter createPresenter() {
        return this.newPresenter();
    }

    @Override
    public int getDataViewId() {
        return R.id.rl_data_view;
    }

    /**
     * Receives a comment page. Page 1 replaces the list and hooks up the load-more listener, while
     * later pages append. pageSize takes the server's totalSize, the full comment count that
     * loadMoreComments compares against, and pageIndex moves on to the next page number.
     */
    @Override
    public void showComments(CommentListResponse resp) {
        pageSize = resp.totalSize;
        refreshLayout.setRefreshing(false);
        if (pageIndex == 1) {
            commentAdapter.setItems(resp.getComments());
            recyclerView.removeOnScrollListener(loadMoreListener);
            recyclerView.addOnScrollListener(loadMoreListener);
        } else {
            commentAdapter.addItems(resp.getComments());
        }
        pageIndex++;
    }

    /**
     * Starts at 15 and is reset to 15 by maybeStartTask; the handler takes no action once it is
     * below zero.
     */
    int countdown = 15;
    /**
     * Counts down one step per message. While the task runs, each tick decreases countdown,
     * updates the text and progress and schedules the next tick one second later. On reaching 0 it
     * shows the finished layout, reports a look time of 15 through the presenter and schedules no
     * further tick.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (!taskStarted) {
                return;
            }
            countdown--;
            if (countdown == 0) {
                taskFinishLayout.setVisibility(View.VISIBLE);
                taskIngLayout.setVisibility(View.GONE);
                PostLookTimeRequest request = new PostLookTimeRequest();
                request.lookTime = 15;
                request.postId = bbsPost.postId;
                presenter.reportLookTime(request);
            } else if (countdown > 0) {
                taskIngText.setText(getString(R.string.bbs_detail_task_ing, "" + countdown));
                // Integer progress percentage: with countdown 14 it is 100 - 1400/15 = 100 - 93 =
                // 7, and with countdown 1 it is 100 - 6 = 94.
                int progress = 100 - countdown * 100 / 15;
                taskProgressBar.setProgress(progress);
                sendEmptyMessageDelayed(tickWhat, 1000);
            }
        }
    };



    /**
     * totalCount is sent as the row count per page and pageIndex as the page number, so every
     * first-page request asks for page 1 with 10 rows.
     */
    private void resetPaging() {
        totalCount = 10;
        pageIndex = 1;
    }

    /**
     * Handles the combined answer when the post was fetched by id. It stores the post and retries
     * starting the task now that bbsPost exists, builds the header, and then treats the comments
     * as a first page.
     */
    @Override
    public void showPostAndComments(BbsPostsWrapper wrapper, CommentListResponse resp) {
        bbsPost = wrapper.bbsPostsResult;
        maybeStartTask();
        logDebug("setBbsDetail:" + bbsPost);
        setupContent();
        pageSize = resp.totalSize;
        refreshLayout.setRefreshing(false);
        commentAdapter.setItems(resp.getComments());
        recyclerView.removeOnScrollListener(loadMoreListener);
        recyclerView.addOnScrollListener(loadMoreListener);
        pageIndex++;
    }


    /**
     * Reloads only when no comments are shown and the presenter is idle. If the post is already at
     * hand, only its comments are fetched; if there is just an id, a PostIdRequest is sent along
     * with the comment request so the post itself can be built as well.
     */
    @Override
    protected void onRetry() {
        super.onRetry();
        if (commentAdapter.getItems() == null || commentAdapter.getItems().size() <= 0) {
            if (!presenter.isLoading()) {
                resetPaging();
                PostCommentListRequest req = new PostCommentListRequest();
                req.pageNum = pageIndex;
                req.row = totalCount;
                if (bbsPost != null) {
                    req.postId = bbsPost.postId;
                    presenter.loadComments(req);//加载
                } else {
                    req.postId = bbsId;
                    PostIdRequest postIdRequest = new PostIdRequest();
                    postIdRequest.setPostId(bbsId);
                    presenter.loadPostAndComments(postIdRequest,req);
                }
            }
        }
    }


    /**
     * Builds the screen from the intent. Parsing errors are printed and ignored, so a bad id extra
     * leaves bbsId at 0; without either a post or a positive id the activity finishes at once.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bbs_detail);
        final Intent intent = getIntent();

        try {
            bbsPost = (BbsPost)intent.getSerializableExtra("intent.key.data");
            // from == 2：来自发帖
            from = intent.getIntExtra("intent.key.bbs.from", -1);
            String id = intent.getStringExtra("intent.key.bbs.id");
            catList = (BbsCategoryList) intent.getSerializableExtra("key.intent.cat.list");
            // Long.valueOf throws on non-numeric text, and the catch below absorbs it.
            if (!TextUtils.isEmpty(id)) {
                bbsId = Long.valueOf(id);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        showTestVip = intent.getBooleanExtra("intent.key.show.test.vip", false);
        Object o = intent.getSerializableExtra("intent.key.data.check.look.point");
        if (o != null) {
            checkLookPoint = (LookPointInfo)o ;
        }
        if (bbsPost == null && bbsId <= 0) {
            finish();
            return;
        }
        userBean = AccountHelper.get().getUserConf();
        replyDialog = new ReplyDialog(this);
        replyDialog.setListener(this);
        refreshLayout = findViewById(R.id.srl);
        recyclerView = findViewById(R.id.rc_list);
        bottomLayout = findViewById(R.id.rl_bottom);
        refreshLayout.setColorSchemeResources(R.color.file_colorPrimary, R.color.main_title, R.color.search_3);
        refreshLayout.setOnRefreshListener(this);//刷新

        final LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        commentAdapter = new BbsCommentListAdapter(this, this);


        setClickListeners();
        // Only a post passed in the intent can be drawn now; with only an id, setupContent runs
        // later in showPostAndComments.
        if (bbsPost != null) {
            setupContent();
            //来自发帖的详情，隐藏底部回复栏
            if(from==2) {
                bottomLayout.setVisibility(View.GONE);
                //如果显示编辑按钮
                if(bbsPost.auditStatus ==2){
                    editLayout =  findViewById(R.id.rl_edit);
                    editLayout.setVisibility(View.VISIBLE);
                    editLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //编辑投票帖或普通帖
                            if(bbsPost.getPresentationType()==2) {
                                Intent editIntent = new Intent(BbsDetailActivity.this, PostVoteActivity.class);
                                editIntent.putExtra("key.intent.article", bbsPost);
                                startActivityForResult(editIntent, 888);
                            }else{
                                Intent editIntent = new Intent(BbsDetailActivity.this, PostSimpleActivity.class);
                                editIntent.putExtra("key.intent.article", bbsPost);
                                startActivityForResult(editIntent, 888);
                            }
                        }
                    });


                }

            }
        }
        // Issues the first load. bbsId is filled from bbsPost only after this call, but onRetry
        // reads bbsPost.postId directly in that case.
        onRetry();
        if (bbsPost != null) {
            bbsId = bbsPost.postId;
            // The view count is raised only locally; the post goes back to the caller through
            // finish.
            bbsPost.setDetailCount(bbsPost.getDetailCount() + 1);
        }
        presenter.updateDetailCount(bbsId);
        logDebug("userBean:" + userBean);
        // Decides how the reading task starts. Without look-point info from the intent, a
        // logged-in non-member first fetches user info, and showLookPointInfo supplies the
        // LookPointInfo later. Every other case tries maybeStartTask at once, which returns early
        // while checkLookPoint is null.
        if (checkLookPoint == null && from != 2) {
            if (!AccountHelper.get().notLogin()) {
                if (userBean != null && !userBean.isMember()) {
                    presenter.loadLookPointInfo();//加载用户信息
                } else {
                    maybeStartTask();
                }
            } else {
                maybeStartTask();
            }
        } else {
            maybeStartTask();
        }
    }


    /**
     * Looks up the task views and then calls maybeStartTask; when reached from maybeStartTask
     * itself, that second call returns at once because taskStarted is already true.
     */
    private void initTaskViews() {
        taskLayout = findViewById(R.id.rl_task);
        taskFinishLayout = findViewById(R.id.rl_task_finish);
        taskIngLayout = findViewById(R.id.rl_task_ing);
        taskIngText = findViewById(R.id.tv_task_ing);
        taskProgressBar = findViewById(R.id.pb_task);
        maybeStartTask();
    }

    //恢复倒计时
    boolean resumed;
    /**
     * Restarts the tick chain paused in onPause. The hasMessages check avoids queuing a second
     * chain, which would decrement countdown twice per second; before the task starts, the handler
     * simply discards the tick.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (!countdownHandler.hasMessages(tickWhat)) {
            countdownHandler.sendEmptyMessageDelayed(tickWhat, 1000);
        }
    }

    //暂停倒计时，清空消息
    @Override
    protected void onPause() {
        super.onPause();
        // Dropping pending ticks freezes countdown at its current value, so reading time only
        // counts while the screen is in front.
        countdownHandler.removeMessages(tickWhat);
    }

    /**
     * Origin marker from the intent; it is -1 when the extra is absent.
     */
    int from;
    /**
     * Starts the 15-second task only when it is not already running, the look-point info is
     * present, open and not done, the post is loaded, and the intent enabled it through the
     * show-test-vip flag.
     */
    private void maybeStartTask() {
        if (taskStarted || checkLookPoint == null || checkLookPoint.isTaskDone() || bbsPost == null || !showTestVip) {
            return;
        }
        if(!checkLookPoint.isTaskOpen()){//任务未开启
            return;
        }
        // taskStarted must be set before initTaskViews, because that method calls back into
        // maybeStartTask and would otherwise recurse.
        taskStarted = true;
        initTaskViews();
        countdown = 15;
        taskLayout.setVisibility(View.VISIBLE);
        taskFinishLayout.setVisibility(View.GONE);
        taskIngLayout.setVisibility(View.VISIBLE);
        taskIngText.setText(getString(R.string.bbs_detail_task_ing, "" + countdown));
        //开始倒计时
        countdownHandler.removeMessages(tickWhat);
        countdownHandler.sendEmptyMessageDelayed(tickWhat, 1000);
    }


    /**
     * Called after the look time is reported; it marks the reward on the task info so that finish
     * passes the updated info back.
     */
    @Override
    public void onLookPointsEarned() {
        checkLookPoint.isLookPostsGetPoints = 1;
    }


    /**
     * Rebuilds the list headers for the current post: first the content header, then a fixed reply
     * header. A null header means the rich content could not be read, and the screen closes.
     */
    private void setupContent() {
        setTitle(bbsPost.getPostTitle());//设置标题
        View view = createHeaderView();
        if (view == null) {
            finish();
            return;
        }
        // Clearing first keeps a reloaded post from stacking a second pair of headers.
        commentAdapter.clearHeaders();
        commentAdapter.addHeaderView(view);
        View headerReply = View.inflate(this, R.layout.bbs_detail_header_reply, null);
        commentAdapter.addHeaderView(headerReply);
        // Because the adapter is set here, the list only appears once a header exists.
        recyclerView.setAdapter(commentAdapter);
    }

    /**
     * The bottom bar checks login and a bound phone number before opening the reply dialog; the
     * login and bind screens resume that flow through request codes 100 and 999 in
     * onActivityResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_bottom:

                UserBean userInfo = AccountHelper.get().getUserConf();
                if (userInfo == null) {

                    goToLogin();
                    return;
                }
                if(AccountHelper.get().notLogin()){
                    goToLogin();
                    return;
                }
                //如果没有绑定手机号，跳转到绑定手机号
                if (TextUtils.isEmpty(userInfo.getMobilePhone())) {
                    goToBindPhone();
                    return;
                }
                showReplyDialog();
                break;
            case R.id.iv_download:
                Intent downloadIntent =new Intent(this, MyDownloadActivity2.class);
                downloadIntent.putExtra("key_intent_souce",2);
                startActivity(downloadIntent);
                break;
            default:
                break;
        }
    }

    public void setClickListeners() {
        findViewById(R.id.rl_bottom).setOnClickListener(this);
        findViewById(R.id.iv_download).setOnClickListener(this);
    }

    //收到看帖积分信息后尝试开始任务
    @Override
    public void showLookPointInfo(LookPointInfo lookPointInfo) {
        // Answer to the loadLookPointInfo call made in initView; storing the info lets
        // maybeStartTask pass its null check.
        this.checkLookPoint = lookPointInfo;
        maybeStartTask();
    }

    /**
     * 加载更多评论列表
     */
    public void loadMoreComments() {
        // Stops when nothing is loaded yet (the first page comes through onRetry or onRefresh),
        // while a request is still within TIMEOUT_LONG, when the total is unknown, or once all
        // comments are in. For example, a totalSize of 23 with 10 rows per page stops after the
        // third page brings the count to 23.
        if (commentAdapter.getItems()==null || commentAdapter.getItems().size() ==0
                || presenter.isRequestLoading(TIMEOUT_LONG)) {
            return;
        }
        if (pageSize ==0  ) {
            return;
        }
        if (commentAdapter.getItems().size() >= pageSize ) {
            return;
        }
        PostCommentListRequest req = new PostCommentListRequest();
        req.pageNum = pageIndex;
        req.postId = bbsPost.postId;
        req.row = totalCount;
        presenter.loadCommentsAt(req,TIMEOUT_LONG);
    }


    /**
     * 根据帖子类型创建头部视图
     */
    private View createHeaderView() {
        // Presentation type 1 gets the rich-text header; every other type, including unknown ones,
        // gets the vote header.
        View renderView = null;
        if(bbsPost.getPresentationType()==1){//如果只显示图文信息的
            renderView = createRichHeader();
        }else{
            renderView = createVoteHeader();
        }
        return renderView;
    }

    /**
     * 投票帖的头部
     * @return
     */
    private View createVoteHeader() {
        // Builds the vote header: author, expiry time, title, an optional status bar and text, and
        // the vote group filled with option counts. The total shown is the sum of selectCount over
        // all options, so counts of 4, 6 and 0 show 10.
        View headerView = View.inflate(this, R.layout.bbs_detail_header2, null);
        ImageView logo = headerView.findViewById(R.id.iv_user_img);
        TextView tv_name = headerView.findViewById(R.id.tv_user_name);
        TextView tv_time = headerView.findViewById(R.id.tv_time);
        TextView tvTitle = headerView.findViewById(R.id.tv_title);
        TextView tvContent = headerView.findViewById(R.id.tv_content);
        TextView tvNotify = headerView.findViewById(R.id.tv_notify);
        PointProcessBar ppbVoteStatus = headerView.findViewById(R.id.bar_vote_status);
        voteNumText = headerView.findViewById(R.id.tv_vote_num);
        contentLayout = headerView.findViewById(R.id.ll_content);

        tv_name.setText(bbsPost.getNickName());
        tv_time.setText(bbsPost.getVoteExpireTimeStr());
        tvTitle.setText(bbsPost.getPostTitle());

        // Fixed labels for the status bar, listed in order; getVoteStatus selects the current one
        // among them.
        List<String> voteStatuses = new ArrayList<>();
        voteStatuses.add("投票中");
        voteStatuses.add("已立项");
        voteStatuses.add("开发中");
        voteStatuses.add("已上线");

        if (bbsPost.getIsShowVoteStatus()==1) {
            ppbVoteStatus.setVisibility(View.VISIBLE);
            ppbVoteStatus.setData(voteStatuses, bbsPost.getVoteStatus());
            // When the bar is shown, its layout height is raised by 140 on top of the value from
            // the layout file.
            ppbVoteStatus.getLayoutParams().height = ppbVoteStatus.getLayoutParams().height + 140;
        } else {//如果不为 1 不显示
            ppbVoteStatus.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(bbsPost.getPostContent())) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setText(bbsPost.getPostContent());
        }
        ImageOptions mRequestOptions = (ImageOptions) ImageOptions.transform(new RoundedCornersTransform(ModuleViewUtils.dpToPx(this, 12)))
                .placeholder(R.mipmap.icon_head)
                .error(R.mipmap.icon_head);
        Glide.with(this).load(bbsPost.getUserImg()).apply(mRequestOptions).into(logo);
        tvNotify.setText(getString(R.string.vote_notify9, "" + bbsPost.getSelectQuestionCount()));
        MyVoteGroup voteGroup = (MyVoteGroup) contentLayout;
        List<VoteOption> voteResults = bbsPost.getBbsPostsPositionResults();
        int total = 0;
        // Without option data, the group is left unfilled and the total stays 0.
        if(voteResults != null){
            for (VoteOption voteResult : voteResults) {
                total += voteResult.selectCount;
            }
            voteGroup.setRespVotes(total, bbsPost.getIsSelectPosition(), bbsPost.getSelectQuestionCount(), bbsPost.getBbsPostsPositionResults(),bbsPost.getIsQuestionExpire()==1,bbsPost.getIsShowVoteResult());
        }
        // Votes can only be sent while getIsSelectPosition is 0 or less; onVoted sets it to
        // 1 after a vote.
        if(bbsPost.getIsSelectPosition()<= 0){
            voteGroup.setMyOnClickListener(this);
        }

        voteNumText.setText("" + total);
        return headerView;
    }


    //投票成功
    @Override
    public void onVoted() {
        // A vote was accepted: the overlay closes, the post is marked as voted, and each option
        // whose positionId is among selectedPositionIds gets isVote 1 and one more vote before the
        // group is redrawn. For example, counts of 4 and 6 with the first option chosen become 5
        // and 6, for a total of 11.
        if (loadingOverlay != null) {
            loadingOverlay.dismiss();
        }
        Toast.makeText(getContext(), R.string.vote_notify13, Toast.LENGTH_SHORT).show();
        bbsPost.setIsSelectPosition(1);
        List<VoteOption> voteResults = bbsPost.getBbsPostsPositionResults();
        int total = 0;
        if(voteResults != null){
            for (VoteOption vo : voteResults) {
                for (int i = 0; i < selectedPositionIds.length; i++) {
                    if (vo.positionId == selectedPositionIds[i]) {
                        vo.isVote =1;
                        vo.selectCount = vo.selectCount + 1;
                    }
                }
                total += vo.selectCount;
            }
        }
        voteNumText.setText("" + total);
        MyVoteGroup voteGroup = (MyVoteGroup) contentLayout;
        voteGroup.setRespVotes(total, bbsPost.getIsSelectPosition(), bbsPost.getSelectQuestionCount(), bbsPost.getBbsPostsPositionResults(),bbsPost.getIsQuestionExpire()==1,bbsPost.getIsShowVoteResult());
        //这里刷新数据
    }


    /**
     * Vote button handler. Login is required, and request code 777 refreshes the screen on return.
     * Posts with auditStatus 0 or 2 refuse votes with their own messages, and the choice must hold
     * between 1 and getSelectQuestionCount options; only then is the overlay shown and the ids
     * sent.
     */
    @Override
    public void onNotifyClick(MyVoteGroup group) {
        UserBean userInfo = AccountHelper.get().getUserConf();
        if (userInfo == null) {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivityForResult(loginIntent, 777);
            return;
        }
        if(AccountHelper.get().notLogin()){
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivityForResult(loginIntent, 777);
            return;
        }

        ArrayList<VoteOption> selectedVoteResults = group.getCheckedItems();
        if (bbsPost.auditStatus == 0) {
            Toast.makeText(getContext(), R.string.bbs_my_post_n5, Toast.LENGTH_SHORT).show();
            return;
        }

        if (bbsPost.auditStatus == 2) {
            Toast.makeText(getContext(), R.string.bbs_my_post_n6, Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectedVoteResults.size() <= 0) {
            Toast.makeText(getContext(), R.string.vote_notify12, Toast.LENGTH_SHORT).show();
            return;
        }
        if(selectedVoteResults.size()>bbsPost.getSelectQuestionCount()){
            Toast.makeText(getContext(), getString(R.string.vote_notify9, "" + bbsPost.getSelectQuestionCount()), Toast.LENGTH_SHORT).show();
            return;
        }
        loadingOverlay = LoadingOverlay.attachToViewAlt(getWindow()
                .getDecorView()).setMessage(getResources().getString(R.string.bbs_post_notify5));
        loadingOverlay.show();
        // The ids are kept in the field so that onVoted can match them once the server
        // answers.
        selectedPositionIds = new long[selectedVoteResults.size()];
            for (int i = 0; i < selectedPositionIds.length; i++) {
                selectedPositionIds[i] = selectedVoteResults.get(i).positionId;
            }
            presenter.submitVote(bbsPost.postId, selectedPositionIds,199);
    }




    /**
     * header：对应的UI的操作
     */
    private View createRichHeader() {
        // Builds the rich-text header from post content stored as a JSON list of RichTextBlock. A
        // parse failure or an empty list closes the screen and returns null, which setupContent
        // also treats as a reason to close.
        View headerView = View.inflate(this, R.layout.bbs_detail_header, null);
        ImageView logo = headerView.findViewById(R.id.iv_user_img);
        TextView tv_name = headerView.findViewById(R.id.tv_user_name);
        TextView tv_time = headerView.findViewById(R.id.tv_time);
        TextView tvTitle = headerView.findViewById(R.id.tv_title);
        contentLayout = headerView.findViewById(R.id.ll_content);
        tv_name.setText(bbsPost.getNickName());
        tv_time.setText(bbsPost.getFormattedCreateTime());
        tvTitle.setText(bbsPost.getPostTitle());
        ImageOptions mRequestOptions = (ImageOptions) ImageOptions.transform(new RoundedCornersTransform(ModuleViewUtils.dpToPx(this, 12)))
                .placeholder(R.mipmap.icon_head)
                .error(R.mipmap.icon_head);
        Glide.with(this).load(bbsPost.getUserImg()).apply(mRequestOptions).into(logo);
        ArrayList<RichTextBlock> richTextBlocks = null;
        try {
            richTextBlocks = new Gson().fromJson(bbsPost.getPostContent(), new TypeToken<ArrayList<RichTextBlock>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (richTextBlocks == null || richTextBlocks.size() <= 0) {
            finish();
            return null;
        }

        //遍历块，文本作TextView,链接作额外的点击处理，图片作为缩放组件处理
        int indexImg = 0;
        // Blocks without a span list are skipped. Text blocks (type 1) become one selectable
        // TextView whose spans are plain text (span type 0) or links built by PostLinkSpan
        // (span type 1). Image blocks (type 2) use only their first span, and only when that span
        // is of type 2.
        for (RichTextBlock textBlock : richTextBlocks) {
            if (textBlock.spanDataList == null) {
                continue;
            }
            if (textBlock.type == 1) {//这是文字类型
                TextView blockTv = new TextView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                blockTv.setLayoutParams(layoutParams);
                blockTv.setTextColor(Color.parseColor("#5C5E66"));
                blockTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                blockTv.setPadding(0, ModuleViewUtils.dpToPx(this, 7), 0, ModuleViewUtils.dpToPx(this, 7));
                blockTv.setText("");
                blockTv.setTextIsSelectable(true);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                for (RichTextSpanData richTextSpanData : textBlock.spanDataList) {
                    if (richTextSpanData.getType() == 0) {//是文字
                        spannableStringBuilder.append(richTextSpanData.getText());
                    } else if (richTextSpanData.getType() == 1) {//链接
                        spannableStringBuilder.append(new PostLinkSpan(richTextSpanData.getText(), richTextSpanData.getUrl(), bbsPost.getPostTitle(),bbsPost.getPostId()+"").buildSpannable());
                    }
                    blockTv.setText(spannableStringBuilder);
                }
                // LinkMovementMethod is what lets the link spans respond to taps.
                blockTv.setMovementMethod(LinkMovementMethod.getInstance());
                contentLayout.addView(blockTv);
            } else if (textBlock.type == 2) {//这是图片类型
                RichTextSpanData richTextSpanData = textBlock.spanDataList.get(0);
                if (richTextSpanData.getType() == 2) {//一个图片类型
                    MyEtImgFrame imgFrame = new MyEtImgFrame(this, null);
                    imgFrame.setImage(richTextSpanData.getUrl(), contentLayout);
                    // indexImg counts only image frames, so the tag equals the frame's position
                    // among the MyEtImgFrame children of contentLayout; openImagePreview orders
                    // its list the same way.
                    imgFrame.setImgTag(indexImg);
                    imgFrame.setImgOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int index = (int) v.getTag();
                            openImagePreview(index);
                        }
                    });
                    indexImg++;
                }
            }
        }
        return headerView;
    }

    /**
     * Collects every image frame in contentLayout in child order, with its URL and current visible
     * rectangle, and opens the pager at the given index. For example, with three images, tapping
     * the second passes index 1.
     */
    public void openImagePreview(int index) {
        ArrayList<ImageBean> imageBeans = new ArrayList<>();
        ArrayList<String> images = new ArrayList<>();
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            View view = contentLayout.getChildAt(i);
            if(view instanceof MyEtImgFrame){
                MyEtImgFrame imgFrame = (MyEtImgFrame) view;
                ImageBean bean =new ImageBean();
                bean.setUrl(imgFrame.getUrl());
                bean.setBounds(imgFrame.getVisibleRect());
                imageBeans.add(bean);
                images.add(imgFrame.getUrl());
            }
        }
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_index", index);//默认选中第几个
        intent.putParcelableArrayListExtra("imagebeans", imageBeans);
        startActivity(intent);
        overridePendingTransition(R.anim.picture_anim_enter, R.anim.picture_anim_fade_in);
    }



    /**
     * Pull-to-refresh handler. It proceeds only when neither loading check is busy; otherwise the
     * spinner is stopped at once. A refresh always reloads the post by bbsId together with page 1
     * of the comments.
     */
    @Override
    public void onRefresh() {
        Logger.debugWithTag("onRefresh",
                "mPresenter.getLoadingDefaultAction() :" + presenter.isLoading() + ":" + presenter.isRequestLoading(TIMEOUT_LONG));
        if (!presenter.isLoading() && !presenter.isRequestLoading(TIMEOUT_LONG)) {
            refreshLayout.setRefreshing(true);
            resetPaging();
            PostCommentListRequest req = new PostCommentListRequest();
            req.pageNum = pageIndex;
            if (bbsPost != null) {
                req.postId = bbsPost.postId;
            }
            req.row = totalCount;
            req.postId = bbsId;
            PostIdRequest postIdRequest = new PostIdRequest();
            postIdRequest.setPostId(bbsId);
            presenter.loadPostAndComments(postIdRequest,req);//加载详情
        } else {
            refreshLayout.setRefreshing(false);
        }
    }


    public BbsDetailPresenter newPresenter() {
        return new BbsDetailPresenter(new ReplyRemoteSource(),this);
    }




    /**
     * 请求失败时的处理
     */
    @Override
    protected void handleFail(final int loadingAction, final String message, final long requestId) {
        // The failure handling is posted through handler rather than run inline, so the overlay,
        // spinner and toast are updated from that handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingOverlay != null) {
                    loadingOverlay.dismiss();
                }
                refreshLayout.setRefreshing(false);
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Starts picking reply images, capped at three in total. With one image already attached, the
     * limit passed is 3 - 1 = 2; with three attached, a notice is shown and no picking starts.
     */
    @Override
    public void onPickImage() {
        if (replyDialog == null) {
            return;
        }
        int imgMaxCount = 3;
        if (replyDialog.getImages() == null) {
            imgMaxCount = 3;
        } else {
            if (replyDialog.getImages().size() >= 3) {
                Toast.makeText(getContext(), R.string.bbs_reply_notify5, Toast.LENGTH_SHORT).show();
                return;
            }
            imgMaxCount = 3 - replyDialog.getImages().size();
        }

        // The chain ends with request code 188, which onActivityResult uses to add the picked
        // media to the reply dialog.
        PictureSelector.create(this)// 打开相册
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(2)
                .theme(R.style.picturewhitestyle)

                .imageSpanCount(4)
                .isCamera(true)
                .maxSelectNum(imgMaxCount)//最大照片数
                .previewImage(true)
                .compressQuality(90)
                .minimumCompressSize(2048)
                .withAspectRatio(1, 1)
                .compress(true)
                .loadImageEngine(GlideImageEngine.createEngine())
                .forResult(188);
    }

    /**
     * Reply content must be 5 to 100 characters long. The dialog then closes and an overlay shows
     * while the presenter posts the text together with any attached images.
     */
    @Override
    public void onSend(ReplyDialog replyDialog) {
        String content = replyDialog.getContent();
        if (TextUtils.isEmpty(content) || content.length() < 5) {
            Toast.makeText(this, R.string.bbs_reply_notify, Toast.LENGTH_SHORT).show();
            return;
        }
        if (content.length() > 100) {
            Toast.makeText(this, R.string.bbs_reply_notify6, Toast.LENGTH_SHORT).show();
            return;
        }
        if (bbsPost == null) {
            return;
        }

        CommunityPostRequest req= new CommunityPostRequest();
        req.postId = bbsPost.postId;
        req.userComment = content;
        replyDialog.dismiss();
        loadingOverlay = LoadingOverlay.attachToViewAlt(getWindow()
                .getDecorView()).setMessage(getResources().getString(R.string.bbs_post_notify5));
        loadingOverlay.show();
        presenter.postReply( req,replyDialog.getImages(),200);//对帖进行回复
    }





    /**
     * Counts the new comment locally. Replies with images only show a notice and the list is not
     * reloaded, while text-only replies reload page 1 so the new comment appears. Clearing the
     * dialog makes showReplyDialog build a new, empty one next time.
     */
    @Override
    public void onReplySuccess() {
        if (loadingOverlay != null) {
            loadingOverlay.dismiss();
        }
        //刷新回复数据

        bbsPost.setCommentCount(bbsPost.getCommentCount()+1);
        if(replyDialog.getImages()!=null &&replyDialog.getImages().size() >0 ){
            Toast.makeText(this, R.string.bbs_reply_notify7, Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(this, R.string.bbs_reply_notify2, Toast.LENGTH_SHORT).show();
            resetPaging();
            PostCommentListRequest req = new PostCommentListRequest();
            req.pageNum = pageIndex;
            req.postId = bbsPost.postId;
            req.row = totalCount;
            presenter.loadComments(req);//加载

        }


        replyDialog = null;
    }


    /**
     * Routes results by request code: 188 for picked images, 100 for login from the reply bar, 999
     * for a bound phone, 888 for an edited post and 777 for login from voting. Only RESULT_OK
     * results are handled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 188) {//选择图片返回
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList == null || selectList.size() <= 0) {
                    return;
                }
                for (LocalMedia localMedia : selectList) {
                   replyDialog.addImage(localMedia);
                }
                return;
            }
            if (requestCode == 100) {//登录返回
                UserBean userInfo = AccountHelper.get().getUserConf();
                if (userInfo == null) {
                    return;
                }
                if(AccountHelper.get().notLogin()){
                    return;
                }
                //如果没有绑定手机号，跳转到绑定手机号
                if (TextUtils.isEmpty(userInfo.getMobilePhone())) {
                    goToBindPhone();
                    return;
                }
                showReplyDialog();
                return;
            }
            if (requestCode == 999) {//绑定手机号返回
                showReplyDialog();
                return;
            }
            // After an edit, auditStatus is reset to 0 on the local copy and the screen closes, so
            // the caller receives the changed post through finish.
            if(requestCode == 888){
                setResult(RESULT_OK);
                bbsPost.setAuditStatus(0);
                finish();
            }
            if(requestCode == 777){
              //刷新加载

                onRefresh();

            }
        }
    }

    /**
     * Reuses the existing dialog until a successful reply clears it, then builds a fresh one.
     */
    private void showReplyDialog() {
        if (replyDialog == null) {
            replyDialog = new ReplyDialog(this);
            replyDialog.setListener(this);
        }
        replyDialog.show();
    }

    public void goToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, 100);
    }

    public void goToBindPhone() {
        Intent intent = new Intent(this, BindPhoneInputActivity.class);
        intent.putExtra("action.type", 3);
        startActivityForResult(intent, 999);
    }

    /**
     * Every exit, including the early ones in initView and the header builders, returns RESULT_OK
     * with the post and the look-point info, either of which may be null.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("key.resp.data", bbsPost);
        intent.putExtra("key.resp.data.check.look.point", checkLookPoint);
        logDebug("mRespCheckUserLookPostGetPoint:" + checkLookPoint);
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
