package com.zalravo.innischool_g;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11: course search with recent searches, a course by QR scan, a course by typed lesson code. */
public class SearchTest extends AppTest {

    /** The search of a course list offers the QR button and finds courses; the term is kept. */
    @Test
    public void searchFromCourseListFindsCoursesAndKeepsTheTerm() {
        signIn("student");
        SearchActivity search = openSearchFromCourseList();
        assertEquals(View.VISIBLE, search.findViewById(R.id.qr_code_btn).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.now_data_msg).getVisibility());

        search(search, "메이크업");
        assertEquals("3", text(search, R.id.data_count));
        assertEquals(Arrays.asList("메이크업 베이스 제품 이해", "립 메이크업 트렌드 (정원제)", "아이 메이크업 기초"),
                titles(search.findViewById(R.id.listView)));

        ListView results = search.findViewById(R.id.listView);
        results.performItemClick(results.getChildAt(1), 1, 0);
        Intent course = nextStarted();
        assertEquals(OnlineReadActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("104", course.getStringExtra("id"));

        // The next search from a list shows the term among the recent ones; a tap searches it again.
        SearchActivity again = openSearchFromCourseList();
        ListView recent = again.findViewById(R.id.new_search_list);
        assertEquals(Arrays.asList("메이크업"), texts(recent, R.id.title));
        recent.performItemClick(recent.getChildAt(0), 0, 0);
        idle();
        assertEquals("3", text(again, R.id.data_count));
    }

    /** The keyboard's search action searches once; its other actions do not search. */
    @Test
    public void keyboardSearchActionSearchesOnce() {
        signIn("student");
        SearchActivity search = openSearchFromCourseList();
        EditText edit = search.findViewById(R.id.search_edit);
        edit.setText("향수");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals(View.GONE, search.findViewById(R.id.data_count_layout).getVisibility());
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(Arrays.asList("향수 노트 이해하기"), titles(search.findViewById(R.id.listView)));
        int searches = 0;
        for (String r : server.requests()) {
            searches += r.contains("name=") ? 1 : 0;
        }
        assertEquals(1, searches);
    }

    /** An empty term warns and sends nothing. */
    @Test
    public void emptyTermWarns() {
        signIn("student");
        SearchActivity search = openSearchFromCourseList();
        search(search, "");
        assertEquals(search.getString(R.string.search_hint), toast());
        assertEquals(View.GONE, search.findViewById(R.id.data_count_layout).getVisibility());
    }

    /** The capture screen's result reaches the search: a number opens that course, other text or a cancel warns. */
    @Test
    public void qrScanResultOpensTheCourse() {
        signIn("student");
        SearchActivity search = openSearchFromCourseList();
        scan(search, "101");
        Intent course = nextStarted();
        assertEquals(OnlineReadActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("101", course.getStringExtra("id"));
        assertEquals("Y", course.getStringExtra("before_qr_code"));
        assertTrue(search.isFinishing());

        SearchActivity other = openSearchFromCourseList();
        scan(other, "https://example.com/x");
        assertEquals(other.getString(R.string.qr_scan_fail), toast());
        assertTrue(other.isFinishing());

        SearchActivity cancelled = openSearchFromCourseList();
        scan(cancelled, null);
        assertEquals(cancelled.getString(R.string.SCAN_N), toast());
        assertFalse(cancelled.isFinishing());
    }

    /** A scanned course the user cannot take sends them back to search, which still finds courses. */
    @Test
    public void searchAfterAScanStillFindsCourses() {
        signIn("student");
        launch(OnlineReadActivity.class, new Intent(context(), OnlineReadActivity.class)
                .putExtra("id", "999").putExtra("before_qr_code", "Y"));
        assertEquals(context().getString(R.string.now_lesson_lessoner), toast());
        SearchActivity search = follow(SearchActivity.class);
        assertEquals(View.VISIBLE, search.findViewById(R.id.qr_code_btn).getVisibility());

        search(search, "향수");
        assertEquals(Arrays.asList("향수 노트 이해하기"), titles(search.findViewById(R.id.listView)));
        ListView results = search.findViewById(R.id.listView);
        results.performItemClick(results.getChildAt(0), 0, 0);
        assertEquals("111", nextStarted().getStringExtra("id"));
    }

    /** A typed lesson code opens its course; an unknown one says there is none. */
    @Test
    public void typedLessonCodeOpensTheCourse() {
        signIn("student");
        TextQRCodeActivity typed = launch(TextQRCodeActivity.class);
        ((EditText) typed.findViewById(R.id.text)).setText("101");
        click(typed, R.id.submit);
        Intent course = nextStarted();
        assertEquals(OnlineReadActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("101", course.getStringExtra("id"));
        assertEquals("TextQRCodeActivity", course.getStringExtra("backPress"));

        ((EditText) typed.findViewById(R.id.text)).setText("999");
        click(typed, R.id.submit);
        assertNull(nextStarted());
        assertEquals(typed.getString(R.string.lesson_not), toast());
    }

    private SearchActivity openSearchFromCourseList() {
        OnlineListActivity list = launch(OnlineListActivity.class, new Intent(context(), OnlineListActivity.class)
                .putExtra("category1Depth", "PRODUCT"));
        click(list, R.id.HEADER_SEARCH);
        return follow(SearchActivity.class);
    }

    private void search(SearchActivity search, String term) {
        ((EditText) search.findViewById(R.id.search_edit)).setText(term);
        click(search, R.id.search_submit);
    }

    /** Taps the QR button, checks that the capture screen is asked for, and hands back its result (null: cancelled). */
    private void scan(SearchActivity search, String contents) {
        scanQr(search, search.findViewById(R.id.qr_code_btn), contents);
    }

    private static List<String> titles(ListView list) {
        return texts(list, R.id.temp_title);
    }

    private static List<String> texts(ListView list, int id) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return out;
    }
}
