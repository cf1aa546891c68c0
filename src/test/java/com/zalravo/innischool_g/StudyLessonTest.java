/*
 * Robolectric tests that sign in, open the course screen for course 101, tap lesson rows and
 * compare what the screen shows with the progress records the fake server keeps. Each lesson is
 * found by its name: the helpers search the course list for the name text and climb to the row
 * that holds the lesson button and rate text. Media players are given a duration or a load failure
 * before the screen asks for them, and a Canvas shadow records the text drawn on each bitmap so
 * the full-screen watermark can be read. Background downloads and countdown threads are waited for
 * by polling while the main looper runs, and the server state is read and seeded under a lock on
 * the server.
 */
package com.zalravo.innischool_g;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Studying a lesson from the course screen: video, PDF, web page and slides, and full screen. */
public class StudyLessonTest extends AppTest {

    /**
     * The exact text the slide screen shows when paging is tried before the countdown ends; it is
     * compared verbatim, so any change to the app's wording fails the slide test.
     */
    private static final String MIN_TIME_TOAST = "최소 3초 이상 학습 후 이동할 수 있습니다.";

    @Test
    public void videoResumesAtSavedPositionReportsProgressAndBlocksSeekingWhileLearning() throws Exception {
        // Gives the shadow player a 125000 ms (2:05) duration and no preparation delay for the
        // lesson's video address, so the course screen can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.host() + "files/video/lesson-1001-ko.mp4"),
                new ShadowMediaPlayer.MediaInfo(125000, 0));
        signIn("student");
        OnlineReadActivity course = openCourse("101");
        // 48% is the rate stored for this user before playing; the later check that the rate rose
        // above it shows that playback was reported.
        assertEquals("48%", rate(course, "스킨케어 기초 영상"));

        click(lessonButton(course, "스킨케어 기초 영상"));
        // Ten seconds of main looper time let playback advance and the once-a-second progress
        // reports run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        // playback went on from the saved 1:00, and each second's position reached the server and the row
        assertTrue(text(course, R.id.textViewProgressTime).startsWith("01:"));
        JSONObject progress = progress("student", 1001);
        long last = progress.getLong("last");
        // Playback resumed at the saved 1:00 (60000 ms), so about 10 s later the reported position
        // should be near 70000; the bound of 75000 leaves slack for timer rounding.
        assertTrue("last " + last, last > 60000 && last < 75000);
        assertEquals(progress.getInt("rate") + "%", rate(course, "스킨케어 기초 영상"));
        assertTrue(progress.getInt("rate") > 48);

        // a lesson still being learned cannot be skipped ahead with the seek bar
        SeekBar seekBar = course.findViewById(R.id.seekBarPlayer);
        // A right arrow key would move the seek bar forward; the check below shows the position
        // grew by under 2000 ms in one second, so it came from playback alone and not from a jump.
        seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long next = progress("student", 1001).getLong("last");
        assertTrue("last " + next, next > last && next - last < 2000);

