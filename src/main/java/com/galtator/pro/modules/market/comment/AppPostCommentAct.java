/*
 * Lets a logged-in user score an app and write a comment, then posts it and returns it to the
 * calling screen. initView needs a positive app id in the intent and sends a logged-out user to
 * login; onActivityResult closes the screen if they come back still logged out. The submit button
 * builds a request from the score bar and text and hands it to the presenter; onCommentPosted
 * returns that same request with RESULT_OK. Failures show the error message as a toast.
 */
package com.galtator.pro.modules.market.comment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galtator.ggp.R;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.activities.login.LoginActivity;
import com.galtator.pro.modules.mvp.AbsMvpActivity;
import com.galtator.pro.modules.widget.ScoreBar;

import unnamed.AppCommentRequest;

public class AppPostCommentAct extends AbsMvpActivity<AppCommentPresenter> implements AppCommentContract.AppCommentView {
    
    EditText commentInput;
    TextView scoreText;
    long appId;
    /**
     * Keeps the last submitted request so onCommentPosted can return it to the caller.
     */
    AppCommentRequest comment;
    
    @Override
    public AppCommentPresenter createPresenter() {
        return new AppCommentPresenter(new AppCommentRemoteSource(), this);
    }
    
    @Override
    public void onCommentPosted() {
        Intent intent=new Intent();
        intent.putExtra("key.intent.resp.data",this.comment);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void handleFail(int errorCode, String errorMsg, long requestId) {
        showToast(errorMsg);
    }
    
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_comment_score);
        // The default of -1 makes a missing id fail the check below, closing the screen.
        appId = getIntent().getLongExtra("key.intent.detail.id", -1);
        if (appId <= 0) {
            finish();
            return;
        }

        scoreText = findViewById(R.id.tv_num);
        commentInput = findViewById(R.id.ed_comment);

        ScoreBar bar = findViewById(R.id.sb_score);
        TextView scoreValue = findViewById(R.id.tv_score);
        bar.setScoreChangeListener(new ScoreBar.ScoreChangeListener() {

            @Override
            public void onScoreChanged(int score) {
                // Shows the whole-number score with a fixed ".0 分" suffix, e.g. 4 becomes "4.0 分".
                scoreValue.setText(score + ".0 分");
            }
        });
        bar.setScore(5);
        // Login is launched but setup continues, so the screen is ready when the user returns.
        if (AccountHelper.get().notLogin()) {
            goToLogin();
        }
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The counter turns red past 200 characters, e.g. 201 characters shows a red
                // "201/200".
                if (charSequence.length() > 200) {
                    scoreText.setTextColor(Color.RED);
                } else {
                    scoreText.setTextColor(Color.parseColor("#C8C9CC"));
                }
                scoreText.setText(charSequence.length() + "/200");
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        findViewById(R.id.tv_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The 200-character limit is enforced again at submit, since typing past it is
                // allowed.
                if (commentInput.getText().toString().length() > 200) {
                    showToast(getString(R.string.market_comment_size));
                    return;
                }
                showLoadingMessage(getString(R.string.please_later));
                // A new request is built on each tap, replacing the one kept for the result.
                comment = new AppCommentRequest();
                comment.appId = appId;
                comment.commentSorce = bar.getScore();
                comment.appComment = commentInput.getText().toString();
                presenter.postComment(comment);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // leave when the user came back from login without logging in
        if (requestCode == 100 && AccountHelper.get().notLogin()) {
            finish();
        }
    }

    public void goToLogin(){
        LoginActivity.launch(this);
    }
}
