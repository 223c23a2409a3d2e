/*
 * Builds the game-introduction page: it inflates the layout, looks up its views, fills a grid of
 * star icons, attaches five progress rows and gives the preview list a horizontal layout manager.
 * Clicks on the install action and the comment block go to the hosting context, which must
 * therefore implement View.OnClickListener. When the fragment is destroyed it releases the shared
 * DownloadEngine instance.
 */
package com.galtator.pro.activities.details.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtator.ggp.R;
import com.galtator.pro.activities.details.adapter.ScheduleAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.DownloadEngine;

/*
 * 游戏介绍
 */
public class DetailsFragment extends Fragment implements View.OnClickListener {
    /**
     * 布局
     */
    private View rootView;
    /**
     * 页面
     */
    private FragmentActivity activity;
    /**
     * 碎片管理器
     */
    private FragmentManager fragmentManager;
    /**
     * 预览
     */
    private RecyclerView previewList;
    /**
     * 介绍
     */
    private TextView infoLabel;
    /**
     * 详情
     */
    private TextView detailsLabel;
    /**
     * 开发者
     */
    private TextView developerText;
    /**
     * 评论
     */
    private LinearLayout commentLayout;
    /**
     * 评论数
     */
    private TextView commentCountText;
    /**
     * 评论集合
     */
    private RecyclerView commentList;
    /**
     * 去安装
     */
    private TextView actionText;
    /**
     * 星星
     */
    private GridLayout starGrid;
    /**
     * 评分图
     */
    private ImageView starImage;
    /**
     * 星星条目
     */
    private View starView;
    /**
     * 进度条
     */
    private ListView scheduleList;
    /**
     * 进度
     */
    private ScheduleAdapter scheduleAdapter;
    /**
     * 进度条
     */
    private View scheduleItem;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; rootView must be assigned before bindViews and
        // populateContent run, as both read views from it.
        rootView = inflater.inflate(R.layout.fragment_details, null);
        activity = getActivity();
        fragmentManager = activity.getSupportFragmentManager();
        bindViews();
        // populateContent depends on the fields bindViews sets and on activity being non-null, so
        // the order here is required.
        populateContent();
        return rootView;
    }

    public void bindViews() {
        previewList = rootView.findViewById(R.id.rv_preview);
        developerText = rootView.findViewById(R.id.tv_developer);
        commentCountText = rootView.findViewById(R.id.tv_comment);
        commentList = rootView.findViewById(R.id.rv_comment);
        infoLabel = rootView.findViewById(R.id.tv_app_desc);
        detailsLabel = rootView.findViewById(R.id.tv_update_content);
        commentLayout = rootView.findViewById(R.id.line_shrink);
        actionText = rootView.findViewById(R.id.tv_query_all);
        starGrid = rootView.findViewById(R.id.gl_star);
        scheduleList = rootView.findViewById(R.id.lv_schedule);
        infoLabel.setOnClickListener(this);
        detailsLabel.setOnClickListener(this);
        // This listener is replaced two lines down, so the host context, not this fragment, ends
        // up handling clicks on the comment block.
        commentLayout.setOnClickListener(this);
        // The cast throws ClassCastException when the host is not a View.OnClickListener.
        actionText.setOnClickListener((View.OnClickListener) getContext());
        commentLayout.setOnClickListener((View.OnClickListener) getContext());
    }

    public void populateContent() {
        // Same 25-star fill as the comment page: group i of five shows 5 − i filled stars followed
        // by i blurred ones, so the groups run 5, 4, 3, 2, 1 filled.
        for (int i = 0; i < 5; i++) {
            for (int j = 5; j > 0; j--) {
                starView = LayoutInflater.from(activity).inflate(R.layout.item_star, null);
                starImage = starView.findViewById(R.id.img_star);
                if (j > i) {
                    starImage.setImageDrawable(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_star));
                } else {
                    starImage.setImageResource(R.mipmap.icon_star_blur);
                }
                starGrid.addView(starView);
            }
        }
        // The list's five entries only set the row count; ScheduleAdapter inflates fresh rows with
        // progress 70, 10, 5, 4 and 1.
        scheduleItem = LayoutInflater.from(activity).inflate(R.layout.item_schedule, null);
        List<View> views = new ArrayList<>();
        views.add(scheduleItem);
        views.add(scheduleItem);
        views.add(scheduleItem);
        views.add(scheduleItem);
        views.add(scheduleItem);
        scheduleAdapter = new ScheduleAdapter(activity, views);
        scheduleList.setAdapter(scheduleAdapter);
        // Horizontal orientation makes the preview list scroll sideways.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        previewList.setLayoutManager(layoutManager);
        List<String> images = new ArrayList<>();
        images.add("1");
        images.add("1");
        images.add("1");
        images.add("1");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the engine obtained through getInstance, tying its release to this fragment's
        // destruction rather than to view teardown.
        DownloadEngine.getInstance().release();
    }
}
