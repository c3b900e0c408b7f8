/*
 * Shows an in-app fallback dialog built from the fallbackAdConfig in KPAppData and reports its
 * events to a KPADCallback on the UI thread. show() checks its inputs on the calling thread, then
 * posts the dialog. It builds one KPAdInfo and one KPAdPlacement per call and shares them across
 * every event of that dialog. Completing the dialog can also send a reward request through
 * KPHttpMgr. The server's answer to that request is mapped to a status code by responseStatus.
 */
package com.kp.ad.fallback;

import android.app.Activity;

import com.kp.ad.callback.KPADCallback;
import com.kp.ad.model.KPAdError;
import com.kp.ad.model.KPAdInfo;
import com.kp.ad.model.KPAdPlacement;
import com.kp.ad.response.KPADResponse;
import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.mgr.KPHttpMgr;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.model.KPFallbackAdConfig;
import com.kp.sdk.utils.KPStrUtil;
import com.kp.sdk.utils.KPUIUtil;
import com.kp.sdk.utils.log.KPLog;

import java.util.HashMap;
import java.util.Map;

public class KPFallbackAdMgr {
    private static final String TAG = "KPFallbackAdMgr";

    private static KPFallbackAdMgr mInstance;

    public static KPFallbackAdMgr getInstance() {
        if (mInstance == null) {
            mInstance = new KPFallbackAdMgr();
        }
        return mInstance;
    }

    /**
     * Status reported to the callback when the dialog completes; responseStatus also returns 1 for
     * a successful reward request.
     */
    public static int completedResponseStatus() {
        return 1;
    }

    public static boolean shouldReportCompletedFallback() {
        return true;
    }

    /**
     * Because this returns false, requestReward gets a null callback, so the server's reward
     * result is logged but never reaches the caller, who already received status 1 from
     * onComplete.
     */
    public static boolean shouldNotifyRewardRequestResultToOuter() {
        return false;
    }

    /**
     * Returns false without touching the callback when activity or config is missing or the config
     * is invalid; true only means the dialog was posted to the UI thread. A null callback is
     * allowed, since every use is guarded.
     */
    public boolean show(Activity activity, KPADCallback callback) {
        KPFallbackAdConfig config = KPAppData.getInstance().fallbackAdConfig;
        if (activity == null || config == null || !config.isValid()) {
            return false;
        }
        // Built once so that opened, clicked, rewarded, closed and response events for this dialog
        // all carry the same info and placement objects.
        KPAdInfo requestAdInfo = createAdInfo(config);
        KPAdPlacement placement = createPlacement();
        activity.runOnUiThread(() -> {
            if (callback != null) {
                callback.onAdOpened(requestAdInfo);
            }
            new KPFallbackAdDialog().show(activity, config, new KPFallbackAdDialog.Listener() {
                @Override
                public void onComplete() {
                    if (callback != null) {
                        callback.onAdRewarded(placement, requestAdInfo);
                        // On completion the caller gets onAdRewarded first, then a response with
                        // status 1, and only after that is the reward request sent.
                        callback.adCallback(createResponse(completedResponseStatus(), "fallback ad completed", requestAdInfo, placement, null));
                    }
                    if (shouldReportCompletedFallback()) {
                        requestReward(activity, config, shouldNotifyRewardRequestResultToOuter() ? callback : null, requestAdInfo, placement);
                    }
                }

                @Override
                public void onClick() {
                    if (callback != null) {
                        callback.onAdClicked(placement, requestAdInfo);
                    }
                    // The click event is reported even when there is no jump URL; the URL is
                    // opened only when non-empty.
                    if (!KPStrUtil.isEmpty(config.jumpUrl)) {
                        KPUIUtil.openUrl(activity, config.jumpUrl);
                    }
                }

                @Override
                public void onClose() {
                    if (callback != null) {
                        callback.onAdClosed(requestAdInfo);
                        // Closing without completing is reported as 1014, so the caller can tell a
                        // skip from the completion status 1.
                        callback.adCallback(createResponse(1014, "fallback ad skipped", requestAdInfo, placement, null));
                    }
                }
            });
        });
        return true;
    }

    private KPAdInfo createAdInfo(KPFallbackAdConfig config) {
        KPAdInfo adInfo = new KPAdInfo();
        adInfo.setAdNetwork("fallback");
        adInfo.setAdUnit("fallback");
        // The instance id "46" matches the adType value sent in buildRewardParams.
        adInfo.setInstanceId(String.valueOf(46));
        adInfo.setInstanceName(config.title);
        adInfo.setRevenue(0.0);
        return adInfo;
    }

    private KPAdPlacement createPlacement() {
        KPAdPlacement placement = new KPAdPlacement();
        placement.setPlacementName("fallback");
        placement.setRewardName("fallback");
        placement.setRewardAmount(1);
        return placement;
    }

    private KPADResponse createResponse(int status, String msg, KPAdInfo adInfo, KPAdPlacement placement, KPAdError error) {
        KPADResponse response = new KPADResponse();
        response.setStatus(status);
        response.setMsg(msg);
        response.setAdInfo(adInfo);
        response.setPlacement(placement);
        response.setError(error);
        return response;
    }

    private void requestReward(Activity activity, KPFallbackAdConfig config, KPADCallback callback, KPAdInfo requestAdInfo, KPAdPlacement placement) {
        Map<String, Object> params = buildRewardParams(config);
        KPLog.i(TAG, "fallback ad reward request = " + params.toString());
        KPHttpMgr.getInstance().adRewardRequest(params, new KPHttpResultCallback() {
            @Override
            public void result(HttpBaseModel httpBaseModel) {
                super.result(httpBaseModel);
                int status = responseStatus(httpBaseModel);
                // A null response gets a fixed failure message; otherwise the server's own msg is
                // passed on, even when the request failed.
                String msg = httpBaseModel == null ? "fallback ad reward request fail" : httpBaseModel.msg;
                // The result is delivered on the UI thread, like the dialog's own callbacks.
                activity.runOnUiThread(() -> {
                    if (callback != null) {
                        callback.adCallback(createResponse(status, msg, requestAdInfo, placement, null));
                    }
                });
            }
        });
    }

    /**
     * Static and independent of instance state, so it can build the reward request body from any
     * config.
     */
    public static Map<String, Object> buildRewardParams(KPFallbackAdConfig config) {
        Map<String, Object> params = new HashMap<>();
        params.put("adType", 46);
        params.put("type", "FALLBACK");
        params.put("source", "fallback");
        params.put("contentType", config.contentType);
        params.put("title", config.title);
        return params;
    }

    public static String jumpUrlOpenType() {
        return "browser";
    }

    /**
     * Maps the reward result: null gives 1010, a success gives 1, and a failure gives 1013 for
     * limit codes and 1010 otherwise; for example errorCode "daily_limit" becomes "DAILY_LIMIT",
     * contains LIMIT, and yields 1013, while "500" yields 1010.
     */
    private int responseStatus(HttpBaseModel model) {
        if (model == null || !model.success) {
            if (model != null && isLimitCode(model.errorCode)) {
                return 1013;
            }
            return 1010;
        }
        return 1;
    }

    private boolean isLimitCode(String errorCode) {
        if (KPStrUtil.isEmpty(errorCode)) {
            return false;
        }
        String code = errorCode.toUpperCase();
        // The LIMIT test runs on the upper-cased code so any casing matches, while "1013" is
        // compared against the raw string.
        return code.contains("LIMIT") || "1013".equals(errorCode);
    }
}
