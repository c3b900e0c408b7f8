/*
 * Receives ad events as empty methods, so a subclass overrides only the events it handles and the
 * others do nothing. Results arrive either as a whole KPADResponse or as the ad info, placement
 * and error models directly.
 */
package com.kp.ad.callback;

import com.kp.ad.model.KPAdError;
import com.kp.ad.model.KPAdInfo;
import com.kp.ad.model.KPAdPlacement;
import com.kp.ad.response.KPADResponse;

/**
 * Ad events: subclasses override the ones they use.
 */
public class KPADCallback {
    public void adCallback(KPADResponse response) {
    }

    public void adInitComplete(KPADResponse response) {
    }

    public void onAdAvailable(KPAdInfo adInfo) {
    }

    public void onAdUnavailable() {
    }

    public void onAdShowFailed(KPAdError error, KPAdInfo adInfo) {
    }

    public void onAdOpened(KPAdInfo adInfo) {
    }

    public void onAdClicked(KPAdPlacement placement, KPAdInfo adInfo) {
    }

    public void onAdRewarded(KPAdPlacement placement, KPAdInfo adInfo) {
    }

    public void onAdClosed(KPAdInfo adInfo) {
    }
}
