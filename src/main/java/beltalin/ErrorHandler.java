/*
 * Reacts to a failed server response according to its errorCode and returns that code. E1122 calls
 * KPSDK.exitApp. F10001 outside a login clears the view stack and forces a logout. Every other
 * case, E1122 and F10001 during a login included, creates the anti-addiction dialog holder if it
 * is missing and shows a dialog with the code and the tip from data.
 */
package beltalin;

import com.kp.sdk.KPSDK;
import com.kp.sdk.utils.KPStrUtil;

import org.json.JSONObject;

import sdk.core.AntiAddictionDialogs;
import sdk.core.CallbackRegistry;
import sdk.core.ViewStackManager;

public final class ErrorHandler {
    public static String handleErrorCode(JSONObject root, boolean isLogin) {
        // optString returns an empty string for a missing key, so the equalsIgnoreCase call below
        // never receives null.
        String errorCode = root.optString("errorCode");
        JSONObject dataObj = root.optJSONObject("data");
        // The tip stays empty when data is absent or has no tip.
        String tip = "";
        if (dataObj != null) {
            tip = dataObj.optString("tip");
        }

        if (!KPStrUtil.isEmpty(errorCode) && "E1122".equalsIgnoreCase(errorCode)) {
            // No return follows this call, so the method still reaches the dialog branch once
            // exitApp returns.
            KPSDK.exitApp();
        }

        if (errorCode.equalsIgnoreCase("F10001") && !isLogin) {
            ViewStackManager.getInstance().clearStack();
            CallbackRegistry.getInstance().forceLogout();
        } else {
            // If the shared instance is missing, it is created before the static showAntiDialog
            // call.
            if (AntiAddictionDialogs.instance == null) {
                AntiAddictionDialogs.instance = new AntiAddictionDialogs();
            }
            AntiAddictionDialogs.showAntiDialog(errorCode, tip);
        }
        return errorCode;
    }
}
