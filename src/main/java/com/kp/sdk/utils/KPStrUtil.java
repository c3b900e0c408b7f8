/*
 * Static string checks and conversions with no shared state: emptiness tests of growing
 * strictness, pattern validators for real names, resident ids, accounts and passwords, a
 * JSONArray-to-list copy, and clock readings in seconds or milliseconds. Each call depends only on
 * its argument, the system clock or the default locale and time zone.
 */
package com.kp.sdk.utils;

import org.json.JSONArray;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 字符串工具
 */
public class KPStrUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Also treats the placeholder texts that device APIs return ("null", all zeros) as empty.
     */
    public static boolean checkIsEmpty(String str) {
        // isEmpty runs first, so the later calls never see null; text made only of '0' and '-' is
        // treated as empty, e.g. "0000-0000" or "--", and so is "NULL" in any case.
        return isEmpty(str) || "null".equalsIgnoreCase(str) || str.replace("0", "").replace("-", "").isEmpty();
    }

    public static boolean emptyStr(String str) {
        // Unlike isEmpty, text made only of whitespace counts as empty here, e.g. "  ".
        return str == null || str.trim().length() == 0;
    }

    /**
     * 秒级时间戳 → yyyy-MM-dd HH:mm
     */
    public static String formatTime(long seconds) {
        // The multiplication is done on a long, so large second counts do not overflow; the result
        // uses the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(seconds * 1000));
    }

    /**
     * 2 to 20 Chinese characters, optionally joined by a middle dot.
     */
    public static boolean isLegalName(String name) {
        // The pattern runs first and the length bounds count every character, the middle dot
        // included; a single character matches the pattern but fails the minimum of 2.
        return name != null && name.matches("^[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*$") && name.length() >= 2 && name.length() <= 20;
    }

    /**
     * 18-digit resident id: 17 digits, then a check character computed from them.
     */
    public static boolean isLegalId(String id) {
        if (id == null || !id.matches("^\\d{17}[\\dXx]$")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The pattern already passed, so the first 17 characters are digits and char minus '0'
            // gives their value.
            sum += (id.charAt(i) - '0') * weights[i];
        }
        // sum % 11 is 0 to 10 and indexes the table: 0 selects '1', 2 selects 'X', 10 selects '2';
        // a lowercase x matches because it is uppercased first.
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /**
     * Letters, digits and underscore.
     */
    public static boolean isOkAccount(String account) {
        return account != null && account.matches("^[A-Za-z0-9_]+$");
    }

    /**
     * Printable ASCII without spaces.
     */
    public static boolean isOkPsd(String psd) {
        // The range 0x21 to 0x7E leaves out the space and control characters, and the + makes the
        // empty string fail.
        return psd != null && psd.matches("^[\\x21-\\x7E]+$");
    }

    public static List<String> jsonArrayToList(JSONArray array) {
        List<String> list = new ArrayList<>();
        // A null array gives an empty list rather than null.
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    public static int timestamp10() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    public static long timestamp13() {
        return System.currentTimeMillis();
    }
}
