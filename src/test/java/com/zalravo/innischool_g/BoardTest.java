/*
 * Checks the notice and event boards against the server's data. The notice list puts pinned posts
 * first, then a null item that marks the divider, then normal posts. It loads more pages when
 * scrolled to the end and opens a detail screen whose images open a full-screen pager. Events show
 * a status in the list and in details reached by a tap or by a direct intent. The helpers at the
 * bottom bind rows through the adapter's getView with no convertView, so they read a freshly bound
 * row without laying out the ListView.
 */
package com.zalravo.innischool_g;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalravo.innischool_g.common.DynamicValueObject;
import com.zalravo.innischool_g.common.FullScreenViewPager;
import com.zalravo.innischool_g.common.CustomViewPager;
import com.zalravo.innischool_g.common.Function;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notices (list with pinned posts, more pages, detail, images full screen) and events. */
public class BoardTest extends AppTest {

    @Test
    public void noticeListPinsFixedPostsAndOpensDetailWithImagesFullScreen() {
        signIn("student");
        NoticeListActivity list = launch(NoticeListActivity.class);
        ListView lv = list.findViewById(R.id.listView);

        View pinned = row(lv, 0);
        assertEquals("[필독] 앱 이용 ...", text(pinned, R.id.board_contents));
        assertEquals("시스템", text(pinned, R.id.board_category));
        assertEquals(View.VISIBLE, pinned.findViewById(R.id.board_type).getVisibility());
        // The first null item ends the pinned block, so its index equals the number of pinned
        // rows; 0 would mean no pinned rows and -1 no divider.
        int divider = firstDivider(lv);
        assertTrue(divider > 0);
        View normal = row(lv, divider + 1);
        assertEquals("신제품 론칭 세미나...", text(normal, R.id.board_contents));
        // Page 1: each pinned notice once, in the server's order, then the divider and the normal notices.
        List<String> subjects = subjects(lv);
        // Comparing the block before the divider with PINNED checks the server's order and that no
        // pinned post appears twice; disjoint then checks that none comes back among the normal
        // posts.
        assertEquals(PINNED, subjects.subList(0, divider));
        assertTrue(Collections.disjoint(PINNED, subjects.subList(divider, subjects.size())));
        assertEquals(View.GONE, normal.findViewById(R.id.board_type).getVisibility());

        lv.performItemClick(pinned, 0, 0);
        idle();
        NoticeReadActivity read = follow(NoticeReadActivity.class);
        assertEquals("[필독] 앱 이용 안내", text(read, R.id.board_contents));
        assertEquals("시스템", text(read, R.id.board_category));
        ViewGroup images = read.findViewById(R.id.images_layout);
        assertEquals(2, images.getChildCount());

        // Tapping the second image starts the viewer with every image URL of the post, not only
        // the tapped one, so the array holds two entries.
        click(images.getChildAt(1));
        Intent viewer = nextStarted();
        String[] imgs = viewer.getStringArrayExtra("imgs");
        assertEquals(2, imgs.length);
        assertTrue(imgs[1].startsWith(server.host()) && imgs[1].endsWith("notice-1-2.png"));
        // The viewer intent was only recorded by click, so the test builds the activity from it
        // directly.
        FullScreenViewPager full = launch(FullScreenViewPager.class, viewer);
        assertEquals(2, ((CustomViewPager) full.findViewById(R.id.vp)).getAdapter().getCount());
    }

    @Test
    public void aReusedRowShowsNoBadgeOrDateForANoticeWithoutRegisterTime() {
        signIn("student");
        ListView lv = launch(NoticeListActivity.class).findViewById(R.id.listView);
        // This row is later reused as a convertView, so it is first bound to a pinned, new post
        // with a date, which makes its badge, new marker and date visible.
        View reused = row(lv, 0); // pinned and new, with its date
        assertEquals(View.VISIBLE, reused.findViewById(R.id.board_new).getVisibility());
        int normal = firstDivider(lv) + 1;
        ((DynamicValueObject) lv.getAdapter().getItem(normal)).addValue("auditor", "{}");
        // Passing the reused row as convertView does what ListView recycling does when a row
        // scrolls off and is rebound.
        lv.getAdapter().getView(normal, reused, lv);
        assertEquals(View.GONE, reused.findViewById(R.id.board_type).getVisibility());
        assertEquals(View.GONE, reused.findViewById(R.id.board_new).getVisibility());
        assertEquals("", text(reused, R.id.board_period));
    }

