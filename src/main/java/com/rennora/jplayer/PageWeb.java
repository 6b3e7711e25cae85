package com.rennora.jplayer;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The title bar's web button: a full-screen page. The player home finishes when this opens, so
 * leaving the page starts the home again.
 */
public class PageWeb extends Activity {

    private static final String URL = "http://u.360.cn/lite/portal.php?flag=nohead&s=qch_np_bofangqi";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        mWebView.loadUrl(URL);
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            PlayerMainActivity.startActivity(this);
            finish();
        }
    }
}
