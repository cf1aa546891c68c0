/*
 * Shows one settings document chosen by the "target" intent extra. init fetches a data object from
 * Function.goNetwork with the stored token. For "service" or "personal" it reads the
 * TERMS_OF_SERVICE or PRIVACY_STATEMENT entry, pulls resourceUri out of that entry's "file" JSON
 * and loads it in the WebView, while "app" only reveals the ScrollView. The header title follows
 * the same choice, and the back button closes the screen.
 */
package com.zalravo.innischool_g;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalravo.innischool_g.common.DynamicValueObject;
import com.zalravo.innischool_g.common.Function;
import com.zalravo.innischool_g.common.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingReadActivity extends AppCompatActivity {
    AppCompatActivity app;
    WebView data_webview;
    ScrollView data_textview;
    String target;
    TextView header_name;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_read);

        init();

        settingEvent();

    }

    public void init() {
        app = this;

        data_webview = (WebView)findViewById(R.id.data_webview);

        // 혼합 콘텐츠 허용
        if (Build.VERSION.SDK_INT >= 21){
            // setMixedContentMode exists only from API 21; ALWAYS_ALLOW lets a secure page in this
            // view also load insecure subresources.
            data_webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        data_textview = (ScrollView)findViewById(R.id.data_textview);

        String authToken = Function.getToken(app);
        Function.loginCheck(app, this, authToken);

        // The response is parsed once into its "data" part, so every branch below reads from
        // dvo_result instead of calling the network again.
        String result = Function.goNetwork(null, authToken, 30);

        DynamicValueObject dvo_result = Function.DynamicValueObjectJson(result, "data");

        Log.e("ㅔ스트", result);

        Intent intent = getIntent();
        target = intent.getStringExtra("target");

        String headerTitle = "";

        // Branches are tried in the order service, personal, app. When none passes, headerTitle
        // stays empty and neither content view is made visible here.
        if (Util.chkNullData(target, "service")) {
            headerTitle = getString(R.string.util_service_condiciones);

            JSONObject resource_data;
            try {
                // The entry is unwrapped twice: its "file" member is taken as a JSON string and
                // parsed again, and the resourceUri inside it is the address loaded. A missing key
                // or bad JSON lands in the catch, which only logs, so the WebView is left as it
                // was while the title is still set below.
                resource_data = new JSONObject(Function.JSONObjectString(dvo_result.getString("TERMS_OF_SERVICE"), "file"));
                String goUrl = resource_data.getString("resourceUri");

                data_webview.setVisibility(View.VISIBLE);
                data_webview.loadUrl(goUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (Util.chkNullData(target, "personal")) {
            headerTitle = getString(R.string.util_personal_policy);

            JSONObject resource_data;
            try {
                resource_data = new JSONObject(Function.JSONObjectString(dvo_result.getString("PRIVACY_STATEMENT"), "file"));
                String goUrl = resource_data.getString("resourceUri");

                data_webview.setVisibility(View.VISIBLE);
                data_webview.loadUrl(goUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (Util.chkNullData(target, "app")) {
            headerTitle = getString(R.string.util_app_admin_setting);

            data_textview.setVisibility(View.VISIBLE);
        }

        header_name = (TextView)findViewById(R.id.header_name);
        header_name.setText(headerTitle);
    }

    public void settingEvent() {
        findViewById(R.id.search_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingReadActivity.this.finish();
            }
        });
    }
}
