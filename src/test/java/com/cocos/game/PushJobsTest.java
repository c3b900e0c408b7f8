/*
 * Drives the push path end to end under Robolectric. A Firebase message handed to the push service
 * becomes a posted notification and a badge broadcast. Opening that notification either reports
 * the click to the harness's server or, with no one logged in, keeps the click id in shared
 * preferences. Each test gets a fresh GameHarness in setUp that tearDown stops, and calls settle
 * after actions so queued work and backend requests finish before asserting. Token registration,
 * inbox read state and the notification permission flow are checked through KPSDK's static
 * accessors against the server's recorded requests and messages.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.eltero.android.lili.tw.R;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.kp.sdk.KPSDK;
import com.kp.sdk.third.firebase.KPFirebasePushService;
import com.kp.sdk.utils.KPSharedPreferencesUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import app.message.Message;
import app.response.MessageListResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /**
     * A new harness per test; tearDown stops it so the next test starts from its own.
     */
    private GameHarness game;
    /**
     * Robolectric's application for the running test, used for permission grants, the package and
     * notification manager shadows, and shared preferences.
     */
    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        game = new GameHarness();
    }

    @After
    public void tearDown() {
        game.stop();
    }

    /** Firebase starts the push service and hands it a message with a notification title and body. */
    private static void push(String messageId, String badge) {
        // Built through Robolectric so the service's create step runs before it receives anything.
        KPFirebasePushService service = Robolectric.buildService(KPFirebasePushService.class).create().get();
        Bundle bundle = new Bundle();
        // RemoteMessage reads its notification part from the gcm.notification.* keys of the
        // Bundle, so the service sees this title and body.
        bundle.putString("gcm.notification.title", "Gift");
        bundle.putString("gcm.notification.body", "A gift waits in the mail");
        bundle.putString("message_id", messageId);
        // A null badge leaves the key out entirely, as in the permission test.
        if (badge != null) {
            bundle.putString("badge", badge);
        }
        service.onMessageReceived(new RemoteMessage(bundle));
    }

    /**
     * The shadow's record of what the code under test posted; empty when nothing was posted.
     */
    private List<Notification> notifications() {
        return shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * One string field from the JSON body of every request the server saw on a path, in the order
     * requestsTo gives them; each body must carry the key, since getAsString is called on it
     * directly.
     */
    private List<String> bodies(String path, String key) {
        return game.server.requestsTo(path).stream().map(r -> r.body.get(key).getAsString()).collect(Collectors.toList());
    }

    @Test
    public void pushPostsANotificationSetsTheBadgeAndOpeningItMarksItClicked() {
        // Without this grant the service posts nothing, as the permission test shows.
        shadowOf(application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // a launcher that shows badge counts
        ComponentName launcher = new ComponentName("com.example.launcher", "com.example.launcher.BadgeReceiver");
        // A receiver for the badge action lets the badge broadcast resolve; the logged-out test
        // has none and its badge fails.
        shadowOf(application.getPackageManager()).addReceiverIfNotPresent(launcher);
        shadowOf(application.getPackageManager()).addIntentFilterForReceiver(launcher,
                new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));
        game.launch();
        ServiceJobsTest.loginAsGuest(game);
        // Pipe-separated role fields; the token test shows r1, s1 and Hero arriving as role_id,
        // server_id and role_name.
        game.event("kpsdkRoleInfo", "r1|s1|Hero|10|Server 1|0");
        // The server files the message under the user's uid and returns it with its id, which the
        // push then carries as message_id so the click can be matched.
        String id = game.server.addMessage(KPSDK.getUserModel().uid, "Gift", "A gift waits in the mail").get("id").getAsString();

        push(id, "3");
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("kp_push_default", notification.getChannelId());
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        // First badge broadcast among everything the application sent; get() fails the test if
        // none went out. The badge string 3 arrives as the int extra badge_count 3.
        Intent badge = shadowOf(application).getBroadcastIntents().stream()
                .filter(i -> "android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())).findFirst().get();
        assertEquals(3, badge.getIntExtra("badge_count", 0));

        // the game is running: the notification brings it to the front with the message
        game.controller.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
        game.settle();
        // Exactly one click report, carrying the pushed id, and the server flags that message as
        // clicked.
        assertEquals(List.of(id), bodies("/push/message/click", "message_id"));
        assertTrue(game.server.messages.get(KPSDK.getUserModel().uid).get(0).get("is_clicked").getAsBoolean());
    }

    @Test
    public void pushWhileLoggedOutIsShownAndOpeningItColdStartsTheGameWithTheClickQueued() {
        shadowOf(application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Pushed before any launch or login, so id 77 exists only in the push, not on the server.
        push("77", "2");
        // no launcher here shows badges: the badge fails and the notification stands
        assertEquals(1, notifications().size());

        // Creating AppActivity from the content intent is the cold start: the message arrives in
        // the activity's starting intent.
        game.controller = Robolectric.buildActivity(AppActivity.class,
                shadowOf(notifications().get(0).contentIntent).getSavedIntent()).setup();
        game.settle();
        // The opened message is first in the local list and already marked clicked, though no
        // click was sent.
        Message opened = (Message) KPSDK.getAllPushMessages().messages.get(0);
        assertEquals("77", opened.messageId);
        assertTrue(opened.isClicked);
        // not logged in: the click waits
        assertEquals("[\"77\"]", KPSharedPreferencesUtil.getString(application, "SharedPreferences_Push_Pending_Click_Ids", ""));
        assertTrue(game.server.requestsTo("/push/message/click").isEmpty());
    }

    @Test
    public void newTokenIsStoredAndRegisteredOnceLoggedInWithTheRole() {
        game.launch();
        KPFirebasePushService service = Robolectric.buildService(KPFirebasePushService.class).create().get();
        // A token arriving before login is only stored; no register request goes out yet.
        service.onNewToken("token-2");
        game.settle();
        assertEquals("token-2", KPSharedPreferencesUtil.getString(application, "SharedPreferences_Push_Fcm_Token", ""));
        assertTrue(game.server.requestsTo("/push/device/register").isEmpty());

        ServiceJobsTest.loginAsGuest(game);
        // Compared as a set, so every register call so far carried token-2, however many there
        // were.
        assertEquals(Set.of("token-2"), new HashSet<>(bodies("/push/device/register", "device_token")));
        game.event("kpsdkRoleInfo", "r1|s1|Hero|10|Server 1|0");
        List<BackendServer.Request> registered = game.server.requestsTo("/push/device/register");
        // The role event sends a further registration; the last one carries the uid, device id and
        // role fields.
        BackendServer.Request last = registered.get(registered.size() - 1);
        assertEquals(KPSDK.getUserModel().uid, last.body.get("uid").getAsString());
        assertEquals(KPSDK.deviceId(), last.body.get("device_id").getAsString());
        assertEquals("r1", last.body.get("role_id").getAsString());
        assertEquals("s1", last.body.get("server_id").getAsString());
        assertEquals("Hero", last.body.get("role_name").getAsString());
    }

    @Test
    public void inboxIsFetchedAfterTheRoleAndKeepsItsReadStateAcrossARestart() throws Exception {
        game.launch();
        ServiceJobsTest.loginAsGuest(game);
        String uid = KPSDK.getUserModel().uid;
        String first = game.server.addMessage(uid, "Welcome", "Hello").get("id").getAsString();
        String second = game.server.addMessage(uid, "Event", "Starts today").get("id").getAsString();
        // No list request after login alone: the inbox is fetched only once the role arrives.
        assertTrue(game.server.requestsTo("/push/message/list").isEmpty());
        game.event("kpsdkRoleInfo", "r1|s1|Hero|10|Server 1|0");
        MessageListResponse inbox = KPSDK.getAllPushMessages();
        assertEquals(2, inbox.totalCount);
        assertEquals(2, KPSDK.getUnreadPushCount());

        // Reading one message drops the unread count from 2 to 1.
        KPSDK.markPushMessageAsRead(first);
        game.settle();
        assertEquals(1, KPSDK.getUnreadPushCount());
        // an already read message leaves the count alone
        KPSDK.markPushMessageAsRead(first);
        game.settle();
        assertEquals(1, KPSDK.getUnreadPushCount());
        // Mark-all covers the one still unread, taking the count from 1 to 0; both ids then appear
        // in read requests.
        KPSDK.markAllPushMessagesAsRead();
        game.settle();
        assertEquals(0, KPSDK.getUnreadPushCount());
        assertTrue(bodies("/push/message/read", "message_id").containsAll(List.of(first, second)));
        for (JsonObject m : game.server.messages.get(uid)) {
            assertTrue(m.get("is_read").getAsBoolean());
        }

        // the game restarts and logs in again
        game.controller.pause().stop().destroy();
        GameHarness.resetStatics();
        game.launch();
        // Login succeeds from the event alone here, unlike the first login, which needed the guest
        // clicks.
        game.event("kpsdkLogin", "");
        assertTrue(KPSDK.isLogin());
        inbox = KPSDK.getAllPushMessages();
        assertEquals(2, inbox.totalCount);
        assertEquals(0, inbox.unreadCount);
        for (Object m : inbox.messages) {
            assertTrue(((Message) m).isRead);
        }
    }

    @Test
    public void notificationPermissionIsRequestedAndItsAnswerReadBack() {
        AppActivity app = game.launch();
        // Before any grant the SDK reports no permission and that one is needed.
        assertFalse(KPSDK.hasPushNotificationPermission());
        assertTrue(KPSDK.needPushNotificationPermission());
        KPSDK.requestPushNotificationPermission();
        ShadowActivity.PermissionsRequest request = shadowOf(app).getLastRequestedPermission();
        // The same request code is handed back to onRequestPermissionsResult below.
        assertEquals(300001, request.requestCode);
        assertEquals(List.of(Manifest.permission.POST_NOTIFICATIONS), List.of(request.requestedPermissions));

        // refused: nothing is posted
        app.onRequestPermissionsResult(300001, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(KPSDK.hasPushNotificationPermission());
        // No badge key in this push.
        push("5", null);
        assertTrue(notifications().isEmpty());

        // The grant is made before the granted result is delivered, so the permission state and
        // the callback agree.
        shadowOf(application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        app.onRequestPermissionsResult(300001, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(KPSDK.hasPushNotificationPermission());
        assertFalse(KPSDK.needPushNotificationPermission());
    }
}
