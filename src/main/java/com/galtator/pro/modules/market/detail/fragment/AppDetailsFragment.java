/*
 * Fills an app detail page from an AppCommentInfo passed in through fragment arguments: the text
 * sections, the average score with per-star bars, a horizontal screenshot strip and a horizontal
 * comment strip. onAttach reads the argument first. onCreateContentView then inflates the layout
 * once, looks up the view fields in initViews and fills them in bindData, so that order must hold.
 * The "query all" link switches the hosting AppDetailAct to its page 1, and getScrollableView
 * gives the scroll view to the ScrollableHelper container.
 */
package com.galtator.pro.modules.market.detail.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtator.ggp.R;
import com.galtator.pro.modules.market.detail.AppDetailAct;
import com.galtator.pro.modules.market.detail.AppDetailContract;
import com.galtator.pro.modules.market.detail.AppDetailPresenter;
import com.galtator.pro.modules.market.detail.adapter.AppCommentAdapter;
import com.galtator.pro.modules.market.detail.adapter.AppPreviewAdapter;
import com.galtator.pro.modules.mvp.AbsMvpFragment;
import com.galtator.pro.modules.mvp.BasePresenter;
import com.galtator.pro.modules.widget.scrollablelayout.ScrollableHelper;

import java.util.List;

import unnamed.AppCommentInfo;
import unnamed.AppListItemDesc;
import unnamed.AppCommentScore;

public class AppDetailsFragment extends AbsMvpFragment implements  View.OnClickListener, ScrollableHelper.ScrollableContainer
		,AppDetailContract.AppDetailView{

	ScrollView scrollView;

	RecyclerView previews;
	TextView updateContent;
	TextView appDesc;
	TextView developer;
	TextView queryAll;
	TextView score;
	RecyclerView comments;
	/**
	 * Five bars, one per star score; bindData indexes them by score minus one.
	 */
	ProgressBar [] scoreBars = new ProgressBar[5];

	private View rootView;


	AppCommentInfo appData;

	@Override
	public BasePresenter createPresenter() {
		return createDetailPresenter();
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		// Runs before the view is created, so appData is ready when bindData runs. The arguments
		// must already be set, since getArguments() is dereferenced without a check.
		appData = (AppCommentInfo) getArguments().getSerializable("key.arg.data");

	}

	@Override
	public void showDetail(AppCommentInfo data) {

	}

	@Override
	protected void onRetry() {

	}

	@Override
	protected View onCreateContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The inflated tree is kept in the field, so lookup and binding happen only on the first
		// call and later calls return the same views.
		if(rootView == null){
			rootView   = inflater.inflate(R.layout.fragment_details, container, false);
			initViews();
			bindData();
		}
		return rootView;
	}

	public AppDetailPresenter createDetailPresenter() {
		return null;
	}


	@Override
	protected void handleFail(int code, String msg, long deta) {

	}

	@Override
	public View getScrollableView() {
		return scrollView;
	}






	private void initViews() {
		scrollView = rootView.findViewById(R.id.sv);

		previews = rootView.findViewById(R.id.rv_preview);
		updateContent= rootView.findViewById(R.id.tv_update_content);
		appDesc= rootView.findViewById(R.id.tv_app_desc);
		developer= rootView.findViewById(R.id.tv_developer);
		queryAll = rootView.findViewById(R.id.tv_query_all);
		score = rootView.findViewById(R.id.tv_score);
		comments = rootView.findViewById(R.id.rv_comment);


		// bars are stored in reverse order: index 0 holds the five-star bar
		scoreBars[4] = rootView.findViewById(R.id.pb_score1);
		scoreBars[3] = rootView.findViewById(R.id.pb_score2);
		scoreBars[2] = rootView.findViewById(R.id.pb_score3);
		scoreBars[1] = rootView.findViewById(R.id.pb_score4);
		scoreBars[0] = rootView.findViewById(R.id.pb_score5);

	}


	private void bindData() {


		AppListItemDesc itemDesc = appData.getAppResult();

		// Returns early here, so the score, bars, screenshots and comments are left as inflated
		// too.
		if(itemDesc == null){
			return;
		}

		String sUpdateContent = itemDesc.getUpdateContent();
		// Each optional text block is hidden when its text is null or empty, rather than shown
		// blank.
		if(TextUtils.isEmpty(sUpdateContent)){
			updateContent.setVisibility(View.GONE);
		}else {
			updateContent.setText(sUpdateContent);
		}

		String sDesc = itemDesc.getAppDesc();
		if(TextUtils.isEmpty(sDesc)){
			appDesc.setVisibility(View.GONE);
		}else {
			appDesc.setText(sDesc);
		}

		String sDevelop = itemDesc.getAppDeveloper();
		if(TextUtils.isEmpty(sDevelop)){
			developer.setVisibility(View.GONE);
		}else {
			developer.setText(sDevelop);
		}

		queryAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast requires the hosting activity to be an AppDetailAct.
				AppDetailAct detailAct = (AppDetailAct) getActivity();
				detailAct.selectPage(1);
			}
		});


		String sScore = appData.getAverageSorce();
		// A missing average shows "0" and leaves every bar at its inflated progress.
		if(TextUtils.isEmpty(sScore)){
			score.setText("0");
		}else {
			score.setText(sScore);

			List<AppCommentScore> comment = appData.getAppCommentResultList();

			if(comment!=null){
				for (AppCommentScore scc: comment){
					// The float cast keeps the division fractional: 25 of 100 comments gives 0.25
					// and a progress of 25, where integer division would give 0. A zero total
					// yields infinity or NaN rather than an exception.
					float sc = (float)scc.commentCount / appData.getCommentCount();
					// commentSorce must be 1 to 5: a score of 3 lands in scoreBars[2], the
					// pb_score3 view, and any other value falls outside the array.
					scoreBars[scc.commentSorce -1].setProgress((int)(100*sc));
				}
			}


		}


		LinearLayoutManager laymgr = new LinearLayoutManager(getActivity());
		laymgr.setOrientation(LinearLayoutManager.HORIZONTAL);
		previews.setLayoutManager(laymgr);

		// The screenshot strip is hidden when the resources are null or empty.
		if(appData.getResources()!=null && appData.getResources().length>0) {
			AppPreviewAdapter adapter = new AppPreviewAdapter(getActivity(), appData.getResources());
			previews.setAdapter(adapter);
		}else {
			previews.setVisibility(View.GONE);
		}

		LinearLayoutManager commntlaymgr = new LinearLayoutManager(getActivity());
		commntlaymgr.setOrientation(LinearLayoutManager.HORIZONTAL);

		comments.setLayoutManager(commntlaymgr);

		// Only the limited comment list feeds this strip; a null or empty list hides it.
		if(appData != null && appData.getAppCommentResultListLimit10() != null && appData.getAppCommentResultListLimit10().size() > 0) {
			AppCommentAdapter adapter2 = new AppCommentAdapter(getActivity(), appData.getAppCommentResultListLimit10());
			comments.setAdapter(adapter2);
		}else {
			comments.setVisibility(View.GONE);
		}


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){

		}
	}

}
