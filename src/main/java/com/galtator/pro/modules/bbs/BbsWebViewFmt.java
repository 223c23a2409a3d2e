/*
 * Shows a forum page in a WebView inside a fragment. newInstance stores the start URL in the
 * arguments, onAttach reads it back, onCreateContentView configures the WebView, and onResume
 * loads the URL through onRetry until the first page finishes without a flagged error. The
 * WebViewClient keeps a fixed set of forum list links inside this WebView and opens every other
 * link in BbsWebViewActivity. It also records failures of the start URL in loadFailed and, after a
 * clean load, strips page elements with injected script before showing content. Page script can
 * ask for the user's access token through the object registered as vmos, which answers only pages
 * whose origin matches the start URL and otherwise sends the user to login or phone binding.
 */
package com.galtator.pro.modules.bbs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtator.ggp.R;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.activities.login.LoginActivity;
import com.galtator.pro.bean.UserBean;
import com.galtator.pro.modules.BaseFragment;
import com.galtator.pro.modules.bindphone.BindPhoneInputActivity;
import com.galtator.utillibrary.Logger;

public class BbsWebViewFmt extends BaseFragment {
    private static final String LOG_TAG = BbsWebViewFmt.class.getSimpleName();
    WebView webView;
    String url;

    /**
     * Bound to the looper of the thread that constructs the fragment; the loading timeout and the
     * JavaScript bridge post their work through it.
     */
    Handler handler = new Handler();

    /**
     * Becomes true once a page finishes with no flagged failure; while it is false, page starts
     * show the loading indicator and onRetry reloads url.
     */
    boolean initialPageLoaded;

    /**
     * Cleared at every page start and set by the error callbacks only when the failing request is
     * the start URL, so errors in sub-resources do not turn the finish into an error screen.
     */
    boolean loadFailed;

    /**
     * Written by onPageStarted and read by the JavaScript bridge on another thread, hence
     * volatile; the bridge compares its origin with url.
     */
    volatile String currentPageUrl;

