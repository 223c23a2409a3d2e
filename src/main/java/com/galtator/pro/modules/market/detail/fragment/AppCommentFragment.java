/*
 * Shows an app's rating summary and a paged, filterable list of its comments. The AppCommentInfo
 * from the arguments supplies the average, total and per-score counts plus the first ten comments,
 * which fill the score bars, filter labels and the "all" list without a request. The other filters
 * ask the presenter for pages of ten. Results come back through showComments and showDetail. The
 * shared commentType, pageSize and commentCounts fields decide which responses are kept, which
 * page to request next and when paging stops. Posting a comment from the score view returns
 * through onActivityResult, which reloads the summary and, when the current filter is affected,
 * the list.
 */
package com.galtator.pro.modules.market.detail.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtator.ggp.R;
import com.galtator.pro.modules.market.comment.AppPostCommentAct;
import com.galtator.pro.modules.market.detail.adapter.AppCommentListAdapter;
import com.galtator.pro.modules.mvp.AbsMvpFragment;
import com.galtator.pro.modules.mvp.BasePresenter;
import com.galtator.pro.modules.widget.recyclerloadmore.EndlessRecyclerOnScrollListener;
import com.galtator.pro.modules.widget.scrollablelayout.ScrollableHelper;

import java.io.Serializable;
import java.util.List;

import unnamed.AppCommentInfo;
import unnamed.AppCommentRequest;
import unnamed.AppCommentScore;
import unnamed.AppDetailRequest;
import unnamed.CommentInfo;
import unnamed.CommentPage;
import unnamed.CommentQuery;

public class AppCommentFragment extends AbsMvpFragment implements ScrollableHelper.ScrollableContainer, AppDetailsContract.AppDetailsView, View.OnClickListener {
    RecyclerView recyclerView;
    AppCommentListAdapter listAdapter;
    AppCommentInfo appInfo;
    ProgressBar[] progressBars;
    TextView allText, goodText, mediumText, inferiorText, commentText, peopleText;
    private View rootView;
    View scoreView;

    /**
     * Starts at -1 so the first selectFilter(0) in setupList is not skipped by its same-type
     * check.
     */
    int commentType = -1;
    // comment count per filter type: 0 all, 1 good, 2 medium, 3 bad
    SparseIntArray commentCounts;

    public AppCommentFragment() {
        // Five bars, indexed by star score minus one in bindScoreSummary.
        progressBars = new ProgressBar[5];
    }

    public BasePresenter createPresenterInstance() {
        return createPresenter();
    }

    public AppDetailsPresenter createPresenter() {
        return new AppDetailsPresenter(new AppDetailsModel(), this);
    }

