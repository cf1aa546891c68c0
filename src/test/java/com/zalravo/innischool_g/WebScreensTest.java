package com.zalravo.innischool_g;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zalravo.innischool_g.common.WebViewController;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The FC report pages of the "more" panel (shown by permission), the web screens that nothing else starts,
 * and the image picker that the web pages and the Q&A form open.
 */
public class WebScreensTest extends AppTest {

    private MainActivity morePanel(String userId) {
        Intent intent = new Intent(context(), MainActivity.class).putExtra("authToken", signIn(userId));
        MainActivity main = launch(MainActivity.class, intent);
        click(main, R.id.bottom_bar05);
        return main;
    }

    private static String url(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /** The pages run with the ToApp bridge, so they take no http parts into an https page. */
    private static int mixedContent(Activity activity) {
        return ((WebView) activity.findViewById(R.id.webView)).getSettings().getMixedContentMode();
    }

    @Test
    public void reportRowsFollowTheUsersPermissions() {
        MainActivity student = morePanel("student");
        assertEquals(View.INVISIBLE, student.findViewById(R.id.linFCW).getVisibility());
        assertEquals(View.INVISIBLE, student.findViewById(R.id.linFC).getVisibility());

        MainActivity manager = morePanel("manager");
        assertEquals(View.VISIBLE, manager.findViewById(R.id.linFCW).getVisibility());
        assertEquals(View.INVISIBLE, manager.findViewById(R.id.linFC).getVisibility());

        MainActivity hq = morePanel("hq");
        assertEquals(View.INVISIBLE, hq.findViewById(R.id.linFCW).getVisibility());
        assertEquals(View.VISIBLE, hq.findViewById(R.id.linFC).getVisibility());
    }

    @Test
    public void reportWriteAndViewOpenTheirPages() {
        click(morePanel("manager"), R.id.linFCW);
        FCWWebViewActivity write = follow(FCWWebViewActivity.class);
        assertEquals("https://academy.example/m/report.html#/list", url(write));
        click(write, R.id.imageViewBack);
        assertTrue(write.isFinishing());

        click(morePanel("hq"), R.id.linFC);
        FCWebViewActivity view = follow(FCWebViewActivity.class);
        assertEquals("https://academy.example/m/round.html#/list", url(view));
        view.onBackPressed();
        assertTrue(view.isFinishing());
    }

    @Test
    public void unstartedWebScreensLoadTheirPagesAndClose() {
        String token = signIn("student");

        ReportActivity report = launch(ReportActivity.class);
        assertEquals("https://portal.example/m/round.html#/list?storeName=&page=", url(report));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, mixedContent(report));
        click(report, R.id.HEADER_HOME);
        Intent home = nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(token, home.getStringExtra("authToken"));
        click(report, R.id.head_join_cancel);
        assertTrue(report.isFinishing());

        ReportWriteActivity write = launch(ReportWriteActivity.class);
        assertEquals("https://portal.example/m/report.html#/list?storeName=&page=", url(write));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, mixedContent(write));
        click(write, R.id.head_join_cancel);
        assertTrue(write.isFinishing());

        StaffWebViewActivity staff = launch(StaffWebViewActivity.class);
        assertEquals("https://academy.example/m/staff.html", url(staff));
        click(staff, R.id.head_join_cancel);
        assertTrue(staff.isFinishing());
    }

    /** A photo on the device (the media store names its file "photo-1….jpg"), and the permission to read it. */
    private void devicePhoto() {
        shadowOf((Application) context()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.Images.Media.DISPLAY_NAME, "photo-1.jpg");
        photo.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        photo.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
        context().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
    }

    /** Opens the picker that caller asked for with requestCode, chooses the photo, and hands the result back. */
    private void pick(Activity caller, int requestCode) {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(ImageSelectorActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(requestCode, request.requestCode);
        ImageSelectorActivity picker = launch(ImageSelectorActivity.class, request.intent);

        click(picker, R.id.submit_select);
        assertEquals("사진을 선택해 주세요.", toast());
        assertFalse(picker.isFinishing());

        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        click(grid.findViewHolderForAdapterPosition(0).itemView);
        click(picker, R.id.submit_select);
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    @Test
    public void reportWritePageGetsTheImageChosenInThePicker() {
        signIn("manager");
        devicePhoto();
        ReportWriteActivity write = launch(ReportWriteActivity.class);

        // The page calls ToApp.selectImages().
        ((WebViewController) shadowOf((WebView) write.findViewById(R.id.webView)).getJavascriptInterface("ToApp")).selectImages();
        idle();
        pick(write, WebViewController.IMAGE_SELECT);

        String js = url(write);
        assertTrue(js, js.startsWith("javascript:setImages('") && js.contains("\\u0022name\\u0022\\u003a\\u0022photo\\u002d1"));
    }

    @Test
    public void photoChosenInThePickerShowsInTheQuestionForm() {
        signIn("student");
        devicePhoto();
        QnaWriteActivity form = launch(QnaWriteActivity.class);

        click(form, R.id.btnPhoto);
        pick(form, 99);

        assertEquals(View.VISIBLE, form.findViewById(R.id.linPhoto).getVisibility());
        View slot = (View) form.findViewById(R.id.iv01).getParent();
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertTrue("" + slot.getTag(), slot.getTag().toString().matches("photo-1.*\\.jpg"));
    }
}
