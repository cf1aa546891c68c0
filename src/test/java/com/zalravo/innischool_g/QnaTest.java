/*
 * Exercises the Q&A screens against the test server: the all-questions list, the my-questions
 * list, an answered question's detail, writing a question with category, push choice and photos,
 * and the checks that block an incomplete question. Tests read or change the server's QNA board
 * through articles(), each time inside a block synchronized on server. Rows are located by title
 * through indexOf and row, which walk the adapter with the BoardTest helpers. The seeded board
 * holds three questions, two of them written by the student account.
 */
package com.zalravo.innischool_g;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Q&A: all questions, my questions, a question with its answer, and writing one. */
public class QnaTest extends AppTest {

    @Test
    public void allQuestionsShowMaskedWritersAndOneOpensWithItsAnswer() {
        signIn("student");
        QnaActivity qna = launch(QnaActivity.class);
        ListView all = qna.findViewById(R.id.list01);
        assertEquals(3, all.getAdapter().getCount());
        View answered = row(all, "진도율이 올라가지 않아요");
        assertEquals("김**", BoardTest.text(answered, R.id.tvName));
        assertEquals("학습 문의", BoardTest.text(answered, R.id.tvCate));
        assertEquals(View.VISIBLE, answered.findViewById(R.id.iconReply).getVisibility());
        assertEquals(View.GONE, row(all, "매장 변경 요청").findViewById(R.id.iconReply).getVisibility());

        // performItemClick needs the row's adapter position, so it is looked up by title rather
        // than assumed.
        all.performItemClick(answered, indexOf(all, "진도율이 올라가지 않아요"), 0);
        idle();
        QnaDetailActivity detail = follow(QnaDetailActivity.class);
        assertEquals("학습 문의", text(detail, R.id.tvCategory));
        assertEquals("진도율이 올라가지 않아요", text(detail, R.id.etTitle));
        assertTrue(((CheckBox) detail.findViewById(R.id.checkPush)).isChecked());
        assertEquals("관리자", text(detail, R.id.tvName));
        assertEquals("앱을 최신 버전으로 업데이트한 뒤 다시 확인해 주세요.", text(detail, R.id.tvAnswer));
    }

