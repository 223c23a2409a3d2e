/*
 * Shows a vote as a vertical column of option rows and tracks which options are checked.
 * setRespVotes stores the vote settings and rebuilds the children: an 8dp spacer and a VoteItem
 * for each option, plus a centered text button when voteState is 0 and the vote is not overtime.
 * Each VoteItem calls back into this group through onCheckClick, which checks maxChoices against
 * the current children. A host sets a MyOnClickListener to hear button taps and can read the
 * selection with getCheckedItems.
 */
package com.galtator.pro.modules.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galtator.ggp.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.VoteOption;
import unnamed.ModuleViewUtils;

public class MyVoteGroup extends LinearLayout implements VoteItem.MyOnClickListener {
    /**
     * Last list given to setRespVotes, kept by reference rather than copied.
     */
    public List<VoteOption> votes;
    Context hostContext;
    /**
     * A value of 0 is required for the button to be added, and the vote must also not be overtime.
     */
    public int voteState;
    MyOnClickListener clickListener;
    /**
     * A value of 1 switches onCheckClick to single choice; any other value caps how many items may
     * be checked at once.
     */
    public int maxChoices;
    int voteMode;
    boolean finished;

    public MyVoteGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
        hostContext = context;
    }

    public MyVoteGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        hostContext = context;
    }

    public MyVoteGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        hostContext = context;
    }

    public MyVoteGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setOrientation(VERTICAL);
        hostContext = context;
    }

    /**
     * Children are removed first, so repeated calls replace the rows instead of stacking them.
     * With null votes the method returns before the button is built, so the group is left empty.
     */
    public void setRespVotes(int voteMode, int voteState, int maxChoices, List<VoteOption> votes, boolean isOvertime, int postId) {
        finished = isOvertime;
        this.voteMode = voteMode;
        this.voteState = voteState;
        this.maxChoices = maxChoices;
        this.votes = votes;
        removeAllViews();
        if(votes == null) return;
        for (VoteOption vote : votes) {
            // A spacer goes before every item, including the first, so the rows start 8dp below
            // the top.
            View dividder = new View(hostContext);
            dividder.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ModuleViewUtils.dpToPx(hostContext, 8)));
            addView(dividder);
            VoteItem voteItem = new VoteItem(hostContext);
            voteItem.setData(voteMode, voteState, vote, isOvertime, postId);
            // Registering the group lets each VoteItem call onCheckClick on this group.
            voteItem.setMyOnClickListener(this);
            addView(voteItem);
        }

        if (voteState == 0 && !isOvertime) {
            TextView tv_post = new TextView(hostContext);
            tv_post.setText(R.string.vote_notify11);
            tv_post.setGravity(Gravity.CENTER);
            // The button is full width and 44dp tall, with a 32dp gap above it.
            LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ModuleViewUtils.dpToPx(hostContext, 44));
            layoutParams.setMargins(0, ModuleViewUtils.dpToPx(hostContext, 32), 0, 0);
            tv_post.setLayoutParams(layoutParams);
            tv_post.setTextColor(Color.WHITE);
            tv_post.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv_post.setBackgroundResource(R.drawable.bg_vote_post_tv);
            tv_post.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are dropped when no listener has been set.
                    if (clickListener != null) {
                        clickListener.onNotifyClick(MyVoteGroup.this);
                    }
                }
            });
            addView(tv_post);
        }
    }

    public void setMyOnClickListener(MyOnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface MyOnClickListener {
        void onNotifyClick(MyVoteGroup voteGroup);
    }

    /**
     * Scans the children in display order, and instanceof skips the spacers and the button.
     * Returns a fresh list, which is empty when nothing is checked or no rows exist.
     */
    public ArrayList<VoteOption> getCheckedItems() {
        ArrayList<VoteOption> items = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof VoteItem) {
                VoteItem voteItem = (VoteItem) view;
                if (voteItem.isChecked()) {
                    items.add(voteItem.getData());
                }
            }
        }
        return items;
    }

    public void setCheckFalse() {
        ArrayList<VoteOption> items = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof VoteItem) {
                VoteItem voteItem = (VoteItem) view;
                voteItem.setCheck(false);
            }
        }
    }

    /**
     * Only an unchecked item can get false; a checked item always gets true. With maxChoices 1,
     * every row is unchecked first and true is returned. Otherwise the result is true while fewer
     * than maxChoices rows are checked: with maxChoices 3, two checked rows give true and three
     * give false.
     */
    @Override
    public boolean onCheckClick(VoteItem voteItem) {
        if (!voteItem.isChecked()) {
            if (maxChoices == 1) {
                setCheckFalse();
                return true;
            }
            ArrayList<VoteOption> checkedItems = getCheckedItems();
            return checkedItems.size() < maxChoices;
        }
        return true;
    }
}
