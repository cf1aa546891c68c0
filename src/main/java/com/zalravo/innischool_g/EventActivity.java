/*
 * Shows the event board as a paged list that grows as the user scrolls to the bottom. onCreate
 * reads the stored token, loads the first page through init, then wires the scroll listener,
 * header and bottom bar. settingEvent depends on listView, which only a non-append init call
 * assigns, so that first load must come before it. init serves both the first load and later
 * pages: with append false it replaces the list and builds a new adapter, and with append true it
 * merges the next page into the existing list. Back navigation reopens the main screen with the
 * token read at load time.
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
import android.widget.Toast;

import com.zalravo.innischool_g.common.DynamicValueObject;
import com.zalravo.innischool_g.common.Function;
import com.zalravo.innischool_g.common.ListAdapterBoard;
import com.zalravo.innischool_g.common.ListChunk;
import com.zalravo.innischool_g.common.Util;

public class EventActivity extends AppCompatActivity {
  ListAdapterBoard adapter;
  ListChunk list = new ListChunk();
  ListChunk temp_list;
  ListView listView;
  AppCompatActivity app;
  /**
   * Passed to both the list adapter and the bottom bar setup.
   */
  String target = Util.BOARD_EVENT;
  String token;
  String backToken;
  //페이지 객체 컨트롤
  int totalPage = 0;
  int pageSize = 10;
  /**
   * 1-based page number; the server's number is 0-based, so init adds 1 when it reads the value
   * back.
   */
  int page = 1;
  boolean lastitemVisibleFlag = false;
  String application = "";
  String state = "";


  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Opens the main screen with the token captured in settingLoad instead of relying on the back
    // stack.
    Intent it = new Intent(app, MainActivity.class);
    it.putExtra("authToken", backToken);
    startActivity(it);
    finish();
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_event);
    settingLoad();
    init(application, state,false);
    settingEvent();
  }

  public void settingLoad() {
    app = this;
    token = Function.getToken(app);
    backToken = token;
    Function.loginCheck(app, this, token);
  }

  public void init(String application, String state,boolean append) {
    String identifier = Function.getBoardType(token, Util.BOARD_EVENT);
    // A fresh load restarts at page 1; an append keeps the page the scroll listener has already
    // incremented.
    if(append == false) {
      page = 1;
    }
    //변수 세팅
    DynamicValueObject params = new DynamicValueObject();
    params.addValue("identifier", identifier);
    params.addValue("name", null);
    params.addValue("subject", null);
    params.addValue("contents", null);
    params.addValue("type", null);
    params.addValue("size", pageSize);
    params.addValue("page", page);
    String data = Function.goNetwork(Function.makeParam(params), token, 25);

    DynamicValueObject rootData = Function.DynamicValueObjectJson(data);
    // Paging state is overwritten from the response: number 0 with totalPages 3 gives page 1 of 3,
    // so the next scroll asks for page 2.
    totalPage = rootData.getIntValue("totalPages");
    pageSize = rootData.getIntValue("size");
    page = rootData.getIntValue("number") + 1;//페이지 0이 1페이지 (컨트롤용)
    temp_list = Function.ListChunkJson(rootData.getString("data"));

    if(append) {
      // Merges the new page onto the shown rows and tells the adapter built by the first load to
      // redraw.
      list = list.sumListChunk(list, temp_list);
      adapter.notifyDataSetChanged();

    }else {
      list = temp_list;
      listView = (ListView) findViewById(R.id.listView);
      adapter = new ListAdapterBoard(list, app, identifier, EventReadActivity.class, target);
      listView.setAdapter(adapter);
    }

    LinearLayout nowData = (LinearLayout) findViewById(R.id.nowData);
    // The empty-state panel shows only when no rows have been loaded at all.
    if (list.size() == 0) {
      nowData.setVisibility(View.VISIBLE);
    } else {
      nowData.setVisibility(View.GONE);
    }

  }

  public void settingEvent() {
    // ListView 스크롤 리스너
    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        // More rows load only when scrolling has stopped while the last row is visible.
        if (scrollState == SCROLL_STATE_IDLE && lastitemVisibleFlag) {
          page++;
          // page is incremented before this check, so past the last page it keeps climbing and
          // every further idle-at-bottom event shows the toast again.
          if (page > totalPage) {
            Toast.makeText(getApplicationContext(), getString(R.string.last_scroll), Toast.LENGTH_LONG).show();
            return;
          }
          init(application, state,true); // Adapter 추가
        }

      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                           int totalItemCount) {
        // 화면에 보이는 첫번째 아이템의 번호 + 화면에 보이는 아이템의 개수 >= 전체 아이템 개수
        lastitemVisibleFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
      }
    });

    Function.commonHeaderSettingEventHome(app);
    Function.BottomBarEventSetting(app, target);
  }
}
