/*
 * Shows a paged grid of offline courses that can be filtered by category, learning status and
 * area, loaded from the server with the stored token. onCreate reads the filters and the page to
 * reopen from the Intent, then calls init once with refresh false. That call fetches the category
 * options, the area list and the first chunk of rows, maps the rows to the temp_ columns the grid
 * adapter reads, and installs a new adapter. settingEvent must follow init, because it hands
 * init's dialog_list to the header filters. Scrolling to the bottom while idle raises page and
 * calls init with refresh true, which appends the next chunk to list.
 */
package com.zalravo.innischool_g;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalravo.innischool_g.common.CustomGridView;
import com.zalravo.innischool_g.common.DynamicValueObject;
import com.zalravo.innischool_g.common.Function;
import com.zalravo.innischool_g.common.GridAdapter;
import com.zalravo.innischool_g.common.ListChunk;
import com.zalravo.innischool_g.common.Util;

public class OfflineListActivity extends AppCompatActivity{
    AppCompatActivity app;

    /**
     * Screen keys given to the shared Function helpers: target for the header, bottom bar and
     * adapter, and target1 and target2 for the study and category filters.
     */
    public static String target = "offline";
    public static String target1 = "offline_study";
    public static String target2 = "offline_category";
    /**
     * totalPage is counted in pages of 10 rows, and page is the last 10-row page loaded.
     */
    int totalPage = 0;
    int pageSize = 10;
    int page = 1;
    /**
     * Set by onScroll and read by onScrollStateChanged to decide whether to load the next chunk.
     */
    boolean lastitemVisibleFlag = false;
    GridAdapter adapter;
    ListChunk list = new ListChunk();
    /**
     * First visible grid position. It arrives from the Intent, is updated on every scroll, and
     * init scrolls back to it.
     */
    int onlinListScrollY = 0;

    CustomGridView grideView;
    /**
     * Holds the filters currently applied, so the area and header filter helpers can rebuild the
     * search from them.
     */
    DynamicValueObject beforeSearchList;

    ListChunk temp_list, dialog_list;

    String category;
    String categoryStr;

    String learningStatus;
    String learningStatusStr;

    ImageView total_study;
    LinearLayout total_studyBtn;

