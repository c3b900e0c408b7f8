/*
 * Handles the game configuration response. On success it copies login, payment, advertising,
 * analytics, retry, sensitive-word and link settings from the data object into the shared
 * KPAppData singleton, then notifies the KP result callback. Every setting is read with opt
 * accessors, so an absent key gives an empty string, zero or false instead of an exception. Most
 * absent sections leave the earlier KPAppData values untouched. Ad SDK initialisation is tried by
 * reflection partway through, after the ad fields and the fallback ad config are stored.
 */
package tortetro.request;

import android.util.Log;

import app.util.SessionUtils;
import com.kp.sdk.KPSDK;
import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.constant.KPELoginType;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.mgr.GameConfigCallback;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.model.KPFallbackAdConfig;
import com.kp.sdk.utils.KPStrUtil;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 游戏配置回调：解析登录、支付、广告及统计配置并写入 KPAppData */
public final class LoginConfigCallback implements SessionUtils.Callback {
    /**
     * Passed to FallbackAdChecker.isFallbackAdValid when deciding whether to initialise the ad
     * SDK. Its getClass() calls only make a null checker throw NullPointerException.
     */
    public final FallbackAdChecker fallbackAdChecker;
    public final KPHttpResultCallback callback;

    public LoginConfigCallback(FallbackAdChecker fallbackAdChecker, GameConfigCallback callback) {
        this.fallbackAdChecker = fallbackAdChecker;
        this.callback = callback;
    }

    /**
     * A transport failure reports error code F-100 with a network-failure message, and nothing in
     * KPAppData changes.
     */
    @Override
    public final void onError() {
        HttpBaseModel errModel = new HttpBaseModel();
        errModel.errorCode = "F-100";
        errModel.msg = "网络连接失败。";
        fallbackAdChecker.getClass();
        if (callback != null) {
            callback.result(errModel);
        }
    }

