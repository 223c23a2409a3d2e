/*
 * Hosts the app's main screen: a three-page ViewPager holding the VM list, the forum home and the
 * profile, driven by a bottom navigation bar that also has a market entry which opens its own
 * activity. onCreate uses a static flag to mark a second fresh launch as a duplicate. initView
 * builds or recovers the fragments, wires the pager and navigation, and asks the server for
 * channel config to decide which tabs and features appear. The public switchTo methods let callers
 * change the tab. onDestroy tears down shared state only for the instance that is not a duplicate.
 */
package com.galtator.pro.activities.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.guardsquare.dexguard.annotation.EncryptStrings;
import com.guardsquare.dexguard.annotation.ObfuscateCodeMedium;
import com.galtator.core.utils.DisplayUtils;
import com.galtator.filedialog.FileDialogManager;
import com.galtator.ggp.R;
import com.galtator.mvplibrary.BaseAct;
import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.networklibrary.ApiResult;
import com.galtator.networklibrary.RequestCallback;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.activities.addvm.AddVmActivity;
import com.galtator.pro.activities.login.LoginActivity;
import com.galtator.pro.activities.main.fragments.profile.ProfileFragment;
import com.galtator.pro.activities.main.fragments.vmlist.VmListFragment;
import com.galtator.pro.fileUtil.BackgroundService;
import com.galtator.pro.modules.bbs2.index.BbsHomeFragment;
import com.galtator.pro.network.ApiClient;
import com.galtator.pro.settings.SettingsDialogManager;
import com.galtator.pro.utils.AppBroadcastReceiver;
import com.galtator.pro.utils.RomUsageTracker;
import com.galtator.recoverylib.RecoveryManager;
import com.galtator.recoverylib.service.BackupsService;
import com.galtator.recoverylib.service.RecoveryService;
import com.galtator.utillibrary.AppUtil;
import com.galtator.utillibrary.LogUtils;
import com.galtator.utillibrary.Logger;
import com.galtator.utillibrary.ViewAnimUtils;
import com.galtator.utillibrary.base.ActivityTracker;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import com.galtator.outsocketlibrary.socket.server.SocketServer;
import unnamed.ViewBlur;
import unnamed.VipInfo;

