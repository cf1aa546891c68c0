/*
 * Shows a dialog for picking a category from up to ten rows, or a single message when context_name
 * is "login". In category mode, onCreate binds one row per msg entry up to open_txt. A row whose
 * "children" JSON parses to a non-empty list gets a child container, an arrow and a prepended
 * "total" entry. A tap on such a row collapses the other containers and toggles its own, while a
 * tap on a leaf row or a child row sends the chosen value and name to the calling activity's init
 * and closes the dialog. The row, arrow and container fields are filled in onCreate and shared by
 * every later method, so those methods only act on rows bound there.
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
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalravo.innischool_g.FaqActivity;
import com.zalravo.innischool_g.OfflineListActivity;
import com.zalravo.innischool_g.OnlineListActivity;
import com.zalravo.innischool_g.R;

/**
 * 강의안내 카테고리 3단계
 */
public class CustomCategoryDialog extends Dialog implements View.OnClickListener  {
    /**
     * Calling activity, used for dp conversion, resources and building child views. Only the
     * constructors that take an activity set it, so setPaddings and child building need one of
     * those.
     */
    private AppCompatActivity app;
    /**
     * Cast to OnlineListActivity, OfflineListActivity or FaqActivity when a selection is reported,
     * so it must be an instance of the activity that context_name names.
     */
    private Context context1;
    /**
     * Inflated in onCreate. It must contain every view id looked up there: the title, cancel
     * button, scroll view, login text, and the ten content rows with their containers and arrows.
     */
    private static final int LAYOUT = R.layout.dialog;

    /**
     * Text for the cancel button, which is applied at the end of onCreate.
     */
    private String cancel_msg;
    private String title;
    /**
     * Selects the mode in onCreate and, in onClick, which activity init receives the selection.
     */
    private String context_name;
    /**
     * Number of rows bound from msg. Rows are only bound for values 1 through 10, and msg must
     * hold at least min(open_txt, 10) entries because getDVO is called for each of them.
     */
    private int open_txt;
    /**
     * When false, onCreate shrinks the scroll view to wrap its content.
     */
    private boolean isScroll = true;
    /**
     * Set to true in onCreate when any bound row has children. Every row then gets the indented
     * padding from setPaddings.
     */
    boolean isChildeDialog = false;

    /**
     * Child containers for rows one to ten. Each stays null unless its row is bound, which is what
     * setLays and LayoutSetVisibility rely on to skip unused rows.
     */
    LinearLayout lay_1 = null, lay_2 = null, lay_3 = null, lay_4 = null, lay_5 = null,
                lay_6 = null, lay_7 = null, lay_8 = null, lay_9 = null, lay_10 = null;

    /**
     * Top-level entries, read by key "str" (label), "value" (reported value) and "children" (JSON
     * for second-level items). The empty default is kept only by the constructor that takes a
     * context alone.
     */
    private ListChunk msg = new ListChunk();
    // 하위 카테고리 목록
    ListChunk childItems;
    /**
     * Previous search state, read by key: category, categoryStr, learningStatus,
     * learningStatusStr, area and search_str. "category" decides which row or child is
     * highlighted, and the others are passed back unchanged to init.
     */
    private DynamicValueObject beforeSearchList = new DynamicValueObject();
    private TextView txt_title;
    private TextView login_dialog;
    private TextView txt_content1, txt_content2, txt_content3, txt_content4, txt_content5;
    private TextView txt_content6, txt_content7, txt_content8, txt_content9, txt_content10;

    /**
     * Its text and click listener are only applied at the end of onCreate.
     */
    private Button btn_cancel;


    /**
     * Expand markers for rows one to ten. Each is bound and shown only when its row has children;
     * otherwise it stays null.
     */
    private ImageView arrow1, arrow2, arrow3, arrow4, arrow5, arrow6, arrow7, arrow8, arrow9, arrow10;

