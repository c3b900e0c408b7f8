/*
 * Checked exception for achievement calls that pairs its message with a numeric errorCode;
 * constructors without an explicit code use UNKNOWN. toJSON and toString render it as a
 * code/description JSON string or as text that includes the cause.
 */
package com.kp.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异常处理类
 */
public class KPAchievementException extends Exception {
    public final int errorCode;
    public static final int UNKNOWN = 9000;//系统未知错误
    public static final int UNAUTHORIZED = 401;//系统未认证
    public static final int SDK_NOT_INIT = 9001;//SDK 未初始化

    public static final int ACHIEVEMENT_NOT_FOUND = 9002;//没有相关成就

    public static final int USER_ID_IS_NULL = 9003;//配置 userId 为空

    public KPAchievementException(String msg) {
        super(msg + " Version");
        this.errorCode = UNKNOWN;
    }

    /**
     * The code is appended to the message, so getMessage() and the error_description written by
     * toJSON both end with it.
     */
    public KPAchievementException(String msg, int errorCode) {
        super(msg + " Version：" + errorCode);
        this.errorCode = errorCode;
    }

    public KPAchievementException(String msg, Throwable cause) {
        super(msg + " Version: ", cause);
        this.errorCode = UNKNOWN;
    }

    public String toJSON() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("code", errorCode);
            obj.put("error_description", this.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Appends the cause's own toString on a new line when a cause is set.
     */
    @Override
    public String toString() {
        Throwable cause = this.getCause();
        String ret = super.toString();
        if (cause != null) {
            ret += "\n" + cause.toString();
        }
        return ret;
    }
}
