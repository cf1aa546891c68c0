/*
 * Draws one month as a Sunday-first grid of day cells, colours the days the server reports as
 * attended, and sends today's check-in. The year and month fields are the shared state. initView
 * sets them to today, moveMonth steps them and attendanceCheck resets them, and after each change
 * init runs. init fetches that month (request 103) and redraws the title, the count and, through
 * drawCalendar, the grid. initView must run first, because init writes to its views and uses the
 * token it reads.
 */
package com.zalravo.innischool_g;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalravo.innischool_g.common.DynamicValueObject;
import com.zalravo.innischool_g.common.Function;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 출석체크: the month's attendance days as a calendar (request 103) and today's check (request
 * 107). Reached from the main screen and from the "more" panel, which knows it as "check".
 */
public class MyAttendanceActivity extends AppCompatActivity {
    AppCompatActivity app;
    /**
     * Read once in initView and reused for both the month query and the check-in.
     */
    String token;
    TextView header_name, month_title, attendance_count;
    LinearLayout calendar_layout;
    // 보고 있는 달 (month 는 1~12)
    int year, month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_attendance);
        initView();
        init();
    }

    public void initView() {
        app = this;
        token = Function.getToken(app);
        Function.loginCheck(app, this, token);

        header_name = (TextView) findViewById(R.id.header_name);
        header_name.setText(getString(R.string.attendance_title));
        Function.commonHeaderSettingEventOther(app);
        Function.BottomBarEventSetting(app, "check");

        month_title = (TextView) findViewById(R.id.month_title);
        attendance_count = (TextView) findViewById(R.id.attendance_count);
        calendar_layout = (LinearLayout) findViewById(R.id.calendar_layout);

        Calendar today = Calendar.getInstance();
        year = today.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so it is shifted to the 1 to 12 range that the fields and
        // the request use.
        month = today.get(Calendar.MONTH) + 1;

        findViewById(R.id.month_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(-1);
            }
        });
        findViewById(R.id.month_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(1);
            }
        });
        findViewById(R.id.attendance_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attendanceCheck();
            }
        });
    }

    /**
     * 서버에서 그 달의 출석일을 받아와 달력에 표시합니다.
     */
    public void init() {
        DynamicValueObject addParam = new DynamicValueObject();
        addParam.addValue("year", String.valueOf(year));
        addParam.addValue("month", String.valueOf(month));
        String result = Function.goNetwork(Function.makeParam(addParam), token, 103);
        DynamicValueObject dy = Function.DynamicValueObjectJson(result, "data");

        // days holds the check-in times in epoch milliseconds.
        List<Integer> checkedDays = new ArrayList<>();
        try {
            // A missing or malformed days value throws JSONException, which is caught. Only the
            // days added before the failure are kept, so the month may show fewer marks or none.
            JSONArray days = new JSONArray(dy.getString("days"));
            Calendar c = Calendar.getInstance();
            for (int i = 0; i < days.length(); i++) {
                // Each time is turned into a day of the month in the device's default time zone.
                c.setTimeInMillis(days.getLong(i));
                checkedDays.add(c.get(Calendar.DAY_OF_MONTH));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        month_title.setText(getString(R.string.attendance_month, year, month));
        attendance_count.setText(getString(R.string.attendance_count, checkedDays.size()));
        drawCalendar(checkedDays);
    }

    public void moveMonth(int add) {
        Calendar c = Calendar.getInstance();
        // The day is set to 1 before adding, so that today's day (say 31) cannot roll past a
        // shorter month. Month 12 plus 1 becomes Calendar month 0 of the next year, which gives
        // year+1 and month 1.
        c.set(year, month - 1, 1);
        c.add(Calendar.MONTH, add);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        init();
    }

    // 일요일부터 한 주씩 줄을 만들고, 출석한 날은 색으로 표시합니다.
    void drawCalendar(List<Integer> checkedDays) {
        calendar_layout.removeAllViews();
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, 1);
        // DAY_OF_WEEK is 1 for Sunday, so first is the number of blank cells before day 1: 0 for
        // Sunday, 6 for Saturday.
        int first = c.get(Calendar.DAY_OF_WEEK) - 1;
        int last = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Rounds the cell count up to whole weeks. With first 3 and 31 days, (3+31+6)/7*7 = 35,
        // five rows; with first 6 and 31 days it gives 42, six rows.
        int cells = (first + last + 6) / 7 * 7;

        LinearLayout week = null;
        for (int cell = 0; cell < cells; cell++) {
            // Every seventh cell starts a new 44dp row; cell 0 is one of them, so week is set
            // before any cell is added.
            if (cell % 7 == 0) {
                week = new LinearLayout(app);
                week.setOrientation(LinearLayout.HORIZONTAL);
                calendar_layout.addView(week, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Function.dpToPx(app, 44)));
            }
            TextView tv = new TextView(app);
            tv.setGravity(Gravity.CENTER);
            // Cells before day 1 or after the last day get numbers outside 1..last and stay blank.
            // With first 3, cells 0 to 2 are blank and cell 3 is day 1.
            int day = cell - first + 1;
            if (day >= 1 && day <= last) {
                tv.setText(String.valueOf(day));
                if (checkedDays.contains(day)) {
                    tv.setBackgroundResource(R.color.mainBlue);
                    tv.setTextColor(Color.WHITE);
                }
            }
            // Width 0 with weight 1 gives all seven cells in a row the same width.
            week.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * 오늘 출석체크. On success the current month is shown again with today marked; a refusal
     * (e.g. already checked today) shows the server's message.
     */
    public void attendanceCheck() {
        String result = Function.goNetwork("", token, 107);
        DynamicValueObject rVo = Function.DynamicValueObjectJson(result, "meta");
        if (Function.checkErrorCode(app, rVo)) {
            Toast.makeText(getApplicationContext(), getString(R.string.attendance_done), Toast.LENGTH_SHORT).show();
            // After a check-in the screen goes back to the current month, even if another month
            // was being browsed, so today's mark is visible.
            Calendar today = Calendar.getInstance();
            year = today.get(Calendar.YEAR);
            month = today.get(Calendar.MONTH) + 1;
            init();
        }
    }
}
