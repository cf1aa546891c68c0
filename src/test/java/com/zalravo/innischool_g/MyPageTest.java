/*
 * Tests my page, reached from home's fourth bottom tab, and the monthly attendance calendar behind
 * the more panel's attendance row. List rows are flattened to their TextView texts each followed
 * by a bar, so assertions match pieces such as a title followed by its point change. Counts are
 * checked against the server's state read under its lock, including check-ins kept per user as
 * epoch milliseconds and bucketed into months with the default Calendar. The attendance tests
 * depend on today's date: the shown month, the white day cell and the number of arrow steps all
 * come from it.
 */
package com.zalravo.innischool_g;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalravo.innischool_g.common.CommonProfile;
import com.zalravo.innischool_g.common.ListItemMyRank;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My page (bottom tab 4) and the monthly attendance (the "more" panel's attendance row). */
public class MyPageTest extends AppTest {

    private MainActivity home(String userId) {
        // Opens home with the token from sign in as the authToken extra, as login does.
        Intent intent = new Intent(context(), MainActivity.class).putExtra("authToken", signIn(userId));
        return launch(MainActivity.class, intent);
    }

    /** The texts of a list row as the user sees them. */
    private static String row(ListView list, int position) {
        StringBuilder out = new StringBuilder();
        // Binds the position into a new view and collects its texts depth-first; a row showing a
        // title and +80 yields the title, a bar, +80 and a bar.
        texts(list.getAdapter().getView(position, null, list), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // Only TextViews add text; image and other leaf views add nothing.
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void myStudyTabShowsSummaryAndPointHistory() {
        MainActivity main = home("student");
        click(main, R.id.bottom_bar04);
        MyMainActivity my = follow(MyMainActivity.class);

        assertEquals("김하늘", text(my, R.id.my_name));
        assertEquals("샘플코스메틱 강남점", text(my, R.id.my_store));
        assertEquals("130P", text(my, R.id.my_point));
        assertEquals("2위", text(my, R.id.my_rank));
        assertEquals("1개", text(my, R.id.my_badge));
        assertEquals("3일", text(my, R.id.my_attendance));

        ListView list = my.findViewById(R.id.listView);
        assertEquals(4, list.getAdapter().getCount());
        // Row 0 is an earning with a plus sign and row 2 a use with a minus; the row text is the
        // failure message.
        assertTrue(row(list, 0), row(list, 0).contains("바디케어 라인 완전 정복 수료|") && row(list, 0).contains("+80|"));
        assertTrue(row(list, 2), row(list, 2).contains("포인트 사용|") && row(list, 2).contains("-20|"));
    }

    @Test
    public void tabsShowRankingOfflineHistoryAndBadges() {
        signIn("student");
        MyMainActivity my = launch(MyMainActivity.class);
        ListView list = my.findViewById(R.id.listView);

        click(my, R.id.tab_rank);
        // Ranking row 0 starts with rank 1 and holds the top user and points; row 1 shows the
        // student with store then name.
        assertTrue(row(list, 0), row(list, 0).startsWith("1|") && row(list, 0).contains("이서준|") && row(list, 0).contains("200|"));
        assertTrue(row(list, 1), row(list, 1).contains("샘플코스메틱 강남점|김하늘|"));
        // a row reused for someone without a picture shows the default one, not the last person's
        View reused = list.getAdapter().getView(0, null, list);
        ((ListItemMyRank) list.getAdapter().getItem(1)).setResourceUri(" ");
        // Position 1 is bound into the view position 0 just used; a blank resource URI must put
        // back no_image rather than keep the earlier picture.
        ImageView photo = list.getAdapter().getView(1, reused, list).findViewById(R.id.circleImageViewProfile);
        assertEquals(R.drawable.no_image, shadowOf(photo.getDrawable()).getCreatedFromResId());

        click(my, R.id.tab_offline);
        assertEquals(2, list.getAdapter().getCount());
        // The offline course may be in either row, so both are searched together.
        assertTrue(row(list, 0) + row(list, 1), (row(list, 0) + row(list, 1)).contains("매장 운영 실무 교육|"));

        click(my, R.id.tab_badge);
        assertEquals(3, list.getAdapter().getCount());
        // Each badge shows after its name whether it was earned.
        assertTrue(row(list, 0), row(list, 0).startsWith("첫 수료 (획득)|"));
        assertTrue(row(list, 1), row(list, 1).startsWith("출석왕 (미획득)|"));
    }

    @Test
    public void nameChangeIsSavedAndAnEmptyNameIsRefused() throws JSONException {
        signIn("student");
        MyMainActivity my = launch(MyMainActivity.class);

        // An empty name is refused and the header keeps the old name.
        submitName(my, "");
        assertEquals("이름을 입력해 주세요.", toast());
        assertEquals("김하늘", text(my, R.id.my_name));

        submitName(my, "김바다");
        assertEquals("이름이 변경되었습니다.", toast());
        assertEquals("김바다", text(my, R.id.my_name));
        synchronized (server) {
            // User 0 in the server's state is student, so the change reached the server.
            assertEquals("김바다", server.state().getJSONArray("users").getJSONObject(0).getString("name"));
        }
    }

    private void submitName(MyMainActivity my, String name) {
        click(my, R.id.btn_change_name);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The name prompt is the latest dialog; its field is found by type since it has no id to
        // look up.
        EditText field = find(dialog.getWindow().getDecorView(), EditText.class);
        field.setText(name);
        click(dialog.getButton(Dialog.BUTTON_POSITIVE));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The loop runs only for groups; when no view of the type is found the search returns
        // null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void passwordButtonOpensThePasswordPage() {
        signIn("student");
        MyMainActivity my = launch(MyMainActivity.class);
        click(my, R.id.btn_update_person);
        UpdatePersonWebViewActivity page = follow(UpdatePersonWebViewActivity.class);

        assertEquals("https://academy.example/m/member.html#/password",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        // The album closed without a choice: nothing is cropped.
        page.onActivityResult(CommonProfile.ALBUM, Activity.RESULT_CANCELED, null);
        assertNull(nextStarted());
        click(page, R.id.imageViewBack);
        assertTrue(page.isFinishing());
    }

    /** Check-ins the server holds for student in the given month. */
    private int checkins(int year, int month) throws JSONException {
        synchronized (server) {
            // student's check-ins are stored as epoch milliseconds.
            JSONArray all = server.state().getJSONObject("checkins").getJSONArray("student");
            int n = 0;
            Calendar c = Calendar.getInstance();
            for (int i = 0; i < all.length(); i++) {
                c.setTimeInMillis(all.getLong(i));
                // Calendar.MONTH counts from 0, so 1 is added to compare with a month from 1 to
                // 12.
                n += c.get(Calendar.YEAR) == year && c.get(Calendar.MONTH) + 1 == month ? 1 : 0;
            }
            return n;
        }
    }

    @Test
    public void attendanceCheckIsRecordedOncePerDay() throws JSONException {
        MainActivity main = home("student");
        click(main, R.id.bottom_bar05);
        click(main, R.id.linAttendance);
        MyAttendanceActivity attendance = follow(MyAttendanceActivity.class);

        Calendar today = Calendar.getInstance();
        // Months shown are 1 to 12, hence the same +1 here.
        int year = today.get(Calendar.YEAR), month = today.get(Calendar.MONTH) + 1;
        assertEquals(year + "년 " + month + "월", text(attendance, R.id.month_title));
        int before = checkins(year, month);
        assertEquals("출석 " + before + "일", text(attendance, R.id.attendance_count));

        click(attendance, R.id.attendance_check);
        assertEquals("출석체크 되었습니다.", toast());
        assertEquals(before + 1, checkins(year, month));
        assertEquals("출석 " + (before + 1) + "일", text(attendance, R.id.attendance_count));
        // Today's cell turns white once checked in.
        assertEquals(Color.WHITE, dayCell(attendance, today.get(Calendar.DAY_OF_MONTH)).getCurrentTextColor());

        click(attendance, R.id.attendance_check);
        // A second check the same day is refused and the server count stays the same.
        assertEquals("오늘은 이미 출석체크를 하였습니다.", toast());
        assertEquals(before + 1, checkins(year, month));
    }

    private static TextView dayCell(MyAttendanceActivity attendance, int day) {
        LinearLayout calendar = attendance.findViewById(R.id.calendar_layout);
        // The calendar is rows of weeks holding day TextViews; the first cell whose text is the
        // day number is returned.
        for (int w = 0; w < calendar.getChildCount(); w++) {
            LinearLayout week = (LinearLayout) calendar.getChildAt(w);
            for (int d = 0; d < week.getChildCount(); d++) {
                TextView cell = (TextView) week.getChildAt(d);
                if (cell.getText().toString().equals(String.valueOf(day))) {
                    return cell;
                }
            }
        }
        throw new AssertionError("no cell for day " + day);
    }

    @Test
    public void monthArrowsShowThatMonthsAttendance() throws JSONException {
        signIn("student");
        MyAttendanceActivity attendance = launch(MyAttendanceActivity.class);
        Calendar shown = Calendar.getInstance();
        shown.add(Calendar.DATE, -4);
        // Months to step back, wrapping at the year end: from January (0) to a December (11) four
        // days earlier gives (0 - 11 + 12) % 12 = 1, and the same month gives 0.
        int back = (Calendar.getInstance().get(Calendar.MONTH) - shown.get(Calendar.MONTH) + 12) % 12;
        // Go to the month of the check-in four days ago, then one further back (none there).
        for (int i = 0; i < back; i++) {
            click(attendance, R.id.month_prev);
        }
        int year = shown.get(Calendar.YEAR), month = shown.get(Calendar.MONTH) + 1;
        assertEquals(year + "년 " + month + "월", text(attendance, R.id.month_title));
        assertEquals("출석 " + checkins(year, month) + "일", text(attendance, R.id.attendance_count));
        // That day's cell is white like any checked day.
        assertEquals(Color.WHITE, dayCell(attendance, shown.get(Calendar.DAY_OF_MONTH)).getCurrentTextColor());

        click(attendance, R.id.month_prev);
        // The month before holds no check-ins.
        assertEquals("출석 0일", text(attendance, R.id.attendance_count));
        // Next returns to the same month and title.
        click(attendance, R.id.month_next);
        assertEquals(year + "년 " + month + "월", text(attendance, R.id.month_title));
    }
}
