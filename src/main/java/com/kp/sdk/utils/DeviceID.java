/*
 * Supplies device identifiers for the SDK, caching them in shared preferences and KPAppData.
 * getDeviceId returns a stored ID if there is one. Otherwise it tries, in turn, the telephony
 * device ID, SIM serial and subscriber ID, then the Android ID, then a random UUID, and stores the
 * first non-empty value. getOAID returns a stored OAID, or checks that the com.bun.miitmdid
 * classes are present and stores whatever its callback receives. getAdvertisingID fetches the
 * Google advertising ID on a background thread, and getAndroidId keeps its value in a static
 * field.
 */
package com.kp.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.kp.sdk.callback.KPCommonCallback;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.utils.log.KPLog;

import java.util.UUID;

public class DeviceID {
    /**
     * Process-wide cache filled by getAndroidId; empty means the value has not yet been read.
     */
    public static String androidId = "";

    public static String getDeviceId(Context context){
        // A stored ID wins, so once chosen the ID stays the same across launches.
        String id = KPSharedPreferencesUtil.getString(context, "SharedPreferences_DEVICE_ID","");
        if(!KPStrUtil.checkIsEmpty(id))
            return id;
        // Telephony getters can throw, for example a SecurityException when phone-state permission
        // is missing; the catch lets the fallbacks below still run.
        try{
            TelephonyManager TelephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            id = TelephonyMgr.getDeviceId();
            if(KPStrUtil.checkIsEmpty(id)){
                id = TelephonyMgr.getSimSerialNumber();
                if(KPStrUtil.checkIsEmpty(id)){
                    id = TelephonyMgr.getSubscriberId();
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        if(KPStrUtil.checkIsEmpty(id))  id = getAndroidId(context);
        if(KPStrUtil.checkIsEmpty(id))  id = UUID.randomUUID().toString();
        if(KPStrUtil.checkIsEmpty(id))  id = "uuid" + buildRandom(12)+"t"+ KPStrUtil.timestamp10();
        // Whichever source supplied the ID, it is stored here so later calls take the early return
        // above.
        KPSharedPreferencesUtil.setString(context, "SharedPreferences_DEVICE_ID",id);
        return id;
    }

    public static String getOAID(Context context){
        try{
            String oaid = KPSharedPreferencesUtil.getString(context, "SharedPreferences_OAID","");
            if(!KPStrUtil.checkIsEmpty(oaid)) {
                // The stored OAID is also copied into KPAppData so the in-memory value matches
                // storage.
                updateOAID(oaid);
                return oaid;
            }
            // Throws when the OAID SDK is not bundled
            Class.forName("com.bun.miitmdid.core.InfoCode");
            new NativeLibLoader();
            // Anything passed to message is stored under SharedPreferences_OAID and copied into
            // KPAppData; here the call passes an empty string.
            new KPCommonCallback() {
                @Override
                public void message(String message) {
                    super.message(message);
                    KPSharedPreferencesUtil.setString(context, "SharedPreferences_OAID",message);
                    updateOAID(message);
                }
            }.message("");

        }catch (Exception e){
            e.printStackTrace();
        }catch (Error e){
            e.printStackTrace();
        }
        // The result is empty unless a value was already stored; a newly obtained OAID reaches the
        // rest of the SDK only through KPAppData.
        return "";
    }
    /**
     * Returns a number with exactly length digits: random is lifted into [0.1, 1) and scaled by
     * 10^length; for example length 3 and random 0.04 give 0.14, which yields 140. A length above
     * 18 overflows num.
     */
    public static long buildRandom(int length) {
        long num = 1;
        double random = Math.random();
        if (random < 0.1) {
            random = random + 0.1;
        }
        for (int i = 0; i < length; i++) {
            num = num * 10;
        }
        return (long) (random * num);
    }
    public static void getAdvertisingID(Context context){
        // AdvertisingIdClient blocks and throws if called on the main thread, so the lookup runs
        // on AsyncTask's serial executor.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try{
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    String adId = (null!= adInfo)?(adInfo.getId()):"";
                    // Written from the background thread, so KPAppData holds its earlier value
                    // until this task finishes.
                    KPAppData.getInstance().advertisingID = adId;
                    KPLog.i("adId = "+ adId);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context){
        // Only a non-empty value is cached, so a null or empty result is looked up again on the
        // next call.
        if(null!=androidId && androidId.length() > 0){
            return androidId;
        }else{
            androidId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
            return androidId;
        }
    }

    private static void updateOAID(String oaid){
        KPAppData.getInstance().oaid = oaid;
    }
}
