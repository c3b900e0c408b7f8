/*
 * Creating an instance loads the msaoaidsec native library, and any failure to load it is
 * swallowed.
 */
package com.kp.sdk.utils;

public final class NativeLibLoader {
    public NativeLibLoader() {
        try {
            System.loadLibrary("msaoaidsec");
        } catch (Throwable ignored) {
        }
    }
}
