/*
 * Parses the fallback.ad node of a game config JSON into a flat ad config and judges whether it is
 * usable. Both fromGameConfig overloads return a fresh object, holding defaults when any node is
 * missing; isValid then checks only the content type, cover URL and countdown.
 */
package com.kp.sdk.model;

import com.kp.sdk.utils.KPStrUtil;

import org.json.JSONObject;

/**
 * 兜底广告配置数据模型。
 *
 * 从游戏配置的 `fallback.ad` 节点解析。
 * 取不到 fallback.ad 时，各字段保持默认值（字符串为空串）。
 */
public class KPFallbackAdConfig {

    /**
     * 兜底广告虚拟类型 ID。
     */
    public static final int AD_TYPE = 46;

    /** 广告内容类型。"image" 表示单图兜底，"" 表示无，详见 isValid()。 */
    public String contentType = "";
    /** 图片 banner URL。 */
    public String coverUrl = "";
    /** 广告标题（可空）。 */
    public String title = "";
    /** 广告描述（可空）。 */
    public String description = "";
    /** 倒计时秒数。 */
    public int countdownSec = 0;
    /** 跳转 URL。 */
    public String jumpUrl = "";
    /** 每日展示上限。 */
    public int dailyLimit = 0;
    /** 是否强制使用兜底广告。 */
    public boolean forceUseFallbackAd = false;

    public KPFallbackAdConfig() {
    }

    /**
     * 从游戏配置解析 fallback 节点。
     *
     * @param jsonSource 游戏配置
     * @return 解析结果；找不到节点时返回字段全默认的空配置
     */
    public static KPFallbackAdConfig fromGameConfig(ConfigSource jsonSource) {
        KPFallbackAdConfig config = new KPFallbackAdConfig();
        if (jsonSource == null) return config;
        // The source is cast directly to ConfigNode, so any other ConfigSource type would throw
        // ClassCastException.
        JSONObject fallbackJson = ((ConfigNode) jsonSource).json.optJSONObject("fallback");
        ConfigNode fallback = fallbackJson != null ? new ConfigNode(fallbackJson) : null;
        JSONObject adJson = fallback != null ? fallback.json.optJSONObject("ad") : null;
        ConfigNode ad = adJson != null ? new ConfigNode(adJson) : null;
        // A missing fallback or ad node returns the all-default config. A present node copies each
        // key with opt defaults, so absent keys stay as empty strings, 0 or false.
        if (ad == null) return config;
        config.contentType = ad.json.optString("contentType");
        config.coverUrl = ad.json.optString("coverUrl");
        config.title = ad.json.optString("title");
        config.description = ad.json.optString("description");
        config.countdownSec = ad.json.optInt("countdownSec");
        config.jumpUrl = ad.json.optString("jumpUrl");
        config.dailyLimit = ad.json.optInt("dailyLimit");
        config.forceUseFallbackAd = ad.json.optBoolean("forceUseFallbackAd");
        return config;
    }

    public static KPFallbackAdConfig fromGameConfig(JSONObject json) {
        // A null JSON object becomes a null source, which gives the default config.
        return fromGameConfig(json == null ? null : new ConfigNode(json));
    }

    /**
     * 字段一致性校验：仅当选择图片模式、coverUrl 非空且倒计时大于 0 时返回 true。
     */
    public boolean isValid() {
        // Example: contentType image, a non-empty coverUrl and countdownSec 5 give true, while
        // countdownSec 0 or an empty coverUrl give false. Any other content type is false.
        // forceUseFallbackAd and dailyLimit are not checked.
        if ("image".equals(contentType)) {
            return !KPStrUtil.isEmpty(coverUrl) && countdownSec > 0;
        }
        return false;
    }

    /** 包装 JSON 节点的配置来源。 */
    public static final class ConfigNode implements ConfigSource {
        public final JSONObject json;

        public ConfigNode(JSONObject json) {
            this.json = json;
        }
    }

    /** 配置来源。 */
    public interface ConfigSource {
    }
}
