/*
 * Enumerates login methods, each with a type string and a numeric index. getEnum turns a stored
 * index back into a constant, and the two drawable helpers resolve the icon for a login type by
 * looking up a drawable name in the app's own resources. The HW variant differs only in the names
 * chosen for indexes 11, 12, 14, 15, 16 and 20.
 */
package com.kp.sdk.constant;

import android.content.Context;

public enum KPELoginType {
    None("none", 0),
    Token("Token", 99),
    Phone("phone", 1), WX("WX", 2), QQ("QQ", 3), GUEST("Guest", 4), KP("Eltero", 5),
    TapTap("TapTap", 6), DouYin("Douyin", 221), FB("Facebook", 11), GOOGLE("Google", 12),
    APPLE("Apple", 13), TWITTER("Twitter", 14), LINE("Line", 15),
    Qoo("Qoo", 251),
    Account("Account", 20);

    private String type;
    private int index;

    KPELoginType(String type, int index) {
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
     * Only the indexes listed below are recognized; any other, including 0, returns None, e.g.
     * getEnum(12) gives GOOGLE and getEnum(7) gives None.
     */
    public static KPELoginType getEnum(int index) {
        switch (index) {
            case 1:
                return KPELoginType.Phone;
            case 2:
                return KPELoginType.WX;
            case 3:
                return KPELoginType.QQ;
            case 4:
                return KPELoginType.GUEST;
            case 5:
                return KPELoginType.KP;
            case 6:
                return KPELoginType.TapTap;
            case 99:
                return KPELoginType.Token;
            case 11:
                return KPELoginType.FB;
            case 12:
                return KPELoginType.GOOGLE;
            case 13:
                return KPELoginType.APPLE;
            case 14:
                return KPELoginType.TWITTER;
            case 15:
                return KPELoginType.LINE;
            case 20:
                return KPELoginType.Account;
            case 16:
                return KPELoginType.Qoo;
        }

        return KPELoginType.None;
    }

    /**
     * 通过登录type来获取图片的drawable
     */
    public static int getDrawableWithLoginType(KPELoginType type, Context context) {
        String imgName;
        // type must not be null, since its index is read here.
        switch (type.getIndex()) {
            case 1:
                imgName = "kp_img_phone";
                break;
            case 2:
                imgName = "kp_img_wx";
                break;
            case 4:
                imgName = "kp_img_guest";
                break;
            // Indexes 5 and 99 return 0 without a lookup, the same value getIdentifier yields when
            // no drawable of that name exists, so callers see both as no icon.
            case 5:
                return 0;
            case 6:
                imgName = "kp_img_tap";
                break;
            case 99:
                return 0;
            case 11:
                imgName = "kp_img_fb";
                break;
            case 12:
                imgName = "kp_img_google";
                break;
            case 13:
                imgName = "kp_img_icon_apple";
                break;
            case 14:
                imgName = "kp_img_tw";
                break;
            case 15:
                imgName = "kp_img_line";
                break;
            case 20:
                imgName = "kp_img_kp";
                break;
            case 16:
                imgName = "kp_img_qoo";
                break;
            // QQ and every unlisted index, such as 0 for None, share the QQ image.
            case 3:
            default:
                imgName = "kp_img_qq";
                break;
        }
        // getIdentifier searches drawables in the app's own package by name and returns 0 when the
        // name is not found.
        return context.getResources().getIdentifier(imgName, "drawable", context.getPackageName());
    }

    /**
     * 通过登录type来获取图片的drawable，华为渠道专用
     */
    public static int getDrawableWithLoginTypeHW(KPELoginType type, Context context) {
        String imgName;
        switch (type.getIndex()) {
            case 1:
                imgName = "kp_img_phone";
                break;
            case 2:
                imgName = "kp_img_wx";
                break;
            case 4:
                imgName = "kp_img_guest";
                break;
            case 5:
                return 0;
            case 6:
                imgName = "kp_img_tap";
                break;
            case 99:
                return 0;
            // From here the names switch to the kp_img_icon_ set, while phone, WeChat, guest,
            // TapTap, Apple and QQ keep the same images as getDrawableWithLoginType.
            case 11:
                imgName = "kp_img_icon_facebook";
                break;
            case 12:
                imgName = "kp_img_icon_google";
                break;
            case 13:
                imgName = "kp_img_icon_apple";
                break;
            case 14:
                imgName = "kp_img_icon_twitter";
                break;
            case 15:
                imgName = "kp_img_icon_line";
                break;
            case 20:
                imgName = "kp_img_icon_eltero";
                break;
            case 16:
                imgName = "kp_img_icon_qoo";
                break;
            case 3:
            default:
                imgName = "kp_img_qq";
                break;
        }
        return context.getResources().getIdentifier(imgName, "drawable", context.getPackageName());
    }
}
