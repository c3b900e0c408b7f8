/*
 * Pairs each server environment with a lowercase name and a numeric index, and maps an index back
 * to its constant.
 */
package com.kp.sdk.constant;

// 服务器环境, index as ServerUrl branches on it
public enum KPENetType {
    Production("production", 1), Test("test", 2), Staging("staging", 3), Tmp("tmp", 4);

    private String type;
    private int index;

    KPENetType(String type, int index) {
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
     * Unknown indices return Production.
     */
    public static KPENetType getType(int index) {
        // A linear scan of the four constants: 3 gives Staging, while 0 or 5 fall through to the
        // default below.
        for (KPENetType netType : values()) {
            if (netType.index == index) {
                return netType;
            }
        }
        return Production;
    }
}
