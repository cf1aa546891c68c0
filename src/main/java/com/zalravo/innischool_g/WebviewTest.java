/*
 * Loads one fixed attachment page into a transparent WebView with a wide viewport and a custom
 * chrome client.
 */
package com.zalravo.innischool_g;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalravo.innischool_g.common.WebViewChromeClient;

public class WebviewTest extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview_test);

        WebView webView = findViewById(R.id.aa);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setUseWideViewPort(true);
        if(Build.VERSION.SDK_INT >= 21) {
            // From API 21, HTTPS pages may load HTTP resources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setWebChromeClient(new WebViewChromeClient(this));
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("https://contents.example/attachment/201807111725418B9E84190FA54B70AC22E3BC35017EEC/index.html");
    }
}
