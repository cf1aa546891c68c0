/*
 * Opens a fixed staff page in a WebView after Function.loginCheck runs with the stored token.
 * Navigation goes through a WebViewController built with that token and the "staff" key. Page
 * scripts reach a second WebViewController under the name ToApp, and the header cancel text closes
 * the screen.
 */
package com.zalravo.innischool_g;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalravo.innischool_g.common.Function;
import com.zalravo.innischool_g.common.WebViewController;

public class StaffWebViewActivity extends AppCompatActivity {
    AppCompatActivity app;
    String token;
    WebView mWebView;
    private TextView head_join_cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_web_view);

        app = this;
        token = Function.getToken(app);

        Function.loginCheck(app, this, token);

        head_join_cancel = (TextView)findViewById(R.id.head_join_cancel);
        head_join_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        WebViewController webViewController = new WebViewController(app, getApplicationContext(), token, "staff");

        mWebView = (WebView)findViewById(R.id.webView);

        // 혼합 콘텐츠 허용 (이미지 등 수동 콘텐츠만)
        if (Build.VERSION.SDK_INT >= 21){
            // Guarded because setMixedContentMode exists only from API 21.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(webViewController);
        webSettings.setDomStorageEnabled(true);

        // A separate instance made with only the activity, not the one holding the token or the
        // WebView reference set below.
        mWebView.addJavascriptInterface(new WebViewController(this), "ToApp");

        // Hands the view to the client after JavaScript, DOM storage and both clients are
        // configured, and before the first load.
        webViewController.setWebView(mWebView);

        // 웹뷰에 loadUrl로 URL 해당 페이지를 오픈시킨다.
        String send_url = "https://academy.example/m/staff.html";
        Log.e("전송 URL : ", send_url);
        mWebView.loadUrl(send_url);
    }
}
