/*
 * Signs a user in, then routes them to the screen named by the launching Intent's "afterUrl"
 * extra. onCreate first reads the "uInfomation" preferences: on the first run it sets a marker and
 * shows CustomDialogAppAuth. If autoLogin is "Y", it posts the stored credentials at once. It then
 * restores a saved id and wires the checkbox toggles, the floating labels and the login button. A
 * successful manual login writes the token and the two checkbox choices back to the same
 * preferences, which the next launch reads. Every NetWorkTask result is awaited with get(), so the
 * calling thread waits for the reply.
 */
package com.zalravo.innischool_g;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalravo.innischool_g.common.CustomDialogAppAuth;
import com.zalravo.innischool_g.common.Util;
import com.zalravo.innischool_g.util.Http.NetWorkTask;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/** 로그인 */
public class LoginActivity extends AppCompatActivity {
    Context context;
    AppCompatActivity app;
    EditText id, pw;
    TextView forget_idpw;
    InputMethodManager im;
    Button button, join_btn;
    TextView id_, pw_;
    /**
     * "Y"/"N" flags for the two checkboxes, flipped by their click handlers and written to
     * preferences only after a successful manual login.
     */
    String id_save = "N";
    String auto_login = "N";
    ImageView id_save_image, auto_login_image;
    /**
     * Holds the stored "saveId" choice; when it is "Y", the stored id is put back into the id
     * field.
     */
    String save_id;
    private SharedPreferences sp;
    private String loginResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;
        app = this;
        id =  (EditText) findViewById(R.id.id);
        id_save_image = (ImageView) findViewById(R.id.id_save_image);
        // Every read and write here uses the same "uInfomation" file name, which is how choices
        // made at login reach later launches.
        sp = getSharedPreferences("uInfomation", MODE_PRIVATE);
        save_id = sp.getString("saveId", "");
        // auto_login starts from the stored value, so a later manual login keeps auto login on
        // unless the user toggles it.
        auto_login = sp.getString("autoLogin", "N");
        im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        /** shared 에 N 값이 가져와지는지 여부로 처음 실행시키는건지 체크 */
        if (Util.chkNullData(sp.getString("N", "N"), "N")) {
            // commit writes the marker before the dialog is shown, so the dialog appears on the
            // first launch only.
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("N", "Y");
            editor.commit();
            CustomDialogAppAuth customDialog = new CustomDialogAppAuth(LoginActivity.this);
            customDialog.show();
        }
        if("Y".equals(auto_login)) {
            // The stored "pw" is written only when auto login was chosen, while "id" is also
            // written when saving the id was chosen.
            String id = sp.getString("id", "");
            String pw = sp.getString("pw", "");
            Log.d("kwc : ", "id : " + id);
            JSONObject body = new JSONObject();
            String requestBody = "";
            // If building the JSON fails, requestBody stays "" and is still sent.
            try {
                requestBody = body.put("userId", id)
                        .put("password", pw)
                        .put("device", new JSONObject().put("type", "ANDROID")).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                String result = new NetWorkTask(requestBody).execute().get();
                JSONObject meta = new JSONObject(result).getJSONObject("meta");
                // "data" is parsed before errCode is checked, so a reply without "data" throws
                // JSONException and auto login is skipped silently, leaving the form in place.
                JSONObject data = new JSONObject(result).getJSONObject("data");
                // On success only the new token and the id are stored; the checkbox flags in
                // preferences are left as they were.
                if("0".equals(meta.getString("errCode"))) {
                    sp = getSharedPreferences("uInfomation", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("authToken", data.getString("token"));
                    editor.putString("id", id);
                    editor.commit();
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    intent.putExtra("authToken", data.getString("token"));
                    startActivity(intent);
                    // finish does not return from onCreate, so the rest of the setup below still
                    // runs on the finishing activity.
                    finish();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if ("Y".equals(save_id)) {
            id.setText(sp.getString("id", ""));
            id_save_image.setImageResource(com.zalravo.innischool_g.R.drawable.icon_check_active);
            id_save = "Y";
        }
        button = (Button) findViewById(R.id.login_btn);
        id_ = (TextView) findViewById(R.id.id_);
        pw = (EditText) findViewById(R.id.pw);
        pw_ = (TextView) findViewById(R.id.pw_);
        // tw controls the button's enabled state and background; the separate watchers added later
        // drive the floating labels.
        id.addTextChangedListener(tw);
        pw.addTextChangedListener(tw);
        auto_login_image = (ImageView) findViewById(R.id.auto_login_image);
        join_btn = (Button) findViewById(R.id.join_btn);
        forget_idpw = (TextView) findViewById(R.id.forget_idpw);
        join_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, JoinWebViewActivity.class);
                intent.putExtra("url", "join.html#/1");
                startActivity(intent);
            }
        });
        forget_idpw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, JoinWebViewActivity.class);
                intent.putExtra("url", "find.html");
                startActivity(intent);
            }
        });
        // The text and the image beside each checkbox share one toggle: login_txt1 and
        // id_save_image both flip id_save, and login_txt2 and auto_login_image both flip
        // auto_login.
        findViewById(R.id.login_txt1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (id_save.equals("N")) {
                    id_save_image.setImageResource(com.zalravo.innischool_g.R.drawable.icon_check_active);
                    id_save = "Y";
                } else {
                    id_save_image.setImageResource(com.zalravo.innischool_g.R.drawable.icon_check_idle);
                    id_save = "N";
                }
            }
        });
        id_save_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (id_save.equals("N")) {
                    id_save_image.setImageResource(com.zalravo.innischool_g.R.drawable.icon_check_active);
                    id_save = "Y";
                } else {
                    id_save_image.setImageResource(com.zalravo.innischool_g.R.drawable.icon_check_idle);
                    id_save = "N";
                }
            }
        });
        findViewById(R.id.login_txt2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (auto_login.equals("N")) {
                    auto_login_image.setImageResource(com.zalravo.innischool_g.R.drawable.icon_check_active);
                    auto_login = "Y";
                } else {
                    auto_login_image.setImageResource(com.zalravo.innischool_g.R.drawable.icon_check_idle);
                    auto_login = "N";
                }
            }
        });
        auto_login_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (auto_login.equals("N")) {
                    auto_login_image.setImageResource(com.zalravo.innischool_g.R.drawable.icon_check_active);
                    auto_login = "Y";
                } else {
                    auto_login_image.setImageResource(com.zalravo.innischool_g.R.drawable.icon_check_idle);
                    auto_login = "N";
                }
            }
        });
        // Runs on both focus gain and loss because hasFocus is ignored: the id label is
        // highlighted and shown, and the password label keeps showing only if the password has
        // text.
        id.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                pw_.setTextColor(getResources().getColor(R.color.colorccc1b09d));
                id_.setTextColor(getResources().getColor(R.color.colorAccent));
                id_.setVisibility(View.VISIBLE);
                if (Util.chkNull(String.valueOf(pw.getText()))) {
                    pw_.setVisibility(View.INVISIBLE);
                } else {
                    pw_.setVisibility(View.VISIBLE);
                }
            }
        });
        pw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                id_.setTextColor(getResources().getColor(R.color.colorccc1b09d));
                pw_.setTextColor(getResources().getColor(R.color.colorAccent));
                pw_.setVisibility(View.VISIBLE);
                if (Util.chkNull(String.valueOf(id.getText()))) {
                    id_.setVisibility(View.INVISIBLE);
                } else {
                    id_.setVisibility(View.VISIBLE);
                }
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String id_txt = id.getText().toString();
                String pw_txt = pw.getText().toString();
                // An empty id or password returns without any message; normally tw has already
                // disabled the button in that case.
                if( "".equals(id_txt) ) {
                    return ;
                }
                if ( "".equals(pw_txt) ) {
                    return ;
                }
                JSONObject body = new JSONObject();
                String requestBody = "";
                try {
                    requestBody = body.put("userId", id_txt)
                            .put("password", pw_txt)
                            .put("device", new JSONObject().put("type", "ANDROID")).toString();
                    String result = new NetWorkTask(requestBody).execute().get();
                    JSONObject meta = new JSONObject(result).getJSONObject("meta");
                    // Only the codes "1200", "1100", "0" and "1001" have a branch; any other code
                    // does nothing. "1200" shows the local loginFailed text, while "1100" and
                    // "1001" show the server's errMsg, and "1001" also closes the screen.
                    if (meta.getString("errCode").equals("1200")) {
                        Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.loginFailed), Toast.LENGTH_LONG).show();
                    } else if (meta.getString("errCode").equals("1100")) {
                        Toast.makeText(getApplicationContext(), "" + meta.getString("errMsg") , Toast.LENGTH_LONG).show();
                    } else if (meta.getString("errCode").equals("0")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.yes_login) , Toast.LENGTH_LONG).show();
                        JSONObject data = new JSONObject(result).getJSONObject("data");
                        sp = getSharedPreferences("uInfomation", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        Log.d("kwc auto_login", "auto_login : " + auto_login);
                        // myId is written on every successful login, whatever the checkbox
                        // choices.
                        editor.putString("myId",  id_txt);
                        // With auto login off, only the flag is set to "N"; a previously stored pw
                        // is not removed here.
                        if ("Y".equals(auto_login)) {
                            editor.putString("autoLogin", "Y");
                            editor.putString("id", id_txt);
                            editor.putString("pw", pw_txt);
                        } else {
                            editor.putString("autoLogin", "N");
                        }
                        // Both this branch and the auto-login branch may write "id", always with
                        // the same id_txt, so their order does not matter.
                        if ("Y".equals(id_save)){
                            editor.putString("saveId", "Y");
                            editor.putString("id", id_txt);
                        } else {
                            editor.putString("saveId", "N");
                        }
                        // commit runs before the next screen starts, so the new token is already
                        // stored when that screen reads preferences.
                        editor.putString("authToken", data.getString("token"));
                        editor.commit();
                        // Routing example: afterUrl "OFFLINE_DETAIL" with id "42" opens
                        // OfflineReadActivity with id "42". Only the MAIN case and the fallback
                        // add authToken to the Intent. A missing or unknown afterUrl falls through
                        // to MainActivity.
                        Intent intent = getIntent();
                        String afterUrl = intent.getStringExtra("afterUrl");
                        String id = intent.getStringExtra("id");
                        Intent intent1;
                        if (Util.chkNullData(afterUrl, "MAIN")) { // 메인
                            intent1 = new Intent(getApplicationContext(), MainActivity.class);
                            intent1.putExtra("authToken", data.getString("token"));
                        } else if (Util.chkNullData(afterUrl, "ONLINE_LIST")) { // 온라인리스트
                            intent1 = new Intent(getApplicationContext(), OnlineListActivity.class);
                        } else if (Util.chkNullData(afterUrl, "ONLINE_DETAIL")) {
                            intent1 = new Intent(getApplicationContext(), OnlineReadActivity.class);
                            intent1.putExtra("id", id);
                        } else if (Util.chkNullData(afterUrl, "OFFLINE_LIST")) { // 오프라인리스트
                            intent1 = new Intent(getApplicationContext(), OfflineListActivity.class);
                        } else if (Util.chkNullData(afterUrl, "OFFLINE_DETAIL")) {
                            intent1 = new Intent(getApplicationContext(), OfflineReadActivity.class);
                            intent1.putExtra("id", id);
                        } else if (Util.chkNullData(afterUrl, "EVENT_DETAIL")) {
                            intent1 = new Intent(getApplicationContext(), EventReadActivity.class);
                            intent1.putExtra("id", id);
                            intent1.putExtra("identifier", "EVENT");
                        } else if (Util.chkNullData(afterUrl, "NOTICE_DETAIL")) {
                            intent1 = new Intent(getApplicationContext(), NoticeReadActivity.class);
                            intent1.putExtra("id", id);
                            intent1.putExtra("identifier", "NOTICE");
                        } else if (Util.chkNullData(afterUrl, "EXAM_LIST")) {
                            intent1 = new Intent(getApplicationContext(), ExamListActivity.class);
                        } else if (Util.chkNullData(afterUrl, "SURVEY_LIST")) {
                            intent1 = new Intent(getApplicationContext(), SurveyListActivity.class);
                        } else {
                            intent1 = new Intent(LoginActivity.this, MainActivity.class);
                            intent1.putExtra("authToken", data.getString("token"));
                        }
                        startActivity(intent1);
                        finish();
                    } else if (meta.getString("errCode").equals("1001")) {
                        Toast.makeText(getApplicationContext(), ""+meta.getString("errMsg"), Toast.LENGTH_LONG).show();
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // These watchers call setLoginBtn on each change, so a field's floating label shows while
        // it has text.
        id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setLoginBtn();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        pw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setLoginBtn();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Tapping the background hides the keyboard and both labels even when the fields hold
        // text; the next edit brings the labels back through setLoginBtn.
        LinearLayout wrap = (LinearLayout) findViewById(R.id.login_wrap);
        wrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                im.hideSoftInputFromWindow(view.getWindowToken(), 0);
                id_.setVisibility(View.INVISIBLE);
                pw_.setVisibility(View.INVISIBLE);
            }
        });
        // Sets the initial label state, which matters when a saved id was restored above.
        setLoginBtn();
    }
    /**
     * Despite its name, this sets only label visibility: a label shows when Util.chkNull is false
     * for its field's text. The button's enabled state comes from tw.
     */
    public void setLoginBtn() {
        String id = String.valueOf(this.id.getText());
        String pw = String.valueOf(this.pw.getText());
        if (!Util.chkNull(id)) {
            id_.setVisibility(View.VISIBLE);
        } else {
            id_.setVisibility(View.INVISIBLE);
        }
        if (!Util.chkNull(pw)) {
            pw_.setVisibility(View.VISIBLE);
        } else {
            pw_.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * tw is a field initializer, so it is already built when onCreate attaches it. After any edit
     * it enables the button only when both fields are non-empty. For example, id "a" with an empty
     * password leaves the button disabled with the black background.
     */
    TextWatcher tw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
        @Override
        public void afterTextChanged(Editable s) {
            if (("" + id.getText()).equals("") || ("" + pw.getText()).equals("")) {
                button.setEnabled(false);
                button.setBackgroundResource(R.drawable.login_btn_black);
            } else {
                button.setEnabled(true);
                button.setBackgroundResource(R.drawable.btn_login_selector02);
            }
        }
    };

}
