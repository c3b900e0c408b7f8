/*
 * Reports log entries to the server's log-report endpoint in the background, and mirrors each
 * entry to the registered error-message callback. reportError wraps a message and an action into
 * the payload that sendLog sends.
 */
package sdk.core;

import app.util.SessionUtils;

import tortetro.config.ServerUrl;
import tortetro.request.EmptyResultCallback;

import com.kp.sdk.response.KPResponse;
import com.kp.sdk.utils.KPStrUtil;

import java.util.HashMap;

public final class LogReporter {

    public static LogReporter instance;

    public static void sendLog(HashMap hashMap) {
        // Overwrites any logType already in the map. The same map object is then sent and also
        // handed to the callback.
        hashMap.put("logType", "login");
        String buildUrl = ServerUrl.buildUrl("/outlet/log-report");
        EmptyResultCallback callback = new EmptyResultCallback();
        SessionUtils.runInBackground(callback, buildUrl, hashMap);
        // 上报后同时把日志内容交给账号回调
        try {
            CallbackRegistry registry = CallbackRegistry.getInstance();
            if (registry.errorMessageCallback != null) {
                KPResponse response = new KPResponse();
                response.setStatus(KPResponse.SUCCESS);
                response.setData(hashMap);
                registry.errorMessageCallback.result(response);
            }
        } catch (Exception | Error ex) {
            ex.printStackTrace();
        }
    }

    public static void reportError(String msg, String action) {
        try {
            HashMap hashMap = new HashMap();
            if (KPStrUtil.isEmpty(msg)) {
                // Empty values get defaults. For example, reportError(null, "pay") sends data with
                // the default message and action "pay", plus logType "login".
                msg = "未知错误";
            }
            if (KPStrUtil.isEmpty(action)) {
                action = "default";
            }
            hashMap.put("msg", msg);
            hashMap.put("action", action);
            HashMap dataMap = new HashMap();
            dataMap.put("data", hashMap);
            sendLog(dataMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
