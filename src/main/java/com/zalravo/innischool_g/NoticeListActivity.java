package com.zalravo.innischool_g;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalravo.innischool_g.common.DynamicValueObject;
import com.zalravo.innischool_g.common.Function;
import com.zalravo.innischool_g.common.ListAdapterBoard02;
import com.zalravo.innischool_g.common.ListChunk;
import com.zalravo.innischool_g.common.Util;

/**
 * Paged notice board. Fixed posts go to the front of each page, and the next page is appended when
 * the list is scrolled to the bottom.
 */
public class NoticeListActivity extends AppCompatActivity {
    AppCompatActivity app;

    String token;//로그인 토큰 정보를 담은 변수
    String identifier;

    ListChunk list = new ListChunk();
    ListChunk temp_list;
    ListAdapterBoard02 adapter;

    ListView listView;
    String target = Util.BOARD_NOTICE;

    ListChunk toplist = new ListChunk();
    ListAdapterBoard02 topadapter;
    ListView toplistView;

    int totalPage = 0;
    int pageSize = 10;
    /**
     * 1-based here. The server's "number" field is 0-based, so init adds one to it.
     */
    int page = 1;

    /**
     * Written by onScroll and read when scrolling stops, so a load starts only after the user
     * stops at the bottom.
     */
    boolean lastitemVisibleFlag = false;

    String application = "";
    String state = "";
    String backToken;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back always opens MainActivity with the token read at load time, instead of returning to
        // whatever screen came before.
        Intent intent = new Intent(app, MainActivity.class);
        intent.putExtra("authToken", backToken);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);

        settingLoad();

        init(application, state, false);

        settingEvent();
    }

    /**
     * 첫 로딩 관련 세팅
     */
    public void settingLoad() {
        app = this;
        token = Function.getToken(app);
        backToken = token;
        Function.loginCheck(app, this, token);
    }


    /**
     * 초기 데이터 불러오기 관련
     */
    public void init(String application, String state, boolean append) {

        identifier = Function.getBoardType(token, Util.BOARD_NOTICE);

        // append=false restarts at page 1 and replaces the list. append=true keeps page and
        // appends to the list.
        if (!append) {
            page = 1;
        }

        DynamicValueObject dvo = new DynamicValueObject();
        dvo.addValue("identifier", identifier); // 필수 값
        dvo.addValue("name", null); // 선택 값
        dvo.addValue("subject", null); // 선택 값
        dvo.addValue("contents", null); // 선택 값
        dvo.addValue("type", null); // 선택 값
        dvo.addValue("size", pageSize); // 선택 값
        dvo.addValue("page", page); // 선택 값

        String params = Function.makeParam(dvo);

        String jsonStr = Function.goNetwork(params, token, 23);

        //paging
        dvo = Function.DynamicValueObjectJson(jsonStr);
        totalPage = dvo.getIntValue("totalPages");
        pageSize = dvo.getIntValue("size");
        // Example: a response with number 0 sets page to 1, so the next scroll-triggered load asks
        // for page 2.
        page = dvo.getIntValue("number") + 1;

        String data = dvo.getString("data");
        temp_list = Function.ListChunkJson(data);

        // 고정 글은 앞으로 옮기고, 첫 일반 글 자리에 구분용 null 항목을 넣는다
        int size = temp_list.size();
        boolean fixcheck = false;
        toplist.clear();
        // i goes up by one each round. Adding item i at index 0 shifts it to i+1, which
        // remove(i+1) then deletes, so each fixed post is moved rather than copied. The
        // divider makes the list one longer, so size grows with it.
        for (int i = 0; i < size; ) {
            if (Util.chkNullData(temp_list.getDVO(i).getString("fixed"), "true")) {
                // toplist is cleared for each page, so it holds at most five fixed posts of the
                // page loaded, and a later page does not bring back those of page 1.
                if(toplist.size()<5){
                    toplist.add(temp_list.getDVO(i));
                }
                temp_list.add(0, temp_list.getDVO(i));
                temp_list.remove(i+1);
            } else {
                if(!fixcheck){
                    temp_list.add(i, null);
                    size++;
                    fixcheck = true;
                }
            }
            i++;
        }
        temp_list = temp_list.sumListChunkFirst(temp_list, toplist);

        // The append path needs the adapter created by an earlier non-append call.
        if (append) {
            list = list.sumListChunk(list, temp_list);
            adapter.notifyDataSetChanged();
        } else {
            list = temp_list;
            listView = (ListView) findViewById(R.id.listView);
            adapter = new ListAdapterBoard02(list, app, identifier, NoticeReadActivity.class, target, toplist.size());
            listView.setAdapter(adapter);
        }

        LinearLayout noDataLayout = (LinearLayout) findViewById(R.id.nowData);
        // The empty-state panel depends on the combined list, so it only appears when nothing at
        // all has loaded.
        if(list.size()==0){
            noDataLayout.setVisibility(View.VISIBLE);
            TextView tv = (TextView) findViewById(R.id.noDataTextView);
            tv.setText(getString(R.string.now_notice_data));
        }else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 이벤트 관련 세팅
     */
    public void settingEvent() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastitemVisibleFlag) {
                    // page is incremented before the check, so once it passes totalPage every
                    // later stop at the bottom only shows the toast.
                    page++;
                    if (page > totalPage) {
                        Toast.makeText(getApplicationContext(), getString(R.string.last_scroll), Toast.LENGTH_LONG).show();
                    } else {
                        init(application, state, true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount > 0 keeps an empty list from counting as scrolled to the end.
                lastitemVisibleFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(app, NoticeReadActivity.class);
                intent.putExtra("identifier", identifier);
                // position indexes list directly, including the rows the fixed-post loop inserted.
                intent.putExtra("id", list.getDVO(position).getString("id"));
                app.startActivity(intent);
            }
        });

        Function.commonHeaderSettingEventHome(app);
        Function.BottomBarEventSetting(app, target);
    }
}
