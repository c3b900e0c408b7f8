/*
 * Static entry point for rewarded-video ads: it chooses between the real ad manager and a fallback
 * ad manager and forwards their events to the app's registered callbacks. Init progress is tracked
 * as a state in KPADAppData (not started, initializing, success, failed), and init can begin from
 * initAd, from initAdConfigWhenConfigReady, or lazily from showAd. showAd first tries a forced
 * fallback. If init has not succeeded, it parks one pending request and resumes it from an
 * internal init callback; otherwise it shows the real ad. A one-element boolean array per showAd
 * call records whether a fallback started, so later real-ad events for that request are dropped
 * and no second fallback is launched.
 */
package com.kp.ad;

import android.app.Activity;

import com.kp.ad.callback.KPADCallback;
import com.kp.ad.fallback.KPFallbackAdMgr;
import com.kp.ad.fallback.KPFallbackAdPolicy;
import com.kp.ad.mgr.KPAdCallbackMgr;
import com.kp.ad.mgr.KPAdMgr;
import com.kp.ad.model.KPADAppData;
import com.kp.ad.model.KPADConfig;
import com.kp.ad.model.KPAdError;
import com.kp.ad.model.KPAdInfo;
import com.kp.ad.model.KPAdPlacement;
import com.kp.ad.response.KPADResponse;
import com.kp.sdk.mgr.KPEventMgr;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.ui.widget.KPApplication;
import com.kp.sdk.ui.widget.KPLoading;
import com.kp.sdk.utils.DeviceID;
import com.kp.sdk.utils.KPUIUtil;
import com.kp.sdk.utils.log.KPLog;

public class KPADSDK {

    private static String TAG = "KPADSDK";

    //-- 是否已经调用广告初始化
    private static boolean callADInit = false;
    /**
     * Activity saved by showAd while init is still running; the internal init callback reads it
     * and clears it.
     */
    private static Activity pendingShowActivity = null;
    /**
     * True while one showAd is waiting for init; a second showAd in that window is answered with
     * code 1013 at once.
     */
    private static boolean hasPendingShowAd = false;

    public static void showAdTest(Activity activity) {
        KPAdMgr.getInstance().showAdTest(activity);
    }

    public static void initAd(KPADConfig adConfig) {

        initAd(adConfig, null);
    }

    /**
     * Passing null makes initAdConfig look up the current activity itself.
     */
    public static void initAdConfig() {
        initAdConfig(null);
    }

    /**
     * Stores the config and the init callback, then starts init only if it has not already
     * succeeded; initAdConfig also ignores calls made while init is in progress.
     */
    public static void initAd(KPADConfig adConfig, final KPADCallback adInitCallback) {

        KPLog.i("调用广告初始化");

        callADInit = true;

        KPAdCallbackMgr.getInstance().adInitCallback = adInitCallback;

        final KPADAppData kpadAppData = KPADAppData.getInstance();

        kpadAppData.setConfig(adConfig);

        if (!kpadAppData.isAdInitSuccess()) {
            initAdConfig();
        }

    }

    private static void initAdConfig(final Activity activity) {

        final KPADAppData kpadAppData = KPADAppData.getInstance();
        // Returns early when init has succeeded or is running, so repeated calls start at most one
        // init.
        if (kpadAppData.isAdInitSuccess() || kpadAppData.getAdInitState() == KPADAppData.AD_INIT_STATE_INITIALIZING) {
            return;
        }

        boolean showFallbackAd = hasFallbackAdConfig();

        // Init starts when the real SDK is enabled or a valid fallback config exists; otherwise
        // the state is left untouched so a later call can try again.
        if (KPAppData.getInstance().isUseAd || showFallbackAd) {
            KPLog.i("KP AD SDK Version = 1.10.20");
            KPLog.i("配置信息已满足：广告初始化中");
            kpadAppData.markAdInitializing();
            // An explicit activity wins; otherwise the current one is looked up, which may be
            // null.
            Activity initActivity = activity != null ? activity : getCurrentActivitySafely();
            if (KPAppData.getInstance().isUseAd) {
                if (initActivity != null) {
                    KPAdMgr.getInstance().initAd(initActivity);
                } else {
                    KPLog.i(TAG, "广告初始化需要 Activity，等待 showAd 时重试");
                    // Without an activity the real SDK cannot init, so the state is reset and the
                    // in-progress guard above does not block a later attempt from showAd.
                    kpadAppData.resetAdInitState();
                }
            } else {
                // Fallback-only mode has no real SDK to init, so init is reported at once with
                // status 1, the status the pending show path treats as success; initActivity may
                // be null here.
                KPAdCallbackMgr.getInstance().handleAdInitCallback(initActivity, 1);
            }

            //-- 测试模式打印
            if (KPAppData.getInstance().isDebug)
                DeviceID.getAdvertisingID(initActivity);

        } else {
            KPLog.i(TAG, "广告配置信息还未获取");
        }
    }

