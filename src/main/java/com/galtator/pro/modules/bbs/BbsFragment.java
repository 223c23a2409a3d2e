/*
 * Hosts three forum board pages in a ViewPager, with a three-tab header and a post button that
 * opens the new-thread page for the board on screen. onCreateView builds one BbsWebViewFmt per
 * entry in urls, so the pages list, the urls array, the tab views and the pager positions all
 * share the index order 0 to 2, and selectTab, onClick and openPostThread depend on that order.
 * Tapping post checks login, then phone binding, then nickname, in that order. Each missing step
 * is started for a result, and onActivityResult continues the chain until openPostThread can run.
 */
package com.galtator.pro.modules.bbs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galtator.ggp.R;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.activities.login.LoginActivity;
import com.galtator.pro.activities.updateuserinfo.UpdateNameActivity;
import com.galtator.pro.bean.UserBean;
import com.galtator.pro.modules.bindphone.BindPhoneInputActivity;
import com.galtator.utillibrary.Logger;
import com.galtator.utillibrary.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class BbsFragment extends Fragment implements View.OnClickListener{

    private static final String TAG = BbsFragment.class.getSimpleName();

    /**
     * One page fragment per board, filled in onCreateView in the same order as urls. The pager
     * adapter hands out these exact instances rather than creating new ones.
     */
    List<BbsWebViewFmt> pages;

    TextView tab1;
    TextView tab2;
    TextView tab3;
    View postView;
    ViewPager viewPager;
    /**
     * Board list pages, index-aligned with tab1 to tab3 and with the pager positions. getCount
     * returns this array's length, so a new board also needs a tab view, a selectTab branch and an
     * onClick case.
     */
    String[] urls = {"https://forum.example/forum-36-1.html",
            "https://forum.example/forum-49-1.html",
            "https://forum.example/forum-50-1.html"};

    /**
     * True only for an exact string match with one of the three new-thread URLs that
     * openPostThread builds. A reordered or extra query parameter gives false, and so does null.
     */
    public static boolean isPostUrl(String url) {
        if (TextUtils.equals(url, "https://forum.example/forum.php?mod=post&action=newthread&fid=50&mobile=2")) {
            return true;
        }
        if (TextUtils.equals(url, "https://forum.example/forum.php?mod=post&action=newthread&fid=49&mobile=2")) {
            return true;
        }
        if (TextUtils.equals(url, "https://forum.example/forum.php?mod=post&action=newthread&fid=36&mobile=2")) {
            return true;
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, so its root layout parameters are not resolved
        // against container.
        View rootView = inflater.inflate(R.layout.activity_bbs_webview, null);
        tab1 = rootView.findViewById(R.id.tab1);
        tab2 = rootView.findViewById(R.id.tab2);
        tab3 = rootView.findViewById(R.id.tab3);

        postView = rootView.findViewById(R.id.tv_post);
        postView.setOnClickListener(this);

        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        viewPager = rootView.findViewById(R.id.vp);
        pages = new ArrayList<>();
        for (String url : urls) {
            BbsWebViewFmt commonWebViewFmt = BbsWebViewFmt.newInstance(url);
            pages.add(commonWebViewFmt);
        }
        // A limit of 2 keeps both neighbours of any page alive, so with three pages all three web
        // views stay loaded while swiping.
        viewPager.setOffscreenPageLimit(2);
        // This runs before the adapter is set, so it only fixes the starting position at the first
        // board.
        viewPager.setCurrentItem(0);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            @NonNull
            public Fragment getItem(int position) {
                // Returns the prebuilt fragment for positions 0 to urls.length - 1.
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return urls.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                // The post button shows only once the selected page reports that its first load is
                // done. This callback fires on a change of selection, not for the initial page 0.
                if (pages.get(position).isInitialPageLoaded()) {
                    postView.setVisibility(View.VISIBLE);
                } else {
                    postView.setVisibility(View.GONE);
                }
                selectTab(position);
                Logger.debugWithTag(TAG, "onPageSelected position:" + position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        // The top bar gets a top margin equal to the status bar height, so it sits below the
        // status bar.
        View titleLay = rootView.findViewById(R.id.top_bar);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleLay.getLayoutParams();
        layoutParams.setMargins(0, ScreenUtils.getStatusBarHeight(getActivity()), 0, 0);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume, including after returning from the login, bind-phone and
        // rename activities this fragment starts.
        com.galtator.core.utils.DisplayUtils.applyImmersiveFlags(getActivity().getWindow(), true, false);
    }

    /**
     * Gives the tab at position the accent colour and the on drawable, and resets the other two.
     * Positions outside 0 to 2 change nothing.
     */
    public void selectTab(int position) {
        if (position == 0) {
            tab1.setTextColor(Color.parseColor("#ff47b2f8"));
            tab1.setBackgroundResource(R.drawable.bbs_tab_on);
            tab2.setTextColor(Color.parseColor("#ff000000"));
            tab2.setBackgroundResource(R.drawable.bbs_tab_off);
            tab3.setTextColor(Color.parseColor("#ff000000"));
            tab3.setBackgroundResource(R.drawable.bbs_tab_off);
        } else if (position == 1) {
            tab2.setTextColor(Color.parseColor("#ff47b2f8"));
            tab2.setBackgroundResource(R.drawable.bbs_tab_on);
            tab1.setTextColor(Color.parseColor("#ff000000"));
            tab1.setBackgroundResource(R.drawable.bbs_tab_off);
            tab3.setTextColor(Color.parseColor("#ff000000"));
            tab3.setBackgroundResource(R.drawable.bbs_tab_off);
        } else if (position == 2) {
            tab3.setTextColor(Color.parseColor("#ff47b2f8"));
            tab3.setBackgroundResource(R.drawable.bbs_tab_on);
            tab2.setTextColor(Color.parseColor("#ff000000"));
            tab2.setBackgroundResource(R.drawable.bbs_tab_off);
            tab1.setTextColor(Color.parseColor("#ff000000"));
            tab1.setBackgroundResource(R.drawable.bbs_tab_off);

        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab1:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tab2:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tab3:
                viewPager.setCurrentItem(2);
                break;
            case R.id.tv_post:
                // posting needs a login, a bound phone and a non-default nickname
                UserBean userBean = AccountHelper.get().getUserConf();
                // A null user config counts as not logged in. Phone binding is checked before the
                // nickname, so a user missing both goes to binding first.
                if (userBean == null || AccountHelper.get().notLogin()) {
                    startLogin();
                } else if (TextUtils.isEmpty(userBean.getMobilePhone())) {
                    startBindPhone();
                } else if (TextUtils.isEmpty(userBean.getNickName())
                        || TextUtils.equals("DemoApp\u7528\u6237", userBean.getNickName())) {
                    startUpdateName();
                } else {
                    openPostThread();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK continues the chain; a cancelled login, bind or rename ends it without
        // posting.
        if (resultCode == Activity.RESULT_OK) {
            // Code 100 comes from startLogin. After login, the same phone-then-nickname checks as
            // onClick are repeated; if the user is still not logged in, nothing happens.
            if (requestCode == 100) {
                UserBean userBean = AccountHelper.get().getUserConf();
                if (userBean != null && !AccountHelper.get().notLogin()) {
                    if (TextUtils.isEmpty(userBean.getMobilePhone())) {
                        startBindPhone();
                    } else if (TextUtils.isEmpty(userBean.getNickName())
                            || TextUtils.equals("DemoApp\u7528\u6237", userBean.getNickName())) {
                        startUpdateName();
                    } else {
                        openPostThread();
                    }
                }
            } else if (requestCode == 999) {
                UserBean userBean = AccountHelper.get().getUserConf();
                if (userBean != null && (TextUtils.isEmpty(userBean.getNickName())
                        || TextUtils.equals("DemoApp\u7528\u6237", userBean.getNickName()))) {
                    startUpdateName();
                } else {
                    openPostThread();
                }
            } else if (requestCode == 998) {
                openPostThread();
            }
        }
    }

    public void openPostThread() {
        // The current pager index selects the page, which matches the urls order. That page's URL
        // is mapped to its board's new-thread URL; any other URL leaves toUrl as the empty string.
        String url = pages.get(viewPager.getCurrentItem()).getUrl();
        String toUrl = "";
        if (TextUtils.equals(url, "https://forum.example/forum-50-1.html")) {
            toUrl = "https://forum.example/forum.php?mod=post&action=newthread&fid=50&mobile=2";
        } else if (TextUtils.equals(url, "https://forum.example/forum-36-1.html")) {
            toUrl = "https://forum.example/forum.php?mod=post&action=newthread&fid=36&mobile=2";
        } else if (TextUtils.equals(url, "https://forum.example/forum-49-1.html")) {
            toUrl = "https://forum.example/forum.php?mod=post&action=newthread&fid=49&mobile=2";
        }

        Intent intent = new Intent(getActivity(), BbsWebViewActivity.class);
        intent.putExtra("intent.key.url", toUrl);
        // The same URL is sent both as the page to load and as the source URL.
        intent.putExtra("intent.key.from.url", toUrl);
        startActivity(intent);
    }


    public void startLogin() {
        Intent it = new Intent(getActivity(), LoginActivity.class);
        // Code 100 is matched in onActivityResult to resume the posting checks.
        startActivityForResult(it, 100);
    }

    public void startUpdateName() {
        Intent intent = new Intent(getActivity(), UpdateNameActivity.class);
        intent.putExtra("from_page", 1);
        // Code 998 is matched in onActivityResult, which then opens the post page.
        startActivityForResult(intent, 998);
    }

    public void startBindPhone() {
        Intent intent = new Intent(getActivity(), BindPhoneInputActivity.class);
        intent.putExtra("action.type", 3);
        // Code 999 is matched in onActivityResult, which then checks the nickname before posting.
        startActivityForResult(intent, 999);
    }
}
