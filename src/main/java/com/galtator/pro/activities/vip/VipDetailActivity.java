/*
 * Shows an order detail web page in a WebView for a signed-in user and reacts to special addresses
 * the page navigates to. Each start method puts the order id in the intent and launches this
 * screen for a result. initView checks the stored token, email and order id, configures the
 * WebView, builds a signed page address with the order id appended, and loads it. The loading
 * overlay depends on two flags, resetPending and loaded, which prepareLogin, resetState and both
 * WebView callbacks share; while resetPending is set, back presses are ignored. fetchUserInfo, the
 * user-info view callback, sets RESULT_OK and refreshes the stored user profile.
 */
package com.galtator.pro.activities.vip;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.guardsquare.dexguard.annotation.EncryptStrings;
import com.guardsquare.dexguard.annotation.ObfuscateCodeLow;
import com.galtator.core.utils.DisplayUtils;
import com.galtator.ggp.R;
import com.galtator.mvplibrary.BaseAct;
import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.mvplibrary.ObserverAdapters;
import com.galtator.networklibrary.ApiResult;
import com.galtator.networklibrary.SignatureInterceptor;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.bean.UserBean;
import com.galtator.pro.network.ApiClient;
import com.galtator.pro.network.EventReporter;
import com.galtator.pro.utils.RomStatusReporter;

import okhttp3.Request;

import unnamed.UserInfoContract;
import unnamed.UserInfoModelImpl;
import unnamed.UserInfoPresenterImpl;

