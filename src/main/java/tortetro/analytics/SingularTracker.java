/*
 * Wraps the Singular library: init configures and starts it once, and the static methods send
 * events. Each entry point does nothing while Singular is switched off in the app data. trackLogin
 * sends a login event for the current uid. When isRetention is 1, it also sends a second-retention
 * event once per uid, which is remembered in shared preferences.
 */
package tortetro.analytics;

import com.kp.sdk.model.KPAppData;
import com.kp.sdk.model.KPEvent;
import com.kp.sdk.model.KPEventAttr;
import com.kp.sdk.utils.KPSharedPreferencesUtil;
import com.kp.sdk.utils.KPStrUtil;
import com.singular.sdk.Events;
import com.singular.sdk.Singular;
import com.singular.sdk.SingularConfig;

import tortetro.banner.PushInitializer;

import org.json.JSONException;
import org.json.JSONObject;

public final class SingularTracker {
    public static SingularTracker instance;
    /**
     * Guards init so that the library is started at most once per tracker instance.
     */
    public boolean initialized = false;

    public final void init() {
        if (!KPAppData.getInstance().isUseSingular) return;
        if (initialized) {
            return;
        }
        initialized = true;
        // The key and secret come from the app data; the two optional ids below are added only
        // when they are non-empty.
        SingularConfig config = new SingularConfig(KPAppData.getInstance().singularKey, KPAppData.getInstance().singularSecret);
        if (!KPStrUtil.isEmpty(KPAppData.getInstance().teDistinctId)) {
            config.withCustomUserId(KPAppData.getInstance().teDistinctId);
        }
        if (!KPStrUtil.isEmpty(KPAppData.getInstance().fbAppId)) {
            config.withFacebookAppId(KPAppData.getInstance().fbAppId);
        }
        Singular.init(PushInitializer.appContext, config);
    }

    public synchronized static SingularTracker getInstance() {
        if (instance == null) {
            instance = new SingularTracker();
        }
        return instance;
    }

    public static void trackEvent(String eventName, JSONObject params) {
        if (!KPAppData.getInstance().isUseSingular) return;
        Singular.eventJSON(eventName, params);
    }

    public static void trackLogin() {
        if (!KPAppData.getInstance().isUseSingular) return;
        String uid = KPAppData.getInstance().getUid();
        if (uid == null || uid.length() <= 0) return;

        // When init was given no custom user id, the uid is set as the custom user id at login.
        if (KPStrUtil.isEmpty(KPAppData.getInstance().teDistinctId)) {
            Singular.setCustomUserId(uid);
        }
        try {
            JSONObject params = new JSONObject();
            params.put(KPEventAttr.Uid.getName(), uid);
            trackEvent(Events.sngLogin.toString(), params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The flag key is the fixed prefix followed by userModel.uid, so uid 42 uses
        // SharedPreferences_Second_Retention42. Once that flag is true, the event is not sent
        // again for that uid.
        if (KPAppData.getInstance().userModel.isRetention == 1) {
            boolean isHasSend = KPAppData.getInstance().userModel != null && KPSharedPreferencesUtil.getBoolean(PushInitializer.appContext, "SharedPreferences_Second_Retention" + KPAppData.getInstance().userModel.uid, false);
            if (!isHasSend) {
                try {
                    JSONObject params = new JSONObject();
                    params.put("uid", KPAppData.getInstance().getUid());
                    trackEvent(KPEvent.kpEventSecondRetention.toString(), params);

                    if (KPAppData.getInstance().userModel != null) {
                        // The flag is written only after trackEvent returns, so an exception while
                        // sending leaves it unset and a later login tries again.
                        KPSharedPreferencesUtil.setBoolean(PushInitializer.appContext, "SharedPreferences_Second_Retention" + KPAppData.getInstance().userModel.uid, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
