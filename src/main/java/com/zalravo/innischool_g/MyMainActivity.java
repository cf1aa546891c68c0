/*
 * Builds the personal study screen: a summary header filled by init, and one ListView whose rows
 * depend on the selected tab. onCreate runs initView, init, settingEvent and selectTab in that
 * order, because each later step uses the views, token or listeners the earlier ones set up.
 * selectTab records the tab and calls loadList, which resets paging and hands off to one loader.
 * The point and offline loaders share page and totalPage through pageContent and append more pages
 * when the scroll listener asks. The rank and badge loaders fill their list from a single request
 * each time. Profile photo picks come back through onActivityResult into CommonProfile's static
 * fields.
 */
package com.zalravo.innischool_g;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zalravo.innischool_g.common.CommonProfile;
import com.zalravo.innischool_g.common.DynamicValueObject;
import com.zalravo.innischool_g.common.Function;
import com.zalravo.innischool_g.common.ListAdapterMyRank;
import com.zalravo.innischool_g.common.ListChunk;
import com.zalravo.innischool_g.common.ListItemMyRank;
import com.zalravo.innischool_g.common.Util;
import com.zalravo.innischool_g.common.MyPoint.ListAdapterMyPoint;
import com.zalravo.innischool_g.common.MyPoint.ListItemMyPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 내 학습 (하단 4번째 탭): the profile and the activity summary (request 100), then one list at a
 * time under four tabs: point history (101), ranking (102), offline study history (104) and
 * badges (105). The name can be changed (106), the profile photo picked through CommonProfile,
 * and the password page (UpdatePersonWebViewActivity) opened.
 */
public class MyMainActivity extends AppCompatActivity {
    /**
     * Tab indexes; they are also positions in the tabs array, so their order must match the four
     * views built in initView.
     */
    static final int TAB_POINT = 0;
    static final int TAB_RANK = 1;
    static final int TAB_OFFLINE = 2;
    static final int TAB_BADGE = 3;
    // 포인트 내역 조회 기간 (일), 전체 유형
    static final String POINT_PERIOD_DAYS = "365";
    static final String POINT_TYPE_ALL = "";

    AppCompatActivity app;
    String token;
    TextView header_name, my_name, my_store, my_point, my_rank, my_badge, my_attendance;
    ImageView profile;
    ListView listView;
    TextView[] tabs;
    /**
     * The selected tab; loadList and the scroll listener both branch on it.
     */
    int tab = TAB_POINT;
    /**
     * page counts from 1 on this side. pageContent overwrites page and totalPage from each paged
     * answer, and pageSize is sent as size.
     */
    int page = 1, totalPage = 1, pageSize = 20;
    /**
     * Set by onScroll when the last row is on screen, and read when scrolling stops.
     */
    boolean lastitemVisibleFlag = false;

