/*
 * Shows an about screen with a version line, two rows that open web pages, and a thanks panel that
 * slides in over the main content. The agreement and privacy rows each start WebViewActivity with
 * a title and url extra. The thanks button swaps the content root for the thanks scroll view and
 * sets thanksShown. The back arrow and the system back key both go through handleBack, which reads
 * that flag to either slide the panel away or finish the activity.
 */
package com.galtator.pro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.galtator.core.utils.DisplayUtils;
import com.galtator.ggp.R;
import com.galtator.mvplibrary.BaseActForUmeng;
import com.galtator.pro.ui.protocol.WebViewActivity;
import com.galtator.utillibrary.ViewAnimations;

public class AboutUsActivity extends BaseActForUmeng implements View.OnClickListener {

    private TextView titleText;
    private LinearLayout contentRoot;
    private NestedScrollView thanksScroll;
    private ImageView backButton;
    private TextView thanksText;
    /**
     * True only while the thanks panel is on screen; onClick sets it and handleBack clears it, so
     * back closes the panel before it closes the activity.
     */
    private boolean thanksShown = false;
    private TextView versionText;
    private LinearLayout actionBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        findViewById(R.id.set_about_but_user).setOnClickListener(this);
        findViewById(R.id.set_about_but_privacy).setOnClickListener(this);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        DisplayUtils.applyImmersiveFlags(getWindow(), true, true);
        actionBar = findViewById(R.id.cl_action_bar);
        // Offsets the action bar from the top edge by the height
        // DisplayUtils.getNavigationBarHeight returns; the cast holds only while cl_action_bar
        // sits directly in a ConstraintLayout.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) actionBar.getLayoutParams();
        lp.setMargins(0, DisplayUtils.getNavigationBarHeight(this), 0, 0);
        versionText = findViewById(R.id.set_about_ver);
        // The version is a fixed string formatted into the set_vmos_about5 resource, so it appears
        // only if that resource has a matching format placeholder.
        String content = String.format(getString(R.string.set_vmos_about5), "1.1.0");
        versionText.setText(content);

        titleText = findViewById(R.id.tv_title);
        contentRoot = findViewById(R.id.ll_about_content_root);
        thanksScroll = findViewById(R.id.sv_thanks_root);
        thanksText = findViewById(R.id.tv_thanks_content);
        thanksText.setText(buildThanksList());
        findViewById(R.id.btn_go_thanks).setOnClickListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applies the flags each time the window regains focus, with the last argument false,
        // unlike the true passed in onCreate.
        if (hasFocus) {
            DisplayUtils.applyImmersiveFlags(getWindow(), true, false);
        }
    }

    /**
     * Returns one fixed string with entries separated by blank lines; onCreate sets it once and
     * nothing changes it later.
     */
    private String buildThanksList() {
        String s = "\n" +
                "@supporter01\n" +
                "\n" +
                "@supporter02\n" +
                "\n" +
                "@supporter03\n" +
                "\n" +
                "@supporter04\n" +
                "\n" +
                "@supporter05\n" +
                "\n" +
                "@supporter06\n" +
                "\n" +
                "@supporter07\n" +
                "\n" +
                "@supporter08\n" +
                "\n" +
                "@supporter09\n" +
                "\n" +
                "@supporter10\n" +
                "\n" +
                "@supporter11\n" +
                "\n" +
                "@supporter12\n" +
                "\n" +
                "@supporter13";
        return s;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go_thanks:
                // The title is a literal rather than a resource, and handleBack writes the
                // matching literal back.
                titleText.setText("Thanks to users");
                ViewAnimations.swapWithSlide(contentRoot, thanksScroll);
                thanksShown = true;
                break;
            case R.id.set_about_but_user:
                Intent userAgreementIntent = new Intent(AboutUsActivity.this, WebViewActivity.class);
                userAgreementIntent.putExtra("title", getString(R.string.splash_3));
                userAgreementIntent.putExtra("url", "http://www.app-cn.example/news/202006031545.htm");
                startActivity(userAgreementIntent);
                break;
            case R.id.set_about_but_privacy:
                Intent privacyPolicyIntent = new Intent(AboutUsActivity.this, WebViewActivity.class);
                privacyPolicyIntent.putExtra("title", getString(R.string.splash_4));
                privacyPolicyIntent.putExtra("url", "https://www.app.example/privacy-policy.htm");
                startActivity(privacyPolicyIntent);
                break;
            case R.id.iv_back:
                handleBack();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    private void handleBack() {
        // Example: after tapping btn_go_thanks, the first back press slides contentRoot back in
        // and resets the title, and only the second back press finishes the activity.
        if (thanksShown) {
            titleText.setText("About Us");
            ViewAnimations.switchViews(thanksScroll, contentRoot, false);
            thanksShown = false;
        } else {
            finish();
        }
    }
}
