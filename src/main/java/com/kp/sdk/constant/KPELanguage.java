/*
 * Maps supported languages to a language code and a numeric index, and back from index via
 * getEnum.
 */
package com.kp.sdk.constant;

// 相关枚举
public enum KPELanguage {
    // 简体 , 繁体, 英文, 日文
    CN("zh-cn", 1), CN_TR("zh-tw", 2), EN("en", 3), JA("jp", 4), JP("jp", 4);

    private String language;
    private int index;

    KPELanguage(String language, int index) {
        this.language = language;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Any index other than 1, 2 or 4 falls to EN, e.g. getEnum(0) gives EN.
     */
    public static KPELanguage getEnum(int index) {
        switch (index) {
            case 1:
                return KPELanguage.CN;
            case 2:
                return KPELanguage.CN_TR;
            case 3:
            default:
                return KPELanguage.EN;
            case 4:
                return KPELanguage.JP;
        }
    }
}