    /**
     *
     * @param context - 호출 컨텍스트
     */
    public CustomCategoryDialog(@NonNull Context context) {
        // Leaves app, title, context_name and cancel_msg unset, and msg and beforeSearchList at
        // their empty defaults.
        super(context);
        // 다이얼로그 제목을 안보이게...
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context1 = context;
    }

    /**
     *
     * @param app - 호출 액티비티
     * @param context - 호출 컨텍스트
     * @param title - 다이얼로그 제목 텍스트
     * @param msg - 리스트
     * @param cancel_msg - 취소버튼 텍스트
     * @param context_name - 다이얼로그 호출 타겟
     * @param open_txt - 열리는 텍스트 수
     */
    public CustomCategoryDialog(AppCompatActivity app,  Context context, String title, ListChunk msg, String cancel_msg, String context_name, int open_txt) {
        // Keeps the empty default beforeSearchList, so keys read from it during highlighting and
        // selection find nothing stored.
        super(context);
        // 다이얼로그 제목을 안보이게...
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.app = app;
        this.context1 = context;
        this.title = title;
        this.msg = msg;
        this.cancel_msg = cancel_msg;
        this.context_name = context_name;
        this.open_txt = open_txt;
    }

    /**
     *
     * @param app - 호출 액티비티
     * @param context - 호출 컨텍스트
     * @param title - 다이얼로그 제목 텍스트
     * @param msg - 리스트
     * @param cancel_msg - 취소버튼 텍스트
     * @param context_name - 다이얼로그 호출 타겟
     * @param open_txt - 열리는 텍스트 수
     * @param beforeSearchList - 이전 검색내용
     */
    public CustomCategoryDialog(AppCompatActivity app,  Context context, String title, ListChunk msg, String cancel_msg, String context_name, int open_txt, DynamicValueObject beforeSearchList) {
        // Same as the previous constructor, but supplies the previous search state used for
        // highlighting and for the arguments passed to init.
        super(context);
        // 다이얼로그 제목을 안보이게...
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.app = app;
        this.context1 = context;
        this.title = title;
        this.msg = msg;
        this.cancel_msg = cancel_msg;
        this.context_name = context_name;
        this.open_txt = open_txt;
        this.beforeSearchList = beforeSearchList;
    }

    /**
     *
     * @param app - 호출 액티비티
     * @param context - 호출 컨텍스트
     * @param title - 다이얼로그 제목 텍스트
     * @param msg - 리스트
     * @param cancel_msg - 취소버튼 텍스트
     * @param context_name - 다이얼로그 호출 타겟
     * @param open_txt - 열리는 텍스트 수
     * @param beforeSearchList - 이전 검색내용
     * @param isScroll - 스크롤 가능여부 고정 사이즈 조절을 위함
     */
    public CustomCategoryDialog(AppCompatActivity app,  Context context, String title, ListChunk msg, String cancel_msg, String context_name, int open_txt, DynamicValueObject beforeSearchList, boolean isScroll) {
        // Same as the previous constructor, with isScroll also supplied so a non-scrolling dialog
        // can wrap its height.
        super(context);
        // 다이얼로그 제목을 안보이게...
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.app = app;
        this.context1 = context;
        this.title = title;
        this.msg = msg;
        this.cancel_msg = cancel_msg;
        this.context_name = context_name;
        this.open_txt = open_txt;
        this.beforeSearchList = beforeSearchList;
        this.isScroll = isScroll;
    }

    /**
     * Builds a new array from the current field values each call, so rows not yet bound appear as
     * null. The array does not follow later reassignment of the fields.
     */
    public TextView[] setTextView(){
        TextView[] arr = {txt_content1, txt_content2, txt_content3, txt_content4, txt_content5,
                             txt_content6, txt_content7, txt_content8, txt_content9, txt_content10};
        return arr;
    }

