/*
 * Robolectric tests of the offline class list and a class's detail screen, run through the real
 * activities against shared server state, a JSON tree reached through server.state(). Each test
 * signs in, launches a screen, taps views, and then checks what the views show and what the server
 * recorded in a class's likedBy, registered or session attendance data. Reads and edits of that
 * state here are made inside synchronized (server). Helpers at the end find area buttons, card
 * titles and a class's JSON by its id.
 */
package com.zalravo.innischool_g;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalravo.innischool_g.common.DynamicValueObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 12 and 13: the offline class list and a class's detail (register, cancel, attendance, exam, survey). */
public class OfflineTest extends AppTest {

    /**
     * Signs in as student and starts the list with no page or filter extras, so it opens on the
     * first page with nothing chosen. The counts of 5 and 10 in the tests below rely on this.
     */
    private OfflineListActivity openList() {
        signIn("student");
        // as the push, the popup and the login's afterUrl start it: no extras
        return launch(OfflineListActivity.class);
    }

    @Test
    public void listFiltersByStatusCategoryAndArea() {
        OfflineListActivity list = openList();
        GridView grid = list.findViewById(R.id.gridview);
        // These are the data file's five classes in grid order, with card 1 being class 502. The
        // titles come from freshly built adapter views, not from on-screen children.
        assertEquals(Arrays.asList("신제품 론칭 세미나", "메이크업 실습 워크숍", "고객 응대 특강 (마감)", "매장 운영 실무 교육",
                "가을 시즌 교육 (접수 예정)"), titles(grid));

        // The status dialog's choice narrows the five to the two classes with that status, and the
        // button's label takes the chosen name.
        click(list, R.id.total_studyBtn);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.txt_content2)); // 신청
        assertEquals("신청", text(list, R.id.study_menu));
        assertEquals(Arrays.asList("신제품 론칭 세미나", "매장 운영 실무 교육"), titles(grid));

        click(list, R.id.total_categoryBtn);
        // The dialog reference is kept because the sub-category row with view id 11 is then found
        // in this same dialog, after its top category is tapped.
        Dialog category = ShadowDialog.getLatestDialog();
        click(category.findViewById(R.id.txt_content2)); // 제품교육 opens its sub-categories
        click(category.findViewById(11)); // -신제품
        assertEquals("신제품", text(list, R.id.category_menu));
        // Filters combine: status 신청 plus sub-category 신제품 leave a single class.
        assertEquals(Arrays.asList("신제품 론칭 세미나"), titles(grid));

        // Area buttons are found by their label. 경기, on top of the two other filters, matches
        // nothing, so the grid is empty and nowData becomes visible.
        click(areaButton(list, "경기"));
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.nowData).getVisibility());
        // 전체 lifts only the area filter; the status and category choices stay, so the same single
        // class comes back.
        click(areaButton(list, "전체"));
        assertEquals(Arrays.asList("신제품 론칭 세미나"), titles(grid));
    }

    @Test
    public void listLoadsMorePagesOnScroll() throws Exception {
        // Adding 506 to 513 gives 13 classes. The first page holds 10, one scroll to the end
        // brings the last 3 (class 513 is row 12), and a second scroll finds no more.
        addClasses(513);
        OfflineListActivity list = openList();
        GridView grid = list.findViewById(R.id.gridview);
        assertEquals(10, grid.getAdapter().getCount());
        scrollToEnd(grid);
        assertEquals(13, grid.getAdapter().getCount());
        assertEquals("추가 교육 513", titles(grid).get(12));
        scrollToEnd(grid);
        // With no rows left, the list shows the last_scroll toast and adds nothing.
        assertEquals(list.getString(R.string.last_scroll), toast());
        assertEquals(13, grid.getAdapter().getCount());
    }

    /** A list reopened on page 2 loads its 20 rows at once; the end of it brings the rows after them. */
    @Test
    public void listReopenedOnALaterPageLoadsTheRowsAfterIt() throws Exception {
        // With 525 the list holds 25 classes. Page 2 of size 10 loads the first 20 together, and
        // the scroll brings the remaining 5, so row 24 is class 525.
        addClasses(525);
        signIn("student");
        OfflineListActivity list = launch(OfflineListActivity.class,
                new Intent(context(), OfflineListActivity.class).putExtra("page", 2).putExtra("pageSize", 10));
        GridView grid = list.findViewById(R.id.gridview);
        assertEquals(20, grid.getAdapter().getCount());
        scrollToEnd(grid);
        assertEquals(25, grid.getAdapter().getCount());
        assertEquals("추가 교육 525", titles(grid).get(24));
    }

    /** Copies of the last class, ids 506 to lastId, after the five of the data file. */
    private static void addClasses(int lastId) throws Exception {
        synchronized (server) {
            JSONArray classes = server.state().getJSONObject("offline").getJSONArray("classes");
            // Each copy is built from the last class's JSON text, so setting id and name does not
            // touch the original. The copies keep every other field of that class.
            JSONObject last = classes.getJSONObject(classes.length() - 1);
            // Ids start at 506, just after the data file's five, so a lastId below 506 adds
            // nothing.
            for (int id = 506; id <= lastId; id++) {
                classes.put(new JSONObject(last.toString()).put("id", id).put("name", "추가 교육 " + id));
            }
        }
    }

    /** The heart on a class card is recorded on the class. */
    @Test
    public void heartOnACardLikesTheClass() throws Exception {
        OfflineListActivity list = openList();
        GridView grid = list.findViewById(R.id.gridview);
        View card = grid.getChildAt(1); // 502, liked by nobody
        click(card.findViewById(R.id.temp_bookmark_btn));
        // The count is read from the same card view after each tap, so the card must update in
        // place. The server's likedBy array is checked as well. A second tap takes the like back
        // to 0 and an empty array.
        assertEquals("1", ((TextView) card.findViewById(R.id.temp_bookmark)).getText().toString());
        assertEquals("[\"student\"]", likedBy(502));
        click(card.findViewById(R.id.temp_bookmark_btn));
        assertEquals("0", ((TextView) card.findViewById(R.id.temp_bookmark)).getText().toString());
        assertEquals("[]", likedBy(502));
    }

    /** A class chosen in the list: like it, register (LessonRegister), then cancel (LessonCancel). */
    @Test
    public void registerForAClassThenCancel() throws Exception {
        OfflineListActivity list = openList();
        GridView grid = list.findViewById(R.id.gridview);
        // Position 1 is the second card, class 502, the same one the detail and the server checks
        // below use.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        OfflineReadActivity detail = follow(OfflineReadActivity.class);
        assertEquals("메이크업 실습 워크숍", text(detail, R.id.name));
        assertEquals("경기 교육장 A실", text(detail, R.id.teachingPlace));
        click(detail, R.id.likes_btn);
        assertEquals("1", text(detail, R.id.likes));
        assertEquals("[\"student\"]", likedBy(502));

        assertEquals("신청하기", text(detail, R.id.action_register));
        click(detail, R.id.action_register);
        // Tapping register finishes the detail screen before LessonRegister is started.
        assertTrue(detail.isFinishing());
        LessonRegister register = follow(LessonRegister.class);
        assertEquals("메이크업 실습 워크숍", text(register, R.id.name));
        click(register, R.id.submit_register);
        // The SM018 toast confirms the register, and class 502's registered array on the server
        // now holds the student.
        assertEquals(register.getString(R.string.SM018), toast());
        assertTrue(registered(502).contains("student"));

        // After the register a fresh detail screen is started. It now offers 신청취소 and shows the
        // cancel period as "start ~ end".
        detail = follow(OfflineReadActivity.class);
        assertEquals("신청취소", text(detail, R.id.action_register));
        String cancelPeriod = text(detail, R.id.register_cancel);
        assertTrue(cancelPeriod, cancelPeriod.contains(" ~ "));
        click(detail, R.id.action_register);
        LessonCancel cancel = follow(LessonCancel.class);
        assertEquals("경기 교육장 A실", text(cancel, R.id.teachingPlace));
        // The cancel screen must show exactly the same period text as the detail screen did.
        assertEquals(cancelPeriod, text(cancel, R.id.register));
        click(cancel, R.id.submit_cancel);
        assertEquals(cancel.getString(R.string.lesson_cancel_done), toast());
        assertFalse(registered(502).contains("student"));
        assertEquals("신청하기", text(follow(OfflineReadActivity.class), R.id.action_register));
    }

    /** A refusal of the register or the cancel shows the server's message and stays on the screen. */
    @Test
    public void refusedRegisterAndCancelShowTheServersMessage() throws Exception {
        signIn("student");
        OfflineReadActivity detail = launch(OfflineReadActivity.class, classIntent("502"));
        click(detail, R.id.action_register);
        LessonRegister register = follow(LessonRegister.class);
        synchronized (server) { // the class fills up meanwhile
            offlineClass(502).put("limitedPersonnel", 1);
        }
        click(register, R.id.submit_register);
        assertEquals("신청 인원이 마감되었습니다.", toast());
        // Unlike the success path, the register screen stays open after the refusal.
        assertFalse(register.isFinishing());

        synchronized (server) {
            // Restores room and puts the student among the registered, so the freshly launched
            // detail offers cancel instead of register.
            offlineClass(502).put("limitedPersonnel", 10).getJSONArray("registered").put("student");
        }
        detail = launch(OfflineReadActivity.class, classIntent("502"));
        click(detail, R.id.action_register);
        LessonCancel cancel = follow(LessonCancel.class);
        synchronized (server) { // the cancel period ends meanwhile
            JSONObject period = offlineClass(502).getJSONObject("registerCancel");
            // Setting end equal to start leaves no cancel period. The server refuses with its
            // message, the screen stays, and the student remains registered.
            period.put("end", period.getLong("start"));
        }
        click(cancel, R.id.submit_cancel);
        assertEquals("신청 취소 기간이 아닙니다.", toast());
        assertFalse(cancel.isFinishing());
        assertTrue(registered(502).contains("student"));
    }

    /** The capture result reaches the class: today's code is recorded, a wrong one warns, a cancel sends nothing. */
    @Test
    public void attendanceByQrScan() throws Exception {
        signIn("student");
        OfflineReadActivity detail = launch(OfflineReadActivity.class, classIntent("501"));
        ListView sessions = detail.findViewById(R.id.attendancesListView);
        // Class 501 has three sessions. Row 1 is the second one, which attendance() addresses as 2
        // because it counts from 1.
        assertEquals(3, sessions.getAdapter().getCount());

        // A wrong code shows SCAN_N and records nothing, which optString reads as an empty string.
        scan(detail, sessions.getChildAt(1), "WRONG");
        assertEquals(detail.getString(R.string.SCAN_N), toast());
        assertEquals("", attendance(2));

        // A null result is how scan passes a cancelled capture. The check is only that nothing is
        // recorded.
        scan(detail, sessions.getChildAt(1), null);
        assertEquals("", attendance(2));

        // The code ATT-501-2 is accepted and recorded as ATTENDANCE for session 2.
        scan(detail, sessions.getChildAt(1), "ATT-501-2");
        assertEquals("ATTENDANCE", attendance(2));
        // reloaded: today's session now shows both markers lit, and its QR no longer starts a scan
        sessions = detail.findViewById(R.id.attendancesListView);
        click(sessions.getChildAt(1).findViewById(R.id.status_qr));
        // No activity is asked for a result, so the reloaded row's QR button is inactive.
        assertNull(shadowOf(detail).getNextStartedActivityForResult());
    }

    /** A card, session or exam row reused for another one shows that one's level or markers, and an idle button starts nothing. */
    @Test
    public void reusedRowsShowTheirOwnStateAndStartNothingStale() {
        GridView grid = openList().findViewById(R.id.gridview);
        // Card 0 is built fresh and shows 초급. The same view is then rebound to item 1 after its
        // level is blanked, so a 초급 left over from card 0 would fail the check.
        View card = grid.getAdapter().getView(0, null, grid);
        assertEquals("초급", ((TextView) card.findViewById(R.id.temp_header_text2)).getText().toString());
        ((DynamicValueObject) grid.getAdapter().getItem(1)).addValue("temp_header_text2", "");
        card = grid.getAdapter().getView(1, card, grid);
        assertEquals("", ((TextView) card.findViewById(R.id.temp_header_text2)).getText().toString());

        // There is no signIn here; the test relies on the student sign-in made by openList above.
        OfflineReadActivity detail = launch(OfflineReadActivity.class, classIntent("501"));
        ListView sessions = detail.findViewById(R.id.attendancesListView);
        View row = sessions.getAdapter().getView(1, null, sessions); // today's: QR on
        row = sessions.getAdapter().getView(0, row, sessions);       // attended: both markers lit
        // The row was bound to the QR-enabled session and then to the attended one, so it must not
        // keep the first binding's scan action.
        click(row.findViewById(R.id.status_qr));
        assertNull(shadowOf(detail).getNextStartedActivityForResult());
        row = sessions.getAdapter().getView(2, row, sessions);       // not yet attended
        // Rebound to a session not yet attended, both markers must fall back to the idle colour
        // BtnTextColorN rather than keep the lit colour of the previous binding.
        int idle = detail.getResources().getColor(R.color.BtnTextColorN);
        assertEquals(idle, ((TextView) row.findViewById(R.id.status_start)).getCurrentTextColor());
        assertEquals(idle, ((TextView) row.findViewById(R.id.status_end)).getCurrentTextColor());

        ListView exams = detail.findViewById(R.id.examListView);
        View exam = exams.getAdapter().getView(0, null, exams);      // LEARNING: opens the exam
        ((DynamicValueObject) exams.getAdapter().getItem(0)).addValue("status", "{\"value\":\"WAITING\"}");
        // Once the item's status is WAITING, rebinding the same row must drop the exam-opening
        // click, so no activity is started for a result.
        click(exams.getAdapter().getView(0, exam, exams).findViewById(R.id.status_txt));
        assertNull(shadowOf(detail).getNextStartedActivityForResult());
    }

    /** The class's exam and survey open their pages; Back asks, then returns to the class. */
    @Test
    public void examAndSurveyOfTheClassOpenTheirPages() {
        signIn("student");
        OfflineReadActivity detail = launch(OfflineReadActivity.class, classIntent("501"));
        ListView exams = detail.findViewById(R.id.examListView);
        click(exams.getChildAt(0).findViewById(R.id.status_txt));
        // The requested intent is replayed into a new ExamReadActivity, whose WebView loads the
        // exam page for degree 711 and the student.
        ExamReadActivity exam = launch(ExamReadActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent);
        assertEquals("https://academy.example/m/exam.html#/degree/711-student",
                shadowOf((WebView) exam.findViewById(R.id.webView)).getLastLoadedUrl());
        // Back with its confirmation returns to the class that opened the page, with 501 carried
        // as the id extra.
        assertEquals("501", backToClass(exam).getStringExtra("id"));

        click(detail, R.id.survey_txt);
        SurveyReadActivity survey = launch(SurveyReadActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent);
        assertEquals("https://academy.example/m/survey.html#/degree/811-student",
                shadowOf((WebView) survey.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("501", backToClass(survey).getStringExtra("id"));
    }

    @Test
    public void classStatusFollowsItsPeriodsAndSeats() {
        signIn("newbie");
        assertEquals(context().getString(R.string.STATUS_REG_WAIT), status("505"));   // before the register period
        assertEquals(context().getString(R.string.STATUS_REG), status("502"));        // inside it
        assertEquals(context().getString(R.string.STATUS_PERSON_CLOSE), status("503")); // inside it, full
        assertEquals(context().getString(R.string.CLASS_FINISH), status("504"));      // after it
    }

    private String status(String id) {
        // Each status is the text of the actions view on a detail screen launched freshly for that
        // class, all read while newbie is signed in.
        return text(launch(OfflineReadActivity.class, classIntent(id)), R.id.actions);
    }

    /**
     * Carries the class id as a String extra, the form every detail launch in these tests uses.
     */
    private Intent classIntent(String id) {
        return new Intent(context(), OfflineReadActivity.class).putExtra("id", id);
    }

    /** Back on an exam or survey page, then "yes" in its dialog: the class it opens. */
    private Intent backToClass(Activity page) {
        // idle() lets the back handling run before the latest dialog is looked up.
        page.onBackPressed();
        idle();
        // rst_y is tapped to confirm. The page must then be finishing, and the next started intent
        // must target OfflineReadActivity.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rst_y));
        assertTrue(page.isFinishing());
        Intent back = nextStarted();
        assertEquals(OfflineReadActivity.class.getName(), back.getComponent().getClassName());
        return back;
    }

    /** Taps a session's QR button, checks the capture screen is asked for, and hands back its result (null: cancelled). */
    private void scan(OfflineReadActivity detail, View session, String contents) {
        // Passes the session's status_qr button to the shared scanQr along with the result to hand
        // back.
        scanQr(detail, session.findViewById(R.id.status_qr), contents);
    }

    /**
     * Searches area_layout's children by label, casting each one to TextView. A missing label
     * fails the test with an AssertionError instead of returning null.
     */
    private static View areaButton(OfflineListActivity list, String name) {
        ViewGroup area = list.findViewById(R.id.area_layout);
        for (int i = 0; i < area.getChildCount(); i++) {
            if (((TextView) area.getChildAt(i)).getText().toString().equals(name)) {
                return area.getChildAt(i);
            }
        }
        throw new AssertionError("no area button " + name);
    }

    /**
     * Builds a new view for each adapter position instead of reading grid children, so rows not
     * laid out on screen are included; 25 rows give 25 titles.
     */
    private static List<String> titles(GridView grid) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            out.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.temp_title)).getText().toString());
        }
        return out;
    }

    /**
     * Returns the live object inside the server state, not a copy, so a put on it changes what the
     * server serves. Each caller holds the server lock while using it.
     */
    private static JSONObject offlineClass(int id) throws Exception {
        JSONArray classes = server.state().getJSONObject("offline").getJSONArray("classes");
        for (int i = 0; i < classes.length(); i++) {
            if (classes.getJSONObject(i).getInt("id") == id) {
                return classes.getJSONObject(i);
            }
        }
        throw new AssertionError("no class " + id);
    }

    /**
     * Returns the likedBy array as compact JSON text, for example ["student"] after one like and
     * [] after none.
     */
    private static String likedBy(int id) throws Exception {
        synchronized (server) {
            return offlineClass(id).getJSONArray("likedBy").toString();
        }
    }

    private static String registered(int id) throws Exception {
        synchronized (server) {
            return offlineClass(id).getJSONArray("registered").toString();
        }
    }

    /** The student's attendance of class 501's session idx, as the server recorded it. */
    private static String attendance(int idx) throws Exception {
        synchronized (server) {
            // idx counts from 1, so session 2 is element 1. optString returns an empty string when
            // the student has no entry.
            return offlineClass(501).getJSONArray("sessions").getJSONObject(idx - 1).getJSONObject("attendance").optString("student");
        }
    }
}
