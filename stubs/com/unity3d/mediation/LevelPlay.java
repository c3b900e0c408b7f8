// Stand-in for LevelPlay: init succeeds (posted on the main looper) when the app key is non-empty.
package com.unity3d.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LevelPlay {
    private static final String TAG = "LevelPlayStandIn";
    private static final Map<String, String> metaData = new ConcurrentHashMap<>();

    private LevelPlay() {
    }

    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
    }

    /**
     * Fails only on a null or empty key and contacts no server; LevelPlay's init can also fail for
     * network reasons.
     */
    public static void init(Context context, LevelPlayInitRequest request, LevelPlayInitListener listener) {
        String appKey = request.appKey;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (appKey == null || appKey.isEmpty()) {
                listener.onInitFailed(new LevelPlayInitError("Empty app key"));
            } else {
                listener.onInitSuccess(new LevelPlayConfiguration());
            }
        });
    }

    public static void validateIntegration(Context context) {
        Log.i(TAG, "validateIntegration: stand-in, no ad networks are integrated");
    }

    public static void launchTestSuite(Context context) {
        Log.i(TAG, "launchTestSuite: stand-in has no test suite (is_test_suite = " + metaData.get("is_test_suite") + ")");
    }
}