    public void openLoginActivity() {
        final Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void openBindPhoneActivity() {
        startActivity(new Intent(getActivity(), BindPhoneInputActivity.class));
    }

    /**
     * onAttach reads url back from the "key.arg.url" argument, so the fragment needs its arguments
     * set this way before it is attached.
     */
    public static BbsWebViewFmt newInstance(String url) {
        BbsWebViewFmt fmt = new BbsWebViewFmt();
        Bundle args = new Bundle();
        args.putString("key.arg.url", url);
        fmt.setArguments(args);
        return fmt;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        url = getArguments().getString("key.arg.url");

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected View onCreateContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.debugWithTag(LOG_TAG, "onCreateView mUrl:" + url);
        View view = inflater.inflate(R.layout.fmt_webview, null);
        // Resetting here makes a recreated view load url again on the next onResume.
        initialPageLoaded = false;
        webView = view.findViewById(R.id.wv_content);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setDomStorageEnabled(true);
        // Page scripts reach UserInfoJsInterface under the name vmos; its getUserInfo applies the
        // origin check.
        webView.addJavascriptInterface(new UserInfoJsInterface(getActivity()), "vmos");

        webView.setInitialScale(39);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The WebView does not save downloads itself; the link goes to whatever app handles
        // ACTION_VIEW for it, and if none exists the exception is only printed.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                logDebug("onDownloadStart:" + s);
                Uri uri = Uri.parse(s);
                Intent intent1 = new Intent(Intent.ACTION_VIEW,uri);
                try {
                    startActivity(intent1);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                logDebug("shouldOverrideUrlLoading:" + url);
                // Only the listed forum pages and forumdisplay URLs load in place. Every other
                // URL, null included, opens a new BbsWebViewActivity with the target and the start
                // URL as extras. Returning true on both paths means the WebView never follows a
                // link by itself.
                if (url != null && (TextUtils.equals(url, "https://bbs.example/forum-49-1.html") || TextUtils.equals(url, "https://bbs.example/forum-36-1.html")
                        || TextUtils.equals(url, "https://bbs.example/forum-50-1.html") || url.startsWith("https://bbs.example/forum.php?mod=forumdisplay&fid"))) {
                    view.loadUrl(url);
                    return true;
                }
                Intent intent = new Intent(getActivity(), BbsWebViewActivity.class);
                intent.putExtra("intent.key.url", url);
                intent.putExtra("intent.key.from.url", BbsWebViewFmt.this.url);
                startActivity(intent);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recorded for the bridge's origin check; loadFailed is cleared so each load is
                // judged only by its own errors.
                currentPageUrl = url;
                loadFailed = false;
                // The indicator appears only until the first clean page, and the delayed dismiss
                // after 10000 ms hides it even if no finish callback arrives.
                if (!initialPageLoaded) {
                    showLoading();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                        }
                    }, 10000);
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                logDebug("onPageFinished:" + url);
                // A flagged failure shows the error view and leaves initialPageLoaded false, so
                // the next onRetry or onResume reloads url.
                if (loadFailed) {
                    showError();
                } else {
                    // The script that follows removes from body the first element of each class
                    // cl, hot-group, forumListTab and bottom-tab; each removal sits in its own
                    // try, so a missing element skips only that removal.
                    initialPageLoaded = true;
                    // 移除论坛页面中多余的元素
                    view.loadUrl("javascript:(function() { var body = document.getElementsByTagName('body');\n" +
                            "var cl = document.getElementsByClassName('cl'); \n" +
                            "var hot_group = document.getElementsByClassName('hot-group');\n" +
                            "var forumListTab = document.getElementsByClassName('forumListTab');\n" +
                            "var container = document.getElementsByClassName('container');\n" +
                            "var bottom_tab = document.getElementsByClassName('bottom-tab');\n" +
                            "try{\n" +
                            "body[0].removeChild(cl[0]);\n" +
                            "}catch(err){\n" +
                            "}\n" +
                            "try{\n" +
                            "body[0].removeChild(hot_group[0]);\n" +
                            "}catch(err){\n" +
                            "}\n" +
                            "try{\n" +
                            "body[0].removeChild(forumListTab[0]);\n" +
                            "}catch(err){\n" +
                            "}\n" +
                            "try{\n" +
                            "body[0].removeChild(bottom_tab[0]);\n" +
                            "}catch(err){ \n" +
                            "}})()");

                    // When the brand check passes, every viewport meta tag is rewritten to a fixed
                    // 0.5 scale with user scaling turned off.
                    if (isXiaomiDevice()) {
                        logDebug(" Build.BRAND:" + Build.BRAND + "  Build.MODE:" + Build.MODEL + "  Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
                        view.loadUrl("javascript:(function() {var metaList = document.getElementsByTagName('meta');\n"
                                + "\n"
                                + "try{\n"
                                + "for (var i = 0; i < metaList.length; i++) {\n"
                                + "  if (metaList[i].name == 'viewport') {metaList[i].content = 'width=device-width, initial-scale=0.5, user-scalable=no, minimum-scale=0.5, maximum-scale=0.5';}}\n"
                                + "}catch(err){}})()");
                    }

                    showContent();
                }
                // Runs on both branches, so a finished page hides the indicator without waiting
                // for the 10-second fallback.
                dismissLoading();

            }

            // On this older callback, the page counts as failed when either string argument equals
            // url; errors from other URLs are ignored.
            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                logDebug("onReceivedError: s:" + s);
                try {
                    if (TextUtils.equals(s, BbsWebViewFmt.this.url) || TextUtils.equals(BbsWebViewFmt.this.url, s1)) {
                        loadFailed = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // An HTTP error marks failure only when the request URL is exactly the start URL; for
            // example, an error on an embedded image does not.
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                logDebug("onReceivedHttpError: s:");
                try {
                    if (TextUtils.equals(request.getUrl().toString(), BbsWebViewFmt.this.url)) {
                        loadFailed = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Network-level errors reported with a request follow the same exact-URL rule.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                logDebug("onReceivedHttpError: s:");
                try {
                    if (TextUtils.equals(request.getUrl().toString(), BbsWebViewFmt.this.url)) {
                        loadFailed = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }
        });
        // Remote debugging of web contents follows the app's debuggable flag, and the call exists
        // only from KitKat onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled((view.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        return view;

    }

    /**
     * TextUtils.equals makes this an exact, case-sensitive comparison with Build.BRAND.
     */
    public boolean isXiaomiDevice() {
        return TextUtils.equals("Xiaomi", Build.BRAND);
    }

    /**
     * Origins match when the schemes and hosts are equal ignoring case and the ports are equal; a
     * null URL, or a null scheme or host on the page side, gives false. For example, https on the
     * same host with explicit port 8443 differs from a start URL with no port, whose getPort is
     * -1.
     */
    private static boolean isSameOrigin(String pageUrl, String baseUrl) {
        if (pageUrl == null || baseUrl == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri base = Uri.parse(baseUrl);
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(base.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(base.getHost())
                && page.getPort() == base.getPort();
    }

    private class UserInfoJsInterface {
        Activity activity;

        public UserInfoJsInterface(Activity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public String getUserInfo() {
            // A page from another origin gets an empty string and triggers no navigation.
            if (!isSameOrigin(currentPageUrl, BbsWebViewFmt.this.url)) {
                return "";
            }
            UserBean userBean = AccountHelper.get().getUserConf();
            // With no user config or no login, login is opened on the handler's thread and the
            // script receives an empty string.
            if (userBean == null || AccountHelper.get().notLogin()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        openLoginActivity();
                    }
                });
                return "";
            }
            // A logged-in user with no mobile phone is sent to phone binding instead; only a user
            // with a phone gets the access token.
            if (TextUtils.isEmpty(userBean.getMobilePhone())) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        openBindPhoneActivity();
                    }
                });
                return "";
            } else {
                return userBean.getAccessToken();
            }

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume retries the load; once the first page has loaded, this does nothing.
        onRetry();
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // Skipping the reload after a success keeps the current page when the user returns.
        if (!initialPageLoaded) {
            webView.loadUrl(url);
        }
    }

    public String getUrl() {
        return url;
    }

    public boolean isInitialPageLoaded() {
        return initialPageLoaded;
    }
}
