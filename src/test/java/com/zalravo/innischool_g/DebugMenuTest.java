/*
 * Opens the debug menu, checks that each button starts its screen and that the screen shows its
 * key content, then launches directly several screens that nothing else opens. Text checks use
 * assertShows: visible, non-empty texts are joined in depth-first order, one per line, and the
 * expected lines must appear as a consecutive run. Web and video screens are checked through the
 * URL their view last loaded, as recorded by Robolectric's shadows.
 */
package com.zalravo.innischool_g;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.zalravo.innischool_g.common.FullScreenImage;
import com.zalravo.innischool_g.common.FullScreenImageArr;
import com.zalravo.innischool_g.common.FullScreenViewPager;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The debug menu (MainTESTActivity) and each screen it opens; the other screens that nothing starts. */
public class DebugMenuTest extends AppTest {

    /** The screen shows these lines of text, in this order. */
    private static void assertShows(Activity activity, String lines) {
        // Starting the buffer with a newline and searching for a newline plus the lines makes the
        // match begin at a line start. For example, "수강신청\n" matches the line "수강신청" but not "수강신청
        // 취소".
        StringBuilder out = new StringBuilder("\n");
        texts(activity.getWindow().getDecorView(), out);
        assertTrue(out.toString(), out.toString().contains("\n" + lines));
    }

    /**
     * Unlike collectTexts in AppStartTest, hints are ignored and lines are not indented, so only
     * texts that are actually set count.
     */
    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /**
     * A screen that closes itself at once fails here, with its class name as the message.
     */
    private <T extends Activity> T open(MainTESTActivity menu, int button, Class<T> screen) {
        click(menu, button);
        T opened = follow(screen);
        assertFalse(screen.getSimpleName(), opened.isFinishing());
        return opened;
    }

    private static String url(Activity activity, int webView) {
        return shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl();
    }

    @Test
    public void debugMenuStartsIntroAndEachButtonOpensItsScreen() {
        signIn("student");
        MainTESTActivity menu = launch(MainTESTActivity.class);
        // The menu starts the intro screen first; nextStarted consumes that request so each later
        // follow sees the request from its button.
        assertEquals(IntroActivity.class.getName(), nextStarted().getComponent().getClassName());

        assertShows(open(menu, R.id.move_qrcode, TextQRCodeActivity.class), "강의 코드 입력\n");
        assertTrue(open(menu, R.id.move_login, LoginActivity.class).findViewById(R.id.id).isShown());

        FullScreenViewPager images = open(menu, R.id.move_image_viewer, FullScreenViewPager.class);
        assertEquals(2, ((ViewPager) images.findViewById(R.id.vp)).getAdapter().getCount());

        VideoView video = open(menu, R.id.move_media_viewer, MediaActivity.class).findViewById(R.id.VideoView);
        assertEquals("https://media.example/videos/sample.mp4", shadowOf(video).getVideoURIString());
        // A web screen's URL is taken from the shadow's last loaded URL.
        assertEquals("http://203.0.113.10/sample/06/0602/0602.html", url(open(menu, R.id.move_html_viewer, HTMLActivity.class), R.id.webView01));
        assertEquals("https://docs.google.com/viewer?url=https://uploads.example/attachment/sample.pdf",
                url(open(menu, R.id.move_pdf_viewer, PDFActivity.class), R.id.webView01));
        assertShows(open(menu, R.id.move_test_ui, MainActivity.class), "마이페이지\n");
        assertTrue(open(menu, R.id.move_study_detail, StudyDetailActivity.class).findViewById(R.id.imageButtonPlay).isShown());
        assertShows(open(menu, R.id.search, SearchActivity.class), "최근 검색어가 없습니다.\n");
        assertShows(open(menu, R.id.lessonRegister, LessonRegister.class), "수강신청\n");
        assertShows(open(menu, R.id.lessonCancel, LessonCancel.class), "수강신청 취소\n");
        // On start the PDF screen asks only for the write-storage permission, which this test does
        // not grant.
        NewPdfActivity pdf = open(menu, R.id.pdfViewer, NewPdfActivity.class);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(pdf).getLastRequestedPermission().requestedPermissions);
        assertEquals("내 학습", text(open(menu, R.id.myActivityMain, MyMainActivity.class), R.id.header_name));
    }

    @Test
    public void htmlViewerOpensALinkAgainAfterGoingBack() {
        // The first shouldOverrideUrlLoading loads the link. Back with canGoBack set makes the
        // screen call goBack once. The same link asked for again must load again rather than be
        // ignored.
        HTMLActivity html = launch(HTMLActivity.class);
        WebView view = html.findViewById(R.id.webView01);
        String link = "http://203.0.113.10/sample/06/0602/0603.html";
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link);
        shadowOf(view).setCanGoBack(true);
        html.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link);
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertEquals(link, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void screensNothingStartsOpenAndShow() {
        // The login screen's id-save box toggles on each click between the active and idle check
        // icons, checked through the drawable's resource id.
        MainLoginActivity oldLogin = launch(MainLoginActivity.class);
        assertShows(oldLogin, "아이디 저장\n자동 로그인\n");
        ImageView idSave = oldLogin.findViewById(R.id.id_save_image);
        click(idSave);
        assertEquals(R.drawable.icon_check_active, shadowOf(idSave.getDrawable()).getCreatedFromResId());
        click(idSave);
        assertEquals(R.drawable.icon_check_idle, shadowOf(idSave.getDrawable()).getCreatedFromResId());

        assertShows(launch(NoticeActivity.class), "공지사항\n");

        // The target extra "personal" selects the privacy policy page and its title.
        SettingSubReadActivity sub = launch(SettingSubReadActivity.class,
                new Intent(context(), SettingSubReadActivity.class).putExtra("target", "personal"));
        assertEquals("개인정보처리방침", text(sub, R.id.header_name));
        click(sub, R.id.search_back_btn);
        assertTrue(sub.isFinishing());

        assertEquals("https://contents.example/attachment/201807111725418B9E84190FA54B70AC22E3BC35017EEC/index.html",
                url(launch(WebviewTest.class), R.id.aa));

        // With two image URLs the counter shows the first of two; the single-image viewer takes
        // one URL under the "src" extra.
        String[] images = {server.host() + "files/img/a.png", server.host() + "files/img/b.png"};
        FullScreenImageArr gallery = launch(FullScreenImageArr.class,
                new Intent(context(), FullScreenImageArr.class).putExtra("imgs", images));
        assertEquals("1 / 2", text(gallery, R.id.slide_count));
        FullScreenImage image = launch(FullScreenImage.class,
                new Intent(context(), FullScreenImage.class).putExtra("src", images[0]));
        click(image, R.id.search_back_btn);
        assertTrue(image.isFinishing());
    }
}
