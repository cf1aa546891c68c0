/*
 * Tests how a push message handed to PushService becomes a notification, where tapping it leads
 * with and without a signed-in user, and which badge broadcast reaches the launcher. Each test
 * builds message data the way a RemoteMessage carries it and passes it to a freshly created
 * service. It then finds the new notification by comparing the notification manager's list before
 * and after. Setup installs a default ProxySelector that keeps non-loopback requests on the local
 * machine, and teardown puts the earlier selector back so other tests see the normal one.
 */
package com.zalravo.innischool_g;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.messaging.RemoteMessage;
import com.zalravo.innischool_g.push.PushService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push message handed to PushService as the push host does: the notification, and where its tap leads. */
public class PushTest extends AppTest {

    /**
     * The default ProxySelector in place before setup, restored after each test so the replacement
     * does not carry over into other tests.
     */
    private ProxySelector saved;

    /**
     * PushService downloads a picture from a fixed outside address; every address other than the
     * stand-in's is sent to a closed local port, so the test reaches nothing outside.
     */
    @Before
    public void keepOutsideAddressesLocal() throws IOException {
        // Binding a server socket to port 0 makes the system pick a free loopback port. Closing it
        // at the end of the try block leaves nothing listening there, so any connection routed to
        // that port is refused.
        final int closed;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = s.getLocalPort();
        }
        saved = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList("127.0.0.1".equals(uri.getHost()) ? Proxy.NO_PROXY
                        : new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), closed)));
            }

            // Nothing is recorded for a failed proxy connection; the connection attempt still
            // fails for the caller.
            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
    }

    @After
    public void restoreProxySelector() {
        ProxySelector.setDefault(saved);
    }

    /**
     * Puts title, text and link fields as one JSON string under "data", and the badge separately,
     * which may be null. Notifications from earlier pushes stay in the shadow manager, so the
     * result is whichever notification is present after the call but not before. If none appeared,
     * shown.get(0) throws. The title and text must come through unchanged.
     */
    private Notification push(String linkType, String linkIdx, String badge) throws Exception {
        Map<String, String> data = new HashMap<String, String>();
        data.put("data", new JSONObject().put("title", "새 소식").put("msg", "확인해 주세요.")
                .put("linkType", linkType).put("linkIdx", linkIdx).toString());
        data.put("badge", badge);
        PushService service = Robolectric.buildService(PushService.class).create().get();
        ShadowNotificationManager manager = shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE));
        List<Notification> before = manager.getAllNotifications();
        service.onMessageReceived(new RemoteMessage(data));
        List<Notification> shown = new ArrayList<Notification>(manager.getAllNotifications());
        shown.removeAll(before);
        Notification n = shown.get(0);
        assertEquals("새 소식", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("확인해 주세요.", n.extras.getString(Notification.EXTRA_TEXT));
        return n;
    }

    @Test
    public void tapOpensTheLinkedNoticeWhenSignedIn() throws Exception {
        signIn("student");
        // Two notifications exist at once. The later one (linkIdx 4) is tapped first and then the
        // earlier one (linkIdx 1), so each tap intent must keep its own target rather than being
        // replaced by the newer message's.
        Notification first = push("NOTICE_DETAIL", "1", "1");
        push("NOTICE_DETAIL", "4", "2").contentIntent.send();
        idle();
        assertEquals("신제품 론칭 세미나가 열립니다.", text(follow(NoticeReadActivity.class), R.id.board_body_txt));
        first.contentIntent.send();
        idle();
        NoticeReadActivity notice = follow(NoticeReadActivity.class);
        assertEquals("교육 앱 이용 방법을 안내드립니다.", text(notice, R.id.board_body_txt));
    }

    /** The launcher hears the message's badge count; a message without one is still shown. */
    @Test
    public void badgeCountGoesToTheLauncher() throws Exception {
        signIn("student");
        // The second message has no badge. push still asserts that it shows a notification, but
        // only one broadcast is sent, and it carries the count 3 from the first message.
        push("MAIN", "", "3");
        push("MAIN", "", null);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", sent.get(0).getAction());
        assertEquals(3, sent.get(0).getIntExtra("badge_count", 0));
        assertEquals(IntroActivity.class.getName(), sent.get(0).getStringExtra("badge_count_class_name"));
    }

    @Test
    public void tapAsksToSignInFirstWhenSignedOut() throws Exception {
        // No signIn here, so the tap lands on the login screen. Signing in there finishes it and
        // continues to the event with linkIdx 21.
        push("EVENT_DETAIL", "21", "1").contentIntent.send();
        idle();
        LoginActivity login = follow(LoginActivity.class);
        ((EditText) login.findViewById(R.id.id)).setText("student");
        ((EditText) login.findViewById(R.id.pw)).setText("pass1234");
        click(login, R.id.login_btn);
        assertTrue(login.isFinishing());
        EventReadActivity event = follow(EventReadActivity.class);
        assertEquals("출석체크 이벤트", text(event, R.id.board_contents));
    }
}
