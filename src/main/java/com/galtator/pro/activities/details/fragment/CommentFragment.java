/*
 * Builds the game-comment page: it inflates the layout, wires four filter tabs plus the score
 * label to one click handler, fills a grid of star icons and attaches a list of progress rows.
 * Clicking a tab stores its index, read from the view's tag, in selectedTab and posts message 1,
 * whose handler restyles all four tabs so only the one at that index looks selected. bindViews
 * must run before populateContent, since the latter writes into views the former looked up.
 */
package com.galtator.pro.activities.details.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.galtator.ggp.R;
import com.galtator.pro.activities.details.adapter.ScheduleAdapter;

import java.util.ArrayList;
import java.util.List;

/*
 * 游戏评论
 */
public class CommentFragment extends Fragment implements View.OnClickListener {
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
     * 评论团
     */
    private LinearLayout container;
    /**
     * 评论
     */
    private TextView commentText;
    /**
     * 人数
     */
    private TextView peopleText;
    /**
     * 评分
     */
    private TextView starTab;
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
     * 评论集合
     */
    private androidx.recyclerview.widget.RecyclerView commentList;
    /**
     * 所有
     */
    private TextView allTab;
    /**
     * 好评
     */
    private TextView goodTab;
    /**
     * 中评
     */
    private TextView mediumTab;
    /**
     * 差评
     */
    private TextView inferiorTab;
    /**
     * 选中标签
     */
    private int selectedTab;

    /**
     * 标签
     */
    private List<TextView> tabs = new ArrayList<>();
    /**
     * 进度
     */
    private ScheduleAdapter scheduleAdapter;
    /**
     * 进度条
     */
    private ListView scheduleList;
    /**
     * 进度条
     */
    private View scheduleItem;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so root layout params from the XML are not applied; rootView
        // must be set before bindViews reads from it.
        rootView = inflater.inflate(R.layout.fragment_comment, null);
        activity = getActivity();
        fragmentManager = activity.getSupportFragmentManager();
        bindViews();
        populateContent();
        return rootView;
    }

    public void bindViews() {
        commentText = rootView.findViewById(R.id.tv_comment);
        peopleText = rootView.findViewById(R.id.tv_num_people);
        starTab = rootView.findViewById(R.id.tv_star);
        allTab = rootView.findViewById(R.id.tv_all);
        goodTab = rootView.findViewById(R.id.tv_good);
        mediumTab = rootView.findViewById(R.id.tv_medium);
        inferiorTab = rootView.findViewById(R.id.tv_inferior);
        commentList = rootView.findViewById(R.id.lv_comment);
        container = rootView.findViewById(R.id.line_shrink);
        starGrid = rootView.findViewById(R.id.gl_star);
        scheduleList = rootView.findViewById(R.id.lv_schedule);
        // For the clicked tab to be the one highlighted, its tag must parse to its index in this
        // list: all 0, good 1, medium 2, inferior 3.
        tabs.add(allTab);
        tabs.add(goodTab);
        tabs.add(mediumTab);
        tabs.add(inferiorTab);
        for (int i = 0; i < 4; i++) {
            tabs.get(i).setOnClickListener(this);
        }
        container.setOnClickListener(this);
        starTab.setOnClickListener(this);
    }

    public void populateContent() {
        // Adds 25 star views in five groups of five; group i gets 5 − i filled stars then i
        // blurred ones, e.g. i = 2 keeps j = 5, 4, 3 filled and blurs j = 2, 1.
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
        // One inflated row is added five times; ScheduleAdapter uses the list only for its size
        // and inflates its own rows, so this yields five progress bars.
        scheduleItem = LayoutInflater.from(activity).inflate(R.layout.item_schedule, null);
        List<View> views= new ArrayList<>();
        views.add(scheduleItem);
        views.add(scheduleItem);
        views.add(scheduleItem);
        views.add(scheduleItem);
        views.add(scheduleItem);
        scheduleAdapter = new ScheduleAdapter(activity, views);
        scheduleList.setAdapter(scheduleAdapter);
    }

    /**
     * 更新标签样式
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // A selectedTab outside 0–3 leaves all four tabs in the unselected style.
                    for (int i = 0; i < 4; i++) {
                        if (selectedTab == i) {
                            tabs.get(i).setTextColor(Color.parseColor("#FFFFFFFF"));
                            tabs.get(i).setBackgroundResource(R.drawable.bg_grade_type_focus);
                        } else {
                            tabs.get(i).setTextColor(Color.parseColor("#FF8D9199"));
                            tabs.get(i).setBackgroundResource(R.drawable.bg_grade_type_blur);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_star:
            case R.id.tv_all:
            case R.id.tv_good:
            case R.id.tv_medium:
            case R.id.tv_inferior:
                // The tag must hold an integer string; a missing tag throws NullPointerException
                // and a non-numeric one NumberFormatException.
                selectedTab = Integer.parseInt(view.getTag().toString());
                // The restyle is posted rather than done inline, so it runs after this click
                // callback returns.
                messageHandler.sendEmptyMessage(1);
                break;
        }
    }
}
