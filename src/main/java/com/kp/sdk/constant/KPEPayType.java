/*
 * Enumerates payment methods with a type string and numeric index, converting an index back to a
 * constant or a display name and resolving a payment icon from the app's drawables.
 */
package com.kp.sdk.constant;

import android.content.Context;

public enum KPEPayType {
    None("None", 0),

    Wechat("Wechat", 1), Alipay("Alipay", 2),
    Apple("Apple", 11), Google("Google", 12),
    Qoo("Qoo", 251);

    private String type;
    private int index;

    KPEPayType(String type, int index) {
        this.type = type;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String getType() {
        return type;
    }

    /**
     * Recognizes the same indexes as getTypeName; anything else, including 0, gives None.
     */
    public static KPEPayType getEnum(int index) {
        switch (index) {
            case 1:
                return KPEPayType.Wechat;
            case 2:
                return KPEPayType.Alipay;
            case 11:
                return KPEPayType.Apple;
            case 12:
                return KPEPayType.Google;
            case 16:
                return KPEPayType.Qoo;
            default:
                return KPEPayType.None;
        }
    }

    /**
     * 支付类型名字
     */
    public static String getTypeName(int index) {
        // Each recognized index returns the same string as that constant's type; an unrecognized
        // index such as 5 yields "unknown".
        switch (index) {
            case 1:
                return "Wechat";
            case 2:
                return "Alipay";
            case 11:
                return "Apple";
            case 12:
                return "Google";
            case 16:
                return "Qoo";
        }

        return "unknown";
    }

    /**
     * 通过支付type来获取图片的drawable
     */
    public static int getDrawableWithLoginType(KPEPayType type, Context context) {
        // Only WeChat and Alipay have dedicated icons; every other type falls back to kp_img_qq,
        // and the result is 0 if the name is not a drawable in the app package.
        String imgName = "";
        switch (type.getIndex()) {
            case 1:
                imgName = "kp_pay_wx_icon";
                break;
            case 2:
                imgName = "kp_pay_alipay_icon";
                break;
            default:
                imgName = "kp_img_qq";
                break;
        }
        return context.getResources().getIdentifier(imgName, "drawable", context.getPackageName());
    }
}
