/*
 * Holds the SDK version string as one public constant for callers to read.
 */
package com.kp.ad.constant;

public class KPADConst {
    public static final String SDKVersion = "1.10.20";
}
