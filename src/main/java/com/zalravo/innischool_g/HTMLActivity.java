/*
 * Shows one fixed web page in a JavaScript-enabled WebView and handles link loads with its own
 * WebViewClient. mCurrentUrl, shared by the back-key handler and the client, holds the last URL a
 * link loaded, so that tapping the same link again steps back instead of reloading.
 */
package com.zalravo.innischool_g;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class HTMLActivity extends AppCompatActivity {
	
    private WebView mWebView;
	 
    private String mCurrentUrl;
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);
 
        mWebView = (WebView) findViewById(R.id.webView01);
        mWebView.getSettings().setJavaScriptEnabled(true);

		// setMixedContentMode exists only from API 21, so older devices keep their default.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}

		mWebView.loadUrl("http://203.0.113.10/sample/06/0602/0602.html");
        mWebView.setWebViewClient(new WebViewClientClass());
 
        mCurrentUrl = null;
 
    }
 
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks the WebView history while there is any; otherwise the default
        // handling closes the activity. Clearing mCurrentUrl keeps the next link from counting as
        // a repeat.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            mCurrentUrl = null;
            return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }
 
    private class WebViewClientClass extends WebViewClient {
 
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the same URL twice in a row is treated as going back
            if ((mCurrentUrl != null) && (url != null) && (url.equals(mCurrentUrl))) {
                mWebView.goBack();
                mCurrentUrl = null;
            } else {
                view.loadUrl(url);
                mCurrentUrl = url;
            }
            
            // Returning true tells the WebView that this client has handled the URL itself.
            return true;
        }
    }
}