    public static void adAvailable(KPADCallback adAvailableCallback) {

        KPAdCallbackMgr.getInstance().adAvailableCallback = adAvailableCallback;
    }

    /*
     * true 广告能用
     * */
    public static boolean isRewardedVideoAvailable() {
        // A valid config with forceUseFallbackAd always reports a video as available, without
        // asking the real ad manager.
        if (shouldTreatFallbackAsRewardedVideoAvailable(KPAppData.getInstance().fallbackAdConfig)) {
            return true;
        }
        return KPAdMgr.getInstance().isRewardedVideoAvailable();
    }

    /**
     * Order matters: the request is recorded, the click event is logged, a forced fallback is
     * tried, pre-init handling may take over, and only then is the real ad shown.
     */
    public static void showAd(Activity activity, KPADCallback kpadCallback) {

        KPLog.i(TAG, "显示激励广告");

        KPAdCallbackMgr.getInstance().adCallback = kpadCallback;
        // Per-call flag held in an array so the anonymous callbacks below can read and set it.
        final boolean[] fallbackStarted = new boolean[]{false};

        // Recorded so initAdConfigWhenConfigReady, through hasRewardAdRequested, knows a reward ad
        // was asked for before the config arrived.
        KPADAppData.getInstance().markRewardAdRequested(activity);

        KPEventMgr.getInstance().eventAdRewardClick(null);

        if (tryShowForcedFallbackAd(activity, fallbackStarted)) {
            return;
        }

        if (handleShowBeforeInitSuccess(activity, fallbackStarted)) {
            return;
        }

        showInitializedAd(activity, fallbackStarted);
    }

    private static Activity getCurrentActivitySafely() {
        try {
            return KPUIUtil.getActivity();
        } catch (Exception | Error e) {
            KPLog.i(TAG, "获取当前 Activity 失败：" + e.getMessage());
            return null;
        }
    }

    public static boolean canLoadRewardAfterInitState(int adInitState) {
        // Only SUCCESS allows showing; INITIALIZING, FAILED and NOT_STARTED all go through the
        // pending path.
        return adInitState == KPADAppData.AD_INIT_STATE_SUCCESS;
    }

