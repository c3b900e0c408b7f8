/*
 * Plain public fields filled from a channel JSON file by matching names, so a renamed field no
 * longer receives its value unless the JSON key changes with it.
 */
package com.kp.sdk.model;

/**
 * 渠道配置, read with Gson from assets/channel-kp.json or channel.json
 */
public class KPChannelModel {
    public String desc;
    public String appId;
    public String appKey;
    public String channel;
    public String channelDisplay;
    public String serviceUrl;
    public String privacyUrl;
    public String childUrl;
    public String collectionUrl;
    public String shareUrl;
    public boolean isDebug;
    public int orientation;
    public int age;
    // KPENetType index
    public int netType;
}
