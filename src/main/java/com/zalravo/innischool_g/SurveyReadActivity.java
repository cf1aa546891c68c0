/*
 * Shows one survey in a WebView, using the id and sub path passed in the Intent, and asks through
 * a dialog before going back. init reads the extras first, so sub_url, my_target, before_id and
 * callbackId are set before backPop uses them to pick where to return and which id to send back.
 * The page gets JavaScript, DOM storage, a WebViewController as its client and a second controller
 * exposed to scripts as "ToApp".
 */
package com.zalravo.innischool_g;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalravo.innischool_g.common.CustomDialogWebView;
import com.zalravo.innischool_g.common.DynamicValueObject;
import com.zalravo.innischool_g.common.Function;
import com.zalravo.innischool_g.common.Util;
import com.zalravo.innischool_g.common.WebViewController;

public class SurveyReadActivity extends AppCompatActivity {

    AppCompatActivity app;
    WebView mWebView;
    String id, token, before_id, sub_url, my_target, callbackId;
    TextView header_name;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_survey_read);
        settingLoad();
        init();
        settingEvent();
    }

    public void settingLoad() {
        app = this;
        header_name = findViewById(R.id.header_name);
        header_name.setText(getString(R.string.survey));

        token = Function.getToken(app);
        Function.loginCheck(app, this, token);
    }

    public void init() {
        Intent intent = getIntent();
        // These extras can be absent, in which case the fields stay null.
        before_id = intent.getStringExtra("before_id");
        id = intent.getStringExtra("id");
        sub_url = intent.getStringExtra("sub_url");
        my_target = intent.getStringExtra("my_target");
        callbackId = intent.getStringExtra("callbackId");

        // This controller receives the token plus the "survey" and my_target values and acts as
        // the page's WebViewClient.
        WebViewController callback = new WebViewController(app, app.getApplicationContext(), token, "survey", my_target);
        mWebView = findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());

        mWebView.setWebViewClient(callback);
        mWebView.getSettings().setDomStorageEnabled(true);
        // setMixedContentMode exists only from API 21, so older devices skip it.
        if(Build.VERSION.SDK_INT >= 21) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // A separate controller instance, bound to this activity, is the object page scripts reach
        // as "ToApp".
        mWebView.addJavascriptInterface(new WebViewController(this), "ToApp");
        // The client is given the WebView only after the view's settings and handlers are in
        // place.
        callback.setWebView(mWebView);

        // The survey is chosen by the URL fragment, built as sub_url then id.
        String url = "https://academy.example/m/survey.html#/"+sub_url+"/"+id;
        Log.e("전송 URL : ", url);
        mWebView.loadUrl(url);
    }

    public void settingEvent() {
        findViewById(R.id.search_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPop();
            }
        });
    }

    @Override
    public void onBackPressed() {
        backPop();
    }

    public void backPop() {
        String msg = getString(R.string.survey_pop);
        Class backClass;
        // When sub_url checks against "view", the target is the survey list. Otherwise my_target
        // checked against "online" picks the online or the offline read screen.
        if (Util.chkNullData(sub_url, "view")) {
            backClass = SurveyListActivity.class;
        } else {
            if (Util.chkNullData(my_target, "online")) {
                backClass = OnlineReadActivity.class;
            } else {
                backClass = OfflineReadActivity.class;
            }
        }
        DynamicValueObject data = new DynamicValueObject();
        // callbackId takes precedence as the returned id, and before_id is used only when
        // callbackId is empty.
        if(Util.chkNull(callbackId)){
            data.addValue("id", before_id);
        } else {
            data.addValue("id", callbackId);
        }
        // The dialog receives the target class, the message and the id data, and the navigation
        // happens there.
        CustomDialogWebView customDialog = new CustomDialogWebView(app, app, backClass, msg, data);
        customDialog.show();
    }
}
