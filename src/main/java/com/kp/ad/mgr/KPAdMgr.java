/*
 * Public entry point for the ad layer, forwarding each call to KPAdMiddle. initAd and showAd catch
 * both Exception and Error, so a failure in the ad layer is reported through KPAdCallbackMgr and
 * the loading indicator is hidden, instead of the throwable propagating.
 */
package com.kp.ad.mgr;

import android.app.Activity;

import com.kp.ad.callback.KPADCallback;
import com.kp.sdk.ui.widget.KPLoading;

public class KPAdMgr {
    private static KPAdMgr mInstance;

    public static KPAdMgr getInstance() {
        if (mInstance == null)
            mInstance = new KPAdMgr();
        return mInstance;
    }

    public void initAd(Activity activity) {
        try {
            KPAdMiddle.getInstance().initAd(activity);
        } catch (Exception | Error error) {
            // Status 0 marks init as failed in KPADAppData and notifies the init callbacks.
            KPAdCallbackMgr.getInstance().handleAdInitCallback(activity, 0);
            KPLoading.getInstance().hide();
        }
    }

    public boolean isRewardedVideoAvailable() {
        return KPAdMiddle.getInstance().isRewardedVideoAvailable();
    }

    public void onDestroy(Activity activity) {
        KPAdMiddle.getInstance().onDestroy(activity);
    }

    public void onPause(Activity activity) {
        KPAdMiddle.getInstance().onPause(activity);
    }

    public void onResume(Activity activity) {
        KPAdMiddle.getInstance().onResume(activity);
    }

    public void setUserId(String userId) {
        KPAdMiddle.getInstance().setUserId(userId);
    }

    public void showAd(Activity activity, KPADCallback adCallback) {
        try {
            KPAdMiddle.getInstance().showAd(activity, adCallback);
        } catch (Exception | Error error) {
            // Reports 1010 through KPAdCallbackMgr's stored adCallback field, not through the
            // adCallback argument; 1010 is also one of the statuses KPFallbackAdPolicy treats as
            // fallback-worthy.
            KPAdCallbackMgr.getInstance().adCustomCallback(activity, 1010, null, null, null);
            KPLoading.getInstance().hide();
        }
    }

    public void showAdTest(Activity activity) {
        KPAdMiddle.getInstance().showAdTest(activity);
    }

    public void verify(Activity activity) {
        KPAdMiddle.getInstance().verify(activity);
    }
}
