/*
 * Shows one vote option as a row in one of two modes chosen by setData: a selectable mode with a
 * check icon, where taps go through MyOnClickListener, and a result mode with a progress bar and
 * the option's count. The layout is inflated once at construction, and its child views are kept in
 * fields that setCheck and setData update. Until setData runs, the row has no click handling and
 * getData returns null.
 */
package com.galtator.pro.modules.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galtator.ggp.R;

import unnamed.VoteOption;

public class VoteItem extends FrameLayout {
    TextView totalNumText;
    TextView contentText;
    ImageView checkIcon;
    ProgressBar progressBar;
    /**
     * Selection state, set by setCheck or flipped by a tap in selectable mode; the icon changes
     * along with it in both paths.
     */
    boolean checked;
    boolean allowCheck;
    VoteOption data;
    Context context;
    public int voteCount;
    int totalVotes;
    MyOnClickListener clickListener;
    public VoteItem(@NonNull Context context) {
        super(context);
        this.context=context;
        initViews();
    }

    private void initViews() {
        View view = View.inflate(context,R.layout.vote_item,null);
        this.contentText = view.findViewById(R.id.tv_content);
        this.progressBar = view.findViewById(R.id.pb);
        this.checkIcon = view.findViewById(R.id.cb);
        this.totalNumText = view.findViewById(R.id.tv_total_num);
        addView(view);
    }

    public VoteOption getData() {
        return data;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setCheck(boolean check){
        this.checked = check;
        if (checked){
            this.checkIcon.setImageResource(R.mipmap.ic_check_on);
        }else {
            checkIcon.setImageResource(R.mipmap.ic_check_off);
        }
    }


    public void setMyOnClickListener(MyOnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setData(int totalVotes, int voteCount,VoteOption data, boolean allowCheck,int myVoteVis) {
        this.allowCheck = allowCheck;
        this.totalVotes = totalVotes;
        this.voteCount = voteCount;
        int percent = 0;

        // Selectable mode applies only when the option has no votes and allowCheck is false; any
        // positive voteCount or a true allowCheck gives the result mode.
        if (voteCount <= 0 && !allowCheck){
            totalNumText.setVisibility(GONE);
            checkIcon.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener!=null){
                        // The listener decides: state and icon flip only when it returns true, so
                        // it can refuse a selection, and with no listener set a tap does nothing.
                        if (clickListener.onCheckClick(VoteItem.this)){
                            checked = !checked;
                            if (checked){
                                checkIcon.setImageResource(R.mipmap.ic_check_on);
                            }else {
                                checkIcon.setImageResource(R.mipmap.ic_check_off);
                            }
                        }
                    }
                }
            });
        }else {
            checkIcon.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
            progressBar.setMax(100);
            totalNumText.setVisibility(VISIBLE);
            totalNumText.setText(data.selectCount+"");

            if (data.isVote==1){
                contentText.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.ic_check_on,0);
                progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.bg_vote_pg2));
                totalNumText.setTextColor(Color.parseColor("#47B2F8"));
            }
            if (totalVotes==0){
                percent = 0;
            }else {
                // Integer division rounds down: 3 selections out of 8 total votes gives 300 / 8 =
                // 37 percent. A zero total is handled above so there is no division by zero.
                percent = data.selectCount*100/totalVotes;
            }
            progressBar.setProgress(percent);
            setOnClickListener(null);
        }

        // only mode 1 shows the vote details
        if (myVoteVis != 1){
            // This runs after both branches and overrides their choice for the bar and the count:
            // a selectable row with myVoteVis 1 also shows them, and a result row with any other
            // value hides them.
            progressBar.setVisibility(GONE);
            totalNumText.setVisibility(GONE);
        }else {
            progressBar.setVisibility(VISIBLE);
            totalNumText.setVisibility(VISIBLE);
        }

        // data is read for its text on every call, so it must not be null; it is stored only after
        // the views are filled.
        this.data=data;
        contentText.setText(data.postPosition);
    }

    /**
     * Receives a row's tap in selectable mode; returning true lets the row toggle its checked
     * state.
     */
    interface MyOnClickListener{
           boolean onCheckClick(VoteItem voteItem);
    }

}