    @Test
    public void anEmptyBoardShowsTheNoQuestionsMessageInBothTabs() throws Exception {
        // Removes every QNA article at index 0 until none remain, holding the server lock, so the
        // list requests made after sign-in return no questions.
        synchronized (server) {
            JSONArray a = articles();
            while (a.length() > 0) {
                a.remove(0);
            }
        }
        signIn("student");
        QnaActivity qna = launch(QnaActivity.class);
        // The nowData view is looked up in each list's parent and must be visible for both tabs.
        for (int id : new int[]{R.id.list01, R.id.list02}) {
            View list = qna.findViewById(id);
            assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.nowData).getVisibility());
        }
    }

    @Test
    public void bothTabsComeBackAfterRotation() {
        signIn("student");
        // setup() drives the activity through create, start and resume. recreate() then destroys
        // and rebuilds it the way a configuration change does.
        ActivityController<QnaActivity> screen = Robolectric.buildActivity(QnaActivity.class).setup();
        idle();
        screen.recreate();
        idle();
        // a question written after the rotation reloads the tabs on screen
        screen.get().onActivityResult(100, Activity.RESULT_OK, null);
        assertEquals(3, screen.get().<ListView>findViewById(R.id.list01).getAdapter().getCount());
        assertEquals(2, screen.get().<ListView>findViewById(R.id.list02).getAdapter().getCount());
    }

    /** The "mine" request asks with a single "?" before its query. */
    @Test
    public void myQuestionsAreAskedForWithOneQueryAndListOnlyTheUsers() {
        signIn("student");
        QnaActivity qna = launch(QnaActivity.class);
        ListView mine = qna.findViewById(R.id.list02);
        assertEquals(2, mine.getAdapter().getCount());
        assertEquals("답변대기", BoardTest.text(row(mine, "오프라인 교육 주차 문의"), R.id.tvStatus));
        assertEquals("답변완료", BoardTest.text(row(mine, "진도율이 올라가지 않아요"), R.id.tvStatus));

        // Collects every request the server saw that contains type=MINE. Exactly one must exist,
        // and it must match the whole pattern: GET, one or more slashes, board/QNA/article, then a
        // query with no second "?".
        List<String> asked = new ArrayList<String>();
        for (String r : server.requests()) {
            if (r.contains("type=MINE")) {
                asked.add(r);
            }
        }
        assertEquals(1, asked.size());
        assertTrue(asked.get(0), asked.get(0).matches("GET /+board/QNA/article\\?[^?]*"));
    }

    /** The photos reach the server with the question. */
    @Test
    public void writtenQuestionReachesTheServerWithCategoryPhotosAndPushChoice() throws Exception {
        signIn("student");
        QnaActivity qna = launch(QnaActivity.class);
        // Tapping write only records a start intent. It is launched by hand, and the same intent
        // is used later to hand the result back to the list screen.
        click(qna, R.id.tvWriteQna);
        Intent toWrite = nextStarted();
        QnaWriteActivity write = launch(QnaWriteActivity.class, toWrite);

        // Index 2 in the category dialog shows as 기타 and is sent to the server as ETC.
        pickCategory(write, 2);
        assertEquals("기타", text(write, R.id.tvCategory));
        ((EditText) write.findViewById(R.id.etTitle)).setText("교재 배송 문의");
        ((EditText) write.findViewById(R.id.etContent)).setText("교재가 아직 오지 않았어요.");
        // Clicking the push box sets the choice that reaches the server as notifyType PUSH.
        click(write, R.id.checkPush);
        addPhoto(write, "shelf.jpg");
        addPhoto(write, "desk.jpg");
        assertEquals(View.VISIBLE, write.findViewById(R.id.linPhoto).getVisibility());

        // Registering finishes the screen with RESULT_OK, and the new question is then the last
        // article on the server's QNA board.
        click(write, R.id.tvReg);
        assertTrue(write.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
        synchronized (server) {
            JSONObject q = last(articles());
            assertEquals("교재 배송 문의", q.getString("subject"));
            assertEquals("ETC", q.getString("category"));
            assertEquals("PUSH", q.getString("notifyType"));
            assertEquals("student", q.getString("authorId"));
            JSONArray images = q.getJSONArray("images");
            assertEquals(2, images.length());
            // The images keep the order in which the photos were added.
            assertEquals("shelf.jpg", images.getString(0));
            assertEquals("desk.jpg", images.getString(1));
        }

        // Delivering RESULT_OK for the write intent makes the list screen reload, so the new
        // question shows in the mine tab as awaiting an answer.
        shadowOf(qna).receiveResult(toWrite, Activity.RESULT_OK, null);
        idle();
        assertEquals("답변대기", BoardTest.text(row(qna.<ListView>findViewById(R.id.list02), "교재 배송 문의"), R.id.tvStatus));
    }

    @Test
    public void anEmptyTitleBodyOrCategorySendsNothing() throws Exception {
        signIn("student");
        QnaWriteActivity write = launch(QnaWriteActivity.class);
        EditText title = write.findViewById(R.id.etTitle);
        EditText body = write.findViewById(R.id.etContent);

        // Three tries, each missing one piece: no title, then no body, then a fresh screen with no
        // category picked. Neither screen may finish, and the board must still hold only its three
        // seeded questions.
        body.setText("내용");
        pickCategory(write, 0);
        click(write, R.id.tvReg);

        title.setText("제목");
        body.setText("");
        click(write, R.id.tvReg);

        QnaWriteActivity noCategory = launch(QnaWriteActivity.class);
        ((EditText) noCategory.findViewById(R.id.etTitle)).setText("제목");
        ((EditText) noCategory.findViewById(R.id.etContent)).setText("내용");
        click(noCategory, R.id.tvReg);

        assertFalse(write.isFinishing() || noCategory.isFinishing());
        synchronized (server) {
            assertEquals(3, articles().length());
        }
    }

    /**
     * Opens the category dialog and taps the item at the given index. The item view is built from
     * the dialog's adapter because performItemClick takes a view as well as a position and id.
     */
    private void pickCategory(QnaWriteActivity write, int which) {
        click(write, R.id.tvCategory);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
        idle();
    }

    /** The photo button opens the picker; the picker hands back the chosen photo's name and path. */
    private void addPhoto(QnaWriteActivity write, String name) {
        click(write, R.id.btnPhoto);
        Intent picker = nextStarted();
        assertEquals(ImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // The result carries name and file extras, with the path built as /sdcard/DCIM/ plus the
        // name. The name is what later appears in the server's images list.
        Intent chosen = new Intent().putExtra("name", name).putExtra("file", "/sdcard/DCIM/" + name);
        shadowOf(write).receiveResult(picker, Activity.RESULT_OK, chosen);
        idle();
    }

    /**
     * Finds the board whose identifier is QNA in the server state, and throws AssertionError if
     * there is none. Every caller here holds the server lock.
     */
    private static JSONArray articles() throws Exception {
        JSONArray boards = server.state().getJSONArray("boards");
        for (int i = 0; i < boards.length(); i++) {
            if (boards.getJSONObject(i).getString("identifier").equals("QNA")) {
                return boards.getJSONObject(i).getJSONArray("articles");
            }
        }
        throw new AssertionError("no QNA board");
    }

    /**
     * On an empty array this asks for index -1, and getJSONObject throws.
     */
    private static JSONObject last(JSONArray a) throws Exception {
        return a.getJSONObject(a.length() - 1);
    }

    /**
     * Compares each adapter position's tvTitle text in order. The first match wins, so a duplicate
     * title returns the lower index, and an unknown title throws AssertionError.
     */
    private static int indexOf(ListView lv, String title) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (BoardTest.text(BoardTest.row(lv, i), R.id.tvTitle).equals(title)) {
                return i;
            }
        }
        throw new AssertionError("no question " + title);
    }

    private static View row(ListView lv, String title) {
        return BoardTest.row(lv, indexOf(lv, title));
    }
}
