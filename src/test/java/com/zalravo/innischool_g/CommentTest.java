/*
 * Tests the comment tab of online course 101. One test writes a comment with a photo picked
 * through the app's image picker; the other likes, reports, deletes and answers existing comments.
 * Both open the course through openComments, then check the list rows against the server's stored
 * comments. The server state is read under the server's lock and copied. A small content provider
 * answers the picker's media query with a single file.
 */
package com.zalravo.innischool_g;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The comment tab of an online course (AdapterReply): write with a photo, answer, delete, report, like. */
public class CommentTest extends AppTest {

    /**
     * Both storage permissions are granted before the course screen starts, so the photo flow
     * below finds them already granted.
     */
    private OnlineReadActivity openComments() {
        signIn("student");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        OnlineReadActivity course = launch(OnlineReadActivity.class,
                new Intent(context(), OnlineReadActivity.class).putExtra("id", "101"));
        click(course, R.id.detailTab02);
        return course;
    }

    @Test
    public void writeACommentWithAPhoto() throws Exception {
        OnlineReadActivity course = openComments();
        assertEquals(3, replies(course).getCount());
        // Sending with an empty text box must not store anything; the server still holds 3
        // comments.
        click(course, R.id.btnWriteReply); // an empty text sends nothing
        assertEquals(3, comments().length());

        // The photo holds a single byte because only its path and file name matter; the server
        // records the name.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo1.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1});
        }
        // Gallery is registered under the media authority, so any query the picker makes there
        // returns this one path.
        ShadowContentResolver.registerProviderInternal("media", new Gallery(photo.getPath()));
        click(course, R.id.btnWritePhoto);
        Intent pick = nextStarted();
        ImageSelectorActivity picker = launch(ImageSelectorActivity.class, pick);
        // Tapping the first cell selects the photo; submit_select then sets the picker's result
        // intent.
        click(((RecyclerView) picker.findViewById(R.id.recyclerView)).getChildAt(0));
        click(picker, R.id.submit_select);
        // Activities built one by one do not pass results to each other, so the picker's result is
        // delivered to the course screen by hand, matched to the intent that started the picker.
        shadowOf(course).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();
        assertEquals(View.VISIBLE, ((View) course.findViewById(R.id.iv01).getParent()).getVisibility());

        ((EditText) course.findViewById(R.id.etReply)).setText("좋은 강의 감사합니다");
        click(course, R.id.btnWriteReply);
        // The new comment is appended at index 3 in the server's array, while the list shows it in
        // row 0.
        JSONObject sent = comments().getJSONObject(3);
        assertEquals("student", sent.getString("userId"));
        assertEquals("좋은 강의 감사합니다", sent.getString("contents"));
        assertEquals("photo1.png", sent.getJSONArray("images").getJSONObject(0).getString("name"));
        assertEquals("댓글 4", text(course, R.id.tvReplySize));
        assertEquals("좋은 강의 감사합니다", rowText(course, 0, R.id.reply_contents));
        assertEquals("", text(course, R.id.etReply));
        // After a send the text box is cleared and the photo area hidden, so the next comment
        // starts empty.
        assertEquals(View.GONE, course.findViewById(R.id.linPhoto).getVisibility());
    }

    @Test
    public void likeReportDeleteAndAnswerComments() throws Exception {
        OnlineReadActivity course = openComments();
        // rows: 9003 (guest01), 9001 (manager, liked by the user), 9002 (the user's answer to 9001)
        assertEquals("1", rowText(course, 1, R.id.reply_like_count));
        click(row(course, 1).findViewById(R.id.reply_like_btn));
        assertEquals("0", rowText(course, 1, R.id.reply_like_count));
        assertFalse(comment(9001).getJSONArray("likedBy").toString().contains("student"));
        click(row(course, 1).findViewById(R.id.reply_like_btn));
        assertEquals("1", rowText(course, 1, R.id.reply_like_count));

        // On another user's comment the delete button is hidden and report is offered; on the
        // user's own comment the reverse holds.
        View others = row(course, 0);
        assertEquals(View.GONE, others.findViewById(R.id.reply_delete_btn).getVisibility());
        click(others.findViewById(R.id.reply_report_btn));
        assertEquals("신고되었습니다.", toast());
        assertTrue(comment(9003).getJSONArray("reportedBy").toString().contains("student"));
        // The row is bound again so the second report works from fresh data, and this time the
        // toast says it was already reported.
        click(row(course, 0).findViewById(R.id.reply_report_btn));
        assertEquals("이미 신고한 댓글입니다.", toast());

        View mine = row(course, 2);
        assertEquals(View.GONE, mine.findViewById(R.id.reply_report_btn).getVisibility());
        // Deleting the user's answer 9002 removes it from the list and from the server, leaving 2
        // in each.
        click(mine.findViewById(R.id.reply_delete_btn));
        assertEquals(2, replies(course).getCount());
        assertEquals(2, comments().length());

        // The answer button ties the next send to comment 9001, which the server stores as
        // parentId.
        click(row(course, 1).findViewById(R.id.reply_rereply_btn));
        ((EditText) course.findViewById(R.id.etReply)).setText("네, 도움이 됐어요");
        click(course, R.id.btnWriteReply);
        assertEquals(9001, comments().getJSONObject(2).getInt("parentId"));
        assertEquals("네, 도움이 됐어요", rowText(course, 2, R.id.reply_contents));
        // An answer row hides its own answer button, so answers stay one level deep.
        assertEquals(View.GONE, row(course, 2).findViewById(R.id.reply_rereply_btn).getVisibility());
    }

    private static android.widget.ListAdapter replies(OnlineReadActivity course) {
        return ((ListView) course.findViewById(R.id.replyListView)).getAdapter();
    }

    /**
     * Binding with a null convertView gives a fresh row on each call, so a row read after a click
     * reflects the adapter's current data.
     */
    private static View row(OnlineReadActivity course, int position) {
        ListView list = course.findViewById(R.id.replyListView);
        return list.getAdapter().getView(position, null, list);
    }

    private static String rowText(OnlineReadActivity course, int position, int id) {
        return ((TextView) row(course, position).findViewById(id)).getText().toString();
    }

    private static JSONArray comments() throws Exception {
        // The server writes its state from its own threads, so the read holds the server's lock;
        // copying through toString keeps later changes out of the returned array.
        synchronized (server) {
            // The comments of course 101 are those of the first degree in the online data.
            JSONArray degrees = server.state().getJSONObject("online").getJSONArray("degrees");
            return new JSONArray(degrees.getJSONObject(0).getJSONArray("comments").toString());
        }
    }

    /**
     * Linear search by id over a fresh copy; an AssertionError names the id if the server no
     * longer has it.
     */
    private static JSONObject comment(int id) throws Exception {
        JSONArray all = comments();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("id") == id) {
                return all.getJSONObject(i);
            }
        }
        throw new AssertionError("no comment " + id);
    }

    /** The device's picture list as the picker reads it: one photo. */
    static class Gallery extends ContentProvider {
        private final String path;

        Gallery(String path) {
            this.path = path;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The URI, selection and order are ignored. MatrixCursor.addRow requires one value per
         * column, so the projection must have exactly one column, which receives the photo path.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{path});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // The picker only queries, so type, insert, delete and update return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
