/*
 * Starts the app the way the launcher does and drives the login screen: the one-time permission
 * notice, sign in and its refusals, the remember-ID and auto-login boxes kept across starts,
 * afterUrl routing to a notice or event, and the join and find pages. A box's state is read as the
 * resource id its drawable was created from. Each start goes through IntroActivity, so what an
 * earlier start saved decides what the next shows.
 */
package com.zalravo.innischool_g;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalravo.innischool_g.common.CustomDialogAppAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start of the app and the login screen: sign in, its refusals, remember my ID, auto login, afterUrl, join/find. */
public class LoginTest extends AppTest {

    /** Starts the app as the launcher does: IntroActivity, then the login screen it opens. */
    private LoginActivity start() {
        launch(IntroActivity.class);
        // IntroActivity opens the login screen itself; follow picks up that started screen.
        return follow(LoginActivity.class);
    }

    private void signIn(LoginActivity login, String id, String pw) {
        ((EditText) login.findViewById(R.id.id)).setText(id);
        ((EditText) login.findViewById(R.id.pw)).setText(pw);
        click(login, R.id.login_btn);
    }

    private int checkbox(LoginActivity login, int id) {
        // Robolectric records which resource each drawable came from; icon_check_active means the
        // box is ticked.
        return shadowOf(((ImageView) login.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void firstStartShowsPermissionNoticeOnce() {
        start();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof CustomDialogAppAuth && notice.isShowing());
        click(notice.findViewById(R.id.app_auth_ok));
        assertFalse(notice.isShowing());

        start();
        // The second start shows no new dialog, so the latest is still the first notice.
        assertSame(notice, ShadowDialog.getLatestDialog());
    }

    @Test
    public void signInOpensHomeWithTheUsersName() {
        LoginActivity login = start();
        signIn(login, "student", "pass1234");

        assertEquals("로그인되었습니다.", toast());
        assertTrue(login.isFinishing());
        MainActivity main = follow(MainActivity.class);
        assertEquals("김하늘", text(main, R.id.head_user_name));
        // No log line may contain the password.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, String.valueOf(item.msg).contains("pass1234"));
        }
    }

    @Test
    public void emptyFieldsSendNothingAndRefusalsShowTheirMessage() {
        LoginActivity login = start();
        signIn(login, "student", "");
        signIn(login, "", "pass1234");
        // An empty id or password shows no toast, so no refusal came back.
        assertNull(toast());

        signIn(login, "student", "wrong");
        assertEquals("아이디 또는 비밀번호가 일치하지 않습니다.", toast());
        signIn(login, "nobody", "pass1234");
        assertEquals("등록되지 않은 아이디입니다.", toast());
        assertFalse(login.isFinishing());

        signIn(login, "locked", "pass1234");
        assertEquals("이용이 정지된 계정입니다. 관리자에게 문의해 주세요.", toast());
        // A locked account finishes the login screen without starting another.
        assertTrue(login.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void autoLoginTickedOnceSignsInOnTheNextStart() {
        LoginActivity login = start();
        click(login, R.id.auto_login_image);
        assertEquals(R.drawable.icon_check_active, checkbox(login, R.id.auto_login_image));
        signIn(login, "student", "pass1234");
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // With auto login saved, the next start finishes the login screen at once and opens home
        // without typing.
        LoginActivity next = start();
        assertTrue(next.isFinishing());
        MainActivity main = follow(MainActivity.class);
        assertEquals("김하늘", text(main, R.id.head_user_name));
    }

    @Test
    public void rememberedIdStaysRememberedAfterSigningInAgain() {
        LoginActivity login = start();
        // Clicking the label text ticks remember-ID, as the check image on the next start shows.
        click(login, R.id.login_txt1);
        signIn(login, "student", "pass1234");
        // Take home's intent off the queue so it is not mistaken for the next start's.
        nextStarted();

        LoginActivity second = start();
        assertEquals("student", text(second, R.id.id));
        assertEquals(R.drawable.icon_check_active, checkbox(second, R.id.id_save_image));
        // Signing in again with the box ticked must keep the id for the third start.
        signIn(second, "student", "pass1234");
        nextStarted();

        LoginActivity third = start();
        assertEquals("student", text(third, R.id.id));
    }

    @Test
    public void afterUrlOpensTheNoticeOrEventItNames() {
        // afterUrl names a detail screen and id its item; after sign in that screen opens in place
        // of home.
        LoginActivity login = launch(LoginActivity.class, new Intent(context(), LoginActivity.class)
                .putExtra("afterUrl", "NOTICE_DETAIL").putExtra("id", "1"));
        signIn(login, "student", "pass1234");
        NoticeReadActivity notice = follow(NoticeReadActivity.class);
        assertEquals("교육 앱 이용 방법을 안내드립니다.", text(notice, R.id.board_body_txt));

        login = launch(LoginActivity.class, new Intent(context(), LoginActivity.class)
                .putExtra("afterUrl", "EVENT_DETAIL").putExtra("id", "21"));
        signIn(login, "student", "pass1234");
        EventReadActivity event = follow(EventReadActivity.class);
        assertEquals("출석체크 이벤트", text(event, R.id.board_contents));
    }

    @Test
    public void joinAndFindOpenTheirPages() {
        LoginActivity login = start();
        click(login, R.id.join_btn);
        JoinWebViewActivity join = follow(JoinWebViewActivity.class);
        assertEquals("회원가입", text(join, R.id.header_name));
        // The join page is loaded from the server host with a hash route.
        assertEquals(server.host() + "m/join.html#/1", shadowOf((WebView) join.findViewById(R.id.webView)).getLastLoadedUrl());
        click(join, R.id.search_back_btn);
        assertTrue(join.isFinishing());

        click(login, R.id.forget_idpw);
        JoinWebViewActivity find = follow(JoinWebViewActivity.class);
        assertEquals("아이디/비밀번호 찾기", text(find, R.id.header_name));
        assertEquals(server.host() + "m/find.html", shadowOf((WebView) find.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void aScreenOpenedSignedOutSendsTheUserToLogin() {
        NoticeListActivity notices = launch(NoticeListActivity.class);
        // Opened with no sign in, the screen finishes, asks to sign in and starts the login
        // screen.
        assertTrue(notices.isFinishing());
        assertEquals("로그인해 주십시요.", toast());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
