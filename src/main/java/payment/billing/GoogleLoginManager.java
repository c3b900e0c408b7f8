/*
 * Drives Google sign-in through a single shared manager. startLogin stores the caller's callback,
 * builds and connects the API client on first use with the configured client id, and starts the
 * sign-in activity. The host must forward its onActivityResult so the result for the matching
 * request code reaches this class. Every outcome goes to the stored callback through sendResult,
 * and every failure is also logged through reportFailure.
 */
package payment.billing;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.kp.sdk.callback.KPCommonCallback;
import com.kp.sdk.constant.KPELoginType;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.utils.KPLangUtil;
import com.kp.sdk.utils.log.KPLog;

import java.util.HashMap;

import sdk.core.LogReporter;

public final class GoogleLoginManager {
    public static GoogleLoginManager instance = null;
    /**
     * Replaced on each startLogin, so only the most recent caller hears the result.
     */
    public KPCommonCallback callback;
    public GoogleApiClient apiClient;
    public String clientId = "";

    public GoogleLoginManager() {}

    public static synchronized GoogleLoginManager getInstance() {
        if (instance == null) {
            instance = new GoogleLoginManager();
        }

        return instance;
    }

    /**
     * Silently drops the result when no login has stored a callback.
     */
    public final void sendResult(boolean success, HashMap params, String reason) {
        if (callback != null) {
            callback.message(success, params, reason);
        }
    }

    public final void startLogin(Activity activity, KPCommonCallback callback) {
        Intent intent;
        this.callback = callback;
        clientId = KPAppData.getInstance().googleClientId;
        // An empty or missing client id ends the login at once, before any API client is built.
        if (clientId == null || clientId.length() == 0) {
            KPLog.i("google client Id 为空");
            sendResult(false, null, "google client Id is null");
            reportFailure("google client Id is null");
            return;
        }

        // The API client is built and connected once and reused on later logins; the sign-in
        // options request the email and an ID token bound to the client id.
        if (apiClient == null) {
            KPLog.i(clientId);
            if (clientId != null && clientId.length() != 0) {
                GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestIdToken(clientId).build();
                apiClient = new GoogleApiClient.Builder(activity.getApplicationContext()).addApi(Auth.GOOGLE_SIGN_IN_API, options).build();
                apiClient.connect();
            }
        }

        if (apiClient == null) {
            sendResult(false, null, "google api client is null");
            reportFailure("google api client is null");
            return;
        } else {
            intent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
            // Request code 200001 must match the check in onActivityResult.
            activity.startActivityForResult(intent, 200001);
            return;

        }
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 200001) {
            if (resultCode == Activity.RESULT_OK) {
                String reason;
                try {
                    // Any failure while reading the account, including a null result, lands in the
                    // catch and is reported as a failed login.
                    GoogleSignInAccount account = Auth.GoogleSignInApi.getSignInResultFromIntent(data).getSignInAccount();
                    HashMap params = new HashMap();
                    params.put("id", account.getId());
                    params.put("token", account.getIdToken());
                    sendResult(true, params, KPLangUtil.getLang("kp_auth_success"));
                } catch (Exception e) {
                    reason = e.getMessage();
                    // An exception without a message falls back to the localized auth-fail text.
                    if (reason != null && reason.length() != 0) {
                    } else {
                        reason = KPLangUtil.getLang("kp_auth_fail");
                    }

                    sendResult(false, null, reason);
                    reportFailure(reason);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                sendResult(false, null, KPLangUtil.getLang("kp_auth_cancel"));
                reportFailure("user cancel login");
            } else {
                sendResult(false, null, "google login with unknown error");
                reportFailure("google login with unknown error");
            }
        }
    }

    /**
     * Ensures the LogReporter instance exists, then reports the message tagged with the Google
     * login type.
     */
    public static void reportFailure(String errorMessage) {
        if (LogReporter.instance == null) {
            LogReporter.instance = new LogReporter();
        }
        StringBuilder sb = new StringBuilder();
        sb.append(errorMessage);
        LogReporter.reportError(sb.toString(), KPELoginType.GOOGLE.getType());
    }
}
