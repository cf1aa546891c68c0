/*
 * Robolectric tests of the online course screen opened by id. They cover the info and date ranges
 * it shows, likes, the register and cancel buttons, refusals, the tabs, reloading on return, and
 * the exam and survey pages with their confirmed Back. Expected dates come from day(), built from
 * the run's current date. Server-side checks go through course(), which hands back a copy of the
 * degree's JSON taken under the server lock.
 */
package com.zalravo.innischool_g;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.zalravo.innischool_g.common.DynamicValueObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The online course screen: info, periods, the action buttons, like, the tabs, its exam and survey. */
public class OnlineReadTest extends AppTest {

    private OnlineReadActivity open(String user, String id) {
        signIn(user);
        // The write-storage permission is granted before every course screen launched through
        // open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // as a course card, a search result or a push opens it
        return launch(OnlineReadActivity.class, new Intent(context(), OnlineReadActivity.class).putExtra("id", id));
    }

    @Test
    public void learnerSeesTheCourseLikesItAndSwitchesTabs() throws Exception {
        OnlineReadActivity course = open("student", "101");
        assertEquals("스킨케어 제품 마스터 과정", text(course, R.id.read_name));
        assertEquals("학습중", text(course, R.id.read_learningStatus));
        assertEquals("초급", text(course, R.id.read_level));
        assertEquals("스킨케어", text(course, R.id.read_category));
        assertEquals("100", text(course, R.id.read_point_text));
        // Learning runs from 10 days ago to 60 days ahead, and the review period below starts
        // where learning ends.
        assertEquals(day(-10) + " ~ " + day(60), text(course, R.id.learning));
        assertEquals(View.GONE, course.findViewById(R.id.res_layout).getVisibility());
        assertEquals(View.VISIBLE, course.findViewById(R.id.review_layout).getVisibility());
        assertEquals(day(60) + " ~ " + day(90), text(course, R.id.review));
        // a learner who has started cannot cancel
        assertEquals(View.GONE, course.findViewById(R.id.lesson_request_btn).getVisibility());
        assertEquals("수강취소", text(course, R.id.lesson_request_btn2));

        // Course 101 starts with two likes. Each tap on the icon moves the count by one, and
        // likedBy on the server follows.
        assertEquals("2", text(course, R.id.read_like_text));
        click(course, R.id.read_like_icon);
        assertEquals("3", text(course, R.id.read_like_text));
        assertTrue(course(101).getJSONArray("likedBy").toString().contains("student"));
        click(course, R.id.read_like_icon);
        assertEquals("2", text(course, R.id.read_like_text));
        assertFalse(course(101).getJSONArray("likedBy").toString().contains("student"));

        // The reply tab's label carries the reply count, 3 here. Switching tabs swaps linTab01 and
        // linTab02, and the reply writer is shown only on the second tab.
        assertEquals("댓글 3", text(course, R.id.detailTab02));
        click(course, R.id.detailTab02);
        assertEquals(View.GONE, course.findViewById(R.id.linTab01).getVisibility());
        assertEquals(View.VISIBLE, course.findViewById(R.id.linTab02).getVisibility());
        assertEquals(View.VISIBLE, course.findViewById(R.id.linWriteReply).getVisibility());
        click(course, R.id.detailTab01);
        assertEquals(View.VISIBLE, course.findViewById(R.id.linTab01).getVisibility());
        assertEquals(View.GONE, course.findViewById(R.id.linWriteReply).getVisibility());
    }

    /** Coming back to the course (here from another app) shows it afresh and leaves no second copy behind. */
    @Test
    public void returningToTheCourseReloadsItWithoutStackingACopy() throws Exception {
        signIn("student");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() takes the screen through create, start and resume, so the later stop and restart
        // act on this same instance.
        ActivityController<OnlineReadActivity> screen = Robolectric.buildActivity(OnlineReadActivity.class,
                new Intent(context(), OnlineReadActivity.class).putExtra("id", "101")).setup();
        idle();
        synchronized (server) { // liked meanwhile by someone else
            // Degree index 0 is course 101, so its server-side likes go from 2 to 3.
            server.state().getJSONObject("online").getJSONArray("degrees").getJSONObject(0).getJSONArray("likedBy").put("newbie");
        }
        // Pause, stop, restart and resume replay leaving for another app and coming back.
        screen.pause().stop().restart().resume();
        idle();
        Intent next = nextStarted();
        // Either the screen reloads in place, or it starts a fresh copy while finishing itself, so
        // no second copy stays. Either way the new count of 3 must show.
        assertTrue(next == null || screen.get().isFinishing());
        OnlineReadActivity shown = next == null ? screen.get() : launch(OnlineReadActivity.class, next);
        assertEquals("3", text(shown, R.id.read_like_text));
    }

