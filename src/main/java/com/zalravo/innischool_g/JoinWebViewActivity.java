/*
 * Hosts one web page in a WebView with JavaScript and DOM storage on, and titles the screen by
 * which page it shows. A WebViewController built for the "join" case handles navigation. A second
 * controller, built from the activity, is exposed to the page's scripts as "ToApp". The first
 * controller is given its WebView before the page loads.
 */
package com.zalravo.innischool_g;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalravo.innischool_g.common.Function;
import com.zalravo.innischool_g.common.Util;
import com.zalravo.innischool_g.common.WebViewController;
import com.zalravo.innischool_g.util.Http.HttpAPIClient;

/**
 * Join and "find id/password" pages, opened from the login screen before there is a token. The
 * extra url ("join.html#/1" or "find.html") is relative to the web server.
 */
public class JoinWebViewActivity extends AppCompatActivity {
    AppCompatActivity app;
    WebView mWebView;
    TextView header_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_web_view);

        app = this;
        String url = getIntent().getStringExtra("url");

        header_name = (TextView) findViewById(R.id.header_name);
        // The find title is used only when chkNullData matches the url against "find.html"; any
        // other url, including "join.html#/1", gets the join title.
        if (Util.chkNullData(url, "find.html")) {
            header_name.setText(getString(R.string.join_find_title));
        } else {
            header_name.setText(getString(R.string.join_title));
        }
        Function.commonHeaderSettingEventOther(app);

        WebViewController webViewController = new WebViewController(app, getApplicationContext(), null, "join");

        mWebView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(webViewController);
        mWebView.addJavascriptInterface(new WebViewController(this), "ToApp");
        webViewController.setWebView(mWebView);

        // The extra is appended to the server host as it is, so a missing extra gives an address
        // that ends in "null".
        mWebView.loadUrl(HttpAPIClient.WEBVIEW_SERVER_HOST + url);
    }
}