    /**
     * Like setTextView, gives a snapshot where rows without children, or not bound, are null.
     */
    public ImageView[] setarrows(){
        ImageView[] arrows = {arrow1, arrow2, arrow3, arrow4, arrow5, arrow6, arrow7, arrow8, arrow9, arrow10};
        return arrows;
    }
    /**
     * Like setTextView, a snapshot in which rows that are not bound are null.
     */
    public LinearLayout[] setLays(){
        LinearLayout[] lay = {lay_1, lay_2, lay_3, lay_4, lay_5, lay_6, lay_7, lay_8, lay_9, lay_10};
        return lay;
    }
    /**
     * Binds the views for the chosen mode, applies highlighting and padding, then wires the cancel
     * button. The order matters: clickUIchange and setPaddings only act on rows already bound
     * above them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any findViewById below, which would otherwise return null.
        setContentView(LAYOUT);

        // 스크롤 안될시 스크롤 높이를 내용에 맞춤
        if(!isScroll) {
            // Changes the layout params before the dialog is first laid out, so the wrap height
            // takes effect at first display.
            ScrollView scroller = (ScrollView) findViewById(R.id.scrollView);
            scroller.getLayoutParams().height = ScrollView.LayoutParams.WRAP_CONTENT;
        }

        txt_title = (TextView) findViewById(R.id.txt_title);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);

        // 다이얼로그 제목이 있을때
        if(!Util.chkNull(title)){
            // Runs only when Util.chkNull reports a title. The title gets a listener, but onClick
            // does nothing for it.
            txt_title.setText(title);
            txt_title.setOnClickListener(this);
            txt_title.setVisibility(View.VISIBLE);
        }

        // Login mode shows only entry 0's "str". No content rows are bound, so highlighting finds
        // nothing and no padding is applied.
        if(Util.chkNullData(context_name, "login")){
            login_dialog = (TextView) findViewById(R.id.login_dialog);
            login_dialog.setText(msg.getDVO(0).getString("str"));
            login_dialog.setVisibility(View.VISIBLE);
        }
        else if(Util.chkNullData(context_name, FaqActivity.target2) || Util.chkNullData(context_name,OnlineListActivity.target1) // 온라인
                || Util.chkNullData(context_name, OfflineListActivity.target1) // 오프라인
                || Util.chkNullData(context_name, OnlineListActivity.target2) // 온라인
                || Util.chkNullData(context_name, OfflineListActivity.target2) // 오프라인
                        ) { // 강의안내 카테고리 3단계 및 학습임직원 2단계..
            // The ten blocks below are identical except for the index. Block k binds entry k-1
            // only when open_txt is at least k, so open_txt 3 binds rows one to three.
            if(open_txt >= 1) {
                txt_content1 = (TextView) findViewById(R.id.txt_content1);
                txt_content1.setText(msg.getDVO(0).getString("str"));
                txt_content1.setOnClickListener(this);
                txt_content1.setVisibility(View.VISIBLE);
                // Children are parsed again here, independent of any parse done on a tap.
                // depth1TextSetting then adds the "total" entry to this list.
                childItems = Function.ListChunkJson(msg.getDVO(0).getString("children"));

                lay_1 = (LinearLayout) findViewById(R.id.lay_1);
                // Called before the arrow check. It only prepends the "total" entry when childItems is
                // already non-empty, so the size test below gives the same result either way.
                depth1TextSetting(childItems, lay_1, 0);
                if (childItems != null && childItems.size() > 0) {
                    arrow1 = (ImageView) findViewById(R.id.arrow1);
                    arrow1.setVisibility(View.VISIBLE);
                    isChildeDialog = true;
                }
            }
            if(open_txt >= 2) {
                txt_content2 = (TextView) findViewById(R.id.txt_content2);
                txt_content2.setText(msg.getDVO(1).getString("str"));
                txt_content2.setOnClickListener(this);
                txt_content2.setVisibility(View.VISIBLE);
                childItems = Function.ListChunkJson(msg.getDVO(1).getString("children"));

                lay_2 = (LinearLayout) findViewById(R.id.lay_2);
                depth1TextSetting(childItems, lay_2, 1);
                if (childItems != null && childItems.size() > 0) {
                    arrow2 = (ImageView) findViewById(R.id.arrow2);
                    arrow2.setVisibility(View.VISIBLE);
                    isChildeDialog = true;
                }
            }
            if(open_txt >= 3) {
                txt_content3 = (TextView) findViewById(R.id.txt_content3);
                txt_content3.setText(msg.getDVO(2).getString("str"));
                txt_content3.setOnClickListener(this);
                txt_content3.setVisibility(View.VISIBLE);
                childItems = Function.ListChunkJson(msg.getDVO(2).getString("children"));

                lay_3 = (LinearLayout) findViewById(R.id.lay_3);
                depth1TextSetting(childItems, lay_3, 2);
                if (childItems != null && childItems.size() > 0) {
                    arrow3 = (ImageView) findViewById(R.id.arrow3);
                    arrow3.setVisibility(View.VISIBLE);
                    isChildeDialog = true;
                }
            }
            if(open_txt >= 4) {
                txt_content4 = (TextView) findViewById(R.id.txt_content4);
                txt_content4.setText(msg.getDVO(3).getString("str"));
                txt_content4.setOnClickListener(this);
                txt_content4.setVisibility(View.VISIBLE);
                childItems = Function.ListChunkJson(msg.getDVO(3).getString("children"));

                lay_4 = (LinearLayout) findViewById(R.id.lay_4);
                depth1TextSetting(childItems, lay_4, 3);
                if (childItems != null && childItems.size() > 0) {
                    arrow4 = (ImageView) findViewById(R.id.arrow4);
                    arrow4.setVisibility(View.VISIBLE);
                    isChildeDialog = true;
                }
            }
            if(open_txt >= 5) {
                txt_content5 = (TextView) findViewById(R.id.txt_content5);
                txt_content5.setText(msg.getDVO(4).getString("str"));
                txt_content5.setOnClickListener(this);
                txt_content5.setVisibility(View.VISIBLE);
                childItems = Function.ListChunkJson(msg.getDVO(4).getString("children"));

                lay_5 = (LinearLayout) findViewById(R.id.lay_5);
                depth1TextSetting(childItems, lay_5, 4);
                if (childItems != null && childItems.size() > 0) {
                    arrow5 = (ImageView) findViewById(R.id.arrow5);
                    arrow5.setVisibility(View.VISIBLE);
                    isChildeDialog = true;
                }
            }
            if(open_txt >= 6) {
                txt_content6 = (TextView) findViewById(R.id.txt_content6);
                txt_content6.setText(msg.getDVO(5).getString("str"));
                txt_content6.setOnClickListener(this);
                txt_content6.setVisibility(View.VISIBLE);
                childItems = Function.ListChunkJson(msg.getDVO(5).getString("children"));

                lay_6 = (LinearLayout) findViewById(R.id.lay_6);
                depth1TextSetting(childItems, lay_6, 5);
                if (childItems != null && childItems.size() > 0) {
                    arrow6 = (ImageView) findViewById(R.id.arrow6);
                    arrow6.setVisibility(View.VISIBLE);
                    isChildeDialog = true;
                }
            }
            if(open_txt >= 7) {
                txt_content7 = (TextView) findViewById(R.id.txt_content7);
                txt_content7.setText(msg.getDVO(6).getString("str"));
                txt_content7.setOnClickListener(this);
                txt_content7.setVisibility(View.VISIBLE);
                childItems = Function.ListChunkJson(msg.getDVO(6).getString("children"));

                lay_7 = (LinearLayout) findViewById(R.id.lay_7);
                depth1TextSetting(childItems, lay_7, 6);
                if (childItems != null && childItems.size() > 0) {
                    arrow7 = (ImageView) findViewById(R.id.arrow7);
                    arrow7.setVisibility(View.VISIBLE);
                    isChildeDialog = true;
                }
            }
            if(open_txt >= 8) {
                txt_content8 = (TextView) findViewById(R.id.txt_content8);
                txt_content8.setText(msg.getDVO(7).getString("str"));
                txt_content8.setOnClickListener(this);
                txt_content8.setVisibility(View.VISIBLE);
                childItems = Function.ListChunkJson(msg.getDVO(7).getString("children"));

                lay_8 = (LinearLayout) findViewById(R.id.lay_8);
                depth1TextSetting(childItems, lay_8, 7);
                if (childItems != null && childItems.size() > 0) {
                    arrow8 = (ImageView) findViewById(R.id.arrow8);
                    arrow8.setVisibility(View.VISIBLE);
                    isChildeDialog = true;
                }
            }
            if(open_txt >= 9) {
                txt_content9 = (TextView) findViewById(R.id.txt_content9);
                txt_content9.setText(msg.getDVO(8).getString("str"));
                txt_content9.setOnClickListener(this);
                txt_content9.setVisibility(View.VISIBLE);
                childItems = Function.ListChunkJson(msg.getDVO(8).getString("children"));

                lay_9 = (LinearLayout) findViewById(R.id.lay_9);
                depth1TextSetting(childItems, lay_9, 8);
                if (childItems != null && childItems.size() > 0) {
                    arrow9 = (ImageView) findViewById(R.id.arrow9);
                    arrow9.setVisibility(View.VISIBLE);
                    isChildeDialog = true;
                }
            }
            // With open_txt above 10, the eleventh and later entries of msg are never shown.
            if(open_txt >= 10) {
                txt_content10 = (TextView) findViewById(R.id.txt_content10);
                txt_content10.setText(msg.getDVO(9).getString("str"));
                txt_content10.setOnClickListener(this);
                txt_content10.setVisibility(View.VISIBLE);
                childItems = Function.ListChunkJson(msg.getDVO(9).getString("children"));
                lay_10 = (LinearLayout) findViewById(R.id.lay_10);
                depth1TextSetting(childItems, lay_10, 9);
                if (childItems != null && childItems.size() > 0) {
                    arrow10 = (ImageView) findViewById(R.id.arrow10);
                    arrow10.setVisibility(View.VISIBLE);
                    isChildeDialog = true;
                }
            }
        }

        // Runs in every mode. Rows left unbound are null and get skipped.
        clickUIchange();
        // A single row with children indents every bound row, including leaf rows.
        if(isChildeDialog){ // 2단계인경우 패딩 적용
            setPaddings();
        }

        // Set last, after mode-specific binding, and for both modes.
        btn_cancel.setText(cancel_msg);
        btn_cancel.setOnClickListener(this);
    }

    /**
     * Routes taps on the cancel button, on the ten top rows and on the dynamically created child
     * rows. Only the category modes act on row taps.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_title: // 제목 - 미사용

                break;
            // Closes the dialog without reporting a selection.
            case R.id.btn_cancel: // 취소
                cancel();
                break;
            default: // 카테고리
                // Start empty. In the category modes, a branch below either fills them or returns
                // before they are used.
                String name = "";
                String value = "";
                if(Util.chkNullData(context_name, FaqActivity.target2) || Util.chkNullData(context_name,OnlineListActivity.target1) // 온라인
                        || Util.chkNullData(context_name, OfflineListActivity.target1) // 오프라인
                        || Util.chkNullData(context_name, OnlineListActivity.target2) // 온라인
                        || Util.chkNullData(context_name, OfflineListActivity.target2) // 오프라인
                        ) { // 강의안내 카테고리 3단계

                    // For a top row, name is the label shown on screen and value is the entry's
                    // "value". If the row has children, the tap only expands or collapses it and
                    // returns, so no selection is reported.
                    if (v.getId() == R.id.txt_content1) {
                        name = String.valueOf(txt_content1.getText());
                        value = msg.getDVO(0).getString("value");
                        childItems = Function.ListChunkJson(msg.getDVO(0).getString("children"));
                        // Example: entry 0 has two children, so clickCategoryOpenSecondDepth
                        // returns true and onClick stops here. With no children it returns false,
                        // and the selection is reported below.
                        if(clickCategoryOpenSecondDepth(childItems, lay_1,0,arrow1)) return;
                    } else if (v.getId() == R.id.txt_content2) {
                        name = String.valueOf(txt_content2.getText());
                        value = msg.getDVO(1).getString("value");
                        childItems = Function.ListChunkJson(msg.getDVO(1).getString("children"));
                        if(clickCategoryOpenSecondDepth(childItems, lay_2,1,arrow2)) return;
                    } else if (v.getId() == R.id.txt_content3) {
                        name = String.valueOf(txt_content3.getText());
                        value = msg.getDVO(2).getString("value");
                        childItems = Function.ListChunkJson(msg.getDVO(2).getString("children"));
                        if(clickCategoryOpenSecondDepth(childItems, lay_3,2,arrow3)) return;
                    } else if (v.getId() == R.id.txt_content4) {
                        name = String.valueOf(txt_content4.getText());
                        value = msg.getDVO(3).getString("value");
                        childItems = Function.ListChunkJson(msg.getDVO(3).getString("children"));
                        if(clickCategoryOpenSecondDepth(childItems, lay_4, 3,arrow4)) return;
                    } else if (v.getId() == R.id.txt_content5) {
                        name = String.valueOf(txt_content5.getText());
                        value = msg.getDVO(4).getString("value");
                        childItems = Function.ListChunkJson(msg.getDVO(4).getString("children"));
                        if(clickCategoryOpenSecondDepth(childItems, lay_5,4,arrow5)) return;
                    } else if (v.getId() == R.id.txt_content6) {
                        name = String.valueOf(txt_content6.getText());
                        value = msg.getDVO(5).getString("value");
                        childItems = Function.ListChunkJson(msg.getDVO(5).getString("children"));
                        if(clickCategoryOpenSecondDepth(childItems, lay_6,5,arrow6)) return;
                    } else if (v.getId() == R.id.txt_content7) {
                        name = String.valueOf(txt_content7.getText());
                        value = msg.getDVO(6).getString("value");
                        childItems = Function.ListChunkJson(msg.getDVO(6).getString("children"));
                        if(clickCategoryOpenSecondDepth(childItems, lay_7,6,arrow7)) return;
                    } else if (v.getId() == R.id.txt_content8) {
                        name = String.valueOf(txt_content8.getText());
                        value = msg.getDVO(7).getString("value");
                        childItems = Function.ListChunkJson(msg.getDVO(7).getString("children"));
                        if(clickCategoryOpenSecondDepth(childItems, lay_8,7,arrow8)) return;
                    } else if (v.getId() == R.id.txt_content9) {
                        name = String.valueOf(txt_content9.getText());
                        value = msg.getDVO(8).getString("value");
                        childItems = Function.ListChunkJson(msg.getDVO(8).getString("children"));
                        if(clickCategoryOpenSecondDepth(childItems, lay_9,8,arrow9)) return;
                    } else if (v.getId() == R.id.txt_content10) {
                        name = String.valueOf(txt_content10.getText());
                        value = msg.getDVO(9).getString("value");
                        childItems = Function.ListChunkJson(msg.getDVO(9).getString("children"));
                        if(clickCategoryOpenSecondDepth(childItems, lay_10,9,arrow10)) return;
                    } else { // 동적 텍스트뷰(하위 뎁스)
                        // Any other id belongs to a child row, whose id was set from the child's
                        // "id" in childrenSetting. That id becomes the reported value; an id of
                        // zero or less is ignored.
                        if(v.getId() > 0) {
                            name = ((TextView) v).getText().toString();
                            value = String.valueOf(v.getId());
                        }else{
                            return;
                        }
                    }
                    // In first-stage mode, the previous category pair is passed through unchanged,
                    // and the tapped name and value fill the next two arguments. The name is
                    // passed as shown, without removing the "-" prefix.
                    if(Util.chkNullData(context_name, OnlineListActivity.target1) || Util.chkNullData(context_name, OfflineListActivity.target1)) { // 학습임직원 1단계
                        // 온라인 + 오프라인
                        if(Util.chkNullData(context_name, OnlineListActivity.target1)){ // 온라인
                            ((OnlineListActivity)context1).init(beforeSearchList.getString("category"), beforeSearchList.getString("categoryStr"), value, name, false);
                        }else{ // 오프라인
                            ((OfflineListActivity)context1).init(beforeSearchList.getString("category"), beforeSearchList.getString("categoryStr"), value, name, beforeSearchList.getIntValue("area", 0), false);
                        }
                    }else if(Util.chkNullData(context_name, OnlineListActivity.target2) || Util.chkNullData(context_name, OfflineListActivity.target2)) { // 학습임직원 2단계
                        // In second-stage mode, the tapped value and name (with the leading "-"
                        // removed) become the category. The previous learning status pair is
                        // passed through unchanged.
                        if(Util.chkNullData(context_name, OnlineListActivity.target2)){ // 온라인
                            ((OnlineListActivity)context1).init(value, name.replaceFirst("^-", ""), beforeSearchList.getString("learningStatus"), beforeSearchList.getString("learningStatusStr"), false);
                        }else{ // 오프라인
                            ((OfflineListActivity)context1).init(value, name.replaceFirst("^-", ""), beforeSearchList.getString("learningStatus"), beforeSearchList.getString("learningStatusStr"), beforeSearchList.getIntValue("area", 0), false);
                        }
                    }else if(Util.chkNullData(context_name, FaqActivity.target2)) { // FAQ 2단계
                        ((FaqActivity) context1).init(value, name.replaceFirst("^-", ""), false, beforeSearchList.getString("search_str"));
                    }
                    // Runs only after a selection was handed to init. Expand taps and ignored ids
                    // return earlier, and they keep the dialog open.
                    cancel();
                }
                break;
        }
    }

    /**
     * Marks with blue, bold and underline the top row whose "value" equals the previous
     * "category". Each child row gets the same check on its own in childrenSetting.
     */
    public void clickUIchange(){
        TextView[] views = setTextView();
        // Walks the msg entries that have a row and only touches bound rows whose value equals the
        // previous "category". A match beyond open_txt or the ten rows has no row to mark.
        for(int i = 0; i < msg.size() && i < views.length; i++){
            if(views[i] != null && Util.chkNullData(beforeSearchList.getString("category"), msg.getDVO(i).getString("value"))){
                views[i].setTextColor(context1.getResources().getColor(R.color.mainBlue));
                views[i].setTypeface(null, Typeface.BOLD);
                views[i].setPaintFlags(views[i].getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);
            }
        }
    }

