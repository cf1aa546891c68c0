/*
 * Covers the home screen as login opens it, with the token in the authToken extra: header and new
 * badges, push consent on first run, the daily popup, tiles, bottom bar and more panel, the double
 * Back and log out. Helpers read users straight from the server's state to check what the screen
 * sent, and find tiles by their visible label, climbing to the first clickable ancestor. The
 * dialog tests depend on order: notFirstRun must write the push preference before home opens, so
 * that the popup rather than the consent becomes the latest dialog.
 */
package com.zalravo.innischool_g;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zalravo.innischool_g.common.CustomDialogMainPop;
import com.zalravo.innischool_g.common.CustomDialogMainPush;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen (MainActivity) as login opens it: header, badges, push consent, daily popup, menus, Back, log out. */
public class HomeTest extends AppTest {

    /** Opens home for a signed-in user as LoginActivity does, with the authToken extra. */
    private MainActivity home(String userId) {
        // signIn returns the token that LoginActivity would pass on.
        String token = signIn(userId);
        return launch(MainActivity.class, new Intent(context(), MainActivity.class).putExtra("authToken", token));
    }

    /** The push consent was answered on an earlier run. */
    private void notFirstRun() {
        // Writes Y under key N in the push preferences, the mark these tests rely on home reading
        // as consent already answered; commit writes at once, so the next launch sees it.
        context().getSharedPreferences("push", 0).edit().putString("N", "Y").commit();
    }

