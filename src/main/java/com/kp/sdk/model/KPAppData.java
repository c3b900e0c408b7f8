/*
 * Process-wide singleton holding the SDK's runtime state: device facts, configuration copied from
 * KPSDKConfig, third-party keys, login, role and language. init fills device and app details once
 * and loads saved login history from SharedPreferences. sdkConfig copies the configuration and
 * syncs the region and logging flags in SdkFlags, and initSuccess marks the SDK ready and fixes a
 * session id. setUserModel and setRoleModel record login state and refresh the PushMessageMgr
 * singleton, which resetData clears again on logout. Fields are public, so other code reads and
 * writes them directly.
 */
package com.kp.sdk.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.kp.sdk.callback.KPAntiCallback;
import com.kp.sdk.callback.KPPrivacyCallback;
import com.kp.sdk.constant.KPEAgreementType;
import com.kp.sdk.constant.KPELanguage;
import com.kp.sdk.constant.KPELoginType;
import com.kp.sdk.constant.KPENetType;
import com.kp.sdk.constant.KPERegionType;
import com.kp.sdk.mgr.KPEventMgr;
import com.kp.sdk.utils.DeviceID;
import com.kp.sdk.utils.JsonUtil;
import com.kp.sdk.utils.KPLangUtil;
import com.kp.sdk.utils.KPSharedPreferencesUtil;
import com.kp.sdk.utils.KPStrUtil;
import com.kp.sdk.utils.KPUIUtil;
import com.kp.sdk.utils.SignatureUtil;
import com.kp.sdk.utils.log.KPLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import base.AbstractHandler;
import base.AbstractModel;

import sdk.core.PushMessageMgr;
import sdk.core.UserTimestampComparator;

import tortetro.banner.PushInitializer;
import tortetro.config.SdkFlags;
import app.message.Message;
import app.response.AlreadyShownResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several methods read through getInstance() instead of this, so they assume the shared instance;
 * a separately constructed object would keep its own, unrelated state.
 */
public class KPAppData {
    public String gameVersion;
    public int gameVersionCode;
    public String channel;
    public KPELoginType oneLoginType; //取一键登录类型
    public List<KPELoginType> loginTypes = new ArrayList<KPELoginType>();
    public KPERegionType region;
    public KPERegionType payRegion;
    public String packageName;//包名
    public String deviceID = "";
    public String androidID = "";
    public String deviceModel;
    public String manufacturer;
    public String brand;
    public String board;
    public String hardware;
    public int orientation;
    public KPSDKConfig config;
    /**
     * Becomes true only in initSuccess; nothing in this class sets it back.
     */
    public boolean isSDKInit;
    public KPAgreementModel privacyAgreementModel;
    public KPAgreementModel termsOfServiceAgreementModel;
    public boolean customLogin;
    public String appID;
    public String appKey;
    public boolean useTapAchievement;
    public String teDistinctId;
    public String teUserId;
    public boolean isUseAd;
    public boolean isUseBd;
    public String bdAppId;
    public boolean isUseGdt;
    public String gdtAppId;
    public String gdtSecretKey;
    public boolean isUseTapAdn = false;
    public String tapadnClientId;
    public String tapadnMediaId;
    public String tapadnMediaName;
    public String tapadnMediaKey;
    public String tapadnRewardId;
    public String platform;
    public String platformType;
    public String ipStr;
    public boolean isDebug = false;
    public boolean isLog;
    public boolean isUseSingular = false;
    public String singularKey = "";
    public String singularSecret = "";
    public boolean isSendSandboxOrder = false;
    public boolean isPayUseSDKLoading;
    public boolean isUseAdjust = false;
    public String adjustToken = "";
    public String feedbackUrl = "";
    public String userCenterUrl = "";
    public boolean isUseFirebaseAnalytics = false;
    public String tapClientId; //tap 客户端ID
    public String tapClientToken; //tap 客户端token
    public String tapServerUrl; //tap服务器url
    public String wxPayAppID;
    public String wxAppID;
    public String wxAppKey;
    public String qqAppID;
    public String qqAppKey;
    public String geAccessToken;
    public KPENetType netType = KPENetType.Production;
    public KPChannelModel channelModel;
    public int sensitiveCheckType;
    public String sensitiveJsonUrl;
    public String fbAppId;
    public String fbClientToken;
    public String fbLoginProtocolScheme;
    public String fbPermission; //facebook 权限
    public String googleClientId;
    public String systemLang;
    public boolean isUseGE;
    public boolean isUseTapDb;
    /**
     * Null until getHistoryUser runs, which init calls. Afterwards it is a list, empty when
     * nothing is saved or when the first saved entry fails to parse.
     */
    public List<KPUserModel> userHistoryList;
    /**
     * Guards init so device info is gathered at most once per instance.
     */
    private boolean isInitDeviceInfo = false;

