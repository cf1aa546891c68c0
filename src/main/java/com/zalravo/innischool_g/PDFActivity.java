package com.zalravo.innischool_g;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a document through the Google Docs viewer inside a WebView.
 */
public class PDFActivity extends AppCompatActivity {

    private WebView mWebView;
    private String mCurrentUrl;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);

        // WebView 선언
        mWebView = (WebView) findViewById(R.id.webView01);

        // 웹 뷰에서 자바 스크립트 실행 가능하도록 한다.
        mWebView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= 21){
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }


        // 구글 오피스 뷰어를 사용
        String url = "https://docs.google.com/viewer?url=";

        // 보고자 하는 파일 링크
        url += "https://uploads.example/attachment/sample.pdf";
        mWebView.loadUrl(url);

        // WebView Client로 지정 - shouldOverrideUrlLoading 메소드가 호출하도록
        mWebView.setWebViewClient(new WebViewClientClass());

        // 현재 URL 초기화
        mCurrentUrl = null;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {


        // Back steps through the WebView history first; the activity handles the key only when
        // there is none.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack())
        {
            mWebView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    // 링크를 웹 뷰에서 열리도록 하는 메소드
    private class WebViewClientClass extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // 이미 시도한 URL인지 확인하여, 만약 같다면 웹 뷰가 뒤로 가도록 한다.
            if (mCurrentUrl != null && url != null && url.equals(mCurrentUrl)) {
                mWebView.goBack();
            }
            else {
                // 새로운 URL을 열고자 시도한다면 일단 열어주고, 해당 URL을 기억한다.
                view.loadUrl(url);
                mCurrentUrl = url;
            }

            return true;
        }
    }
}