    /**
     * Reaching the list end triggers loadMore, which applies its own guards; onTopChanged is
     * deliberately empty.
     */
    private EndlessRecyclerOnScrollListener loadMoreListener = new EndlessRecyclerOnScrollListener(2) {
        @Override
        public void onLoadMore(View loadMoreView) {
            loadMore();
        }

        @Override
        public void onTopChanged(boolean isLoading) {

        }
    };


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Requires the fragment to be created with a Serializable AppCommentInfo under
        // "key.arg.data", or the later getAppResult() calls fail.
        appInfo = (AppCommentInfo) getArguments().getSerializable("key.arg.data");
        commentCounts = new SparseIntArray();
    }

    @Override
    public void showComments(CommentPage page, CommentQuery query) {
        // Drops responses for a filter that is no longer selected, such as a page for "good"
        // arriving after switching to "all".
        if (query.commentType != commentType) {
            return;
        }
        // Page 1 replaces the adapter so an earlier filter's rows vanish; later pages append.
        // Either way pageSize is advanced to the next page number to request.
        if (query.pageNum == 1) {
            pageSize++;
            listAdapter = new AppCommentListAdapter(getActivity(), page.getComments());
            recyclerView.setAdapter(listAdapter);
        } else {
            listAdapter.appendComments(page.getComments());
            pageSize++;
        }
    }

    public void loadMore() {
        // Skips while a request for this filter is in flight, so repeated scroll events do not
        // fetch the same page twice.
        if (((AppDetailsPresenter) presenter).isRequestLoading(commentType)) {
            return;
        }
        // A count of 0 means the summary reported no comments, or had no breakdown, for this
        // filter, so paging stops.
        int totalCount = commentCounts.get(commentType);
        if (totalCount == 0) {
            return;
        }
        // Example: total 25. After page 1 there are 10 and pageSize is 2, then 20 and 3, then 25,
        // where this check ends paging.
        int existCount = listAdapter.getComments().size();
        if (existCount >= totalCount) {
            return;
        }
        //加载更多评论
        CommentQuery query = new CommentQuery();
        query.appId = appInfo.getAppResult().getAppId();
        query.commentType = commentType;
        query.pageNum = pageSize;
        query.row = 10;
        ((AppDetailsPresenter) presenter).loadComments(query);
    }


    @Override
    protected void onRetry() {
        // Acts only when no page has been shown yet. Callers reset pageSize to 1 first to force a
        // reload.
        if (pageSize > 1) {
            return;
        }
        // The "all" filter reuses the ten comments embedded in the detail info instead of a
        // request. If that list is null or empty, nothing is shown and pageSize stays 1.
        if (commentType == 0) {
            CommentQuery query = new CommentQuery();
            query.commentType = commentType;
            List<CommentInfo> comments = appInfo.getAppCommentResultListLimit10();
            if (comments != null && comments.size() > 0) {
                pageSize++;
                listAdapter = new AppCommentListAdapter(getActivity(), appInfo.getAppCommentResultListLimit10());
                recyclerView.setAdapter(listAdapter);
            }
        } else {
            // The other filters fetch page 1 with 10 rows from the presenter.
            pageSize = 1;
            CommentQuery query = new CommentQuery();
            query.appId = appInfo.getAppResult().getAppId();
            query.commentType = commentType;
            query.pageNum = pageSize;
            query.row = 10;
            ((AppDetailsPresenter) presenter).loadComments(query);
        }
    }

    @Override
    public void showDetail(AppCommentInfo detail) {
        appInfo = detail;
        // bindScoreSummary adds onto the existing good and bad counts, so clearing first keeps a
        // refresh from doubling them.
        commentCounts.clear();
        bindScoreSummary();
    }

    /**
     * Asks for fresh detail; the answer comes back through showDetail.
     */
    private void requestScoreSummary() {
        AppDetailRequest request = new AppDetailRequest();
        request.appId = appInfo.getAppResult().getAppId();
        ((AppDetailsPresenter) presenter).loadDetail(request);
    }

    private void requestFirstPage() {
        // Unlike onRetry, this always goes to the presenter, even for the "all" filter.
        if (pageSize > 1) {
            return;
        }

        pageSize = 1;
        CommentQuery query = new CommentQuery();
        query.appId = appInfo.getAppResult().getAppId();
        query.commentType = commentType;
        query.pageNum = pageSize;
        query.row = 10;
        ((AppDetailsPresenter) presenter).loadComments(query);
    }

    @Override
    protected View onCreateContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and reused when the view is recreated. Its children are
        // still looked up again each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_comment, container, false);
        }
        scoreView = rootView.findViewById(R.id.sc_score);
        commentText = (TextView) rootView.findViewById(R.id.tv_comment);
        peopleText = (TextView) rootView.findViewById(R.id.tv_num_people);


        // The bars are stored in reverse: star score 5 maps to index 4, which is pb_score1, and
        // score 1 maps to pb_score5.
        progressBars[4] = (ProgressBar) rootView.findViewById(R.id.pb_score1);
        progressBars[3] = (ProgressBar) rootView.findViewById(R.id.pb_score2);
        progressBars[2] = (ProgressBar) rootView.findViewById(R.id.pb_score3);
        progressBars[1] = (ProgressBar) rootView.findViewById(R.id.pb_score4);
        progressBars[0] = (ProgressBar) rootView.findViewById(R.id.pb_score5);
        allText = (TextView) rootView.findViewById(R.id.tv_all);
        goodText = (TextView) rootView.findViewById(R.id.tv_good);
        mediumText = (TextView) rootView.findViewById(R.id.tv_medium);
        inferiorText = (TextView) rootView.findViewById(R.id.tv_inferior);
        scoreView.setOnClickListener(this);
        allText.setOnClickListener(this);
        goodText.setOnClickListener(this);
        mediumText.setOnClickListener(this);
        inferiorText.setOnClickListener(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.lv_comment);
        // Set before setupList because onRetry, reached through selectFilter, only loads while
        // pageSize is not above 1.
        pageSize = 1;
        setupList();
        return rootView;
    }

    public void setupList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Removing before adding keeps a recreated view from registering the listener twice.
        recyclerView.removeOnScrollListener(loadMoreListener);
        recyclerView.addOnScrollListener(loadMoreListener);
        // Loads the first list before bindScoreSummary fills commentCounts. That order is fine
        // because loadMore reads the counts only when scrolling.
        selectFilter(0);
        bindScoreSummary();
    }

    @Override
    protected void handleFail(int code, String msg, long id) {

    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    @Override
    protected boolean shouldRetry() {
        return false;
    }

    private void bindScoreSummary() {
        String summary = appInfo.getAverageSorce();
        int totalCount = appInfo.getCommentCount();
        commentCounts.put(0, totalCount);
        peopleText.setText(getString(R.string.market_comment_score, "" + totalCount));
        // Without an average, the per-score breakdown is skipped, so counts for filters 1 to 3
        // stay 0 and their lists never page.
        if (TextUtils.isEmpty(summary)) {
            commentText.setText("0");
        } else {
            commentText.setText(summary);
            List<AppCommentScore> scores = appInfo.getAppCommentResultList();
            if (scores == null) {
                return;
            }
            for (AppCommentScore score : scores) {
                // Scores 5 and 4 add into "good", and any score other than 3 adds into "bad".
                // Labels are rewritten each pass with the running total. Score 3 is stored rather
                // than added.
                if (score.getCommentSorce() == 5 || score.getCommentSorce() == 4) {
                    int count = commentCounts.get(1, 0) + score.getCommentCount();
                    commentCounts.put(1, count);
                    goodText.setText(getString(R.string.market_comment_good, "" + count));
                } else if (score.getCommentSorce() == 3) {
                    commentCounts.put(2, score.getCommentCount());
                    mediumText.setText(getString(R.string.market_comment_mid, "" + score.getCommentCount()));
                } else {
                    int count = commentCounts.get(3, 0) + score.getCommentCount();
                    commentCounts.put(3, count);
                    inferiorText.setText(getString(R.string.market_comment_bad, "" + count));
                }
                // Each bar shows its share as a truncated percent: 30 of 120 comments gives 0.25
                // and progress 25. The score must be 1 to 5 to index the array.
                float rate = ((float) score.commentCount) / appInfo.getCommentCount();
                progressBars[score.commentSorce - 1].setProgress((int) (rate * 100));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the post-comment screen for this app; its result comes back to
            // onActivityResult.
            case R.id.sc_score:
                Intent intent = new Intent(getActivity(), AppPostCommentAct.class);
                intent.putExtra("key.intent.detail.id", appInfo.getAppResult().getAppId());
                startActivityForResult(intent, 0);
                break;
            case R.id.tv_all:
                selectFilter(0);
                break;
            case R.id.tv_good:
                selectFilter(1);
                break;
            case R.id.tv_medium:
                selectFilter(2);
                break;
            case R.id.tv_inferior:
                selectFilter(3);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The post screen returns the submitted request; without it there is nothing to
            // refresh.
            Serializable s = data.getSerializableExtra("key.intent.resp.data");
            if (s == null) {
                return;
            }
            AppCommentRequest request = (AppCommentRequest) s;
            // handle post success, reload data
            requestScoreSummary();
            // A new comment always belongs to "all", so that list is reloaded. Another filter
            // reloads only when the posted score falls into its bucket, using the same buckets as
            // bindScoreSummary.
            if (commentType == 0) {
                pageSize = 1;
                requestFirstPage();
            } else if (request.commentSorce == 5 || request.commentSorce == 4) {
                if (commentType == 1) {
                    pageSize = 1;
                    onRetry();
                }
            } else if (request.commentSorce == 3) {
                if (commentType == 2) {
                    pageSize = 1;
                    onRetry();
                }
            } else {
                if (commentType == 3) {
                    pageSize = 1;
                    onRetry();
                }
            }

        }
    }

    public void selectFilter(int commentType) {
        // Tapping the current filter does nothing, so it does not reload.
        if (this.commentType == commentType) {
            return;
        }
        this.commentType = commentType;
        switch (commentType) {
            // The chosen label gets the focus background and white text, and the other three get
            // the blur background and grey text.
            case 0:
                allText.setBackgroundResource(R.drawable.bg_grade_type_focus);
                allText.setTextColor(Color.WHITE);

                goodText.setBackgroundResource(R.drawable.bg_grade_type_blur);
                goodText.setTextColor(Color.parseColor("#FF8D9199"));

                mediumText.setBackgroundResource(R.drawable.bg_grade_type_blur);
                mediumText.setTextColor(Color.parseColor("#FF8D9199"));

                inferiorText.setBackgroundResource(R.drawable.bg_grade_type_blur);
                inferiorText.setTextColor(Color.parseColor("#FF8D9199"));
                break;
            case 1:
                allText.setBackgroundResource(R.drawable.bg_grade_type_blur);
                allText.setTextColor(Color.parseColor("#FF8D9199"));

                goodText.setBackgroundResource(R.drawable.bg_grade_type_focus);
                goodText.setTextColor(Color.WHITE);

                mediumText.setBackgroundResource(R.drawable.bg_grade_type_blur);
                mediumText.setTextColor(Color.parseColor("#FF8D9199"));

                inferiorText.setBackgroundResource(R.drawable.bg_grade_type_blur);
                inferiorText.setTextColor(Color.parseColor("#FF8D9199"));

                break;
            case 2:
                allText.setBackgroundResource(R.drawable.bg_grade_type_blur);
                allText.setTextColor(Color.parseColor("#FF8D9199"));

                goodText.setBackgroundResource(R.drawable.bg_grade_type_blur);
                goodText.setTextColor(Color.parseColor("#FF8D9199"));

                mediumText.setBackgroundResource(R.drawable.bg_grade_type_focus);
                mediumText.setTextColor(Color.WHITE);

                inferiorText.setBackgroundResource(R.drawable.bg_grade_type_blur);
                inferiorText.setTextColor(Color.parseColor("#FF8D9199"));

                break;
            case 3:
                allText.setBackgroundResource(R.drawable.bg_grade_type_blur);
                allText.setTextColor(Color.parseColor("#FF8D9199"));

                goodText.setBackgroundResource(R.drawable.bg_grade_type_blur);
                goodText.setTextColor(Color.parseColor("#FF8D9199"));

                mediumText.setBackgroundResource(R.drawable.bg_grade_type_blur);
                mediumText.setTextColor(Color.parseColor("#FF8D9199"));

                inferiorText.setBackgroundResource(R.drawable.bg_grade_type_focus);
                inferiorText.setTextColor(Color.WHITE);

                break;
        }

        // Resetting to 1 lets onRetry load the first page for the new filter.
        pageSize = 1;
        onRetry();
    }
}
