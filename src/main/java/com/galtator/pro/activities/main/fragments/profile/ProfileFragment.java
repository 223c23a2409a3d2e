/*
 * Shows the user's profile page: name, avatar, membership badge and background, the VIP promotion
 * cards, and links to settings, help, feedback, forum and points pages. initView binds the views
 * and, for a logged-in user, calls refreshUserInfo. That call fills in the name and avatar, either
 * asks the presenter for VIP info or hides both cards, and then runs updateMembershipView. The
 * presenter replies through showVipInfo or hideVipLayouts. Requests made before the views exist,
 * such as forum visibility and a pending points-to-VIP row, are kept in fields and applied again
 * by updateMembershipView.
 */
package com.galtator.pro.activities.main.fragments.profile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.galtator.core.utils.DisplayUtils;
import com.galtator.ggp.R;
import com.galtator.mvplibrary.BaseFmt;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.activities.AboutUsActivity;
import com.galtator.pro.activities.SettingActivity;
import com.galtator.pro.activities.activevip.ActiveVipActivity;
import com.galtator.pro.activities.feedback.FeedbackActivity;
import com.galtator.pro.activities.login.LoginActivity;
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.pro.activities.updateuserinfo.ShowUserInfoActivity;
import com.galtator.pro.activities.updateuserinfo.UpdateHeadImgActivity;
import com.galtator.pro.activities.vip.VipDetailActivity;
import com.galtator.pro.bean.UserBean;
import com.galtator.pro.modules.bbs2.mine.BbsMineAct;
import com.galtator.pro.modules.user.points2vip.Points2VipActivity;
import com.galtator.pro.ui.protocol.WebViewActivity;
import com.galtator.utillibrary.base.BaseApplication;

import unnamed.CacheStrategy;
import unnamed.ImageOptions;
import unnamed.VipInfo;

public class ProfileFragment extends BaseFmt<ProfileContract.ProfilePresenter, ProfileContract.ProfileModel> implements ProfileContract.ProfileView, View.OnClickListener {
    /**
     * Last bean passed to updateMembershipView; showPoints2VipLayout reuses it to redraw. It stays
     * null until the first update.
     */
    UserBean userBean;
    private ImageView topBgView;
    private ImageView avatarView;
    private ImageView settingsView;
    private ImageView premiumTagView;

    private TextView userNameView;
    private CardView tryPremiumCard;
    private CardView activePremiumCard;
    private ConstraintLayout tryPremiumLayout;
    private TextView tryPremiumTitle;
    private TextView tryPremiumDesc;
    private ImageView tryPremiumArrow;
    private ConstraintLayout helpLayout;
    private ConstraintLayout aboutUsLayout;
    private ConstraintLayout faqLayout;
    private ConstraintLayout feedbackLayout;
    private ConstraintLayout customServiceLayout;
    private ConstraintLayout bbsLayout;
    /**
     * Set by showPoints2VipLayout and never cleared in this class; only the non-member branch of
     * updateMembershipView reads it.
     */
    private boolean points2VipPending;
    private ConstraintLayout points2VipLayout;
    /**
     * Requested forum row visibility, kept so that updateMembershipView can apply it again after
     * the views exist.
     */
    private boolean bbsVisible;

    @Override
    protected ProfileContract.ProfilePresenter createPresenter() {
        return new ProfilePresenterImpl();
    }

    @Override
    protected ProfileContract.ProfileModel createModel() {
        return new ProfileModelImpl();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profile;
    }

    @Override
    protected void initView(View view) {
        topBgView = findView(R.id.iv_profile_top_bg);
        avatarView = findView(R.id.iv_profile_avatar);
        avatarView.setOnClickListener(this);
        settingsView = findView(R.id.iv_profile_settings);
        settingsView.setOnClickListener(this);

        premiumTagView = findView(R.id.iv_profile_premium_tag);
        userNameView = findView(R.id.tv_user_name);
        userNameView.setOnClickListener(this);
        tryPremiumCard = findView(R.id.cv_try_premium);
        tryPremiumCard.setOnClickListener(this);
        activePremiumCard = findView(R.id.cv_active_premium);
        activePremiumCard.setOnClickListener(this);
        tryPremiumLayout = findView(R.id.cl_try_premium);
        tryPremiumTitle = findView(R.id.tv_try_premium_title);
        tryPremiumDesc = findView(R.id.tv_try_premium_des);
        tryPremiumArrow = findView(R.id.iv_try_premium_right);

        points2VipLayout = findView(R.id.cl_points_2_vip);
        points2VipLayout.setOnClickListener(this);

        customServiceLayout = findView(R.id.cl_profile_custom_service);
        customServiceLayout.setOnClickListener(this);
        feedbackLayout = findView(R.id.cl_profile_feedback);
        feedbackLayout.setOnClickListener(this);
        aboutUsLayout = findView(R.id.cl_profile_about_us);
        aboutUsLayout.setOnClickListener(this);
        faqLayout = findView(R.id.cl_profile_faq);
        faqLayout.setOnClickListener(this);
        helpLayout = findView(R.id.cl_profile_help);
        helpLayout.setOnClickListener(this);
        bbsLayout = findView(R.id.cl_bbs);
        bbsLayout.setOnClickListener(this);
        // A logged-out user gets no refresh here, so name, avatar and cards keep their layout
        // defaults until refreshUserInfo is called.
        if (!AccountHelper.get().notLogin()) {
            //如果已经登陆了，需要手动触发一次刷新操作。
            refreshUserInfo();
        }
    }

