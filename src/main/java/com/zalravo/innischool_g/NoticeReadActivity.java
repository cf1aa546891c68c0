/*
 * Shows one notice post. settingLoad binds the views and reads the board identifier and post id
 * from the launching intent. init uses the stored token to fetch the post with request code 24,
 * fills the text fields, and adds one tappable image view per attached image. settingEvent then
 * wires the shared header and bottom bar. The order matters, because init reads the identifier,
 * the id and the views that settingLoad sets.
 */
package com.zalravo.innischool_g;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalravo.innischool_g.common.DynamicValueObject;
import com.zalravo.innischool_g.common.FullScreenViewPager;
import com.zalravo.innischool_g.common.Function;
import com.zalravo.innischool_g.common.ListChunk;
import com.zalravo.innischool_g.common.Util;

public class NoticeReadActivity extends AppCompatActivity {
    AppCompatActivity app;

    String id;
    String identifier;
    String token;

    TextView board_type;
    TextView board_contents;
    TextView board_category;
    TextView board_period;
    ImageView board_new;
    TextView board_body_txt;

    TextView header_name;

    String target = Util.BOARD_NOTICE;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(app, NoticeListActivity.class);
        // REORDER_TO_FRONT brings an existing list activity forward instead of creating a new one,
        // so its loaded pages stay; finish then removes this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_read);

        settingLoad();

        init();

        settingEvent();
    }

    /**
     * 첫 로딩 관련 세팅
     */
    public void settingLoad() {
        app = this;

        header_name = (TextView) findViewById(R.id.header_name);
        header_name.setText(getString(R.string.head_notice_detail_text));

        // Reads the "identifier" and "id" extras that the notice list puts in when an item is
        // tapped.
        Intent intent = getIntent();
        identifier = intent.getStringExtra("identifier");
        id = intent.getStringExtra("id");

        board_type = (TextView) findViewById(R.id.board_type);
        board_contents = (TextView) findViewById(R.id.board_contents);
        board_category = (TextView) findViewById(R.id.board_category);
        board_period = (TextView) findViewById(R.id.board_period);
        board_new = (ImageView) findViewById(R.id.board_new);
        board_body_txt = (TextView) findViewById(R.id.board_body_txt);
    }

    /**
     * 초기 데이터 불러오기 관련
     */
    public void init() {
        token = Function.getToken(app);
        Function.loginCheck(app, this, token);
        DynamicValueObject dvo = new DynamicValueObject();
        dvo.addValue("identifier", identifier); // 필수 값
        dvo.addValue("id", id); // 필수 값

        String params = Function.makeParam(dvo);

        String jsonStr = Function.goNetwork(params, token, 24);
        Log.d("테스트", "" + jsonStr);

        //파싱 순서
        dvo = Function.DynamicValueObjectJson(jsonStr, "data");

        // category and contents arrive as nested JSON strings inside data, so each is parsed again
        // into its own object.
        DynamicValueObject category = Function.DynamicValueObjectJson(dvo.getString("category"));
        DynamicValueObject contents = Function.DynamicValueObjectJson(dvo.getString("contents"));

        // The fixed label appears only when the post's fixed field equals "true"; any other or
        // missing value hides it.
        if (Util.chkNullData(dvo.getString("fixed"), "true")) {
            board_type.setVisibility(View.VISIBLE);
        } else {
            board_type.setVisibility(View.GONE);
        }
        board_category.setText(category.getString("text"));
        // Passes 20 to Util.stringCut as the limit for the subject shown in the title line.
        board_contents.setText(Util.stringCut(20,contents.getString("subject")));
        // The timestamp is nested as auditor, then register, then time, so it takes two successive
        // lookups.
        String time = Function.JSONObjectString(dvo.getString("auditor"), "register");
        time = Function.JSONObjectString(time, "time");
        // The date and the new badge are set only when a time exists; without one, both keep their
        // layout defaults. Long.parseLong throws NumberFormatException on a non-numeric time.
        if (!Util.chkNull(time)) {
            time = Util.LongChagneDate(Long.parseLong(time), "yyyy.MM.dd");
            board_period.setText(time);
            if (Util.chkNullData(dvo.getString("highlight"), "true")) {
                board_new.setVisibility(View.VISIBLE);
            } else {
                board_new.setVisibility(View.GONE);
            }
        }


        board_body_txt.setText(contents.getString("body"));

        // Declared final so the click listeners below can read it.
        final ListChunk imageList = Function.ListChunkJson(contents.getString("images"));

        if (imageList != null) {
            LinearLayout images_layout = (LinearLayout) findViewById(R.id.images_layout);

            for (int i = 0; i < imageList.size(); i++) {
                ImageView iv = new ImageView(this);
                Glide.with(this)
                        .load(imageList.getDVO(i).getString("resourceUri"))
                        .error(R.drawable.nodata)
                        .into(iv);
                // Full width and natural height, with 30 pixels above and below each image.
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ll.setMargins(0, 30, 0, 30);
                iv.setLayoutParams(ll);
                images_layout.addView(iv);

                // Every image opens the same gallery. The array holds all image URIs in list order
                // and is built anew at click time, not just from the tapped image.
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(app, FullScreenViewPager.class);
                        String[] imgs = new String[imageList.size()];

                        for (int i = 0; i < imageList.size(); i++) {
                            imgs[i] = imageList.getDVO(i).getString("resourceUri");
                        }

                        intent.putExtra("imgs", imgs);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * 이벤트 관련 세팅
     */
    public void settingEvent() {
        // Uses the non-home header wiring, unlike the list screen, which uses the home variant.
        Function.commonHeaderSettingEventOther(app);
        Function.BottomBarEventSetting(app, target);
    }
}