        // opened again it still reports once a second, and another kind of lesson ends the reports
        click(lessonButton(course, "스킨케어 기초 영상"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Counted after one second has settled the reopened lesson, so a second timer started by
        // reopening would show up as more than 3 reports in the next 3 seconds.
        int reports = videoReports();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(reports + 3, videoReports());
        // After switching to the web lesson the count must stay the same, showing that the video's
        // report timer was stopped.
        click(lessonButton(course, "브랜드 소개 페이지"));
        reports = videoReports();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(reports, videoReports());
    }

    /** Back from the photo picker the screen stays as it was, though the player was released on leaving. */
    @Test
    public void playButtonAfterPickingAPhotoDoesNotReachTheReleasedPlayer() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.host() + "files/video/lesson-1001-ko.mp4"),
                new ShadowMediaPlayer.MediaInfo(125000, 0));
        signIn("student");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<OnlineReadActivity> screen = Robolectric.buildActivity(OnlineReadActivity.class,
                new Intent(context(), OnlineReadActivity.class).putExtra("id", "101")).setup();
        idle();
        OnlineReadActivity course = screen.get();
        click(lessonButton(course, "스킨케어 기초 영상"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(course, R.id.btnWritePhoto);
        // Pausing, stopping, restarting and resuming stands in for leaving the screen for the
        // photo picker and coming back.
        screen.pause().stop().restart().resume();
        idle();
        // There are no assertions: the test passes when both taps on the play button finish
        // without throwing.
        click(course, R.id.playButton);
        click(course, R.id.playButton);
    }

    /** A video that cannot be loaded gives the play button back and says so. */
    @Test
    public void studyDetailVideoThatFailsToLoadShowsThePlayButtonAgain() {
        // Registering an IOException for this address makes the shadow player fail when the detail
        // screen tries to load the video.
        ShadowMediaPlayer.addException(DataSource.toDataSource("https://contents.example/video/lesson.mp4"), new IOException("offline"));
        signIn("student");
        StudyDetailActivity detail = launch(StudyDetailActivity.class);
        click(detail, R.id.imageButtonPlay);
        assertTrue(detail.findViewById(R.id.imageButtonPlay).isShown());
        assertTrue(detail.findViewById(R.id.imageViewThumbnail).isShown());
        assertEquals("데이터 송수신 중 오류가 발생했습니다.", toast());
    }

    private static int videoReports() {
        int n = 0;
        for (String r : server.requests()) {
            // Recorded requests start with their method, so this counts only PUTs whose path names
            // lesson 1001 and progression, which are the video's progress reports.
            n += r.startsWith("PUT ") && r.contains("/1001/") && r.contains("progression") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void pdfLessonDownloadsShowsItsPageCountAndCountsAsRead() throws Exception {
        // The PDF is downloaded to external storage, so storage has to report as mounted first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        signIn("manager");
        final OnlineReadActivity course = openCourse("101");
        assertEquals("0%", rate(course, "제품 가이드북"));

        click(lessonButton(course, "제품 가이드북"));
        // The download runs off the main thread; "1 / 3" means the first of three pages has been
        // shown.
        await("page count", () -> "1 / 3".equals(text(course, R.id.textViewPdf)));

        assertEquals(View.VISIBLE, course.findViewById(R.id.linearLayoutPdf).getVisibility());
        // Opening the PDF counts as having read all of it: the rate goes from 0 straight to 100.
        assertEquals(100, progress("manager", 1002).getInt("rate"));
        assertEquals("100%", rate(course, "제품 가이드북"));
    }

    @Test
    @Config(shadows = BitmapTextCanvas.class)
    public void webLessonOpensItsPageAndFullScreenShowsTheUsersNameAsWatermark() throws Exception {
        // the home screen learns the user's name, as after signing in
        String token = signIn("manager");
        // Starting the home screen with the token lets the app learn the signed-in user's name,
        // which the watermark draws later.
        launch(MainActivity.class, new Intent(context(), MainActivity.class).putExtra("authToken", token));
        OnlineReadActivity course = openCourse("101");

        click(lessonButton(course, "브랜드 소개 페이지"));
        assertEquals(server.host() + "files/web/lesson-1003.html",
                shadowOf((android.webkit.WebView) course.findViewById(R.id.activity_main_webview)).getLastLoadedUrl());
        assertEquals(100, progress("manager", 1003).getInt("rate"));
        assertEquals("100%", rate(course, "브랜드 소개 페이지"));

        click(course, R.id.web_full);
        assertTrue((course.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.GONE, course.findViewById(R.id.read_lesson_scroll).getVisibility());
        assertEquals(View.VISIBLE, course.findViewById(R.id.online_read_close).getVisibility());
        Bitmap watermark = ((BitmapDrawable) ((ImageView) course.findViewById(R.id.waterMarkView)).getDrawable()).getBitmap();
        // The text drawn on the watermark's bitmap, looked up by that bitmap's identity, has to
        // contain the user's name.
        assertTrue(BitmapTextCanvas.drawn.get(watermark).toString().contains("이서준"));

        // Back leaves full screen first and keeps the course open
        course.onBackPressed();
        idle();
        // Back clears the full-screen flag and shows the lesson list again instead of closing the
        // course.
        assertEquals(0, course.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(View.VISIBLE, course.findViewById(R.id.read_lesson_scroll).getVisibility());
        assertFalse(course.isFinishing());
    }

    @Test
    public void slidesLockPagingForTheMinimumTimeAndReportEachPage() throws Exception {
        signIn("student");
        OnlineReadActivity course = openCourse("101");
        click(lessonButton(course, "성분 카드뉴스"));
        final View countdown = course.findViewById(R.id.gally_time);
        await("countdown shown", () -> countdown.getVisibility() == View.VISIBLE);
        assertEquals("1 / 3", text(course, R.id.slide_count));
        // The rate is counted per page as a whole percent: 1 of 3 pages gives 33 and 2 of 3 gives
        // 66.
        assertEquals(33, progress("student", 1004).getInt("rate"));
        assertEquals("33%", rate(course, "성분 카드뉴스"));

        // while the countdown runs, the arrow and a swipe only tell the minimum time
        click(course, R.id.gally_right);
        assertEquals(MIN_TIME_TOAST, toast());
        // Clearing the toasts makes the next check prove that the swipe raised its own toast, not
        // that the arrow's toast is still there.
        ShadowToast.reset();
        swipeLeft(course.findViewById(R.id.vp));
        assertEquals(MIN_TIME_TOAST, toast());
        assertEquals("1 / 3", text(course, R.id.slide_count));

        // once it has run out, the arrow moves on and the next page is reported
        await("countdown over", () -> countdown.getVisibility() == View.GONE);
        click(course, R.id.gally_right);
        assertEquals("2 / 3", text(course, R.id.slide_count));
        assertEquals(66, progress("student", 1004).getInt("rate"));
    }

    @Test
    public void slidesResumeAtTheSavedPage() throws Exception {
        // Locks the same monitor that progress() uses while it edits the shared state; the seeded
        // record says half the lesson is done, which resumes at page 2 of 3.
        synchronized (server) {
            server.state().getJSONArray("progress").put(new JSONObject().put("userId", "student").put("degreeId", 101)
                    .put("lessonId", 1004).put("languageId", "ko").put("total", 100).put("last", 50).put("rate", 50));
        }
        signIn("student");
        OnlineReadActivity course = openCourse("101");
        click(lessonButton(course, "성분 카드뉴스"));
        assertEquals("2 / 3", text(course, R.id.slide_count));
    }

    /**
     * Sends 11 touch events 10 ms apart at height 50: DOWN at x 300, then MOVEs, and UP at x 20
     * (300 - 10*28), which is a 280 px drag to the left over 100 ms.
     */
    private void swipeLeft(View pager) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 300 - i * 28, 50, 0));
        }
        idle();
    }

    /** Opens the course screen as the course list does, with the storage permission it asks for granted. */
    private OnlineReadActivity openCourse(String id) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return launch(OnlineReadActivity.class, new Intent(context(), OnlineReadActivity.class).putExtra("id", id));
    }

    /**
     * Fails if no lesson has that name, then climbs from the name text to the nearest linearLayout
     * that contains the lesson button; the loop depends on such an ancestor existing.
     */
    private static View lessonRow(OnlineReadActivity course, String name) {
        View row = find(course.findViewById(R.id.courses_listView), name);
        assertNotNull("no lesson row " + name, row);
        while (row.getId() != R.id.linearLayout || row.findViewById(R.id.lesson_btns) == null) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static View lessonButton(OnlineReadActivity course, String name) {
        return lessonRow(course, name).findViewById(R.id.lesson_btns);
    }

    private static String rate(OnlineReadActivity course, String name) {
        return ((TextView) lessonRow(course, name).findViewById(R.id.lessons_rate_text)).getText().toString();
    }

    /**
     * Depth-first search in child order that returns the first lessons_name view whose text equals
     * the name exactly, or null if none matches.
     */
    private static View find(View view, String name) {
        if (view.getId() == R.id.lessons_name && name.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets background work (downloads, countdown threads) reach the screen, for up to 10 s. */
    private void await(String what, BooleanSupplier shown) throws InterruptedException {
        // Up to 100 rounds of a 100 ms sleep followed by running the looper, about 10 s in all;
        // the final check repeats the test so that a timeout fails with the given message.
        for (int i = 0; i < 100 && !shown.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(what, shown.getAsBoolean());
    }

    /**
     * Returns the first progress record with this user and lesson; the course, language and any
     * other matching records are not looked at.
     */
    private static JSONObject progress(String user, long lessonId) throws Exception {
        synchronized (server) {
            JSONArray all = server.state().getJSONArray("progress");
            for (int i = 0; i < all.length(); i++) {
                JSONObject p = all.getJSONObject(i);
                if (user.equals(p.getString("userId")) && p.getLong("lessonId") == lessonId) {
                    return p;
                }
            }
        }
        throw new AssertionError("no progress of " + user + " on " + lessonId);
    }

    /** Legacy graphics keep no pixels: this canvas keeps the text drawn on each bitmap. */
    @Implements(Canvas.class)
    public static class BitmapTextCanvas extends ShadowLegacyCanvas {
        /**
         * Static, so the text stays available after the canvas is gone; the keys are compared by
         * identity, so two equal-looking bitmaps are kept apart.
         */
        static final Map<Bitmap, StringBuilder> drawn = new IdentityHashMap<>();
        private Bitmap bitmap;

        @Override
        @Implementation
        protected void __constructor__(Bitmap bitmap) {
            super.__constructor__(bitmap);
            this.bitmap = bitmap;
        }

        @Override
        @Implementation
        protected void drawText(String text, float x, float y, Paint paint) {
            // Text is appended in drawing order with no separator, so checks look for a substring
            // rather than an exact match.
            super.drawText(text, x, y, paint);
            if (bitmap != null) {
                drawn.computeIfAbsent(bitmap, b -> new StringBuilder()).append(text);
            }
        }
    }
}
