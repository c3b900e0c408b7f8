/*
 * Enumerates regions by code string and numeric index, with getEnum converting an index back to
 * its constant.
 */
package com.kp.sdk.constant;

// 相关枚举
public enum KPERegionType {
    None("unknown", 0), HW("HW", 1), CN("CN", 2), TW("TW", 3), HK("HK", 4), SG("SG", 5), JP("JP", 6),
    VN("VN", 7), US("US", 8);

    private String type;
    private int index;

    KPERegionType(String type, int index) {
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
     * Indexes 1 through 8 map to their own constant; anything else, e.g. 0 or 9, gives None, whose
     * type string is "unknown".
     */
    public static KPERegionType getEnum(int index) {
        switch (index) {
            case 1:
                return KPERegionType.HW;
            case 2:
                return KPERegionType.CN;
            case 3:
                return KPERegionType.TW;
            case 4:
                return KPERegionType.HK;
            case 5:
                return KPERegionType.SG;
            case 6:
                return KPERegionType.JP;
            case 7:
                return KPERegionType.VN;
            case 8:
                return KPERegionType.US;
            default:
                return KPERegionType.None;
        }
    }
}
