/*
 * Hosts a forum page: it loads the URL passed in the intent into a WebView, keeps links to forum
 * hosts inside the view, sends other http links to a second activity and non-http links to the
 * system. After each successful load it injects scripts that remove page elements, add an
 * upgrade-insecure-requests policy and, on one device brand, shrink the viewport. The client
 * callbacks set pageLoaded and loadFailed, and onPageFinished and onRetry read them. Page scripts
 * get the user token through a bridge that either returns it or queues the login, phone-binding or
 * naming screen, whose results come back through onActivityResult. Downloads pass a
 * storage-permission check, then go to the download session queue or a confirm dialog.
 */
package com.galtator.pro.modules.bbs;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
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

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.galtator.commonuilibrary.BaseDialog;
import com.galtator.commonuilibrary.FloatingToast;
import com.galtator.core.utils.DisplayUtils;
import com.galtator.ggp.R;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.activities.login.LoginActivity;
import com.galtator.pro.activities.renderer.PermissionSettingsGuide;
import com.galtator.pro.activities.updateuserinfo.UpdateNameActivity;
import com.galtator.pro.bean.UserBean;
import com.galtator.pro.modules.BaseActivity;
import com.galtator.pro.modules.DownloadSession;
import com.galtator.pro.modules.bindphone.BindPhoneInputActivity;
import com.galtator.pro.modules.download.DownloadDialog;
import com.galtator.pro.modules.mydownload.DownloadInfo;
import com.galtator.pro.modules.mydownload.MyDownloadActivity2;
import com.galtator.pro.utils.NetworkUtils;
import com.galtator.pro.utils.SpannableUtils;

import java.net.URLDecoder;
import java.util.List;
import java.util.Locale;

import unnamed.GlideImageEngine;

public class BbsWebViewActivity extends BaseActivity {
  private static final String TAG = BbsWebViewActivity.class.getSimpleName();

  RelativeLayout rootLayout;

  /**
   * Set true by the first page finish that has no root-URL error; once true, later page starts
   * show no loading view and onRetry stops reloading the root.
   */
  boolean pageLoaded;
  Handler handler = new Handler();

  TextView titleView;
  ImageView downloadView;
  AnimationDrawable downloadAnim;

  /**
   * The URL and header are kept so the download can resume in onRequestPermissionsResult once the
   * permission prompt is answered.
   */
  String downloadUrl;
  String contentDisposition;

  WebView webView;
  /**
   * Reset on every page start and set only when an error concerns rootUrl, so a failing image or
   * script does not turn the page into the error view.
   */
  boolean loadFailed;
  String rootUrl;
  /**
   * Volatile because the JavaScript bridge reads it on a WebView background thread while
   * onPageStarted writes it on the main thread.
   */
  volatile String pageUrl;
  String fileName = "";
  String pageTitle;
  String fromUrl;
  String fromDesc;
  DownloadDialog downloadDialog;
  /**
   * When true, the next finished load of rootUrl opens the new-thread form and clears the flag.
   */
  boolean pendingNewThread;
  /**
   * Holds the pending file chooser from onShowFileChooser until onActivityResult answers it; the
   * WebView expects one answer per chooser.
   */
  ValueCallback<Uri[]> filePathCallback;

  public void startLogin() {
    LoginActivity.launch(this);
  }

  /**
   * Result arrives as request 999 and continues the same profile checks as a returning login.
   */
  public void startBindPhone() {
    Intent intent = new Intent(this, BindPhoneInputActivity.class);
    intent.putExtra("action.type", 3);
    startActivityForResult(intent, 999);

  }

  /**
   * Result arrives as request 998, which goes straight to handleLoginResult.
   */
  public void startUpdateName() {
    Intent intent = new Intent(this, UpdateNameActivity.class);
    intent.putExtra("from_page", 1);
    startActivityForResult(intent, 998);
  }

