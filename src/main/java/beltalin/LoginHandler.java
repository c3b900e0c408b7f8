/*
 * Turns the JSON body of a login request into a KPUserModel and passes the outcome on to the SDK.
 * handleLoginResponse is the entry point. On failure it routes the error through ErrorHandler,
 * chooses a localized message with fillLoginMessage, and handles the retry-config and blacklist
 * codes. On success it fills the model, stores it in KPAppData and UserModelStore, and then starts
 * the age checks, event reporting, the debug float button, heartbeat and feedback polling. Results
 * go to notifyLoginResult, which calls the request callback first, then the registered login
 * callback, then the custom-login callback.
 */
package beltalin;

import com.kp.sdk.callback.KPDelayCallback;
import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.callback.KPLoginCallback;
import com.kp.sdk.constant.KPELoginType;
import com.kp.sdk.mgr.KPEventMgr;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.model.KPUserModel;
import com.kp.sdk.response.KPResponse;
import com.kp.sdk.response.KPUserResponse;
import com.kp.sdk.utils.KPLangUtil;
import com.kp.sdk.utils.KPStrUtil;
import com.kp.sdk.utils.KPUIUtil;
import com.kp.sdk.utils.log.KPLog;

import java.util.HashMap;

import app.lorrevio.RealNameDialog;
import app.blacklist.BlacklistDialog;
import app.floatbutton.FloatButton;
import tortetro.config.SdkFlags;
import sdk.core.AntiAddictionDialogs;
import sdk.core.CallbackRegistry;
import sdk.core.DefaultHolder;
import sdk.core.FeedbackPoller;
import sdk.core.HeartbeatTimer;
import sdk.core.PrivacyMgr;
import sdk.core.PushMessageMgr;
import sdk.core.FloatButtonState;
import sdk.core.UserModelStore;
import sdk.core.ViewStackManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LoginHandler {
    /**
     * Overwrites msg with a localized string chosen by error code. E2207 gives
     * kp_login_channel_offline, E1104 gives kp_account_password_error, and any other code, null
     * included, keeps kp_login_fail. The assignment is unconditional, so any server errorMessage
     * stored earlier is replaced.
     */
    public static void fillLoginMessage(KPUserModel userModel) {
        String errorCode = userModel.errorCode;
        String langKey = "kp_login_fail";
        if ("E2207".equalsIgnoreCase(errorCode)) {
            langKey = "kp_login_channel_offline";
        } else if ("E1104".equalsIgnoreCase(errorCode)) {
            langKey = "kp_account_password_error";
        }
        userModel.msg = KPLangUtil.getLang(langKey);
    }

    /**
     * Delivers a login result in a fixed order. The request callback sees every result, the
     * registered KPLoginCallback sees only successful ones, and the custom-login API callback sees
     * both successes and failures when customLogin is set.
     */
    public static void notifyLoginResult(KPHttpResultCallback callback, KPUserModel userModel) {
        if (callback != null) {
            callback.result(userModel);
        }
        if (userModel.success) {
            CallbackRegistry registry = CallbackRegistry.getInstance();
            KPLoginCallback loginCallback = registry.loginCallback;
            if (loginCallback != null) {
                KPUserResponse response = new KPUserResponse();
                response.userModel = userModel;
                // Inside the success branch this always sets SUCCESS. The login UI data is reset
                // and the response is kept in the registry only when a login callback exists.
                response.setStatus(userModel.success ? KPResponse.SUCCESS : KPResponse.FAIL);
                KPAppData.getInstance().resetLoginUIData();
                registry.userResponse = response;
                if (SdkFlags.localServerEnabled) {
                    // Minors without verified age or without remaining play time are not logged in.
                    int ageRange = userModel.ageRange;
                    // Example: ageRange 16 with remainTime 0 is held back, ageRange 16 with
                    // remainTime 30 logs in, ageRange -1 is held back whatever the remaining time,
                    // and ageRange 18 always logs in. A held-back user is still stored in
                    // registry.userResponse.
                    if (ageRange < 18 && (ageRange <= -1 || userModel.remainTime <= 0)) {
                        KPLog.i("未成年，且今天没有剩余可玩的时间");
                    } else {
                        loginCallback.login(response);
                    }
                } else {
                    loginCallback.login(response);
                }
            }
        }
        if (KPAppData.getInstance().customLogin) {
            CallbackRegistry registry = CallbackRegistry.getInstance();
            // Builds a separate response whose status reflects failure as well as success; the
            // request callback has already run above.
            if (registry.loginApiCallback != null) {
                KPUserResponse response = new KPUserResponse();
                response.userModel = userModel;
                response.setStatus(userModel.success ? KPResponse.SUCCESS : KPResponse.FAIL);
                registry.loginApiCallback.login(response);
            }
        }
    }

    /**
     * Parses the body into a KPUserModel. A JSONException raised while reading the JSON produces a
     * fresh failure model instead of propagating.
     */
    public static void handleLoginResponse(String body, KPHttpResultCallback callback) {
        KPUserModel userModel = new KPUserModel();
        try {
            JSONObject root = new JSONObject(body);
            if (!root.optBoolean("success")) {
                userModel.msg = root.optString("errorMessage");
                // Passing true keeps ErrorHandler off its F10001 logout branch, so failures here
                // take its anti-addiction dialog branch instead. The returned code is an empty
                // string, never null, when the key is missing.
                userModel.errorCode = ErrorHandler.handleErrorCode(root, true);
                // Replaces the server errorMessage stored just above with a localized message.
                fillLoginMessage(userModel);

                if (userModel.errorCode.equalsIgnoreCase("E1123")) {
                    JSONObject dataObj = root.optJSONObject("data");
                    if (dataObj != null) {
                        KPAppData.getInstance().isUseRetry = dataObj.optBoolean("enable");
                        KPAppData.getInstance().retryMaxTime = dataObj.optInt("maxTime");
                        JSONArray timeArr = dataObj.optJSONArray("time");
                        // Clearing first means an old schedule never survives. A missing time
                        // array leaves the list empty, while a missing enable or maxTime defaults
                        // to false or 0.
                        KPAppData.getInstance().retryTimeList.clear();
                        if (timeArr != null) {
                            for (int i = 0; i < timeArr.length(); i++) {
                                // optInt stores 0 for any element that is not a number.
                                KPAppData.getInstance().retryTimeList.add(timeArr.optInt(i));
                            }
                        }
                    }
                } else if (userModel.errorCode.equalsIgnoreCase("E1146")) {
                    JSONObject dataObj = root.optJSONObject("data");
                    if (dataObj != null) {
                        userModel.uid = dataObj.optString("uid");
                        userModel.token = dataObj.optString("token");
                    }
                    // The blacklisted account is reported to the callbacks and kept as the current
                    // user with its uid and token. BlacklistDialog is then shown with the raw data
                    // object, which may be null. The return skips the generic notify below, so the
                    // callbacks fire only once.
                    notifyLoginResult(callback, userModel);
                    KPAppData.getInstance().setUserModel(userModel);
                    KPAppData.getInstance().resetLoginUIData();
                    ViewStackManager.getInstance().showViewAs(BlacklistDialog.class, dataObj, null);
                    return;
                }
                // Reached by E1123 and by every other failure code except E1146.
                notifyLoginResult(callback, userModel);
                return;
            }

            JSONObject dataObj = root.optJSONObject("data");
            // optString, optInt and optBoolean fall back to an empty string, 0 or false for
            // missing keys, so absent fields do not throw.
            String uid = dataObj.optString("uid");
            String nickName = dataObj.optString("nickName");
            String account = dataObj.optString("account");
            int loginTypeCode = dataObj.optInt("type");
            String token = dataObj.optString("token");
            String thirdAccessToken = dataObj.optString("thirdAccessToken");
            String password = dataObj.optString("password");
            String openId = dataObj.optString("openId");
            int isRetain = dataObj.optInt("isRetain");
            boolean isNewUserGame = dataObj.optBoolean("isNewUserGame");
            boolean isGuest = dataObj.optBoolean("isGuest");

            userModel.success = true;
            // loginType is checked for null before it is added to the reported login parameters
            // below.
            userModel.loginType = KPELoginType.getEnum(loginTypeCode);
            userModel.account = account;
            userModel.nickName = nickName;
            userModel.uid = uid;
            userModel.psd = password;
            userModel.token = token;
            userModel.openId = openId;
            userModel.isRetention = isRetain;
            userModel.newUserGame = isNewUserGame;
            userModel.thirdAccessToken = thirdAccessToken;
            userModel.isGuest = isGuest;
            userModel.timestamp = KPStrUtil.timestamp10();

            // When realInfo is absent, the age and play-time fields keep the model's defaults;
            // both the age gate in notifyLoginResult and the checks below read those values.
            JSONObject realInfo = dataObj.optJSONObject("realInfo");
            if (realInfo != null) {
                userModel.antiTimestamp = realInfo.optInt("timestamp");
                userModel.remainTime = realInfo.optInt("remainTime");
                userModel.ageRange = realInfo.optInt("ageRange");
                userModel.age = realInfo.optInt("age");
            }

            // The model is saved and made current, and initialized is cleared, before
            // notifyLoginResult runs, so the callbacks run with the new user already stored.
            UserModelStore.saveUserModel(KPUIUtil.getActivity(), userModel);
            KPAppData.getInstance().getHistoryUser(KPUIUtil.getActivity());
            KPAppData.getInstance().setUserModel(userModel);
            CallbackRegistry.getInstance().initialized = false;
            notifyLoginResult(callback, userModel);

            if (SdkFlags.localServerEnabled) {
                // ageRange -1 opens the real-name dialog, any value from 0 upward starts the
                // play-time limit check, and values below -1 start neither.
                if (userModel.ageRange == -1) {
                    // Only the getInstance call is made here; its result is discarded.
                    PrivacyMgr.getInstance();
                    ViewStackManager.getInstance().showView(RealNameDialog.class);
                } else if (userModel.ageRange > -1) {
                    if (AntiAddictionDialogs.instance == null) {
                        AntiAddictionDialogs.instance = new AntiAddictionDialogs();
                    }
                    AntiAddictionDialogs.instance.startTimeLimitCheck();
                }
                DefaultHolder.getInstance();
                KPEventMgr.getInstance().enterGame();
            }
            if (isNewUserGame) {
                KPEventMgr.getInstance().register(userModel.uid);
            }

            // uid comes from optString, so it is never null and is always added. login_type is
            // added only when loginType is not null.
            HashMap<String, Object> loginParams = new HashMap<String, Object>();
            if (userModel.uid != null) {
                loginParams.put("uid", userModel.uid);
            }
            if (userModel.loginType != null) {
                loginParams.put("login_type", userModel.loginType.getType());
            }
            KPEventMgr.getInstance().login(loginParams);
            PushMessageMgr.getInstance().reportToken();

            if (KPAppData.getInstance().isDebug) {
                // The button is scheduled only if it is not already marked shown. The flag is set
                // inside the delayed callback 2000 ms later, which also recreates the state holder
                // if it has been cleared in the meantime.
                if (FloatButtonState.instance == null) {
                    FloatButtonState.instance = new FloatButtonState();
                }
                if (!FloatButtonState.instance.shown) {
                    KPUIUtil.delay(2000, new KPDelayCallback() {
                        @Override
                        public void result() {
                            if (FloatButtonState.instance == null) {
                                FloatButtonState.instance = new FloatButtonState();
                            }
                            FloatButtonState.instance.shown = true;
                            new FloatButton().show();
                        }
                    });
                }
            }

            // Heartbeat and feedback polling start last, after the user has been stored and
            // reported.
            HeartbeatTimer.getInstance().start(false);
            FeedbackPoller.getInstance().startPolling(false);
        } catch (JSONException e) {
            e.printStackTrace();
            // A new model is used so that fields filled before the parse error are not passed on;
            // status 1 is set together with success false.
            KPUserModel failModel = new KPUserModel();
            failModel.success = false;
            failModel.msg = KPLangUtil.getLang("kp_login_fail");
            failModel.status = 1;
            notifyLoginResult(callback, failModel);
        }
    }
}
