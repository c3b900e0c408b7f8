// Stand-in for LevelPlay: a rewarded ad with no fill unless a test or the property stub.levelplay.fill=true provides one.
package com.unity3d.mediation.rewarded;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;

import java.util.UUID;

/**
 * Every event is posted on the main looper. A load with fill makes the ad ready; showing it
 * posts onAdDisplayed, onAdRewarded and onAdClosed, in that order, and uses the ad up.
 */
public final class LevelPlayRewardedAd {
    private static final String FILL_PROPERTY = "stub.levelplay.fill";
    private static final String REWARD_NAME = "Reward";
    private static final int REWARD_AMOUNT = 1;
    private static final String PLACEMENT = "rewarded";

    private static volatile boolean fillForTest;

    private final String adUnitId;
    private LevelPlayRewardedAdListener listener;
    private LevelPlayAdInfo loaded;

    public LevelPlayRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Test only: whether loads find an ad to show (false, the default, means no fill). */
    public static void setFillForTest(boolean fill) {
        fillForTest = fill;
    }

    public void setListener(LevelPlayRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Fill is fixed when loadAd is called and the ad unit id is never checked; LevelPlay
        // requests an ad from its networks.
        boolean fill = fillForTest || Boolean.getBoolean(FILL_PROPERTY);
        post(() -> {
            if (!fill) {
                if (listener != null) {
                    listener.onAdLoadFailed(new LevelPlayAdError("No fill"));
                }
                return;
            }
            loaded = new LevelPlayAdInfo(adUnitId, UUID.randomUUID().toString(), PLACEMENT);
            if (listener != null) {
                listener.onAdLoaded(loaded);
            }
        });
    }

    public boolean isAdReady() {
        return loaded != null;
    }

    /**
     * Ignores the activity and never sends onAdClicked or onAdInfoChanged; the three events run
     * back to back in one posted task.
     */
    public void showAd(Activity activity) {
        LevelPlayAdInfo info = loaded;
        loaded = null;
        post(() -> {
            if (listener == null) {
                return;
            }
            if (info == null) {
                listener.onAdDisplayFailed(new LevelPlayAdError("No ad ready to show"), null);
                return;
            }
            listener.onAdDisplayed(info);
            listener.onAdRewarded(new LevelPlayReward(REWARD_NAME, REWARD_AMOUNT), info);
            listener.onAdClosed(info);
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
