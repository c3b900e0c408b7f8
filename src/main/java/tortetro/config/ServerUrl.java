/*
 * Builds a full request URL from a path. buildUrl picks a base host from KPAppData's debug flag
 * and netType index, appends the path, and then, when the local-server flag is on and netType is
 * production or index 0, replaces the result with a base URL from shared preferences if one is
 * stored there.
 */
package tortetro.config;

import com.kp.sdk.constant.KPENetType;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.utils.KPSharedPreferencesUtil;
import com.kp.sdk.utils.KPStrUtil;

import tortetro.banner.PushInitializer;

/**
 * SDK => 服务器地址配置
 */

public final class ServerUrl {
    /**
     * 拼接服务器地址
     */
    public static String buildUrl(String addPath) {
        String host;

        // Release builds always use the production host, whatever the netType.
        if (!KPAppData.getInstance().isDebug) {
            // 发布版本，访问外网环境
            host = "https://api.sdk.example/api/v1";
        }else if (KPAppData.getInstance().netType.getIndex() <= 0 || KPAppData.getInstance().netType.getIndex() == KPENetType.Production.getIndex()) {
            // Debug模式并且正常环境
            host = "https://api.sdk.example/api/v1";
        }else if (KPAppData.getInstance().netType.getIndex() == KPENetType.Test.getIndex()) {
            // 测试环境
            host = "https://api-test.sdk.example/api/v1";
        }else if (KPAppData.getInstance().netType.getIndex() == KPENetType.Staging.getIndex()) {
            // 预发布环境
            host = "https://api-sta.sdk.example/api/v1";
        }else if (KPAppData.getInstance().netType.getIndex() == KPENetType.Tmp.getIndex()) {
            // 备用环境
            host = "https://api-tmp.sdk.example/api/v1";
        }else if (KPAppData.getInstance().netType.getIndex() == 100) {
            host = "http://172.16.70.241:7001/api/v1";
        }else {
            // An index that matches no known environment falls back to the production host.
            host = "https://api.sdk.example/api/v1";
        }

        // No separator is inserted: addPath "/user" gives the base followed directly by "/user".
        host += addPath;

        // This override does not check isDebug, so it also applies to release builds when the
        // local-server flag is on.
        if (SdkFlags.localServerEnabled && (KPAppData.getInstance().netType.getIndex() == KPENetType.Production.getIndex() || KPAppData.getInstance().netType.getIndex() == 0)) {
            // 开启本地化服务器时生效

            // 开始本地地址加载
            String sdkUrl = KPSharedPreferencesUtil.getString(PushInitializer.appContext, "SharedPreferences_Local_Sdk_Url", "");
            // An empty stored value keeps the computed URL; otherwise the stored base replaces the
            // host and addPath is appended again.
            if (!KPStrUtil.isEmpty(sdkUrl)) {
                host = sdkUrl + addPath;
            }
        }

        return host;
    }
}
