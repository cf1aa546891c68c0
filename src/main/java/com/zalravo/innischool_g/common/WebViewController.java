package com.zalravo.innischool_g.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AppCompatActivity;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalravo.innischool_g.ExamListActivity;
import com.zalravo.innischool_g.ExamReadActivity;
import com.zalravo.innischool_g.ImageSelectorActivity;
import com.zalravo.innischool_g.SurveyListActivity;
import com.zalravo.innischool_g.SurveyReadActivity;

/**
 * 웹뷰 화면(시험, 설문, 리포트, 회원 정보 등)에서 쓰는 WebViewClient 와 자바스크립트 브리지.
 * Each web activity makes two instances: one with the token and page type as the WebView's
 * client, and one with only the activity, added to the page as "ToApp".
 */
public class WebViewController extends WebViewClient {

    // 이미지 선택 화면의 요청 코드. The activity passes the result to the page with setImages.
    public static final int IMAGE_SELECT = 1050;

    AppCompatActivity app;
    Context context;
    String token;
    String type;
    String myTarget;
    WebView webView;

    Activity activity;

    public WebViewController(AppCompatActivity app, Context context, String token, String type) {
        this(app, context, token, type, null);
    }

    /**
     * myTarget is "online" or "offline" for an exam or survey opened from a course, and "" or null
     * otherwise.
     */
    public WebViewController(AppCompatActivity app, Context context, String token, String type, String myTarget) {
        this.app = app;
        this.context = context;
        this.token = token;
        this.type = type;
        this.myTarget = myTarget;
    }

    /**
     * 자바스크립트 브리지(ToApp)용 생성자
     */
    public WebViewController(Activity activity) {
        this.activity = activity;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    // 페이지 이동은 웹뷰 안에서 처리
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    // The login token reaches the page as the cookie "authToken" of the page's host.
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (!Util.chkNull(token)) {
            CookieManager.getInstance().setCookie(url, "authToken=" + token);
        }
        super.onPageStarted(view, url, favicon);
    }

    /**
     * ToApp.selectImages(): opens the image picker. The chosen images come back to the activity's
     * onActivityResult with request code 1050 and the extra "result".
     */
    @JavascriptInterface
    public void selectImages() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, ImageSelectorActivity.class);
                activity.startActivityForResult(intent, IMAGE_SELECT);
            }
        });
    }

    /**
     * ToApp.close(): closes the web screen.
     */
    @JavascriptInterface
    public void close() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    /**
     * ToApp.complete(): the page is done (an exam or survey submitted). Opened from a course
     * (the activity's extra my_target, which it also gives the client as myTarget, is "online" or
     * "offline"), the screen closes back to the course, which reloads on
     * request code 1. Opened from the exam or survey list, which closed itself, the list opens
     * again, as the activities' backPop does.
     */
    @JavascriptInterface
    public void complete() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String target = activity.getIntent().getStringExtra("my_target");
                if (!Util.chkNullData(target, "online") && !Util.chkNullData(target, "offline")) {
                    if (activity instanceof ExamReadActivity) {
                        activity.startActivity(new Intent(activity, ExamListActivity.class));
                    } else if (activity instanceof SurveyReadActivity) {
                        activity.startActivity(new Intent(activity, SurveyListActivity.class));
                    }
                }
                activity.finish();
            }
        });
    }
}
