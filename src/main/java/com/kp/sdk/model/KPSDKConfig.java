/*
 * Collects SDK start-up settings through a fluent builder, where each setter stores its value and
 * returns the same object so calls chain, as in new
 * KPSDKConfig().appId(a).channel(c).isDebug(true). Getters read the values back. Nothing is
 * checked, so an unset appId or appKey stays null, and a repeated setter call overwrites the
 * earlier value.
 */
package com.kp.sdk.model;

import com.kp.sdk.constant.KPENetType;
import com.kp.sdk.constant.KPERegionType;

/**
 * SDK 初始化配置
 */
public class KPSDKConfig {
    private String appId;
    private String appKey;
    private String channel;
    private boolean isDebug;
    private int orientation;
    private KPERegionType region;
    private boolean customLogin;
    private boolean useTapAchievement;
    private String teDistinctId;
    /**
     * The only default: an unset netType reads as Production, while region stays null and the
     * booleans stay false. Passing null to netType replaces the default with null.
     */
    private KPENetType netType = KPENetType.Production;
    private boolean combine;

    public KPSDKConfig appId(String appId) {
        this.appId = appId;
        return this;
    }

    public KPSDKConfig appKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public KPSDKConfig channel(String channel) {
        this.channel = channel;
        return this;
    }

    public KPSDKConfig isDebug(boolean isDebug) {
        this.isDebug = isDebug;
        return this;
    }

    public KPSDKConfig orientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public KPSDKConfig region(KPERegionType region) {
        this.region = region;
        return this;
    }

    public KPSDKConfig customLogin(boolean customLogin) {
        this.customLogin = customLogin;
        return this;
    }

    public KPSDKConfig useTapAchievement(boolean useTapAchievement) {
        this.useTapAchievement = useTapAchievement;
        return this;
    }

    public KPSDKConfig teDistinctId(String teDistinctId) {
        this.teDistinctId = teDistinctId;
        return this;
    }

    public KPSDKConfig netType(KPENetType netType) {
        this.netType = netType;
        return this;
    }

    public KPSDKConfig combine(boolean combine) {
        this.combine = combine;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Reads the isDebug flag; the boolean getters use the get prefix, except isCombine.
     */
    public boolean getDebug() {
        return isDebug;
    }

    public int getOrientation() {
        return orientation;
    }

    public KPERegionType getRegion() {
        return region;
    }

    public boolean getCustomLogin() {
        return customLogin;
    }

    public boolean getUseTapAchievement() {
        return useTapAchievement;
    }

    public String getTeDistinctId() {
        return teDistinctId;
    }

    public KPENetType getNetType() {
        return netType;
    }

    public boolean isCombine() {
        return combine;
    }
}
