/*
 * Checks KPHttpMgr's requests and replies against the BackendServer run by GameHarness, and also
 * drives the response listeners directly with raw JSON. Every reply lands in the shared callback,
 * which records the model and the thread it ran on. Tests can therefore assert both what was
 * parsed and that delivery happened on the main looper's thread. setUp launches the game and then
 * empties the server's request log, so counts and get(0) lookups see only the test's own traffic.
 * Tests that go over HTTP call game.settle() before reading results.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.mgr.DouYinAuthInfoCallback;
import com.kp.sdk.mgr.FeedbackNoticeCallback;
import com.kp.sdk.mgr.GameConfigCallback;
import com.kp.sdk.mgr.HeartbeatCallback;
import com.kp.sdk.mgr.KPHttpMgr;
import com.kp.sdk.mgr.OrderCallback;
import com.kp.sdk.mgr.RoleInfoCallback;
import com.kp.sdk.mgr.SensitiveCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.response.model.CheckResponse;
import beltalin.LoginHandler;
import standin.backend.BackendServer;
import tortetro.banner.PushInitializer;
import tortetro.request.AuthResponseHolder;
import tortetro.request.BaseResponseHolder;
import tortetro.request.BaseResponseListener;
import tortetro.request.ConfigRequestHelper;
import tortetro.request.CountHost;
import tortetro.request.CountListener;
import tortetro.request.DouYinAuthListener;
import tortetro.request.FallbackAdChecker;
import tortetro.request.HeartbeatConfigHandler;
import tortetro.request.LoginConfigCallback;
import tortetro.request.OrderHelper;
import tortetro.request.PayOrderCallback;
import tortetro.request.SensitiveResponseHolder;
import tortetro.request.SensitiveWordListener;

/** KPHttpMgr's round trip to the backend stand-in over real HTTP, and its failure paths. */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

    private GameHarness game;
    /**
     * Models in the order they were delivered; threads holds the thread that delivered each one at
     * the same index.
     */
    private final List<HttpBaseModel> results = new ArrayList<>();
    private final List<Thread> threads = new ArrayList<>();
    private final KPHttpResultCallback callback = new KPHttpResultCallback() {
        @Override
        public void result(HttpBaseModel model) {
            results.add(model);
            threads.add(Thread.currentThread());
        }
    };

    @Before
    public void setUp() throws Exception {
        game = new GameHarness();
        game.launch();
        // Launch itself sends requests, so clearing the log here is what lets a test expect
        // exactly one entry for a path.
        game.server.requests.clear();
    }

    @After
    public void tearDown() {
        game.stop();
    }

    @Test
    public void theParsedModelReachesTheCallbackOnTheMainThread() {
        // With these values the check reports an optional update: shouldUpdate is true, forced is
        // false, and desc names 1.2.0.
        game.server.latestVersionCode = 3;
        game.server.latestVersionName = "1.2.0";
        KPHttpMgr.getInstance().versionRequest(callback);
        game.settle();

        BackendServer.Request request = game.server.requestsTo("/game/version/check").get(0);
        assertEquals("YOUR_APP_ID", request.body.get("appId").getAsString());
        assertTrue(request.body.has("signature"));
        CheckResponse update = (CheckResponse) results.get(0);
        assertTrue(update.success);
        assertTrue(update.shouldUpdate);
        assertFalse(update.forced);
        assertEquals("Version 1.2.0 is available. Please update.", update.desc);
        // The download link must sit on the running server's own origin, under /pages/download.
        assertEquals(game.server.origin() + "/pages/download", update.downloadUrl);
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
    }

    @Test
    public void aRefusedRequestIsAFailureWithTheServersCode() {
        // nobody is logged in, so the heartbeat carries no token the backend knows
        KPHttpMgr.getInstance().liveRequest(callback);
        game.settle();

        assertEquals(1, game.server.requestsTo("/user/game-role/heartbeat").size());
        // The refusal still arrives as a model, with success false and the server's F10001 code
        // carried through unchanged.
        assertFalse(results.get(0).success);
        assertEquals("F10001", results.get(0).errorCode);
    }

    @Test
    public void aTransportFailureReachesTheFailurePath() {
        // Stopping the server first makes the connection itself fail, so no reply body is ever
        // parsed.
        game.server.stop();
        KPHttpMgr.getInstance().versionRequest(callback);
        game.settle();

        assertEquals(1, results.size());
        assertFalse(results.get(0).success);
        // A transport failure yields a plain HttpBaseModel rather than a CheckResponse, yet it
        // reaches the callback exactly once and on the main thread.
        assertFalse(results.get(0) instanceof CheckResponse);
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
    }

    @Test
    public void aReplyReachesTheCallbackWhileNoActivityIsShowing() {
        // With no current activity the reply must still be delivered, and it arrives as a success.
        PushInitializer.currentActivity = null;
        KPHttpMgr.getInstance().versionRequest(callback);
        game.settle();

        assertEquals(1, results.size());
        assertTrue(results.get(0).success);
    }

    @Test
    public void repliesWithoutTheirDataStillReachTheCallback() {
        // Each listener below is given a reply with no data field and must still call back with
        // success true rather than drop it.
        String bare = "{\"success\":true}";
        new CountListener(new CountHost(), new FeedbackNoticeCallback(callback)).onResponse(bare);
        new SensitiveWordListener(new SensitiveResponseHolder(), new SensitiveCallback(callback)).onResponse(bare);
        new DouYinAuthListener(new AuthResponseHolder(), new DouYinAuthInfoCallback(callback)).onResponse(bare);
        new HeartbeatConfigHandler(new ConfigRequestHelper(), new HeartbeatCallback(callback)).onResponse(bare);
        // a login retry section without its delays, in the game config and in a login refusal
        new LoginConfigCallback(new FallbackAdChecker(), new GameConfigCallback(callback))
                .onResponse("{\"success\":true,\"data\":{\"loginRetry\":{\"enable\":true}}}");
        // The refusal carries a retry section without delays as its data, and the model must keep
        // the server's E1123 code.
        LoginHandler.handleLoginResponse("{\"success\":false,\"errorCode\":\"E1123\",\"data\":{\"enable\":true}}", callback);

        // No settle() is needed because these onResponse calls deliver synchronously, so results
        // holds all six in call order with the login refusal last.
        assertEquals(6, results.size());
        for (HttpBaseModel model : results.subList(0, 5)) {
            assertTrue(model.success);
        }
        assertEquals("E1123", results.get(5).errorCode);
    }

    @Test
    public void aRefusalKeepsTheServersCodeForTheCallback() {
        // Three listener types given the same refusal must each surface success false and the
        // server's E9001 code.
        String refused = "{\"success\":false,\"errorCode\":\"E9001\"}";
        new BaseResponseListener(new BaseResponseHolder(), new RoleInfoCallback(callback)).onResponse(refused);
        new SensitiveWordListener(new SensitiveResponseHolder(), new SensitiveCallback(callback)).onResponse(refused);
        new PayOrderCallback(new OrderHelper(), new OrderCallback(callback)).onResponse(refused);

        assertEquals(3, results.size());
        for (HttpBaseModel model : results) {
            assertFalse(model.success);
            assertEquals("E9001", model.errorCode);
        }
    }
}