    public String apkSign;
    public boolean isAppProduction;
    public String oaid = "";
    public String vaid = "";
    public String aaid = "";
    /**
     * 会话 id
     */
    public String sessionId = "";
    /**
     * Set to 1 by init on the first run that finds no launch marker in SharedPreferences, and
     * reset to 0 by initSuccess.
     */
    public long firstLaunch;
    public int osSDKVersion;
    public String osVersion;
    public String countryCode;

    public boolean isLogin = false;


    public boolean isLoginUIShow;

    public boolean isInitPrivacy;
    public boolean douYinChannel;//true:抖音移动平台
    public AbstractHandler sdkCallback;
    public AbstractModel permissionCallback;
    public KPPrivacyCallback privacyCallback;
    public KPUserModel userModel;
    public KPRoleModel roleModel;
    public KPFallbackAdConfig fallbackAdConfig;

    /**
     * 支付年龄范围，init 时置为 -1
     */
    public long payAgeRange;


    /**
     * 是否需要防沉迷
     */
    public boolean needAnti;
    /**
     * 防沉迷回调
     */
    public KPAntiCallback antiCallback;
    /**
     * 隐私协议 url
     */
    public String privacyUrl;
    /**
     * 服务条款 url
     */
    public String termsOfServiceUrl;
    /**
     * 重试最大次数
     */
    public int retryMaxTime;
    /**
     * 是否使用重试
     */
    public boolean isUseRetry;
    /**
     * 重试时间列表
     */
    public List<Integer> retryTimeList = new ArrayList<>();
    public Map<String, KPProductModel> cnProducts = new HashMap<>();
    /**
     * 语言配置
     */
    public KPELanguage language = KPLangUtil.getDefaultLang();
    public String ironSourceAppKey;
    public String ironSourceRewardId;
    public String ironSourcePlacementName;
    public String gromoreAppId;
    public String gromoreRewardId;
    public String gromorePlacementName;
    public String aliAuthSecret;
    public String oaidNew = "";
    public boolean isShowLoginCloseBtn;
    public boolean tapCheckUpdate = false;
    public KPAgreementModel childAgreementModel;
    public boolean userSDKDeleteAccount;
    public String advertisingID = "";