    /**
     * Returns false only when init has already succeeded, so the caller shows the real ad; in
     * every other case this method has answered, queued or shown the request itself.
     */
    private static boolean handleShowBeforeInitSuccess(final Activity activity, final boolean[] fallbackStarted) {
        int adInitState = KPADAppData.getInstance().getAdInitState();
        if (canLoadRewardAfterInitState(adInitState)) {
            return false;
        }

        // With neither the real SDK nor a valid fallback config there is nothing to init, so the
        // request ends with 1012 unless the fallback policy accepts 1012 and a fallback starts.
        if (!KPAppData.getInstance().isUseAd && !hasFallbackAdConfig()) {
            if (!tryShowFallbackAd(activity, 1012, fallbackStarted)) {
                KPAdCallbackMgr.getInstance().adCustomCallback(activity, 1012, null, null, null);
            }
            return true;
        }

        // Only one waiting request is kept; a second is rejected rather than overwriting the first
        // one's activity.
        if (hasPendingShowAd) {
            KPAdCallbackMgr.getInstance().adCustomCallback(activity, 1013, null, null, null);
            return true;
        }

        pendingShowActivity = activity;
        hasPendingShowAd = true;
        // Runs when init completes. The pending fields are cleared first so a new showAd can
        // queue; status 1 resumes the real-ad path with the same fallbackStarted array, and any
        // other status hides the loading view and falls back or reports 1012.
        KPAdCallbackMgr.getInstance().adInitInternalCallback = new KPADCallback() {
            @Override
            public void adInitComplete(KPADResponse adResponse) {
                Activity pendingActivity = pendingShowActivity;
                pendingShowActivity = null;
                hasPendingShowAd = false;

                if (adResponse != null && adResponse.getStatus() == 1) {
                    showInitializedAd(pendingActivity, fallbackStarted);
                } else {
                    KPLoading.getInstance().hide();
                    if (!tryShowFallbackAd(pendingActivity, 1012, fallbackStarted)) {
                        KPAdCallbackMgr.getInstance().adCustomCallback(pendingActivity, 1012, null, null, null);
                    }
                }
            }
        };

        // Init may have finished between the first check and installing the callback, in which
        // case the callback would never fire, so the pending state is undone and the ad is shown
        // directly.
        adInitState = KPADAppData.getInstance().getAdInitState();
        if (canLoadRewardAfterInitState(adInitState)) {
            KPAdCallbackMgr.getInstance().adInitInternalCallback = null;
            pendingShowActivity = null;
            hasPendingShowAd = false;
            showInitializedAd(activity, fallbackStarted);
            return true;
        }

        KPLoading.getInstance().show();

        // NOT_STARTED and FAILED start a new init; if init is already running, the request just
        // waits for the internal callback.
        if (shouldStartInitForShow(adInitState)) {
            initAdConfig(activity);
            adInitState = KPADAppData.getInstance().getAdInitState();
            // initAdConfig can return without init running (no activity, or no config), so no
            // callback will come and the pending request is failed here. If the callback already
            // ran during initAdConfig and cleared hasPendingShowAd, this block is skipped.
            if (!canLoadRewardAfterInitState(adInitState)
                    && adInitState != KPADAppData.AD_INIT_STATE_INITIALIZING
                    && hasPendingShowAd) {
                pendingShowActivity = null;
                hasPendingShowAd = false;
                KPLoading.getInstance().hide();
                if (!tryShowFallbackAd(activity, 1012, fallbackStarted)) {
                    KPAdCallbackMgr.getInstance().adCustomCallback(activity, 1012, null, null, null);
                }
            }
        }
        return true;
    }

    public static boolean shouldStartInitForShow(int adInitState) {
        // FAILED is included so an earlier failed init is retried when an ad is shown.
        return adInitState == KPADAppData.AD_INIT_STATE_NOT_STARTED
                || adInitState == KPADAppData.AD_INIT_STATE_FAILED;
    }