    /**
     * Kept as fields only for the two paged tabs, because later pages are appended to them; the
     * rank and badge lists are built fresh each time.
     */
    List<ListItemMyPoint> pointList;
    ListAdapterMyPoint pointAdapter;
    List<Map<String, String>> offlineList;
    SimpleAdapter offlineAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_main);
        initView();
        init();
        settingEvent();
        selectTab(TAB_POINT);
    }

    public void initView() {
        app = this;
        token = Function.getToken(app);
        Function.loginCheck(app, this, token);

        header_name = (TextView) findViewById(R.id.header_name);
        header_name.setText(getString(R.string.my_main_title));

        profile = (ImageView) findViewById(R.id.profile);
        my_name = (TextView) findViewById(R.id.my_name);
        my_store = (TextView) findViewById(R.id.my_store);
        my_point = (TextView) findViewById(R.id.my_point);
        my_rank = (TextView) findViewById(R.id.my_rank);
        my_badge = (TextView) findViewById(R.id.my_badge);
        my_attendance = (TextView) findViewById(R.id.my_attendance);
        tabs = new TextView[]{(TextView) findViewById(R.id.tab_point), (TextView) findViewById(R.id.tab_rank),
                (TextView) findViewById(R.id.tab_offline), (TextView) findViewById(R.id.tab_badge)};

        listView = (ListView) findViewById(R.id.listView);
        // The empty view shows whenever the current adapter has no rows, on any tab.
        listView.setEmptyView(findViewById(R.id.my_empty));
    }

    /**
     * 내 활동 요약 (이름, 소속, 포인트, 순위, 배지, 출석)
     */
    public void init() {
        String result = Function.goNetwork("", token, 100);
        DynamicValueObject dy = Function.DynamicValueObjectJson(result, "data");

        my_name.setText(dy.getString("name"));
        // The store name is left out when it is missing or the text "null", as in the ranking rows.
        String company = dy.getString("brandName");
        String storeName = dy.getString("storeName");
        // With brand "A" and store "B" this gives "A B"; a store that is missing or "null" leaves
        // just "A".
        if (!Util.chkNull(storeName) && !Util.chkNullData(storeName, "null")) {
            company = company + " " + storeName;
        }
        my_store.setText(company);

        // point is shown with grouping separators, so 12345 appears as "12,345" in a locale that
        // groups with commas.
        my_point.setText(getString(R.string.my_point_value, String.format("%,d", dy.getIntValue("point"))));
        my_rank.setText(getString(R.string.my_rank_value, dy.getString("rank")));
        my_badge.setText(getString(R.string.my_badge_value, dy.getString("badgeCount")));
        my_attendance.setText(getString(R.string.my_attendance_value, dy.getString("attendanceCount")));

        // If the image URI fails to load, no_image is shown instead.
        Glide.with(app).load(dy.getString("resourceUri")).dontAnimate().error(R.drawable.no_image).into(profile);
    }

    public void settingEvent() {
        Function.commonHeaderSettingEventOther(app);
        Function.BottomBarEventSetting(app, Util.MYSTUDY);

        // 프로필 사진을 누르면 앨범이 열리고, 고른 사진은 onActivityResult 로 돌아옵니다.
        CommonProfile.setImageRadio(app, profile, null);
        CommonProfile.profileImageSetting(this, app);

        findViewById(R.id.btn_change_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeName();
            }
        });

        findViewById(R.id.btn_update_person).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(app, UpdatePersonWebViewActivity.class));
            }
        });

        // t is copied into a final local because the anonymous listener can only capture final
        // values; each listener selects its own index.
        for (int i = 0; i < tabs.length; i++) {
            final int t = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(t);
                }
            });
        }

        // 포인트 내역과 오프라인 학습은 끝까지 스크롤하면 다음 페이지를 붙입니다.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // More rows load only on the paged tabs, and only when scrolling has stopped with
                // the last row visible, so one fling asks for one page.
                if (scrollState == SCROLL_STATE_IDLE && lastitemVisibleFlag && (tab == TAB_POINT || tab == TAB_OFFLINE)) {
                    page++;
                    // page is raised before the check. With totalPage 3, page 3 becomes 4, the
                    // toast shows and nothing loads. page stays past totalPage until
                    // loadList(false) resets it, so each further attempt shows the toast again.
                    if (page > totalPage) {
                        Toast.makeText(getApplicationContext(), getString(R.string.last_scroll), Toast.LENGTH_LONG).show();
                        return;
                    }
                    loadList(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With rows 15 to 19 visible out of 20, 15 + 5 >= 20 and the flag is true.
                // totalItemCount > 0 keeps an empty list from counting as scrolled to the end.
                lastitemVisibleFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
            }
        });
    }

    public void selectTab(int t) {
        tab = t;
        for (int i = 0; i < tabs.length; i++) {
            // The chosen tab turns mainBlue and the others grey; the list is then reloaded from
            // page 1.
            tabs[i].setTextColor(i == t ? getResources().getColor(R.color.mainBlue) : Color.parseColor("#9E9E9E"));
        }
        loadList(false);
    }

    public void loadList(boolean more) {
        // A fresh load always starts at page 1; an append keeps the page that the scroll listener
        // set.
        if (!more) {
            page = 1;
        }
        if (tab == TAB_POINT) {
            loadPoint(more);
        } else if (tab == TAB_RANK) {
            loadRank();
        } else if (tab == TAB_OFFLINE) {
            loadOffline(more);
        } else {
            loadBadge();
        }
    }

    // Paged answers: data {totalPages, size, number (0 = 첫 페이지), content}
    ListChunk pageContent(String result) {
        DynamicValueObject rootData = Function.DynamicValueObjectJson(result, "data");
        // The server counts number from 0, so number 0 gives page 1 here. totalPages of 3 lets the
        // listener ask up to page 3.
        totalPage = rootData.getIntValue("totalPages");
        page = rootData.getIntValue("number") + 1;
        return Function.ListChunkJson(rootData.getString("content"));
    }

    void loadPoint(boolean more) {
        DynamicValueObject params = new DynamicValueObject();
        params.addValue("size", String.valueOf(pageSize));
        params.addValue("page", String.valueOf(page));
        params.addValue("periodDays", POINT_PERIOD_DAYS);
        params.addValue("type", POINT_TYPE_ALL);
        // The request uses the current page; pageContent then replaces page and totalPage from the
        // answer.
        ListChunk rows = pageContent(Function.goNetwork(Function.makeParam(params), token, 101));

        // A fresh load gets a new list and adapter. An append reuses the ones from the last fresh
        // load, which selectTab always made first for this tab.
        if (!more) {
            pointList = new ArrayList<>();
            pointAdapter = new ListAdapterMyPoint(app, pointList);
            listView.setAdapter(pointAdapter);
        }
        for (int i = 0; i < rows.size(); i++) {
            DynamicValueObject row = rows.getDVO(i);
            ListItemMyPoint item = new ListItemMyPoint();
            item.setValue(row.getString("value"));
            item.setText(row.getString("text"));
            item.setPoint(row.getIntValue("point"));
            item.setPointStr(String.format("%,d", item.getPoint()));
            // assignTime arrives as a string of epoch milliseconds; a missing or non-numeric value
            // throws NumberFormatException, which is not caught here.
            long assignTime = Long.parseLong(row.getString("assignTime"));
            item.setAssignTime(assignTime);
            item.setAssignTimeStr(Util.LongChagneDate(assignTime, "yyyy.MM.dd HH:mm"));
            item.setExplain(row.getString("explain"));
            pointList.add(item);
        }
        pointAdapter.notifyDataSetChanged();
    }

    void loadRank() {
        String result = Function.goNetwork("", token, 102);
        ListChunk rows = Function.ListChunkJson(Function.JSONObjectString(result, "data"));
        // Rank is one unpaged request. totalPage 1 leaves nothing to page, and the scroll listener
        // skips this tab anyway.
        totalPage = 1;

        List<ListItemMyRank> rankList = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            DynamicValueObject row = rows.getDVO(i);
            ListItemMyRank item = new ListItemMyRank();
            item.setRank(row.getIntValue("rank"));
            item.setPointStr(String.format("%,d", row.getIntValue("point")));
            item.setBrandName(row.getString("brandName"));
            item.setStoreName(row.getString("storeName"));
            item.setName(row.getString("name"));
            item.setResourceUri(row.getString("resourceUri"));
            rankList.add(item);
        }
        // A new adapter replaces whatever the previous tab showed.
        listView.setAdapter(new ListAdapterMyRank(app, rankList));
    }

    void loadOffline(boolean more) {
        DynamicValueObject params = new DynamicValueObject();
        params.addValue("size", String.valueOf(pageSize));
        params.addValue("page", String.valueOf(page));
        ListChunk rows = pageContent(Function.goNetwork(Function.makeParam(params), token, 104));

        if (!more) {
            offlineList = new ArrayList<>();
            offlineAdapter = new SimpleAdapter(app, offlineList, android.R.layout.simple_list_item_2,
                    new String[]{"name", "info"}, new int[]{android.R.id.text1, android.R.id.text2});
            listView.setAdapter(offlineAdapter);
        }
        for (int i = 0; i < rows.size(); i++) {
            DynamicValueObject row = rows.getDVO(i);
            // 교육기간: start ~ end (or the unlimited label), then the learning status text.
            DynamicValueObject learning = Function.DynamicValueObjectJson(row.getString("enrollPolicy"), "learning");
            String period = Util.LongChagneDate(Long.parseLong(learning.getString("start")), "yyyy.MM.dd") + " ~ ";
            if (Util.chkNullData(learning.getString("unlimited"), "true")) {
                period = period + getString(R.string.unlimited);
            } else {
                period = period + Util.LongChagneDate(Long.parseLong(learning.getString("end")), "yyyy.MM.dd");
            }
            Map<String, String> map = new HashMap<>();
            map.put("name", row.getString("name"));
            // info is the period and the learningStatus text joined by two spaces, shown as the
            // second line of the row.
            map.put("info", period + "  " + Function.JSONObjectString(row.getString("learningStatus"), "text"));
            offlineList.add(map);
        }
        offlineAdapter.notifyDataSetChanged();
    }

    void loadBadge() {
        String result = Function.goNetwork("", token, 105);
        ListChunk rows = Function.ListChunkJson(Function.JSONObjectString(result, "data"));
        totalPage = 1;

        List<Map<String, String>> badgeList = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            DynamicValueObject row = rows.getDVO(i);
            // Only an acquired value of "true" shows the acquired label; anything else, including
            // a missing value, shows the not-acquired one.
            String acquired = Util.chkNullData(row.getString("acquired"), "true") ? getString(R.string.my_badge_acquired) : getString(R.string.my_badge_not_acquired);
            Map<String, String> map = new HashMap<>();
            map.put("name", row.getString("name") + " (" + acquired + ")");
            map.put("info", row.getString("description"));
            badgeList.add(map);
        }
        listView.setAdapter(new SimpleAdapter(app, badgeList, android.R.layout.simple_list_item_2,
                new String[]{"name", "info"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    /**
     * 이름 변경 (request 106). A refusal shows the server's message.
     */
    void changeName() {
        final EditText et = new EditText(app);
        // The dialog starts with the current name, so it can be edited rather than retyped.
        et.setText(my_name.getText());
        et.setHint(getString(R.string.my_name_hint));
        new AlertDialog.Builder(app)
                .setTitle(getString(R.string.my_change_name))
                .setView(et)
                .setPositiveButton(getString(R.string.my_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DynamicValueObject params = new DynamicValueObject();
                        // Prefixing "" turns the Editable into its String text.
                        params.addValue("name", "" + et.getText());
                        String result = Function.goNetwork(Function.makeParam(params), token, 106);
                        if (Function.checkErrorCode(app, Function.DynamicValueObjectJson(result, "meta"))) {
                            Toast.makeText(getApplicationContext(), getString(R.string.my_name_done), Toast.LENGTH_SHORT).show();
                            // On success init runs again, so the header shows the saved name.
                            init();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.my_cancel), null)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 앨범에서 고른 프로필 사진: show it and hand its path to CommonProfile.
        if (requestCode == CommonProfile.ALBUM && resultCode == RESULT_OK && data != null) {
            // The picked image's URI, name and path go into CommonProfile's static fields before
            // runThread gets the path, and the photo is shown at once from the URI.
            CommonProfile.uri = data.getData();
            CommonProfile.file_name = CommonProfile.getImageNameToUri(CommonProfile.uri);
            CommonProfile.profile_path = CommonProfile.getPath(CommonProfile.uri);
            Glide.with(app).load(CommonProfile.uri).dontAnimate().into(profile);
            CommonProfile.runThread(CommonProfile.profile_path);
        }
        // super runs for every result, including the ones not handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
