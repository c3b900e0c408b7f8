/*
 * Reacts to the age-range confirmation dialog. Cancel reopens the age list. OK turns the chosen
 * position into a numeric age range, saves it per user id in a JSON map in shared preferences,
 * sets it on the app data and reports that payment may go ahead.
 */
package app.lorrevio;

import com.google.gson.GsonBuilder;
import com.kp.sdk.callback.KPDialogListener;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.utils.KPSharedPreferencesUtil;
import com.kp.sdk.utils.KPStrUtil;
import com.kp.sdk.utils.log.KPLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.core.CallbackRegistry;
import sdk.core.ViewStackManager;

public final class AgeRangeOkListener extends KPDialogListener {
    public final LorreVioDialog owner;
    public final int ageIndex;

    public AgeRangeOkListener(LorreVioDialog owner, int ageIndex) {
        this.owner = owner;
        this.ageIndex = ageIndex;
    }

    @Override
    public void cancel() {
        super.cancel();
        owner.show();
    }

    @Override
    public void ok() {
        super.ok();
        ViewStackManager.getInstance().clearStack();
        // Maps position 0 to 0, 1 to 16 and 2 to 18; any other position keeps -1.
        long ageRange = -1;
        if (ageIndex == 0) {
            ageRange = 0;
        } else if (ageIndex == 1) {
            ageRange = 16;
        } else if (ageIndex == 2) {
            ageRange = 18;
        }
        KPLog.i("ageRange = " + ageRange);

        String uid = KPAppData.getInstance().getUid();
        if (!KPStrUtil.isEmpty(uid)) {
            // The stored value is a JSON object keyed by uid, so it is read back first to keep the
            // entries of other users on this device.
            String ageRangeValue = KPSharedPreferencesUtil.getString(owner.hostActivity, "SharedPreferences_JP_AgeRange", "");
            Map<String, Object> ageRangeMap = new HashMap<>();
            if (ageRangeValue != null && ageRangeValue.length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(ageRangeValue);
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = jsonObject.getString(key);
                        ageRangeMap.put(key, value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The range is stored as a string and replaces any earlier value for this uid. For
            // example, position 1 for uid "abc" gives {"abc":"16"}.
            ageRangeMap.put(uid, "" + ageRange);
            String finalData = new GsonBuilder().disableHtmlEscaping().create().toJson(ageRangeMap);
            KPLog.i("finalData = " + finalData);
            KPSharedPreferencesUtil.setString(owner.hostActivity, "SharedPreferences_JP_AgeRange", finalData);
        }
        // This is set even when there is no uid, in which case nothing was written to storage.
        KPAppData.getInstance().payAgeRange = ageRange;
        CallbackRegistry.getInstance().paymentAbleResult(true);
    }
}
