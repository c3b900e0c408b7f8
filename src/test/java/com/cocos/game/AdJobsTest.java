/*
 * Robolectric tests of the rewarded ad path as the game sees it: a GameHarness launches the game
 * against a local server, the game sends kpsdkShowAd events, and the tests read back the events
 * dispatched to the game, the requests the server received, Singular's revenue log and the dialogs
 * shown. LevelPlay fill is switched per test, and the fallback ad dialog is driven by clicking its
 * views and moving the main looper clock on. Each test starts with a new harness, fill off and an
 * empty revenue log.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.kp.ad.KPADSDK;
import com.kp.ad.callback.KPADCallback;
import com.kp.ad.fallback.KPFallbackAdDialog;
import com.kp.ad.model.KPADAppData;
import com.kp.ad.model.KPADConfig;
import com.kp.ad.model.KPAdInfo;
import com.kp.ad.response.KPADResponse;
import com.kp.sdk.utils.KPSharedPreferencesUtil;
import com.singular.sdk.Singular;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {

    /**
     * A new harness per test; it owns the server with its config, the activity controller and the
     * list of events dispatched to the game.
     */
    private GameHarness game;

    @Before
    public void setUp() throws Exception {
        // Fill is reset before the harness is built, so no launch sees fill left on by an earlier
        // test.
        LevelPlayRewardedAd.setFillForTest(false);
        // loggedAdRevenues is static, so it is cleared here or entries would carry over between
        // tests.
        Singular.loggedAdRevenues.clear();
        game = new GameHarness();
    }

    @After
    public void tearDown() {
        LevelPlayRewardedAd.setFillForTest(false);
        game.stop();
    }

    @Test
    public void rewardedVideoRewardsAndAnswersWithTheArgument() {
        game.launch();
        // Fill is turned on only after launch, so it first matters when the show request looks for
        // an ad.
        LevelPlayRewardedAd.setFillForTest(true);
        game.event("kpsdkShowAd", "chest-1");

        assertTrue(KPADAppData.getInstance().isAdInitSuccess());
        // lastDispatched gives the argument of the latest event with that name, so the show
        // argument comes back unchanged on success.
        assertEquals("chest-1", game.lastDispatched("KPShowAdSuccess"));
        assertNull(game.lastDispatched("KPShowAdFaild"));
        JsonObject record = game.server.requestsTo("/ad/record/add").get(0).body;
        assertEquals("standin-reward", record.get("adUnit").getAsString()); // the config's reward id
        assertEquals("1", record.get("rewardAmount").getAsString());
        assertEquals("Reward", record.get("rewardName").getAsString());
        // A LevelPlay reward record has no source field, while a fallback record carries
        // "fallback".
        assertFalse(record.has("source"));
        assertFalse(Singular.loggedAdRevenues.isEmpty());
        // The revenue sent to Singular must equal the recorded revenue to within 1e-12.
        assertEquals(record.get("revenue").getAsDouble(), Singular.loggedAdRevenues.get(0).revenue, 1e-12);
        // A LevelPlay reward shows no fallback dialog.
        assertNull(shownDialog());
    }

    @Test
    public void aRewardReportsItsRevenueOnce() {
        game.launch();
        LevelPlayRewardedAd.setFillForTest(true);
        game.event("kpsdkShowAd", "chest-1");
        // One reward must give exactly one revenue entry, not one per callback.
        assertEquals(1, Singular.loggedAdRevenues.size());
    }

    @Test
    public void fallbackAdWhenTheConfigForcesIt() {
        // Config changes go into the server's config before launch, so the game loads them with
        // the rest.
        fallbackConfig().addProperty("forceUseFallbackAd", true);
        game.launch();
        LevelPlayRewardedAd.setFillForTest(true);
        game.event("kpsdkShowAd", "chest-2");

        Dialog ad = shownDialog();
        assertNotNull(ad);
        assertFalse(KPADAppData.getInstance().isAdInitSuccess()); // LevelPlay is not asked
        // the cover comes from the backend
        waitFor(() -> find(ad, v -> v instanceof ImageView && !(v instanceof ImageButton)
                && ((ImageView) v).getDrawable() instanceof BitmapDrawable) != null);
        ImageView cover = (ImageView) find(ad, v -> v instanceof ImageView && !(v instanceof ImageButton));
        // The width 320 comes from the served image, and a single request shows it was fetched
        // only once.
        assertEquals(320, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
        assertEquals(1, game.server.requestsTo("/images/cover.png").size());

        // the countdown runs down from the config's 5 seconds
        TextView countdown = (TextView) find(ad, v -> v instanceof TextView && "5".contentEquals(((TextView) v).getText()));
        assertNotNull(countdown);
        tick(1);
        assertEquals("4", countdown.getText().toString());
        tick(4);
        // After five one-second ticks the view must show whatever
        // KPFallbackAdDialog.countdownText(0) returns.
        assertEquals(KPFallbackAdDialog.countdownText(0), countdown.getText().toString());

        // the jump opens the config's page
        find(ad, v -> v instanceof Button).performClick();
        // The started activity is read from the shadow application, which records it instead of
        // launching anything.
        Intent jump = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, jump.getAction());
        assertEquals(game.server.origin() + "/pages/promo", jump.getDataString());
        // Opening the page must not close the ad or end the countdown flow.
        assertTrue(ad.isShowing());

        // With the countdown run out, the close button ends the ad without a confirmation and
        // grants the reward.
        find(ad, v -> v instanceof ImageButton).performClick();
        game.settle();
        assertFalse(ad.isShowing());
        assertEquals("chest-2", game.lastDispatched("KPShowAdSuccess"));
        JsonObject record = game.server.requestsTo("/ad/record/add").get(0).body;
        assertEquals("fallback", record.get("source").getAsString());
        assertEquals(46, record.get("adType").getAsInt());
        assertEquals("image", record.get("contentType").getAsString());
        assertEquals("Stand-in ad", record.get("title").getAsString());
    }

    @Test
    public void adInitAndLifecycle() {
        game.launch();
        // the config has LevelPlay on, but no rewarded ad was ever asked for: nothing starts yet
        assertEquals(KPADAppData.AD_INIT_STATE_NOT_STARTED, KPADAppData.getInstance().getAdInitState());

        List<Integer> inits = new ArrayList<>();
        List<KPAdInfo> available = new ArrayList<>();
        // The availability listener is registered before initAd, so an event sent during init is
        // caught.
        KPADSDK.adAvailable(new KPADCallback() {
            @Override
            public void onAdAvailable(KPAdInfo adInfo) {
                available.add(adInfo);
            }
        });
        KPADSDK.initAd(new KPADConfig(), new KPADCallback() {
            @Override
            public void adInitComplete(KPADResponse response) {
                inits.add(response.getStatus());
            }
        });
        // settle runs the queued work; exactly one init answer with status 1 and one availability
        // event are expected.
        game.settle();
        assertEquals(List.of(1), inits);
        assertEquals(1, available.size());
        assertTrue(KPADSDK.isRewardedVideoAvailable());
        KPADSDK.setUserId("u1");

        // the launcher hands its pause, resume and destroy on; ads still show after a pause
        game.controller.pause().resume();
        LevelPlayRewardedAd.setFillForTest(true);
        game.event("kpsdkShowAd", "chest-3");
        assertEquals("chest-3", game.lastDispatched("KPShowAdSuccess"));
        game.controller.pause().stop().destroy();
    }

    @Test
    public void adsStartWithTheSdkOnceARewardWasAskedFor() {
        // an earlier run asked for a rewarded ad
        KPSharedPreferencesUtil.setBoolean(RuntimeEnvironment.getApplication(), "SharedPreferences_Reward_Ad_Requested", true);
        game.launch();
        // With the saved flag set before launch, ads start with the SDK, unlike
        // adInitAndLifecycle, where the state stays not started.
        assertTrue(KPADAppData.getInstance().isAdInitSuccess());
    }

    // ---- the branches the jobs rest on ----

    @Test
    public void noFillSwitchesToTheFallbackAdOrFails() {
        game.launch();
        game.event("kpsdkShowAd", "chest-4"); // the stand-in has no fill
        assertTrue(KPADAppData.getInstance().isAdInitSuccess());
        Dialog ad = shownDialog();
        assertNotNull(ad);
        // Running the countdown out first lets the close click grant the reward with no
        // confirmation.
        tick(5);
        find(ad, v -> v instanceof ImageButton).performClick();
        game.settle();
        assertEquals("chest-4", game.lastDispatched("KPShowAdSuccess"));
        // One fallback reward gives exactly one record request.
        assertEquals(1, game.server.requestsTo("/ad/record/add").size());
    }

    @Test
    public void noFillWithoutAUsableFallbackAdFails() {
        // A countdown of 0 leaves no usable fallback ad, so a show without fill must fail without
        // any dialog.
        fallbackConfig().addProperty("countdownSec", 0);
        game.launch();
        game.event("kpsdkShowAd", "chest-5");
        assertNull(shownDialog());
        assertEquals("chest-5", game.lastDispatched("KPShowAdFaild"));
        assertNull(game.lastDispatched("KPShowAdSuccess"));
        assertTrue(game.server.requestsTo("/ad/record/add").isEmpty());
    }

    @Test
    public void levelPlayInitNeedsTheConfigsAppKey() {
        // An empty appKey in the config's ironsource section is enough to make LevelPlay init
        // fail.
        game.server.config.getAsJsonObject("ironsource").addProperty("appKey", "");
        game.launch();
        game.event("kpsdkShowAd", "chest-10");
        // init fails (1012), and the fallback ad takes over
        assertEquals(KPADAppData.AD_INIT_STATE_FAILED, KPADAppData.getInstance().getAdInitState());
        assertNotNull(shownDialog());
        // The fallback dialog is still open and untouched, so no KPShowAd event has been
        // dispatched yet.
        assertTrue(names().isEmpty());
    }

    @Test
    public void fallbackDailyLimitReached() {
        fallbackConfig().addProperty("forceUseFallbackAd", true);
        fallbackConfig().addProperty("dailyLimit", 1);
        game.launch();
        // Each pass shows the ad, runs the five-second countdown out and closes it, so both
        // rewards go through the same path.
        for (String arg : new String[]{"chest-6", "chest-7"}) {
            game.event("kpsdkShowAd", arg);
            Dialog ad = shownDialog();
            tick(5);
            find(ad, v -> v instanceof ImageButton).performClick();
            game.settle();
            // the reward is granted before the record is answered, so the game hears success either way
            assertEquals(arg, game.lastDispatched("KPShowAdSuccess"));
        }
        // both were recorded; the backend counted only the first, the day's limit
        assertEquals(2, game.server.requestsTo("/ad/record/add").size());
        // adCounts holds a single entry of 1, so the second record was received but not counted.
        assertEquals(List.of(1), new ArrayList<>(game.server.adCounts.values()));
        // names keeps dispatch order, so both successes appear in sequence with no failure between
        // them.
        assertEquals(List.of("KPShowAdSuccess", "KPShowAdSuccess"), names());
    }

    @Test
    public void rewardVersusClosedAd() {
        fallbackConfig().addProperty("forceUseFallbackAd", true);
        game.launch();
        game.event("kpsdkShowAd", "chest-8");
        Dialog ad = shownDialog();
        // One second in, the countdown is not over, so the close click must ask for confirmation.
        tick(1);
        // closing before the end asks first; keeping on watching goes on with the countdown
        find(ad, v -> v instanceof ImageButton).performClick();
        Dialog confirm = shownDialog();
        // Compared by identity: the confirmation is a separate dialog, not the ad itself.
        assertTrue(confirm != ad);
        clickText(confirm, KPFallbackAdDialog.closeConfirmCancelText());
        // Cancel closes only the confirmation; four more seconds then run the countdown out.
        tick(4);
        assertFalse(confirm.isShowing());
        find(ad, v -> v instanceof ImageButton).performClick();
        game.settle();
        assertEquals("chest-8", game.lastDispatched("KPShowAdSuccess"));
        assertEquals(1, game.server.requestsTo("/ad/record/add").size());

        // closed before the reward: a failure, and nothing is recorded
        game.event("kpsdkShowAd", "chest-9");
        ad = shownDialog();
        tick(1);
        find(ad, v -> v instanceof ImageButton).performClick();
        // Confirming the close ends the ad early, so the game hears a failure for chest-9.
        clickText(shownDialog(), KPFallbackAdDialog.closeConfirmConfirmText());
        game.settle();
        assertFalse(ad.isShowing());
        assertEquals("chest-9", game.lastDispatched("KPShowAdFaild"));
        // The count stays at the one record from chest-8.
        assertEquals(1, game.server.requestsTo("/ad/record/add").size());
    }

    // ---- helpers ----

    private JsonObject fallbackConfig() {
        // The fallback.ad object inside the server's config, edited by tests before launch.
        return game.server.config.getAsJsonObject("fallback").getAsJsonObject("ad");
    }

    /**
     * Lets at least the given number of seconds pass on the main looper, a second at a time (the
     * learn-more pulse that starts at 3 seconds moves the looper clock on by itself).
     */
    private void tick(int seconds) {
        for (int i = 0; i < seconds; i++) {
            // One-second steps let each second's scheduled work run in order rather than in one
            // jump.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        game.settle();
    }

    private static Dialog shownDialog() {
        // A dialog that was closed counts as none, so a null result means nothing is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static View find(Dialog dialog, Predicate<View> test) {
        // The first match in allViews order wins, so predicates must be narrow enough to pick the
        // intended view.
        for (View view : GameHarness.allViews(dialog.getWindow().getDecorView())) {
            if (test.test(view)) {
                return view;
            }
        }
        return null;
    }

    private void clickText(Dialog dialog, String text) {
        // Matches a button by its exact text; when none matches, performClick on null fails the
        // test.
        find(dialog, v -> v instanceof Button && text.contentEquals(((Button) v).getText())).performClick();
        game.settle();
    }

    private void waitFor(BooleanSupplier condition) {
        // The deadline is 10 seconds of wall-clock time, and the loop fails with "timed out" once
        // it passes.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Each loop settles the harness so the background work the condition waits on can
            // finish.
            game.settle();
        }
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, String> e : game.dispatched()) {
            // Keeps only event names starting with KPShowAd, in dispatch order, such as
            // KPShowAdSuccess and KPShowAdFaild.
            if (e.getKey().startsWith("KPShowAd")) {
                names.add(e.getKey());
            }
        }
        return names;
    }

}