    @Test
    public void noticeListLoadsTheNextPageAtTheEndThenSaysItIsTheLast() {
        signIn("student");
        NoticeListActivity list = launch(NoticeListActivity.class);
        ListView lv = list.findViewById(R.id.listView);
        // Page 1 does not hold this post, so it can only come from a later page.
        assertEquals(-1, indexOf(lv, "교육 포인트 정책 안내"));

        // scrollToEnd reports the last rows as visible and the scroll as idle, which is what makes
        // the list request page 2.
        scrollToEnd(lv);
        assertTrue(indexOf(lv, "교육 포인트 정책 안내") > indexOf(lv, "연말 휴무 안내"));
        // Page 2 brings no pinned notice back.
        List<String> subjects = subjects(lv);
        // subList(0, 3) assumes exactly three pinned notices; after page 2 is appended they are
        // still the top rows and are not repeated below.
        assertEquals(PINNED, subjects.subList(0, 3));
        assertTrue(Collections.disjoint(PINNED, subjects.subList(3, subjects.size())));
        assertTrue(indexOf(lv, "연말 휴무 안내") > indexOf(lv, "설문 참여 부탁드립니다"));

        // The second scroll finds no more pages, so the list shows the last_scroll toast instead
        // of loading.
        scrollToEnd(lv);
        assertEquals(list.getString(R.string.last_scroll), toast());
    }

    @Test
    public void eventListShowsPeriodsAndOpensDetailWithImages() {
        signIn("student");
        EventActivity list = launch(EventActivity.class);
        ListView lv = list.findViewById(R.id.listView);
        // Rows are found by the head of the subject because the list may cut long subjects.
        View running = row(lv, indexOf(lv, "출석체크 이벤트"));
        assertEquals("진행중", text(running, R.id.board_type));
        assertEquals(list.getString(R.string.actions_date), text(running, R.id.board_category));
        assertEquals("진행예정", text(row(lv, indexOf(lv, "신제품 퀴즈 이벤트")), R.id.board_type));

        // Event rows open through the click listener of their inner layout, not through
        // performItemClick.
        click(running.findViewById(R.id.board_linear_layout));
        EventReadActivity read = follow(EventReadActivity.class);
        assertEquals("출석체크 이벤트", text(read, R.id.board_contents));
        assertEquals(read.getString(R.string.event_status_y), text(read, R.id.board_type));
        assertTrue(text(read, R.id.board_period).contains(" ~ "));
        ViewGroup images = read.findViewById(R.id.images_layout);
        assertEquals(1, images.getChildCount());

        click(images.getChildAt(0));
        String[] imgs = nextStarted().getStringArrayExtra("imgs");
        assertTrue(imgs.length == 1 && imgs[0].endsWith("event-21-1.png"));
    }

    @Test
    public void endedEventDetailSaysEnded() {
        signIn("student");
        // The detail screen takes the same identifier and id extras that the list passes; in the
        // server data, event 23 has ended.
        Intent intent = new Intent(context(), EventReadActivity.class);
        intent.putExtra("identifier", "EVENT");
        intent.putExtra("id", "23");
        EventReadActivity read = launch(EventReadActivity.class, intent);
        assertEquals("봄맞이 수강 이벤트", text(read, R.id.board_contents));
        assertEquals(read.getString(R.string.event_status_n), text(read, R.id.board_type));
    }

    // ---- list helpers, shared by the other board-like tests

    private static final List<String> PINNED = Arrays.asList("[필독] 앱 이용 안내", "[필독] 이번 달 교육 일정", "[필독] 개인정보 처리방침 변경");

    /** The notice subjects of the list, null for a divider. */
    private static List<String> subjects(ListView lv) {
        // A null item, the divider, gives null; any other item has its contents string parsed as
        // JSON for its subject. The result is the full subject, unlike a row's text, which may be
        // cut.
        List<String> subjects = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            DynamicValueObject item = (DynamicValueObject) lv.getAdapter().getItem(i);
            subjects.add(item == null ? null : Function.DynamicValueObjectJson(item.getString("contents")).getString("subject"));
        }
        return subjects;
    }

    /**
     * A null convertView makes the adapter inflate a new row on each call, so rows from separate
     * calls never share views, and off-screen positions can be read too.
     */
    static View row(ListView lv, int position) {
        return lv.getAdapter().getView(position, null, lv);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Index of the post row whose subject (cut to 10 characters or not) starts like the given one, or -1. */
    static int indexOf(ListView lv, String subject) {
        // A subject longer than 10 characters is matched on its first 10, so a row that shows it
        // cut with an ellipsis still matches; a shorter subject must appear whole as the prefix.
        String head = subject.length() > 10 ? subject.substring(0, 10) : subject;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Null items are skipped before getView, so divider rows are never searched for a
            // board_contents view.
            if (lv.getAdapter().getItem(i) != null && text(row(lv, i), R.id.board_contents).startsWith(head)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first null item's position, or -1 when the list has no divider.
     */
    static int firstDivider(ListView lv) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (lv.getAdapter().getItem(i) == null) {
                return i;
            }
        }
        return -1;
    }
}