    // 2단계 ( 패딩 적용 )
    public void setPaddings(){
        // Called only when isChildeDialog is true. It gives every bound top row a 38dp left and
        // 15dp vertical padding, with no right padding.
        TextView[] views = setTextView();
        for(int i = 0; i < views.length; i++) {
            if(views[i] != null) {
                views[i].setPadding(Function.dpToPx(app, 38), Function.dpToPx(app, 15), Function.dpToPx(app, 0), Function.dpToPx(app, 15));
                views[i].setGravity(Gravity.CENTER_VERTICAL);
            }
        }
    }

    // 2단계 차일드 처리
    public void childrenSetting(LinearLayout lay, ListChunk childrenChunk, int position){
        // Adds one clickable TextView per entry to lay, in list order, so a prepended "total"
        // entry comes first. Each view uses this dialog as its click listener, which routes taps
        // to the child branch of onClick.
        for(int p =  0; p < childrenChunk.size(); p++){
            TextView textView = new TextView(app);
            // The "-" prefix marks child rows. Selection code strips it with replaceFirst("^-", "").
            textView.setText("-"+childrenChunk.getDVO(p).getString("name"));
            // The view id carries the child's value back to onClick. Child ids must therefore be
            // positive, and must not equal the dialog's own view ids, or the tap is handled as
            // that view instead.
            textView.setId(childrenChunk.getDVO(p).getIntValue("id"));
            textView.setGravity(34);
            textView.setPadding(Function.dpToPx(app, 48), Function.dpToPx(app, 7), 0,  Function.dpToPx(app, 7));
            // The previous "category" is compared with the child's "id" as a string. A match gets
            // the same blue, bold, underlined style as clickUIchange; any other child is grey.
            if(Util.chkNullData(beforeSearchList.getString("category"),  childrenChunk.getDVO(p).getString("id"))){
                textView.setTextColor(context1.getResources().getColor(R.color.mainBlue));
                textView.setTypeface(null, Typeface.BOLD);
                textView.setPaintFlags(textView.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);
            }else{
                textView.setTextColor(Color.parseColor("#868686"));
            }
            textView.setTextSize(12);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(30, 0, 0, 0);
            textView.setLayoutParams(params);
            lay.addView(textView);
            textView.setOnClickListener(this);

        }
    }