  @Override public int getDataViewId() {
    return R.id.ll_content;
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_webview);
    pageLoaded = false;
    downloadDialog = new DownloadDialog(this);
    // Both rootUrl and fromUrl start as the intent URL; without it the activity finishes before
    // any view or WebView is touched.
    rootUrl = getIntent().getStringExtra("intent.key.url");
    fromUrl = rootUrl;
    fromDesc = getIntent().getStringExtra("intent.key.from.url");
    if (TextUtils.isEmpty(rootUrl)) {
      finish();
      return;
    }
    rootLayout = findViewById(R.id.rl_root);
    webView = findViewById(R.id.wv_commonWebView);
    // Remote debugging of page contents is enabled only when the app is built debuggable.
    WebView.setWebContentsDebuggingEnabled(
        (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    WebViewSoftInputFixer.attach(this, webView);
    downloadView = findViewById(R.id.iv_download);
    downloadAnim = (AnimationDrawable) downloadView.getDrawable();
    titleView = findViewById(R.id.tv_wv_title);
    downloadView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent(BbsWebViewActivity.this, MyDownloadActivity2.class);
        intent.putExtra("key_intent_souce", 2);
        startActivity(intent);
      }
    });
    View backBtn = findViewById(R.id.iv_back);
    WebSettings settings = webView.getSettings();
    settings.setUseWideViewPort(true);
    settings.setLoadWithOverviewMode(true);
    settings.setJavaScriptEnabled(true);
    settings.setSaveFormData(false);
    settings.setSupportZoom(false);
    settings.setAllowFileAccess(true);
    settings.setAllowContentAccess(true);
    settings.setDomStorageEnabled(true);
    // Scripts on every loaded page can reach the bridge, so getUserInfo itself checks the current
    // page host.
    webView.addJavascriptInterface(new JsInterface(this), "vmos");
    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    webView.setWebChromeClient(new WebChromeClient() {

      @Override public void onReceivedTitle(WebView view, String title) {
        pageTitle = title;
        titleView.setText(title);
      }

      @Override public void onProgressChanged(WebView view, int newProgress) {
      }


      // Any accept types are only logged; the chooser always opens the single-image gallery with
      // camera, square crop and compression. Returning true tells the WebView the stored callback
      // will be answered later, from request 188.
      @Override
      public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
          WebChromeClient.FileChooserParams fileChooserParams) {
        logDebug("onShowFileChooser");
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        if (null != acceptTypes) {
          for (String str : acceptTypes) {
            logDebug("type:" + str);
          }
        }
        BbsWebViewActivity.this.filePathCallback = filePathCallback;
        PictureSelector.create(BbsWebViewActivity.this).openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage())
            .selectionMode(1).theme(R.style.picturewhitestyle).imageSpanCount(4).isCamera(true)
            .previewImage(true).compressQuality(90).minimumCompressSize(2048)
            .withAspectRatio(1, 1).compress(true).loadImageEngine(GlideImageEngine.create()).forResult(188);
        return true;
      }
    });
    // The URL and header are stored before the permission check so a granted prompt can restart
    // this same download.
    webView.setDownloadListener(new DownloadListener() {
      @Override public void onDownloadStart(final String url, final String userAgent,
          final String contentDisposition, final String mimetype, final long contentLength) {
        BbsWebViewActivity.this.downloadUrl = url;
        BbsWebViewActivity.this.contentDisposition = contentDisposition;
        if (checkStoragePermission()) {
          download(url, contentDisposition);
        }
      }
    });
    webView.setWebViewClient(new WebViewClient() {
      // Every navigation is handled here and true is always returned, so the WebView never loads a
      // URL on its own; forum links are loaded explicitly with view.loadUrl.
      @Override
      public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        boolean netWork = NetworkUtils.isAnyNetworkConnected(BbsWebViewActivity.this);
        if (!netWork) {
          FloatingToast.make((FrameLayout) BbsWebViewActivity.this.getWindow().getDecorView(),
              getString(R.string.download_state_net_error)).show();
          return true;
        }
        logDebug(
            "shouldOverrideUrlLoading:" + url + "\n" + view.getUrl() + "  netWork:" + netWork);
        // Links into user profile space are swallowed and nothing opens.
        if (url.startsWith("https://forum.appvendor.example/home.php?mod=space&uid")) {
          return true;
        }
        if (url.startsWith("http")) {
          if (isForumHost(url)) {
            // With no token, the login page is not opened; getUserToken has already posted the
            // login screen to the handler.
            if (TextUtils.equals(
                "https://forum.appvendor.example/member.php?mod=logging&action=login", url)
                && TextUtils.isEmpty(getUserToken())) {
              return true;
            }
            // When the login page, in either its plain or mobile form, moves to the forum root,
            // the root URL is reloaded after a delay and scrolled to the bottom instead of being
            // followed.
            if (TextUtils.equals(url, "https://forum.appvendor.example/") && TextUtils.equals(view.getUrl(),
                "https://forum.appvendor.example/member.php?mod=logging&action=login")) {
              reloadAndScroll();
              return true;
            }
            if (TextUtils.equals(url, "https://forum.appvendor.example/") && TextUtils.equals(view.getUrl(),
                "https://forum.appvendor.example/member.php?mod=logging&action=login&mobile=2")) {
              reloadAndScroll();
              return true;
            }
            view.loadUrl(url);
          } else {
            // Non-forum http links open in a separate activity, carrying the current title and the
            // origin URL and description for its own use.
            Intent intent = new Intent(BbsWebViewActivity.this, BbsOutWebViewActivity.class);
            intent.putExtra("intent.key.url", url);
            intent.putExtra("intent.key.from.title", pageTitle);
            intent.putExtra("intent.key.from.url", fromUrl);
            intent.putExtra("intent.key.from.desc", fromDesc);
            startActivity(intent);
          }
        } else {
          // Other schemes go to any app registered for them; with none installed the exception is
          // only printed.
          Intent intent = new Intent();
          intent.setAction(Intent.ACTION_VIEW);
          Uri content_url = Uri.parse(url);
          intent.setData(content_url);
          try {
            startActivity(intent);
          } catch (ActivityNotFoundException e) {
            e.printStackTrace();
          }
        }
        return true;
      }

      // The loading view is shown only before the first successful load, and a ten-second fallback
      // hides it even if onPageFinished never runs.
      @Override public void onPageStarted(WebView view, final String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        pageUrl = url;
        loadFailed = false;
        logDebug("onPageStarted:" + url);
        if (!pageLoaded) {
          showLoading();
          handler.postDelayed(new Runnable() {
            @Override public void run() {
              hideLoading();
            }
          }, 10000);
        }
      }

      // Runs for every finished load, including failed ones, so the loading view is always hidden
      // at the end.
      @Override public void onPageFinished(WebView view, final String url) {
        logDebug("onPageFinished:" + url);
        super.onPageFinished(view, url);

        if (loadFailed) {
          showError();
        } else {
          pageLoaded = true;
          // Clearing history on the root page makes Back leave the activity instead of returning
          // to earlier pages.
          if (TextUtils.equals(rootUrl, url)) {
            webView.clearHistory();
            if (pendingNewThread) {
              openNewThread();
              pendingNewThread = false;
            }
          }
          if (!BbsFragment.isPostUrl(url)) {
            TextUtils.equals(url,
                "https://forum.appvendor.example/member.php?mod=logging&action=login&mobile=2");
          }

          //移除论坛主页冗余控件
          String js5 = "javascript:(function() { var body = document.getElementsByTagName('body');\n"
              + "var cl = document.getElementsByClassName('cl'); \n"
              + "var hot_group = document.getElementsByClassName('hot-group');\n"
              + "var forumListTab = document.getElementsByClassName('forumListTab');\n"
              + "var container = document.getElementsByClassName('container');\n"
              + "var bottom_tab = document.getElementsByClassName('bottom-tab');\n"
              + "var post_from = document.getElementsByClassName('post_from');\n"
              + "var btm = document.getElementById('pmsubmit_btn');\n"
              + "var cl = document.getElementsByClassName('cl');\n"
              + "var reple_tit = document.getElementsByClassName('reple_tit');\n"
              + "try{\n"
              + "body[0].removeChild(cl[0]);\n"
              + "}catch(err){\n"
              + "}\n"
              + "try{\n"
              + "body[0].removeChild(hot_group[0]);\n"
              + "}catch(err){\n"
              + "}\n"
              + "try{\n"
              + "body[0].removeChild(forumListTab[0]);\n"
              + "}catch(err){\n"
              + "}\n"
              + "try{\n"
              + "if(reple_tit.length>1){reple_tit[1].parentElement.removeChild(reple_tit[1]);}else{reple_tit[0].parentElement.removeChild(reple_tit[0]);}\n"
              + "}catch(err){\n"
              + "}\n"
              + "try{\n"
              + "body[0].removeChild(bottom_tab[0]);\n"
              + "}catch(err){ \n"
              + "}})()";
          // Each removal sits in its own try block, so a page lacking one element still loses the
          // others.
          view.loadUrl(js5);

          //通过CSP让页面中的http请求升级为https
          String js21 = "javascript:(function() {try{\n"
              + " var oMeta = document.createElement('meta');\n"
              + "oMeta.httpEquiv = 'Content-Security-Policy';\n"
              + "oMeta.content = 'upgrade-insecure-requests';\n"
              + "document.getElementsByTagName('head')[0].appendChild(oMeta);\n"
              + "}catch(err){} })()";
          // The meta tag tells the page to fetch later http subresources over https.
          view.loadUrl(js21);
          // Only on this brand is the viewport forced to half scale with zoom disabled.
          if (isXiaomi()) {
            String js4 = "javascript:(function() {var metaList = document.getElementsByTagName('meta');\n"
                + "\n"
                + "try{\n"
                + "for (var i = 0; i < metaList.length; i++) {\n"
                + "  if (metaList[i].name == 'viewport') {"
                + "metaList[i].content = 'width=device-width, initial-scale=0.5, user-scalable=no, minimum-scale=0.5, maximum-scale=0.5';"
                + "}}\n"
                + "}catch(err){}})()";
            view.loadUrl(js4);
          }
          showContent();
        }
        hideLoading();
      }

      // Older callback; it marks failure when either the description text or the failing URL
      // equals rootUrl.
      @Override
      public void onReceivedError(WebView view, int errorCode, String description,
          String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        logDebug("onReceivedError: s:" + description);
        try {
          if (TextUtils.equals(description, rootUrl) || TextUtils.equals(rootUrl, failingUrl)) {
            loadFailed = true;
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }

      // Only an HTTP error for the root document marks the load failed; subresource errors are
      // logged and ignored.
      @Override
      public void onReceivedHttpError(WebView view, WebResourceRequest request,
          WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        logDebug("onReceivedHttpError: s:");
        try {
          if (TextUtils.equals(request.getUrl().toString(), rootUrl)) {
            loadFailed = true;
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }

      // Same rule as the HTTP error callback: only errors for the root URL count.
      @Override
      public void onReceivedError(final WebView view, WebResourceRequest request,
          WebResourceError error) {
        super.onReceivedError(view, request, error);
        logDebug("onReceivedHttpError: s:");
        try {
          if (TextUtils.equals(request.getUrl().toString(), rootUrl)) {
            loadFailed = true;
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }

      @Nullable @Override
      public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        logDebug("shouldInterceptRequest1:" + url);
        return super.shouldInterceptRequest(view, url);
      }

      // Called on a background thread, so the offline toast is posted to the main-thread handler;
      // the request still goes through unchanged.
      @Nullable @Override
      public WebResourceResponse shouldInterceptRequest(WebView view,
          WebResourceRequest request) {
        boolean netWork = NetworkUtils.isAnyNetworkConnected(BbsWebViewActivity.this);
        logDebug("shouldInterceptRequest:" + request.getUrl());
        if (!netWork) {
          handler.post(new Runnable() {
            @Override public void run() {
              FloatingToast.make((FrameLayout) BbsWebViewActivity.this.getWindow().getDecorView(),
                  getString(R.string.download_state_net_error)).show();
            }
          });
        }
        return super.shouldInterceptRequest(view, request);
      }
    });
    backBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
    // Starts the first load of rootUrl, since pageLoaded is still false at this point.
    onRetry();
  }

  public boolean isXiaomi() {
    return TextUtils.equals("Xiaomi", Build.BRAND);
  }

  private static boolean isForumHost(String url) {
    if (TextUtils.isEmpty(url)) {
      return false;
    }
    Uri uri = Uri.parse(url);
    String scheme = uri.getScheme();
    String host = uri.getHost();
    if (scheme == null || host == null) {
      return false;
    }
    scheme = scheme.toLowerCase(Locale.ROOT);
    if (!scheme.equals("http") && !scheme.equals("https")) {
      return false;
    }
    host = host.toLowerCase(Locale.ROOT);
    for (String domain : new String[] { "cloudphone.example", "appvendor.example",
        "appvendor-intl.example" }) {
      if (host.equals(domain) || host.endsWith("." + domain)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Reloads the root only while no page has loaded yet; after a success a retry adds nothing here
   * beyond the base behaviour.
   */
  @Override protected void onRetry() {
    super.onRetry();
    if (!pageLoaded) {
      webView.loadUrl(rootUrl);
    }
  }

  /**
   * Immersive flags are reapplied each time the window regains focus, because dialogs or other
   * activities may change the system bars.
   */
  @Override public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    final Window window = getWindow();
    if (hasFocus) {
      DisplayUtils.applyImmersiveFlags(window, true, false);
    }
  }

  /**
   * Request 188 answers the image chooser; 100 and 999 rerun the profile checks; 998 continues
   * after naming. Only RESULT_OK results are acted on.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    String photoPath = "";
    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == 188) {
        List<LocalMedia> results = PictureSelector.obtainMultipleResult(data);
        if (null != results && results.size() > 0) {
          LocalMedia localMedia = results.get(0);
          photoPath = localMedia.getCompressPath();
          if (TextUtils.isEmpty(photoPath)) {
            photoPath = localMedia.getPath();
          }
        }
        // With no picked item, photoPath stays empty and the chooser receives "file:" with no
        // path. The compressed copy is preferred over the original path.
        Uri[] filePaths = new Uri[]{Uri.parse("file:" + photoPath)};
        if (filePathCallback != null) {
          filePathCallback.onReceiveValue(filePaths);
          filePathCallback = null;
        }
      } else if (requestCode == 100 || requestCode == 999) {
        // Request code 100 is a returning login, 999 a bound phone. The follow-up steps run in the
        // same order as getUserToken: bind phone first, then nickname, then continue.
        UserBean userConf = AccountHelper.get().getUserConf();
        if (userConf != null && !AccountHelper.get().notLogin()) {

          if (TextUtils.isEmpty(userConf.getMobilePhone())) {
            startBindPhone();
          } else if (TextUtils.isEmpty(userConf.getNickName()) || TextUtils.equals("VMOSPro用户",
              userConf.getNickName())) {
            startUpdateName();
          } else {
            handleLoginResult();
          }
        }
      } else if (requestCode == 998) {
        handleLoginResult();
      }
    }
    // Any result that leaves the chooser pending, including a cancel or another request, answers
    // it with null, so the page can open a chooser again.
    if (filePathCallback != null) {
      filePathCallback.onReceiveValue(null);
      filePathCallback = null;
    }
    logDebug("onActivityResult photoPath:" + photoPath);
  }

  /**
   * Reloads the forum login page; now that the token is available, shouldOverrideUrlLoading lets
   * it through.
   */
  public void postLogin() {
    logDebug("postLogin");
    webView.loadUrl("https://forum.appvendor.example/member.php?mod=logging&action=login");
  }

  /**
   * A root URL that is a post page goes to the new-thread form; any other root reloads the login
   * page.
   */
  public void handleLoginResult() {
    if (BbsFragment.isPostUrl(rootUrl)) {
      openNewThread();
    } else {
      postLogin();
    }
  }

  /**
   * Works out a file name, builds a DownloadInfo from the page context and either queues it or
   * asks the user to confirm.
   */
  public void download(final String url, String contentDisposition) {
    if (TextUtils.isEmpty(url)) {
      return;
    }
    // Cleared first so a name from an earlier download is not reused.
    fileName = "";
    if (!TextUtils.isEmpty(contentDisposition) && contentDisposition.matches("(?i)^.*filename=\"?([^\"]+)\"?.*$")) {
      // Pulls the value after filename=, dropping optional quotes. For example, `attachment;
      // filename="a%20b.apk"` gives "a%20b.apk", which becomes "a b.apk" after decoding. A header
      // with no filename= is skipped, so the name comes from the URL.
      fileName = contentDisposition.replaceFirst("(?i)^.*filename=\"?([^\"]+)\"?.*$", "$1");
      if (!TextUtils.isEmpty(fileName)) {
        try {
          fileName = URLDecoder.decode(fileName, "utf-8").trim();
          // Cuts trailing header parameters after decoding. For example, "a.apk; size=1" becomes
          // "a.apk". A semicolon at index 0 is left in place.
          if (fileName.indexOf(";") > 0) {
            fileName = fileName.substring(0, fileName.indexOf(";"));
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    if (TextUtils.isEmpty(fileName)) {
      fileName = url.substring(url.lastIndexOf("/") + 1);
    }

    DownloadInfo info = new DownloadInfo();
    info.sourceTitle = pageTitle;
    info.sourceUrl = fromUrl;
    info.title = fileName;
    info.uri = url;
    info.description = fromDesc;

    // When the session accepts the queued item, the user sees a toast and the download icon
    // animation replays. Otherwise a confirm dialog appears unless one is already showing.
    if (DownloadSession.getInstance().enqueueDownload(info)) {
      FloatingToast.make((FrameLayout) BbsWebViewActivity.this.getWindow().getDecorView(),
          getString(R.string.my_downloaded_notify)).show();
      // Stopping first makes the animation restart from its first frame, since start has no effect
      // on a running AnimationDrawable.
      downloadAnim.stop();
      downloadAnim.start();
    } else if (!downloadDialog.isShowing()) {
      // The name is copied into a final local because the fileName field can be overwritten by
      // another download before the dialog is confirmed.
      final String confirmName = fileName;
      downloadDialog.setCallback(new DownloadDialog.Callback() {
        @Override public void onConfirm(DownloadDialog dialog) {
          DownloadInfo info = new DownloadInfo();
          info.sourceTitle = pageTitle;
          info.sourceUrl = fromUrl;
          info.title = confirmName;
          info.uri = url;
          info.description = fromDesc;
          // On confirm a fresh DownloadInfo with the same values goes to startDownload instead of
          // the queue.
          DownloadSession.getInstance().startDownload(info);
          FloatingToast.make((FrameLayout) BbsWebViewActivity.this.getWindow().getDecorView(),
              getString(R.string.my_downloaded_notify)).show();
          dialog.dismiss();
        }

        @Override public void onCancel(DownloadDialog dialog) {
          dialog.dismiss();
        }
      });
      downloadDialog.show();
    }
  }

  /**
   * Returns whether the permission is already granted. When it is not, the system request is
   * started and the download resumes in onRequestPermissionsResult with the remembered
   * URL and header.
   */
  public boolean checkStoragePermission() {
    boolean hasPermission =
        ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED;
    if (!hasPermission) {
      // The system prompt is shown first. When it is refused with no rationale left to show, the
      // explanatory dialog follows from onRequestPermissionsResult.
      ActivityCompat.requestPermissions(this,
          new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 110);
    }
    return hasPermission;
  }

  /**
   * Maps the listing page in fromDesc to its new-thread form. Any other value leaves url empty,
   * and that empty string is passed to loadUrl.
   */
  public void openNewThread() {
    String url = "";
    if (TextUtils.equals(fromDesc, "https://forum.appvendor.example/forum-50-1.html")) {
      url = "https://forum.appvendor.example/forum.php?mod=post&action=newthread&fid=50&mobile=2";
    } else if (TextUtils.equals(fromDesc, "https://forum.appvendor.example/forum-36-1.html")) {
      url = "https://forum.appvendor.example/forum.php?mod=post&action=newthread&fid=36&mobile=2";
    } else if (TextUtils.equals(fromDesc, "https://forum.appvendor.example/forum-49-1.html")) {
      url = "https://forum.appvendor.example/forum.php?mod=post&action=newthread&fid=49&mobile=2";
    }
    webView.loadUrl(url);
  }

  /**
   * After one second it reloads the root, then waits half a second for layout and scrolls to
   * Integer.MAX_VALUE, which the WebView clamps to the bottom of the page.
   */
  public void reloadAndScroll() {
    handler.postDelayed(new Runnable() {
      @Override public void run() {
        webView.loadUrl(rootUrl);
        webView.postDelayed(new Runnable() {
          @Override public void run() {
            webView.scrollTo(0, Integer.MAX_VALUE);
          }
        }, 500);
      }
    }, 1000);
  }

  /**
   * Request 110 comes from both checkStoragePermission and handlePermissionDialog. A grant resumes
   * the remembered download. A denial with no rationale to show leads to the explanatory dialog,
   * and a plain denial does nothing.
   */
  @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 110) {
      boolean permissionGranted =
          ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
              == PackageManager.PERMISSION_GRANTED;
      if (permissionGranted) {
        download(downloadUrl, contentDisposition);
      } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
          Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        showPermissionDialog();
      }
    }
  }

  /**
   * Back walks the WebView history first; because history is cleared on the root page, Back from
   * the root closes the activity.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
      // Check if the key event was the Back button and if there's history
      webView.goBack();
      return true;
    }
    // If it wasn't the Back key or there's no web page history, bubble up to the default
    // system behavior
    return super.onKeyDown(keyCode, event);
  }

  /**
   * The permission name is formatted into the message and then highlighted in the app's blue. The
   * positive button hands the dialog to a callback object built from this activity.
   */
  private void showPermissionDialog() {
    String fileToPermission = getString(R.string.file_permission_name);
    String content = getString(R.string.file_permission);
    SpannableString contentSpan = SpannableUtils.highlightText(
        String.format(content, fileToPermission), fileToPermission,
        getResources().getColor(R.color.common_pro_blue));

    BaseDialog.create(webView)
        .setTopLogoResource(R.mipmap.img_common_dialog_vm)
        .setContent(contentSpan, 14)
        .setPositiveButton(getString(R.string.common_go_auth),
            new BbsWebViewActivityCallback(this))
        .show();
  }

  /**
   * With no rationale to show, a system request would be refused silently, so the settings guide
   * opens instead; otherwise the request is repeated. Either way the dialog is dismissed.
   */
  final void handlePermissionDialog(BaseDialog dialog) {
    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      new PermissionSettingsGuide(this).show();
    } else {
      ActivityCompat.requestPermissions(this,
          new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 110);
    }
    dialog.dismiss();
  }

  private class JsInterface {
    Activity activity;

    public JsInterface(Activity activity) {
      this.activity = activity;
    }

    /**
     * Runs on a WebView background thread; pages outside the forum hosts get an empty string, so
     * the token goes only to forum pages.
     */
    @JavascriptInterface public String getUserInfo() {
      if (!isForumHost(pageUrl)) {
        return "";
      }
      return BbsWebViewActivity.this.getUserToken();
    }
  }

  /**
   * Returns the access token only for a logged-in user with a bound phone and a real nickname; the
   * default nickname counts as unset. Otherwise it posts the next missing step to the main thread
   * and returns an empty string: login first, then phone binding, then naming.
   */
  public String getUserToken() {
    UserBean userBean = AccountHelper.get().getUserConf();
    logDebug("getUserInfo userBean:" + userBean);
    if (userBean != null && !AccountHelper.get().notLogin()) {
      if (TextUtils.isEmpty(userBean.getMobilePhone())) {
        handler.post(new Runnable() {
          @Override public void run() {
            startBindPhone();
          }
        });
      } else if (TextUtils.isEmpty(userBean.getNickName()) || TextUtils.equals("VMOSPro用户",
          userBean.getNickName())) {
        handler.post(new Runnable() {
          @Override public void run() {
            startUpdateName();
          }
        });
      } else {
        return userBean.getAccessToken();
      }
    } else {
      handler.post(new Runnable() {
        @Override public void run() {
          startLogin();
        }
      });
    }
    return "";
  }
}
