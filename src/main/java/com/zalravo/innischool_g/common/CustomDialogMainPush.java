/*
 * Asks whether to receive push notifications and reports the answer to the server. Either button
 * stores the choice in isPush and sends a "receiving" value through Function.goNetwork with code
 * 21. A yes also sends the Firebase instance token with code 29. Both requests use the auth token
 * given to the constructor.
 */
package com.zalravo.innischool_g.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.zalravo.innischool_g.R;
import com.google.firebase.iid.FirebaseInstanceId;

public class CustomDialogMainPush extends Dialog implements View.OnClickListener {
    boolean isPush = false;
    Button main_push_n, main_push_y;
    Context context;
    Activity app;
    String token;

    public CustomDialogMainPush(@NonNull Context context, Activity _app, String _token) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        app = _app;
        token = _token;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_main_push);

        main_push_n = (Button) findViewById(R.id.main_push_n);
        main_push_y = (Button) findViewById(R.id.main_push_y);
        main_push_n.setOnClickListener(this);
        main_push_y.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.main_push_n){
            isPush = false;

        }else if(v.getId() == R.id.main_push_y){
            isPush = true;
        }else{
            // Clicks on any other view return here, so the network calls below run only for the
            // two buttons.
            return;
        }

        if(v.getId() == R.id.main_push_n || v.getId() == R.id.main_push_y){
            DynamicValueObject dy = new DynamicValueObject();
            dy.addValue("receiving", isPush);

            Function.goNetwork(Function.makeParam(dy), token, 21);

            cancel();
        }

        if(v.getId() == R.id.main_push_y){
            DynamicValueObject dy = new DynamicValueObject();
            // FirebaseInstanceId.getToken() can return null before a token has been issued, and
            // the value is sent as returned.
            dy.addValue("token", FirebaseInstanceId.getInstance().getToken());

            Function.goNetwork(Function.makeParam(dy), token, 29);

            // For yes, both requests are sent before this call, and the dialog was already
            // cancelled in the block above.
            cancel();
        }
    }
}