    /** The second action (here the cancel) acts with its own url and method. */
    @Test
    public void registerWithTheFirstButtonAndCancelWithTheSecond() throws Exception {
        // For newbie, course 106 has registration open from 30 days ago to 30 days ahead, no
        // learners and no limit, so only the first button shows.
        OnlineReadActivity course = open("newbie", "106");
        assertEquals(View.VISIBLE, course.findViewById(R.id.res_layout).getVisibility());
        assertEquals(day(-30) + " ~ " + day(30), text(course, R.id.register));
        assertEquals("0", text(course, R.id.learnerCount));
        assertEquals("제한없음", text(course, R.id.limitedPersonnel));
        assertEquals("수강신청", text(course, R.id.lesson_request_btn));
        assertEquals(View.GONE, course.findViewById(R.id.lesson_request_btn2).getVisibility());

        click(course, R.id.lesson_request_btn);
        // After registering, the buttons swap: the first one hides and the second, now the cancel,
        // shows.
        assertEquals("수강신청이 완료되었습니다.", toast());
        assertTrue(course(106).getJSONArray("learners").toString().contains("newbie"));
        assertEquals(View.GONE, course.findViewById(R.id.lesson_request_btn).getVisibility());
        assertEquals(View.VISIBLE, course.findViewById(R.id.lesson_request_btn2).getVisibility());

        click(course, R.id.lesson_request_btn2);
        assertEquals("수강신청이 취소되었습니다.", toast());
        assertFalse(course(106).getJSONArray("learners").toString().contains("newbie"));
        assertEquals(View.VISIBLE, course.findViewById(R.id.lesson_request_btn).getVisibility());
    }

    @Test
    public void aDisabledActionSendsNothingAndARefusalShowsTheServersMessage() throws Exception {
        // Course 104 shows its button, but a tap sends nothing. No toast is made, and its two
        // learners stay unchanged.
        OnlineReadActivity full = open("newbie", "104");
        assertEquals(View.VISIBLE, full.findViewById(R.id.lesson_request_btn).getVisibility());
        click(full, R.id.lesson_request_btn);
        assertNull(ShadowToast.getLatestToast());
        assertEquals(2, course(104).getJSONArray("learners").length());

        OnlineReadActivity open = open("newbie", "106");
        synchronized (server) { // registered meanwhile on another device (106 is the sixth course)
            server.state().getJSONObject("online").getJSONArray("degrees").getJSONObject(5).getJSONArray("learners").put("newbie");
        }
        // The screen still offers register, so the tap reaches the server, which refuses with its
        // own message.
        click(open, R.id.lesson_request_btn);
        assertEquals("이미 수강신청한 교육입니다.", toast());
    }

    @Test
    public void examAndSurveyOpenTheirPagesAndBackReturnsToTheCourse() {
        OnlineReadActivity course = open("student", "101");
        ListView exams = course.findViewById(R.id.examListView);
        // The first exam row, built fresh from the adapter, opens exam 701 for the student.
        click(exams.getAdapter().getView(0, null, exams).findViewById(R.id.status_txt));
        ExamReadActivity exam = follow(ExamReadActivity.class);
        assertEquals("스킨케어 이해도 평가", text(exam, R.id.header_name));
        assertEquals("https://academy.example/m/exam.html#/degree/701-student",
                shadowOf((WebView) exam.findViewById(R.id.webView)).getLastLoadedUrl());
        // Back asks the exam's own question and, once confirmed, returns to course 101.
        backAndConfirm(exam, "시험을 중단하고 나가시겠습니까?");

        assertEquals("교육 만족도 설문", text(course, R.id.survey_name));
        click(course, R.id.survey_txt);
        SurveyReadActivity survey = follow(SurveyReadActivity.class);
        assertEquals("https://academy.example/m/survey.html#/degree/801-student",
                shadowOf((WebView) survey.findViewById(R.id.webView)).getLastLoadedUrl());
        backAndConfirm(survey, "설문을 중단하고 나가시겠습니까?");
    }

    @Test
    public void anExamRowReusedForAWaitingExamOpensNothing() {
        OnlineReadActivity course = open("student", "101");
        ListView exams = course.findViewById(R.id.examListView);
        View row = exams.getAdapter().getView(0, null, exams); // being learned: opens the exam
        ((DynamicValueObject) exams.getAdapter().getItem(0)).addValue("status", "{\"value\":\"WAITING\"}");
        // Rebinding the row after its status becomes WAITING must drop the earlier click action,
        // so nothing is started.
        click(exams.getAdapter().getView(0, row, exams).findViewById(R.id.status_txt));
        assertNull(nextStarted());
    }

    /**
     * Presses Back, matches the dialog's webview_msg text against question, and taps yes. It then
     * requires the page to be finishing and an intent back to OnlineReadActivity with id 101, the
     * course every caller here comes from.
     */
    private void backAndConfirm(Activity page, String question) {
        page.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(question, text(dialog, R.id.webview_msg));
        click(dialog.findViewById(R.id.rst_y));
        assertTrue(page.isFinishing());
        Intent back = nextStarted();
        assertEquals(OnlineReadActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("101", back.getStringExtra("id"));
    }

    /**
     * Dialog form of text, reading a TextView found in the dialog instead of in an activity.
     */
    private static String text(Dialog dialog, int id) {
        return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Today shifted by offset days, in the yyyy.MM.dd form the screen shows. add carries into the
     * month, so an offset of 30 from the 15th of a 31-day month gives the 14th of the next.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy.MM.dd").format(c.getTime());
    }

    /**
     * Returns a copy made from the JSON text under the lock, so callers read a snapshot and
     * changes to it never reach the server. An unknown id fails the test.
     */
    private static JSONObject course(int id) throws Exception {
        synchronized (server) {
            JSONArray degrees = server.state().getJSONObject("online").getJSONArray("degrees");
            for (int i = 0; i < degrees.length(); i++) {
                if (degrees.getJSONObject(i).getInt("id") == id) {
                    return new JSONObject(degrees.getJSONObject(i).toString());
                }
            }
        }
        throw new AssertionError("no course " + id);
    }
}
