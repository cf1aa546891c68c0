/*
 * Drives the exam list and the survey list as a signed-in user, checking the label each row shows
 * for its state and that only an open item's button finishes the list and starts its read screen
 * with the matching web page. Rows are found by their visible name, and a row can be bound into a
 * view that last held another row, so recycled views are checked as well as new ones. The loaded
 * page is read from the WebView's Robolectric shadow rather than fetched.
 */
package com.zalravo.innischool_g;

import android.app.Activity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The independent exam list and the survey list, each opening its web page. */
public class ExamSurveyListTest extends AppTest {

    @Test
    public void examListShowsEachStateAndTakingOneOpensItsPage() {
        // Sign in before launch: the row states depend on the user, and the manager test below
        // sees this same exam as already submitted.
        signIn("student");
        ExamListActivity list = launch(ExamListActivity.class);
        ListView lv = list.findViewById(R.id.listView);
        assertEquals("성적확인", BoardTest.text(row(lv, "지난 분기 평가"), R.id.action_btn));
        // A scheduled exam has no button at all, rather than a disabled one.
        assertEquals(View.GONE, row(lv, "예정된 평가").findViewById(R.id.action_btn).getVisibility());
        View open = row(lv, "상반기 제품 지식 평가");
        assertEquals("50 P", BoardTest.text(open, R.id.earnPoint));
        assertEquals("1회 응시", BoardTest.text(open, R.id.progression));
        assertEquals("응시하기", BoardTest.text(open, R.id.action_btn));

        // Taking an exam finishes the list as the exam screen is started.
        click(open.findViewById(R.id.action_btn));
        assertTrue(list.isFinishing());
        ExamReadActivity exam = follow(ExamReadActivity.class);
        assertEquals("상반기 제품 지식 평가", text(exam, R.id.header_name));
        // The exam's id follows the hash route in the URL the read screen loaded.
        assertEquals("https://academy.example/m/exam.html#/view/61", loadedUrl(exam));
    }

    @Test
    public void submittedExamButtonOpensNothing() {
        signIn("manager");
        ExamListActivity list = launch(ExamListActivity.class);
        View done = row(list.<ListView>findViewById(R.id.listView), "상반기 제품 지식 평가");
        assertEquals("응시완료", BoardTest.text(done, R.id.action_btn));
        click(done.findViewById(R.id.action_btn));
        assertNull(nextStarted());
        assertFalse(list.isFinishing());
        // nor when its row last showed an exam being solved
        ListView lv = list.findViewById(R.id.listView);
        // Bind the submitted exam's row into a view that last showed an exam still open, so a
        // click handler left over from the reused view would show up as a started screen.
        click(row(lv, "상반기 제품 지식 평가", row(lv, "고객 응대 역량 평가")).findViewById(R.id.action_btn));
        assertNull(nextStarted());
        assertFalse(list.isFinishing());
    }

    @Test
    public void surveyListShowsEachStateAndAnsweringOneOpensItsPage() {
        signIn("student");
        SurveyListActivity list = launch(SurveyListActivity.class);
        ListView lv = list.findViewById(R.id.listView);
        View done = row(lv, "신제품 선호도 조사");
        assertEquals("참여완료", BoardTest.text(done, R.id.action_btn));
        // The completed survey's category cell shows the app's category string resource, while the
        // open one below shows its own category text.
        assertEquals(list.getString(R.string.category), BoardTest.text(done, R.id.category));
        assertEquals("미참여", BoardTest.text(row(lv, "지난 분기 설문"), R.id.action_btn));
        click(done.findViewById(R.id.action_btn));
        assertNull(nextStarted());
        // The same recycling check as for exams: a reused view must not carry the open survey's
        // click through.
        click(row(lv, "신제품 선호도 조사", row(lv, "교육 환경 만족도 조사")).findViewById(R.id.action_btn));
        assertNull(nextStarted());
        assertFalse(list.isFinishing());

        View open = row(lv, "교육 환경 만족도 조사");
        assertEquals("만족도", BoardTest.text(open, R.id.category));
        assertEquals("설문참여", BoardTest.text(open, R.id.action_btn));
        click(open.findViewById(R.id.action_btn));
        assertTrue(list.isFinishing());
        SurveyReadActivity survey = follow(SurveyReadActivity.class);
        assertEquals("https://academy.example/m/survey.html#/view/81", loadedUrl(survey));
        // The survey's WebView must refuse mixed content, that is, plain http resources inside the
        // https page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                ((WebView) survey.findViewById(R.id.webView)).getSettings().getMixedContentMode());
    }

    /**
     * Binds the named row into a new view.
     */
    private static View row(ListView lv, String name) {
        return row(lv, name, null);
    }

    /** The named row, bound into reused (a view that showed another row, as a scrolled list passes it) or a new view. */
    private static View row(ListView lv, String name, View reused) {
        // Walks positions in order and returns the first row whose name matches, so with duplicate
        // names the earliest wins; the adapter then binds that position again into reused.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (BoardTest.text(BoardTest.row(lv, i), R.id.name).equals(name)) {
                return lv.getAdapter().getView(i, reused, lv);
            }
        }
        // A missing name fails the test instead of returning null.
        throw new AssertionError("no row " + name);
    }

    private static String loadedUrl(Activity activity) {
        // Robolectric's shadow records the URL of the last load call, so no page is fetched.
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }
}
