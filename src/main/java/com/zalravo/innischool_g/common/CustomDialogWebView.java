/*
 * Confirmation dialog that shows a message with two buttons. It either moves to another screen or
 * clears application data. "No" always just cancels. When neither NextClass nor dy is given, the
 * dialog acts as a delete confirmation: the buttons are relabelled cancel and delete, and "yes"
 * clears the app's data. Otherwise "yes" starts NextClass, passing dy's "id" when dy is present.
 * It then finishes the host activity.
 */
package com.zalravo.innischool_g.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zalravo.innischool_g.R;
import com.zalravo.innischool_g.SettingsActivity;

public class CustomDialogWebView extends Dialog implements View.OnClickListener {

    Button rst_n, rst_y;
    String msg;
    Class NextClass;
    /**
     * Stays null when the four-argument constructor is used. The null checks in onCreate and
     * onClick depend on that.
     */
    DynamicValueObject dy = null;
    Context context;
    AppCompatActivity app;

    public CustomDialogWebView(@NonNull Context context, AppCompatActivity _app, Class _NextClass, String _msg) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        app = _app;
        NextClass = _NextClass;
        msg = _msg;
    }

    public CustomDialogWebView(@NonNull Context context, AppCompatActivity _app, Class _NextClass, String _msg, DynamicValueObject _dy) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        app = _app;
        NextClass = _NextClass;
        msg = _msg;
        dy = _dy;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_web_view);

        rst_n = (Button) findViewById(R.id.rst_n);
        rst_y = (Button) findViewById(R.id.rst_y);
        rst_n.setOnClickListener(this);
        rst_y.setOnClickListener(this);



        // This test must match the one in onClick. Both decide whether the dialog is in delete
        // mode.
        if(NextClass == null && dy == null){
            rst_n.setText(app.getString(R.string.util_cancel));
            rst_y.setText(app.getString(R.string.util_delete));
        }

        ((TextView)findViewById(R.id.webview_msg)).setText(msg);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rst_n) {
            cancel();
        } else if (v.getId() == R.id.rst_y) {
            if(NextClass == null && dy == null){
                // A SettingsActivity is created only to call clearApplicationData, with the host
                // activity passed as both arguments.
                SettingsActivity sf = new SettingsActivity();
                sf.clearApplicationData(app, app);
                cancel();
                return;
            }

            Intent i = new Intent(app.getApplicationContext(), NextClass);
            if (dy != null) {
                // Only the "id" value of dy is forwarded to the next screen.
                i.putExtra("id", dy.getString("id"));
            }
            app.startActivity(i);
            app.finish();
            cancel();
        }
    }


}
