/*
 * Shows a paged, searchable FAQ list for one board, filtered by category tabs. onCreate runs
 * settingLoad to read the login token, then init to fetch the categories and the first page, then
 * settingEvent to wire the list, scroll, search and header events. settingEvent needs the ListView
 * that init assigns, so this order matters. init is the single loader: tabs, search submit and
 * end-of-list scrolling all call it again, either rebuilding the list or, with inner true,
 * appending the next page. beforeSearchList keeps the last category, category name and search text
 * so later reloads repeat the same filter.
 */
package com.zalravo.innischool_g;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.zalravo.innischool_g.common.CustomCategoryDialog;
import com.zalravo.innischool_g.common.CustomDialogVideo;
import com.zalravo.innischool_g.common.DynamicValueObject;
import com.zalravo.innischool_g.common.Function;
import com.zalravo.innischool_g.common.ListAdapterFaq;
import com.zalravo.innischool_g.common.ListChunk;
import com.zalravo.innischool_g.common.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class FaqActivity extends AppCompatActivity{
    AppCompatActivity app;
    String token;
    String backToken;
    /**
     * Backing rows of the adapter; replaced on a fresh load and grown on scroll loads.
     */
    ListChunk list =new ListChunk();
    ListChunk temp_list;
    /**
     * Category entries keyed "str" (label) and "value"; index i matches tab i, and index 0 is the
     * prepended all entry whose value is null.
     */
    ListChunk dialog_list;
    ListView listView;
    String target= Util.BOARD_FAQ;
    public static String target2= "faq_categroy";
    ListAdapterFaq adapter;
    /**
     * Icons and sub-layouts of every row tapped so far, kept so that opening one row can collapse
     * all the others.
     */
    public ArrayList<ImageView> temp_img =new ArrayList<>();
    public ArrayList<LinearLayout> temp_li =new ArrayList<>();
    EditText search_edit;
    String category; // 카테고리 값
    String categoryStr;
    int totalPage=0; // 전체 페이지 갯수
    int pageSize=10; // size
    /**
     * 1-based page of the last response; the server itself counts from zero.
     */
    int page=1; // 페이지값
    /**
     * Set by onScroll when the last row is on screen, read when scrolling stops.
     */
    boolean lastitemVisibleFlag = false;
    String search_str;// 검색 변수
    ImageView search_submit;
    DynamicValueObject beforeSearchList; // 검색 재사용
    InputMethodManager imm; // 키보드 제어

    @Override
    public void onBackPressed() { // back
        super.onBackPressed();
        Intent intent = new Intent(app, MainActivity.class);
        intent.putExtra("authToken", backToken);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);

        beforeSearchList =new DynamicValueObject();

        settingLoad();
        init(null, null, false, null);
        settingEvent();
    }

    public void settingLoad(){ // 첫화면 로딩
        app=this;
        token= Function.getToken(app);
        backToken=token;
        Function.loginCheck(app,this,token);
    }

    /**
     * Loads or reloads the list. The category value, name and search text become null when
     * Util.chkNull flags them, are stored in beforeSearchList, and are sent with the board
     * identifier; inner true appends the next page, false rebuilds list and adapter from page 1.
     */
    public void init(String categoryValue, String categoryName, boolean inner, String search_str){
        category=Util.chkNull(categoryValue) ? null : categoryValue;
        categoryStr=Util.chkNull(categoryName) ? null : categoryName;
        this.search_str=Util.chkNull(search_str) ? null : search_str;

        beforeSearchList.addValue("category", category);
        beforeSearchList.addValue("categoryStr", categoryStr);
        beforeSearchList.addValue("search_str", this.search_str);

        String boardID =Function.getBoardType(token, Util.BOARD_FAQ);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // init reruns on every reload, so the tabs and their listener are built only while the
        // layout has none; otherwise each reload would add a duplicate set of tabs.
        if(tabLayout.getTabCount()==0) {
            DynamicValueObject dvo1=new DynamicValueObject();
            dvo1.addValue("identifier", boardID);
            String dialog_json = Function.JSONObjectString(Function.goNetwork(
                    Function.makeParam(dvo1), token, 28), "data");
            dialog_list = Function.ListChunkJson(dialog_json); // 리스트를 각 텝에 넣어준다. (아래)
            dialog_list=Function.columnChange(dialog_list,"text","str");


            DynamicValueObject dynamicValueObject = new DynamicValueObject();
            dynamicValueObject.addValue("str", getString(R.string.total_));
            dynamicValueObject.addValue("value", null);
            // Puts an all entry with a null value first, so tab 0 requests the list with no
            // category filter.
            dialog_list.add(0, dynamicValueObject);

            for (int i = 0; i < dialog_list.size(); i++) {
                String text_value = dialog_list.getDVO(i).getString("str");
                tabLayout.addTab(tabLayout.newTab().setText(text_value));
            }

            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Tab position indexes dialog_list directly; this holds because the tabs were
                    // added in the list's own order.
                    category = dialog_list.getDVO(tab.getPosition()).getString("value");
                    init(category, null, false, null);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            }); // 탭에 리스너 달기
        }

        if(!Util.chkNull(categoryStr)){
            ((TextView)findViewById(R.id.category_menu)).setText(categoryStr);
        } // 선택된 카테고리명 표시

        // search_edit is assigned in settingEvent; the first init from onCreate passes null search
        // text, so this branch is not reached before then.
        if(!Util.chkNull(this.search_str)){
            search_edit.setText(this.search_str);
        } // 2번째 조회부터 검색str 넣어주기

        // A fresh load starts at page 1; for scroll loads the scroll listener has already advanced
        // page before calling here.
        page = inner ? page : 1; // 현재 페이지 확인

        DynamicValueObject with=new DynamicValueObject();
        with.addValue("identifier", boardID); // 필수 데이터
        try {
            // Without search text the null value is sent as "name"; otherwise the text is
            // URL-encoded as UTF-8, e.g. "a b" becomes "a+b".
            if(Util.chkNull(this.search_str)){
                with.addValue("name", this.search_str);
            }else{
                String this_str=URLEncoder.encode(this.search_str, "UTF-8");
                with.addValue("name", this_str);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The request carries subject, contents and type as null alongside name.
        with.addValue("subject", null); // 다른 검색 필수 데이터
        with.addValue("contents", null);
        with.addValue("type", null);

        with.addValue("size", pageSize); // 화면 데이터
        with.addValue("page", page);
        with.addValue("category", category);

        DynamicValueObject income_dvo =  Function.DynamicValueObjectJson(
                Function.goNetwork(Function.makeParam(with), token, 27), "data"); //고객센터 faq 게시판 데이터가져오기
        /** 옵션 데이터 조회 **/
        this.totalPage=income_dvo.getIntValue("totalPages");
        this.pageSize=income_dvo.getIntValue("size");
        this.page=income_dvo.getIntValue("number")+1;

        String content_value=income_dvo.getString("content");
        this.temp_list=Function.ListChunkJson(content_value);
        // Scroll loads merge the new rows into list and refresh the existing adapter; other loads
        // create a new adapter over the fresh rows.
        if(inner){ // 스크롤 데이터 적용
            list=list.sumListChunk(list, temp_list);
            adapter.notifyDataSetChanged();
        }else{
            this.list=temp_list;
            listView = (ListView) findViewById(R.id.listView);
            adapter = new ListAdapterFaq(list, app);
            listView.setAdapter(adapter); // feq 데이터 넣기 (고객센터)
        }

        LinearLayout nowLayout=(LinearLayout) findViewById(R.id.nowData);
        // The nowData layout is shown only when no rows are loaded.
        if(list.size()==0){
            nowLayout.setVisibility(View.VISIBLE);
        }else{
            nowLayout.setVisibility(View.GONE);
        }
    }

    public void settingEvent(){
        // Works as an accordion: tapping an open row closes it, tapping a closed row closes every
        // recorded row and then opens this one with its image or video.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                final DynamicValueObject income_value=list.getDVO(position);
                final DynamicValueObject contents =Function.DynamicValueObjectJson(income_value.getString("contents"));
                LinearLayout subLayout=((LinearLayout)view.findViewById(R.id.sub_faq_layout)); // 이미지,비디오 들어갈 곳
                ImageView service_detail=((ImageView)view.findViewById(R.id.service_detail)); // 위 아래 이미지
                temp_img.add(service_detail);
                temp_li.add(subLayout);
                if(subLayout.getVisibility()==View.VISIBLE){ // 열려있다면 닫기
                    service_detail.setImageResource(R.drawable.icon_detail_down);// 닫는 이미지
                    subLayout.setVisibility(View.GONE); // 서브 닫기
                }else{
                    // Every row ever tapped is collapsed, which may include views the ListView has
                    // since recycled for other rows.
                    for(int i=0; i<temp_img.size(); i++){
                        temp_img.get(i).setImageResource(R.drawable.icon_detail_down);
                    }
                    for(int i=0; i<temp_li.size(); i++){
                        temp_li.get(i).setVisibility(View.GONE);
                    }
                    service_detail.setImageResource(R.drawable.icon_detail_up); // 열기 이미지

                    ListChunk lc=new ListChunk();// 이미지,비디오 열기
                    lc=Function.ListChunkJson(contents.getString("images"));
                    // Images take precedence; the video is looked at only when there are none, and
                    // is skipped when its id is empty or the literal text "null".
                    if(lc.isEmpty() || lc.size()<=0){
                        if(Util.chkNull(Function.JSONObjectString(contents.getString("video"),"id")) ||
                                Util.chkNullData(Function.JSONObjectString(contents.getString("video"),"id"), "null")){

                        }else{
                            String finalVideoFile=Function.JSONObjectString(contents.getString("video"),"resourceUri");
                            // A thumbnail of the video path is set as the VideoView background;
                            // the play button opens CustomDialogVideo with the same path under
                            // "url".
                            Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(finalVideoFile,
                                    MediaStore.Images.Thumbnails.MINI_KIND);
                            BitmapDrawable drawable = new BitmapDrawable(bmThumbnail);
                            VideoView faq_video1=(VideoView)view.findViewById(R.id.faq_video1);
                            faq_video1.setVideoPath(finalVideoFile);
                            faq_video1.setBackground(drawable);
                            RelativeLayout faq_video_layout=(RelativeLayout) view.findViewById(R.id.faq_video_layout);

                            faq_video_layout.setVisibility(View.VISIBLE);
                            View faq_video_play=view.findViewById(R.id.faq_video_play);
                            faq_video_play.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent play_intent=new Intent(app, CustomDialogVideo.class);
                                    play_intent.putExtra("url", finalVideoFile);
                                    app.startActivity(play_intent);
                                }
                            });
                        }
                    }else{
                        // Only the first image is shown; Glide shows the nodata drawable when
                        // loading fails.
                        String imgUrl = lc.getDVO(0).getString("resourceUri");
                        ImageView faq_img = (ImageView) view.findViewById(R.id.faq_img);
                        Glide.with(app)
                                .load(imgUrl)
                                .error(R.drawable.nodata).into(faq_img);
                        faq_img.setVisibility(View.VISIBLE);
                    }
                    subLayout.setVisibility(View.VISIBLE); // 서브 열기
                }
            }
        });

        // When scrolling stops with the last row visible, page is advanced. With totalPage 3 and
        // page 3, page becomes 4, which exceeds 3, so a toast is shown and nothing is fetched;
        // otherwise init reloads with the stored filter and inner true to append.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if( scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE ){
                    if(lastitemVisibleFlag){
                        page=page+1;
                        if(page>totalPage) {
                            Toast lastScroll = Toast.makeText(getApplicationContext(),
                                    getString(R.string.last_scroll), Toast.LENGTH_LONG);
                            lastScroll.show();
                        }else {
                            init(beforeSearchList.getString("category"), beforeSearchList.getString("categoryStr"), true,
                                    beforeSearchList.getString("search_str"));
                        }
                    }
                }
            }
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The totalItemCount > 0 check keeps an empty list from counting as scrolled to
                // the end.
                lastitemVisibleFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
            }
        });

        app.findViewById(R.id.total_category).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog receives the same category list and its size, target2 and
                // beforeSearchList.
                CustomCategoryDialog dialog = new CustomCategoryDialog(
                        app,
                        app,
                        getString(R.string.category_choice),
                        dialog_list,
                        getString(R.string.close),
                        target2,
                        dialog_list.size(), beforeSearchList, false);
                dialog.show();
            }
        });

        search_edit=(EditText) findViewById(R.id.search_edit);
        search_submit=(ImageView)findViewById(R.id.search_submit);

        // imm is used by submit and the clear button; both run only from listeners set after this
        // line.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        search_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submit();
                    return true;
                }
                return false;
            }
        }); // 엔터키 눌렀을때 검색

        final ImageView search_delete =(ImageView) findViewById(R.id.search_delete);

        // The clear button is visible only while the search field has focus.
        search_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) { //포커스 잃었을때
                    search_delete.setVisibility(View.INVISIBLE);
                } else { // 포커스 가었을때
                    search_delete.setVisibility(View.VISIBLE);
                }
            }});

        search_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_edit.setText("");
                imm.showSoftInput(search_edit, 0); // x 누르면 입력 지우고 키보드 올리기
            }
        });

        // Header and bottom bar handlers are shared helpers, given this activity and its board
        // target.
        Function.commonHeaderSettingEventHome(app);
        Function.BottomBarEventSetting(app,target);
    }

    /**
     * Hides the keyboard, then either warns on empty text or reloads from page 1 with the new text
     * and the category kept in beforeSearchList.
     */
    public void submit(){
        String search_value=String.valueOf(search_edit.getText());
        imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0); // 검색 누르면 키보드 내리기
        if(Util.chkNull(search_value)){
            Toast.makeText(app,getString(R.string.search_hint), Toast.LENGTH_SHORT).show();
        }else{
            init(beforeSearchList.getString("category"), beforeSearchList.getString("categoryStr"), false,
                    search_value); // 검색을 했을때 가져온 카테고리값 넣기
        }
    }

}