    /**
     * Collapses every bound child container except the one at position, which is left for the
     * caller to toggle. It also resets every other arrow to the down image.
     */
    public void LayoutSetVisibility(int position){
        LinearLayout[] lay_s = setLays();
        for(int lay = 0; lay < lay_s.length; lay++){
            if(lay_s[lay] != null) {
                if (position != lay){
                    lay_s[lay].setVisibility(View.GONE);
                }
            }
        }
        // The arrow at position flips: it becomes the up image if it currently shows the down
        // image, and the down image otherwise. The caller's toggle of the container at position is
        // meant to stay in step with this flip.
        ImageView[] views = setarrows();
        for(int i = 0; i < views.length; i++) {
            if(views[i] != null) {
                if(position != i) {
                    views[i].setImageResource(R.drawable.back_down);
                }else{
                    Drawable drawable = app.getResources().getDrawable(R.drawable.back_down);
                    Drawable drawable2 = app.getResources().getDrawable(R.drawable.back_up);
                    // Compares the image now shown with a freshly loaded down drawable through
                    // Util.equalsBitmap. The arrow's state is read from what it displays, not kept
                    // in a field.
                    if(Util.equalsBitmap(views[i], drawable)){
                        views[i].setImageDrawable(drawable2);
                    }else{
                        views[i].setImageDrawable(drawable);
                    }
                }
            }
        }
    }

