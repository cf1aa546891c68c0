/*
 * Shows the notice screen by inflating activity_notice; it keeps no state and handles no events.
 */
package com.zalravo.innischool_g;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class NoticeActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
    }
}