    private static void showInitializedAd(final Activity activity, final boolean[] fallbackStarted) {
        // In fallback-only mode init can succeed without a real SDK, so showing goes straight to
        // the fallback with code 1012.
        if (!KPAppData.getInstance().isUseAd) {
            if (!tryShowFallbackAd(activity, 1012, fallbackStarted)) {
                KPAdCallbackMgr.getInstance().adCustomCallback(activity, 1012, null, null, null);
            }
            return;
        }

        // Each real-ad event first checks fallbackStarted, so once a fallback has begun the real
        // ad's later events for this request never reach the app.
        KPAdMgr.getInstance().showAd(activity, new KPADCallback() {
            @Override
            public void adCallback(KPADResponse adResponse) {
                super.adCallback(adResponse);
                if (fallbackStarted[0]) {
                    return;
                }
                // If the policy maps the final status to a fallback, the fallback's own adCallback
                // reports the result instead of this one.
                if (tryShowFallbackAd(activity, adResponse.getStatus(), fallbackStarted)) {
                    return;
                }

                // Status 1 counts as a completed video, so a finish event is logged before
                // forwarding.
                if (adResponse.getStatus() == 1) {
                    KPLog.i("完成激励视频");
                    KPEventMgr.getInstance().eventAdRewardFinish(null);
                }
                KPAdCallbackMgr.getInstance().adCustomCallback(activity, adResponse.getStatus(), adResponse.getAdInfo(),
                        adResponse.getPlacement(), adResponse.getError());
            }

            @Override
            public void onAdAvailable(KPAdInfo kpAdInfo) {
                if (fallbackStarted[0]) {
                    return;
                }
                KPAdCallbackMgr.getInstance().handleAdCallback(activity, 1007, kpAdInfo);
            }

            @Override
            public void onAdUnavailable() {
                if (fallbackStarted[0]) {
                    return;
                }
                // "Unavailable" (1008) and "show failed" (1002 below) can trigger a fallback; the
                // other events are only forwarded.
                if (!tryShowFallbackAd(activity, 1008, fallbackStarted)) {
                    KPAdCallbackMgr.getInstance().handleAdCallback(activity, 1008, null);
                }
            }

            @Override
            public void onAdShowFailed(KPAdError adError, KPAdInfo adInfo) {
                if (fallbackStarted[0]) {
                    return;
                }
                if (!tryShowFallbackAd(activity, 1002, fallbackStarted)) {
                    KPAdCallbackMgr.getInstance().handleAdCallback(activity, 1002, adInfo, null, adError);
                }
            }

            @Override
            public void onAdOpened(KPAdInfo kpAdInfo) {
                if (fallbackStarted[0]) {
                    return;
                }
                KPAdCallbackMgr.getInstance().handleAdCallback(activity, 1001, kpAdInfo);
            }

            @Override
            public void onAdClicked(KPAdPlacement placement, KPAdInfo kpAdInfo) {
                if (fallbackStarted[0]) {
                    return;
                }
                KPAdCallbackMgr.getInstance().handleAdCallback(activity, 1004, kpAdInfo, placement, null);
            }

            @Override
            public void onAdRewarded(KPAdPlacement placement, KPAdInfo kpAdInfo) {
                if (fallbackStarted[0]) {
                    return;
                }
                KPAdCallbackMgr.getInstance().handleAdCallback(activity, 1000, kpAdInfo, placement, null);
            }

            @Override
            public void onAdClosed(KPAdInfo kpAdInfo) {
                if (fallbackStarted[0]) {
                    return;
                }
                KPAdCallbackMgr.getInstance().handleAdCallback(activity, 1005, kpAdInfo);
            }
        });
    }

    private static boolean tryShowForcedFallbackAd(Activity activity, boolean[] fallbackStarted) {
        // Runs only when the config forces the fallback; if the fallback manager fails to start,
        // showAd carries on to the normal path.
        if (!shouldTryFallbackBeforeRealAd(KPAppData.getInstance().fallbackAdConfig) || fallbackStarted[0]) {
            return false;
        }
        return showFallbackAd(activity, fallbackStarted);
    }

    private static boolean tryShowFallbackAd(final Activity activity, int resultCode, final boolean[] fallbackStarted) {
        // A fallback starts only when the policy accepts this result code and none has started for
        // this request, so each showAd gets at most one fallback.
        if (!KPFallbackAdPolicy.shouldShowFallback(resultCode) || fallbackStarted[0]) {
            return false;
        }
        return showFallbackAd(activity, fallbackStarted);
    }

