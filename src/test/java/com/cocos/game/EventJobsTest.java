/*
 * Drives the game through GameHarness as the script and the player would, then checks what reached
 * the three tracker recorders (the Singular, Firebase and Facebook logged-event lists) and which
 * requests BackendServer recorded under each path. Each test clears the recorders and builds a
 * fresh harness, which resets the SDK's singletons and starts a new backend, so no test sees
 * another's events; tearDown stops that backend. Most tests call launch first, because tracking is
 * only acted on after init, and read results only once the harness has settled, which event and
 * click do for them. The helpers at the end turn recorded requests and logged events into plain
 * name lists for comparison.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;

import com.cocos.service.SDKWrapper;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;
import com.kp.sdk.KPSDK;
import com.kp.sdk.callback.KPDialogListener;
import com.kp.sdk.response.KPResponse;
import com.kp.sdk.ui.widget.KPLoading;
import com.kp.sdk.utils.KPUIUtil;
import com.singular.sdk.Events;
import com.singular.sdk.Singular;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import sdk.core.HeartbeatTimer;
import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {

    /**
     * Rebuilt before every test; its constructor reruns the Application's start and points the SDK
     * at a new backend.
     */
    private GameHarness game;

    @Before
    public void setUp() throws Exception {
        // Cleared before the harness is built, so anything logged while it reruns the
        // Application's start stays in the lists for the test.
        FirebaseAnalytics.loggedEvents.clear();
        Singular.loggedEvents.clear();
        AppEventsLogger.loggedEvents.clear();
        // Starts every test with no Facebook token held, so a Facebook login cannot pick up one
        // left by an earlier test.
        LoginManager.setTokenForTest(null, null);
        game = new GameHarness();
    }

    @After
    public void tearDown() {
        // Only the backend is stopped here; the SDK's singletons are cleared by the next test's
        // harness.
        game.stop();
    }

    @Test
    public void customEventFromScriptReachesTheTrackersAndTheBackend() throws Exception {
        game.launch();
        // The payload is pipe-separated as the assertions trace it: r1 is role_id, Hero is
        // role_name, s1 is server_id, "Server 1" the server name, level_up the event name, then
        // the property key level and its value 11.
        game.event("kpsdkEventCustom", "r1|Hero|s1|Server 1|level_up|level|11");

        Singular.LoggedEvent singular = Singular.loggedEvents.get(0);
        assertEquals("level_up", singular.name);
        assertEquals("Hero", singular.args.getString("role_name"));
        assertEquals("11", singular.args.getString("level"));
        assertEquals("level_up", FirebaseAnalytics.loggedEvents.get(0).name);
        assertEquals("s1", FirebaseAnalytics.loggedEvents.get(0).params.getString("server_id"));
        // The body of the most recent request to that path.
        JsonObject track = last("/collect/track");
        assertEquals("level_up", track.get("event").getAsString());
        assertEquals("r1", track.getAsJsonObject("properties").get("role_id").getAsString());
        JsonObject record = last("/ext/record/create");
        assertEquals("level_up", record.get("recordType").getAsString());
        assertEquals("11", record.getAsJsonObject("properties").get("level").getAsString());

        // fewer than seven fields: dropped
        int requests = game.server.requests.size();
        game.event("kpsdkEventCustom", "r1|Hero|s1|Server 1|level_up|level");
        // The request count was taken just before the short event, so any request it made would
        // show; Singular still holds only the event from above.
        assertEquals(1, Singular.loggedEvents.size());
        assertEquals(requests, game.server.requests.size());
    }

    @Test
    public void eachEventApiReachesTheTrackersItsCodeNames() throws Exception {
        game.launch();
        // Drops the launch's requests, such as its app_start and foreground records, so the record
        // lists below hold only these three events.
        game.server.requests.clear();
        JSONObject params = new JSONObject().put("step", "1");
        // Calls the SDK directly rather than through the bridge; the settle below waits for the
        // posts these start on request threads.
        KPSDK.eventGuideStart(params);
        KPSDK.eventGuideEnd(params);
        Map<String, Object> props = new HashMap<>();
        props.put("stage", "3");
        KPSDK.logEvent("stage_clear", props);
        game.settle();

        // Guide start goes to Singular under a kp_ name and guide end as Singular's standard
        // tutorial-complete event, while Firebase gets kp_guide_start_2 and kp_guide_end.
        assertEquals(List.of("kp_guide_start", Events.sngTutorialComplete.toString()), singularNames());
        assertEquals(List.of("kp_guide_start_2", "kp_guide_end"), firebaseNames());
        // Sorted, because each record goes out on its own request thread and they can reach the
        // backend in any order.
        assertEquals(List.of("guide_end", "guide_start", "stage_clear"), sorted(values("/ext/record/create", "recordType")));
        // The guide_start record carries the JSONObject passed in as its properties, so step=1
        // shows up there.
        assertEquals("1", game.server.requestsTo("/ext/record/create").stream().filter(r -> r.body.get("recordType")
                .getAsString().equals("guide_start")).findFirst().get().body.getAsJsonObject("properties").get("step").getAsString());
        // the guide events skip /collect/track; logEvent skips Singular and Firebase
        assertEquals(List.of("stage_clear"), values("/collect/track", "event"));
        // Facebook holds only the launch's app_start: none of these three calls reach it.
        assertEquals(List.of("app_start"), facebookNames());
    }

    @Test
    public void trackersSwitchedOffInTheGameConfigGetNothing() {
        // Changed in the config the backend serves before launch, so init reads both trackers as
        // switched off.
        game.server.config.getAsJsonObject("singular").addProperty("isUseSingular", false);
        game.server.config.getAsJsonObject("firebase").addProperty("isUseFirebase", false);
        game.launch();
        game.event("kpsdkEventCustom", "r1|Hero|s1|Server 1|level_up|level|11");

        assertTrue(Singular.loggedEvents.isEmpty());
        assertTrue(FirebaseAnalytics.loggedEvents.isEmpty());
        // The backend paths don't depend on those two flags and still receive the event.
        assertEquals(List.of("level_up"), values("/collect/track", "event"));
        assertTrue(values("/ext/record/create", "recordType").contains("level_up"));
    }

    @Test
    public void lifecycleHooksSendStartForegroundAndBackground() {
        game.launch();
        // Launch alone gives Facebook its app_start and the record path both start and foreground.
        assertEquals(List.of("app_start"), facebookNames());
        List<String> records = values("/ext/record/create", "recordType");
        assertTrue(records.containsAll(List.of("app_start", "app_enter_foreground")));
        // the first onStart comes before init has finished, and tracking before init is dropped
        assertTrue(game.server.requestsTo("/collect/track").isEmpty());

        // Pausing and stopping the activity, now that init is done, puts app_close and
        // app_enter_background on the track path.
        game.controller.pause().stop();
        game.settle();
        assertEquals(List.of("app_close", "app_enter_background"), sorted(values("/collect/track", "event")));
        assertTrue(values("/ext/record/create", "recordType").contains("app_enter_background"));

        // Cleared so that the return to the game can be counted on its own.
        game.server.requests.clear();
        game.controller.restart().resume();
        game.settle();
        // On return both start and foreground are tracked, but only the foreground is recorded:
        // app_start reached the record path only at launch.
        assertEquals(List.of("app_enter_foreground", "app_start"), sorted(values("/collect/track", "event")));
        assertEquals(List.of("app_enter_foreground"), values("/ext/record/create", "recordType"));
        // the start event goes to Facebook once per process
        assertEquals(List.of("app_start"), facebookNames());
    }

    @Test
    public void loginSendsTheRegisterAndLoginEvents() throws Exception {
        game.launch();
        // The login helper picks Guest and agrees to the terms.
        login("Guest");
        String uid = KPSDK.getUserModel().uid;

        // A fresh guest counts as a register, so Singular gets kp_register before sngLogin, and
        // the uid also becomes Singular's custom user id.
        assertEquals(List.of("kp_register", "sngLogin"), singularNames());
        assertEquals(uid, Singular.loggedEvents.get(0).args.getString("uid"));
        assertEquals(uid, Singular.getCustomUserIdForTest());
        assertEquals(List.of("kp_login"), firebaseNames());
        assertEquals("Guest", FirebaseAnalytics.loggedEvents.get(0).params.getString("login_type"));
        // Facebook's login event follows the app_start logged at launch.
        assertEquals(List.of("app_start", "login"), facebookNames());
        JsonObject track = last("/collect/track");
        assertEquals("player_login", track.get("event").getAsString());
        assertEquals(uid, track.getAsJsonObject("properties").get("uid").getAsString());
    }

    @Test
    public void whileARolePlaysHeartbeatAndGameEventsGoOutAndStopAtLogout() {
        game.launch();
        // Changed before login, so the user record the backend returns at login already carries
        // it.
        game.server.user(4, KPSDK.deviceId()).ageRange = 18;
        login("Guest");
        // Entering the game sends one enter and one live event and one heartbeat, and leaves the
        // heartbeat timer running.
        assertEquals(List.of("kp_sdk_game_enter", "kp_sdk_game_live"), sorted(values("/game/event/create", "eventType")));
        assertEquals(1, game.server.requestsTo("/user/game-role/heartbeat").size());
        assertNotNull(HeartbeatTimer.getInstance().timer);

        game.server.requests.clear();
        // A pause sends only the leave event.
        game.controller.pause();
        game.settle();
        assertEquals(List.of("kp_sdk_game_leave"), values("/game/event/create", "eventType"));
        game.controller.resume();
        game.settle();
        // Resume sends enter and live again; the leave from the pause is still listed, since
        // requests were cleared only before the pause.
        assertEquals(List.of("kp_sdk_game_enter", "kp_sdk_game_leave", "kp_sdk_game_live"),
                sorted(values("/game/event/create", "eventType")));
        // one live event every five minutes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        game.settle();
        assertEquals("kp_sdk_game_live", last("/game/event/create").get("eventType").getAsString());
        // Four in all: the leave, the enter and live on resume, and the live from the five-minute
        // tick.
        assertEquals(4, game.server.requestsTo("/game/event/create").size());

        // Logout clears the heartbeat timer, so five more minutes add no game event and the count
        // stays at four.
        game.event("kpsdkLogout", "");
        assertNull(HeartbeatTimer.getInstance().timer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        game.settle();
        assertEquals(4, game.server.requestsTo("/game/event/create").size());
    }

    @Test
    public void aFailedLoginIsLoggedAndHandedToTheErrorCallback() {
        game.launch();
        // Collects every response the SDK hands to its error callback.
        List<KPResponse> logs = new ArrayList<>();
        KPSDK.errorMessage(new com.kp.sdk.callback.KPBaseCallback() {
            @Override
            public void result(KPResponse response) {
                logs.add(response);
            }
        });
        // Here the Facebook login ends as a user cancel, so the SDK posts a login log report and
        // calls the error callback.
        login("Facebook");

        JsonObject log = last("/outlet/log-report");
        assertEquals("login", log.get("logType").getAsString());
        assertEquals("user cancel login", log.getAsJsonObject("data").get("msg").getAsString());
        assertEquals("Facebook", log.getAsJsonObject("data").get("action").getAsString());
        // One callback per log report posted, and the last response carries status 1.
        assertEquals(game.server.requestsTo("/outlet/log-report").size(), logs.size());
        assertEquals(1, logs.get(logs.size() - 1).getStatus());
    }

    @Test
    public void saveImageToAlbumInsertsIntoTheMediaStoreAndToasts() throws Exception {
        game.launch();
        // A PNG written to the cache folder, passed by path as the script would pass it.
        game.event("saveImageToAlbum", imageFile().getPath());

        Activity activity = SDKWrapper.shared().getActivity();
        // The first insert goes to the external images table; the toast and the media scanner
        // broadcast follow the write.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
        assertEquals("图片已经保存进相册", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(activity).getBroadcastIntents().stream()
                .anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())));
    }

    @Test
    public void saveImageToAlbumClosesTheStreamToTheMediaRow() throws Exception {
        game.launch();
        ShadowContentResolver resolver = shadowOf(SDKWrapper.shared().getActivity().getContentResolver());
        // An array, so the anonymous stream below can set the flag.
        boolean[] closed = {false};
        // the first row the test's media store adds
        resolver.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), new ByteArrayOutputStream() {
            @Override
            public void close() {
                closed[0] = true;
            }
        });
        game.event("saveImageToAlbum", imageFile().getPath());
        assertTrue(closed[0]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFileThatIsNoImageIsLeftAloneAndAddsNoAlbumRow() throws Exception {
        game.launch();
        File notes = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        Files.writeString(notes.toPath(), "not a picture");
        // Handed a file that is not an image, saveTextureToLocal2 leaves its text unchanged.
        JsbBridgeEntry.saveTextureToLocal2(notes.getPath());
        assertEquals("not a picture", Files.readString(notes.toPath()));

        game.event("saveImageToAlbum", notes.getPath());
        // The same file sent through the album event adds no media store row.
        assertTrue(shadowOf(SDKWrapper.shared().getActivity().getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void vibrateTakesSecondsAndANonNumberThrows() {
        game.launch();
        Vibrator vibrator = RuntimeEnvironment.getApplication().getSystemService(Vibrator.class);
        // The argument is in seconds: 0.5 is turned into 500 ms.
        game.event("vibrate", "0.5");
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(500, shadowOf(vibrator).getMilliseconds());

        // The argument is parsed as a number, so a word throws NumberFormatException out through
        // the event delivery.
        assertThrows(NumberFormatException.class, () -> game.event("vibrate", "strong"));
    }

    @Test
    public void restartAppRecreatesTheCurrentActivity() {
        Activity before = game.launch();
        // Afterwards the current activity is a new AppActivity and the one from launch is
        // destroyed.
        game.event("restartApp", "");
        Activity after = MyActivityManager.getInstance().getCurrentActivity();
        assertNotSame(before, after);
        assertTrue(after instanceof AppActivity);
        assertTrue(before.isDestroyed());
    }

    @Test
    public void shareFromScriptOffersTheImageThroughTheFileProvider() throws Exception {
        Activity activity = game.launch();
        game.event("kpsdkShare", imageFile().getPath());

        // The ACTION_SEND intent inside the chooser the share started.
        Intent send = sent(activity);
        assertEquals("image/jpeg", send.getType());
        assertEquals("分享功能", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals("content", uri.getScheme());
        // The image is offered as a content URI from the app's file provider, pointing at a copy
        // named share_image_… in the external files folder, which must not be empty.
        assertEquals("com.eltero.android.lili.tw.fileprovider", uri.getAuthority());
        assertTrue(uri.getLastPathSegment().startsWith("share_image_"));
        assertTrue(new File(activity.getExternalFilesDir(null), uri.getLastPathSegment()).length() > 0);
    }

    @Test
    public void shareTextWithALinkAndWithAnImage() {
        Activity activity = game.launch();
        // Text and link are joined by a newline into one text extra.
        KPSDK.shareTextAndLink("Join me", "https://game.example/invite");
        Intent send = sent(activity);
        assertEquals("text/plain", send.getType());
        assertEquals("Join me\nhttps://game.example/invite", send.getStringExtra(Intent.EXTRA_TEXT));

        KPSDK.shareTextImageAndLink("Look", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "https://game.example");
        send = sent(activity);
        assertEquals("image/*", send.getType());
        assertEquals("Look\nhttps://game.example", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("com.eltero.android.lili.tw.fileprovider",
                send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class).getAuthority());

        // no text and no link: no chooser
        KPSDK.shareTextAndLink("", "");
        // Empty text and link start no chooser, so nothing further was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void dialogAndLoadingShowOverTheGame() {
        game.launch();
        List<String> pressed = new ArrayList<>();
        KPSDK.showDialog("Notice", "Server maintenance at noon", "OK", new KPDialogListener() {
            @Override
            public void ok() {
                pressed.add("ok");
            }
        });
        // Lets the main looper show the dialog before its texts are read.
        game.settle();
        assertTrue(game.texts().containsAll(List.of("Notice", "Server maintenance at noon", "OK")));
        // OK calls the listener's ok exactly once and closes the dialog, so its title leaves the
        // screen.
        game.click("kp_id_ok");
        assertEquals(List.of("ok"), pressed);
        assertFalse(game.texts().contains("Notice"));

        KPSDK.showLoading();
        game.settle();
        // The loading view is found by its progress bar's id while shown, and is gone after hide.
        assertNotNull(game.find("kp_id_loading_progressBar"));
        KPSDK.hideLoading();
        game.settle();
        assertNull(game.find("kp_id_loading_progressBar"));
    }

    @Test
    public void loadingStillHidesAfterAShowWithNoActivity() {
        game.launch();
        KPSDK.showLoading();
        game.settle();
        // A show with no activity, made after a real show, must not keep hideLoading from removing
        // the view on screen.
        KPLoading.getInstance().show(null);
        KPSDK.hideLoading();
        game.settle();
        assertNull(game.find("kp_id_loading_progressBar"));
    }

    @Test
    public void topActivityIsTheRunningOne() {
        Activity activity = game.launch();
        // Robolectric's ActivityManager is made to report the launched activity as the top of its
        // only task; getTopActivity must return that very object.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setTasks(List.of(task));
        assertSame(activity, KPUIUtil.getTopActivity());
    }

    @Test
    public void attachBaseContextLeavesTheGivenContextsFontScale() {
        // Sets a font scale of 1.3 for the whole app before attachBaseContext is called.
        RuntimeEnvironment.setFontScale(1.3f);
        Context app = RuntimeEnvironment.getApplication();
        // The returned context runs at scale 1.0, while the context passed in keeps its 1.3.
        assertEquals(1.0f, KPSDK.attachBaseContext(app).getResources().getConfiguration().fontScale, 0);
        assertEquals(1.3f, app.getResources().getConfiguration().fontScale, 0);
    }

    @Test
    public void exitAppFinishesTheActivitiesThenEndsTheProcess() {
        Activity activity = game.launch();
        SecurityManager previous = System.getSecurityManager();
        // Turns System.exit into a SecurityException carrying the permission name, so exitApp can
        // run without ending the test JVM; exitVM.0 shows an exit status of 0.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
                if (perm.getName().startsWith("exitVM")) {
                    throw new SecurityException("exit " + perm.getName());
                }
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
                // The two-argument check goes through the same rule, so either path refuses the
                // exit.
                checkPermission(perm);
            }
        });
        try {
            SecurityException exit = assertThrows(SecurityException.class, KPSDK::exitApp);
            assertEquals("exit exitVM.0", exit.getMessage());
        } finally {
            // The earlier manager is put back even when the assertions fail.
            System.setSecurityManager(previous);
        }
        // Checked after the exit attempt: the activities were finished before the process was told
        // to end.
        assertTrue(activity.isFinishing());
    }

    // ---- helpers ----

    /** The script asks for a login; the player picks the login type and agrees to the terms. */
    private void login(String type) {
        game.event("kpsdkLogin", "");
        // Each click settles, so the picker and then the terms dialog are on screen when the next
        // click looks for them.
        game.click("kp_id_login_type_text", type);
        game.click("kp_id_ok");
    }

    private JsonObject last(String path) {
        // No request to the path makes get(-1) throw IndexOutOfBoundsException.
        List<BackendServer.Request> requests = game.server.requestsTo(path);
        return requests.get(requests.size() - 1).body;
    }

    private List<String> values(String path, String field) {
        // Values in arrival order; a body without the field makes getAsString fail on the null
        // that get returns.
        return game.server.requestsTo(path).stream().map(r -> r.body.get(field).getAsString()).collect(Collectors.toList());
    }

    private static List<String> sorted(List<String> names) {
        // For comparisons that must not depend on the order request threads finished in.
        return names.stream().sorted().collect(Collectors.toList());
    }

    private static List<String> singularNames() {
        return Singular.loggedEvents.stream().map(e -> e.name).collect(Collectors.toList());
    }

    private static List<String> firebaseNames() {
        return FirebaseAnalytics.loggedEvents.stream().map(e -> e.name).collect(Collectors.toList());
    }

    private static List<String> facebookNames() {
        return AppEventsLogger.loggedEvents.stream().map(e -> e.name).collect(Collectors.toList());
    }

    /** The send intent inside the chooser the activity started last. */
    private static Intent sent(Activity activity) {
        // getNextStartedActivity consumes the intent, so each call sees the next start; with none
        // started the assertion below fails on null.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    /** A small picture the game saved, as the script would pass its path. */
    private static File imageFile() throws Exception {
        // The same path on every call, overwritten each time; PNG ignores the quality argument of
        // 100.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "capture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
