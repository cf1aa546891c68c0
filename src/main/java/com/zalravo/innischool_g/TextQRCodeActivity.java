/*
 * Takes a typed lesson code, looks it up on the server and opens the online read screen for the
 * matching lesson. init shows the keyboard and focuses the field. settingEvent then wires three
 * handlers: a back button that finishes, a submit handler that checks login, sends the code and
 * routes on the returned id, and a text watcher that changes the submit button background
 * depending on whether the field is empty.
 */
package com.zalravo.innischool_g;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalravo.innischool_g.common.DynamicValueObject;
import com.zalravo.innischool_g.common.Function;
import com.zalravo.innischool_g.common.Util;

public class TextQRCodeActivity extends AppCompatActivity {

    AppCompatActivity app;
    EditText text;
    Button submit;
    InputMethodManager imm;

    TextView header_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_qr_code);
        init();
        settingEvent();
    }

    public void init() {
        app = this;

        text = findViewById(R.id.text);
        submit = findViewById(R.id.submit);
        header_name = findViewById(R.id.header_name);
        header_name.setText(getString(R.string.lesson_code));

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Asks for the soft keyboard on the code field and gives the field focus so typing can
        // start at once.
        imm.showSoftInput(text, 0);
        text.requestFocus();
    }

    public void settingEvent() {
        findViewById(R.id.search_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token is read on each submit rather than stored, so the current login is
                // checked every time.
                String token = Function.getToken(app);
                Function.loginCheck(app, getApplicationContext(), token);

                DynamicValueObject param = new DynamicValueObject();
                // The field's Editable is put in as is, under "id".
                param.addValue("id", text.getText());
                String s = Function.goNetwork(Function.makeParam(param), token, 7);
                DynamicValueObject data = Function.DynamicValueObjectJson(s, "data");

                String id = data.getString("id");
                // A returned id that checks against "null" means no lesson matched, so the toast
                // is shown instead of navigating.
                if(!Util.chkNullData(id, "null")) {
                    Intent intent = new Intent(app, OnlineReadActivity.class);
                    intent.putExtra("id", id);
                    // The backPress extra names this activity as the screen the read view was
                    // opened from.
                    intent.putExtra("backPress", "TextQRCodeActivity");
                    startActivity(intent);
                } else {
                    Toast.makeText(app, getString(R.string.lesson_not), Toast.LENGTH_LONG).show();
                }
                // The keyboard is hidden after either result.
                imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
            }
        });

        text.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text present selects event_btn5, and an empty field falls back to event_btn4.
                if (!Util.chkNull(String.valueOf(text.getText()))) {
                    submit.setBackgroundResource(R.drawable.event_btn5);
                } else {
                    submit.setBackgroundResource(R.drawable.event_btn4);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

}
