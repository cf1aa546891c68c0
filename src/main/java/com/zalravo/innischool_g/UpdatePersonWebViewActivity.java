/*
 * Hosts the member password web page in a WebView and supports windows that page scripts open.
 * onCreateWindow builds a full-size child WebView inside the main one and returns it through the
 * WebViewTransport in the message, and onCloseWindow detaches it. onActivityResult handles three
 * flows. Request 1050 passes a result string into the page's setImages function. Requests 0 and 1
 * start a 90 by 90 square crop as request 2. Request 2 reads the cropped bitmap and fills the file
 * name and path in the static CommonProfile fields, then calls CommonProfile.runThread. Back steps
 * through the WebView history before leaving.
 */
package com.zalravo.innischool_g;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalravo.innischool_g.common.CommonProfile;
import com.zalravo.innischool_g.common.Util;
import com.zalravo.innischool_g.common.WebViewController;

import java.io.File;

public class UpdatePersonWebViewActivity extends AppCompatActivity {
    /**
     * popup holds the current script-opened window, or null once it has been closed.
     */
    WebView mWebView, popup;
    AppCompatActivity app;

    private TextView head_join_cancel;
    ImageView profile;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_person_web_view);

        app = this;

        // The controller gets a null token and the "update" target, then becomes the main view's
        // WebViewClient.
        WebViewController callback = new WebViewController(app, app.getApplicationContext(), null, "update");
        mWebView = findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient(){
            //팝업창 열기
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, final Message resultMsg) {

                //초기 스크롤 위치 유지
                mWebView.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The main page is reset to the top 50 ms after the popup is requested.
                        mWebView.scrollTo(0, 0);
                    }
                }, 50);

                //새창 생성
                popup = new WebView(UpdatePersonWebViewActivity.this);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                popup.setLayoutParams(params);

                //팝업창이 열릴때 노출되는 영역
                view.addView(popup);
                popup.requestFocus();

                //팝업창만 고정된 스크롤위치
                popup.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The popup itself is scrolled to the top 100 ms later, after it has
                        // started laying out.
                        popup.scrollTo(0, 0);
                    }
                }, 100);

                WebSettings popupsettings = popup.getSettings();
                popupsettings.setJavaScriptEnabled(true);
                // Scripts in the popup may open further windows, which come back through this same
                // onCreateWindow.
                popupsettings.setJavaScriptCanOpenWindowsAutomatically(true);
                // The popup's default text encoding is euc-kr.
                popupsettings.setDefaultTextEncodingName("euc-kr");

                // Mixed content mode and third-party cookies are set only from API 21, where those
                // settings exist.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    //mixed content 관련
                    popupsettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                    android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);
                    // Third-party cookies are accepted for the popup view.
                    cookieManager.setAcceptThirdPartyCookies(popup, true);
                }

                popupsettings.setSavePassword(false);
                popupsettings.setAppCacheEnabled(true);

                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                // The popup reuses this chrome client, so its own windows and its close request
                // are handled the same way.
                popup.setWebChromeClient(this);
                // Handing the popup through the transport and sending the message makes WebView
                // load the new window into it. Returning true tells WebView that a window was
                // created.
                transport.setWebView(popup);
                resultMsg.sendToTarget();

                return true;
            }

            //윈도우 닫기
            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                // Clears the reference and removes the closed window from the main view.
                popup = null;
                mWebView.removeView(window);
            }
        });

        mWebView.setWebViewClient(callback);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.addJavascriptInterface(new WebViewController(this), "ToApp");
        callback.setWebView(mWebView);
        String url = "https://academy.example/m/member.html#/password";
        Log.e("전송 URL : ", url);
        mWebView.loadUrl(url);

        findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if(requestCode == 1050){
            if (intent != null) {
                String result = intent.getStringExtra("result");
                // Every backslash is removed before the value is placed inside the single-quoted
                // setImages call, so for example a\"b becomes a"b.
                result = result.replace("\\", "");
                String s = "javascript:setImages('"+result+"');";
                mWebView.loadUrl(s);
            }
        } else{
            switch (requestCode) {
                case 0:
                case 1:
                    // For request 0 or 1, any result other than RESULT_OK skips cropping.
                    if (resultCode != RESULT_OK) {
                        break;
                    }
                    // Request 1 takes the image URI from the returned Intent, while request 0
                    // crops whatever CommonProfile.uri already holds.
                    if (requestCode == 1 && intent != null) {
                        CommonProfile.uri = intent.getData();
                    }
                    Intent cropIntent = new Intent(
                            "com.android.camera.action.CROP");
                    cropIntent.setDataAndType(CommonProfile.uri, "image/*");
                    cropIntent.putExtra("outputX", 90);
                    cropIntent.putExtra("outputY", 90);
                    cropIntent.putExtra("aspectX", 1);
                    cropIntent.putExtra("aspectY", 1);
                    cropIntent.putExtra("scale", true);
                    cropIntent.putExtra("return-data", true);
                    // An output URI is given to the crop only when a temp image name is set, so
                    // the cropped file is written there.
                    if(!Util.chkNull(CommonProfile.temp_image_name)){
                        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, CommonProfile.uri);
                    }
                    startActivityForResult(cropIntent, 2);
                    break;
                case 2:
                    Bundle extras = null;
                    if (intent != null) {
                        extras = intent.getExtras();
                    }

                    if (extras != null) {
                        Bitmap photo = extras.getParcelable("data");
                        if (photo != null) {
                            profile.setImageBitmap(photo);
                        }
                    }
                    if (extras != null) {
                        // Without a temp name, the file name and path are derived from the URI
                        // through CommonProfile. With one, the temp name and the URI's path are
                        // used.
                        if(Util.chkNull(CommonProfile.temp_image_name)){
                            CommonProfile.file_name = CommonProfile.getImageNameToUri(CommonProfile.uri);
                            CommonProfile.profile_path = CommonProfile.getPath(CommonProfile.uri);
                        } else {
                            CommonProfile.file_name = CommonProfile.temp_image_name;
                            CommonProfile.profile_path = CommonProfile.uri.getPath();
                        }
                    }

                    CommonProfile.runThread(CommonProfile.profile_path);

                    // The file at the URI path is deleted only when a temp name was in use.
                    if(!Util.chkNull(CommonProfile.temp_image_name)){
                        File mFile = new File(CommonProfile.uri.getPath());
                        if (mFile.exists()) mFile.delete();
                    }

                    // The temp name is reset so the next pick starts without one.
                    CommonProfile.temp_image_name = "";
                    break;
            }

        }
        // The superclass receives every result, whichever branch ran.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // Back first moves back in page history and closes the activity only when there is no
        // history left.
        if(mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

}