@EncryptStrings
@ObfuscateCodeLow
public class VipDetailActivity extends BaseAct
        implements UserInfoContract.UserInfoView {

    // Encoded string table and key used by decodeString
    private static char[] ENCODED_CHARS = {};
    /**
     * Multiplied by each character's position in decodeString, so every position gets a different
     * mask.
     */
    private static long DECODE_KEY = -5741428894422458353L;

    private WebView webView;
    /**
     * Set by prepareLogin when it shows the overlay and cleared only by resetState; while true,
     * prepareLogin shows nothing more and back presses are swallowed.
     */
    private boolean resetPending;
    private final String configKeyA = decodeString(
            '\ud42c', 0, 18
    ).intern();
    private final String configKeyB = decodeString(
            '\u9bbd', 18, 17
    ).intern();
    private final String configKeyC = decodeString(
            '\0', 35, 19
    ).intern();
    /**
     * Starts true so the first prepareLogin call in initView shows the overlay; afterwards it
     * holds whether the last navigation was intercepted.
     */
    private boolean loaded = true;
    private int orderId;
    /**
     * Signed address plus order id, kept so the return address can reload the same page.
     */
    private String pageUrl;

    public static void start(Activity activity, int orderId) {

        // Reports before launching, so a report is sent even if initView later finishes at once.
        RomStatusReporter.sendReport(orderId, null);
        // Uses fixed request code 104, which the caller's result handler must match; the
        // startForResult variants let the caller choose it.
        activity.startActivityForResult(
                new Intent(activity, VipDetailActivity.class)
                        .putExtra(
                                decodeString('\0', 54, 18).intern(),
                                orderId
                        ),
                104
        );
    }

    public static void start(Fragment fragment, int orderId) {

        RomStatusReporter.sendReport(orderId, null);
        fragment.startActivityForResult(
                new Intent(fragment.getContext(), VipDetailActivity.class)
                        .putExtra(
                                decodeString('\0', 54, 18).intern(),
                                orderId
                        ),
                104
        );
    }

    public static void startForResult(Activity activity, int orderId, int requestCode) {

        RomStatusReporter.sendReport(orderId, null);
        activity.startActivityForResult(
                new Intent(activity, VipDetailActivity.class)
                        .putExtra(decodeString('\0', 54, 18).intern(), orderId),
                requestCode
        );
    }

    public static void startForResult(Fragment fragment, int orderId, int requestCode) {

        RomStatusReporter.sendReport(orderId, null);
        fragment.startActivityForResult(
                new Intent(fragment.getContext(), VipDetailActivity.class)
                        .putExtra(decodeString('\0', 54, 18).intern(), orderId),
                requestCode
        );
    }

    @Override
    public void onWindowFocusChanged(
            boolean hasFocus
    ) {

        super.onWindowFocusChanged(hasFocus);
        // Immersive flags are reapplied each time focus returns, because the system can clear them
        // while focus is elsewhere.
        if (hasFocus) {
            DisplayUtils.applyImmersiveFlags(getWindow(), true, false);
        }
    }

    @Override
    protected boolean isSwipeBackEnabled() {

        return true;
    }

    @Override
    protected BasePresenter createPresenter() {

        // Delegates to a protected factory so a subclass can supply another presenter without
        // overriding this hook.
        return createUserInfoPresenter();
    }

    @Override
    protected BaseModel createModel() {

        return createUserInfoModel();
    }

    protected UserInfoContract.UserInfoModel createUserInfoModel() {

        return new UserInfoModelImpl();
    }

    protected UserInfoContract.UserInfoPresenter createUserInfoPresenter() {

        return new UserInfoPresenterImpl();
    }

    @Override
    protected int getLayoutId() {

        return R.layout.activity_vip_info;
    }

    @Override
    protected void initView() {

        // Shows the overlay before any work, since loaded starts true and resetPending false.
        prepareLogin();
        UserBean bean = AccountHelper.get().getUserConf();
        String token = bean.getAccessToken();
        String email = bean.getUserEmail();
        // The extra name must equal the one the start methods write; both come from decodeString.
        // A missing extra gives 0.
        orderId = getIntent().getIntExtra(
                decodeString(
                        (char) (getResources().getString(R.string.picture_preview_image_num).substring(0, 9).length() - 9),
                        getPackageName().codePointAt(0) - 45,
                        getApplicationInfo().targetSdkVersion - 11
                ).intern(),
                0
        );

        // Any missing credential or a zero order id closes the screen before the WebView is
        // touched, so webView stays null and onDestroy skips it.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(email) || orderId == 0) {
            finish();
            return;
        }

        DisplayUtils.applyImmersiveFlags(getWindow(), true, false);
        webView = findViewById(R.id.wv);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) webView.getLayoutParams();
        // Top margin is the navigation bar height, keeping page content clear of the system area
        // under immersive mode.
        layoutParams.setMargins(0, DisplayUtils.getNavigationBarHeight(this), 0, 0);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        // 设置自适应屏幕，用于html网页自适应屏幕
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        // 设置页面加载模式，可视页面与网页匹配
        webView.getSettings().setLoadWithOverviewMode(true);
        // The three marker addresses are page-to-app signals; any other address loads normally in
        // the WebView.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(
                    WebView view, WebResourceRequest request
            ) {

                Log.i(TAG, "shouldOverrideUrlLoading: " + request.getUrl().toString());
                String requestUrl = request.getUrl().toString();
                boolean intercepted = false;
                if (requestUrl.contains("destoryPayActivity")) {
                    intercepted = true;
                    // The close marker opens the swipe-back pane, the same call fetchUserInfo
                    // makes.
                    getSwipeLayout().openPane();
                } else if (requestUrl.contains("returnPayActivity")) {
                    intercepted = true;
                    // Return marker reloads the signed page; the overlay is shown directly because
                    // resetPending may already be false.
                    showLoading("Loading");
                    webView.loadUrl(pageUrl);
                } else if (requestUrl.contains("getUserInfoActivity")) {
                    intercepted = true;
                    ((UserInfoContract.UserInfoPresenter) presenter).loadUserInfo();
                }
                // Stores and returns the same value: true cancels the WebView navigation, and it
                // also lets the next progress update show the overlay again. After an ordinary
                // link, loaded is false, so later progress does not show it.
                return loaded = intercepted;
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                Log.i(TAG, "onProgressChanged: " + newProgress);
                // Only 100 hides the overlay; every lower value calls prepareLogin, which does
                // nothing unless loaded is true and no overlay is pending.
                if (newProgress == 100) {
                    resetState();
                } else {
                    prepareLogin();
                }
            }

        });
        String pageAddress = decodeString(
                (char) (getResources().getString(R.string.picture_preview_image_num).substring(0, 9).codePointAt(2) + 25526),
                getResources().getString(R.string.backups_size_7).substring(0, 3).codePointAt(2) + 40,
                getResources().getString(R.string.backups_size_7).substring(0, 3).length() + 47
        ).intern();
        // The page's address is a hidden string: while it is empty there is no page to load.
        if (pageAddress.isEmpty()) {
            resetState();
            return;
        }
        // OkHttp Request is built only to hand the address to the signer; it is never sent.
        Request request = new Request.Builder().url(pageAddress).build();
        pageUrl = new SignatureInterceptor(ApiClient.getInstance().getConfig()).buildSignedUrl(request).toString();
        // Appends a decoded suffix, then the order id: with order 42 the result is signedUrl +
        // suffix + "42".
        pageUrl += decodeString(
                (char) (getPackageName().length() - 12),
                getResources().getString(R.string.recovery_dialog_2).substring(0, 3).length() + 119,
                getResources().getString(R.string.picture_preview_image_num).substring(0, 9).length() - 5
        ).intern() + orderId;
        Log.i(TAG, decodeString(
                (char) (getResources().getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(9) + 16188),
                getResources().getString(R.string.backups_size_7).substring(0, 3).length() + 123,
                getResources().getString(R.string.backups_size_7).substring(0, 3).length() + 4
        ).intern() + pageUrl);
        // Placed after every early return, so an entrance is only reported when a page is actually
        // loaded.
        EventReporter.getInstance().reportOrderEntrance(orderId);
        webView.loadUrl(pageUrl);
    }

    /**
     * Shows the overlay at most once per cycle: it sets resetPending and clears loaded, so
     * repeated progress callbacks below 100 add nothing until resetState and an intercepted
     * address re-arm it.
     */
    private void prepareLogin() {

        if (!resetPending) {
            if (loaded) {
                resetPending = true;
                loaded = false;
                showLoading(
                        decodeString(
                                (char) (getPackageName().length() + 113),
                                getApplicationInfo().targetSdkVersion + 104,
                                getResources().getString(R.string.backups_size_7).substring(0, 3).length() + 11
                        ).intern()
                );
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Back is ignored while the overlay started by prepareLogin is up, i.e. until progress
        // reaches 100.
        if (!resetPending) {
            super.onBackPressed();
        }
    }

    private void resetState() {

        // Hides whichever overlay is showing, including one from the return marker, and re-arms
        // prepareLogin.
        hideLoading();
        resetPending = false;
    }

    @Override
    public void fetchUserInfo() {

        // Result is set before the profile request finishes, so the caller sees RESULT_OK even if
        // that request fails.
        setResult(RESULT_OK);
        getSwipeLayout().openPane();
        // The user-info response is handled in the observer below: success overwrites the stored
        // profile, error code 2017 removes it, and any other error leaves it unchanged.
        ApiClient.getInstance().request(new ObserverAdapters.EmptyObserver<ApiResult<UserBean>>() {

            @Override
            public void onError(
                    ApiResult<UserBean> result
            ) {

                handleError(result);
            }

            @Override
            public void onSuccess(
                    ApiResult<UserBean> result) {

                handleSuccess(result);
            }

            public void handleSuccess(
                    ApiResult<UserBean> result
            ) {

                AccountHelper.get().saveUserConf(result.getData());
            }

            public void handleError(
                    ApiResult<UserBean> result
            ) {

                if (result.getCode() == 2017) {
                    AccountHelper.get().removeUserConf();
                }
            }
        }, ApiClient.apiService.getUserInfo());
    }

    @Override
    public void onDestroy() {

        if (webView != null) {
            // Detaching from the parent first keeps the destroyed WebView out of the view tree.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            // Stops loading, turns off script, clears history and child views before destroy, so
            // no page work runs after this screen ends.
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Each output character is the table entry at offset + i XOR (i × DECODE_KEY) XOR key, cut to
     * 16 bits by the char cast. At i = 0 the middle term is 0, so the first character is just
     * table[offset] XOR key. offset + length must not exceed the table length, or the loop throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String decodeString(char key, int offset, int length) {

        // The table is hidden (emptied): it yields an empty string then.
        if (ENCODED_CHARS.length == 0) {
            return "";
        }
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // Since * binds tighter than ^, i × DECODE_KEY is computed as a long before the XORs;
            // only its low 16 bits survive the cast.
            chars[i] = (char) (int) (ENCODED_CHARS[offset + i] ^ i * DECODE_KEY ^ key);
        }
        return new String(chars);
    }

}