    private JSONObject user(String userId) throws Exception {
        // Reads under the server lock and returns a copy made by parsing toString, so later server
        // changes leave the result as it was.
        synchronized (server) {
            JSONArray users = server.state().getJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                if (userId.equals(users.getJSONObject(i).getString("userId"))) {
                    return new JSONObject(users.getJSONObject(i).toString());
                }
            }
        }
        // An unknown user id fails the test.
        throw new AssertionError(userId);
    }

    private Intent opened(Class<? extends Activity> cls) {
        // A null intent means nothing was started; the message names the expected screen.
        Intent next = nextStarted();
        assertNotNull(cls.getSimpleName() + " expected", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Clicks the home tile that shows the given label (the tile, not the label, has the handler). */
    private void clickTile(Activity activity, String label) {
        View view = find(activity.getWindow().getDecorView(), label);
        // The label must be on screen, as find returns null otherwise; from it, climb parents
        // until one takes clicks.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        click(view);
    }

    private static View find(View view, String label) {
        // Depth-first: returns the first TextView whose whole text equals the label, so an earlier
        // match in the tree wins.
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void headerShowsNameStoreAndNewBadges() {
        MainActivity main = home("student");
        assertEquals("김하늘", text(main, R.id.head_user_name));
        assertEquals("강남점", text(main, R.id.head_user_comp));
        // isShown also needs every ancestor visible, not only the view itself.
        assertTrue(main.findViewById(R.id.head_user_comp).isShown());
        for (int id : new int[]{R.id.newNotice, R.id.newProduct, R.id.newBeauty, R.id.newCustomer}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
    }

    @Test
    public void userWithoutStoreSeesNoStoreAndOnlyThePermittedReportRow() {
        MainActivity main = home("hq");
        assertEquals("박지민", text(main, R.id.head_user_name));
        assertEquals(View.GONE, main.findViewById(R.id.head_user_comp).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.linFC).getVisibility());
        // For the hq user linFC shows while linFCW stays INVISIBLE, keeping its space in the
        // layout.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.linFCW).getVisibility());
    }

    @Test
    public void firstRunAsksForPushConsentAndLaterRunsSendTheToken() throws Exception {
        home("newbie");
        Dialog consent = ShadowDialog.getLatestDialog();
        // Without the push preference mark, the first dialog is the push consent.
        assertTrue(consent instanceof CustomDialogMainPush && consent.isShowing());
        click(consent.findViewById(R.id.main_push_y));
        assertFalse(consent.isShowing());
        String device = FirebaseInstanceId.getInstance().getToken();
        assertTrue(user("newbie").getBoolean("pushReceiving"));
        // Accepting stores this device's token as the only entry of fcmTokens and turns receiving
        // on.
        assertEquals("[\"" + device + "\"]", user("newbie").getJSONArray("fcmTokens").toString());

        // A later home, here for another user, skips the consent but still sends the same token.
        home("student");
        assertFalse(ShadowDialog.getLatestDialog() instanceof CustomDialogMainPush);
        assertEquals("[\"" + device + "\"]", user("student").getJSONArray("fcmTokens").toString());
    }

    @Test
    public void declinedPushConsentTurnsReceivingOffAndSendsNoToken() throws Exception {
        home("student");
        // student's home shows the consent first here, since notFirstRun was not called.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.main_push_n));
        assertFalse(user("student").getBoolean("pushReceiving"));
        assertEquals(0, user("student").getJSONArray("fcmTokens").length());
    }

    @Test
    public void dailyPopupStaysAwayForTheDayOnlyWhenTicked() {
        notFirstRun();
        home("student");
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof CustomDialogMainPop && popup.isShowing());
        // Closing without the tick only hides the popup, so the next home shows a new one.
        click(popup.findViewById(R.id.main_pop_cancel));
        assertFalse(popup.isShowing());

        home("student");
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != popup && again instanceof CustomDialogMainPop);
        // Ticking the box before closing keeps the popup away: the third home opens no dialog, so
        // the latest is still again.
        click(again.findViewById(R.id.main_pop_chk));
        click(again.findViewById(R.id.main_pop_cancel));

        home("student");
        assertTrue(ShadowDialog.getLatestDialog() == again);
    }

    @Test
    public void popupImageOpensItsCourse() {
        notFirstRun();
        MainActivity main = home("student");
        // The popup image opens its course's read screen and finishes home.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.main_pop_img));
        assertTrue(main.isFinishing());
        OnlineReadActivity course = follow(OnlineReadActivity.class);
        assertEquals("스킨케어 제품 마스터 과정", text(course, R.id.read_name));
    }

    @Test
    public void homeTilesOpenTheirScreens() {
        MainActivity main = home("student");
        // The token stored at sign in, which the tiles that need it pass on.
        String token = context().getSharedPreferences("uInfomation", 0).getString("authToken", "");
        clickTile(main, "공지사항");
        assertEquals(token, opened(NoticeListActivity.class).getStringExtra("authToken"));
        // Each pair is a tile label and the category1Depth extra that tile sends to the course
        // list.
        String[][] tiles = {{"제품", "PRODUCT"}, {"뷰티", "BEAUTY"}, {"고객경험", "CUSTOMER_EXPERIENCE"}};
        for (String[] tile : tiles) {
            clickTile(main, tile[0]);
            assertEquals(tile[1], opened(OnlineListActivity.class).getStringExtra("category1Depth"));
        }
        clickTile(main, "출석");
        opened(MyAttendanceActivity.class);
        clickTile(main, "마이페이지");
        assertEquals(token, opened(MyMainActivity.class).getStringExtra("authToken"));
        // Home stays open for the screens above but finishes when it opens the 1:1 inquiry.
        assertFalse(main.isFinishing());
        clickTile(main, "1:1 문의");
        opened(QnaActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void bottomBarAndMorePanelOpenTheirScreens() {
        MainActivity main = home("student");
        int[] tabs = {R.id.bottom_bar01, R.id.bottom_bar02, R.id.bottom_bar03};
        String[] depths = {"PRODUCT", "BEAUTY", "CUSTOMER_EXPERIENCE"};
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            assertEquals(depths[i], opened(OnlineListActivity.class).getStringExtra("category1Depth"));
        }
        click(main, R.id.bottom_bar04);
        opened(MyMainActivity.class);

        click(main, R.id.bottom_bar05);
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_bar_add_layout).getVisibility());
        int[] rows = {R.id.linAttendance, R.id.linSurvey, R.id.linNotice, R.id.linQna, R.id.linFaq, R.id.linSetting};
        Class<?>[] screens = {MyAttendanceActivity.class, SurveyListActivity.class, NoticeListActivity.class,
                QnaActivity.class, FaqActivity.class, SettingsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(main, rows[i]);
            // asSubclass gives the type opened takes, failing at once if an entry is not an
            // Activity.
            opened(screens[i].asSubclass(Activity.class));
        }
        click(main, R.id.linLogout);
        opened(LoginActivity.class);
        // Logging out clears the stored token to an empty string.
        assertEquals("", context().getSharedPreferences("uInfomation", 0).getString("authToken", ""));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws InterruptedException {
        MainActivity main = home("student");
        main.onBackPressed();
        assertEquals("뒤로가기를 한번 더 누르면 종료됩니다.", toast());
        // Run posted work three seconds ahead, so any timer the first press started has fired.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(2100); // the screen reads the wall clock, which Robolectric may leave running
        main.onBackPressed();
        // More than two seconds after the first press this one only warns again; the next, within
        // the window, finishes home.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutEndsAutoLoginAndReturnsToTheLoginScreen() {
        LoginActivity login = launch(LoginActivity.class);
        // Tick auto login, so the later log out has a stored sign-in to end.
        click(login, R.id.auto_login_image);
        ((EditText) login.findViewById(R.id.id)).setText("student");
        ((EditText) login.findViewById(R.id.pw)).setText("pass1234");
        click(login, R.id.login_btn);
        MainActivity main = follow(MainActivity.class);

        clickTile(main, "로그아웃");
        assertTrue(main.isFinishing());
        LoginActivity after = follow(LoginActivity.class);
        // The login screen shown after log out stays open instead of signing in again by itself.
        assertFalse(after.isFinishing());
        assertEquals("", context().getSharedPreferences("uInfomation", 0).getString("authToken", ""));
    }
}
