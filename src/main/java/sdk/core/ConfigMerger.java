/*
 * Merges an SDK configuration with channel settings in both directions. mergeConfig builds a fresh
 * KPSDKConfig in which non-empty channel strings win over SDK values, while the debug, orientation
 * and network-type fields win only when the accompanying JSON object contains their key.
 * buildChannelModel turns a config back into a new KPChannelModel and copies descriptive and URL
 * fields from an optional earlier model. Network type is an int index in the channel model and a
 * KPENetType in the config, converted by getType and getIndex.
 */
package sdk.core;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.kp.sdk.constant.KPENetType;
import com.kp.sdk.model.KPChannelModel;
import com.kp.sdk.model.KPSDKConfig;

import java.io.IOException;

/**
 * SDK 配置合并器
 */
public final class ConfigMerger {

    public static final Gson gson = new Gson();

    /**
     * SDK 配置 + 渠道模型 → 合并后的 KPSDKConfig
     */
    public static KPSDKConfig mergeConfig(KPSDKConfig sdkConfig, KPChannelModel channelModel, JsonObject jsonObject) {
        // 优先使用 channelModel 中的 appId
        String appId;
        // All three arguments are dereferenced without checks, so none may be null. A null or
        // empty string counts as absent; for example, appId "" in the channel model falls back to
        // sdkConfig.getAppId().
        if (channelModel.appId != null && channelModel.appId.length() > 0) {
            appId = channelModel.appId;
        } else {
            appId = sdkConfig.getAppId();
        }
        // 优先使用 channelModel 中的 appKey
        String appKey;
        if (channelModel.appKey != null && channelModel.appKey.length() > 0) {
            appKey = channelModel.appKey;
        } else {
            appKey = sdkConfig.getAppKey();
        }
        // 优先使用 channelModel 中的 channel
        String channel;
        if (channelModel.channel != null && channelModel.channel.length() > 0) {
            channel = channelModel.channel;
        } else {
            channel = sdkConfig.getChannel();
        }
        // 仅当 JSON 包含 isDebug/orientation/netType 键时才覆盖对应字段
        boolean isDebug;
        int orientation;
        KPENetType netType;
        // Only key presence is tested, not its value. A JSON with isDebug false still makes
        // channelModel.isDebug win, and a missing key keeps the SDK value even when the channel
        // model has one.
        if (jsonObject.has("isDebug")) {
            isDebug = channelModel.isDebug;
        } else {
            isDebug = sdkConfig.getDebug();
        }
        if (jsonObject.has("orientation")) {
            orientation = channelModel.orientation;
        } else {
            orientation = sdkConfig.getOrientation();
        }
        if (jsonObject.has("netType")) {
            // The channel model stores the network type as an int, so it is mapped back to the
            // enum here.
            netType = KPENetType.getType(channelModel.netType);
        } else {
            netType = sdkConfig.getNetType();
        }
        // 创建合并后的 Config（region 等其余字段始终取自 sdkConfig）
        return new KPSDKConfig().appId(appId).appKey(appKey).channel(channel).isDebug(isDebug).orientation(orientation).region(sdkConfig.getRegion()).customLogin(sdkConfig.getCustomLogin()).useTapAchievement(sdkConfig.getUseTapAchievement()).teDistinctId(sdkConfig.getTeDistinctId()).netType(netType).combine(sdkConfig.isCombine());
    }

    /**
     * SDK 配置 + 渠道模型 → 新的渠道模型
     */
    public static KPChannelModel buildChannelModel(KPSDKConfig config, KPChannelModel initModel) {
        // initModel may be null. Identity fields always come from config; only description,
        // display name, URLs and age are taken from initModel.
        KPChannelModel channelModel = new KPChannelModel();

        // 描述信息
        channelModel.desc = initModel == null ? null : initModel.desc;
        channelModel.appId = config.getAppId();
        channelModel.appKey = config.getAppKey();
        channelModel.channel = config.getChannel();

        // channelDisplay 优先使用 initModel 的值
        String channelDisplay;
        // The assignment inside the condition reads initModel.channelDisplay once. When it is null
        // or empty the display name falls back to the config channel; for example, display "" and
        // channel "abc" gives "abc".
        if (initModel == null || (channelDisplay = initModel.channelDisplay) == null || channelDisplay.length() <= 0) {
            channelDisplay = config.getChannel();
        }
        channelModel.channelDisplay = channelDisplay;

        // URL 信息（全部来自 initModel，可能为 null）
        channelModel.serviceUrl = initModel == null ? null : initModel.serviceUrl;
        channelModel.privacyUrl = initModel == null ? null : initModel.privacyUrl;
        channelModel.childUrl = initModel == null ? null : initModel.childUrl;
        channelModel.collectionUrl = initModel == null ? null : initModel.collectionUrl;
        channelModel.shareUrl = initModel != null ? initModel.shareUrl : null;

        // 配置信息
        channelModel.isDebug = config.getDebug();
        channelModel.orientation = config.getOrientation();
        // age defaults to 0 when there is no earlier model.
        channelModel.age = initModel == null ? 0 : initModel.age;
        // config.getNetType() must not be null here, since its index is read directly.
        channelModel.netType = config.getNetType().getIndex();

        return channelModel;
    }

    /**
     * Single-method string transformation that may fail with IOException.
     */
    public interface StringTransformer {
        String transform(String input) throws IOException;
    }

    /**
     * Wrapper holding one final config reference.
     */
    public static final class ConfigHolder {
        public final KPSDKConfig config;

        public ConfigHolder(KPSDKConfig config) {
            this.config = config;
        }
    }
}
