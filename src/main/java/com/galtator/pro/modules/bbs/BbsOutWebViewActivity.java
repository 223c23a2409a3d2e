/*
 * Shows one web page in a WebView, strips the forum's navigation elements after a successful load,
 * and turns link downloads into entries of the app's download session. onCreate reads the target
 * URL and its source details from the intent, finishes at once if no URL is given, configures the
 * WebView and calls onRetry for the first load. Two flags coordinate the page callbacks:
 * loadFailed is cleared when a page starts, set by error callbacks that match rootUrl, and read
 * when the page finishes. pageCleaned, once set, suppresses the loading overlay and blocks reloads
 * from onRetry. Downloads pass through a storage permission check that resumes in
 * onRequestPermissionsResult under request code 110.
 */
package com.galtator.pro.modules.bbs;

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
import com.galtator.ggp.R;
import com.galtator.pro.activities.renderer.AppPermissionHelper;
import com.galtator.pro.modules.BaseActivity;
import com.galtator.pro.modules.DownloadSession;
import com.galtator.pro.modules.download.DownloadDialog;
import com.galtator.pro.modules.mydownload.DownloadInfo;
import com.galtator.pro.modules.mydownload.MyDownloadActivity2;
import com.galtator.pro.utils.SpannableUtils;

import java.net.URLDecoder;

public class BbsOutWebViewActivity extends BaseActivity {
    private static final String TAG = BbsOutWebViewActivity.class.getSimpleName();

    /**
     * Source details copied into every DownloadInfo created here; any of them is null when its
     * intent extra is missing.
     */
    String fromUrl;
    String fromTitle;
    String fromDesc;

    WebView webView;

    ImageView downloadView;
    TextView titleView;
    /**
     * The last download request, kept so onRequestPermissionsResult can run it again once
     * permission is granted.
     */
    String downloadUrl;
    String contentDisposition;
    /**
     * Holds the name worked out by the most recent download call; the dialog's confirm callback
     * uses a copy captured when the dialog is set up.
     */
    String fileName = "";
    AnimationDrawable downloadAnim;
    RelativeLayout rootLayout;
    /**
     * Posts the 10-second fallback that hides the loading overlay if a page never finishes.
     */
    Handler handler2 = new Handler();
    /**
     * Error callbacks compare failing requests against this URL. A download of exactly this URL
     * also closes the activity afterwards.
     */
    String rootUrl;
    boolean loadFailed;
    /**
     * Set after the first successful finish. From then on, page starts show no overlay and onRetry
     * no longer reloads.
     */
    boolean pageCleaned;
    DownloadDialog downloadDialog;

