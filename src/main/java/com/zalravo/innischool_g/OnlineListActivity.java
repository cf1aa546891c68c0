/*
 * Shows a paged grid of online courses for one top-level group (PRODUCT unless the intent names
 * another), filtered by sub-category and learning status. onCreate reads the saved list state from
 * the intent. init then fetches one page, maps the response fields to the temp_* keys the grid
 * reads, and either replaces the list or appends to it. On the first load, init also calls
 * initCategory, which fills the category dialog and picks target. settingEvent needs that target,
 * so it runs after init; it wires paging at the end of the list, pull-to-refresh and taps that
 * open a course, and each of these calls back into init with the stored filters.
 */
package com.zalravo.innischool_g;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalravo.innischool_g.common.CustomGridView;
import com.zalravo.innischool_g.common.DynamicValueObject;
import com.zalravo.innischool_g.common.Function;
import com.zalravo.innischool_g.common.GridAdapter;
import com.zalravo.innischool_g.common.ListChunk;
import com.zalravo.innischool_g.common.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineListActivity extends  AppCompatActivity{

    CustomGridView grideView;
    GridAdapter adapter;
    ListChunk list, dialog_list;

    /**
     * Counted in 10-row pages and set after each response; the scroll listener stops paging once
     * page passes it.
     */
    int totalPage = 0;
    int pageSize = 10;
    public int page = 1;

    String backToken;
    boolean lastitemVisibleFlag=false;
    /**
     * Static, so a value set by initCategory (tab01, tab02 or tab03) carries over to later
     * instances; settingEvent hands it to the header and the bottom bar.
     */
    public static String target = "tab01";
    public static String target1 = "online_study", target2="online_category";
    AppCompatActivity app;
    /**
     * Goes back to MainActivity with the token read in init, then finishes this screen.
     */
    public void onBackPressed() {

        super.onBackPressed();
        Intent intent = new Intent(app, MainActivity.class);
        intent.putExtra("authToken",backToken);
        startActivity(intent);
        finish();
    }
    //State Argument
    String category1Depth, category, categoryStr, learningStatus, learningStatusStr;
    ListChunk temp_list;


    /**
     * Holds the index of the first visible grid item, not a pixel offset; it is restored from the
     * intent and updated by onScroll.
     */
    int onlinListScrollY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_list);

        list = new ListChunk();
        dialog_list = new ListChunk();
        grideView = (CustomGridView) findViewById(R.id.gridview);

        beforeSearchList = new DynamicValueObject();

        Intent intent = getIntent();
        page = intent.getIntExtra("page",page);
        // Multiplied by page so that a reopened list fetches every page it had shown in one
        // request: page 3 asks for 30 rows. init then sends page 1 with that size.
        pageSize = intent.getIntExtra("pageSize",pageSize)*page;

        onlinListScrollY = intent.getIntExtra("onlinListScrollY", 0);

        // An empty group extra falls back to PRODUCT; the other empty extras below become null.
        category1Depth = Util.chkNull(intent.getStringExtra("category1Depth")) ? "PRODUCT" : intent.getStringExtra("category1Depth");
        category = Util.chkNull(intent.getStringExtra("category")) ? null : intent.getStringExtra("category");
        categoryStr  = Util.chkNull(intent.getStringExtra("categoryStr")) ? null:  intent.getStringExtra("categoryStr");
        learningStatus = Util.chkNull(intent.getStringExtra("learningStatus")) ? null : intent.getStringExtra("learningStatus");
        learningStatusStr  = Util.chkNull(intent.getStringExtra("learningStatusStr")) ? null:  intent.getStringExtra("learningStatusStr");
        boolean pagePlus = false;

        init(category, categoryStr, learningStatus, learningStatusStr, pagePlus);

        // Must follow init, because initCategory, called inside init, sets the target that this
        // setup reads.
        settingEvent();
    }

    public void init(String category, String categoryStr, String learningStatus, String learningStatusStr, boolean pagePlus){
        app = this;
        // A blank category keeps the current one, while the other blank filters are cleared to
        // null.
        this.category = Util.chkNull(category) ? this.category : category;
        this.categoryStr = Util.chkNull(categoryStr) ? null :  categoryStr;
        this.learningStatus = Util.chkNull(learningStatus) ? null :  learningStatus;
        this.learningStatusStr = Util.chkNull(learningStatusStr) ? null :  learningStatusStr;

        // beforeSearchList records the active filters for the header category dialog; "category"
        // and "categories" carry the same value.
        beforeSearchList.addValue("category",this.category);
        beforeSearchList.addValue("categories",this.category);
        beforeSearchList.addValue("categoryStr",this.categoryStr);
        beforeSearchList.addValue("learningStatus",this.learningStatus);
        beforeSearchList.addValue("learningStatusStr",this.learningStatusStr);



        final String token = backToken = Function.getToken(app);
        Function.loginCheck(app,this,backToken);

        // dialog_list keeps its entries after the first load, so refreshes and paging skip this.
        // It runs before the query is built, so on a fresh open the request uses the root category
        // that initCategory picked.
        if(dialog_list.size() == 0){
            initCategory();
        }






        if(!Util.chkNull(this.categoryStr)){
            ((TextView) findViewById(R.id.category_menu)).setText(this.categoryStr);
        }



        if(!Util.chkNull(this.learningStatusStr)){
            ((TextView) findViewById(R.id.study_menu)).setText(this.learningStatusStr);
        }

        // A fresh load or refresh empties the list and restarts at page 1. Paging keeps both.
        if(!pagePlus) {list.clear();  page = 1;}

        DynamicValueObject dvo = new DynamicValueObject();


        dvo.addValue("categories", this.category);

        dvo.addValue("learningStatus", this.learningStatus);

        dvo.addValue("size", pageSize);
        dvo.addValue("page", page);

        // The filters become a query string sent with the token. Only the response's "data" object
        // is kept, and it replaces dvo.
        dvo = Function.DynamicValueObjectJson(Function.goNetwork("?"+Function.parsingString(dvo), token, 6),"data");


        // A reopened list asked for all its pages in one request, so its pages count as that many
        // pages of 10 rows.
        totalPage = dvo.getIntValue("totalPages") * dvo.getIntValue("size") / 10;
        // Set back to 10 after the response, so every later paging request asks for 10 rows.
        pageSize = 10;
        // The response's "number" is one less than the page kept here: number 0 gives page 1, or
        // page 3 when a reopened list asked for 30 rows.
        page = (dvo.getIntValue("number") + 1) * dvo.getIntValue("size") / pageSize;

        temp_list = Function.ListChunkJson(dvo.getString("content"));
        // Each call moves a response field under the temp_* name the grid adapter reads; calls
        // with three names take a key inside that field.
        temp_list = Function.columnChange(temp_list,"rate", "temp_rate");
        temp_list = Function.columnChange(temp_list,"likes", "temp_likes");
        temp_list = Function.columnChange(temp_list,"likesCount", "temp_likesCount");
        temp_list = Function.columnChange(temp_list,"thumbnail","resourceUri", "temp_thumb");
        temp_list = Function.columnChange(temp_list,"learnerType","value", "temp_progress");
        temp_list = Function.columnChange(temp_list,"level", "text", "temp_header_text1");//난이도
        temp_list = Function.columnChange(temp_list,"recently","temp_header_text3");//날자
        temp_list = Function.columnChange(temp_list,"learningStatus","value", "temp_statusVal");
        temp_list = Function.columnChange(temp_list,"learnerType","value", "temp_typeVal");
        temp_list = Function.columnChange(temp_list,"learningStatus","text", "temp_status");
        temp_list = Function.columnChange(temp_list,"category","text", "temp_sub_title");
        temp_list = Function.columnChange(temp_list,"name","temp_title");
        temp_list = Function.columnChange(temp_list,"pointPolicy","earnPoint", "temp_point");
        // Paging appends to the list and refreshes the adapter from the earlier full load, so a
        // non-paging init must have run first.
        if(pagePlus){
            list = list.sumListChunk(list,temp_list);
            adapter.notifyDataSetChanged();
        }else {
            list = temp_list;

            // A full load builds a new adapter over the new list for this tab's target.
            adapter = Util.NotDataChkGrid(list, app, token, target);
            grideView.setAdapter(adapter);
        }

        LinearLayout nowData = (LinearLayout) findViewById(R.id.nowData);
        // The empty-state panel shows only when no rows were loaded.
        if(list.size()==0) {
            nowData.setVisibility(View.VISIBLE);
        } else {
            nowData.setVisibility(View.GONE);
        }


        // Runs after every load, paging and refresh included. Because onScroll keeps updating the
        // index, the grid returns to the item the user was viewing.
        if(onlinListScrollY > 0) {
            grideView.smoothScrollToPosition(onlinListScrollY);
            grideView.setSelection(onlinListScrollY);
        }

    }

    /**
     * Loads the category tree for category1Depth. The first root node's value becomes the current
     * category unless the intent carries "isReLoad", and its children become dialog entries.
     */
    void initCategory(){
        // Only the first root node of the returned tree is used below.
        String category1Str = Function.goNetwork("/"+ category1Depth, backToken, 9);
        Log.e("테스트 카테고리", category1Str);
        String data = Function.JSONObjectString(category1Str, "data");
        try {
            JSONArray roots = new JSONArray(data);
            JSONObject root = roots.getJSONObject(0);

            // A reloaded screen keeps the category restored from the intent rather than resetting
            // it to the root.
            if(!getIntent().hasExtra("isReLoad") ){
                this.category = root.getString("value");
                beforeSearchList.addValue("category",this.category);
                beforeSearchList.addValue("categories",this.category);
            }
            JSONArray children = root.getJSONArray("children");


            for (int i = 0; i < children.length(); i++) {
                JSONObject child = children.getJSONObject(i);
                String str = child.getString("text");
                int value = child.getInt("value");


                final DynamicValueObject dvo = new DynamicValueObject();
                dvo.addValue("str", str);
                dvo.addValue("value", value);
                dialog_list.add(dvo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }





        DynamicValueObject dvo2 = new DynamicValueObject();
        String title = "";
        String lang = getApplicationContext().getResources().getConfiguration().locale.getLanguage();

        // Besides the title, the group picks target. Any other group leaves the title empty and
        // target unchanged.
        if(this.category1Depth.equals("PRODUCT")) {
            title = (!lang.equals("en") && !lang.equals("ko")) ? getResources().getString(R.string.product) : getResources().getString(R.string.product2);
            this.target = "tab01";
        } else if(this.category1Depth.equals("BEAUTY")) {
            title = (lang.equals("en")) && !lang.equals("ko") ? getResources().getString(R.string.beauty) : getResources().getString(R.string.beauty2);
            this.target = "tab02";
        } else if(this.category1Depth.equals("CUSTOMER_EXPERIENCE")) {
            title = (lang.equals("en")) && !lang.equals("ko") ? getResources().getString(R.string.customer_experience) : getResources().getString(R.string.customer_experience2);
            this.target = "tab03";
        }
        ((TextView) findViewById(R.id.header_name )).setText(title);

        String categor_menu = getString(R.string.category);
        ((TextView) findViewById(R.id.category_menu )).setText(categor_menu);

        // The "total" entry goes first in the dialog with the current category as its value, so
        // choosing it lists the whole group.
        dvo2.addValue("str", getResources().getString(R.string.total));
        dvo2.addValue("value", this.category);

        this.dialog_list.add(0,dvo2);

    }

    DynamicValueObject beforeSearchList;
    public void settingEvent(){

        DynamicValueObject dvo = new DynamicValueObject();
        dvo.addValue("target", this.target);
        Function.commonHeaderSettingEventMain(app, dvo);

        grideView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page once the last item is on screen and scrolling has stopped.
                if(lastitemVisibleFlag && scrollState == SCROLL_STATE_IDLE ) {
                    // Incremented before the check, so once the pages run out page stays past
                    // totalPage. Each further stop at the bottom only shows the toast: with
                    // totalPage 3, page becomes 4 and nothing loads.
                    page++;

                    if(page> totalPage){
                        Toast.makeText(getApplicationContext(),getString(R.string.last_scroll),Toast.LENGTH_LONG).show();
                        return;
                    }

                    init(category, categoryStr, learningStatus, learningStatusStr, true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                onlinListScrollY = firstVisibleItem;
                // False for an empty grid, so an empty list never triggers paging.
                lastitemVisibleFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
            }
        });
        grideView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {


                Intent i = new Intent(OnlineListActivity.this, OnlineReadActivity.class);
                // position indexes list directly, since the adapter shows list in the same order.
                i.putExtra("id",list.getDVO(position).getString("id"));
                startActivityForResult(i, 1);

            }
        });

        //dialog_category 부분
        Function.setHeaderCategoryStudyEvent(this.app, this.dialog_list,target2,target1, beforeSearchList);


        ///////////////////////////////////////////////////bottom bar//////////////////////////////////
        Function.BottomBarEventSetting(app, target);



        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) app.findViewById(R.id.swipe);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // goNetwork's result is used directly, so init returns only after the new data is
                // in place, and the spinner is stopped after that.
                init(category, categoryStr, learningStatus, learningStatusStr, false);
                swipe.setRefreshing(false);
            }
        });

    }


}
