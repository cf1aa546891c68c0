/*
 * Shows a lesson's name and place, passed in by the launching Intent, and sends the lesson id to
 * the server when the user submits. onCreate runs init before settingEvent because the click
 * handler reads the app and id fields that init sets. A zero error code opens the offline lesson
 * detail for the same id and closes this screen. Any other code shows the server's error message.
 */
package com.zalravo.innischool_g;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalravo.innischool_g.common.DynamicValueObject;
import com.zalravo.innischool_g.common.Function;
import com.zalravo.innischool_g.common.Util;

public class LessonRegister extends AppCompatActivity {
    AppCompatActivity app;
    TextView name;
    TextView header_name;
    TextView teachingPlace;
    String id;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_register);
        this.init();
        this.settingEvent();
    }

    /**
     * Reads the "id", "name" and "teachingPlace" extras once; id is kept in a field for the submit
     * handler, and the other two only fill their TextViews.
     */
    public void init() {
        app = this;
        header_name = (TextView) findViewById(R.id.header_name);
        header_name.setText(getString(R.string.CLASS_ADD2));
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        String name_ =  intent.getStringExtra("name");
        String teachingPlace_ = intent.getStringExtra("teachingPlace");
        
        name = (TextView) findViewById(R.id.name);
        name.setText(name_);
        
        teachingPlace = (TextView) findViewById(R.id.teachingPlace);
        teachingPlace.setText(teachingPlace_);
    }

    public void settingEvent() {
        Function.commonHeaderSettingEventOther(app);
        findViewById(R.id.submit_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token is read on each click and passed both to loginCheck and to the request
                // itself.
                String authToken = Function.getToken(app);
                Function.loginCheck(app, getApplicationContext(), authToken);
                DynamicValueObject sVo = new DynamicValueObject();
                sVo.addValue("id", id);
                // The request body carries only the lesson id, and the reply's "meta" object holds
                // the result code.
                String result_ = Function.goNetwork(Function.makeParam(sVo), authToken, 11);
                DynamicValueObject rVo = Function.DynamicValueObjectJson(result_, "meta");
                if (Util.chkNullData(rVo.getString("errCode"), "0")) {
                    Toast.makeText(getApplicationContext(), app.getString(R.string.SM018), Toast.LENGTH_LONG).show();

                    Intent intent = new Intent(getApplicationContext(), OfflineReadActivity.class);
                    intent.putExtra("id", id);

                    startActivity(intent);
                    // finish removes this screen from the back stack, so Back from the detail
                    // screen does not return to the register form.
                    finish();

                } else {

                    // The server's errMsg is shown as sent; the screen stays open so the user can
                    // retry.
                    Toast.makeText(getApplicationContext(), rVo.getString("errMsg"), Toast.LENGTH_LONG).show();

                }
            }
        });
    }
}