@EncryptStrings
@ObfuscateCodeMedium
public class MainActivity extends BaseAct implements MainView, BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Character pool read by decryptString; the static initializer fills it through
     * initEncryptedChars before any instance exists.
     */
    private static char[] encryptedChars;

    static {
        initEncryptedChars();
    }

    /**
     * Process-wide flag guarded by the class lock in onCreate. A fresh (not restored) instance
     * sets it, and the non-duplicate instance clears it in onDestroy. A second fresh launch that
     * finds it true marks itself shouldFinish.
     */
    private static boolean launched = false;
    private ConstraintLayout rootLayout;
    private ViewPager viewPager;
    private VmListFragment vmListFragment;
    private ProfileFragment profileFragment;
    UpdateDialog dialog;
    private AppBroadcastReceiver appReceiver;
    private BottomNavigationView bottomNav;
    private MainPagerAdapter pagerAdapter;
    /**
     * Page order is fixed: index 0 is the VM list, 1 the forum home and 2 the profile, matching
     * the setCurrentItem calls in onNavigationItemSelected and the switchTo methods.
     */
    private List<Fragment> fragments = new ArrayList<>();
    BbsHomeFragment bbsFragment;

    @Override
    protected BaseModel createModel() {
        // The model is built around getPresenter(), so this relies on the presenter from
        // createPresenter already being available when the base class asks for the model.
        return createPresenterImpl();
    }

    @Override
    protected BasePresenter createPresenter() {
        return createMainPresenter();
    }

    /**
     * Protected factory so a subclass can supply a different presenter; createPresenterImpl casts
     * whatever getPresenter() returns to MainContract.Presenter.
     */
    protected MainContract.Presenter createMainPresenter() {
        return new MainPresenter();
    }


    protected MainContract.Model createPresenterImpl() {
        return new MainModelImpl((MainContract.Presenter) getPresenter());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Logs the static launch flag, whether this activity is the task root, and the saved
        // state, before any of them is changed below.
        LogUtils.info(TAG, decryptString(new byte[]{}, new int[]{}, false).intern() + launched
                + decryptString(new byte[]{}, new int[]{}, false).intern() + isTaskRoot()
                + decryptString(new byte[]{}, new int[]{}, false).intern() + savedInstanceState);
        // A re-created instance passes its saved state to the base class and skips the duplicate
        // check, since the system is restoring it rather than launching it anew.
        if (savedInstanceState != null) {
            super.onCreate(savedInstanceState);
        } else {
            // Check and set happen under the class lock, so two fresh instances cannot both see
            // launched as false; the later one gets shouldFinish set to true.
            synchronized (MainActivity.class) {
                if (launched) {
                    shouldFinish = true;
                }
                launched = true;
            }
            // Only the first instance reacts to this intent action, opening AddVmActivity straight
            // away on top of the main screen.
            if (!shouldFinish && TextUtils.equals(getIntent().getAction(), decryptString(new byte[]{}, new int[]{}, false).intern())) {
                Intent addVmIntent = new Intent(this, AddVmActivity.class);
                startActivity(addVmIntent);
            }

            super.onCreate(null);
        }

        // One dialog per instance, created here and shown again by onResume every time the screen
        // resumes.
        dialog = new com.galtator.pro.activities.main.UpdateDialog(this);

        RomUsageTracker.reportAllRomUsage();

    }

    public VmListFragment getVmListFragment() {
        return vmListFragment;
    }

    public ProfileFragment getProfileFragment() {
        return profileFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }


    private void initViews() {
        ActivityTracker.getInstance().setCurActivity(this);
        rootLayout = findViewById(R.id.cl_main_root);
        viewPager = findViewById(R.id.vp_main);

        // After re-creation the FragmentManager already holds the restored pages. Picking them up
        // by type keeps these fields pointing at the instances actually attached.
        // FragmentPagerAdapter reuses existing fragments by tag and would never attach fresh ones.
        if (savedState != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof VmListFragment) {
                    vmListFragment = (VmListFragment) fragment;
                } else if (fragment instanceof ProfileFragment) {
                    profileFragment = (ProfileFragment) fragment;
                } else if (fragment instanceof BbsHomeFragment) {
                    bbsFragment = (BbsHomeFragment) fragment;
                }
            }
        }

        // A new VM list receives one int argument copied from the launching intent, with -1 when
        // the intent has no such extra.
        if (vmListFragment == null) {
            vmListFragment = new VmListFragment();
            Bundle vmListFragmentArgs = new Bundle();
            vmListFragmentArgs.putInt(decryptString(new byte[]{}, new int[]{}, true).intern(),
                    getIntent().getIntExtra(decryptString(new byte[]{}, new int[]{}, true).intern(), -1));
            vmListFragment.setArguments(vmListFragmentArgs);
        }
        if (profileFragment == null) {
            profileFragment = new ProfileFragment();
        }
        if (bbsFragment == null) {
            bbsFragment = new BbsHomeFragment();
        }
        fragments.add(vmListFragment);
        fragments.add(bbsFragment);
        fragments.add(profileFragment);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // An offscreen limit equal to the page count (3) keeps every page alive while switching
        // tabs. Together with the adapter's resume-only-current behaviour, only the visible page
        // is resumed.
        viewPager.setOffscreenPageLimit(fragments.size());


        bottomNav = findViewById(R.id.bnv_main);
        bottomNav.setOnNavigationItemSelectedListener(this);
        // A null tint list makes the menu icons draw in their own colours instead of a single
        // tint.
        bottomNav.setItemIconTintList(null);


        // Channel config decides optional features, each flag tested against 1. The forum tab is
        // only ever made visible here, never hidden. The market tab's visibility follows
        // isAppMarket exactly. isShowTaste enables extra layouts on the profile and forum pages.
        // Errors are ignored, and any exception inside onSuccess is caught and printed.
        ApiClient.getInstance()
                .executeRequest(new RequestCallback<ApiResult<VipInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(ApiResult<VipInfo> resp) {
                        try {
                            if (resp.getData() != null) {
                                if (bottomNav != null) {
                                    if (resp.getData().isShowBbs==1) {
                                        bottomNav.getMenu().findItem(R.id.vm_list_bbs).setVisible(true);
                                        profileFragment.setBbsVisible(resp.getData().isShowBbs==1);
                                    }
                                    bottomNav.getMenu().findItem(R.id.app_market).setVisible(resp.getData().isAppMarket==1);
                                    if (resp.getData().isShowTaste==1) {
                                        profileFragment.showPoints2VipLayout();
                                        bbsFragment.enableTestVip();
                                    }
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ApiResult<VipInfo> apiResult) {
                    }

                }, ApiClient.apiService.getChannelConfig());
    }

    @Override
    protected void initView() {
        DisplayUtils.applyImmersiveFlags(getWindow(), true, false);
        initViews();


        // Registered here and unregistered in onDestroy.
        appReceiver = new AppBroadcastReceiver();
        registerReceiver(appReceiver, appReceiver.getIntentFilter());


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    /**
     * Asks the VM list to open the VM with this id; does nothing if initViews has not yet created
     * the fragment.
     */
    public void refreshVmList(int padId) {
        if (vmListFragment != null) {
            vmListFragment.openVmById(padId);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onResume() {
        super.onResume();
        AppUtil.requestIgnoreBatteryOptIfNeed();
        dialog.setContent(getString(R.string.main_update_version_hint));
        dialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recovery dialogs are dismissed whenever the screen leaves the foreground.
        RecoveryManager.getInstance().dismissAllDialogs();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The return value decides whether the tapped item becomes selected. The market item
        // returns false, so the highlight stays on the current tab while the market activity
        // opens. Tapping the profile item while logged out opens login and returns true, but the
        // pager keeps its page.
        switch (item.getItemId()) {
            case R.id.vm_list_page:
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.vm_list_bbs:
                viewPager.setCurrentItem(1, false);
                break;
            case R.id.app_market: startActivity(new Intent(this, com.galtator.pro.modules.market.AppMarketActivity.class)); return false;
            case R.id.profile_page:
                if (AccountHelper.get().notLogin()) {
                    LoginActivity.launch(this);
                } else {
                    viewPager.setCurrentItem(2, false);
                }
                break;
        }
        return true;
    }

    /**
     * Posting to the pager's queue runs the switch after the current message, so it can be called
     * before layout has settled. setSelectedItemId calls back into onNavigationItemSelected, which
     * sets the same page again.
     */
    public void switchToVmList() {
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(0, false);
                bottomNav.setSelectedItemId(R.id.vm_list_page);
                vmListFragment.notifyDataChanged();
            }
        });
    }

    public void switchToProfile() {
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                // User info is refreshed before the profile page is shown.
                profileFragment.refreshUserInfo();
                viewPager.setCurrentItem(2, false);
                bottomNav.setSelectedItemId(R.id.profile_page);
                vmListFragment.notifyDataChanged();
            }
        });
    }

    public void switchToBbs() {

        viewPager.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(1, false);
                bottomNav.setSelectedItemId(R.id.vm_list_bbs);
            }
        });
    }

    /**
     * Puts a blurred overlay over the content view and updates every registered id.
     */
    public void showTasteGuide() {
        // The overlay is added to the content view. removeOverlayViews later finds it by a tag
        // equal to ViewBlur's simple class name.
        ViewBlur.builder(this)
                .setRadius(5)
                .setBlurRadius(8)
                .setSampleLevel(Integer.MIN_VALUE)
                .setFadeDuration(200)
                .into((ViewGroup) findViewById(android.R.id.content));

        // Each connected client gets code 3000 with true; removeOverlayViews sends the same code
        // with false.
        int[] ids = SocketServer.get().getConnectedClientIds();
        for (int id : ids) {
            SocketServer.get().sendMsgToClient(id, 3000, true);
        }
    }

    public void removeOverlayViews() {
        int[] ids = SocketServer.get().getConnectedClientIds();
        for (int id : ids) {
            SocketServer.get().sendMsgToClient(id, 3000, false);
        }

        // If no overlay is present, only the client messages go out. Otherwise the view is removed
        // in onAnimationEnd, so the fade-out finishes before it leaves the hierarchy.
        View overlay = findViewById(android.R.id.content).findViewWithTag(ViewBlur.class.getSimpleName());
        if (overlay != null) {
            Animation.AnimationListener listener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ((ViewGroup) (findViewById(android.R.id.content))).removeView(overlay);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            };
            ViewAnimUtils.fadeOut(overlay, listener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these three request codes with RESULT_OK lead to the profile tab; other results are
        // left to the base class.
        if ((requestCode == 100 || requestCode == 70 || requestCode == 104) && resultCode == RESULT_OK) {
            switchToProfile();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so the back key never finishes this activity. Instead it
        // starts an activity chosen by an action and a category, in a new task.
        Intent it = new Intent(decryptString(new byte[]{}, new int[]{}, false).intern());
        String selectorCat = decryptString(new byte[]{}, new int[]{}, true).intern();
        it.addCategory(selectorCat);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A duplicate instance stops here, so it neither clears launched nor tears down services
        // and activities belonging to the first instance.
        if (shouldFinish) {
            return;
        }

        launched = false;
        FileDialogManager.getInstance().unregister();

        // Every other tracked activity is finished, so none outlive the main screen.
        for (Activity activity : ActivityTracker.getInstance().getActivities()) {
            if (activity instanceof MainActivity) {
                continue;
            }
            activity.finish();
        }

        stopService(new Intent(this, BackupsService.class));
        stopService(new Intent(this, RecoveryService.class));
        stopService(new Intent(this, BackgroundService.class));
        Logger.info(this.getClass().getSimpleName() + decryptString(new byte[]{}, new int[]{}, false).intern());

        SettingsDialogManager.getInstance().dismissAllDialogs();

        // Any exception from unregistering is swallowed so the rest of teardown is never
        // interrupted.
        try {
            unregisterReceiver(appReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a string from a slice of encryptedChars. params[0] is the offset, params[1] the
     * length, params[2] the shift and params[3] the rotation. The steps are flag decoding, then
     * rotation, reversal and shift, in that order.
     */
    private static String decryptString(byte[] flags, int[] params, boolean reverse) {
        // The tables were emptied (hidden strings): an empty table yields an empty string
        if (params.length == 0) {
            return "";
        }
        int offset = params[0];
        int length = params[1];
        int shift = params[2];
        int rotation = params[3];
        char[] chars = new char[length];
        System.arraycopy(encryptedChars, offset, chars, 0, length);
        if (flags != null) {
            char[] decoded = new char[length];
            char previous = '\0';
            // Each char is doubled, plus its flag bit, minus the previously decoded char. Example:
            // chars {3,4} with flags {1,0} give 3*2+1-0 = 7, then 4*2-7 = 1.
            for (int i = 0; i < length; i++) {
                if (flags[i] == 1) {
                    decoded[i] = (char) ((chars[i] << 1) + 1 - previous);
                } else {
                    decoded[i] = (char) ((chars[i] << 1) - previous);
                }
                previous = decoded[i];
            }
            chars = decoded;
        }
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(chars, 0, copy, 0, length);
            // Together these move the first rotation chars to the end. For example "abcde" with
            // rotation 2 becomes "cdeab".
            System.arraycopy(copy, 0, chars, length - rotation, rotation);
            System.arraycopy(copy, rotation, chars, 0, length - rotation);
        }
        if (reverse) {
            char[] reversed = new char[length];
            for (int i = 0; i < length; i++) {
                reversed[i] = chars[length - i - 1];
            }
            chars = reversed;
        }
        if (shift > 0) {
            for (int i = 0; i < length; i++) {
                // Subtracts the shift from every char; a shift of 0 or less leaves them unchanged.
                chars[i] -= params[2];
            }
        }
        return new String(chars);
    }

    static void initEncryptedChars() {
        // The pool becomes empty, so only calls whose params are empty can succeed; others would
        // copy out of bounds.
        encryptedChars = new char[]{};
    }

    /**
     * Wraps the activity's list directly rather than a copy, so page order is whatever order
     * initViews added them in.
     */
    static class MainPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> pages;

        public MainPagerAdapter(@NonNull FragmentManager fm, List<Fragment> fragments) {
            // Only the visible page reaches RESUMED; the other pages are held at STARTED.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            pages = fragments;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // The default returns POSITION_UNCHANGED, so notifyDataSetChanged never recreates or
            // moves pages.
            return super.getItemPosition(object);
        }
    }
}
