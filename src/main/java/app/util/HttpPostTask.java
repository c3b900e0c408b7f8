/*
 * Runs on a background thread, sends one JSON POST and reports the outcome on the main thread. run
 * copies the caller's params and adds SDK and device fields from KPAppData, a sign made from the
 * timestamp, and a uid when one is known. SessionUtils then converts and sanitizes the map, and
 * every entry is joined into key=value text that is signed together with the app key into a
 * "signature" field. The same map is sent as the JSON body with a bearer token from SessionUtils.
 * A 200 reply goes to SuccessCallbackTask, any other status goes there as a fixed failure JSON,
 * and exceptions go to FailureCallbackTask.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.GsonBuilder;
import com.kp.sdk.constant.KPERegionType;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.utils.KPSignUtil;
import com.kp.sdk.utils.KPStrUtil;
import com.kp.sdk.utils.log.KPLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tortetro.config.SdkFlags;

/**
 * APP => HTTP POST
 */

public final class HttpPostTask implements Runnable {
    /**
     * run() is meant for a background thread. Results are posted to the main thread, whether or
     * not an activity is showing.
     */
    public final Map params;
    public final String url;
    public final SessionUtils.Callback callback;

    /**
     * params may be null or empty; run checks both before copying.
     */
    public HttpPostTask(SessionUtils.Callback callback, String url, Map params) {
        this.params = params;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Caller params are copied into a new map, so the SDK fields added below never change the
        // caller's map.
        // 请求参数列表
        Map params = new HashMap();

        // 原始传入参数
        if (this.params != null && this.params.size() > 0) {
            // The SDK fields are put after this copy, so a caller key with the same name, such as
            // "lang", is overwritten by the SDK value.
            params.putAll(this.params);
        }
        // 加入sdk参数 begin ***********************************************************************************************************************************
        final int timestamp = KPStrUtil.timestamp10();

        params.put("sdkVersion", "1.10.25.2");       // sdk 版本
        params.put("channel", KPAppData.getInstance().channel + "");                   // 渠道号
        params.put("platform", KPAppData.getInstance().platform);                   // 平台来源
        params.put("platformType", KPAppData.getInstance().platformType);           // 平台类型
        params.put("appId", KPAppData.getInstance().appID + "");                       // 应用编号
        params.put("lang", KPAppData.getInstance().language.getLanguage());                   // 语言
        params.put("package", KPAppData.getInstance().packageName);                 // 应用包名
        params.put("gameVersion", KPAppData.getInstance().gameVersion);             // 应用版本名
        params.put("gameVersionCode", KPAppData.getInstance().gameVersionCode + "");      // 应用版本码
        params.put("apiLevel", 10);                                  // apiLevel
        params.put("deviceId", KPAppData.getInstance().deviceID);                   // 设备id
        params.put("androidId", KPAppData.getInstance().androidID);                 // androidId
        params.put("oaid", KPAppData.getInstance().oaid + "");                         // oaid
        params.put("oaidNew", KPAppData.getInstance().oaidNew + "");                         // oaid
        params.put("timestamp", timestamp + "");                                        // 时间戳
        params.put("osVersion", KPAppData.getInstance().osVersion);                 // 系统版本
        params.put("osSDKVersion", KPAppData.getInstance().osSDKVersion + "");                  // 系统版本码
        params.put("model", KPAppData.getInstance().deviceModel);                       // 设备型号
        params.put("manufacturer", KPAppData.getInstance().manufacturer);           // 厂商
        params.put("brand", KPAppData.getInstance().brand);                         // 品牌信息
        params.put("systemLang", KPAppData.getInstance().systemLang);               // 			系统语言
        // distinctId reuses the androidID value and adds no separate identifier.
        params.put("distinctId", KPAppData.getInstance().androidID);                // 系统唯一id
        params.put("time", KPStrUtil.timestamp13());                                    // 时间戳
        KPERegionType region = KPAppData.getInstance().region;
        // With no region set in KPAppData, the local-server flag picks the region: CN when it is
        // on, HW when it is off.
        if (region == null) {
            if (SdkFlags.localServerEnabled) {
                // 国内
                region = KPERegionType.CN;
            }else {
                // 海外
                region = KPERegionType.HW;
            }
        }
        params.put("region", region.getType());                               // 国内 or 海外
        params.put("countryCode", KPAppData.getInstance().countryCode);             //			国家 code
        // If signing throws, the "sign" entry is simply left out and the request still goes ahead.
        try {
            params.put("sign", KPSignUtil.sign(KPAppData.getInstance().apkSign + timestamp));                                 // 签名 (apk签名 + 时间戳)
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 加入uid来辅助区分
        if (KPAppData.getInstance().userModel != null) {
            String uid = KPAppData.getInstance().userModel.uid;
            // compareToIgnoreCase("") is nonzero for any non-empty string, so uid is sent only
            // when it is non-null and non-empty.
            if (uid != null && uid.compareToIgnoreCase("") != 0) {
                params.put("uid", uid);
            }
        }
        // 加入sdk参数 end ***********************************************************************************************************************************

        Map<String, Object> treeMap = SessionUtils.toSortedMap(params);
        // Nulls are sanitized before the signature text is built, so the signature covers the
        // values that are actually sent.
        SessionUtils.sanitizeNulls(treeMap);

        // 把参数以拼接的方式加进sign中
        StringBuilder signText = new StringBuilder();
        // Pairs are joined in treeMap's iteration order, so any change to how that map orders its
        // keys also changes the signature.
        for (Map.Entry<String, Object> entry : treeMap.entrySet()) {
            Object value = entry.getValue();

            // Map and List values are written as JSON with HTML escaping off, so a character such
            // as '<' stays literal in both the signed text and the body.
            if (value instanceof Map){
                Map mapValue = (Map) value;

                // "&" goes in only when text already exists, so the string has no leading
                // separator; for example, entries a=1 and b=[x] give a=1&b=["x"].
                if (signText.length() > 0) {
                    signText.append("&")
                            .append(entry.getKey())
                            .append("=")
                            .append(mapValue != null ? new GsonBuilder().disableHtmlEscaping().create().toJson(mapValue) : "").append("");
                } else {
                    signText.append(entry.getKey())
                            .append("=")
                            .append(mapValue != null ? new GsonBuilder().disableHtmlEscaping().create().toJson(mapValue) : "").append("");
                }
            }else {
                if (value instanceof List) {
                    List listValue = (List) value;

                    if (signText.length() > 0) {
                        signText.append("&")
                                .append(entry.getKey())
                                .append("=")
                                .append(new GsonBuilder().disableHtmlEscaping().create().toJson(listValue)).append("");
                    } else {
                        signText.append(entry.getKey())
                                .append("=")
                                .append(new GsonBuilder().disableHtmlEscaping().create().toJson(listValue)).append("");
                    }
                }else {
                    // 普通类型
                    if (value == null) {
                        // A null scalar is written as an empty value, so the key still appears as
                        // "key=".
                        value = "";
                    }

                    if (signText.length() > 0) {
                        signText.append("&")
                                .append(entry.getKey())
                                .append("=")
                                .append(value).append("");
                    } else {
                        signText.append(entry.getKey())
                                .append("=")
                                .append(value).append("");
                    }
                }
            }
        }
        // The app key is appended with no separator and is signed but never sent; for example, the
        // text a=1&b=2 is signed as a=1&b=2 followed by the key.
        String signmd5 = KPSignUtil.sign(signText.toString() + KPAppData.getInstance().appKey);

        // 加入上签名
        treeMap.put("signature", signmd5);

        // The body is serialized from the same map with the same Gson settings as the signed text,
        // so the values match.
        String paramsStr = new GsonBuilder().disableHtmlEscaping().create().toJson(treeMap);

        // These two log calls always run, unlike the calls below that check SdkFlags.logEnabled.
        KPLog.i(url);
        KPLog.i(paramsStr);

        HttpURLConnection conn = null;
        try {
            // Connect and read timeouts are 30 seconds each; doOutput has to be true before the
            // body stream can be opened.
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.setRequestProperty("Accept", "application/json");
            // Redirects are not followed, so a 301 or 302 comes back as the response code and is
            // handled below.
            conn.setInstanceFollowRedirects(false);

            String token = SessionUtils.getToken();
            conn.setRequestProperty("Authorization", "Bearer " + token);

            conn.addRequestProperty("lang", KPAppData.getInstance().language.getLanguage());

            // The body is encoded as UTF-8, which matches the charset in the Content-Type header.
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.write(paramsStr.getBytes("UTF-8"));
            out.flush();
            out.close();

            conn.connect();

            int responseCode = conn.getResponseCode();
            // Only 200 counts as success; the reply lines are joined with no newline, so "{\n}"
            // becomes "{}".
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                KPLog.i(sb.toString());
                new Handler(Looper.getMainLooper()).post(new SuccessCallbackTask(callback, sb.toString()));
            }else {
                // Any other status, 201 and 3xx included, reaches the caller through onResponse as
                // a fixed success:false JSON with code F-100, not through onError, so callers must
                // read the success field.
                String jsonString = "{\"success\":false,\"errorCode\":\"F-100\",\"errorMessage\":\"请求失败\"}";
                new Handler(Looper.getMainLooper()).post(new SuccessCallbackTask(callback, jsonString));
            }
            // 重定向时打印新地址
            if(responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP){
                String redirectUrl = conn.getHeaderField("Location");   //获取新的地址
                if (SdkFlags.logEnabled) {
                    KPLog.i("redirectUrl = " + redirectUrl);
                }
            }
        } catch (Exception e) {
            if (SdkFlags.logEnabled) {
                KPLog.i("网络加载失败了");
            }
            e.printStackTrace();
            // Any exception after setup, including I/O errors, is reported through
            // FailureCallbackTask.
            new Handler(Looper.getMainLooper()).post(new FailureCallbackTask(callback, e));
        } finally {
            // The connection is disconnected on every path, success or failure.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
