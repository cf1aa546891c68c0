/*
 * Shows a web page of reports inside a WebView after checking the login token. A WebViewController
 * built with the token and the "report" key handles page loads, and a second instance is exposed
 * to page scripts under the name "ToApp". The header's home button opens MainActivity with the
 * token, and the cancel text closes this screen.
 */
package com.zalravo.innischool_g;

import android.content.Intent;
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

public class ReportActivity extends AppCompatActivity {
    
    AppCompatActivity app;
    String token;
    WebView mWebView;
    private TextView head_join_cancel;         // H03. 취소버튼
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        app = this;
        // The token is read first because both the login check and the controller take it.
        this.token = Function.getToken(this.app);
        Function.loginCheck(this.app, this, this.token);

        // START 홈 버튼
        findViewById(R.id.HEADER_HOME).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainActivity gets the token as the "authToken" extra; this screen is not
                // finished and stays underneath it.
                Intent intent = new Intent(app.getApplicationContext(), MainActivity.class);
                intent.putExtra("authToken", token);
                startActivity(intent);
            }
        });
        // END 홈 버튼
        
        // START H03. 취소버튼
        head_join_cancel = (TextView)findViewById(R.id.head_join_cancel);
        head_join_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // END H03. 취소버튼

        WebViewController loadWebClient = new WebViewController(app, app.getApplicationContext(), token, "report");
        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(loadWebClient);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Page scripts call into the app through the object named "ToApp".
        mWebView.addJavascriptInterface(new WebViewController(this), "ToApp");
        // setMixedContentMode exists only from Lollipop on, so older devices keep the WebView's
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // The controller is handed the configured WebView before the first page load.
        loadWebClient.setWebView(mWebView);

        String url = "https://portal.example/m/round.html#/list?storeName=&page=";
        Log.e("전송 URL : ", url);
        mWebView.loadUrl(url);
    }
}
