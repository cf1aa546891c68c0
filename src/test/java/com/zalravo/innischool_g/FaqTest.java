/*
 * Exercises the FAQ screen against the test server: category tabs, the category dialog, search
 * from the button and from the keyboard, and expanding an answer to show its image or video. The
 * list is read back as its title strings in order, so each assertion compares what the user sees.
 * One test adds categories to the server's state under the server lock before launch; another
 * inspects the adapter's per-position view lists after scrolling down and back up.
 */
package com.zalravo.innischool_g;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.zalravo.innischool_g.common.CustomDialogVideo;
import com.zalravo.innischool_g.common.ListAdapterFaq;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** FAQ: category tabs, the category dialog, search, and an answer with its image or video. */
public class FaqTest extends AppTest {

    @Test
    public void tabsListTheCategoriesAndFilterTheAnswers() {
        signIn("student");
        FaqActivity faq = launch(FaqActivity.class);
        TabLayout tabs = faq.findViewById(R.id.tabs);
        // One all tab, then the board's categories: three here, and with eight more the later test
        // reaches tab 11, the twelfth.
        assertEquals(4, tabs.getTabCount());
        assertEquals("전체", tabs.getTabAt(0).getText());
        assertEquals(6, titles(faq).size());

        tabs.getTabAt(2).select();
        // idle lets the work the tab selection queued finish before the titles are read.
        idle();
        assertEquals("학습", tabs.getTabAt(2).getText());
        assertEquals(list("QR 출석은 어떻게 하나요?", "진도율은 어떻게 계산되나요?"), titles(faq));
    }

    @Test
    public void categoryDialogFiltersAndNamesTheChoice() {
        signIn("student");
        FaqActivity faq = launch(FaqActivity.class);
        click(faq, R.id.total_category);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Choosing a dialog row closes it, names the category in the header and narrows the list
        // to that category's answers.
        click(dialog.findViewById(R.id.txt_content4));
        assertFalse(dialog.isShowing());
        assertEquals("앱 이용", text(faq, R.id.category_menu));
        assertEquals(list("앱이 느려요.", "푸시 알림을 끄고 싶어요."), titles(faq));
    }

