/*
 * Screen for composing a vote post. The user adds option rows through MyVoteEditer, which reports
 * the current row count back through onItemCountChanged. The user also sets how many options a
 * voter may pick (1 up to the option count) and how many days the vote lasts (1 to 30), plus two
 * on/off switches. Both counters live only as text in tv_select_num and tv_day_num and are read
 * back by parsing; an alpha of 0.25 marks a step button that cannot move further. Posting checks
 * the title and every option text, then passes a VoteSettings to PostPresenter.savePost behind a
 * loading overlay, which onPublished or handleFail removes.
 */
package com.galtator.pro.modules.post;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.galtator.commonuilibrary.LoadingOverlay;
import com.galtator.ggp.R;
import com.galtator.pro.modules.mvp.AbsMvpActivity;
import com.galtator.pro.modules.mvp.BasePresenter;
import com.galtator.pro.modules.widget.MyVoteEditer;

import unnamed.BbsPost;
import unnamed.PostContract;
import unnamed.PostModel;
import unnamed.PostPresenter;
import unnamed.VoteSettings;
import unnamed.RecommendedTitles;

public class PostVoteActivity extends AbsMvpActivity implements View.OnClickListener, PostContract.PostView ,MyVoteEditer.ItemChangeListener {

    LinearLayout itemRoot;

    ImageView iv_add_item;

    View rl_add;
    ImageView iv_select_rm;
    ImageView iv_select_add;
    TextView tv_select_num;
    ImageView iv_day_rm;
    ImageView iv_day_add;
    TextView tv_day_num;
    EditText et_title;
    EditText et_desc;
    TextView tv_post;
    Switch sw_show_vote_result;
    Switch sw_show_vote_schedule;

    BbsPost article;
    LoadingOverlay loadingOverlay;
    /**
     * Latest option count from onItemCountChanged; it caps the selection counter, gates day
     * increases and decides whether posting is allowed.
     */
    int voteCount = 0;

    @Override
    public BasePresenter createPresenter(){
        return newPresenter();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Pan mode shifts the window up instead of resizing it when the keyboard opens; it is set
        // before super.onCreate runs.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_vote_post);
        // A missing extra or one of another type is caught here, leaving article null.
        try{
            article = (BbsPost)getIntent().getSerializableExtra("key.intent.article");
        }catch (Exception e){
            e.printStackTrace();
        }
        // Order matters: bindListeners and the counter reset inside findViews dereference the
        // views that findViews looks up.
        findViews();
        bindListeners();
        loadInitialData();
        setTitle(getString(R.string.vote_notify11));

    }

    private void findViews(){
        rl_add = findViewById(R.id.rl_add);
        iv_add_item = (ImageView) findViewById(R.id.iv_add_item);
        itemRoot = (LinearLayout) findViewById(R.id.ll_item_root);
        iv_select_rm = (ImageView) findViewById(R.id.iv_select_rm);
        iv_select_add = (ImageView) findViewById(R.id.iv_select_add);
        iv_day_rm = (ImageView) findViewById(R.id.iv_day_rm);
        iv_day_add = (ImageView) findViewById(R.id.iv_day_add);
        tv_select_num = (TextView) findViewById(R.id.tv_select_num);
        tv_day_num = (TextView) findViewById(R.id.tv_day_num);
        et_title = (EditText) findViewById(R.id.et_title);
        et_desc = (EditText) findViewById(R.id.et_desc);
        tv_post = (TextView) findViewById(R.id.tv_post);
        sw_show_vote_result = (Switch) findViewById(R.id.sw_show_vote_result);
        sw_show_vote_schedule = (Switch) findViewById(R.id.sw_show_vote_schedule);
        // Starts both counters at "0" with all four step buttons dimmed, the state for zero
        // options.
        resetCounters();
    }

    /**
     * Recommended titles from the presenter are ignored on this screen.
     */
    @Override
    public void showRecommendedTitles(RecommendedTitles titles) {

    }

