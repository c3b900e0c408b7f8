package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.mgr.KPHttpMgr;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.response.model.CheckResponse;
import standin.backend.BackendServer;

/** KPHttpMgr's round trip to the backend stand-in over real HTTP, and its failure paths. */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

    private GameHarness game;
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
        game.server.requests.clear();
    }

    @After
    public void tearDown() {
        game.stop();
    }

    @Test
    public void theParsedModelReachesTheCallbackOnTheMainThread() {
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
        assertEquals(game.server.origin() + "/pages/download", update.downloadUrl);
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
    }

    @Test
    public void aRefusedRequestIsAFailureWithTheServersCode() {
        // nobody is logged in, so the heartbeat carries no token the backend knows
        KPHttpMgr.getInstance().liveRequest(callback);
        game.settle();

        assertEquals(1, game.server.requestsTo("/user/game-role/heartbeat").size());
        assertFalse(results.get(0).success);
        assertEquals("F10001", results.get(0).errorCode);
    }

    @Test
    public void aTransportFailureReachesTheFailurePath() {
        game.server.stop();
        KPHttpMgr.getInstance().versionRequest(callback);
        game.settle();

        assertEquals(1, results.size());
        assertFalse(results.get(0).success);
        assertFalse(results.get(0) instanceof CheckResponse);
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
    }
}
