/*
 * Lists exams page by page and appends more pages as the user scrolls to the end. settingLoad
 * hides the header search and dialog and reads the token. init fetches a page, tags each row with
 * the application value, and either replaces or extends the list. settingEvent then attaches the
 * scroll listener and the shared header, bottom bar and swipe handlers. The whole sequence runs in
 * onCreate and again in onResume, and back navigation opens the main screen with the token read in
 * settingLoad.
 */
package com.zalravo.innischool_g;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalravo.innischool_g.common.DynamicValueObject;
import com.zalravo.innischool_g.common.Function;
import com.zalravo.innischool_g.common.ListAdapterExam;
import com.zalravo.innischool_g.common.ListChunk;

public class ExamListActivity extends AppCompatActivity {
  ListAdapterExam adapter;
  ListChunk list = new ListChunk();
  ListChunk temp_list;
  ListView listView;
  AppCompatActivity app;
  String target = "exam";
  String token;
  String backToken;
  TextView header_name;
  //페이지 객체 컨트롤
  int totalPage = 0;
  int pageSize = 10;
  int page = 1;
  boolean lastitemVisibleFlag = false;
  String application = "";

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
    setContentView(R.layout.activity_exam_list);
    settingLoad();
    init(application,false);
    settingEvent();
  }


  /**
   * Each resume inflates the layout again, which creates a new listView, so settingEvent must also
   * run again to reattach its listeners; the list restarts at page 1.
   */
  @Override
  protected void onResume() {
    super.onResume();
    setContentView(R.layout.activity_exam_list);
    settingLoad();
    init(application,false);
    settingEvent();
  }

  public void settingLoad() {
    app = this;

    header_name = (TextView) findViewById(R.id.header_name);
    header_name.setText(R.string.head_solo_exam);
    ImageView header_search = (ImageView) findViewById(R.id.HEADER_SEARCH);
    header_search.setVisibility(View.GONE);
    LinearLayout header_dialog = (LinearLayout) findViewById(R.id.HEADER_DIALOG_LAYOUT);
    header_dialog.setVisibility(View.GONE);

    token = Function.getToken(app);
    backToken = token;
    Function.loginCheck(app, this, token);
  }

  public void init(String application, boolean append) {
    // A fresh load restarts at page 1; an append keeps the page the scroll listener has already
    // incremented.
    if(append == false) {
      page = 1;
    }
    //변수 세팅
    DynamicValueObject params = new DynamicValueObject();
    params.addValue("application", application);
    params.addValue("size", pageSize);
    params.addValue("page", page);
    // The query is built as "?" followed by parsingString of the params, not through makeParam as
    // on the event board.
    String data = Function.goNetwork("?" + Function.parsingString(params), token, 16);

    // Paging fields are read from the data object, and the rows come from its content field.
    DynamicValueObject rootData = Function.DynamicValueObjectJson(data, "data");
    totalPage = rootData.getIntValue("totalPages");
    pageSize = rootData.getIntValue("size");
    // The server's 0-based number 0 becomes page 1, so the next scroll requests page 2.
    page = rootData.getIntValue("number") + 1;//페이지 0이 1페이지 (컨트롤용)

    temp_list = Function.ListChunkJson(rootData.getString("content"));
    // Every row is tagged with the application value passed in, which is an empty string by
    // default.
    temp_list = Function.addDynamicValue(temp_list, "application", application);

    if(append) {
      // Merges the new page onto the shown rows and tells the adapter from the last fresh load to
      // redraw.
      list = list.sumListChunk(list, temp_list);
      adapter.notifyDataSetChanged();
    }else {
      list = temp_list;
      listView = (ListView) findViewById(R.id.listView);
      adapter = new ListAdapterExam(list, app);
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

    //커먼 리스너 세팅(반드시)
    DynamicValueObject txt_params = new DynamicValueObject();
    // The shared header setup receives a null target for this screen.
    txt_params.addValue("target", null);
    Function.commonHeaderSettingEventMain(app, txt_params);

    // ListView 스크롤 리스너
    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        // More rows load only when scrolling has stopped while the last row is visible.
        if (scrollState == SCROLL_STATE_IDLE && lastitemVisibleFlag) {
          page++;
          // page is already past totalPage here, and every further idle-at-bottom event raises it
          // again and repeats the toast.
          if (page > totalPage) {
            Toast.makeText(getApplicationContext(), getString(R.string.last_scroll), Toast.LENGTH_LONG).show();
            return;
          }
          init(application, true); // Adapter 추가
        }

      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                           int totalItemCount) {
        // 화면에 보이는 첫번째 아이템의 번호 + 화면에 보이는 아이템의 개수 >= 전체 아이템 개수
        lastitemVisibleFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
      }
    });

    //하단버튼들 세팅
    Function.BottomBarEventSetting(app, target);
    // Swipe handling is given this activity's class.
    Function.swipeSetting(app, ExamListActivity.class);
  }
}
