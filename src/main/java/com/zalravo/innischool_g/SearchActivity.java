/*
 * Searches course lists and keeps a separate history of recent searches for each target. init
 * reads the "target" extra, folding one value into "online", then loads that target's saved
 * keywords from the default SharedPreferences and lists them. Tapping a saved keyword or
 * submitting the box runs reLoad, which requests matching courses with the token and shows them
 * with a count. For the online target a QR button starts a zxing scan, and a numeric result opens
 * OnlineReadActivity directly. The target string chooses the prefs key, the request type, the
 * column mapping and which detail screen opens.
 */
package com.zalravo.innischool_g;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalravo.innischool_g.common.DynamicValueObject;
import com.zalravo.innischool_g.common.Function;
import com.zalravo.innischool_g.common.ListAdapterSearchRst;
import com.zalravo.innischool_g.common.ListAdapterSearchTxt;
import com.zalravo.innischool_g.common.ListChunk;
import com.zalravo.innischool_g.common.Util;
import com.zalravo.innischool_g.common.ZxingActivity;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class SearchActivity extends AppCompatActivity {


    AppCompatActivity app;
    ListView listView;
    LinearLayout data_count_layout;
    LinearLayout new_search_layout;
    ListView new_search_list;
    ListChunk list;
    ListChunk txt_list;
    EditText search_edit;
    ImageView back_btn;
    InputMethodManager imm;
    ImageView search_submit;
    TextView header_name;
    String target = null;
    String load = null;
    ImageView qr_back_btn;
    ImageView qr_code_btn;


    IntentIntegrator integrator;


    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    Set<String> outSet;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        integrator = new IntentIntegrator(this);
        // init must run before settingEvent, because settingEvent attaches listeners to views that
        // init looks up, such as qr_code_btn and new_search_list.
        init();
        settingEvent();
    }

    public void init() {
        // 의도로부터 Extra 데이터를 꺼낸다.
        Intent intent = getIntent();

        target = intent.getStringExtra("target");
        // When Util.chkNullData matches target against OnlineListActivity.target, target becomes
        // "online", the value all later checks compare against.
        if(Util.chkNullData(target,OnlineListActivity.target)) target = "online";
        load = intent.getStringExtra("load");

        back_btn = (ImageView) findViewById(R.id.search_back_btn);
        qr_back_btn = (ImageView) findViewById(R.id.qr_back_btn);
        qr_code_btn = (ImageView) findViewById(R.id.qr_code_btn);


        // Only the online target shows the QR button; INVISIBLE hides it but keeps its space in
        // the layout.
        if(!Util.chkNullData(target,"online")) {
            qr_code_btn.setVisibility(View.INVISIBLE);
        }



        header_name=(TextView)findViewById(R.id.header_name);
        header_name .setText(getString(R.string.search));

        app = this;
        new_search_layout=(LinearLayout)findViewById(R.id.new_search_layout);
        data_count_layout=(LinearLayout)findViewById(R.id.data_count_layout);
        txt_list= new ListChunk();


        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = prefs.edit();

        // Each target has its own history key, RE_SEARCH_KEY plus "_" plus target, so online and
        // offline keywords stay apart.
        outSet = prefs.getStringSet(Util.RE_SEARCH_KEY +"_"+target, new HashSet<String>());
        for (String keyword : outSet) {
            DynamicValueObject dvo = new DynamicValueObject();
            dvo.addValue("title",keyword);
            txt_list.add(dvo);
        }
        // Positions in txt_list match the rows of new_search_list, and the item click relies on
        // that when it reads a keyword by position.
        Collections.reverse(txt_list);
        new_search_list=(ListView)findViewById(R.id.new_search_list);
        ListAdapterSearchTxt listAdapter = new ListAdapterSearchTxt(txt_list);
        new_search_list.setAdapter(listAdapter);
        Util.setListViewHeightBasedOnChildren(new_search_list,0,true);
        // With no saved keyword, an empty-state message is shown.
        if(txt_list.size()==0){
            TextView net_state = (TextView)findViewById(R.id.now_data_msg);
            net_state.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // parseActivityResult returns null for results that do not come from a zxing scan, and
        // those take the else branch.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null && !Util.chkNull(result.getContents())) {

            // Only digits count as valid. "12345" opens that id in OnlineReadActivity, while "12a"
            // shows qr_scan_fail; both paths finish this screen.
            boolean isNumeric = Pattern.matches("^[0-9]+$", result.getContents());

            if(isNumeric) {
                Intent online = new Intent(SearchActivity.this, OnlineReadActivity.class);
                online.putExtra("id", result.getContents());
                online.putExtra("before_qr_code","Y");
                startActivity(online);
                finish();
            } else {
                Toast.makeText(this, getString(R.string.qr_scan_fail) , Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            // A cancelled or empty scan shows SCAN_N and leaves the search screen open.
            Toast.makeText(this, getString(R.string.SCAN_N) , Toast.LENGTH_LONG).show();
        }
    }

    public void settingEvent() {

        //뒤로가기
        qr_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //QR코드 스캔으로 이동
        qr_code_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentIntegrator integrator2 = new IntentIntegrator(app);
                // ZxingActivity.target is a static flag, set to false before each scan started
                // from here.
                ZxingActivity.target = false;
                integrator2.setCaptureActivity(ZxingActivity.class);
                integrator2.setOrientationLocked(false);
                integrator2.initiateScan();
            }
        });


        // This listener is registered before search_edit and imm are assigned below. It reads them
        // only when a row is tapped, which happens after this method has returned.
        new_search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
                String getTxt = txt_list.getDVO(position).getString("title");
                search_edit.setText(getTxt);
                reLoad(getTxt);
            }
        });


        //검색창 영역
        search_edit = (EditText) findViewById(R.id.search_edit);
        search_submit = (ImageView) findViewById(R.id.search_submit);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        search_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        //검색창 키보드 엔터이벤트
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action submits. Returning true consumes that action,
                // and any other action is passed on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submit();
                    return true;
                }
                return false;
            }
        });
        final ImageView search_delete=(ImageView) findViewById(R.id.search_delete);
        //검색창 포커스에 따라 삭제버튼 유무
        search_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    search_delete.setVisibility(View.INVISIBLE);
                }else{
                    search_delete.setVisibility(View.VISIBLE);
                }
            }
        });
        //검색창 삭제버튼 이벤트
        search_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_edit.setText("");
                // After clearing, the keyboard is reopened so the user can type again at once.
                imm.showSoftInput(search_edit, 0);
            }
        });
    }

    //최근 검색어 저장 및 재실행
    public void submit(){
        // The box text is saved into this target's history before the search runs. An empty box
        // saves nothing and shows search_hint instead of searching.
        String sub_str = String.valueOf(search_edit.getText());



        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = prefs.edit();
        // Prefs are read again here so that keywords saved since init are kept.
        outSet = prefs.getStringSet(Util.RE_SEARCH_KEY +"_"+target, new HashSet<String>());

        // The set from getStringSet is copied rather than changed in place, as SharedPreferences
        // requires. Adding a keyword that is already present leaves the set unchanged, so a repeat
        // is stored once.
        Set<String> inputSet = new HashSet<String>(outSet);
        if(!Util.chkNull(sub_str)) inputSet.add(sub_str);

        editor.putStringSet(Util.RE_SEARCH_KEY +"_"+target, inputSet);
        // commit writes synchronously, so the keyword is stored before the search starts.
        editor.commit();
        imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
        if(Util.chkNull(sub_str)){
            Toast.makeText(app, getString(R.string.search_hint), Toast.LENGTH_SHORT).show();
        }else{

            reLoad(sub_str);

        }
    }




    public void reLoad(String searchKeyword) {



        // The recent-search panel is swapped for the result-count panel, and nothing in this class
        // shows the panel again.
        new_search_layout.setVisibility(View.GONE);
        data_count_layout.setVisibility(View.VISIBLE);
        String token = Function.getToken(app);
        Function.loginCheck(app, this, token);
        DynamicValueObject dvo = new DynamicValueObject();
        try {
            // An empty keyword is sent as it is; any other keyword is URL-encoded as UTF-8, so "a
            // b&c" becomes "a+b%26c".
            if(Util.chkNull(searchKeyword)){
                dvo.addValue("name",searchKeyword);
            }else{
                dvo.addValue("name", URLEncoder.encode(searchKeyword, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String params = Function.parsingString(dvo);
        // Any target other than the two checked below leaves the request type at 0.
        int networkType = 0;
        /* 6 : 온라인 학습 과정 리스트 */
        if(Util.chkNullData(target,"online")) {
            networkType = 6;
        } else if(Util.chkNullData(target,OfflineListActivity.target)) {
            /* 4 : 오프라인 학습 과정 리스트 */
            networkType = 4;
        }
        String result = Function.goNetwork("?"+params,token,networkType);

        // The courses come from "content" inside the response's "data" object.
        list = Function.ListChunkJson(Function.DynamicValueObjectJson(result,"data").getString("content"));

        // Online rows take their header text from "category" and the others from "area"; both end
        // up in temp_header_text1 for the adapter.
        if(Util.chkNullData(target,"online")) {
            list = Function.columnChange(list,"category","text","temp_header_text1");
        } else {
            list = Function.columnChange(list,"area","text","temp_header_text1");
        }

        if (!Util.chkNullData(target,"online")) {

            // For non-online rows, temp_status is computed from the learner type, the enrolled and
            // limited counts, the register, learning and register-cancel periods in enrollPolicy,
            // and learningStatus.
            for (int i = 0; i < list.size(); i++) {
                String getLearnerType = Function.JSONObjectString(list.getDVO(i).getString("learnerType"), "value");
                String getLimitedPersonnel = Function.JSONObjectString(list.getDVO(i).getString("enrollPolicy"), "limitedPersonnel");
                String getLearnerCount = list.getDVO(i).getString("learnerCount");
                //신청 시작 및 종료일
                DynamicValueObject dvoRegisterImsi = Function.DynamicValueObjectJson(list.getDVO(i).getString("enrollPolicy"), "register");
                //교육기간 시작 및 종료일
                DynamicValueObject dvoLearningImsi = Function.DynamicValueObjectJson(list.getDVO(i).getString("enrollPolicy"), "learning");
                //신청 취소 종료일까지
                DynamicValueObject dvoRegisterCancelImsi = Function.DynamicValueObjectJson(list.getDVO(i).getString("enrollPolicy"), "registerCancel");

                Util.my_learnertype(getLearnerType);
                String temp_status = Function.commonStatusChange(app, getLearnerType, getLearnerCount, getLimitedPersonnel, dvoRegisterImsi, dvoLearningImsi, dvoRegisterCancelImsi, Function.DynamicValueObjectJson(list.getDVO(i).getString("learningStatus")));
                list.getDVO(i).addValue("temp_status", temp_status);
            }
        }


        // The course name is copied into temp_title, the key the result adapter reads.
        list = Function.columnChange(list, "name", "temp_title");



        TextView data_count = (TextView) findViewById(R.id.data_count);
        data_count.setText(String.valueOf(list.size()));
        listView = (ListView) findViewById(R.id.listView);
        // The adapter also gets target, so it can render online and offline rows differently.
        ListAdapterSearchRst listAdapter = new ListAdapterSearchRst(list,target,app);
        listView.setAdapter(listAdapter);
        Util.setListViewHeightBasedOnChildren(listView, 1, true);
        // Each reLoad replaces the adapter and this listener. The click reads the list field,
        // which holds the latest results.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                // Online rows open OnlineReadActivity with a backPress marker naming this screen,
                // and offline rows open OfflineReadActivity; both receive the row's "id".
                if(Util.chkNullData(target, "online")) {
                    intent = new Intent(getApplicationContext(), OnlineReadActivity.class);
                    intent.putExtra("backPress","SearchActivity");
                } else if(Util.chkNullData(target, OfflineListActivity.target)) {
                    intent = new Intent(getApplicationContext(), OfflineReadActivity.class);
                }
                intent.putExtra("id", list.getDVO(position).getString("id"));

                startActivity(intent);
            }
        });
    }

}
