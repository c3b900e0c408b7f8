/*
 * Decides whether an ad status should trigger the fallback ad: true for 1010, 1012, 1002, 1008,
 * 1006 and 1011, false for every other status.
 */
package com.kp.ad.fallback;

public class KPFallbackAdPolicy {
    public static boolean shouldShowFallback(int status) {
        switch (status) {
            case 1010:
            case 1012:
            case 1002:
            case 1008:
            case 1006:
            case 1011:
                return true;
            default:
                return false;
        }
    }
}
