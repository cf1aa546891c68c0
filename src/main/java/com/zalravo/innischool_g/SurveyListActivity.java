/*
 * Shows a paged list of surveys from the server and loads the next page when the user scrolls to
 * the bottom and stops. onCreate and onResume both rebuild the layout, read the login token, fetch
 * page one through init and register events in that order, because settingEvent needs the listView
 * that init finds. init either replaces the list with a new adapter or appends to the existing
 * list and notifies its adapter. The page, pageSize and totalPage fields are shared between init
 * and the scroll listener. Back returns to MainActivity with the saved token.
 */
package com.zalravo.innischool_g;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalravo.innischool_g.common.DynamicValueObject;
import com.zalravo.innischool_g.common.Function;
import com.zalravo.innischool_g.common.ListAdapterSurvey;
import com.zalravo.innischool_g.common.ListChunk;

public class SurveyListActivity extends AppCompatActivity {

    AppCompatActivity app;
    ListChunk list = new ListChunk(), temp_list;
    TextView header_name;

    String backToken, token, target = "survey", application = "", state = "";
    ListView listView;
    ListAdapterSurvey adapter;

    /**
     * page is 1-based on this side; totalPage and pageSize are overwritten by every server reply.
     */
    int totalPage = 0, pageSize = 10, page = 1;
    boolean lastitemVisibleFlag = false;

    @Override
    public void onBackPressed() {
        // Opens MainActivity with backToken as the "authToken" extra, then finishes this screen.
        super.onBackPressed();
        Intent intent = new Intent(app, MainActivity.class);
        intent.putExtra("authToken", backToken);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_list);
        settingLoad();
        init(application, state, false);
        settingEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setContentView(R.layout.activity_survey_list);
        settingLoad();
        init(application, state, false);
        settingEvent();
    }

    public void settingLoad() {
        app = this;
        header_name = findViewById(R.id.header_name);
        header_name.setText(getString(R.string.activity_main_menu8));
        findViewById(R.id.HEADER_SEARCH).setVisibility(View.GONE);
        findViewById(R.id.HEADER_DIALOG_LAYOUT).setVisibility(View.GONE);

        token = Function.getToken(app);
        // backToken keeps the token read here so onBackPressed can hand it to MainActivity.
        backToken = token;
        Function.loginCheck(app, this, token);
    }

    public void init(String applicationValue, String stateValue, boolean moreFlag) {
        // A fresh load resets to page 1, so returning to the screen never resumes at a later page.
        if(!moreFlag) page = 1;
        DynamicValueObject param = new DynamicValueObject();
        param.addValue("application", applicationValue);
        param.addValue("state", stateValue);
        param.addValue("size", pageSize);
        param.addValue("page", page);

        // The query string is built from application, state, size and page.
        String s = Function.goNetwork("?"+Function.parsingString(param), token, 17);
        DynamicValueObject data = Function.DynamicValueObjectJson(s, "data");
        totalPage = data.getIntValue("totalPages");
        // pageSize takes the size the server used, so later requests ask for that size.
        pageSize = data.getIntValue("size");
        // The server numbers pages from zero, so for example "number" 0 becomes page 1 here.
        page = data.getIntValue("number") + 1;

        temp_list = Function.ListChunkJson(data.getString("content"));
        // Each row is tagged with the current application and state fields.
        temp_list = Function.addDynamicValue(temp_list, "application", application);
        temp_list = Function.addDynamicValue(temp_list, "state", state);

        // The append path assumes an adapter already exists, which means a non-append call has to
        // run first.
        if(moreFlag) {
            list = list.sumListChunk(list, temp_list);
            adapter.notifyDataSetChanged();
        } else {
            list = temp_list;
            listView = findViewById(R.id.listView);
            adapter = new ListAdapterSurvey(list, app);
            listView.setAdapter(adapter);
        }

        LinearLayout nowData = findViewById(R.id.nowData);
        // When no rows are loaded, the nowData layout is shown in place of the list.
        if(list.size() == 0) {
            nowData.setVisibility(View.VISIBLE);
        } else {
            nowData.setVisibility(View.GONE);
        }
    }

    public void settingEvent() {
        DynamicValueObject commonHeaderData = new DynamicValueObject();
        commonHeaderData.addValue("target", null);
        Function.commonHeaderSettingEventMain(app, commonHeaderData);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // More rows are requested only when scrolling stops while the last row is visible.
                // For example, with page 1 and totalPage 1, page becomes 2 and the toast is shown
                // instead of a request.
                if(scrollState == SCROLL_STATE_IDLE && lastitemVisibleFlag) {
                    ++page;
                    if(page > totalPage) {
                        Toast.makeText(getApplicationContext(), getString(R.string.last_scroll), Toast.LENGTH_LONG).show();
                    } else {
                        init(application, state, true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With 5 rows visible starting at index 5 of 10, 5 + 5 >= 10 sets the flag. An
                // empty list never sets it.
                lastitemVisibleFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
            }

        });

        Function.BottomBarEventSetting(app,target);
        Function.swipeSetting(app, SurveyListActivity.class);
    }
}