    @Override
    public final void onResponse(String res) {
        HttpBaseModel result = new HttpBaseModel();
        try {
            JSONObject json = new JSONObject(res);
            // A missing success field counts as failure because of the false default.
            boolean success = json.optBoolean("success", false);
            if (!success) {
                String errorCode = json.optString("errorCode");
                // E1122 is matched case-insensitively and triggers KPSDK.exitApp(), yet the error
                // result is still delivered afterwards.
                if (!KPStrUtil.isEmpty(errorCode) && "E1122".equalsIgnoreCase(errorCode)) {
                    KPSDK.exitApp();
                }
                // The raw errorCode string is passed through as it stands, without ErrorHandler.
                result.errorCode = errorCode;
                fallbackAdChecker.getClass();
                if (callback != null) {
                    callback.result(result);
                }
            } else {
                result.success = success;
                JSONObject payload = json.optJSONObject("data");
                // A successful response with no data object still reports success but changes no
                // stored settings.
                if (payload != null) {
                    JSONObject aliModel = payload.optJSONObject("ali");
                    JSONObject wechatModel = payload.optJSONObject("wechat");
                    JSONObject qqModel = payload.optJSONObject("qq");
                    JSONObject taptapModel = payload.optJSONObject("taptap");
                    JSONObject fbModel = payload.optJSONObject("facebook");
                    JSONObject googleModel = payload.optJSONObject("google");
                    // When there is no google object, the settings are read from the goolge key
                    // instead.
                    if (googleModel == null) {
                        googleModel = payload.optJSONObject("goolge");
                    }
                    JSONArray loginTypeArray = payload.optJSONArray("loginType");
                    JSONObject linkModel = payload.optJSONObject("link");
                    JSONObject ironSourceModel = payload.optJSONObject("ironsource");
                    JSONObject csjModel = payload.optJSONObject("csj");
                    JSONObject tapadnModel = payload.optJSONObject("tapadn");
                    JSONObject singularModel = payload.optJSONObject("singular");
                    JSONObject adjustModel = payload.optJSONObject("adjust");
                    JSONObject GEModel = payload.optJSONObject("gravity");
                    JSONObject gdtModel = payload.optJSONObject("gdt");
                    JSONObject bdModel = payload.optJSONObject("bd");
                    JSONObject firebaseModel = payload.optJSONObject("firebase");
                    JSONObject retryModel = payload.optJSONObject("loginRetry");
                    JSONObject sensitiveModel = payload.optJSONObject("sensitiveWord");
                    // Both URLs are overwritten whenever data is present, and they become empty
                    // strings when the keys are absent.
                    KPAppData.getInstance().feedbackUrl = payload.optString("kefuUrl");
                    KPAppData.getInstance().userCenterUrl = payload.optString("userCenterUrl");
                    if (aliModel != null) {
                        JSONObject authModel = aliModel.optJSONObject("auth");
                        if (authModel != null) {
                            KPAppData.getInstance().aliAuthSecret = authModel.optString("secret");
                        }
                    }
                    // WeChat has separate app IDs for login (auth) and payment (pay), and each is
                    // updated only if its sub-object exists.
                    if (wechatModel != null) {
                        JSONObject authModel = wechatModel.optJSONObject("auth");
                        if (authModel != null) {
                            KPAppData.getInstance().wxAppID = authModel.optString("appId");
                        }
                        JSONObject payModel = wechatModel.optJSONObject("pay");
                        if (payModel != null) {
                            KPAppData.getInstance().wxPayAppID = payModel.optString("appId");
                        }
                    }
                    if (qqModel != null) {
                        JSONObject authModel = qqModel.optJSONObject("auth");
                        if (authModel != null) {
                            KPAppData.getInstance().qqAppID = authModel.optString("appId");
                        }
                    }
                    if (taptapModel != null) {
                        JSONObject authModel = taptapModel.optJSONObject("auth");
                        JSONObject tapAdModel = taptapModel.optJSONObject("ad");
                        if (authModel != null) {
                            KPAppData.getInstance().tapClientId = authModel.optString("clientId");
                            KPAppData.getInstance().tapClientToken = authModel.optString("clientToken");
                            KPAppData.getInstance().tapServerUrl = authModel.optString("serverUrl");
                        }
                        // The ad values override the auth ones because they are applied
                        // afterwards, and each only when its key is present. For example, auth
                        // clientId A with ad clientId B stores B, while an ad object without
                        // clientId keeps A.
                        if (tapAdModel != null) {
                            if (tapAdModel.has("clientId")) {
                                KPAppData.getInstance().tapClientId = tapAdModel.optString("clientId");
                            }
                            if (tapAdModel.has("clientToken")) {
                                KPAppData.getInstance().tapClientToken = tapAdModel.optString("clientToken");
                            }
                            if (tapAdModel.has("serverUrl")) {
                                KPAppData.getInstance().tapServerUrl = tapAdModel.optString("serverUrl");
                            }
                            // isUseTapDb comes from the isUseTap key and is false when that key is
                            // missing.
                            KPAppData.getInstance().isUseTapDb = tapAdModel.optBoolean("isUseTap");
                        }
                    }
                    // All four Facebook values are replaced together whenever the auth object
                    // exists, so a missing key clears its stored value to an empty string.
                    if (fbModel != null) {
                        JSONObject authModel = fbModel.optJSONObject("auth");
                        if (authModel != null) {
                            KPAppData.getInstance().fbAppId = authModel.optString("facebookAppId");
                            KPAppData.getInstance().fbLoginProtocolScheme = authModel.optString("fbLoginProtocolScheme");
                            KPAppData.getInstance().fbClientToken = authModel.optString("facebookClientToken");
                            KPAppData.getInstance().fbPermission = authModel.optString("facebookPermission");
                        }
                    }
                    // googleClientId comes from auth.clientId of whichever google object was
                    // found.
                    if (googleModel != null) {
                        JSONObject authModel = googleModel.optJSONObject("auth");
                        if (authModel != null) {
                            KPAppData.getInstance().googleClientId = authModel.optString("clientId");
                        }
                    }
                    // The login type list is rebuilt only when the array is present; otherwise the
                    // previous list stays. Entries pass through KPELoginType.getEnum by integer
                    // value, so [2, 5] adds getEnum(2) then getEnum(5), and a non-numeric entry is
                    // read as 0.
                    if (loginTypeArray != null) {
                        KPAppData.getInstance().loginTypes.clear();
                        for (int i = 0; i < loginTypeArray.length(); i++) {
                            int configIndex = loginTypeArray.optInt(i);
                            KPELoginType loginType = KPELoginType.getEnum(configIndex);
                            KPAppData.getInstance().loginTypes.add(loginType);
                        }
                    }
                    // Both links start empty, so the defaults below apply when the link object is
                    // missing as well as when a single field is empty.
                    String privacy = "";
                    String userAgreement = "";
                    if (linkModel != null) {
                        privacy = linkModel.optString("privacyPolicy");
                        userAgreement = linkModel.optString("userAgreement");
                    }
                    if (KPStrUtil.emptyStr(privacy)) {
                        privacy = "https://publisher.example/privacy-policy.html";
                    }
                    if (KPStrUtil.emptyStr(userAgreement)) {
                        userAgreement = "https://publisher.example/user-agreement.html";
                    }
                    // setPrivacy runs whenever data is present, so the stored links are replaced
                    // on each such response.
                    KPAppData.getInstance().setPrivacy(privacy, userAgreement);
                    // The retry delay list is cleared whenever a loginRetry object exists, so a
                    // missing time array leaves it empty. "time":[1,3,5] stores 1, 3 and 5 in
                    // order, and maxTime is 0 when absent.
                    if (retryModel != null) {
                        KPAppData.getInstance().isUseRetry = retryModel.optBoolean("enable");
                        KPAppData.getInstance().retryMaxTime = retryModel.optInt("maxTime");
                        JSONArray timeArray = retryModel.optJSONArray("time");
                        KPAppData.getInstance().retryTimeList.clear();
                        if (timeArray != null) {
                            for (int i = 0; i < timeArray.length(); i++) {
                                int time = timeArray.optInt(i);
                                KPAppData.getInstance().retryTimeList.add(time);
                            }
                        }
                    }
                    // url defaults to an empty string and checkType to 0 when absent.
                    if (sensitiveModel != null) {
                        KPAppData.getInstance().sensitiveJsonUrl = sensitiveModel.optString("url");
                        KPAppData.getInstance().sensitiveCheckType = sensitiveModel.optInt("checkType");
                    }
                    // isUseAd is shared by three providers and written in the order ironsource,
                    // csj, tapadn, so the last section present decides it. For example, ironsource
                    // isUseAd true followed by csj isUse false leaves isUseAd false.
                    if (ironSourceModel != null) {
                        KPAppData.getInstance().isUseAd = ironSourceModel.optBoolean("isUseAd");
                        KPAppData.getInstance().ironSourceAppKey = ironSourceModel.optString("appKey");
                        KPAppData.getInstance().ironSourcePlacementName = ironSourceModel.optString("placementName");
                        KPAppData.getInstance().ironSourceRewardId = ironSourceModel.optString("rewardId");
                    }
                    if (csjModel != null) {
                        KPAppData.getInstance().isUseAd = csjModel.optBoolean("isUse");
                        KPAppData.getInstance().gromoreAppId = csjModel.optString("appId");
                        KPAppData.getInstance().gromoreRewardId = csjModel.optString("rewardId");
                        KPAppData.getInstance().gromorePlacementName = csjModel.optString("placementName");
                    }
                    if (tapadnModel != null) {
                        KPAppData.getInstance().isUseTapAdn = tapadnModel.optBoolean("isUse");
                        KPAppData.getInstance().tapadnClientId = tapadnModel.optString("clientId");
                        KPAppData.getInstance().tapadnMediaId = tapadnModel.optString("mediaId");
                        KPAppData.getInstance().tapadnMediaKey = tapadnModel.optString("mediaKey");
                        KPAppData.getInstance().tapadnMediaName = tapadnModel.optString("mediaName");
                        KPAppData.getInstance().tapadnRewardId = tapadnModel.optString("rewardId");
                        // TapADN copies its own isUse flag into isUseAd, overriding any earlier
                        // provider.
                        KPAppData.getInstance().isUseAd = KPAppData.getInstance().isUseTapAdn;
                    }
                    // The fallback ad config is rebuilt from the whole payload and stored before
                    // the initialisation check below is evaluated.
                    KPAppData.getInstance().fallbackAdConfig = KPFallbackAdConfig.fromGameConfig(payload);
                    // 通过反射初始化广告 SDK，未集成时仅记录日志
                    if (KPAppData.getInstance().isUseAd || FallbackAdChecker.isFallbackAdValid(fallbackAdChecker)) {
                        // Invoking with a null receiver requires initAdConfigWhenConfigReady to be
                        // a static no-argument method, and setAccessible lets it run even if it is
                        // not public. Any exception, including one thrown inside that method, is
                        // caught here, so the remaining settings are still parsed and the callback
                        // still fires.
                        try {
                            final Class<?> adSdkClass = Class.forName("com.kp.ad.KPADSDK");
                            Log.i("KPSDK", "广告配置按需初始化处理");
                            final Method method = adSdkClass.getDeclaredMethod("initAdConfigWhenConfigReady");
                            method.setAccessible(true);
                            method.invoke((Object)null);
                        } catch (final Exception e) {
                            Log.i("KPSDK", "有广告配置，但是没加载广告SDK");
                            e.printStackTrace();
                        }
                    }
                    Log.i("KPSDK", "广告配置初始化5");
                    // Singular and Adjust settings are stored through KPAppData setters instead of
                    // direct field writes.
                    if (singularModel != null) {
                        boolean isUseSingular = singularModel.optBoolean("isUseSingular");
                        boolean isSendSandboxOrder = singularModel.optBoolean("isSendSandboxOrder");
                        String singularKey = singularModel.optString("singularKey");
                        String singularSecret = singularModel.optString("singularSecret");
                        KPAppData.getInstance().setSingularData(isUseSingular, isSendSandboxOrder, singularKey, singularSecret);
                    }
                    if (adjustModel != null) {
                        boolean isUseAdjust = adjustModel.optBoolean("isUse");
                        String appToken = adjustModel.optString("appToken");
                        KPAppData.getInstance().setAdjustData(isUseAdjust, appToken);
                    }
                    //百度
                    if (bdModel != null) {
                        KPAppData.getInstance().bdAppId = bdModel.optString("appId");
                        KPAppData.getInstance().isUseBd = bdModel.optBoolean("isUseBd");
                        // isSendSandboxOrder is written again by the gdt section, which runs
                        // later, so gdt's value wins when both sections are present.
                        KPAppData.getInstance().isSendSandboxOrder = bdModel.optBoolean("isSendSandboxOrder");
                    }
                    //gdt
                    if (gdtModel != null) {
                        KPAppData.getInstance().gdtAppId = gdtModel.optString("appId");
                        KPAppData.getInstance().gdtSecretKey = gdtModel.optString("secretKey");
                        KPAppData.getInstance().isUseGdt = gdtModel.optBoolean("isUseGdt");
                        KPAppData.getInstance().isSendSandboxOrder = gdtModel.optBoolean("isSendSandboxOrder");
                    }
                    // Firebase analytics is switched off when the object exists but the
                    // isUseFirebase key is absent.
                    if (firebaseModel != null) {
                        KPAppData.getInstance().isUseFirebaseAnalytics = firebaseModel.optBoolean("isUseFirebase");
                    }
                    // Gravity settings come from the gravity key, with isUse and accessToken
                    // defaulting to false and empty.
                    if (GEModel != null) {
                        boolean useGravity = GEModel.optBoolean("isUse");
                        String token = GEModel.optString("accessToken");
                        KPAppData.getInstance().geAccessToken = token;
                        KPAppData.getInstance().isUseGE = useGravity;
                    }
                }
                fallbackAdChecker.getClass();
                if (callback != null) {
                    // The result carries only the success flag; callers reach the parsed settings
                    // through KPAppData, not through the model.
                    callback.result(result);
                }
            }
        } catch (JSONException e) {
            // An unparsable body delivers a default HttpBaseModel, without the F-100 code used for
            // transport errors.
            e.printStackTrace();
            fallbackAdChecker.getClass();
            HttpBaseModel errModel = new HttpBaseModel();
            if (callback != null) {
                callback.result(errModel);
            }
        }
    }
}