    String area;
    String backToken;
    ListChunk area_list = new ListChunk();

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this screen; MainActivity is then started again
        // with the token saved in init.
        super.onBackPressed();
        Intent i = new Intent(app, MainActivity.class);
        i.putExtra("authToken", backToken);
        startActivity(i);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_list);
        grideView = (CustomGridView) findViewById(R.id.gridview);
        beforeSearchList = new DynamicValueObject();

        Intent i = getIntent();
        page = i.getIntExtra("page", page);
        // A reopened list fetches every page it had in one request, so with page 3 and the default
        // 10 this asks for 30 rows.
        pageSize = i.getIntExtra("pageSize", pageSize) * page;
        onlinListScrollY = i.getIntExtra("onlinListScrollY", 0);

        // These locals shadow the fields of the same names; init copies them into the fields.
        String category = Util.chkNull(i.getStringExtra("category")) ? null : i.getStringExtra("category");
        String categoryStr = Util.chkNull(i.getStringExtra("categoryStr")) ? null : i.getStringExtra("categoryStr");

        String learningStatus = Util.chkNull(i.getStringExtra("learningStatus")) ? null : i.getStringExtra("learningStatus");
        String learningStatusStr = Util.chkNull(i.getStringExtra("learningStatusStr")) ? null : i.getStringExtra("learningStatusStr");

        // The default "0" stands for all areas and is later sent as null; Integer.parseInt throws
        // if the extra is not a number.
        String area = Util.chkNull(i.getStringExtra("area")) ? "0" : i.getStringExtra("area");

        init(category, categoryStr, learningStatus, learningStatusStr, Integer.parseInt(area), false);
        settingEvent();
    }

    public void init(String category, String categoryStr, String learningStatus, String learningStatusStr, int area, boolean refresh) {

        ((TextView) findViewById(R.id.header_name)).setText(getString(R.string.activity_main_menu2));

        app = this;
        this.category = Util.chkNull(category) ? null : category;
        this.categoryStr = Util.chkNull(categoryStr) ? null : categoryStr;

        this.learningStatus = Util.chkNull(learningStatus) ? null : learningStatus;
        this.learningStatusStr = Util.chkNull(learningStatusStr) ? null : learningStatusStr;

        this.area = Util.chkNull(String.valueOf(area)) ? null : String.valueOf(area);

        beforeSearchList.addValue("category", this.category);
        beforeSearchList.addValue("categoryStr", this.categoryStr);

        beforeSearchList.addValue("learningStatus", this.learningStatus);
        beforeSearchList.addValue("learningStatusStr", this.learningStatusStr);

        beforeSearchList.addValue("area", this.area);

        String token = Function.getToken(app);
        backToken = token;
        Function.loginCheck(app, OfflineListActivity.this, token);
        // Request type 10 returns the category options for the header filter, and their text
        // column is renamed to str.
        String dialog_getInfo = Function.goNetwork(null, token, 10);
        String dialog_list_str = Function.JSONObjectString(dialog_getInfo, "data");
        dialog_list = Function.ListChunkJson(dialog_list_str);
        dialog_list = Function.columnChange(dialog_list, "text", "str");

        DynamicValueObject dvo2 = new DynamicValueObject();
        dvo2.addValue("str", getString(R.string.total_category));
        dvo2.addValue("value", null);
        // Index 0 becomes the "all categories" choice with a null value, so choosing it drops the
        // category filter.
        dialog_list.add(0, dvo2);

        if (!Util.chkNull(this.categoryStr))
            ((TextView) findViewById(R.id.category_menu)).setText(this.categoryStr);

        if (!Util.chkNull(this.learningStatusStr))
            ((TextView) findViewById(R.id.study_menu)).setText(this.learningStatusStr);

        // A fresh search always asks for page 1, even when onCreate read a higher page, because
        // pageSize already covers those pages.
        if (!refresh) page = 1;

        DynamicValueObject dvo = new DynamicValueObject();
        dvo.addValue("category",this.category);
        dvo.addValue("application",this.learningStatus);
        // When Util.chkNullData matches the area against "0", no area is sent, so every area is
        // listed.
        dvo.addValue("area", Util.chkNullData(this.area, "0") ? null : this.area);
        dvo.addValue("size", pageSize);
        dvo.addValue("page", page);

        // The same query string feeds both the area request (type 8) and the course page request
        // (type 4).
        String add_url = "?" + Function.parsingString(dvo);
        String area_list_str = Function.goNetwork(add_url, token, 8);
        String area_JsonObject = Function.JSONObjectString(area_list_str, "data");
        area_list = Function.ListChunkJson(area_JsonObject);

        DynamicValueObject area_total = new DynamicValueObject();
        area_total.addValue("value", 0);
        area_total.addValue("text", getString(R.string.total));
        // The "total" entry at index 0 uses value 0, matching the "0" default for no area filter.
        area_list.add(0, area_total);
        LinearLayout area_layout = (LinearLayout) findViewById(R.id.area_layout);
        Function.settingAreaList(app, area_list, area_layout, this.area, beforeSearchList);
        //setting area_layout

        String pageResponse = Function.goNetwork(add_url, token, 4);

        DynamicValueObject pageData = Function.DynamicValueObjectJson(pageResponse, "data");

        // A reopened list asked for all its pages in one request, so its pages count as that many
        // pages of 10 rows.
        totalPage = pageData.getIntValue("totalPages") * pageData.getIntValue("size") / 10;

        // Worked numbers: a reopened request of size 30 that returns totalPages 2 and number 0
        // gives totalPage 2*30/10 = 6 and page (0+1)*30/10 = 3. Later requests then ask for size
        // 10.
        pageSize = 10;
        page = (pageData.getIntValue("number")+1) * pageData.getIntValue("size") / pageSize; // server page number is zero-based

        temp_list = Function.ListChunkJson(pageData.getString("content"));

        temp_list = Function.columnChange(temp_list, "thumbnail", "resourceUri", "temp_thumb");
        temp_list = Function.columnChange(temp_list, "area", "text", "temp_header_text1");
        temp_list = Function.columnChange(temp_list, "level", "text", "temp_header_text2");

        // For each row, this pulls the learner type, seat limit, learner count and the register,
        // learning and cancel policies out of the JSON strings, so the status label can be
        // computed.
        for (int i = 0; i < temp_list.size(); i++) {
            String typeVal = Function.JSONObjectString(temp_list.getDVO(i).getString("learnerType"), "value");
            String lp = Function.JSONObjectString(temp_list.getDVO(i).getString("enrollPolicy"), "limitedPersonnel");
            String lc = temp_list.getDVO(i).getString("learnerCount");
            DynamicValueObject registerPolicy = Function.DynamicValueObjectJson(temp_list.getDVO(i).getString("enrollPolicy"), "register");
            DynamicValueObject learningPolicy = Function.DynamicValueObjectJson(temp_list.getDVO(i).getString("enrollPolicy"), "learning");
            DynamicValueObject registerCancelPolicy = Function.DynamicValueObjectJson(temp_list.getDVO(i).getString("enrollPolicy"), "registerCancel");
            Util.my_learnertype(typeVal);

            temp_list.getDVO(i).addValue("temp_statusVal", Function.JSONObjectString(temp_list.getDVO(i).getString("learningStatus"), "value"));
            temp_list.getDVO(i).addValue("temp_typeVal", Function.JSONObjectString(temp_list.getDVO(i).getString("learnerType"), "value"));

            // The label the card shows comes from commonStatusChange, combining the policies, head
            // count and the row's learningStatus object.
            String status = Function.commonStatusChange(app, typeVal, lc, lp, registerPolicy, learningPolicy, registerCancelPolicy, Function.DynamicValueObjectJson(temp_list.getDVO(i).getString("learningStatus")));
            temp_list.getDVO(i).addValue("temp_status", status);
            temp_list = Function.columnChange(temp_list, "recently", "temp_header_text3");
        }



        temp_list = Function.columnChange(temp_list, "category", "text", "temp_sub_title");
        temp_list = Function.columnChange(temp_list, "name", "temp_title");
        temp_list = Function.columnChange(temp_list, "pointPolicy", "earnPoint", "temp_point");
        temp_list = Function.columnChange(temp_list, "likes", "temp_likes");
        temp_list = Function.columnChange(temp_list, "likesCount", "temp_likesCount");
        // Cuts temp_title at 25 so long course names fit the card.
        temp_list = Util.stringCutListChunk(25, "temp_title", temp_list);

        // A refresh needs the adapter built by an earlier non-refresh call. It merges the new rows
        // into list and only notifies that adapter.
        if (refresh) {
            this.list = list.sumListChunk(this.list, temp_list);
            adapter.notifyDataSetChanged();
        } else {
            this.list = temp_list;
            // A fresh search replaces the adapter, and Util.NotDataChkGrid builds it for the new
            // list.
            adapter = Util.NotDataChkGrid(this.list, app, token, target);
            grideView.setAdapter(adapter);
        }

        LinearLayout nodata_layout = (LinearLayout) findViewById(R.id.nowData);
        if (this.list.size()==0)
            nodata_layout.setVisibility(View.VISIBLE);
        else
            nodata_layout.setVisibility(View.GONE);

        // This also runs after a refresh, putting the grid back at the position recorded by
        // onScroll once the appended rows are added.
        if (onlinListScrollY > 0) {
            grideView.setSelection(onlinListScrollY);
            grideView.smoothScrollToPosition(onlinListScrollY);
        }
    }

    public void settingEvent() {

        DynamicValueObject params = new DynamicValueObject();
        params.addValue("target", target);
        Function.commonHeaderSettingEventMain(app, params);

        grideView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loading starts only when scrolling has stopped with the last row showing, so one
                // fling triggers one request.
                if (scrollState == SCROLL_STATE_IDLE && lastitemVisibleFlag) {
                    page++;
                    // page stays raised after this check, so each further stop at the bottom
                    // raises it again and shows the toast again.
                    if (page > totalPage)
                    {
                        Toast.makeText(getApplicationContext(), getString(R.string.last_scroll), Toast.LENGTH_LONG).show();
                        return;
                    }

                   // An empty or "0" area is passed as 0, matching what onCreate passes when no
                   // area is given.
                   init(category, categoryStr, learningStatus, learningStatusStr, (Util.chkNullData(area, "0") == true ? 0 : Integer.parseInt(area)), true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                onlinListScrollY = firstVisibleItem;

                // When the count is a multiple of 10 it is halved, so with 20 rows the flag is set
                // once rows up to position 10 are visible; an empty grid gives 0 and never sets
                // it.
                if (totalItemCount % pageSize == 0) {
                    totalItemCount = totalItemCount / 2;
                }

                lastitemVisibleFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
            }
        });

        grideView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent i = new Intent(OfflineListActivity.this, OfflineReadActivity.class);
                // position indexes list directly, so list must stay in the same order as the
                // adapter's rows.
                i.putExtra("id", list.getDVO(position).getString("id"));
                startActivityForResult(i, 1);
            }
        });


        // dialog_list is only filled by init, so this call needs init to have run first.
        Function.setHeaderCategoryStudyEvent(app, dialog_list, target2, target1, beforeSearchList);
        Function.BottomBarEventSetting(app, target);
        Function.swipeSetting(app, OfflineListActivity.class);

    }

}
