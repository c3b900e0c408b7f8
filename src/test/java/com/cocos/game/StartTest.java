package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.kp.sdk.KPSDK;
import com.kp.sdk.callback.KPInitCallback;
import com.kp.sdk.model.KPSDKConfig;
import com.kp.sdk.response.KPResponse;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private GameHarness game;

    @Before
    public void setUp() throws Exception {
        game = new GameHarness();
    }

    @After
    public void tearDown() {
        game.stop();
    }

    @Test
    public void launcherStartsTheBridgeAndInitCompletes() {
        game.launch();
        assertTrue(KPSDK.isSDKInit());
        assertTrue(game.paths().contains("/game/info/get"));
        // the bridge's listeners answer script events: not logged in yet, so no login reply
        game.event("kpsdkIsLogin", "");
        assertFalse(KPSDK.isLogin());
    }

    @Test
    public void initFailsWithoutTheBackend() {
        game.launch();
        game.server.stop();
        List<KPResponse> results = new ArrayList<>();
        // Launch has already set the init flag, so it is cleared before init is called again with
        // the backend gone.
        com.kp.sdk.model.KPAppData.getInstance().isSDKInit = false;
        KPSDK.init(new KPSDKConfig().appId("a").appKey("k").channel("Google"), (KPInitCallback) results::add);
        // The callback only collects results; settle runs the queued work, so exactly one result
        // must be there to check.
        game.settle();
        assertEquals(1, results.size());
        assertEquals(KPResponse.FAIL, results.get(0).getStatus());
        assertFalse(KPSDK.isSDKInit());
    }
}