    private static boolean showFallbackAd(final Activity activity, final boolean[] fallbackStarted) {
        // Fallback events are forwarded with the same codes as real-ad events, so the app sees one
        // sequence whichever source played.
        boolean started = KPFallbackAdMgr.getInstance().show(activity, new KPADCallback() {
            @Override
            public void adCallback(KPADResponse adResponse) {
                super.adCallback(adResponse);
                // A completed fallback also logs the finish event, matching the real-ad path.
                if (adResponse.getStatus() == 1) {
                    KPLog.i("完成兜底广告");
                    KPEventMgr.getInstance().eventAdRewardFinish(null);
                }
                KPAdCallbackMgr.getInstance().adCustomCallback(activity, adResponse.getStatus(), adResponse.getAdInfo(),
                        adResponse.getPlacement(), adResponse.getError());
            }

            @Override
            public void onAdClosed(KPAdInfo kpAdInfo) {
                KPAdCallbackMgr.getInstance().handleAdCallback(activity, 1005, kpAdInfo);
            }

            @Override
            public void onAdClicked(KPAdPlacement placement, KPAdInfo kpAdInfo) {
                KPAdCallbackMgr.getInstance().handleAdCallback(activity, 1004, kpAdInfo, placement, null);
            }

            @Override
            public void onAdOpened(KPAdInfo kpAdInfo) {
                KPAdCallbackMgr.getInstance().handleAdCallback(activity, 1001, kpAdInfo);
            }

            @Override
            public void onAdRewarded(KPAdPlacement placement, KPAdInfo kpAdInfo) {
                KPAdCallbackMgr.getInstance().handleAdCallback(activity, 1000, kpAdInfo, placement, null);
            }
        });
        // The flag is set only when show reports a start, so a failed start leaves the real-ad
        // callbacks active.
        if (started) {
            fallbackStarted[0] = true;
        }
        return started;
    }

    private static boolean hasFallbackAdConfig() {
        com.kp.sdk.model.KPFallbackAdConfig fallbackAdConfig = KPAppData.getInstance().fallbackAdConfig;
        return fallbackAdConfig != null && fallbackAdConfig.isValid();
    }

    public static boolean shouldForceUseFallbackAd(com.kp.sdk.model.KPFallbackAdConfig fallbackAdConfig) {
        // Needs all three: a non-null config, isValid() true, and the force flag set.
        return fallbackAdConfig != null && fallbackAdConfig.isValid() && fallbackAdConfig.forceUseFallbackAd;
    }

    public static boolean shouldTryFallbackBeforeRealAd(com.kp.sdk.model.KPFallbackAdConfig fallbackAdConfig) {
        // The pre-show attempt and the availability check both follow the same force flag, so
        // changing one rule here leaves the other unchanged.
        return shouldForceUseFallbackAd(fallbackAdConfig);
    }

    public static boolean shouldTreatFallbackAsRewardedVideoAvailable(com.kp.sdk.model.KPFallbackAdConfig fallbackAdConfig) {
        return shouldForceUseFallbackAd(fallbackAdConfig);
    }

    public static boolean shouldInitAdWhenConfigReady(boolean sdkEnabled, boolean hasConfiguredFallbackAd, boolean hasRequestedRewardAdBeforeConfig) {
        // Example: SDK disabled, fallback configured and a request made earlier gives true; any
        // combination without an earlier request gives false.
        return (sdkEnabled || hasConfiguredFallbackAd) && hasRequestedRewardAdBeforeConfig;
    }

    /**
     * Meant to run once the config is known; it starts init only if showAd was called earlier, and
     * initAdConfig's guard skips a duplicate start.
     */
    public static void initAdConfigWhenConfigReady() {
        boolean hasFallbackAd = hasFallbackAdConfig();
        boolean hasRequestedRewardAd = KPADAppData.getInstance().hasRewardAdRequested(KPApplication.applicationContext);
        if (shouldInitAdWhenConfigReady(KPAppData.getInstance().isUseAd, hasFallbackAd, hasRequestedRewardAd)) {
            initAdConfig();
        }
    }

    /*
     * 设置用户id
     * */
    public static void setUserId(String userId) {
        KPAdMgr.getInstance().setUserId(userId);
    }

    /**
     * Lifecycle calls go only to the real ad manager; the fallback manager is not notified here.
     */
    public static void onDestroy(Activity activity) {
        KPAdMgr.getInstance().onDestroy(activity);
    }

    public static void onPause(Activity activity) {
        KPAdMgr.getInstance().onPause(activity);
    }

    public static void onResume(Activity activity) {
        KPAdMgr.getInstance().onResume(activity);
    }

    public static void verify(Activity activity) {
        KPAdMgr.getInstance().verify(activity);
    }
}
