package com.zalravo.innischool_g;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInitProvider;
import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;
import com.zalravo.innischool_g.common.ZxingActivity;
import com.zalravo.innischool_g.standin.StandInServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in server, which is started once for the JVM
 * (the app reads its address once) and reloaded from its data file before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StandInServer server;

    @Before
    public void startServer() throws IOException {
        if (server == null) {
            server = StandInServer.start(0);
            System.setProperty("innischool.api.host", server.host());
            System.setProperty("innischool.webview.host", server.host() + "m/");
        }
        server.reset();
        Robolectric.buildContentProvider(FirebaseInitProvider.class).create();
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs the user in as the login screen leaves it: the token is stored where every screen reads it. */
    protected String signIn(String userId) {
        String token = server.issueToken(userId);
        context().getSharedPreferences("uInfomation", Context.MODE_PRIVATE).edit()
                .putString("authToken", token).putString("myId", userId).commit();
        return token;
    }

    protected <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(context(), cls));
    }

    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the screen that the last startActivity asked for, as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Class<T> expected) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + next);
        }
        return launch(expected, next);
    }

    protected Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls as a user does: the last row comes into view, then the list comes to rest. */
    protected void scrollToEnd(AbsListView list) {
        AbsListView.OnScrollListener l = shadowOf(list).getOnScrollListener();
        int n = list.getAdapter().getCount();
        l.onScroll(list, Math.max(0, n - 5), Math.min(n, 5), n);
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idle();
    }

    /** Taps a QR button, checks that the capture screen is asked for, and hands back its result (null: cancelled). */
    protected void scanQr(Activity screen, View button, String contents) {
        click(button);
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ZxingActivity.class.getName(), capture.intent.getComponent().getClassName());
        assertEquals(IntentIntegrator.REQUEST_CODE, capture.requestCode);
        Intent data = new Intent();
        if (contents != null) {
            data.putExtra(Intents.Scan.RESULT, contents);
        }
        shadowOf(screen).receiveResult(capture.intent, contents == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        idle();
    }

    protected void click(View view) {
        view.performClick();
        idle();
    }

    protected void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