    /**
     * Can be called before initView: the flag is stored, bbsLayout is checked for null, and the
     * next updateMembershipView applies the flag.
     */
    public void setBbsVisible(boolean visible) {
        bbsVisible = visible;
        if (bbsLayout == null) {
            return;
        }
        bbsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so these window flags are set again each time the fragment returns
        // to the foreground.
        DisplayUtils.applyImmersiveFlags(getHostActivity().getWindow(), false, false);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Request codes 19 and 20 are handled in onActivityResult; all
        // other targets are started without waiting for a result.
        switch (v.getId()) {
            case R.id.cl_bbs:
                startActivityForResult(new Intent(getActivity(), BbsMineAct.class),
                        19);
                break;
            case R.id.cl_points_2_vip:
                startActivityForResult(new Intent(getHostActivity(), Points2VipActivity.class),
                        20);
                break;
            case R.id.iv_profile_avatar:
                startActivity(new Intent(getHostActivity(), UpdateHeadImgActivity.class));
                break;
            case R.id.iv_profile_settings:
                SettingActivity.start(this);
                break;
            case R.id.tv_user_name:
                startActivity(new Intent(getHostActivity(), ShowUserInfoActivity.class));
                break;
            case R.id.cv_try_premium:
                VipDetailActivity.start(getHostActivity(), 4);
                break;

            case R.id.cv_active_premium:
                startActivity(new Intent(getHostActivity(), ActiveVipActivity.class));
                break;

            case R.id.cl_profile_feedback:
                startActivity(new Intent(getHostActivity(), FeedbackActivity.class));
                break;
            case R.id.cl_profile_custom_service:
                // Opens the configured link with ACTION_VIEW. Nothing happens when the value is
                // empty or no installed activity can handle the URI; the resolveActivity check
                // keeps startActivity from throwing ActivityNotFoundException.
                UserBean userConf = AccountHelper.get().getUserConf();
                if (!TextUtils.isEmpty(userConf.getTgNum())) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(userConf.getTgNum()));
                    if (intent.resolveActivity(BaseApplication.getInstance().getPackageManager()) != null) {
                        getHostActivity().startActivity(intent);
                    }
                }
                break;

            case R.id.cl_profile_help:
                startActivity(new Intent(getActivity(), WebViewActivity.class)
                        .putExtra(
                                "title", getString(R.string.mine_help)
                        ).putExtra("url", "http://www.appmaker-cn.example/~preview/cn/help/pro_help.htm"));
                break;
            case R.id.cl_profile_about_us:
                startActivity(new Intent(getHostActivity(), AboutUsActivity.class));
                break;
            case R.id.cl_profile_faq:
                startActivity(new Intent(getActivity(), WebViewActivity.class)
                        .putExtra(
                                "title", getString(R.string.mine_FAQ)
                        ).putExtra("url", "https://www.appmaker.example/pro_faq_20210106.htm"));

