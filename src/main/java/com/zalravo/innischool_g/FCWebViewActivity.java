/*
 * Opens a staff round list in a WebView after the shared login check. onCreate reads the token and
 * makes the back image finish the screen. It then turns on JavaScript, DOM storage and mixed
 * content and adds a ToApp bridge before loading the list page. The back key goes back through the
 * WebView history first and closes the screen only once that history is empty.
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
import android.widget.ImageView;

import com.zalravo.innischool_g.common.Function;
import com.zalravo.innischool_g.common.WebViewController;

public class FCWebViewActivity extends AppCompatActivity {
    AppCompatActivity app;
    private ImageView head_join_cancel;
    WebView mWebView;
    String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fc_web_view);

        app = this;

        token = Function.getToken(app);
        Function.loginCheck(app, this, token);

        // The back image finishes at once and skips the page history that the back key walks.
        head_join_cancel = (ImageView)findViewById(R.id.imageViewBack);

        head_join_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Navigation controller for the staff target; the ToApp bridge below is a separate
        // controller built from this activity.
        WebViewController mWebViewController = new WebViewController(app, app.getApplicationContext(), token, "staff");
        mWebView = (WebView) findViewById(R.id.webView);

        // MIXED_CONTENT_COMPATIBILITY_MODE exists only from API 21, so older devices keep their
        // default setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mWebView.getSettings().setJavaScriptEnabled(true); // 자바스크립트 사용
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(mWebViewController);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.addJavascriptInterface(new WebViewController(this), "ToApp");

        mWebViewController.setWebView(mWebView);
        //fc관련
        String url = "https://academy.example/m/round.html#/list";
        Log.e("전송 URL : ", url);
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }
}