    /**
     * Returns true and toggles the row's children when the row has any; otherwise it changes
     * nothing and returns false, so onClick reports the row as a selection. Example: lay_3 open,
     * then row 1 tapped: lay_3 is hidden, arrow3 points down, lay_1 becomes visible and arrow1
     * flips.
     */
    public boolean clickCategoryOpenSecondDepth(ListChunk childChunk , LinearLayout view, int position, ImageView arrow){
        if (childChunk != null && childChunk.size() > 0) {
            LayoutSetVisibility(position);
            // Checked after LayoutSetVisibility, which never hides the container at position, so
            // this reads the state the tapped row had before the tap.
            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
            return true;
        }
        return false;
    }

    /**
     * Does nothing for a null or empty list, so rows without children get no child views.
     * Otherwise it changes childChunk in place, and then builds the views.
     */
    public void depth1TextSetting(ListChunk childChunk, LinearLayout lay, int position){
        if (childChunk != null && childChunk.size() > 0) {
            // 초기값(전체)
            DynamicValueObject vo = new DynamicValueObject();
            // Example: a parent labelled "IT" gets a first child labelled "IT" followed by the
            // total_ string. childrenSetting then shows it with a leading "-".
            vo.addValue("name", msg.getDVO(position).getString("str") + " " + app.getString(R.string.total_));
            // The "total" entry's id is the parent's value, so tapping it reports the parent
            // category itself.
            vo.addValue("id", msg.getDVO(position).getString("value"));
            // Inserted at index 0, so the "total" entry is listed above the real children and its
            // view is added first.
            childChunk.add(0, vo);
            // 하위 뎁스 텍스트 설정
            childrenSetting(lay, childChunk, position);
        }
    }
}
