/*
 * Logging front for the SDK: the overloads without a tag fall back to defaultTag, which init
 * replaces, and info, warning and json lines reach android.util.Log only while SdkFlags.logEnabled
 * is true. The overload with an exception appends its stack trace on a new line and then takes the
 * same error path as the others.
 */
package com.kp.sdk.utils.log;

import android.util.Log;

import com.kp.sdk.utils.log.logtext.ErrorLogText;

import tortetro.config.SdkFlags;

/**
 * SDK 日志: info and warning lines print only while SdkFlags.logEnabled is set; errors go
 * through ErrorLogText, which decides itself what prints.
 */
public class KPLog {

    private static String defaultTag = "KPLog";

    /**
     * Sets the default tag; whether lines print stays with SdkFlags.logEnabled.
     */
    public static void init(boolean debug, String tag) {
        defaultTag = tag;
    }

    public static void i(String msg) {
        i(defaultTag, msg);
    }

    public static void i(String tag, String msg) {
        // Appending "" turns a null message into the text "null", so Log always gets a string.
        if (SdkFlags.logEnabled) Log.i(tag, msg + "");
    }

    public static void w(String tag, String msg) {
        if (SdkFlags.logEnabled) Log.w(tag, msg + "");
    }

    public static void json(String tag, String json) {
        i(tag, json);
    }

    public static void e(String msg) {
        e(defaultTag, msg);
    }

    public static void e(String tag, String msg) {
        new ErrorLogText(tag).setup(msg);
    }

    public static void e(String tag, String msg, Exception e) {
        e(tag, msg + "\n" + Log.getStackTraceString(e));
    }
}
