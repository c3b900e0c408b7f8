/*
 * Routes every ad call to the KPIronSource singleton, passing the arguments through unchanged and
 * returning its result where there is one. onDestroy is the only method that does nothing.
 * Exceptions thrown by KPIronSource are not caught here; they reach KPAdMgr, which catches them
 * only for initAd and showAd.
 */
package com.kp.ad.mgr;

import android.app.Activity;

import com.kp.ad.ads.ironsource.KPIronSource;
import com.kp.ad.callback.KPADCallback;

public class KPAdMiddle {
    private static KPAdMiddle mInstance;

    public static KPAdMiddle getInstance() {
        if (mInstance == null)
            mInstance = new KPAdMiddle();
        return mInstance;
    }

    public void initAd(Activity activity) {
        KPIronSource.getInstance().initIronSource(activity);
    }

    public boolean isRewardedVideoAvailable() {
        return KPIronSource.getInstance().isRewardedVideoAvailable();
    }

    /**
     * Empty body, so KPAdMgr.onDestroy has no effect on KPIronSource.
     */
    public void onDestroy(Activity activity) {
        
    }

    public void onPause(Activity activity) {
        KPIronSource.getInstance().onPause(activity);
    }

    public void onResume(Activity activity) {
        KPIronSource.getInstance().onResume(activity);
    }

    public void setUserId(String userId) {
        KPIronSource.getInstance().setUserId(userId);
    }

    public void showAd(Activity activity, KPADCallback adCallback) {
        KPIronSource.getInstance().showAd(activity, adCallback);
    }

    public void showAdTest(Activity activity) {
        KPIronSource.getInstance().showAdTest(activity);
    }

    /**
     * Maps the generic verify call onto verifyIronSource.
     */
    public void verify(Activity activity) {
        KPIronSource.getInstance().verifyIronSource(activity);
    }
}
