/*
 * Hashes text into a 32-character lowercase hex string: the UTF-8 bytes go through MD5, and each
 * of the 16 digest bytes is printed as two hex digits.
 */
package com.kp.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 请求签名: lowercase hex MD5 of the UTF-8 text.
 */
public class KPSignUtil {

    public static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Formatter prints a negative Byte as its unsigned 8-bit value, so -1 becomes "ff"
                // and every byte takes exactly two characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // The NullPointerException from a null text is also caught here and wrapped.
            throw new IllegalStateException(e);
        }
    }
}
