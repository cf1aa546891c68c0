/*
 * Shows a screen whose header title is chosen by the "target" intent extra, with a back button
 * that finishes the activity.
 */
package com.zalravo.innischool_g;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.zalravo.innischool_g.common.Util;

public class SettingSubReadActivity extends AppCompatActivity {
    AppCompatActivity app;
    String target;
    TextView header_name;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_setting_read);

        init();
        settingEvent();
    }

    public void init() {
        Intent intent = getIntent();
        target = intent.getStringExtra("target");

        String headerTitle = "";

        // Uses the same service, personal, app order as the settings reader but different title
        // strings. No content is loaded, and an unmatched target leaves the header blank.
        if (Util.chkNullData(target, "service")) {
            headerTitle = getString(R.string.prev_service);
        } else if (Util.chkNullData(target, "personal")) {
            headerTitle = getString(R.string.prev_person);
        } else if (Util.chkNullData(target, "app")) {
            headerTitle = getString(R.string.prev_app_auth);
        }

        header_name = (TextView)findViewById(R.id.header_name);
        header_name.setText(headerTitle);
    }

    public void settingEvent() {
        // The back button only finishes this activity, returning to whichever screen started it.
        findViewById(R.id.search_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingSubReadActivity.this.finish();
            }
        });
    }
}
