/*
 * Base result passed back by the SDK: a status code, an optional message and a map of extra data,
 * serialised to org.json by toJSONObject. Subclasses override getMsg for their own status codes
 * and extend toJSONObject with their own fields, starting from super.toJSONObject(). The constants
 * share one status space: general results, then order and purchase error codes from 10003 upward,
 * and anti-addiction codes 20 to 24.
 */
package com.kp.sdk.response;

import com.google.gson.Gson;
import com.kp.sdk.utils.KPStrUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class KPResponse {

    public static final int FAIL = 0;
    public static final int SUCCESS = 1;
    public static final int BIND = 4;
    // 取消
    public static final int CANCEL = 10003;
    // 下单失败
    public static final int ERROR_ORDER_FAIL = 10004;
    // 网络错误
    public static final int ERROR_NET = 10005;
    public static final int ERROR_NO_SEND = 10006;
    // 校验失败
    public static final int ERROR_VERIFY = 10007;

    public static final int ERROR_GOOGLE_SERVICE_FAIL = 12100;
    public static final int ERROR_GOOGLE_IAP_CODE = 12000;
    public static final int ERROR_GOOGLE_IAP_SERVICE_TIMEOUT = 11997;
    public static final int ERROR_GOOGLE_IAP_FEATURE_NOT_SUPPORTED = 11998;
    public static final int ERROR_GOOGLE_IAP_SERVICE_DISCONNECTED = 11999;
    public static final int ERROR_GOOGLE_IAP_USER_CANCELED = 12001;
    public static final int ERROR_GOOGLE_IAP_SERVICE_UNAVAILABLE = 12002;
    public static final int ERROR_GOOGLE_IAP_BILLING_UNAVAILABLE = 12003;
    public static final int ERROR_GOOGLE_IAP_ITEM_UNAVAILABLE = 12004;
    public static final int ERROR_GOOGLE_IAP_DEVELOPER_ERROR = 12005;
    public static final int ERROR_GOOGLE_IAP_ERROR = 12006;
    public static final int ERROR_GOOGLE_IAP_ITEM_ALREADY_OWNED = 12007;
    public static final int ERROR_GOOGLE_IAP_ITEM_NOT_OWNED = 12008;
    public static final int ERROR_GOOGLE_IAP_NETWORK_ERROR = 12012;
    public static final int ERROR_QOO_IAP_ERROR = 12013;
    public static final int ERROR_GOOGLE_IAP_PRODUCT_FAIL = 12101;
    public static final int ERROR_PRODUCT_QUERY_FAIL = 12108;
    public static final int ERROR_GOOGLE_IAP_UNKNOWN = 12102;

    // 防沉迷 未知状态
    public static final int KPAntiUnKnown = 20;
    // 进入游戏
    public static final int KPAntiEnterGame = 21;
    // 未成年用户时间限制
    public static final int KPAntiTimeLimit = 22;
    // 未成年用户支付限制
    public static final int KPAntiPayLimit = 23;
    // 切换账号回调
    public static final int KPAntiAccountSwitch = 24;

    /**
     * Defaults to 0, which equals FAIL, so a response whose status was never set reports failure.
     */
    private int status;

    private String msg;

    /**
     * Starts as an empty HashMap; callers fill it through getData() or replace it with setData.
     */
    private Map<String, Object> data = new HashMap<>();

    public Map<String, Object> getData() {
        return data;
    }

    public String getMsg() {
        // SUCCESS yields "success" even when a message was set. Any other status yields the set
        // message, or "fail" when KPStrUtil.isEmpty reports it empty.
        if (this.status == SUCCESS) {
            return "success";
        }
        return (KPStrUtil.isEmpty(this.msg) ? "fail" : this.msg);
    }

    public int getStatus() {
        return status;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String toJSON() {
        return this.toJSONObject().toString();
    }

    public JSONObject toJSONObject() {
        JSONObject j = new JSONObject();
        try {
            j.put("status", this.status);
            // Writes getMsg(), so subclass messages and the "success"/"fail" fallbacks reach the
            // JSON.
            j.put("msg", this.getMsg());
            // Converts the map by serialising it with Gson and parsing that string back into a
            // JSONObject, so nested values become nested JSON. If that fails, jdata stays null and
            // org.json's put removes the data key. A null map from setData makes size() throw, and
            // the outer catch then returns only status and msg.
            if (this.data.size() > 0) {
                JSONObject jdata = null;
                try {
                    String sdata = new Gson().toJson(this.data);
                    jdata = new JSONObject(sdata);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                j.put("data", jdata);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return j;
    }
}
