/*
 * Shows a title-less dialog built from the dialog_app_auth layout, with one button wired to this
 * class's own click handler, which closes it.
 */
package com.zalravo.innischool_g.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.zalravo.innischool_g.R;

/**
 * 앱 접근 권한 안내. LoginActivity shows it once, on the first launch; its button closes it.
 */
public class CustomDialogAppAuth extends Dialog implements View.OnClickListener {
    Button app_auth_ok;
    Context context;

    public CustomDialogAppAuth(@NonNull Context context) {
        super(context);
        // The window feature has to be requested before any content is set, so it sits in the
        // constructor, ahead of the setContentView in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app_auth);

        app_auth_ok = (Button) findViewById(R.id.app_auth_ok);
        app_auth_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.app_auth_ok) {
            // cancel() runs any OnCancelListener the caller set and then dismisses the dialog.
            cancel();
        }
    }
}
