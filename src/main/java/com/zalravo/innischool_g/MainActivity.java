/*
 * Builds the home screen shown after login. onCreate hides the action bar, reads the stored auth
 * token, passes it to Function.loginCheck, then either shows the push dialog or sends the Firebase
 * token. It may also show a popup fetched from the server once per day. When the launch intent
 * carries an authToken, it waits on two requests whose JSON fills the store and user labels, the
 * report permissions in static Function fields and the new-item badges. Menu handlers pass Token
 * on to other screens, and onBackPressed needs two presses within two seconds to close the task.
 */
package com.zalravo.innischool_g;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalravo.innischool_g.common.CustomDialogMainPop;
import com.zalravo.innischool_g.common.CustomDialogMainPush;
import com.zalravo.innischool_g.common.DynamicValueObject;
import com.zalravo.innischool_g.common.Function;
import com.zalravo.innischool_g.common.ListChunk;
import com.zalravo.innischool_g.common.PrefsConstants;
import com.zalravo.innischool_g.common.Util;
import com.zalravo.innischool_g.util.Http.NetWorkTask;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Token stays empty unless the launch intent carries an authToken extra; the menu handlers
     * forward whatever it holds.
     */
    String Token = "";
    /**
     * sp is reassigned: it points at the "push" file first, then at "uInfomation" for the rest of
     * the class.
     */
    SharedPreferences sp;

    private final long	FINISH_INTERVAL_TIME    = 2000;
    /**
     * Starts at 0, so the first back press sees an interval far above the limit and only shows the
     * toast.
     */
    private long		backPressedTime         = 0;

    AppCompatActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        getSupportActionBar().hide();

        Intent recv_intent = getIntent();


        sp = getSharedPreferences("push", MODE_PRIVATE);
        // PROPERTY_POP_DAY is set to today's date string, so the check below uses today both as
        // the preference key and as the expected value.
        PrefsConstants.PROPERTY_POP_DAY = Util.getToday();
        activity = this;

        String authToken = Function.getToken(activity);

        Function.loginCheck(activity, this, authToken);

        //팝업
        String notificationVal = sp.getString("N", "N");

        // The "N" key defaults to "N". The branch that shows the push dialog first writes "Y" with
        // commit(), which stores it synchronously. The other branch sends the Firebase
        // registration token to the server with request code 29.
        if (Util.chkNullData(notificationVal, "N")) {
            SharedPreferences.Editor e = sp.edit();
            e.putString("N", "Y");
            e.commit();
            CustomDialogMainPush cdm = new CustomDialogMainPush(this, activity, authToken);
            cdm.show();
        }else{
            DynamicValueObject dvo = new DynamicValueObject();
            dvo.addValue("token", FirebaseInstanceId.getInstance().getToken());

            Function.goNetwork(Function.makeParam(dvo),authToken, 29);

        }

        sp = getSharedPreferences("uInfomation", MODE_PRIVATE);

        if(!Util.chkNullData(sp.getString(PrefsConstants.PROPERTY_POP_DAY,""), Util.getToday())){

            // Request 20 returns a list under "data"; only its first entry is considered for the
            // popup.
            ListChunk lcData = Function.ListChunkJson(Function.JSONObjectString(Function.goNetwork(null, authToken, 20),"data"));

                if(lcData.size() != 0){

                    DynamicValueObject currentContent = lcData.getDVO(0);

                    DynamicValueObject postAdverse = Function.DynamicValueObjectJson(currentContent.getString("post"));
                    // The popup needs the post's status to match the given period label. The inner
                    // test negates the same check that chose the push dialog above, so the two
                    // dialogs never appear in the same launch.
                    if(Function.statusCompare(postAdverse, "팝업띄우는기간")) {
                        if (!Util.chkNullData(notificationVal, "N")) {
                            CustomDialogMainPop pop = new CustomDialogMainPop(this, activity, currentContent, authToken);
                            pop.show();
                        }
                    }
                }

        }

        if(recv_intent.getStringExtra("authToken") != null){
            sp = getSharedPreferences("uInfomation", MODE_PRIVATE);
            // The stored token wins; the intent extra is only the default when uInfomation has no
            // authToken.
            Token = sp.getString("authToken", recv_intent.getStringExtra("authToken"));

            // only whether a token is present is logged, never its value
            Log.d("main token 내부저장값" , "" + (Token != null && !Token.isEmpty()));

            try {
                // get() blocks until each request finishes; request 2 supplies the new-item flags
                // and request -1 the profile. Any failure, such as a missing JSON key, jumps to
                // the catch and skips the rest of this block.
                String response = new NetWorkTask("", Token, 2).execute().get();

                String profileResponse = new NetWorkTask("", Token, -1).execute().get();

                Log.e("테스트", profileResponse);

                JSONObject tempObject = new JSONObject(response);
                JSONObject newItemData = tempObject.getJSONObject("data");

                JSONObject tempObject2 = new JSONObject(profileResponse);
                JSONObject profileData = tempObject2.getJSONObject("data");

                JSONObject notice = newItemData.getJSONObject("notice");
                JSONObject product= newItemData.getJSONObject("ONLINE_PRODUCT");
                JSONObject beauty= newItemData.getJSONObject("ONLINE_BEAUTY");
                JSONObject cs= newItemData.getJSONObject("ONLINE_CUSTOMER_EXPERIENCE");


                boolean new_notice = notice.getBoolean("noti");
                boolean new_product = product.getBoolean("noti");
                boolean new_beauty = beauty.getBoolean("noti");
                boolean new_customer = cs.getBoolean("noti");

                //상호명표시
                TextView head_user_comp = (TextView)findViewById(R.id.head_user_comp);
                TextView head_user_name = (TextView)findViewById(R.id.head_user_name);

                // Name and store name go into static Util fields, where other code can read them
                // after this screen.
                Util.id = profileData.getString("name");
                Util.shop = profileData.getString("storeName");



                // An empty store name or the text "null" hides the store label instead of leaving
                // blank space.
                if("".equals(profileData.getString("storeName")) || profileData.getString("storeName") == null || "null".equals(profileData.getString("storeName")) ){

                    head_user_comp.setText("");
                    head_user_comp.setVisibility(View.GONE);
                }else {
                    head_user_comp.setText("" + profileData.getString("storeName"));
                    head_user_comp.setVisibility(View.VISIBLE);
                }
                //이름표시
                head_user_name.setText("" + profileData.getString("name"));

                //본사 or 점주 권한설정
                Function.REPORT_WRITE = profileData.getJSONObject("permissions").getBoolean("REPORT_WRITE");
                // Both report permissions, write and view, land in static Function fields that
                // other screens can consult.
                Function.REPORT_VIEW = profileData.getJSONObject("permissions").getBoolean("REPORT_VIEW");
                profileData.getJSONObject("permissions").getBoolean("STORE_MANAGE");

                // Badges are only switched on here; a false flag leaves the view as the layout
                // defines it.
                if(new_notice){
                   ImageView mainNewTag = (ImageView)findViewById(R.id.newNotice);
                    mainNewTag.setVisibility(View.VISIBLE);
                }

                if(new_product){
                    ImageView mainNewTag = (ImageView)findViewById(R.id.newProduct);
                    mainNewTag.setVisibility(View.VISIBLE);
                }

                if(new_beauty){
                    ImageView mainNewTag = (ImageView)findViewById(R.id.newBeauty);
                    mainNewTag.setVisibility(View.VISIBLE);
                }

                if(new_customer){
                    ImageView mainNewTag = (ImageView)findViewById(R.id.newCustomer);
                    mainNewTag.setVisibility(View.VISIBLE);
                }

            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs whether or not the token block ran, with Util.MAIN marking this screen in the
        // bottom bar.
        Function.BottomBarEventSetting(activity,Util.MAIN);
    }

    /**
     * Drops the saved token and auto-login flag before opening LoginActivity, then finishes so
     * back does not return here.
     */
    public void logout(View view){
        Intent _intent = new Intent(this,LoginActivity.class);
        sp = getSharedPreferences("uInfomation", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("autoLogin");
        editor.remove("authToken");
        editor.commit();
        startActivity(_intent);
        finish();
    }

    public void notice(View view){
        Intent _intent = new Intent(this,NoticeListActivity.class);
        _intent.putExtra("authToken", Token);
        startActivity(_intent);
    }

    /**
     * The product, beauty and customer handlers all open OnlineListActivity and differ only in the
     * category1Depth value.
     */
    public void product(View view){
        Intent _intent = new Intent(this,OnlineListActivity.class);
        _intent.putExtra("authToken", Token);
        _intent.putExtra("category1Depth", "PRODUCT");
        startActivity(_intent);
    }

    public void beauty(View view){
        Intent _intent = new Intent(this,OnlineListActivity.class);
        _intent.putExtra("authToken", Token);
        _intent.putExtra("category1Depth", "BEAUTY");
        startActivity(_intent);
    }

    public void customer(View view){
        Intent _intent = new Intent(this,OnlineListActivity.class);
        _intent.putExtra("authToken", Token);
        _intent.putExtra("category1Depth", "CUSTOMER_EXPERIENCE");
        startActivity(_intent);

    }

    /**
     * Unlike the other menu entries, attendance and qna pass no token.
     */
    public void attendance(View view){
        Intent _intent = new Intent(this,MyAttendanceActivity.class);
        startActivity(_intent);
    }

    public void mypage(View view){
        Intent _intent = new Intent(this,MyMainActivity.class);
        _intent.putExtra("authToken", Token);
        startActivity(_intent);
    }

    public void qna(View view){
        Intent i = new Intent(this,QnaActivity.class);
        startActivity(i);
        // Zero animations make the switch to QnaActivity instant, and finish removes this screen
        // from the stack.
        overridePendingTransition(0, 0);
        finish();
    }


    @Override
    public void onBackPressed() {
        long tempTime        = System.currentTimeMillis();
        long intervalTime    = tempTime - backPressedTime;

        // Example: a press at 10000 ms stores that time and shows the toast. A second press at
        // 11500 ms gives 1500, within 2000, so finishAffinity closes this activity and those below
        // it in the task that share its affinity. A negative interval, from a clock set back,
        // counts as too slow.
        if ( 0 <= intervalTime && FINISH_INTERVAL_TIME >= intervalTime ) {
            super.onBackPressed();
            activity.finishAffinity();
        }
        else {
            backPressedTime = tempTime;
            Toast.makeText(this, "뒤로가기를 한번 더 누르면 종료됩니다.", Toast.LENGTH_SHORT).show();
        }
    }


}
