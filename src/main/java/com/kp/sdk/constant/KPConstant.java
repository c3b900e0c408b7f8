/*
 * Shared SDK constants: the SDK version string, channel names, the sensitive permission table and
 * integer result codes for file chooser and feedback flows.
 */
package com.kp.sdk.constant;

import android.Manifest;

import java.util.HashMap;
import java.util.Map;

public class KPConstant {
    public static final String SDKVersion = "1.10.25.2"; //SDK版本编号

    public static final String KP_Channel_4399 = "4399";
    public static final String KP_Channel_TapTap = "TapTap";
    public static final String KP_Channel_Apple = "Apple";
    public static final String KP_Channel_Google = "Google";
    public static final String KP_Channel_Qoo = "Qoo";

    // 需要申请的敏感权限
    public static Map<String, String> PERMISSION_MAP() {
        Map<String, String> map = new HashMap<>();
        map.put(Manifest.permission.READ_PHONE_STATE, "设备");

        map.put(Manifest.permission.READ_SMS, "短信");
        map.put(Manifest.permission.SEND_SMS, "短信");
        map.put(Manifest.permission.RECEIVE_SMS, "短信");

        map.put(Manifest.permission.CAMERA, "相机");

        map.put(Manifest.permission.READ_CONTACTS, "联系人");
        map.put(Manifest.permission.WRITE_CONTACTS, "联系人");

        map.put(Manifest.permission.ACCESS_FINE_LOCATION, "位置");
        map.put(Manifest.permission.ACCESS_COARSE_LOCATION, "位置");

        map.put(Manifest.permission.RECORD_AUDIO, "麦克风");

        map.put(Manifest.permission.READ_EXTERNAL_STORAGE, "存储");
        map.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储");

        return map;
    }

    // 文件上传
    public static final int KP_RESULT_CODE_FILE_CHOOSER__FOR_ANDROID_5 = 6200;
    public static final int KP_RESULT_CODE_FILE_CHOOSER = 6201;  // 文件传递

    // 反馈
    public static final int KP_RESULT_CODE_FEEDBACK = 6202;
}
