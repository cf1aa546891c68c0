/*
 * Shows a popup built from a dynamic value object, optionally stores today's date, and turns a tap
 * on its image into navigation. The constructor keeps the host activity, the popup data and an
 * auth token. onCreate loads the image and routes the checkbox, cancel button and image to the
 * single onClick. The checkbox only sets a flag, which is read when cancel is pressed. An image
 * tap maps linkType to an activity, passes linkIdx and the token as extras, then finishes the host
 * activity.
 */
package com.zalravo.innischool_g.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zalravo.innischool_g.ExamListActivity;
import com.zalravo.innischool_g.MainActivity;
import com.zalravo.innischool_g.OfflineListActivity;
import com.zalravo.innischool_g.OfflineReadActivity;
import com.zalravo.innischool_g.OnlineListActivity;
import com.zalravo.innischool_g.OnlineReadActivity;
import com.zalravo.innischool_g.R;
import com.zalravo.innischool_g.SurveyListActivity;

public class CustomDialogMainPop extends Dialog implements View.OnClickListener {
    Button main_pop_cancel;
    CheckBox main_pop_chk;
    /**
     * Mirrors the checkbox. It starts false, so cancelling without ticking the box stores nothing.
     */
    boolean isMainPopChk = false;
    Context context;
    Activity app;
    DynamicValueObject dy;
    String token;

    public CustomDialogMainPop(@NonNull Context context, Activity _app, DynamicValueObject pop, String _token) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        app = _app;
        dy = pop;
        token = _token;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_main_pop);

        main_pop_chk = (CheckBox) findViewById(R.id.main_pop_chk);
        main_pop_cancel = (Button) findViewById(R.id.main_pop_cancel);
        main_pop_chk.setOnClickListener(this);
        main_pop_cancel.setOnClickListener(this);

        ImageView img = (ImageView) findViewById(R.id.main_pop_img);
        // The popup's "image" value is passed with the key resourceUri to
        // Function.JSONObjectString to get the load address. Glide shows the nodata drawable if
        // loading fails, and binding to app ties the request to the host activity.
        Glide.with(app).load(Function.JSONObjectString(dy.getString("image"), "resourceUri")).error(R.drawable.nodata).into(img);
        img.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.main_pop_cancel){
            if(isMainPopChk){
                // Written only when the box was ticked at the moment cancel is pressed. commit
                // writes synchronously, so the date is saved before the dialog closes.
                SharedPreferences userInfo = context.getSharedPreferences("uInfomation", app.MODE_PRIVATE);
                String today = Util.getToday();
                SharedPreferences.Editor editor = userInfo.edit();
                editor.putString(PrefsConstants.PROPERTY_POP_DAY, today);
                editor.commit();
            }

            cancel();
        }else if(v.getId() == R.id.main_pop_chk){
            // Updated on every click, so the flag holds the final checked state when cancel is
            // pressed.
            if(((CheckBox)v).isChecked()){
                isMainPopChk = true;
            }else{
                isMainPopChk = false;
            }
        }else if(v.getId() == R.id.main_pop_img){
            // linkType is compared against each known value in turn through Util.chkNullData. For
            // example, "EXAM_LIST" opens ExamListActivity. EVENT_DETAIL and NOTICE_DETAIL both
            // lead to MainActivity, as MAIN does.
            String linkType = dy.getString("linkType");
            Intent i = null;

            if(Util.chkNullData(linkType, "MAIN")){
                i = new Intent(app.getApplicationContext(), MainActivity.class);
            }else if(Util.chkNullData(linkType, "ONLINE_LIST")){
                i = new Intent(app.getApplicationContext(), OnlineListActivity.class);
            }else if(Util.chkNullData(linkType, "ONLINE_DETAIL")){
                i = new Intent(app.getApplicationContext(), OnlineReadActivity.class);
            }else if(Util.chkNullData(linkType, "OFFLINE_LIST")){
                i = new Intent(app.getApplicationContext(), OfflineListActivity.class);
            }else if(Util.chkNullData(linkType, "OFFLINE_DETAIL")){
                i = new Intent(app.getApplicationContext(), OfflineReadActivity.class);
            }else if(Util.chkNullData(linkType, "EVENT_DETAIL")){
                i = new Intent(app.getApplicationContext(), MainActivity.class);
            }else if(Util.chkNullData(linkType, "NOTICE_DETAIL")){
                i = new Intent(app.getApplicationContext(), MainActivity.class);
            }else if(Util.chkNullData(linkType, "EXAM_LIST")){
                i = new Intent(app.getApplicationContext(), ExamListActivity.class);
            }else if(Util.chkNullData(linkType, "SURVEY_LIST")){
                i = new Intent(app.getApplicationContext(), SurveyListActivity.class);
            }else{
                // Any unmatched linkType shows the not_page message and returns. This means i is
                // non-null whenever the code below runs.
                Toast.makeText(app, app.getString(R.string.not_page), Toast.LENGTH_LONG).show();
                return;
            }

            // The "id" extra is added only when Util.chkNull rejects linkIdx. Otherwise the target
            // screen gets no id.
            if(!Util.chkNull(dy.getString("linkIdx"))){
                i.putExtra("id", dy.getString("linkIdx"));
            }


            i.putExtra("authToken", token);
            app.startActivity(i);
            // The host activity is finished once the target starts. This branch does not cancel
            // the dialog itself.
            app.finish();
        }
    }

}
