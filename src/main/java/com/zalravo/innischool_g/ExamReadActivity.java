/*
 * Runs an exam, or its review, inside a WebView and asks before leaving. init reads the id,
 * sub_url, my_target, callbackId, exam_target and title extras, then sets up JavaScript, DOM
 * storage and a ToApp bridge. It then loads the exam page built from sub_url and id. The header
 * back button and the system back key both go through backPop, which picks the screen to return to
 * and the id to pass, then either finishes at once or shows a confirmation dialog.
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

public class ExamReadActivity extends AppCompatActivity {
  AppCompatActivity app;
  WebView mWebView;
  String id;
  String sub_url;
  String my_target;
  String callbackId;
  String exam_target;
  TextView header_name;
  String title;
  String token;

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

    token = Function.getToken(app);
    Function.loginCheck(app, this, token);
  }

  public void init() {
    Intent it = getIntent();
    id = it.getStringExtra("id");
    //exam, view
    sub_url = it.getStringExtra("sub_url");
    //online, offline
    my_target = it.getStringExtra("my_target");
    //이어서 보기 callback id
    callbackId = it.getStringExtra("callbackId");
    exam_target = it.getStringExtra("exam_target");
    //타이틀명
    title = it.getStringExtra("title");
    header_name = (TextView) findViewById(R.id.header_name);
    header_name.setText(title);

    // This controller handles page navigation for the exam target; the ToApp bridge below is a
    // separate controller built from this activity.
    WebViewController mWebViewController = new WebViewController(app, app.getApplicationContext(), token, "exam", my_target);
    mWebView = (WebView) findViewById(R.id.webView);
    mWebView.getSettings().setJavaScriptEnabled(true); // 자바스크립트 사용
    mWebView.setWebChromeClient(new WebChromeClient());
    mWebView.setWebViewClient(mWebViewController);

    mWebView.getSettings().setDomStorageEnabled(true);
    mWebView.addJavascriptInterface(new WebViewController(this), "ToApp");
    // MIXED_CONTENT_COMPATIBILITY_MODE exists only from API 21, so older devices keep their
    // default setting.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
    mWebViewController.setWebView(mWebView);
    // The route fragment is sub_url followed by the id, so sub_url exam with id 7 ends in exam/7.
    String url = "https://academy.example/m/exam.html#/" + sub_url + "/" + id;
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
    String message = getString(R.string.exam_pop_back_msg);
    Class cls=null;
    //exam
    if(Util.chkNullData(sub_url,"view")){
      cls = ExamListActivity.class;
    }else{
      if (Util.chkNullData(my_target, "online")) {
        cls = OnlineReadActivity.class;
      } else {
        cls = OfflineReadActivity.class;
      }
    }
    DynamicValueObject next_dvo = new DynamicValueObject();
    // When Util.chkNull flags callbackId, the exam id is passed on; otherwise callbackId takes its
    // place.
    if (Util.chkNull(callbackId)) {
      next_dvo.addValue("id", id);
    } else {
      next_dvo.addValue("id", callbackId);
    }
    //external일 때는 바로 종료
    if(Util.chkNullData(exam_target,"X")) {
      finish();
    }else {
      //dialog 띄어줌
      CustomDialogWebView dialog = new CustomDialogWebView(app, app, cls, message, next_dvo);
      dialog.show();
    }
  }
}
