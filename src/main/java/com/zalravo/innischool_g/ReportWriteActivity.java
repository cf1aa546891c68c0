/*
 * Hosts the report-writing page in a WebView, set up the same way as the report list. A
 * WebViewController with the token and the "report_write" key acts as the client, and another
 * instance is exposed to scripts as "ToApp". When a result arrives for request code 1050, its
 * "result" string is stripped of backslashes, escaped and passed to the page's setImages function.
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

import java.util.Locale;

import com.zalravo.innischool_g.common.Function;
import com.zalravo.innischool_g.common.WebViewController;

public class ReportWriteActivity extends AppCompatActivity {

    AppCompatActivity app;
    String token;
    WebView mWebView;
    private TextView head_join_cancel;         // H03. 취소버튼

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_write);

        app = this;
        token = Function.getToken(app);
        Function.loginCheck(app, this, token);

        findViewById(R.id.HEADER_HOME).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(app.getApplicationContext(), MainActivity.class);
                intent.putExtra("authToken", token);
                startActivity(intent);
            }
        });

        // START H03. 취소버튼
        head_join_cancel = (TextView)findViewById(R.id.head_join_cancel);
        head_join_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
           }
        });
        // END H03. 취소버튼

        WebViewController loadWebClient = new WebViewController(app, app.getApplicationContext(), token, "report_write");
        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(loadWebClient);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.addJavascriptInterface(new WebViewController(this), "ToApp");
        loadWebClient.setWebView(mWebView);
        String url = "https://portal.example/m/report.html#/list?storeName=&page=";
        Log.e("전송 URL : ", url);
        mWebView.loadUrl(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not consulted; any result with this code and non-null data is forwarded to
        // the page.
        if (requestCode == 1050 && data != null) {
            String resultJsonObject = data.getStringExtra("result");
            // Backslashes are removed before escaping, so the escaper never receives them.
            resultJsonObject = resultJsonObject.replace("\\", "");
            // escape the value so it stays inside the JavaScript string literal
            resultJsonObject = toJsStringContent(resultJsonObject);

            String javascriptStr = "javascript:setImages('" + resultJsonObject + "');";
            mWebView.loadUrl(javascriptStr);
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    private static String toJsStringContent(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                // Locale.ROOT keeps the output independent of the device locale.
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
