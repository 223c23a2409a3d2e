/*
 * Shows a help page in a WebView inside a settings dialog fragment, with a progress bar during
 * loading and an error panel with a retry control if loading fails. setUp sets the title bar and
 * calls initView, which configures the WebView, installs the clients and starts the load. The
 * error callbacks only set the isError flag; onPageFinished reads it to choose between the error
 * panel and the page, and retrying clears it before reloading. onDestroy detaches and destroys the
 * WebView.
 */
package com.galtator.pro.settings.dialog;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galtator.pro.R;
import com.galtator.pro.settings.BaseSetDialogFragment;

public class TutorialDialog extends BaseSetDialogFragment {
    View rl_error;
    View tv_restart;
    View ll_content;

    private WebView mWebView;
    String url;
    String title;

    public static TutorialDialog newInstance() {
        TutorialDialog helpDialog = new TutorialDialog();
        return helpDialog;
    }

    @Override
    public void setUp() {
        setTitleLayout(v -> {
            dismiss();
        }, getString(R.string.mine_help));
        initView();
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_web;
    }

    boolean isError;

    protected void initView() {

        rl_error = findViewById(R.id.rl_error);
        tv_restart = findViewById(R.id.tv_restart);
        ll_content = findViewById(R.id.ll_content);
        TextView tvTitle = findViewById(R.id.tv_wv_title);
        final ProgressBar pdProgress = findViewById(R.id.pb_progress);
        mWebView = findViewById(R.id.wv_commonWebView);
        LinearLayout ll_back = findViewById(R.id.ll_back);

        url = "https://www.product.example/~preview/cn/help/product_help.htm";
        title = getString(R.string.mine_help);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSaveFormData(true);
        webSettings.setSupportZoom(false);
        // With file and content access off, the page cannot load local files or content URIs
        // through this WebView.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);
        tv_restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag and the error panel are reset before reload; otherwise onPageFinished
                // for the reload would still see the old failure and show the panel again.
                isError = false;
                rl_error.setVisibility(View.GONE);
                mWebView.reload();
            }
        });

        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21, compatibility mode lets some insecure subresources load on a secure
            // page rather than blocking all mixed content.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mWebView.setWebChromeClient(new MyWebChormeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pdProgress.setProgress(newProgress);
                if (newProgress == 100) pdProgress.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (isError) {//之前失败了

                    rl_error.setVisibility(View.VISIBLE);
                    mWebView.setVisibility(View.INVISIBLE);
                } else {
                    mWebView.setVisibility(View.VISIBLE);
                    // strip the page footer and navbar
                    view.loadUrl("javascript:(function() {" +
                            "var body = document.getElementsByTagName('body');\n" +
                            "var footer = document.getElementById('footer');\n" +
                            "\n" +
                            "var navbar = document.getElementsByClassName('navbar');\n" +
                            "\n" +
                            "\n" +
                            "try{\n" +
                            "body[0].removeChild(footer);\n" +
                            "}catch(err){\n" +
                            "\n" +
                            "}\n" +
                            "\n" +
                            "try{\n" +
                            "body[0].removeChild(navbar[0]);\n" +
                            "}catch(err){\n" +
                            "\n" +
                            "}" +
                            " })()");
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                try {
                    // Comparing the field url with failingUrl means only a failure of the main
                    // page, not of an image or script it loads, marks the load as failed.
                    if (TextUtils.equals(description, url) || TextUtils.equals(url, failingUrl)) {
                        isError = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

                try {
                    // Applies the same main-page-only rule to HTTP error statuses, which this
                    // callback reports from API 23.
                    if (TextUtils.equals(request.getUrl().toString(), url))
                        isError = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                try {
                    if (TextUtils.equals(request.getUrl().toString(), url))
                        isError = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        pdProgress.setVisibility(View.VISIBLE);
        mWebView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            // The WebView is removed from its parent before stopLoading and destroy, because
            // destroy is meant to run only after the view has left the view tree.
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    // file chooser requests are answered with no file
    public class MyWebChormeClient extends WebChromeClient {
        /**
         * The one- and three-argument forms both delegate to the two-argument form, so the null
         * check and the reply happen in one place.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            if (uploadMsg != null) {
                uploadMsg.onReceiveValue(null);
            }
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }

    }

}