    @Override
    public int getDataViewId() {
        return R.id.ll_content;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        pageCleaned = false;
        downloadDialog = new DownloadDialog(this);
        rootUrl = getIntent().getStringExtra("intent.key.url");
        fromUrl = getIntent().getStringExtra("intent.key.from.url");
        fromTitle = getIntent().getStringExtra("intent.key.from.title");
        fromDesc = getIntent().getStringExtra("intent.key.from.desc");

        logDebug("onCreate rootUrl:" + rootUrl);
        // The return is needed because finish does not stop the rest of onCreate from running.
        if (TextUtils.isEmpty(rootUrl)) {
            finish();
            return;
        }
        rootLayout = findViewById(R.id.rl_root);
        webView =  findViewById(R.id.wv_commonWebView);

        downloadView = findViewById(R.id.iv_download);
        // The download icon's drawable must be an AnimationDrawable; the cast fails otherwise. It
        // is restarted on each queued download.
        downloadAnim = (AnimationDrawable) downloadView.getDrawable();
        titleView = findViewById(R.id.tv_wv_title);

        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BbsOutWebViewActivity.this, MyDownloadActivity2.class);
                intent.putExtra("key_intent_souce", 2);
                startActivity(intent);
            }
        });
        View backLay = findViewById(R.id.iv_back);

        // Wide viewport with overview mode fits the page to the screen width. JavaScript must stay
        // on for the cleanup script injected in onPageFinished.
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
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
                downloadUrl = url;
                BbsOutWebViewActivity.this.contentDisposition = contentDisposition;
                // When permission is missing, url and header are already stored above, so the
                // grant callback can resume the download.
                if (checkStoragePermission()) {
                    download(url, contentDisposition);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String s) {
                logDebug("shouldOverrideUrlLoading:" + s + "\n" + view.getUrl());
                // User space links are swallowed: returning true without loading keeps the current
                // page.
                if (s.startsWith("https://forum.example/home.php?mod=space&uid")) {
                    return true;
                }
                // http and https links load in this same WebView. Any other scheme goes to the
                // system as an ACTION_VIEW intent, and a missing handler only logs the exception.
                if (s.startsWith("http")) {
                    view.loadUrl(s);
                } else {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(s));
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
                // Cleared at every page start so an error from an earlier page does not mark this
                // one as failed.
                loadFailed = false;
                if (!pageCleaned) {
                    showLoading();
                    // The overlay is hidden after 10 s even if onPageFinished never arrives.
                    handler2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                        }
                    }, 10000);
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                logDebug("onPageFinished:" + url + "\n" + view.getUrl());
                super.onPageFinished(view, url);
                // onPageFinished also runs after a failed load, so loadFailed chooses between the
                // error view and the cleaned content.
                if (loadFailed) {
                    showError();
                } else {
                    // Later navigations in this WebView skip the loading overlay, and onRetry will
                    // no longer reload rootUrl.
                    pageCleaned = true;
                    // strip the forum's own navigation elements from the page
                    String js = "javascript:(function() { var body = document.getElementsByTagName('body');\n" +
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
                            "}})()";
                    // Loading a javascript: URL runs the script in the current page. Each removal
                    // sits in its own try block, so a missing element does not stop the others.
                    view.loadUrl(js);
                    showContent();
                }
                // Runs on both branches, so the overlay is cleared whether the load worked or not.
                hideLoading();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String s, String failingUrl) {
                super.onReceivedError(view, errorCode, s, failingUrl);
                logDebug("onReceivedError: s:" + s);
                try{
                    if (TextUtils.equals(failingUrl, rootUrl)) {
                        loadFailed = true;
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                logDebug("onReceivedHttpError: s:");
                try{
                    // Only an HTTP error on rootUrl itself fails the page; errors from images,
                    // scripts or other subresources are ignored.
                    if (TextUtils.equals(request.getUrl().toString(), rootUrl)) {
                        loadFailed = true;
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                logDebug("onReceivedHttpError: s:");
                try{
                    // The same rule applies to network errors in this request-based callback: only
                    // the root request counts.
                    if (TextUtils.equals(request.getUrl().toString(), rootUrl)) {
                        loadFailed = true;
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
        backLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The first load goes through onRetry, so it and any later retry share one path.
        onRetry();
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // After the page has been cleaned, a retry does nothing.
        if (!pageCleaned) {
            webView.loadUrl(rootUrl);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            com.galtator.core.utils.DisplayUtils.applyImmersiveFlags(this.getWindow(), true, false);
        }
    }

    /**
     * Works out a file name, then tries to queue the download. If enqueueDownload refuses, a
     * confirmation dialog appears, and its confirm path calls startDownload instead.
     */
    public void download(String url, String contentDisposition) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        fileName = "";
        if (!TextUtils.isEmpty(contentDisposition) && contentDisposition.matches("(?i)^.*filename=\"?([^\"]+)\"?.*$")) {
            // Keeps only the filename value, without an optional quote: 'attachment;
            // filename="a%20b.apk"' gives 'a%20b.apk'. A header with no filename= is skipped, so
            // the name comes from the URL.
            fileName = contentDisposition.replaceFirst("(?i)^.*filename=\"?([^\"]+)\"?.*$",
                    "$1");
            if (!TextUtils.isEmpty(fileName)) {
                try {
                    // Percent-decoded as UTF-8, so 'a%20b.apk' becomes 'a b.apk'. If decoding
                    // throws, the undecoded name remains.
                    fileName = URLDecoder.decode(fileName, "utf-8").trim();
                    // An unquoted value captures everything after filename=, so 'a.apk; size=3' is
                    // cut at the first ';' to 'a.apk'. A ';' at index 0 is left in place.
                    if (fileName.indexOf(";") > 0) {
                        fileName = fileName.substring(0, fileName.indexOf(";"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        if (TextUtils.isEmpty(fileName)) {
            // Falls back to the text after the last '/': '.../files/app.apk?x=1' gives
            // 'app.apk?x=1', and a URL ending in '/' gives an empty name.
            fileName = url.substring(url.lastIndexOf("/") + 1);
        }

        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.title = fileName;
        downloadInfo.uri = url;
        downloadInfo.sourceUrl = fromUrl;
        downloadInfo.sourceTitle = fromTitle;
        downloadInfo.description = fromDesc;
        if (DownloadSession.getInstance().enqueueDownload(downloadInfo)) {
            FloatingToast
                    .make((FrameLayout) getWindow().getDecorView(), getString(R.string.my_downloaded_notify))
                    .show();
            // Stopping first makes start replay the animation from its first frame, even if it was
            // still running.
            downloadAnim.stop();
            downloadAnim.start();
            // A download of rootUrl itself closes the activity 500 ms later.
            if (TextUtils.equals(url, rootUrl)) {
                downloadView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 500);
            }
        } else if (!downloadDialog.isShowing()) {
            final String confirmName = fileName;
            downloadDialog.setCallback(new DownloadDialog.DownloadCallback() {
                @Override
                public void onConfirm(DownloadDialog downloadDialog) {

                    DownloadInfo downloadInfo = new DownloadInfo();
                    downloadInfo.title = confirmName;
                    downloadInfo.uri = url;
                    downloadInfo.sourceUrl = fromUrl;
                    downloadInfo.sourceTitle = fromTitle;
                    downloadInfo.description = fromDesc;
                    DownloadSession.getInstance().startDownload(downloadInfo);
                    FloatingToast
                            .make((FrameLayout) getWindow().getDecorView(), getString(R.string.my_downloaded_notify))
                            .show();
                    downloadDialog.dismiss();
                    // As on the direct path, confirming a download of rootUrl closes the activity.
                    if (TextUtils.equals(url, rootUrl)) {
                        downloadView.postDelayed(new Runnable() {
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
                    // Cancelling a download of rootUrl also closes the activity.
                    if (TextUtils.equals(url, rootUrl)) {
                        downloadView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 500);
                    }
                }
            });
            downloadDialog.show();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both permission requests in this activity use code 110. The permission is checked again
        // rather than read from grantResults. A refusal with no rationale left shows the
        // explanation dialog; any other refusal finishes the activity.
        if (requestCode == 110) {
            boolean granted = (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED);
            if (granted) {
                download(downloadUrl, contentDisposition);
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionDialog();
            } else {
                finish();
            }
        }
    }

    /**
     * Returns only the current grant state. When permission is missing, it starts a system
     * request, and the download waits for onRequestPermissionsResult.
     */
    public boolean checkStoragePermission() {
        boolean granted = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            // The system prompt is shown first. When it is refused with no rationale left to show,
            // the explanation dialog follows from onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    110);
        }
        return granted;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history and closes the activity only when there is no page
        // to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showPermissionDialog() {

        String sdcardFuncName = getString(R.string.file_permission_name);
// 权限提示 拼接
        String desc = String.format(getString(R.string.file_permission), sdcardFuncName);
// 构建权限提示
        SpannableString content = SpannableUtils.highlightText(desc, sdcardFuncName, getResources().getColor(R.color.common_pro_blue));

        // The positive button's handling is a BbsOutWebViewCallback bound to this activity.
        BaseDialog.create(webView)
                .setTopLogoResource(R.mipmap.img_common_dialog_vm)
                .setContent(content, 14)
                .setPositiveButton(getString(R.string.common_go_auth),
                        new BbsOutWebViewCallback(this))
                .show();
    }

    /**
     * When no rationale is due, it sends the user to the app settings; otherwise it asks again
     * under code 110. The dialog is dismissed either way.
     */
    void handlePermissionDialog(BaseDialog baseDialog) {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            new AppPermissionHelper(this).openSettings();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110);
        }
        baseDialog.dismiss();
    }
}
