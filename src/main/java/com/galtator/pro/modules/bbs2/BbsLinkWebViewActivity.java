/*
 * Shows a forum link in a WebView, strips some page elements with an injected script after each
 * successful load, and turns WebView downloads into download entries. onCreate reads the URL and
 * source details from the Intent and finishes at once when the URL is empty. Otherwise it
 * configures the WebView and its clients, then loads through onRetry. The WebViewClient callbacks
 * share the loadError and scriptInjected flags: error callbacks set loadError, and onPageFinished
 * reads it to choose between the error view and the content. Downloads pass through
 * checkStoragePermission, and the URL and Content-Disposition are kept in fields so that
 * onRequestPermissionsResult can resume the same download.
 */
package com.galtator.pro.modules.bbs2;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.galtator.commonuilibrary.BaseDialog;
import com.galtator.commonuilibrary.FloatingToast;
import com.galtator.core.utils.DisplayUtils;
import com.galtator.ggp.R;
import com.galtator.pro.modules.BaseActivity;
import com.galtator.pro.modules.DownloadSession;
import com.galtator.pro.modules.download.DownloadDialog;
import com.galtator.pro.modules.mydownload.DownloadInfo;
import com.galtator.pro.modules.mydownload.MyDownloadActivity2;
import com.galtator.pro.activities.renderer.AppPermissionHelper;
import com.galtator.pro.utils.SpannableUtils;

import java.net.URLDecoder;

public class BbsLinkWebViewActivity extends BaseActivity {

    private static final String TAG = BbsLinkWebViewActivity.class.getSimpleName();
    RelativeLayout rootLayout;
    WebView webView;
    ImageView downloadButton;
    TextView titleView;

    /**
     * Set true after the first page that finishes without error. From then on, page starts no
     * longer show the loading overlay and onRetry no longer reloads rootUrl.
     */
    boolean scriptInjected;
    /**
     * Cleared on every page start and set by the error callbacks. onPageFinished reads it to pick
     * showError or showContent.
     */
    boolean loadError;
    String rootUrl;

    String bbsId;
    String title;
    String description;
    AnimationDrawable downloadAnimation;
    DownloadDialog downloadDialog;
    Handler handler3 = new Handler();
    /**
     * Saved before the permission check, together with contentDisposition, so that a granted
     * permission can restart the same download.
     */
    String downloadUrl;
    /**
     * Reset and rebuilt by every startDownload call. The dialog's confirm callback uses a copy
     * captured when the dialog is set up.
     */
    String fileName = "";
    String contentDisposition;