    /** A tab past the dialog's ten rows is chosen, then the category dialog opens. */
    @Test
    public void categoryDialogOpensAfterATabPastItsTenRows() throws Exception {
        // Lock on server while editing its state, the same lock every read of the state takes in
        // these tests.
        synchronized (server) {
            JSONObject board = server.state().getJSONArray("boards").getJSONObject(2);
            // Board index 2 must be the FAQ board, or the added categories would land on another
            // board.
            assertEquals("FAQ", board.getString("identifier"));
            for (int i = 1; i <= 8; i++) {
                // Eight extra categories give eleven in all, twelve tabs with the all tab, more
                // than the dialog's ten rows.
                board.getJSONArray("categories").put(new JSONObject().put("value", "MORE" + i).put("text", "기타 " + i));
            }
        }
        signIn("student");
        FaqActivity faq = launch(FaqActivity.class);
        TabLayout tabs = faq.findViewById(R.id.tabs);
        // The last tab's category lies past the dialog's rows; the dialog must still open with its
        // tenth row visible.
        tabs.getTabAt(11).select();
        idle();
        click(faq, R.id.total_category);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.txt_content10).getVisibility());
    }

    @Test
    public void searchFindsAnswersAndAnEmptyTermOnlyWarns() {
        signIn("student");
        FaqActivity faq = launch(FaqActivity.class);
        // An empty term warns with the search hint and leaves all six answers listed.
        click(faq, R.id.search_submit);
        assertEquals(faq.getString(R.string.search_hint), toast());
        assertEquals(6, titles(faq).size());

        ((EditText) faq.findViewById(R.id.search_edit)).setText("비밀번호");
        click(faq, R.id.search_submit);
        assertEquals(list("비밀번호를 잊어버렸어요."), titles(faq));

        // The keyboard's search action asks for the answers once.
        int before = server.requests().size();
        ((EditText) faq.findViewById(R.id.search_edit)).setText("앱");
        ((EditText) faq.findViewById(R.id.search_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(list("앱이 느려요."), titles(faq));
        int searches = 0;
        // Count only article requests made after the search began, so earlier loads don't count;
        // exactly one means the editor action searched once and not twice.
        for (String r : server.requests().subList(before, server.requests().size())) {
            searches += r.contains("/article") ? 1 : 0;
        }
        assertEquals(1, searches);
    }

    @Test
    public void expandingAnAnswerShowsItsImageOrItsVideo() {
        signIn("student");
        FaqActivity faq = launch(FaqActivity.class);
        ListView lv = faq.findViewById(R.id.listView);
        View withImage = tap(lv, "진도율은 어떻게 계산되나요?");
        assertEquals(View.VISIBLE, withImage.findViewById(R.id.sub_faq_layout).getVisibility());
        assertEquals(View.VISIBLE, withImage.findViewById(R.id.faq_img).getVisibility());
        Object load = withImage.findViewById(R.id.faq_img).getTag(); // Glide's request for the view
        // Its private model field, read through ReflectionHelpers, is the address handed to Glide:
        // the server host plus the file path.
        assertEquals(server.host() + "files/img/faq-32-1.png", ReflectionHelpers.getField(load, "model"));

        View withVideo = tap(lv, "QR 출석은 어떻게 하나요?");
        // Opening another answer collapses the first, so only one is expanded at a time.
        assertEquals(View.GONE, withImage.findViewById(R.id.sub_faq_layout).getVisibility());
        assertEquals(View.VISIBLE, withVideo.findViewById(R.id.sub_faq_layout).getVisibility());
        assertEquals(View.VISIBLE, withVideo.findViewById(R.id.faq_video_layout).getVisibility());

        click(withVideo.findViewById(R.id.faq_video_play));
        Intent play = nextStarted();
        // The play button starts the video dialog with the file's full URL in the url extra.
        assertEquals(CustomDialogVideo.class.getName(), play.getComponent().getClassName());
        assertEquals(server.host() + "files/video/faq-33.mp4", play.getStringExtra("url"));
    }

    @Test
    public void scrollingBackAndForthKeepsOneRowPerPosition() {
        signIn("student");
        FaqActivity faq = launch(FaqActivity.class);
        ListView lv = faq.findViewById(R.id.listView);
        ListAdapterFaq adapter = (ListAdapterFaq) lv.getAdapter();
        // Binding every row in order fills temp_li and temp_img, one entry per position.
        titles(faq); // down the list
        for (int i = adapter.getCount() - 1; i > 2; i--) {
            adapter.getView(i, null, lv); // and back up
        }
        View third = adapter.getView(2, null, lv);
        // After the trip down and back up the lists still hold exactly one entry per position, and
        // position 2's entries are the views of its latest binding, not extra entries added on
        // rebinding.
        assertEquals(adapter.getCount(), adapter.temp_li.size());
        assertSame(third.findViewById(R.id.sub_faq_layout), adapter.temp_li.get(2));
        assertSame(third.findViewById(R.id.service_detail), adapter.temp_img.get(2));
    }

    private View tap(ListView lv, String title) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = BoardTest.row(lv, i);
            if (BoardTest.text(row, R.id.faq_title).equals(title)) {
                // The row is passed as the clicked view with position and id both i; idle lets the
                // expand run before the caller checks visibility.
                lv.performItemClick(row, i, i);
                idle();
                return row;
            }
        }
        // An absent title fails the test instead of returning null.
        throw new AssertionError("no answer " + title);
    }

    private static List<String> titles(FaqActivity faq) {
        ListView lv = faq.findViewById(R.id.listView);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            titles.add(BoardTest.text(BoardTest.row(lv, i), R.id.faq_title));
        }
        return titles;
    }

    /**
     * Builds a list to compare with titles; List.equals checks both order and content.
     */
    private static List<String> list(String... items) {
        List<String> l = new ArrayList<String>();
        for (String s : items) {
            l.add(s);
        }
        return l;
    }
}