                break;
        }
    }

    /**
     * Returns early before initView has bound the views, because userNameView is null then.
     * Otherwise it reads the current user config and loads the avatar through Glide with full disk
     * caching and the memory cache on. A forever VIP gets both cards hidden at once. Any other
     * user gets the cards set later by the presenter's asynchronous reply.
     */
    public void refreshUserInfo() {
        if (userNameView == null) {
            return;
        }
        UserBean userConf = AccountHelper.get().getUserConf();

        userNameView.setText(userConf.getNickName());
        Glide.with(this).load(userConf.getUserImg()).apply(((ImageOptions) new ImageOptions().diskCacheStrategy(CacheStrategy.ALL))
                .skipMemoryCache(false)).into(avatarView);
        if (!AccountHelper.get().isForeverVip()) {
            ((ProfileContract.ProfilePresenter) presenter).fetchVipInfo();
        } else {
            activePremiumCard.setVisibility(View.GONE);
            tryPremiumCard.setVisibility(View.GONE);

        }
        // Runs without waiting for the VIP reply, so the badge and banner follow the local user
        // config immediately.
        updateMembershipView(userConf);
    }

    @Override
    public void showVipInfo(VipInfo vipInfo) {
        if (vipInfo == null || TextUtils.isEmpty(vipInfo.gainUseTimeType)) {
            return;
        }
        if (vipInfo.gainUseTimeType.contains("1")) {
            activePremiumCard.setVisibility(View.VISIBLE);

        }
        if (vipInfo.gainUseTimeType.contains("2")) {
            tryPremiumCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Records the request so a later non-member redraw keeps the row visible, shows the row at
     * once if it exists, and redraws with the last known bean. For a full member that redraw hides
     * the row again.
     */
    public void showPoints2VipLayout() {
        points2VipPending = true;
        if (points2VipLayout != null) {
            points2VipLayout.setVisibility(View.VISIBLE);
        }
        if (userBean != null) {
            updateMembershipView(userBean);
        }
    }

    @Override
    public void hideVipLayouts() {
        tryPremiumCard.setVisibility(View.GONE);
        activePremiumCard.setVisibility(View.GONE);
    }

    /**
     * Chooses one of three looks: a full member with an expiry time, a trial member with an expiry
     * time, or a normal user. A membership flag without its expiry time falls through to the next
     * case. For example, isMember true with a null member expiry but a set trial expiry gets the
     * trial look. Among full members, forever VIPs only get their own badge and background, and
     * the banner texts and colors are left as they were.
     */
    public void updateMembershipView(UserBean bean) {
        userBean = bean;
        if (bean.isMember() && bean.getMemberExpireTime() != null) {
            settingsView.setImageResource(R.drawable.ic_profile_settings_light);
            if (AccountHelper.get().isForeverVip()) {
                premiumTagView.setImageResource(R.mipmap.icon_perpetual_vip_little);
                topBgView.setImageResource(R.mipmap.img_bg3);

            } else {
                premiumTagView.setImageResource(R.mipmap.icon_vip_little);
                topBgView.setImageResource(R.mipmap.img_bg2);
                tryPremiumLayout.setBackgroundResource(R.mipmap.banner_bg_vip);
                tryPremiumTitle.setText(getString(R.string.main4));

                // The expiry value is passed as the format argument of the string resource.
                tryPremiumDesc.setText(getString(R.string.main5, bean.getMemberExpireTime()));
                tryPremiumTitle.setTextColor(getHostActivity().getResources().getColor(R.color.vipcolor));
                tryPremiumDesc.setTextColor(getHostActivity().getResources().getColor(R.color.vipcontentcolor));
                tryPremiumArrow.setImageResource(R.mipmap.icon_vip_right_vip);
            }
            // A full member's redraw hides the points row even when a request is pending.
            points2VipLayout.setVisibility(View.GONE);
            customServiceLayout.setVisibility(View.VISIBLE);

        } else if (bean.isTasteMember() && bean.getTasteExpireTime() != null) {
            //显示试用会员
            points2VipLayout.setVisibility(View.VISIBLE);

            topBgView.setImageResource(R.mipmap.img_top_bg_test_vip);
            customServiceLayout.setVisibility(View.GONE);
            settingsView.setImageResource(R.drawable.ic_profile_settings_light);
            premiumTagView.setImageResource(R.mipmap.icon_perpetual_test_vip);
            tryPremiumLayout.setBackgroundResource(R.mipmap.banner_bg_vip);
            tryPremiumTitle.setText(getString(R.string.main2));
            tryPremiumDesc.setText(getString(R.string.main5, bean.getTasteExpireTime()));
            tryPremiumTitle.setTextColor(getHostActivity().getResources().getColor(R.color.vipcolor));
            tryPremiumDesc.setTextColor(getHostActivity().getResources().getColor(R.color.vipcontentcolor));
            tryPremiumArrow.setImageResource(R.mipmap.icon_vip_right_vip);

        } else {
            //显示普通会员
            if (points2VipPending) {
                points2VipLayout.setVisibility(View.VISIBLE);
            }
            topBgView.setImageResource(R.mipmap.img_bg1);
            tryPremiumLayout.setBackgroundResource(R.mipmap.banner_bg);
            premiumTagView.setImageResource(R.mipmap.icon_normal_little);
            tryPremiumTitle.setText(getString(R.string.main2));
            tryPremiumDesc.setText(getString(R.string.main3));
            tryPremiumArrow.setImageResource(R.mipmap.icon_vip_right);
            tryPremiumTitle.setTextColor(getHostActivity().getResources().getColor(R.color.white));
            tryPremiumDesc.setTextColor(getHostActivity().getResources().getColor(R.color.normalcontentcolor));
            customServiceLayout.setVisibility(View.GONE);
            settingsView.setImageResource(R.drawable.ic_profile_settings_dark);
        }

        // Applies the stored forum flag again after every redraw.
        if (bbsLayout == null) {
            return;
        }
        bbsLayout.setVisibility(bbsVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 103 && resultCode == 100) {
            MainActivity activity = ((MainActivity) getHostActivity());
            activity.switchToVmList();
            activity.getVmListFragment().refreshUpdateState();
            LoginActivity.launch(getHostActivity());
        } else if (resultCode == Activity.RESULT_OK && requestCode == 19) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).switchToBbs();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 20) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).switchToBbs();
            }
        }
    }
}
