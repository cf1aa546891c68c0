/*
 * Shows one event post, fetched by the identifier and id passed in the starting intent.
 * settingLoad must run first because it binds the views and reads those extras. init then fetches
 * the post and fills the subject, highlight badge, date range, status label and body, and it
 * appends one image view per image. Tapping any image opens a full-screen pager with every image
 * address in list order. Back navigation brings an existing event list to the front when one is
 * already in the task.
 */
package com.zalravo.innischool_g;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalravo.innischool_g.common.DynamicValueObject;
import com.zalravo.innischool_g.common.FullScreenViewPager;
import com.zalravo.innischool_g.common.Function;
import com.zalravo.innischool_g.common.ListChunk;
import com.zalravo.innischool_g.common.Util;

public class EventReadActivity extends AppCompatActivity {
  AppCompatActivity app;
  TextView header_name;
  TextView board_type;
  TextView board_contents;
  TextView board_category;
  TextView board_body_txt;
  TextView board_period;
  ImageView board_new;
  String token;
  String target = Util.BOARD_EVENT;
  String id;
  String identifier;

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    Intent it = new Intent(app, EventActivity.class);
    // REORDER_TO_FRONT reuses an event list already in the task, so its loaded pages are kept
    // instead of being fetched again.
    it.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    startActivity(it);
    finish();
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_event_read);
    settingLoad();
    init();
    settingEvent();
  }

  public void settingLoad() {
    app = this;

    header_name = (TextView) findViewById(R.id.header_name);
    header_name.setText(getString(R.string.head_event_detail_text));

    Intent it = getIntent();
    identifier = it.getStringExtra("identifier");
    id = it.getStringExtra("id");
    board_type = (TextView) findViewById(R.id.board_type);
    board_contents = (TextView) findViewById(R.id.board_contents);
    board_category = (TextView) findViewById(R.id.board_category);
    board_period = (TextView) findViewById(R.id.board_period);
    board_new = (ImageView) findViewById(R.id.board_new);
    board_body_txt = (TextView) findViewById(R.id.board_body_txt);

  }

  public void init() {
    token = Function.getToken(app);
    Function.loginCheck(app, this, token);
    //변수 세팅
    DynamicValueObject params = new DynamicValueObject();
    params.addValue("identifier", identifier);
    params.addValue("id", id);
    String data = Function.goNetwork(Function.makeParam(params), token, 26);
    // The data object holds category, contents, highlight and eventPeriod, and each of these is
    // parsed again below as its own JSON string.
    DynamicValueObject rootData = Function.DynamicValueObjectJson(data, "data");
    //카테고리
    DynamicValueObject category = Function.DynamicValueObjectJson(rootData.getString("category"));
    //컨텐츠
    DynamicValueObject contents = Function.DynamicValueObjectJson(rootData.getString("contents"));
    // The subject is shortened by Util.stringCut with a limit of 20 before it is shown.
    board_contents.setText(Util.stringCut(20, contents.getString("subject")));
    board_category.setText(getString(R.string.actions_date));

    //new 표시
    boolean highlight = Util.chkNullData(rootData.getString("highlight"), "true");
    if (highlight) {
      board_new.setVisibility(View.VISIBLE);
    } else {
      board_new.setVisibility(View.GONE);
    }

    //event status
    DynamicValueObject date = Function.DynamicValueObjectJson(rootData.getString("eventPeriod"));
    // start and end arrive as strings; Long.parseLong throws NumberFormatException when either is
    // not a plain number, and that stops onCreate.
    long start = Long.parseLong(date.getString("start"));
    long end = Long.parseLong(date.getString("end"));
    // Both ends use the yyyy.MM.dd pattern and are joined with " ~ " into a single range text.
    String start_data = Util.LongChagneDate(start, "yyyy.MM.dd") + " ~ " + Util.LongChagneDate(end, "yyyy.MM.dd");
    board_period.setText(start_data);

    // statusCompare chooses the label text; only the negative branch also greys the background.
    if (Function.statusCompare(date)) {
      board_type.setText(getString(R.string.event_status_y));
    } else {
      board_type.setText(getString(R.string.event_status_n));
      board_type.setBackgroundColor(app.getResources().getColor(R.color.BtnBackgroundN));
    }
    //기간 전/후 event
    String status_value = Function.JSONObjectString(date.getString("status"), "value");
    // Before-period and after-period states are greyed even when statusCompare was true, so the
    // colour can follow the status value while the text follows statusCompare.
    if (Util.chkNullData(status_value, Util.BOARD_EVENT_BEFORE_DATE) || Util.chkNullData(status_value, Util.BOARD_EVENT_AFTER_DATE)) {
      board_type.setBackgroundColor(app.getResources().getColor(R.color.BtnBackgroundN));
    }
    board_body_txt.setText(contents.getString("body"));

    //이미지 목록 표시, 클릭 시 전체화면
    final ListChunk images = Function.ListChunkJson(contents.getString("images"));
    // A null image list skips the block; an empty one simply adds no views.
    if (images != null) {
      LinearLayout imgsViews = (LinearLayout) findViewById(R.id.images_layout);
      for (int i = 0; i < images.size(); i++) {
        ImageView iv = new ImageView(this);
        Glide.with(this)
            .load(images.getDVO(i).getString("resourceUri"))
            .error(R.drawable.nodata)
            .into(iv);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 30 px above and below each image keeps the stacked full-width images apart.
        lp.setMargins(0, 30, 0, 30);
        iv.setLayoutParams(lp);
        imgsViews.addView(iv);

        // Each listener rebuilds the full address array from images, which is final so that the
        // anonymous class can capture it.
        iv.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent it = new Intent(app, FullScreenViewPager.class);
            String[] imgs = new String[images.size()];
            for (int i = 0; i < images.size(); i++) {
              imgs[i] = images.getDVO(i).getString("resourceUri");
            }
            it.putExtra("imgs", imgs);
            startActivity(it);
          }
        });
      }
    }
  }

  public void settingEvent() {
    // The header is set up for an event screen that is not the home screen, and the bottom bar
    // gets the event target.
    Function.commonHeaderSettingEventOther(app);
    //하단버튼들 세팅
    Function.BottomBarEventSetting(app, target);
  }
}
