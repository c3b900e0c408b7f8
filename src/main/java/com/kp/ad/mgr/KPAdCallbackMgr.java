/*
 * Turns numeric ad statuses into calls on callbacks that callers store in four public fields of
 * this singleton. Each dispatcher posts its work to the activity's UI thread. Each one silently
 * drops statuses missing from its switch. handleAdCallback maps lifecycle statuses to per-event
 * methods. adCustomCallback and handleAdAvailableCallback wrap result statuses in a KPADResponse.
 * handleAdInitCallback first records the init outcome in KPADAppData and then notifies both init
 * callbacks.
 */
package com.kp.ad.mgr;

import android.app.Activity;

import com.kp.ad.callback.KPADCallback;
import com.kp.ad.model.KPADAppData;
import com.kp.ad.model.KPAdError;
import com.kp.ad.model.KPAdInfo;
import com.kp.ad.model.KPAdPlacement;
import com.kp.ad.response.KPADResponse;

public class KPAdCallbackMgr {
    private static String TAG = KPAdCallbackMgr.class.getSimpleName();

    private static KPAdCallbackMgr mInstance;

    public static KPAdCallbackMgr getInstance() {
        if (mInstance == null)
            mInstance = new KPAdCallbackMgr();
        return mInstance;
    }

    /**
     * Used by both handleAdCallback and adCustomCallback; the runnables read this field when they
     * run, not when they are posted.
     */
    public KPADCallback adCallback;
    public KPADCallback adAvailableCallback;
    public KPADCallback adInitCallback;
    /**
     * One-shot listener: it is cleared before being called, so it receives only the next init
     * result, and a new listener set from inside that call is kept.
     */
    public KPADCallback adInitInternalCallback;

    /**
     * Shorthand for statuses that need no placement or error, passing null for both.
     */
    public void handleAdCallback(Activity activity , int status, KPAdInfo info) {
        handleAdCallback(activity , status , info, null, null);
    }


    /**
     * Returns before touching activity when no callback is set; otherwise activity must be
     * non-null because the dispatch is posted through it.
     */
    public void handleAdCallback(Activity activity , final int status, final KPAdInfo adInfo, final KPAdPlacement placement, final KPAdError error ) {
        if (adCallback == null) {
            return ;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (status) {
                    case 1001 :
                        adCallback.onAdOpened(adInfo);
                        break;
                    case 1005 :
                        adCallback.onAdClosed(adInfo);
                        break;
                    case 1002 :
                        adCallback.onAdShowFailed(error , adInfo);
                        break;
                    case 1000 :
                        adCallback.onAdRewarded(placement , adInfo);
                        break;
                    case 1007 :
                        adCallback.onAdAvailable(adInfo);
                        break;
                    case 1008 :
                        adCallback.onAdUnavailable();
                        break;
                    case 1004 :
                        adCallback.onAdClicked(placement , adInfo);
                        break;
                }
            }
        });
    }


    /**
     * Reports status 1 and the listed failure codes as a single KPADResponse; the message comes
     * from the error, or is empty when there is none.
     */
    public void adCustomCallback(Activity activity , final int status, final KPAdInfo adInfo, final KPAdPlacement placement,
                                              final KPAdError error) {
        if (adCallback == null) {
            return ;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (status) {
                    case 1 :
                    case 1010 :
                    case 1006 :
                    case 1002 :
                    case 1011 :
                    case 1012 :
                    case 1013 :
                    case 1014 :
                        KPADResponse response = new KPADResponse();
                        response.setStatus(status);
                        response.setMsg(error == null ? "" : error.getMsg());
                        response.setError(error);
                        response.setAdInfo(adInfo);
                        response.setPlacement(placement);
                        adCallback.adCallback(response);
                        break;
                }
            }
        });
    }


    /**
     * Availability results go to adAvailableCallback, separate from adCallback; this response
     * never carries a placement.
     */
    public void handleAdAvailableCallback(Activity activity , final int status, final KPAdInfo adInfo, final KPAdError error) {
        if (adAvailableCallback == null) {
            return ;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (status) {
                    case 1007 :
                    case 1008 :
                    case 1012 :
                        KPADResponse response = new KPADResponse();
                        response.setStatus(status);
                        response.setMsg(error == null ? "" : error.getMsg());
                        response.setError(error);
                        response.setAdInfo(adInfo);
                        adAvailableCallback.adCallback(response);
                        break;
                }
            }
        });
    }


    public void handleAdInitCallback(Activity activity , final int status) {
        // Only status 1 counts as success, so 0 from KPAdMgr's failure path marks init as failed;
        // the flag is set synchronously, before any callback runs.
        if (status == 1) {
            KPADAppData.getInstance().markAdInitSuccess();
        } else {
            KPADAppData.getInstance().markAdInitFailed();
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                KPADResponse response = new KPADResponse();
                response.setStatus(status);
                if (adInitCallback != null) {
                    adInitCallback.adInitComplete(response);
                }
                if (adInitInternalCallback != null) {
                    KPADCallback callback = adInitInternalCallback;
                    adInitInternalCallback = null;
                    callback.adInitComplete(response);
                }
            }
        };

        // With no activity the callbacks run immediately on the calling thread.
        if (activity != null) {
            activity.runOnUiThread(runnable);
        } else {
            runnable.run();
        }
    }

}
