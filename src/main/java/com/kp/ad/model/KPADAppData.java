/*
 * Holds process-wide ad state behind one lazily created shared instance: the ad config, an
 * initialization state and a flag for whether a reward video ad was ever requested. The mark
 * methods move the state among the four AD_INIT_STATE values and keep the public isAdInit field in
 * step, so it is true only in the success state. The reward flag is cached in memory and backed by
 * shared preferences, so it survives restarts when a Context is given.
 */
package com.kp.ad.model;

import android.content.Context;

import com.kp.sdk.utils.KPSharedPreferencesUtil;

public class KPADAppData {
    public static final int AD_INIT_STATE_NOT_STARTED = 0;

    public static final int AD_INIT_STATE_INITIALIZING = 1;

    public static final int AD_INIT_STATE_SUCCESS = 2;

    public static final int AD_INIT_STATE_FAILED = 3;
    private static final String SP_REWARD_AD_REQUESTED = "SharedPreferences_Reward_Ad_Requested";  // 激励视频请求过广告
    private static KPADAppData mInstance = null;
    public KPADConfig config;  // 广告配置
    public boolean isAdInit = false;  // 广告初始化是否成功
    // AD_INIT_STATE_NOT_STARTED:未开始; AD_INIT_STATE_INITIALIZING:初始化中; AD_INIT_STATE_FAILED:失败; AD_INIT_STATE_SUCCESS:成功
    private int adInitState = AD_INIT_STATE_NOT_STARTED;
    private boolean hasRewardAdRequested = false;  // 是否请求过激励视频广告

    public static KPADAppData getInstance() {
        if (null == mInstance) {
            mInstance = new KPADAppData();
        }
        return mInstance;
    }

    public synchronized void markAdInitializing() {
        adInitState = AD_INIT_STATE_INITIALIZING;
        isAdInit = false;
    }

    public synchronized void markAdInitSuccess() {
        adInitState = AD_INIT_STATE_SUCCESS;
        isAdInit = true;
    }

    public synchronized void markAdInitFailed() {
        adInitState = AD_INIT_STATE_FAILED;
        isAdInit = false;
    }

    public synchronized void resetAdInitState() {
        adInitState = AD_INIT_STATE_NOT_STARTED;
        isAdInit = false;
    }

    public synchronized int getAdInitState() {
        return adInitState;
    }

    /**
     * Reads adInitState, not the public isAdInit field, so writing isAdInit directly does not
     * change this answer.
     */
    public synchronized boolean isAdInitSuccess() {
        return adInitState == AD_INIT_STATE_SUCCESS;
    }

    public synchronized boolean hasRewardAdRequested(Context context) {
        // Once true in memory, the preference is not read again; a stored false is re-read on
        // every call, and a null context reports false without touching the cache.
        if (hasRewardAdRequested) return true;
        if (context == null) return false;
        hasRewardAdRequested = KPSharedPreferencesUtil.getBoolean(context, SP_REWARD_AD_REQUESTED, false);
        return hasRewardAdRequested;
    }

    public synchronized void markRewardAdRequested(Context context) {
        // The memory flag is set even when context is null, so this process reports true
        // afterwards although nothing was persisted.
        hasRewardAdRequested = true;
        if (context == null) return;
        KPSharedPreferencesUtil.setBoolean(context, SP_REWARD_AD_REQUESTED, true);
    }

    public void setConfig(KPADConfig config) {
        this.config = config;
    }
}
