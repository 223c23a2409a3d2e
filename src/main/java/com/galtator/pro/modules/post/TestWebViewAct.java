/*
 * Test screen that shows an HTML string passed in the "my_data" intent extra inside a WebView,
 * logging the raw string first.
 */
package com.galtator.pro.modules.post;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.galtator.ggp.R;
import com.galtator.pro.modules.BaseActivity;
import com.galtator.utillibrary.LogUtils;

public class TestWebViewAct extends BaseActivity {
    WebView webView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_web);
        String loadHtml = getIntent().getStringExtra("my_data");
        LogUtils.debug("testWeb","data:"+loadHtml);
        webView = (WebView) findViewById(R.id.wb);
        // With null base and history URLs, the string is rendered as UTF-8 text/html.
        webView.loadDataWithBaseURL(null,loadHtml,"text/html","utf-8",null);

    }
}