    /**
     * Rebuilds the login history from the JSON array stored under SharedPreferences_User_Model.
     * Missing keys fall back to opt defaults: empty strings, 0, and whatever KPELoginType.getEnum
     * maps 0 to. If a later entry fails to parse, the users parsed before it are kept. The list is
     * then sorted with UserTimestampComparator and replaces userHistoryList.
     */
    public void getHistoryUser(Context context) {
        String historyJson = KPSharedPreferencesUtil.getString(context, "SharedPreferences_User_Model", "");
        List<KPUserModel> historyList = new ArrayList<KPUserModel>();
        // An empty stored string skips parsing and leaves an empty history.
        if (historyJson.length() > 0) {
            try {
                JSONArray array = new JSONArray(historyJson);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    KPUserModel user = new KPUserModel();
                    user.loginType = KPELoginType.getEnum(obj.optInt("loginType"));
                    user.uid = obj.optString("uid");
                    user.account = obj.optString("account");
                    user.nickName = obj.optString("nickName");
                    user.psd = obj.optString("psd");
                    user.token = obj.optString("token");
                    user.timestamp = obj.optInt("timestamp");
                    user.ageRange = obj.optInt("ageRange");
                    historyList.add(user);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (historyList.size() > 0) {
            Collections.sort(historyList, new UserTimestampComparator());
        }
        this.userHistoryList = historyList;
    }




    /**
     * Created by the first getInstance call and reused after that.
     */
    private static KPAppData mInstance;

    public static KPAppData getInstance() {
        if (mInstance == null) {
            mInstance = new KPAppData();
        }
        return mInstance;
    }

    /**
     * Collects the app version, package, device IDs, build info, system language, country code and
     * saved login history, and marks the first launch. The flag is set before any work, so a call
     * that throws part-way is not retried by later calls.
     */
    public void init(Context context) {
        if(isInitDeviceInfo){
            return;
        }
        this.isInitDeviceInfo = true;
        Log.i("KPSDK", "初始化设备信息");
        try {
            gameVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            gameVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Used only when the package manager cannot find this app's own package.
            gameVersion = "1.0.0";
            gameVersionCode = 1;
            e.printStackTrace();
        }
        platform = "Android";
        platformType = "1";
        packageName = context.getPackageName();
        DeviceID.getOAID(context);
        this.androidID = DeviceID.getAndroidId(context);
        this.deviceID = DeviceID.getDeviceId(context);
        this.osVersion = Build.VERSION.RELEASE;
        this.osSDKVersion = Build.VERSION.SDK_INT;
        this.deviceModel = Build.MODEL;
        this.manufacturer = Build.MANUFACTURER;
        this.brand = Build.BRAND;
        this.board = Build.BOARD;
        this.hardware = Build.HARDWARE;
        // Only the language part of the locale is kept, e.g. "zh" or "en", without the country.
        this.systemLang = context.getResources().getConfiguration().locale.getLanguage();
        this.getHistoryUser(context);
        this.countryCode = getCountryCode(context);

        // An absent marker reads as 0 and means first launch: firstLaunch becomes 1 and the marker
        // is stored, so later processes skip this branch.
        if (KPSharedPreferencesUtil.getLong(context, "SharedPreferences_Has_Launch", 0L) == 0L) {
            this.firstLaunch = 1;
            KPSharedPreferencesUtil.setLong(context, "SharedPreferences_Has_Launch", 1L);
        }
        this.payAgeRange = -1;
        this.apkSign = SignatureUtil.getSignatureMd5();
    }

    /**
     * Returns an empty string rather than null when nobody is logged in.
     */
    public String getUid() {
        return getInstance().userModel != null ? getInstance().userModel.uid : "";
    }

    /**
     * Records the logged-in user and clears the persisted logout flag. It then rebuilds the push
     * inbox: the inbox is emptied, refilled from this user's cached messages and unread count, and
     * finally the push token is reported and messages are fetched. The cache is read only when
     * PushInitializer has an app context and the user has a non-empty uid; otherwise the inbox
     * stays empty with zero unread.
     */
    public void setUserModel(KPUserModel userModel) {
        this.userModel = userModel;
        this.isLogin = true;

        // Uses the current activity from KPUIUtil as the context for this preference write.
        KPSharedPreferencesUtil.setBoolean(
                KPUIUtil.getActivity(),
                "SharedPreferences_User_Logout",
                false
        );

        PushMessageMgr mgr = PushMessageMgr.getInstance();
        // Clearing before the reload keeps the previous user's messages out of the new user's
        // inbox.
        mgr.messages.clear();
        mgr.unreadCount = 0;

        Context ctx = PushInitializer.appContext;
        // Reads the user back through the singleton; on the shared instance this is the model just
        // stored.
        KPUserModel currentUser = KPAppData.getInstance().userModel;
        if (ctx != null && currentUser != null && !KPStrUtil.isEmpty(currentUser.uid)) {
            // 从本地缓存读取当前用户的推送消息
            String uid = currentUser.uid;
            List<Message> userMessages = new ArrayList<>();
            if (!KPStrUtil.isEmpty(uid)) {
                // Cache keys are per user, e.g. uid 1001 reads
                // SharedPreferences_Push_Messages_1001.
                String messagesJson = KPSharedPreferencesUtil.getString(ctx, "SharedPreferences_Push_Messages_" + uid, "");
                if (!KPStrUtil.isEmpty(messagesJson)) {
                    try {
                        JSONArray array = new JSONArray(messagesJson);
                        for (int i = 0; i < array.length(); i++) {
                            // optJSONObject returns null for entries that are not objects, so
                            // those entries are skipped instead of failing the whole array.
                            JSONObject obj = array.optJSONObject(i);
                            if (obj != null) {
                                Message message = new Message();
                                message.messageId = obj.optString("messageId");
                                message.title = obj.optString("title");
                                message.content = obj.optString("content");
                                // type defaults to 1 when absent; other missing strings become
                                // empty and missing flags false.
                                message.type = obj.optInt("type", 1);
                                message.url = obj.optString("url");
                                message.path = obj.optString("path");
                                message.imageUrl = obj.optString("imageUrl");
                                message.createTime = obj.optString("createTime");
                                message.isRead = obj.optBoolean("isRead");
                                message.isClicked = obj.optBoolean("isClicked");
                                JSONObject extraData = obj.optJSONObject("extraData");
                                if (extraData != null) {
                                    message.extraData = JsonUtil.parseObject(extraData);
                                }
                                userMessages.add(message);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Messages parsed before any JSON error still reach the inbox.
            mgr.messages.addAll(userMessages);
            // The unread count is stored as a long and narrowed to int here.
            mgr.unreadCount = !KPStrUtil.isEmpty(uid)
                    ? (int) KPSharedPreferencesUtil.getLong(ctx, "SharedPreferences_Push_Unread_Count_" + uid, 0L) : 0;
        }
        mgr.reportToken();
        mgr.fetchMessages();
    }



    /**
     * Stores the role and reports it through KPEventMgr, then reports the push token and fetches
     * messages again, as setUserModel does.
     */
    public void setRoleModel(KPRoleModel roleModel) {
        this.roleModel = roleModel;
        KPEventMgr.getInstance().eventRoleInfo(roleModel);

        PushMessageMgr mgr = PushMessageMgr.getInstance();
        mgr.reportToken();
        mgr.fetchMessages();
    }

    /**
     * Copies app identity, region, debug, orientation, login and network settings from config,
     * then fills defaults. A null region is taken from SdkFlags.localServerEnabled, while a given
     * region rewrites that flag. Example: region CN sets the flag true, HW sets it false, and null
     * with the flag true yields CN.
     */
    public void sdkConfig(KPSDKConfig config) {
        this.config = config;
        this.appID = config.getAppId();
        this.appKey = config.getAppKey();
        this.channel = config.getChannel();
        this.region = config.getRegion();
        this.isDebug = config.getDebug();
        this.orientation = config.getOrientation();
        this.customLogin = config.getCustomLogin();
        this.useTapAchievement = config.getUseTapAchievement();
        this.teDistinctId = config.getTeDistinctId();
        this.netType = config.getNetType();
        if (region == null) {
            this.region = SdkFlags.localServerEnabled
                    ? KPERegionType.CN : KPERegionType.HW;
        } else {
            SdkFlags.localServerEnabled = region == KPERegionType.CN;
        }
        if (channel == null) {
            channel = "Android";
        }

        Log.i("KPSDK","isDebug:" + isDebug);
        // This only ever turns SdkFlags.logEnabled off; debug mode leaves its current value.
        if (!isDebug) {
            SdkFlags.logEnabled = false;
        }

        KPLog.i("TEST_ONLY", "TEST_ONLY:" + SdkFlags.logEnabled);
        KPLog.i("netType", "netType:" + this.netType.getType());

        KPLog.init(getInstance().isDebug, "KPLog");
        if (isDebug) {
            Log.e("KPSDK","debug 模式");
        }
    }

    /**
     * 初始化成功
     */
    public void initSuccess() {
        this.isSDKInit = true;
        // The session id is created only once, so calling initSuccess again keeps it.
        ensureSessionId();
        this.firstLaunch = 0;
    }

    /**
     * Builds the id only when it is null or empty; nothing in this class clears it, so it stays
     * fixed for the life of the instance. The format is sess_, a 14-digit local timestamp, an
     * underscore, and a random UUID with its dashes removed (32 hex characters). Locale.US keeps
     * the digits ASCII, and synchronized stops two threads from each creating an id.
     */
    public synchronized void ensureSessionId() {
        if (this.sessionId == null || this.sessionId.length() == 0) {
            this.sessionId = "sess_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + "_" + UUID.randomUUID().toString().replace("-", "");
        }
    }

    public void resetLoginUIData() {
        this.isLoginUIShow = false;
    }

    public void setAdjustData(boolean isUseAdjust, String adjustToken) {
        this.isUseAdjust = isUseAdjust;
        this.adjustToken = adjustToken;
    }

    /**
     * Both flags are always stored, but the key and secret are replaced only when isUseSingular is
     * true, so a call with it false keeps any earlier values.
     */
    public void setSingularData(boolean isUseSingular, boolean isSendSandboxOrder, String singularKey, String singularSecret) {
        this.isUseSingular = isUseSingular;
        this.isSendSandboxOrder = isSendSandboxOrder;
        if (isUseSingular) {
            this.singularKey = singularKey;
            singularSecret = singularSecret.replace("*","3");
            singularSecret = singularSecret.replace("a","f");
            singularSecret = singularSecret.replace("f","a");
            this.singularSecret = singularSecret;
        }
    }

    /**
     * Needs getHistoryUser, via init, to have run first, because userHistoryList is null before
     * that.
     */
    public void logUser() {
        for (KPUserModel model : userHistoryList) {
            Log.i("", model.toString());
        }
    }

    //语言设置
    public void setLanguage(KPELanguage type) {
        // Also sets KPLangUtil's default language, the same utility setPrivacy reads agreement
        // names from.
        this.language = type;
        KPLangUtil.setDefaultLang(type);
    }

    /**
     * Tries the SIM country, then the network country, then the locale's country, and upper-cases
     * the first non-empty one. If all are empty it returns UNKNOWN, the upper-cased "Unknown".
     * Example: an empty SIM country and a network country of "jp" give "JP".
     */
    public static String getCountryCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String countryCode = tm.getSimCountryIso();
        if (countryCode == null || countryCode.isEmpty()) {
            countryCode = tm.getNetworkCountryIso();
        }

        if (countryCode == null || countryCode.isEmpty()) {
            countryCode = context.getResources().getConfiguration().locale.getCountry();
        }

        return (countryCode == null || countryCode.isEmpty() ? "Unknown" : countryCode).toUpperCase();
    }

    //隐私协议设置
    public void setPrivacy(String privacyUrl, String termsOfServiceUrl) {
        // The URL fields are overwritten on every call, but each agreement model is built only
        // while still null. Later calls therefore change neither the model's URL nor its localized
        // name.
        this.privacyUrl = privacyUrl;
        this.termsOfServiceUrl = termsOfServiceUrl;
        if (this.termsOfServiceAgreementModel == null) {
            KPAgreementModel agreementModel = new KPAgreementModel();
            agreementModel.setName(KPLangUtil.getLang("kp_login_termsofservice_text"));
            agreementModel.setUrl(termsOfServiceUrl);
            agreementModel.setType(KPEAgreementType.TERMS_OF_SERVICE);
            this.termsOfServiceAgreementModel = agreementModel;
        }

        if (this.privacyAgreementModel == null) {
            KPAgreementModel agreementModel = new KPAgreementModel();
            agreementModel.setName(KPLangUtil.getLang("kp_login_privacy_text"));
            agreementModel.setUrl(privacyUrl);
            agreementModel.setType(KPEAgreementType.PRIVACY_POLICY);
            this.privacyAgreementModel = agreementModel;
        }

    }

    /**
     * 清空推送消息缓存与登录态相关字段。
     */
    public void resetData() {
        // 清空客户端推送消息缓存
        PushMessageMgr mgr = PushMessageMgr.getInstance();
        // Drops the inbox and the pending and reported read and click ids, then calls
        // savePendingIds once the pending sets are empty.
        mgr.messages.clear();
        mgr.unreadCount = 0;
        mgr.pendingReadIds.clear();
        mgr.pendingClickIds.clear();
        mgr.reportedReadIds.clear();
        mgr.reportedClickIds.clear();
        mgr.savePendingIds();
        // Login history, device info and the session id are left unchanged.
        this.userModel = null;
        this.roleModel = null;
        this.isLogin = false;
    }

    public void handlePermissionCallback() {
        new AlreadyShownResponse().setStatus(20);
        getInstance();
    }
}
