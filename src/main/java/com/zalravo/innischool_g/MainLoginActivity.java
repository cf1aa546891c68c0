/*
 * Sets up the login form: id and password fields whose focus changes recolor their labels, and two
 * check images that toggle the id-save and auto-login choices. Each toggle swaps the check icon
 * and flips its string flag between "N" and "Y", so the icon and the flag stay in step as long as
 * only these handlers change them.
 */
package com.zalravo.innischool_g;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class MainLoginActivity extends AppCompatActivity {

    EditText id, pw;
    ImageView id_save_image, auto_login_image;
    TextView id_, pw_;

    /**
     * Flags hold the text "Y" or "N" rather than booleans and start as "N", so the first tap shows
     * the active icon.
     */
    String id_save = "N";
    String auto_login = "N";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        setContentView(R.layout.activity_main_login);

        id = (EditText)findViewById(R.id.id);
        id_ = (TextView)findViewById(R.id.id_);
        pw = (EditText)findViewById(R.id.pw);
        pw_ = (TextView)findViewById(R.id.pw_);
        id_save_image = (ImageView)findViewById(R.id.id_save_image);
        auto_login_image = (ImageView)findViewById(R.id.auto_login_image);

        id.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // hasFocus is ignored, so the recoloring runs on focus loss as well as on focus
                // gain.
                pw_.setTextColor(getResources().getColor(R.color.colorccc1b09d));
                id_.setTextColor(getResources().getColor(R.color.colorAccent));
            }
        });

        pw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                id_.setTextColor(getResources().getColor(R.color.colorccc1b09d));
                pw_.setTextColor(getResources().getColor(R.color.colorAccent));
            }
        });

        id_save_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap with the flag at anything other than "N" resets it to "N", so after any
                // tap the flag holds one of the two values.
                if(id_save.equals("N")){
                    id_save_image.setImageResource(R.drawable.icon_check_active);
                    id_save = "Y";
                }else{
                    id_save_image.setImageResource(R.drawable.icon_check_idle);
                    id_save = "N";
                }
            }
        });

        auto_login_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(auto_login.equals("N")){
                    auto_login_image.setImageResource(R.drawable.icon_check_active);
                    auto_login = "Y";
                }else{
                    auto_login_image.setImageResource(R.drawable.icon_check_idle);
                    auto_login = "N";
                }
            }
        });



    }



}
