/*
 * Shows a score as a row of five star images: the first score stars use starIcon and the rest use
 * a blurred star. Size, spacing, starting score, icon and clickability come from the rating_bar
 * attributes. Each setScore call notifies the listener and then rebuilds every star view. When the
 * bar is clickable, tapping star i sets the score to i + 1.
 */
package com.galtator.pro.modules.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.galtator.ggp.R;

public class ScoreBar extends LinearLayout implements View.OnClickListener {
    int starSpacing;

    int starSize;

    int score;

    int starIcon;

    Context context;

    boolean clickable;

    ScoreChangeListener listener;

    private int starCount = 5;

    public ScoreBar(Context context) {
        super(context);
        this.context = context;
    }

    public ScoreBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public ScoreBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }
    public ScoreBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Indices 0 to 4 are positions in the rating_bar styleable array. Missing attributes leave
     * spacing, size and score at 0, set the icon to icon_star and turn clicks off.
     */
    public void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.context = context;
        setOrientation(HORIZONTAL);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.rating_bar);
        starSpacing = typedArray.getDimensionPixelSize(1, 0);
        starSize = typedArray.getDimensionPixelSize(3, 0);
        score = typedArray.getInt(2, 0);
        starIcon = typedArray.getResourceId(4, R.mipmap.icon_star);
        clickable = typedArray.getBoolean(0, false);
        typedArray.recycle();
        // Builds the first set of stars. No listener can be set yet, so nothing is notified.
        setScore(score);
    }

    /**
     * The listener hears every call, even one that leaves the score unchanged, and it hears it
     * before the views are rebuilt. A score above five fills all the stars and a score of zero or
     * less fills none, but the value is stored as given.
     */
    public void setScore(int score) {
        removeAllViews();
        if(listener != null){
            listener.onScoreChanged(score);
        }

        this.score = score;
        // Each star gets its own params object, so margins do not carry over between stars.
        // The first star gets only a right margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(starSize, starSize);
        int score_tmp = score;
        // Half the spacing on each inner side adds up to the full spacing between neighbours. With
        // a spacing of 20, each gap is 10 + 10 and the outer edges get nothing.
        for (int i = 0; i < starCount; i++) {
            layoutParams = new LinearLayout.LayoutParams(starSize, starSize);
            // 设置星星间距
            if (i == 0) {
                layoutParams.rightMargin = starSpacing / 2;
            } else if (i == starCount -1) {
                layoutParams.leftMargin = starSpacing / 2;
            } else {
                layoutParams.leftMargin = starSpacing / 2;
                layoutParams.rightMargin = starSpacing / 2;
            }

            // 创建ImageView
            ImageView imageView = new ImageView(context);
            // 设置星星图标
            if (score_tmp > 0) {
                // score_tmp counts down, so a score of 3 fills stars 0 to 2 and blurs stars 3 and
                // 4.
                imageView.setImageResource(starIcon);
                score_tmp--;
            } else {
                imageView.setImageResource(R.mipmap.icon_star_blur);
            }
            // 设置点击事件
            if (clickable) {
                // 记录这是第几个星星
                imageView.setTag(i);
                imageView.setOnClickListener(this);
            }

            addView(imageView, layoutParams);
        }
    }

    public int getScore() {
        return score;
    }

    @Override
    public void onClick(View v) {
        if (clickable) {
            // Tapping the third star, tag 2, sets the score to 3, so a tap can never give a score
            // of 0.
            int score = (int) v.getTag() + 1;
            setScore(score);
        }
    }

    public void setScoreChangeListener(ScoreChangeListener listener) {
        this.listener = listener;
    }

    public interface ScoreChangeListener {
        void onScoreChanged(int score);
    }
}
