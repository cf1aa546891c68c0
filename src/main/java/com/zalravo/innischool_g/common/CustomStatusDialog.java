/*
 * Shows a dialog that lists up to ten category rows taken from msg and reports the chosen category
 * back to the activity that opened it. Each msg entry carries a label, an id and a JSON list of
 * children. The three larger constructors store the data and the saved search state. onCreate
 * binds one fixed row view per entry up to open_txt, fills each row's sub-layout with child rows,
 * and highlights the entry that matches the saved state. onClick either expands a row that has
 * children, or passes the chosen id and label to the init method of the activity named by
 * context_name and closes the dialog. The arrays built by setTextView, setarrows and setLays hold
 * null for rows onCreate did not bind, so every loop over them checks for null.
 */
package com.zalravo.innischool_g.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravo.innischool_g.FaqActivity;
import com.zalravo.innischool_g.OfflineListActivity;
import com.zalravo.innischool_g.OnlineListActivity;
import com.zalravo.innischool_g.R;

// 카테고리 목록과 취소 버튼을 가진 커스텀 다이얼로그
public class CustomStatusDialog extends Dialog
        implements View.OnClickListener {

    /**
     * Used for dp conversion, string lookup and drawables, and only the three larger constructors
     * set it. It is read only while building child rows, padding rows and flipping arrows, which
     * happen only when context_name is one of the category screens.
     */
    private AppCompatActivity app;
    // 하위 카테고리가 있는지 불린값
    boolean isChildeDialog = false;
    /**
     * The title is shown only when Util.chkNull does not flag it. cancel_msg is set on the cancel
     * button as given.
     */
    private String title, cancel_msg;
    /**
     * Sub-layouts that hold each row's child entries, index-matched to msg entries 0 to 9. Each
     * stays null unless onCreate binds that row. After a row click, only that row's sub-layout can
     * remain visible.
     */
    LinearLayout lay_1 = null, lay_2 = null, lay_3 = null, lay_4 = null, lay_5 = null
            , lay_6 = null, lay_7 = null, lay_8 = null, lay_9 = null, lay_10 = null;
    /**
     * Scratch list reused for whichever row is being bound or clicked. depth1TextSetting inserts
     * its extra first entry into this same list.
     */
    ListChunk childItems;
    /**
     * Current search state. onCreate reads it for highlighting and onClick reads it when passing
     * the selection back; constructors without it leave this empty object.
     */
    private DynamicValueObject beforeSearchList = new DynamicValueObject();
    /**
     * txt_content1 to txt_content10 map to msg entries 0 to 9. Only rows below open_txt are looked
     * up; the rest stay null.
     */
    private TextView login_dialog, txt_title, txt_content1,txt_content2,txt_content3,txt_content4,txt_content5
            ,txt_content6,txt_content7,txt_content8,txt_content9,txt_content10;
    /**
     * Expand arrows, bound only for rows whose children list is non-empty. LayoutSetVisibility
     * flips their image between back_down and back_up.
     */
    private ImageView arrow1,arrow2,arrow3,arrow4,arrow5,arrow6,arrow7,arrow8,arrow9,arrow10;
    private Button btn_cancel;
    private Context context1;
    /**
     * Each entry is read for str (the row label), value (the category id) and children (a JSON
     * string parsed by Function.ListChunkJson). The login screen reads only the first entry's str.
     */
    private ListChunk msg = new ListChunk();
    //어떤 화면에서 컨텍스트메뉴가 나왔는지 판단
    private String context_name, type;
    // 표시할 카테고리 텍스트 개수
    private int open_txt;
    private static final int LAYOUT = R.layout.dialog_status;

    /**
     * Sets only the context. msg stays empty and context_name stays null, so onCreate binds no
     * category rows and only the cancel button is wired.
     */
    public CustomStatusDialog(@NonNull Context context1) {
        super(context1);
        // requestWindowFeature has to run before the content view is set in onCreate, which is why
        // every constructor calls it first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context1 = context1;
    }
    /**
     * Leaves beforeSearchList as its empty default and type as null, so clickUIchange compares
     * rows against the category key.
     */
    public CustomStatusDialog(AppCompatActivity app, Context context1, String title,
                              ListChunk msg, String cancel_msg, String context_name, int open_txt){
        super(context1);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.app = app;
        this.context1 = context1;
        this.title = title;
        this.msg = msg;
        this.cancel_msg = cancel_msg;
        this.context_name = context_name;
        this.open_txt = open_txt;
    }
    /**
     * Adds the saved search state that is used for highlighting and for the values handed back in
     * onClick. type stays null, so highlighting uses the category key.
     */
    public CustomStatusDialog(AppCompatActivity app, Context context1, String title,
                              ListChunk msg, String cancel_msg, String context_name,
                              int open_txt, DynamicValueObject beforeSearchList){
        super(context1);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.app = app;
        this.context1 = context1;
        this.title = title;
        this.msg = msg;
        this.cancel_msg = cancel_msg;
        this.context_name = context_name;
        this.open_txt = open_txt;
        this.beforeSearchList = beforeSearchList;
    }
    /**
     * A type of learningStatus makes clickUIchange compare rows with the saved learningStatus
     * instead of category. Any other value keeps category.
     */
    public CustomStatusDialog(AppCompatActivity app, Context context1, String title,
                              ListChunk msg, String cancel_msg, String context_name,
                              int open_txt, DynamicValueObject beforeSearchList, String type){
        super(context1);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.app = app;
        this.context1 = context1;
        this.title = title;
        this.msg = msg;
        this.cancel_msg = cancel_msg;
        this.context_name = context_name;
        this.open_txt = open_txt;
        this.beforeSearchList = beforeSearchList;
        this.type = type;
    }
    /**
     * Builds a new array from the current field values on each call, so it reflects only the views
     * bound so far. Index i is the row for msg entry i.
     */
    public TextView[] setTextView(){
       TextView[] textViews = {txt_content1,txt_content2,txt_content3,txt_content4,txt_content5
        ,txt_content6,txt_content7,txt_content8,txt_content9,txt_content10};
        return  textViews;
    }

    /**
     * Same order as the rows. Entries stay null for rows without children.
     */
    public ImageView[] setarrows(){
      ImageView[] imageViews = {arrow1,arrow2,arrow3,arrow4,arrow5,arrow6,arrow7,arrow8,arrow9,arrow10};
      return imageViews;
    }
    /**
     * Same order as the rows. A sub-layout is bound for every row up to open_txt, even when that
     * row has no children.
     */
    public LinearLayout[] setLays(){
       LinearLayout[] lays = {lay_1,lay_2,lay_3,lay_4,lay_5,lay_6,lay_7,lay_8,lay_9,lay_10};
       return lays;
    }
    /**
     * Binds the views from dialog_status and fills them according to context_name. Nothing here
     * limits open_txt to msg.size(), so msg must hold at least as many entries as rows requested,
     * up to ten.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LAYOUT);

        txt_title = (TextView)findViewById(R.id.txt_title);
        btn_cancel = (Button)findViewById(R.id.btn_cancel);

        // The title's click listener leads to an onClick case that does nothing.
        if(!Util.chkNull(title)){
            txt_title.setText(title);
            txt_title.setOnClickListener(this);
            txt_title.setVisibility(View.VISIBLE);
        }
        // The login screen shows the first entry's str as plain text instead of category rows. No
        // row listeners are set, so its clicks select nothing.
        if(Util.chkNullData(context_name, "login")){
            login_dialog = (TextView)findViewById(R.id.login_dialog);
            login_dialog.setText(msg.getDVO(0).getString("str"));
            login_dialog.setVisibility(View.VISIBLE);
        }else if(Util.chkNullData(context_name, FaqActivity.target2) || Util.chkNullData(context_name, OnlineListActivity.target1) ||
                Util.chkNullData(context_name, OfflineListActivity.target1) || Util.chkNullData(context_name, OnlineListActivity.target2) ||
                Util.chkNullData(context_name, OfflineListActivity.target2)){
            // Each of the ten blocks binds row N for msg entry N-1 once open_txt reaches N. An
            // open_txt of 3 binds rows 1 to 3, and any value above 10 still binds only ten rows.
            if(open_txt >=1){
                txt_content1 = (TextView)findViewById(R.id.txt_content1);
                txt_content1.setText(msg.getDVO(0).getString("str"));
                txt_content1.setOnClickListener(this);
                txt_content1.setVisibility(View.VISIBLE);
                // Children are parsed from the entry's JSON before the sub-layout is filled.
                // depth1TextSetting then prepends the all-lessons entry, so the size check below
                // sees the list with that entry included.
                childItems = Function.ListChunkJson(msg.getDVO(0).getString("children"));
                lay_1 = (LinearLayout)findViewById(R.id.lay_1);
                depth1TextSetting(childItems, lay_1, 0);
                // The arrow appears only for rows that have children. Any such row also switches
                // on the padding applied after all rows are bound.
                if(childItems != null && childItems.size()>0){
                    arrow1 = (ImageView)findViewById(R.id.arrow1);
                    arrow1.setVisibility(View.VISIBLE);
                    isChildeDialog = true;
                }
            }
            if(open_txt >=2){
                txt_content2 = (TextView)findViewById(R.id.txt_content2);
                txt_content2.setText(msg.getDVO(1).getString("str"));
                txt_content2.setOnClickListener(this);
                txt_content2.setVisibility(View.VISIBLE);
                childItems = Function.ListChunkJson(msg.getDVO(1).getString("children"));
                lay_2 = (LinearLayout)findViewById(R.id.lay_2);
                depth1TextSetting(childItems,lay_2, 1);
                if(childItems != null && childItems.size()>0){
                    arrow2 = (ImageView)findViewById(R.id.arrow2);
                    arrow2.setVisibility(View.VISIBLE);
                    isChildeDialog = true;
                }
            }
            if(open_txt >=3){
                txt_content3 = (TextView)findViewById(R.id.txt_content3);
                txt_content3.setText(msg.getDVO(2).getString("str"));
                txt_content3.setOnClickListener(this);
                txt_content3.setVisibility(View.VISIBLE);
                childItems = Function.ListChunkJson(msg.getDVO(2).getString("children"));
                lay_3 = (LinearLayout)findViewById(R.id.lay_3);
                depth1TextSetting(childItems,lay_3, 2);
                if(childItems != null && childItems.size()>0){
                    arrow3 = (ImageView)findViewById(R.id.arrow3);
                    arrow3.setVisibility(View.VISIBLE);
                    isChildeDialog = true;
                }
            }
            if(open_txt >=4){
                txt_content4 = (TextView)findViewById(R.id.txt_content4);
                txt_content4.setText(msg.getDVO(3).getString("str"));
                txt_content4.setOnClickListener(this);
                txt_content4.setVisibility(View.VISIBLE);
                childItems = Function.ListChunkJson(msg.getDVO(3).getString("children"));
                lay_4 = (LinearLayout)findViewById(R.id.lay_4);
                depth1TextSetting(childItems,lay_4, 3);
                if(childItems != null && childItems.size()>0){
                    arrow4 = (ImageView)findViewById(R.id.arrow4);
                    arrow4.setVisibility(View.VISIBLE);
                    isChildeDialog = true;
                }
            }
            if(open_txt >=5){
                txt_content5 = (TextView)findViewById(R.id.txt_content5);
                txt_content5.setText(msg.getDVO(4).getString("str"));
                txt_content5.setOnClickListener(this);
                txt_content5.setVisibility(View.VISIBLE);
                childItems = Function.ListChunkJson(msg.getDVO(4).getString("children"));
                lay_5 = (LinearLayout)findViewById(R.id.lay_5);
                depth1TextSetting(childItems,lay_5, 4);
                if(childItems != null && childItems.size()>0){
                    arrow5 = (ImageView)findViewById(R.id.arrow5);
                    arrow5.setVisibility(View.VISIBLE);
                    isChildeDialog = true;
                }
            }
            if(open_txt >=6){
                txt_content6 = (TextView)findViewById(R.id.txt_content6);
                txt_content6.setText(msg.getDVO(5).getString("str"));
                txt_content6.setOnClickListener(this);
                txt_content6.setVisibility(View.VISIBLE);
                childItems = Function.ListChunkJson(msg.getDVO(5).getString("children"));
                lay_6 = (LinearLayout)findViewById(R.id.lay_6);
                depth1TextSetting(childItems,lay_6, 5);
                if(childItems != null && childItems.size()>0){
                    arrow6 = (ImageView)findViewById(R.id.arrow6);
                    arrow6.setVisibility(View.VISIBLE);
                    isChildeDialog = true;
                }
            }
            if(open_txt >=7){
                txt_content7 = (TextView)findViewById(R.id.txt_content7);
                txt_content7.setText(msg.getDVO(6).getString("str"));
                txt_content7.setOnClickListener(this);
                txt_content7.setVisibility(View.VISIBLE);
                childItems = Function.ListChunkJson(msg.getDVO(6).getString("children"));
                lay_7 = (LinearLayout)findViewById(R.id.lay_7);
                depth1TextSetting(childItems,lay_7, 6);
                if(childItems != null && childItems.size()>0){
                    arrow7 = (ImageView)findViewById(R.id.arrow7);
                    arrow7.setVisibility(View.VISIBLE);
                    isChildeDialog = true;
                }
            }
            if(open_txt >=8){
                txt_content8 = (TextView)findViewById(R.id.txt_content8);
                txt_content8.setText(msg.getDVO(7).getString("str"));
                txt_content8.setOnClickListener(this);
                txt_content8.setVisibility(View.VISIBLE);
                childItems = Function.ListChunkJson(msg.getDVO(7).getString("children"));
                lay_8 = (LinearLayout)findViewById(R.id.lay_8);
                depth1TextSetting(childItems,lay_8, 7);
                if(childItems != null && childItems.size()>0){
                    arrow8 = (ImageView)findViewById(R.id.arrow8);
                    arrow8.setVisibility(View.VISIBLE);
                    isChildeDialog = true;
                }
            }
            if(open_txt >=9){
                txt_content9 = (TextView)findViewById(R.id.txt_content9);
                txt_content9.setText(msg.getDVO(8).getString("str"));
                txt_content9.setOnClickListener(this);
                txt_content9.setVisibility(View.VISIBLE);
                childItems = Function.ListChunkJson(msg.getDVO(8).getString("children"));
                lay_9 = (LinearLayout)findViewById(R.id.lay_9);
                depth1TextSetting(childItems,lay_9, 8);
                if(childItems != null && childItems.size()>0){
                    arrow9 = (ImageView)findViewById(R.id.arrow9);
                    arrow9.setVisibility(View.VISIBLE);
                    isChildeDialog = true;
                }
            }
            if(open_txt >=10){
                txt_content10 = (TextView)findViewById(R.id.txt_content10);
                txt_content10.setText(msg.getDVO(9).getString("str"));
                txt_content10.setOnClickListener(this);
                txt_content10.setVisibility(View.VISIBLE);
                childItems = Function.ListChunkJson(msg.getDVO(9).getString("children"));
                lay_10 = (LinearLayout)findViewById(R.id.lay_10);
                depth1TextSetting(childItems,lay_10, 9);
                if(childItems != null && childItems.size()>0){
                    arrow10 = (ImageView)findViewById(R.id.arrow10);
                    arrow10.setVisibility(View.VISIBLE);
                    isChildeDialog = true;
                }
            }
        }
       // Runs after all rows are bound because it colours txt_content views by msg index; entries
       // beyond open_txt or 10 have no row and are skipped.
       clickUIchange();
       // Once at least one row has children, setPaddings pads every bound row, not only the rows
       // with children.
       if(isChildeDialog){
           setPaddings();
       }
        // The cancel click goes to onClick, which calls cancel() without reporting a selection.
        btn_cancel.setText(cancel_msg);
        btn_cancel.setOnClickListener(this);
    }


    /**
     * A click has one of three outcomes. The cancel button closes the dialog. A top-level row with
     * children toggles its sub-layout and keeps the dialog open. Any other row or child picks a
     * category, hands it to the calling activity's init and then closes the dialog.
     */
    @Override
    public void onClick(View view) {
        // Both stay empty unless a row or child is resolved below. Every break inside the default
        // case leaves the switch, which skips both the init call and cancel().
        String string_category_id = "";
        String string_category_name = "";
        switch (view.getId()) {
            case R.id.txt_title:
            break;
            case R.id.btn_cancel:
                cancel();
            break;
            default:

                // Clicks act only on the five category screens. On any other screen the default
                // case does nothing.
                if(Util.chkNullData(context_name, FaqActivity.target2) || Util.chkNullData(context_name, OnlineListActivity.target1) ||
                        Util.chkNullData(context_name, OfflineListActivity.target1) || Util.chkNullData(context_name, OnlineListActivity.target2) ||
                        Util.chkNullData(context_name, OfflineListActivity.target2)){
                    // For a top-level row, the id comes from the entry's value and the children
                    // are parsed again from JSON. This fresh list therefore does not carry the
                    // all-lessons entry added during onCreate, and if it is non-empty the click
                    // only toggles the sub-layout.
                    if (view.getId() == R.id.txt_content1) {
                        string_category_id = msg.getDVO(0).getString("value");
                        childItems = Function.ListChunkJson(msg.getDVO(0).getString("children"));
                        // A true result means the row was expanded or collapsed, so the break
                        // skips selecting and closing.
                        if(clickCategoryOpenSecondDepth(childItems, lay_1, 0, arrow1)){
                            break;
                        }
                        string_category_name = String.valueOf(txt_content1.getText());
                    } else if (view.getId() == R.id.txt_content2) {
                        string_category_id = msg.getDVO(1).getString("value");
                        childItems = Function.ListChunkJson(msg.getDVO(1).getString("children"));
                        if(clickCategoryOpenSecondDepth(childItems, lay_2, 1, arrow2)){
                            break;
                        }
                        string_category_name = String.valueOf(txt_content2.getText());
                    } else if (view.getId() == R.id.txt_content3) {
                        string_category_id = msg.getDVO(2).getString("value");
                        childItems = Function.ListChunkJson(msg.getDVO(2).getString("children"));
                        if(clickCategoryOpenSecondDepth(childItems, lay_3, 2, arrow3)){
                            break;
                        }
                        string_category_name = String.valueOf(txt_content3.getText());
                    } else if (view.getId() == R.id.txt_content4) {
                        string_category_id = msg.getDVO(3).getString("value");
                        childItems = Function.ListChunkJson(msg.getDVO(3).getString("children"));
                        if(clickCategoryOpenSecondDepth(childItems, lay_4, 3, arrow4)){
                            break;
                        }
                        string_category_name = String.valueOf(txt_content4.getText());
                    } else if (view.getId() == R.id.txt_content5) {
                        string_category_id = msg.getDVO(4).getString("value");
                        childItems = Function.ListChunkJson(msg.getDVO(4).getString("children"));
                        if(clickCategoryOpenSecondDepth(childItems, lay_5, 4, arrow5)){
                            break;
                        }
                        string_category_name = String.valueOf(txt_content5.getText());
                    } else if (view.getId() == R.id.txt_content6) {
                        string_category_id = msg.getDVO(5).getString("value");
                        childItems = Function.ListChunkJson(msg.getDVO(5).getString("children"));
                        if(clickCategoryOpenSecondDepth(childItems, lay_6, 5, arrow6)){
                            break;
                        }
                        string_category_name = String.valueOf(txt_content6.getText());
                    } else if (view.getId() == R.id.txt_content7) {
                        string_category_id = msg.getDVO(6).getString("value");
                        childItems = Function.ListChunkJson(msg.getDVO(6).getString("children"));
                        if(clickCategoryOpenSecondDepth(childItems, lay_7, 6, arrow7)){
                            break;
                        }
                        string_category_name = String.valueOf(txt_content7.getText());
                    } else if (view.getId() == R.id.txt_content8) {
                        string_category_id = msg.getDVO(7).getString("value");
                        childItems = Function.ListChunkJson(msg.getDVO(7).getString("children"));
                        if(clickCategoryOpenSecondDepth(childItems, lay_8, 7, arrow8)){
                            break;
                        }
                        string_category_name = String.valueOf(txt_content8.getText());
                    } else if (view.getId() == R.id.txt_content9) {
                        string_category_id = msg.getDVO(8).getString("value");
                        childItems = Function.ListChunkJson(msg.getDVO(8).getString("children"));
                        if(clickCategoryOpenSecondDepth(childItems, lay_9, 8, arrow9)){
                            break;
                        }
                        string_category_name = String.valueOf(txt_content9.getText());
                    } else if (view.getId() == R.id.txt_content10) {
                        string_category_id = msg.getDVO(9).getString("value");
                        childItems = Function.ListChunkJson(msg.getDVO(9).getString("children"));
                        if(clickCategoryOpenSecondDepth(childItems, lay_10, 9, arrow10)){
                            break;
                        }
                        string_category_name = String.valueOf(txt_content10.getText());
                    }else{
                        // Any other view is a child row from childrenSetting, whose view id was
                        // set from the child's id. Its id becomes the category id and its text
                        // becomes the name. For example, child id 12 shown as -Algebra gives the
                        // id "12" and the name "-Algebra". Ids of zero or below select nothing.
                        if(view.getId() > 0){
                            string_category_id = String.valueOf(view.getId());
                            string_category_name = ((TextView)view).getText().toString();

                        }else{
                            break;
                        }
                    }
                    // On the target1 screens, the previous category and its label stay in the
                    // first two arguments and the selection fills the next two, keeping its
                    // leading dash. The offline screen also receives the saved area, with 0 passed
                    // to getIntValue as the fallback.
                    if(Util.chkNullData(context_name, OnlineListActivity.target1) || Util.chkNullData(context_name, OfflineListActivity.target1)
                            ){
                        if(Util.chkNullData(context_name, OnlineListActivity.target1)){
                            ((OnlineListActivity)context1).init(beforeSearchList.getString("category")
                                    , beforeSearchList.getString("categoryStr")
                                    , string_category_id, string_category_name, false);
                        }else{
                            ((OfflineListActivity)context1).init(beforeSearchList.getString("category")
                                    , beforeSearchList.getString("categoryStr")
                                    , string_category_id, string_category_name
                                    , beforeSearchList.getIntValue("area", 0), false);
                        }

                    }else if(Util.chkNullData(context_name, OnlineListActivity.target2)
                            || Util.chkNullData(context_name, OfflineListActivity.target2)
                            ){
                        // On these screens the selection replaces the category and the stored
                        // learning status is kept. replaceFirst removes only the "-" prefix of child
                        // labels.
                        if(Util.chkNullData(context_name, OnlineListActivity.target2)){
                            ((OnlineListActivity)context1).init(string_category_id,
                                    string_category_name.replaceFirst("^-", "")
                                    , beforeSearchList.getString("learningStatus")
                                    , beforeSearchList.getString("learningStatusStr"),false);
                        }else{
                            ((OfflineListActivity)context1).init(string_category_id,
                                    string_category_name.replaceFirst("^-", "")
                                    , beforeSearchList.getString("learningStatus")
                                    , beforeSearchList.getString("learningStatusStr")
                                    , beforeSearchList.getIntValue("area", 0), false);
                        }
                    }else if(Util.chkNullData(context_name, FaqActivity.target2)){
                        ((FaqActivity)context1).init(string_category_id,
                                string_category_name.replaceFirst("^-", "")
                                , false, beforeSearchList.getString("search_str"));
                    }
                    // Reached only after a selection was passed on; the FAQ branch also keeps the
                    // saved search_str. The casts above require context1 to be the activity that
                    // matches context_name.
                    cancel();
                }
            break;
        }
    }
    // 현재 선택된 카테고리를 강조 표시함
    public void clickUIchange(){
        // Highlights each bound row whose msg value equals the saved value under type_. For
        // example, with type learningStatus and a saved learningStatus of 2, the row whose value
        // is 2 turns blue, bold and underlined, while the others keep their layout style.
        TextView[] txtView = setTextView();
        // Bounded by both the msg size and the ten row views. Unbound rows are null and are
        // skipped below.
        for(int i = 0; i < msg.size() && i < txtView.length; i++){
            String type_ = "category";
            // Only the exact type learningStatus switches the key. Null or any other type compares
            // against category.
            if(Util.chkNullData(this.type, "learningStatus")){
                type_ = this.type;
            }
            Log.d("테스트입니다.",type_);
            if(txtView[i] != null && Util.chkNullData(beforeSearchList.getString(type_), msg.getDVO(i).getString("value"))){
                txtView[i].setTextColor(context1.getResources().getColor(R.color.mainBlue));
                txtView[i].setTypeface(null, Typeface.BOLD);
                txtView[i].setPaintFlags(txtView[i].getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }
        }
    }
    // 레이아웃 여백을 주는
    public void setPaddings(){
        // Applies to every bound top-level row. Child rows built in childrenSetting keep their own
        // 48dp left padding.
        TextView[] txtView = setTextView();
        for(int i=0; i<txtView.length; i++){
            if(txtView[i] != null){
                // dpToPx converts with the activity held in app, so this path needs one of the
                // larger constructors.
                txtView[i].setPadding(Function.dpToPx(app, 38) , Function.dpToPx(app, 15), Function.dpToPx(app, 0), Function.dpToPx(app, 15));
                txtView[i].setGravity(Gravity.CENTER_VERTICAL);
            }
        }
    }
    // 자식카테고리의 텍스트를 보여주고 각 뷰에 대한 세팅
    public void childrenSetting(LinearLayout linearLayout, ListChunk lc, int position){
        // Adds one TextView per child in list order, starting with the all-lessons entry that
        // depth1TextSetting put first. Rows are only appended and never cleared.
        for(int i =0; i < lc.size(); i++){
            TextView textView = new TextView(app);
            textView.setText("-" + lc.getDVO(i).getString("name"));
            // The child id becomes the view id, which is how onClick recognises a child and reads
            // its category id back.
            textView.setId(lc.getDVO(i).getIntValue("id"));
            textView.setGravity(34);
            textView.setPadding(Function.dpToPx(app, 48) , Function.dpToPx(app, 7), 0, Function.dpToPx(app, 7));
            // Child highlighting always compares against the saved category, whatever type was
            // given.
            if(Util.chkNullData(beforeSearchList.getString("category") , lc.getDVO(i).getString("id"))){
                textView.setTextColor( context1.getResources().getColor(R.color.mainBlue));
                textView.setTypeface(null, Typeface.BOLD);
                textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }else{
                textView.setTextColor(Color.parseColor("#868686") );
            }
            textView.setTextSize(12);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so this 30 is not scaled the way the dp paddings are.
            layoutParams.setMargins(30,0,0,0);
            textView.setLayoutParams(layoutParams);
            linearLayout.addView(textView);
            textView.setOnClickListener(this);
        }

    }

    // 선택한 항목 외의 하위 레이아웃을 닫고 화살표 이미지를 갱신
    public void LayoutSetVisibility(int i){
        // Hides every bound sub-layout except index i. The caller toggles index i itself
        // afterwards.
        LinearLayout[] lays = setLays();
        for(int j=0; j< lays.length; j++){
            if(lays[j] != null){
                if(i != j){
                    lays[j].setVisibility(View.GONE);
                }
            }
        }
        // 레이아웃을 오픈하기 위한 이미지를 돌릴 레이아웃을 찾기
        ImageView[] imageViews = setarrows();
        // Arrows other than i are reset to back_down.
        for(int c = 0; c < imageViews.length; c++){
            if(imageViews[c] != null){
                if(i != c){
                    imageViews[c].setImageResource(R.drawable.back_down);
                }else{
                    // drawable 세팅
                    Drawable drawable = app.getResources().getDrawable(R.drawable.back_down);
                    Drawable drawable2 = app.getResources().getDrawable(R.drawable.back_up);
                    // true = drawable정보가 같음.. 그럴때 같은 값에 다른 값을 대입
                    if(Util.equalsBitmap(imageViews[c], drawable)){
                        imageViews[c].setImageDrawable(drawable2);
                    }else{
                        imageViews[c].setImageDrawable(drawable);
                    }
                }
            }
        }

    }
    // 하위 카테고리 오픈 여부 판단
    public boolean clickCategoryOpenSecondDepth(ListChunk lc, LinearLayout l, int position, ImageView imageView){
        // Returns true only for a non-empty list, after collapsing the other rows and toggling l.
        // A null or empty list returns false, so onClick goes on to select the row.
        if(lc != null){
            if(lc.size() > 0){
                LayoutSetVisibility(position);
                if(l.getVisibility() == View.VISIBLE){
                    l.setVisibility(View.GONE);
                }else{
                    l.setVisibility(View.VISIBLE);
                }
               return true;
            }
        }
        return false;
    }
    // 하위 카테고리 맨 앞에 상위 카테고리 전체 항목을 추가하고 뷰를 세팅
    public void depth1TextSetting(ListChunk lc, LinearLayout l, int position){
        // When children exist, inserts at index 0 an entry named after the parent plus the
        // total_lesson string, carrying the parent's value as its id, so the whole parent category
        // can be chosen too. For example, a parent Math with value 7 and two children gives three
        // child rows, and the first reads -Math followed by the total_lesson text.
        if(lc != null && lc.size() > 0){
            DynamicValueObject dvo = new DynamicValueObject();
            dvo.addValue("name",msg.getDVO(position).getString("str")+ " " + app.getString(R.string.total_lesson));
            dvo.addValue("id",msg.getDVO(position).getString("value"));
            // This changes the caller's list in place, which is the childItems field.
            lc.add(0, dvo);
            childrenSetting(l, lc, position);
        }
    }
}
