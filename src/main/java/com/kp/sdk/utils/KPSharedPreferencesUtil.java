/*
 * Wraps SharedPreferences with static get and set methods for boolean, long and string values.
 * Each key is kept in a preferences file named after the key when that file already exists on
 * disk, and otherwise in the common com.kp.sdk.sharedpreferences file. The Privacy variants always
 * use the per-key file. Every write uses apply, so the new value is visible in memory at once and
 * reaches disk later.
 */
package com.kp.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.File;

public class KPSharedPreferencesUtil {
    /**
     * Common file for every key that has no preferences file of its own.
     */
    private static  String sharePreferencesKey = "com.kp.sdk.sharedpreferences";
    /**
     * A missing key reads as false whatever defValue is passed.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences sp = context.getSharedPreferences(getSharePreferencesKey(context,key), Context.MODE_PRIVATE);

        if (sp != null)
            return sp.getBoolean(key, false);
        else
            return false;
    }
    /**
     * Opens a file named after the key itself, regardless of whether that file exists.
     */
    public static boolean getBooleanPrivacy(Context context, String key, boolean defValue) {
        SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        if (sp != null) {
            return sp.getBoolean(key, false);
        }
        return false;
    }

    public static long getLong(Context context, String key, long defValue) {
        SharedPreferences sp = context.getSharedPreferences(getSharePreferencesKey(context,key), Context.MODE_PRIVATE);
        // Unlike getBoolean, this honours defValue for a missing key.
        if (sp != null)
            return sp.getLong(key, defValue);
        else
            return 0;
    }

    // A key that has its own preferences file is read from and written to that file
    private static String getSharePreferencesKey(Context context,String key){
        // For example, key "abc" is routed to file "abc" when shared_prefs/abc.xml exists, and to
        // the common file otherwise; the choice is made again on every call.
        if(isSharedPrefsExists(context,key))
            return key;
        return sharePreferencesKey;
    }

    public static String getString(Context context, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(getSharePreferencesKey(context,key), Context.MODE_PRIVATE);
        if (sp != null)
            return sp.getString(key, defValue);
        else
            return "";
    }

    /**
     * Builds the path the platform uses for a preferences file, data dir/shared_prefs/name.xml,
     * through getDataDir from API 24 and ApplicationInfo.dataDir before that. Any exception or
     * error yields false, which sends the key to the common file.
     */
    public static boolean isSharedPrefsExists(Context context,String file){
        try{
            File sharedPrefsFile;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                File sharedPrefsDir = new File(context.getDataDir(), "shared_prefs");
                sharedPrefsFile = new File(sharedPrefsDir, file + ".xml");
            } else {
                sharedPrefsFile = new File(context.getApplicationInfo().dataDir, "shared_prefs/" + file + ".xml");
            }
            return sharedPrefsFile.exists();
        }catch (Exception e){
            e.printStackTrace();
        }catch (Error e){
            e.printStackTrace();
        }
        return false;
    }

    public static void setBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(getSharePreferencesKey(context,key), Context.MODE_PRIVATE);

        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, value);
            // apply returns without waiting for the disk write, so a process killed right after
            // may lose the value.
            editor.apply();
        }
    }
    /**
     * Once this write reaches disk, the key's own file exists, so the ordinary getters and setters
     * switch to that file for the same key.
     */
    public static void setBooleanPrivacy(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    public static void setLong(Context context, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences(getSharePreferencesKey(context,key), Context.MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(key, value);
            // Same routing as setBoolean; the value is written to whichever file
            // getSharePreferencesKey picks at this moment.
            editor.apply();
        }
    }

    /**
     * Used by DeviceID to store the device ID and the OAID; a null value is passed straight to
     * putString.
     */
    public static void setString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(getSharePreferencesKey(context,key), Context.MODE_PRIVATE);

        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }
}