    private void bindListeners(){
        iv_add_item.setOnClickListener(this);
        iv_select_rm.setOnClickListener(this);
        iv_select_add.setOnClickListener(this);
        iv_day_rm.setOnClickListener(this);
        iv_day_add.setOnClickListener(this);
        tv_select_num.setOnClickListener(this);
        tv_day_num.setOnClickListener(this);
        tv_post.setOnClickListener(this);
        sw_show_vote_schedule.setOnClickListener(this);
        sw_show_vote_result.setOnClickListener(this);

    }
    private void loadInitialData(){
    }

    @Override
    public void onClick(View v) {
        // The two number labels and both switches are registered but have no case here, so their
        // clicks do nothing in this handler; the switches still toggle themselves.
        switch (v.getId()){
            case R.id.iv_add_item: {
                // Appends an option row to itemRoot; the new count arrives through
                // onItemCountChanged.
                MyVoteEditer.addItem(itemRoot,this);
                break;
            }
            case R.id.iv_select_rm:
                decreaseSelectCount();
                break;
            case R.id.iv_select_add:
                increaseSelectCount();
                break;
            case R.id.iv_day_rm: {
                decreaseDayCount();
                break;

            }
            case R.id.iv_day_add: {
                increaseDayCount();
                break;
            }
            case R.id.tv_post: {
                VoteSettings req = new VoteSettings();

                String title = et_title.getText().toString();
                String desc = et_desc.getText().toString();
                // The title is required and limited to 20 chars of String.length(), which counts
                // UTF-16 units, so an emoji uses two.
                if (TextUtils.isEmpty(title)) {
                    Toast.makeText(getContext(), R.string.bbs_post_notify1, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (title.length() > 20) {
                    Toast.makeText(getContext(), R.string.bbs_post_notify2, Toast.LENGTH_SHORT).show();
                    return;
                }
                // With no options, the else branch shows a toast and nothing is sent.
                if (voteCount > 0) {
                    // One slot per child of itemRoot, filled at the child's position; the first
                    // blank option aborts the post with a toast built from that field's hint.
                    String[] content = new String[itemRoot.getChildCount()];
                    for (int index = 0; index < itemRoot.getChildCount(); index++) {
                        View view = itemRoot.getChildAt(index);
                        if (view instanceof MyVoteEditer) {
                            MyVoteEditer it = (MyVoteEditer)view;
                            String item = it.getEditText().getText().toString();
                            if (TextUtils.isEmpty(item)) {
                                Toast.makeText(getContext(), it.getEditText().getHint() + getString(R.string.vote_notify8), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            content[index] = item;
                        }
                    }
                    // Each switch state becomes a 1 or 0 flag for savePost.
                    int show_vote_schedule = sw_show_vote_schedule.isChecked() ? 1 : 0;
                    int show_vote_result = sw_show_vote_result.isChecked() ? 1 : 0;
                    // The counters are parsed back from their labels; for example, a label "3"
                    // gives 3.
                    int select_log = getSelectCount();
                    int day_select = getDayCount();
                    req.postPositions = content;
                    req.questionExistDay = day_select;
                    req.selectQuestionCount = select_log;
                    // The overlay is kept in a field so that onPublished or handleFail can dismiss
                    // it when the presenter answers.
                    loadingOverlay = LoadingOverlay.attachToViewAlt(getWindow().getDecorView()).setMessage(getResources().getString(R.string.bbs_post_notify5));
                    loadingOverlay.show();
                    ((PostPresenter)presenter).savePost(-1,title,desc,req,show_vote_result,show_vote_schedule);
                } else
                    Toast.makeText(getContext(), R.string.vote_notify7, Toast.LENGTH_SHORT).show();
                break;

            }
        }
    }

    /**
     * Keeps the counters consistent with the option count. Example: with the selection label at
     * "3" and count dropping to 2, the label becomes "2" and the add button dims. Example: going
     * from 0 to 1 option, the selection label goes "0" to "1" and the day label "0" to "1", each
     * with its minus button dimmed. A count of 10 or more hides the add row.
     */
    @Override
    public void onItemCountChanged(int count ) {
        this.voteCount = count;
        if (count >= 10) {
            rl_add.setVisibility(View.GONE);
        } else {
            rl_add.setVisibility(View.VISIBLE);
        }
        if ( count == 0) {
            resetCounters();
        } else if (getSelectCount() == 0) {
            iv_select_rm.setAlpha(0.25f);
            tv_select_num.setText("1");
        } else if (getSelectCount() >= count) {
            tv_select_num.setText("" + count);
            iv_select_add.setAlpha(0.25f);
            if (count == 1)
                iv_select_rm.setAlpha(0.25f);
        } else {
            // Selection is below the count, so adding is enabled again; the minus button is left
            // as it was.
            iv_select_add.setAlpha(1f);
        }
        // Days start at 1 once the first option exists; a day value already above 0 is kept.
        if ( count > 0 && getDayCount() == 0) {
            iv_day_rm.setAlpha(0.25f);
            iv_day_add.setAlpha(1f);
            tv_day_num.setText("1");
        }

    }

    /**
     * Builds the presenter with a fresh PostModel and this activity as its view; createPresenter
     * calls it.
     */
    public PostPresenter newPresenter() {
        PostModel postModel = new PostModel();
        PostPresenter postPresenter = new PostPresenter(postModel,this);
        return postPresenter;
    }

    @Override
    protected void handleFail(int cmd, String errorMsg, long code) {
        if(loadingOverlay!=null){
            loadingOverlay.dismiss();
        }
    }

    @Override
    public void onPublished() {
        if(loadingOverlay!=null){
            loadingOverlay.dismiss();
        }
        Toast.makeText(getContext(), R.string.bbs_post_success, Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Zero state used at startup and whenever the option count drops to 0.
     */
    private void resetCounters() {
        tv_select_num.setText("0");
        iv_select_rm.setAlpha(0.25f);
        iv_select_add.setAlpha(0.25f);
        tv_day_num.setText("0");
        iv_day_rm.setAlpha(0.25f);
        iv_day_add.setAlpha(0.25f);
    }

    /**
     * Floor is 1: a label that fails to parse falls back to 1 and nothing changes. Example: 2
     * becomes 1, dimming minus and re-enabling plus when voteCount is at least 2.
     */
    private void decreaseSelectCount() {
        int number = 1;
        try {
            number = Integer.valueOf(tv_select_num.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (number > 1) {
            number = number - 1;
            tv_select_num.setText("" + number);
            if (number == 1)
                iv_select_rm.setAlpha(0.25f);
            if (number < voteCount)
                iv_select_add.setAlpha(1f);

        }
    }

    /**
     * Ceiling is voteCount. Example: with 3 options, 2 becomes 3, dimming plus and enabling minus.
     * With 0 options the check fails and nothing changes.
     */
    private void increaseSelectCount() {
        int number = 1;
        try {
            number = Integer.valueOf(tv_select_num.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (number < voteCount) {
            number = number + 1;
            tv_select_num.setText("" + number);
            if (number == voteCount)
                iv_select_add.setAlpha(0.25f);
            if (number > 1)
                iv_select_rm.setAlpha(1f);
        }
    }

    /**
     * Returns 1 when the label does not parse, and 0 in the zero state.
     */
    private int getSelectCount() {
        int number = 1;
        try {
            number = Integer.valueOf(tv_select_num.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return number;
    }

    /**
     * Floor is 1. Example: 30 becomes 29 and re-enables plus; 2 becomes 1 and dims minus.
     */
    private void decreaseDayCount() {
        int number = 1;
        try {
            number = Integer.valueOf(tv_day_num.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (number > 1) {
            number = number - 1;
            tv_day_num.setText("" + number);
            if (number == 1)
                iv_day_rm.setAlpha(0.25f);
            if (number < 30)
                iv_day_add.setAlpha(1f);

        }
    }

    /**
     * Ceiling is 30, and at least one option must exist. Example: 29 becomes 30 and dims plus.
     */
    private void increaseDayCount() {
        int number = 1;
        try {
            number = Integer.valueOf(tv_day_num.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (number < 30 && voteCount > 0) {
            number = number + 1;
            tv_day_num.setText("" + number);
            if (number == 30)
                iv_day_add.setAlpha(0.25f);
            if (number > 1)
                iv_day_rm.setAlpha(1f);
        }
    }

    /**
     * Same parsing and fallback to 1 as getSelectCount, applied to the day label.
     */
    private int getDayCount() {
        int number = 1;
        try {
            number = Integer.valueOf(tv_day_num.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return number;
    }

}