    @Override
    public int getDataViewId() {
        return R.id.ll_content;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        scriptInjected = false;
        downloadDialog = new DownloadDialog(this);
        rootUrl = getIntent().getStringExtra("intent.key.url");
        bbsId = getIntent().getStringExtra("intent.key.from.bbs.id");
        title = getIntent().getStringExtra("intent.key.from.title");
        description = getIntent().getStringExtra("intent.key.from.desc");
        logDebug("onCreate rootUrl:" + rootUrl);

        // Without a URL there is nothing to load, so the screen closes before any view lookup or
        // WebView setup.
        if (TextUtils.isEmpty(rootUrl)) {
            finish();
            return;
        }

        rootLayout = findViewById(R.id.rl_root);
        webView = findViewById(R.id.wv_commonWebView);
        downloadButton = findViewById(R.id.iv_download);
        // The download icon's drawable must be an AnimationDrawable in the layout, or this cast
        // throws during onCreate.
        downloadAnimation = (AnimationDrawable) downloadButton.getDrawable();
        titleView = findViewById(R.id.tv_wv_title);



        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BbsLinkWebViewActivity.this, MyDownloadActivity2.class);
                intent.putExtra("key_intent_souce", 2);
                startActivity(intent);
            }
        });

        View back = findViewById(R.id.iv_back);
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // JavaScript must be on for the clean-up script that onPageFinished runs through a
        // javascript: URL. File and content access stay off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setSupportZoom(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleView.setText(title);
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The values are stored first because checkStoragePermission may only ask for
                // access. In that case the download resumes later from onRequestPermissionsResult;
                // it starts right away only when permission is already held.
                downloadUrl = url;
                BbsLinkWebViewActivity.this.contentDisposition = contentDisposition;
                if (checkStoragePermission()) {
                    startDownload(url, contentDisposition);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                logDebug("shouldOverrideUrlLoading:" + url+"\n"+view.getUrl());
                // Links with this prefix are swallowed. Returning true without loading keeps the
                // WebView on the current page.
                if (url.startsWith("https://forum.example/home.php?mod=space&uid")) { // 屏蔽个人页面跳转
                    return true;
                }
                // Both http and https load inside this WebView. Any other scheme goes to the
                // system as ACTION_VIEW, and a failure such as no matching app is only logged.
                // Returning true in every case means the WebView never handles the URL itself.
                if (url.startsWith("http")) {
                    view.loadUrl(url);
                } else {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Cleared for each page, so an error from an earlier page cannot mark the new one
                // as failed.
                loadError = false;
                // The overlay appears only until the first page succeeds. The 10-second delayed
                // hide takes it away even if onPageFinished never arrives.
                if (!scriptInjected) {
                    showLoading();
                    handler3.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                        }
                    }, 10 * 1000);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                logDebug("onPageFinished:" + url+"\n"+view.getUrl());
                super.onPageFinished(view, url);
                if (loadError) {
                    showError();
                } else {
                    // The script removes the first element of the classes cl, hot-group,
                    // forumListTab and bottom-tab from body. Each removal sits in its own try, so
                    // one missing element does not stop the rest.
                    scriptInjected = true;
                    view.loadUrl("javascript:(function() { " +
                            "var body = document.getElementsByTagName('body');\n" +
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
                            "}" +
                            "})()");
                    showContent();
                }
                // Runs on both the error path and the content path, so the overlay shown in
                // onPageStarted is always cleared.
                hideLoading();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                logDebug("onReceivedError: s:" + description);
                try {
                    if (TextUtils.equals(failingUrl, rootUrl)) {
                        loadError = true;
                    } else if (TextUtils.equals(description, failingUrl)) {
                        loadError = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                logDebug("onReceivedHttpError: s:");
                try {
                    // Only an HTTP error on rootUrl itself counts as a failed load. Errors on
                    // sub-resources or on later pages leave loadError unchanged.
                    if (TextUtils.equals(request.getUrl().toString(), rootUrl)) {
                        loadError = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                logDebug("onReceivedHttpError: s:");
                try {
                    // Same rule as the HTTP error callback: only a failure of the request for
                    // rootUrl marks the load as failed.
                    if (TextUtils.equals(request.getUrl().toString(), rootUrl)) {
                        loadError = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The first load goes through onRetry, the same method used for a retry, so both share the
        // scriptInjected check.
        onRetry();
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // Once a page has loaded without error, a retry does nothing. So rootUrl is reloaded only
        // while no page has yet succeeded.
        if (!scriptInjected) {
            webView.loadUrl(rootUrl);
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Immersive flags are applied again each time the window regains focus.
            DisplayUtils.applyImmersiveFlags(getWindow(), true, false);
        }
    }

    public void startDownload(final String uri, String contentDisposition) {
        // An empty download URL is ignored, and no entry or dialog is created.
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        fileName = "";
        if (!TextUtils.isEmpty(contentDisposition) && contentDisposition.matches("(?i)^.*filename=\"?([^\"]+)\"?.*$")) {
            // Example: attachment; filename="a%20b.apk" gives a%20b.apk, which decodes to "a
            // b.apk". With an unquoted filename=x.apk; size=3 the group captures "x.apk; size=3",
            // and the cut at ';' below leaves x.apk. A header with no filename= is skipped, so
            // the name comes from the URL. If decoding throws, the undecoded name is
            // kept.
            fileName = contentDisposition.replaceFirst("(?i)^.*filename=\"?([^\"]+)\"?.*$", "$1");
            if (!TextUtils.isEmpty(fileName)) {
                try {
                    fileName = URLDecoder.decode(fileName, "utf-8");
                    fileName = fileName.trim();
                    int index = fileName.indexOf(";");
                    if (index > 0) {
                        fileName = fileName.substring(0, index);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (TextUtils.isEmpty(fileName)) {
            fileName = uri.substring(uri.lastIndexOf("/") + 1);
        }

        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.title = fileName;
        downloadInfo.uri = uri;
        downloadInfo.sourceUrl = bbsId;
        downloadInfo.sourceTitle = title;
        downloadInfo.description = description;
        // When enqueueDownload returns true, the toast is shown and the animation is stopped
        // before start so it replays from its first frame.
        if (DownloadSession.getInstance().enqueueDownload(downloadInfo)) {
            FloatingToast.make((FrameLayout) getWindow().getDecorView(), getString(R.string.my_downloaded_notify)).show();
            downloadAnimation.stop();
            downloadAnimation.start();
            // When the page URL itself was the download, the screen closes after 500 ms.
            if (TextUtils.equals(uri, rootUrl)) {
                downloadButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 500);
            }
        } else if (!downloadDialog.isShowing()) {
            final String confirmName = fileName;
            downloadDialog.setCallback(new DownloadDialog.Callback() {
                @Override
                public void onConfirm(DownloadDialog downloadDialog) {
                    DownloadInfo downloadInfo = new DownloadInfo();
                    downloadInfo.title = confirmName;
                    downloadInfo.uri = uri;
                    downloadInfo.sourceUrl = bbsId;
                    downloadInfo.sourceTitle = title;
                    downloadInfo.description = description;
                    DownloadSession.getInstance().startDownload(downloadInfo);
                    FloatingToast.make((FrameLayout) BbsLinkWebViewActivity.this.getWindow().getDecorView(), getString(R.string.my_downloaded_notify)).show();
                    downloadDialog.dismiss();
                    if (TextUtils.equals(uri, rootUrl)) {
                        downloadButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 500);
                    }
                }

                @Override
                public void onCancel(DownloadDialog downloadDialog) {
                    downloadDialog.dismiss();
                    if (TextUtils.equals(uri, rootUrl)) {
                        downloadButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 500);
                    }
                }
            });
            // Showing a dialog on a finishing activity would attach it to a window that is going
            // away, so it is skipped.
            if (isFinishing()) {
                return;
            }
            downloadDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 110 is the request code used by both requestPermissions calls in this class.
        if (requestCode == 110) {
            boolean hasRawDataPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (hasRawDataPermission) {
                startDownload(downloadUrl, contentDisposition);
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionDialog();
            } else {
                // A denial closes the whole screen rather than leaving the download pending.
                finish();
            }
        }
    }

    /**
     * Returns whether WRITE_EXTERNAL_STORAGE is held now. When it is not, the method also starts a
     * request and returns false, so the caller must wait for the result.
     */
    public boolean checkStoragePermission() {
        boolean hasRawDataPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!hasRawDataPermission) {
            // The system request runs first with code 110. When it is refused with no rationale
            // left to show, the in-app dialog follows from onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110);
        }
        return hasRawDataPermission;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through the WebView history first. The activity handles the key only when
        // there is no earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showPermissionDialog() {
        String file_permission_name = getString(R.string.file_permission_name);
        String format = String.format(getString(R.string.file_permission), file_permission_name);
        // The permission name is highlighted in blue inside the formatted message.
        SpannableString highlightText = SpannableUtils.highlightText(format, file_permission_name, getResources().getColor(R.color.common_pro_blue));
        BaseDialog.create(webView)
                .setTopLogoResource(R.mipmap.img_common_dialog_vm)
                .setContent(highlightText, 14)
                .setPositiveButton(getString(R.string.common_go_auth), new StoragePermissionCallback(this))
                .show();
    }

    /**
     * Called from StoragePermissionCallback when the dialog's authorize button is pressed. It
     * checks the rationale again at click time: the system request when one is due, otherwise
     * AppPermissionHelper. The dialog is dismissed either way.
     */
    void onAuthorizeClicked(BaseDialog dialog) {
        boolean showRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (showRequestPermissionRationale) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110);
        } else {
            AppPermissionHelper permissionHelper = new AppPermissionHelper(this);
            permissionHelper.requestPermission();
        }
        dialog.dismiss();
    }
}
