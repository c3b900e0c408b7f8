/*
 * Static entry points that a host game calls for SDK setup, login, payment, product queries,
 * sharing, push messages, sensitive-word checks and lifecycle tracking. Most methods keep no state
 * of their own and instead read or write shared singletons: KPAppData holds login flags, user
 * history, channel and config; CallbackRegistry holds one callback slot per operation, which each
 * new call overwrites; ViewStackManager holds the current activity and opens the SDK dialogs. init
 * reads PushInitializer.appContext, which applicationOnCreate(Application) hands to
 * PushInitializer.init. The login methods return at once unless KPAppData.isSDKInit is true. The
 * activity lifecycle hooks start and stop the heartbeat, feedback polling and foreground-time
 * analytics.
 */
package com.kp.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PendingPurchasesParams;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kp.sdk.callback.KPAntiCallback;
import com.kp.sdk.callback.KPBaseCallback;
import com.kp.sdk.callback.KPCommonCallback;
import com.kp.sdk.callback.KPDialogListener;
import com.kp.sdk.callback.KPFeedbackCallback;
import com.kp.sdk.callback.KPInitCallback;
import com.kp.sdk.callback.KPLoginCallback;
import com.kp.sdk.callback.KPPayCallback;
import com.kp.sdk.callback.KPPrivacyCallback;
import com.kp.sdk.callback.KPProductsCallback;
import com.kp.sdk.callback.KPReviewCallback;
import com.kp.sdk.callback.KPSensitiveCallback;
import com.kp.sdk.callback.KPTapAchievementCallback;
import com.kp.sdk.constant.KPConstant;
import com.kp.sdk.constant.KPEAgreementType;
import com.kp.sdk.constant.KPELanguage;
import com.kp.sdk.constant.KPELoginType;
import com.kp.sdk.constant.KPERegionType;
import com.kp.sdk.mgr.KPEventMgr;
import com.kp.sdk.mgr.KPHttpMgr;
import com.kp.sdk.model.KPAgreementModel;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.model.KPChannelModel;
import com.kp.sdk.model.KPPayModel;
import com.kp.sdk.model.KPPermissionModel;
import com.kp.sdk.model.KPProductModel;
import com.kp.sdk.model.KPRoleModel;
import com.kp.sdk.model.KPSDKConfig;
import com.kp.sdk.model.KPUserModel;
import com.kp.sdk.response.KPProductResponse;
import com.kp.sdk.response.KPResponse;
import com.kp.sdk.response.KPReviewResponse;
import com.kp.sdk.ui.widget.KPLoading;
import com.kp.sdk.utils.AssetTextReader;
import com.kp.sdk.utils.KPLangUtil;
import com.kp.sdk.utils.KPSharedPreferencesUtil;
import com.kp.sdk.utils.KPStrUtil;
import com.kp.sdk.utils.KPUIUtil;
import com.kp.sdk.utils.SensitiveWordFilter;
import com.kp.sdk.utils.log.KPLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

import app.lorrevio.LorreVioDialog;
import app.lorrevio.RealNameDialog;
import tortetro.banner.CommonDialog;
import tortetro.banner.ConfirmDialog;
import tortetro.banner.PushInitializer;
import tortetro.config.SdkFlags;
import sdk.core.PayAnalytics;
import sdk.core.AppStartChecker;
import sdk.core.EventRecorder;
import sdk.core.CallbackRegistry;
import sdk.core.ChannelHelper;
import sdk.core.ConfigMerger;
import sdk.core.ReviewHelper;
import sdk.core.UserRestoreCallback;
import sdk.core.FeedbackPoller;
import sdk.core.FontScaleUtil;
import sdk.core.GooglePayManager;
import sdk.core.HeartbeatTimer;
import sdk.core.LoginHelper;
import sdk.core.LoginRetryManager;
import sdk.core.LoginResultCallback;
import sdk.core.TokenLoginCallback;
import sdk.core.NicknameResultCallback;
import sdk.core.PayConfirmListener;
import sdk.core.PrivacyMgr;
import sdk.core.PushBridgeState;
import sdk.core.PushMessageMgr;
import sdk.core.ReviewHelperHolder;
import sdk.core.RoleInfoCallback;
import sdk.core.SdkController;
import sdk.core.SensitiveCheckCallback;
import sdk.core.SensitiveResultDispatcher;
import sdk.core.ShareImageUtil;
import sdk.core.TapAchievementHelper;
import sdk.core.ThirdLoginHelper;
import sdk.core.UnconsumedOrderCallback;
import sdk.core.UpdateCheckCallback;
import sdk.core.UpdateState;
import sdk.core.UserCenterNavigator;
import sdk.core.ViewStackManager;
import tortetro.delete.DeleteDialog;
import app.facebook.FacebookLogin;
import payment.billing.PaymentManager;
import payment.billing.GoogleLoginManager;
import payment.billing.SignOutCallback;
import payment.billing.ProductQueryConnectListener;
import payment.billing.ConnectRestoreListener;
import welrirex.ThirdPartyLoginView;
import welrirex.LoginHistoryDialog;
import app.message.Message;
import tortetro.permission.PermissionChecker;
import tortetro.permission.PermissionOkListener;
import tortetro.permission.PermissionSettingsListener;
import tortetro.permission.PermissionDialog;
import app.analytics.PushManager;
import app.response.MessageListResponse;
import tortetro.review.ReviewDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class KPSDK {

    private static String TAG = "KPSDK";


    /**
     * Returns the flag stored on KPAppData. Both login(boolean, ...) and login(KPELoginType, ...)
     * return without doing anything while it is false.
     */
    public static boolean isSDKInit() {
        return KPAppData.getInstance().isSDKInit;
    }

    public static boolean isInitPrivacy() {
        return KPAppData.getInstance().isInitPrivacy;
    }

    public static void setShowToast(boolean show) {
        TapAchievementHelper.getInstance();
    }

    /**
     * Attaches the spinner to KPUIUtil.getActivity(). products() with queryAll instead calls the
     * no-argument show() on the same KPLoading singleton, and hideLoading closes either one.
     */
    public static void showLoading() {
        Activity context = KPUIUtil.getActivity();
        KPLoading.getInstance().show(context);
    }

    public static void hideLoading() {
        KPLoading.getInstance().hide();
    }

    /**
     * The three event methods below hand the name and the params object straight to KPEventMgr and
     * change no SDK state here.
     */
    public static void eventCustom(String eventName, JSONObject params) {
        KPEventMgr.getInstance().eventCustom(eventName, params);
    }

    public static void eventGuideStart(JSONObject params) {
        KPEventMgr.getInstance().eventGuideStart(params);
    }

    public static void eventGuideEnd(JSONObject params) {
        KPEventMgr.getInstance().eventGuideEnd(params);
    }

    public static void applicationAttachBaseContext(Context context) {

    }

    public static void applicationAttachBaseContext() {
    }

    public static void applicationOnCreate() {
    }

    /**
     * This is the only Application hook with a body. It gives the application to PushInitializer,
     * whose appContext and currentActivity fields are later read by init, setOaid and the share
     * methods.
     */
    public static void applicationOnCreate(Application application) {
        PushInitializer.init(application);
    }

    /**
     * 检查应用更新
     */
    public static void checkUpdate() {
        SdkController.getInstance();
        // UpdateState is created lazily once and then reused, so every version request reports
        // into the same shared object through UpdateCheckCallback.
        if (UpdateState.instance == null) {
            UpdateState.instance = new UpdateState();
        }
        KPHttpMgr.getInstance().versionRequest(new UpdateCheckCallback(UpdateState.instance));
    }


    /**
     * Has the same effect as setTapCheckUpdate: it only raises KPAppData.tapCheckUpdate for other
     * code to read.
     */
    public static void setCheckUpdate() {
        KPAppData.getInstance().tapCheckUpdate = true;
    }


    /**
     * sdk 初始化，配置从 assets 中的渠道文件读取
     *
     * @param callback
     */
    public static void init(KPInitCallback callback) {
        // Starts from a default KPSDKConfig. Whichever channel file is accepted is merged into it,
        // or it is used as-is when neither file is accepted.
        KPSDKConfig config = new KPSDKConfig();
        // Reads asset text through PushInitializer.appContext, so that context has to be set
        // before this overload runs.
        ConfigMerger.StringTransformer reader = fileName -> AssetTextReader.readAssetText(PushInitializer.appContext, fileName);
        // The order of the array decides priority. A usable channel-kp.json stops the loop before
        // channel.json is ever read.
        String[] fileNames = {"channel-kp.json", "channel.json"};
        int index = 0;
        ConfigMerger.ConfigHolder result;
        // 依次尝试渠道文件，都没有可用内容时使用默认配置
        while (true) {
            // Reached only after both indexes have failed. buildChannelModel then receives a null
            // model and works only from the default config.
            if (index >= fileNames.length) {
                ConfigMerger.buildChannelModel(config, null);
                result = new ConfigMerger.ConfigHolder(config);
                break;
            }
            String fileName = fileNames[index];
            // Any failure is swallowed and the loop moves to the next file. This covers a missing
            // asset, malformed JSON, or a non-object root, where getAsJsonObject throws. Example:
            // channel-kp.json is absent, so index 0 fails; channel.json is valid, so index 1
            // merges and breaks.
            try {
                String text = reader.transform(fileName);
                // A null or empty read is treated like a failure and moves on to the next file
                // name.
                if (text != null && text.length() != 0) {
                    JsonObject json = JsonParser.parseString(text).getAsJsonObject();
                    KPChannelModel model = ConfigMerger.gson.fromJson(json, KPChannelModel.class);
                    if (model != null) {
                        // mergeConfig receives both the typed model and the raw JsonObject parsed
                        // from the same text.
                        KPSDKConfig merged = ConfigMerger.mergeConfig(config, model, json);
                        ConfigMerger.buildChannelModel(merged, model);
                        result = new ConfigMerger.ConfigHolder(merged);
                        break;
                    }
                }
            } catch (Exception e) {
            }
            index++;
        }
        // Every path out of the loop assigns result, so the two-argument init always receives a
        // config.
        init(result.config, callback);
    }

    /**
     * sdk 初始化
     *
     * @param config
     * @param callback
     */
    public static void init(KPSDKConfig config, KPInitCallback callback) {
        // Sets up shared state in a fixed order: the debug flag, KPAppData data, the init
        // callback, the current activity and language, and the channel model. controller.start()
        // runs after all of these are stored.
        SdkController.getInstance();
        ChannelHelper.getInstance();

        KPAppData.getInstance().isDebug = config.getDebug();

        //初始化数据
        KPAppData.getInstance().init(PushInitializer.appContext);

        //初始化回调
        CallbackRegistry.getInstance().initCallback = callback;

        SdkController controller = SdkController.getInstance();
        Activity activity = KPUIUtil.getActivity();
        // Later billing connections in products and roleInfo use this activity as their
        // BillingClient context, and showDialog and goWebView open on it too.
        ViewStackManager.getInstance().currentActivity = activity;
        KPLangUtil.loadWithJson(activity);
        // The channel model is copied field by field from the config. channelDisplay starts equal
        // to channel, and netType is kept as the enum's integer index.
        KPChannelModel model = new KPChannelModel();
        model.channel = config.getChannel();
        model.channelDisplay = config.getChannel();
        model.appId = config.getAppId();
        model.appKey = config.getAppKey();
        model.isDebug = config.getDebug();
        model.orientation = config.getOrientation();
        model.netType = config.getNetType().getIndex();
        KPAppData.getInstance().channelModel = model;
        KPAppData.getInstance().sdkConfig(config);
        controller.start();

        KPLog.i("KP SDK Version = 1.10.25.2");

        // In combine mode install tracking is skipped entirely. Otherwise the preference flag
        // below makes sure "install" is recorded once per installation.
        if (!config.isCombine()) {
            //保存第一次安装
            PayAnalytics.getInstance();
            EventRecorder.getInstance();
            Activity recordActivity = PushInitializer.currentActivity;
            // In non-combine mode, init throws IllegalArgumentException when
            // PushInitializer.currentActivity is null instead of skipping install tracking.
            if (recordActivity == null) {
                throw new IllegalArgumentException("\u9700\u8981\u81ea\u5b9a\u4e49\u4e2a\u4e00\u4e2a\u7c7b MyApp \u7ee7\u627f Application \u7c7b\uff0c\u5e76\u8c03\u7528 KPSDK.applicationOnCreate(this); \u5177\u4f53\u8bf7\u53c2\u8003 sdk \u6587\u6863\u5904\u7406");
            }
            // The flag is set only after recordEvent returns. If recording throws, the flag stays
            // false and the next init tries again. setOaid reads and writes the same flag.
            if (!KPSharedPreferencesUtil.getBoolean(recordActivity, "SharedPreferences_Record_Install", false)) {
                EventRecorder.recordEvent("install", null);
                KPSharedPreferencesUtil.setBoolean(recordActivity, "SharedPreferences_Record_Install", true);
            }
        }

    }

    /**
     * 用户登录
     *
     * @param callback
     */
    public static void login(KPLoginCallback callback) {
        // Delegates with the close button hidden.
        login(false, callback);
    }

    public static void login(boolean isShowLoginCloseBtn, KPLoginCallback callback) {
        // The callback and the close-button flag are stored before any check. Even when the method
        // returns early (SDK not initialised, or the login UI already showing), the newest
        // callback replaces the previous one.
        CallbackRegistry.getInstance().loginCallback = callback;
        KPAppData.getInstance().isShowLoginCloseBtn = isShowLoginCloseBtn;
        PrivacyMgr privacyMgr = PrivacyMgr.getInstance();
        if (KPAppData.getInstance().isSDKInit) {
            // KPAppData.channel is the receiver of equalsIgnoreCase here, so it has to be non-null
            // once the SDK is initialised. For the "Qoo" channel no SDK login UI or token request
            // is made.
            if (KPAppData.getInstance().channel.equalsIgnoreCase("Qoo")) {
                ChannelHelper.getInstance();
                return;
            }
            // isLoginUIShow blocks re-entry: a second call while it is true does nothing beyond
            // storing the callback.
            if (!KPAppData.getInstance().isLoginUIShow) {
                KPAppData.getInstance().isLoginUIShow = true;
                KPAppData.getInstance().resetData();
                // Stops the heartbeat and cancels the feedback poll timer before a new login. The
                // timer field is nulled so that later code sees no running timer. onStop does the
                // same teardown.
                HeartbeatTimer.getInstance().stop();
                FeedbackPoller poller = FeedbackPoller.getInstance();
                KPLog.i("KP-\u53cd\u9988-\u505c\u6b62");
                Timer timer = poller.timer;
                if (timer != null) {
                    timer.cancel();
                    poller.timer = null;
                }
                // 未主动退出且有历史账号时，用最近账号的 token 自动登录
                if (!KPSharedPreferencesUtil.getBoolean(KPUIUtil.getActivity(), "SharedPreferences_User_Logout", false)
                        && KPAppData.getInstance().userHistoryList.size() != 0) {
                    // switchAccount sets "SharedPreferences_User_Logout" to true, which turns this
                    // automatic path off. Entry 0 of the history list is the account whose token
                    // is sent.
                    KPUserModel user = KPAppData.getInstance().userHistoryList.get(0);
                    KPHttpMgr.getInstance().loginTokenRequest(user.token, new NicknameResultCallback(privacyMgr));
                    return;
                }
                KPAppData.getInstance().resetData();
                // Reaching this line with a non-empty history means the logout flag was true, so
                // the user picks from the history dialog instead of being logged in automatically.
                if (KPAppData.getInstance().userHistoryList.size() > 0) {
                    ViewStackManager.getInstance().showView(LoginHistoryDialog.class);
                    return;
                }
                KPAppData.getInstance().resetData();
                // LoginHelper is created lazily before the third-party login view is shown.
                if (LoginHelper.instance == null) {
                    LoginHelper.instance = new LoginHelper();
                }
                KPAppData.getInstance().resetData();
                ViewStackManager.getInstance().showView(ThirdPartyLoginView.class);
            }
        }
    }

    /**
     * 自定义登录
     *
     * @param loginType
     * @param callback
     */
    public static void loginAPI(KPELoginType loginType, KPLoginCallback callback) {
        // Custom login ignores isSDKInit, isLoginUIShow and the logout flag. It sets customLogin
        // and answers through the separate loginApiCallback slot.
        CallbackRegistry.getInstance().loginApiCallback = callback;
        KPAppData.getInstance().customLogin = true;
        LoginRetryManager.getInstance();
        // With no saved accounts it only makes sure ThirdLoginHelper exists and returns without
        // any request.
        if (KPAppData.getInstance().userHistoryList.size() == 0) {
            if (ThirdLoginHelper.instance == null) {
                ThirdLoginHelper.instance = new ThirdLoginHelper();
            }
            return;
        }
        KPUserModel user = KPAppData.getInstance().userHistoryList.get(0);
        // Otherwise the first history entry's token is sent, and the requested loginType is
        // carried into LoginResultCallback.
        KPHttpMgr.getInstance().loginTokenRequest(user.token, new LoginResultCallback(loginType));
    }

    /**
     * Always shows the close button. Unlike login(boolean, ...), there is no "Qoo" check. When
     * auto-login does not apply, this method ends after ensuring LoginHelper exists and shows no
     * dialog itself.
     */
    public static void login(KPELoginType oneLoginShowAccountType, KPLoginCallback callback) {
        CallbackRegistry.getInstance().loginCallback = callback;
        KPAppData.getInstance().isShowLoginCloseBtn = true;
        // The one-login account type is stored on KPAppData for other code to read.
        KPAppData.getInstance().oneLoginType = oneLoginShowAccountType;
        PrivacyMgr privacyMgr = PrivacyMgr.getInstance();
        if (!KPAppData.getInstance().isSDKInit || KPAppData.getInstance().isLoginUIShow) {
            return;
        }
        KPAppData.getInstance().isLoginUIShow = true;
        KPAppData.getInstance().resetData();
        HeartbeatTimer.getInstance().stop();
        FeedbackPoller poller = FeedbackPoller.getInstance();
        KPLog.i("KP-\u53cd\u9988-\u505c\u6b62");
        Timer timer = poller.timer;
        if (timer != null) {
            timer.cancel();
            poller.timer = null;
        }
        if (!KPSharedPreferencesUtil.getBoolean(KPUIUtil.getActivity(), "SharedPreferences_User_Logout", false)
                && KPAppData.getInstance().userHistoryList.size() != 0) {
            KPUserModel user = KPAppData.getInstance().userHistoryList.get(0);
            // This path uses TokenLoginCallback, while login(boolean, ...) uses
            // NicknameResultCallback for the same token request.
            KPHttpMgr.getInstance().loginTokenRequest(user.token, new TokenLoginCallback(privacyMgr));
            return;
        }
        KPAppData.getInstance().resetData();
        KPAppData.getInstance().resetData();
        if (LoginHelper.instance == null) {
            LoginHelper.instance = new LoginHelper();
        }
    }


    /**
     * 账号错误返回
     *
     * @param callback
     */
    public static void errorMessage(KPBaseCallback callback) {
        // Only registers the callback and triggers nothing.
        CallbackRegistry.getInstance().errorMessageCallback = callback;
    }

    /**
     * activity.onActivityResult(requestCode, resultCode, data);时，调用此方法。
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

        KPLog.i("hw KPActivityLifeMgr---", "onActivityResult requestCode:" + requestCode);

        // Request code 200001 goes to the Google sign-in handler. Every other code is offered to
        // FacebookLogin, which reports whether it consumed the result, and an unconsumed code is
        // only logged.
        if (requestCode == 200001) {
            GoogleLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
        } else {
            boolean handled = FacebookLogin.getInstance().handleActivityResult(requestCode, resultCode, data);
            if (!handled) {
                KPLog.i("hw KPActivityLifeMgr---", "onActivityResult not handled by Facebook, requestCode:" + requestCode);
            }
        }
        UserCenterNavigator.getInstance();
        // This check runs after either routing. A feedback result whose "status" extra equals 1
        // triggers onLogout. A missing extra reads as 0, and a null Intent is skipped.
        if (requestCode == KPConstant.KP_RESULT_CODE_FEEDBACK && data != null) {
            int status = data.getIntExtra("status", 0);
            if (status == 1) {
                CallbackRegistry.getInstance().onLogout();
            }
        }
    }

    /**
     * 支付
     *
     * @param payModel
     * @param callback
     */
    public static void pay(KPPayModel payModel, KPPayCallback callback) {
        // Defaults to showing the second confirmation.
        pay(payModel, true, callback);
    }

    /**
     * 支付，游客账号每天第一次支付时先弹出绑定提示
     *
     * @param payModel          支付需要的数据
     * @param showSecondConfirm 是否需要弹出二次确认的弹窗
     * @param callback          支付完成的回调
     */
    public static void pay(KPPayModel payModel, boolean showSecondConfirm, KPPayCallback callback) {
        SdkController.getInstance();
        Activity activity = KPUIUtil.getActivity();
        // Only guest accounts are checked here. A null userModel or a non-guest goes straight to
        // SdkController.pay.
        if (KPAppData.getInstance().userModel != null && KPAppData.getInstance().userModel.isGuest) {
            String uid = KPAppData.getInstance().getUid();
            boolean firstToday = true;
            if (!KPStrUtil.isEmpty(uid)) {
                // The stored date is keyed per uid ("SharedPreferences_Last_Payment_Date" + uid).
                // firstToday is false only when it equals today's "yyyy-MM-dd" string in the
                // device's default locale and time zone.
                String lastDate = KPSharedPreferencesUtil.getString(activity, "SharedPreferences_Last_Payment_Date" + uid,
                        "");
                // With an empty uid nothing is read, so firstToday stays true and the bind prompt
                // appears on every payment.
                firstToday = !new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()).equals(lastDate);
            }
            if (firstToday) {
                KPLog.i("\u4eca\u5929\u7b2c\u4e00\u6b21\u70b9\u51fb\u652f\u4ed8");
                String currentUid = KPAppData.getInstance().getUid();
                // Today's date is saved before the dialog opens, so the prompt shows at most once
                // per day for each uid, even if the dialog is dismissed.
                if (!KPStrUtil.isEmpty(currentUid)) {
                    KPSharedPreferencesUtil.setString(activity, "SharedPreferences_Last_Payment_Date" + currentUid,
                            new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
                }
                // PayConfirmListener receives the original payModel, flag and callback. Any later
                // payment after this prompt comes from that listener, because this method returns
                // without paying.
                CommonDialog.getInstance()
                        .show(activity, KPLangUtil.getLang("kp_bind_title_tip"), KPLangUtil.getLang("kp_bind_pay_tip"),
                                KPLangUtil.getLang("kp_bind_button_title"), KPLangUtil.getLang("kp_bind_continue_title"),
                                new PayConfirmListener(payModel, showSecondConfirm, callback));
                return;
            }
        }
        SdkController.pay(payModel, showSecondConfirm, callback);
    }


    public static void handleIntentData(Intent data) {
        SdkController.getInstance();
        ChannelHelper.getInstance();
    }

    /**
     * 查询商品
     */
    public static void products(List<String> products, KPProductsCallback callback) {
        // Delegates with queryAll false, so no loading spinner is shown.
        products(products, callback, false);
    }

    /**
     * 查询商品
     */
    public static void products(List<String> products, KPProductsCallback callback, boolean queryAll) {
        // Each call overwrites the products callback and resets the shared query state on
        // SdkController, with queryIndex starting again at 0.
        CallbackRegistry.getInstance().productsCallback = callback;
        SdkController controller = SdkController.getInstance();
        controller.productIds = products;
        controller.showLoading = queryAll;
        controller.queryIndex = 0;
        if (queryAll) {
            KPLoading.getInstance().show();
        }
        // With localServerEnabled false, a null or empty id list is answered at once with an empty
        // list and FAIL status. The slot is then cleared so the callback fires only once. With the
        // flag true, an empty list still goes on to billing.
        if (!SdkFlags.localServerEnabled && (products == null || products.size() == 0)) {
            KPLoading.getInstance().hide();
            CallbackRegistry registry = CallbackRegistry.getInstance();
            if (registry.productsCallback != null) {
                List<KPProductModel> list = new ArrayList<>();
                KPProductResponse response = new KPProductResponse();
                response.productList = list;
                response.setStatus(list.size() > 0 ? KPResponse.SUCCESS : KPResponse.FAIL);
                registry.productsCallback.result(response);
                registry.productsCallback = null;
            }
            return;
        }
        ChannelHelper.getInstance();
        // GooglePayManager is created lazily before billing is used.
        if (GooglePayManager.instance == null) {
            GooglePayManager.instance = new GooglePayManager();
        }
        Activity activity = ViewStackManager.getInstance().currentActivity;
        PaymentManager billing = PaymentManager.getInstance();
        // The BillingClient is built lazily once and shared with roleInfo. Its context is
        // ViewStackManager.currentActivity, which init sets.
        if (billing.billingClient == null) {
            billing.billingClient = BillingClient.newBuilder(activity).setListener(billing.purchaseListener)
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .enableAutoServiceReconnection().build();
        }
        // Each call starts a connection with a new ProductQueryConnectListener that carries this
        // call's product ids.
        billing.billingClient.startConnection(new ProductQueryConnectListener(billing, products));
    }

    /**
     * 退出应用
     */
    public static void exitApp() {
        KPUIUtil.exitApp(KPUIUtil.getActivity());
    }

    /**
     * 退出登录
     */
    public static void logout(KPBaseCallback callback) {
        // Both logout overloads clear the Facebook session, set up Google sign-out, then run
        // onLogout. This one also registers the callback first.
        LoginRetryManager.getInstance();
        if (ThirdLoginHelper.instance == null) {
            ThirdLoginHelper.instance = new ThirdLoginHelper();
        }
        Context activity = KPUIUtil.getActivity();
        FacebookLogin.getInstance();
        LoginManager.getInstance().logOut();
        GoogleLoginManager google = GoogleLoginManager.getInstance();
        // The Google client id is copied from KPAppData on every call, so a changed id is picked
        // up before the client is built.
        google.clientId = KPAppData.getInstance().googleClientId;
        try {
            // The GoogleApiClient is built and connected only once, and only when the client id is
            // non-empty. With an empty id, apiClient stays null but the sign-out callback is still
            // scheduled.
            if (google.apiClient == null) {
                KPLog.i(google.clientId);
                if (google.clientId != null && google.clientId.length() != 0) {
                    GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestEmail().requestIdToken(google.clientId).build();
                    (google.apiClient = new GoogleApiClient.Builder(activity.getApplicationContext())
                            .addApi(Auth.GOOGLE_SIGN_IN_API, options).build()).connect();
                }
            }
            // SignOutCallback runs 1000 ms later, after connect() has been started.
            KPUIUtil.delay(1000, new SignOutCallback(google));
        } catch (Exception e) {
        }
        // Any exception in the Google block is swallowed, so the callback is still registered and
        // onLogout still runs.
        CallbackRegistry.getInstance().logoutCallback = callback;
        CallbackRegistry.getInstance().onLogout();
    }

    /**
     * Same steps as logout(callback), except the logoutCallback already in the registry is left as
     * it is.
     */
    public static void logout() {
        LoginRetryManager.getInstance();
        if (ThirdLoginHelper.instance == null) {
            ThirdLoginHelper.instance = new ThirdLoginHelper();
        }
        Context activity = KPUIUtil.getActivity();
        FacebookLogin.getInstance();
        LoginManager.getInstance().logOut();
        GoogleLoginManager google = GoogleLoginManager.getInstance();
        google.clientId = KPAppData.getInstance().googleClientId;
        try {
            if (google.apiClient == null) {
                KPLog.i(google.clientId);
                if (google.clientId != null && google.clientId.length() != 0) {
                    GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestEmail().requestIdToken(google.clientId).build();
                    (google.apiClient = new GoogleApiClient.Builder(activity.getApplicationContext())
                            .addApi(Auth.GOOGLE_SIGN_IN_API, options).build()).connect();
                }
            }
            KPUIUtil.delay(1000, new SignOutCallback(google));
        } catch (Exception e) {
        }
        CallbackRegistry.getInstance().onLogout();
    }

    /**
     * 切换帐号
     */
    public static void switchAccount(KPBaseCallback callback) {
        // Switching accounts skips the isSDKInit and isLoginUIShow checks that login uses.
        CallbackRegistry.getInstance().switchAccountCallback = callback;
        CallbackRegistry registry = CallbackRegistry.getInstance();
        // Raising the logout flag stops later login() calls from signing in automatically with the
        // saved token.
        KPSharedPreferencesUtil.setBoolean(KPUIUtil.getActivity(), "SharedPreferences_User_Logout", true);
        KPAppData.getInstance().resetData();
        // The callback gets SUCCESS right away, before any login UI is shown, and the slot is not
        // cleared.
        if (registry.switchAccountCallback != null) {
            KPResponse response = new KPResponse();
            response.setStatus(KPResponse.SUCCESS);
            registry.switchAccountCallback.result(response);
        }
        PrivacyMgr.getInstance();
        KPAppData.getInstance().resetData();
        // Then the same choice as login: the history dialog when accounts are saved, otherwise the
        // third-party login view.
        if (KPAppData.getInstance().userHistoryList.size() > 0) {
            ViewStackManager.getInstance().showView(LoginHistoryDialog.class);
            return;
        }
        KPAppData.getInstance().resetData();
        if (LoginHelper.instance == null) {
            LoginHelper.instance = new LoginHelper();
        }
        KPAppData.getInstance().resetData();
        ViewStackManager.getInstance().showView(ThirdPartyLoginView.class);
    }

    /**
     * Only registers the callback that onLogout delivers to; it does not log out.
     */
    public static void logoutCallback(KPBaseCallback callback) {
        CallbackRegistry.getInstance().logoutCallback = callback;
    }


    /**
     * 账号绑定
     *
     * @param callback
     */
    public static void bind(KPBaseCallback callback) {
        UserCenterNavigator.getInstance();
        UserCenterNavigator.openBindAccount(callback);
    }


    /**
     * 角色信息上报
     *
     * @param roleModel
     * @param callback
     */
    public static void roleInfo(KPRoleModel roleModel, KPBaseCallback callback) {
        // Without a login the callback gets FAIL, but the role is still saved and the role_create
        // check below still runs.
        SdkController controller = SdkController.getInstance();
        CallbackRegistry.getInstance().roleInfoCallback = callback;
        if (!KPAppData.getInstance().isLogin) {
            Log.i("KPSDK", "\u7528\u6237\u672a\u767b\u5f55");
            if (CallbackRegistry.getInstance().roleInfoCallback != null) {
                KPResponse response = new KPResponse();
                response.setStatus(KPResponse.FAIL);
                CallbackRegistry.getInstance().roleInfoCallback.result(response);
            }
        } else {
            // The server report is skipped in combine mode. The billing restore below runs in both
            // modes once logged in.
            if (!KPAppData.getInstance().config.isCombine()) {
                KPHttpMgr.getInstance().roleInfoRequest(roleModel, new RoleInfoCallback(controller));
            }
            if (GooglePayManager.instance == null) {
                GooglePayManager.instance = new GooglePayManager();
            }
            Activity activity = ViewStackManager.getInstance().currentActivity;
            PaymentManager billing = PaymentManager.getInstance();
            // The restore callback is set before connecting so the restore callback receives the
            // connection's results.
            billing.callback = new UnconsumedOrderCallback(GooglePayManager.instance);
            if (billing.billingClient == null) {
                billing.billingClient = BillingClient.newBuilder(activity).setListener(billing.purchaseListener)
                        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                        .enableAutoServiceReconnection().build();
            }
            // Connects the shared BillingClient with ConnectRestoreListener so that pending
            // purchases are handled after connection.
            billing.billingClient.startConnection(new ConnectRestoreListener(billing));
        }
        // roleModel has to be non-null: both setRoleModel and the getters below are called on it
        // in every branch.
        KPAppData.getInstance().setRoleModel(roleModel);
        PayAnalytics.getInstance();
        HashMap<String, Object> params = new HashMap<>();
        params.put("role_id", roleModel.getRoleId());
        params.put("role_name", roleModel.getRoleName());
        params.put("level", roleModel.getRoleLevel());
        params.put("server_id", roleModel.getServerId());
        params.put("server_name", roleModel.getServerName());
        params.put("vip_level", roleModel.getVipLevel());
        // 创建角色事件只上报一次
        if (!KPSharedPreferencesUtil.getBoolean(PushInitializer.appContext, "role_create", false)) {
            PayAnalytics.trackEvent("role_create", params);
            KPSharedPreferencesUtil.setBoolean(PushInitializer.appContext, "role_create", true);
        }
    }


    public static boolean isLogin() {
        return KPAppData.getInstance().isLogin;
    }


    /**
     * 分享文本和图片
     */
    public static void shareTextAndImage(String content, Bitmap bitmap) {
        Context context = KPUIUtil.getActivity();
        // Falls back to the application context when no activity is available. That is why the
        // FLAG_ACTIVITY_NEW_TASK branch below exists.
        if (context == null) {
            context = PushInitializer.appContext;
        }
        // Double-checked lazy creation: the class lock is taken only while the instance is still
        // null.
        if (ShareImageUtil.instance == null) {
            synchronized (ShareImageUtil.class) {
                if (ShareImageUtil.instance == null) {
                    ShareImageUtil.instance = new ShareImageUtil();
                }
            }
        }
        if (context != null) {
            Intent intent = new Intent("android.intent.action.SEND");
            File file;
            Uri uri;
            // The image is attached only when the bitmap is saved and a share URI is obtained. If
            // either step returns null, the intent falls back to text/plain.
            if (bitmap != null && (file = ShareImageUtil.saveBitmapToFile(context, bitmap)) != null
                    && (uri = ShareImageUtil.getShareUri(context, file)) != null) {
                intent.setType("image/jpeg");
                intent.putExtra("android.intent.extra.STREAM", uri);
                // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the image URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setType("text/plain");
            }
            // Text is added only when non-empty, so a share with a null bitmap and empty content
            // still opens an empty text chooser.
            if (!TextUtils.isEmpty(content)) {
                intent.putExtra("android.intent.extra.TEXT", content);
            }
            try {
                Intent chooser = Intent.createChooser(intent, KPLangUtil.getLang("kp_share_share_to"));
                if (!(context instanceof Activity)) {
                    // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a
                    // non-Activity context such as appContext.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // Failures such as ActivityNotFoundException are caught and printed instead of
                // reaching the caller.
                context.startActivity(chooser);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void shareTextAndLink(String content, String url) {
        Context context = KPUIUtil.getActivity();
        if (context == null) {
            context = PushInitializer.appContext;
        }
        if (ShareImageUtil.instance == null) {
            synchronized (ShareImageUtil.class) {
                if (ShareImageUtil.instance == null) {
                    ShareImageUtil.instance = new ShareImageUtil();
                }
            }
        }
        if (context != null) {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            // Content and URL are joined with a newline only when both are present. Example: "Hi"
            // and "u" give "Hi\nu", and an empty content gives just "u".
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(content)) {
                builder.append(content);
            }
            if (!TextUtils.isEmpty(url)) {
                if (builder.length() > 0) {
                    builder.append("\n");
                }
                builder.append(url);
            }
            // When both are empty, no chooser is started at all.
            if (builder.length() > 0) {
                intent.putExtra("android.intent.extra.TEXT", builder.toString());
                try {
                    Intent chooser = Intent.createChooser(intent, KPLangUtil.getLang("kp_share_share_to"));
                    if (!(context instanceof Activity)) {
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(chooser);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void shareTextImageAndLink(String content, Bitmap bitmap, String url) {
        Context context = KPUIUtil.getActivity();
        if (context == null) {
            context = PushInitializer.appContext;
        }
        if (ShareImageUtil.instance == null) {
            synchronized (ShareImageUtil.class) {
                if (ShareImageUtil.instance == null) {
                    ShareImageUtil.instance = new ShareImageUtil();
                }
            }
        }
        if (context != null) {
            Intent intent = new Intent("android.intent.action.SEND");
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(content)) {
                builder.append(content);
            }
            if (!TextUtils.isEmpty(url)) {
                if (builder.length() > 0) {
                    builder.append("\n");
                }
                builder.append(url);
            }
            File file;
            Uri uri;
            if (bitmap != null && (file = ShareImageUtil.saveBitmapToFile(context, bitmap)) != null
                    && (uri = ShareImageUtil.getShareUri(context, file)) != null) {
                intent.setType("image/*");
                intent.putExtra("android.intent.extra.STREAM", uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setType("text/plain");
            }
            // The joined text rides along with the image when present. The chooser is still
            // started when both text and image are missing.
            if (builder.length() > 0) {
                intent.putExtra("android.intent.extra.TEXT", builder.toString());
            }
            try {
                Intent chooser = Intent.createChooser(intent, KPLangUtil.getLang("kp_share_share_to"));
                if (!(context instanceof Activity)) {
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(chooser);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 用户协议
     *
     * @param callback
     */
    public static void privacy(ArrayList<KPAgreementModel> data, KPPrivacyCallback callback) {
        privacy(data, true, callback);
    }

    public static void privacy(ArrayList<KPAgreementModel> data, boolean isCheckUIData, KPPrivacyCallback callback) {

        // Stores the callback, then starts privacy handling on KPUIUtil's activity. The Activity
        // overload below always passes true for the UI-data check.
        CallbackRegistry.getInstance().privacyCallback = callback;
        PrivacyMgr.getInstance();
        PrivacyMgr.initPrivacy(KPUIUtil.getActivity(), data, isCheckUIData);
    }

    public static void privacy(Activity activity, ArrayList<KPAgreementModel> data, KPPrivacyCallback callback) {
        CallbackRegistry.getInstance().privacyCallback = callback;
        PrivacyMgr.getInstance();
        PrivacyMgr.initPrivacy(activity, data, true);
    }


    /**
     * 权限申请
     *
     * @param data
     */
    public static void permission(ArrayList<KPPermissionModel> data) {
        PrivacyMgr.getInstance();
        // Once "SharedPreferences_Permission_Init" is true, the dialog is skipped and KPAppData's
        // permission callback handling runs directly.
        if (KPSharedPreferencesUtil.getBoolean(KPUIUtil.getActivity(), "SharedPreferences_Permission_Init", false)) {
            KPAppData.getInstance().handlePermissionCallback();
            return;
        }
        ViewStackManager.getInstance().showViewWithData(PermissionDialog.class, data);
    }


    /**
     * 实名认证
     */
    public static void realName() {
        // Opens the real-name dialog through the view stack.
        PrivacyMgr.getInstance();
        ViewStackManager.getInstance().showView(RealNameDialog.class);
    }

    /**
     * 市场评分
     */
    public static void review() {
        // The overloads without a star count default to 4.
        review(4);
    }

    public static void review(int starNum) {

        review(starNum, null);
    }


    /**
     * 市场评分
     *
     * @param callback
     */
    public static void review(KPReviewCallback callback) {
        review(4, callback);
    }

    public static void review(int starNum, KPReviewCallback callback) {

        CallbackRegistry.getInstance().reviewCallback = callback;
        // The literal is the receiver, so a null channel simply fails the match. For "Qoo",
        // SUCCESS with index 1 is returned without showing any UI.
        if ("Qoo".equalsIgnoreCase(KPAppData.getInstance().channel)) {
            //Qoo 不展示市场评分
            if (CallbackRegistry.getInstance().reviewCallback != null) {
                KPReviewResponse response = new KPReviewResponse();
                response.setStatus(KPResponse.SUCCESS);
                response.index = 1;
                CallbackRegistry.getInstance().reviewCallback.result(response);
            }
            return;
        }

        PrivacyMgr.getInstance();
        HashMap<String, Object> params = new HashMap<>();
        // "num" is added only for a positive count. 0 or a negative count opens the dialog with
        // empty params.
        if (starNum > 0) {
            params.put("num", starNum);
        }
        ViewStackManager.getInstance().showViewAs(ReviewDialog.class, params, null);
    }

    public static void launchReview() {
        Activity activity = KPUIUtil.getActivity();
        // Creates the helper lazily and asks it for the review flow directly, without the
        // ReviewDialog that review() shows.
        if (ReviewHelperHolder.reviewHelper == null) {
            ReviewHelperHolder.reviewHelper = new ReviewHelper();
        }
        ReviewHelperHolder.reviewHelper.requestReview(activity, null);
    }


    /**
     * 获取语言
     */
    public static KPELanguage getLanguage() {
        // Returns KPLangUtil's default language.
        return KPLangUtil.getDefaultLang();
    }

    /**
     * 设置语言
     *
     * @param language
     */
    public static void setLanguage(KPELanguage language) {
        KPAppData.getInstance().setLanguage(language);
        ChannelHelper.getInstance();
    }

    public static void onCreate() {

        KPLog.i("KPActivityLifeMgr---", "onCreate");
        KPLog.i("hw KPActivityLifeMgr---", "onCreate");

        // Facebook SDK 自动初始化配置
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        // Auto event logging and auto-init are turned on before fullyInitialize runs. Debug output
        // is switched off afterwards.
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();
        FacebookSdk.setIsDebugEnabled(false);

    }

    public static void onStart() {
        if (AppStartChecker.instance == null) {
            AppStartChecker.instance = new AppStartChecker();
        }
        // app_start is sent on every onStart call, together with the foreground events below.
        AppStartChecker.instance.onAppStart();
        HeartbeatTimer.getInstance();
        FeedbackPoller.getInstance();
        PayAnalytics tracker = PayAnalytics.getInstance();
        PayAnalytics.trackEvent("app_start", null);
        // 记录进入前台的时间，用于计算前台时长
        tracker.lastTrackTime = SystemClock.elapsedRealtime();
        // Foreground entry is recorded through both sinks, PayAnalytics and EventRecorder, just as
        // onStop records background entry.
        PayAnalytics.trackEvent("app_enter_foreground", null);
        EventRecorder.getInstance();
        EventRecorder.recordEvent("app_enter_foreground", null);
    }

    public static void onResume() {
        KPEventMgr.getInstance().enterGame();
        // Heartbeat and feedback polling restart on each resume. onStop stops the heartbeat and
        // cancels the poll timer, while onPause only reports leaving the game.
        HeartbeatTimer.getInstance().start(false);
        FeedbackPoller.getInstance().startPolling(false);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Activity activity = KPUIUtil.getActivity();
        if (activity != null) {
            Log.d("d", "requestPermissionsResult requestCode:" + requestCode);
            // Only request code 100 is handled. permissions and grantResults are read by the same
            // index.
            if (requestCode == 100) {
                HashMap<String, Integer> results = new HashMap<>();
                ArrayList<String> denied = new ArrayList<>();
                for (int i = 0; i < permissions.length; i++) {
                    results.put(permissions[i], grantResults[i]);
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        denied.add(permissions[i]);
                    }
                }
                // A dialog appears only when at least one permission was denied and
                // PermissionChecker.enabled is true.
                if (denied.size() != 0 && PermissionChecker.enabled) {
                    // The message is looked up by resource name at run time. If
                    // "kp_permission_msg" is missing, getIdentifier returns 0 and getString throws
                    // Resources.NotFoundException.
                    String message = activity.getString(activity.getResources()
                            .getIdentifier("kp_permission_msg", "string", activity.getPackageName()));
                    // The full requested array is passed, not only the denied list. Any blocked
                    // result leads to the settings dialog instead of the plain retry dialog.
                    ArrayList<String> blocked = PermissionChecker.getBlockedPermissions(activity, true, permissions);
                    if (blocked.size() > 0) {
                        ConfirmDialog.getInstance().show(activity, message, new PermissionSettingsListener(activity, blocked));
                        return;
                    }
                    if (PermissionChecker.enabled) {
                        // The OK listener receives only the permissions that were denied in this
                        // result.
                        ConfirmDialog.getInstance().show(activity, message, new PermissionOkListener(activity, denied));
                    }
                }
            }
        }
    }

    public static void onPause() {
        KPEventMgr.getInstance().leaveGame();
    }

    public static void onNewIntent(Intent intent) {
        PushMessageMgr.getInstance().handleIntent(intent);
    }

    public static void onStop() {
        // The same teardown as at login start: heartbeat stopped and feedback timer cancelled and
        // nulled.
        HeartbeatTimer.getInstance().stop();
        FeedbackPoller poller = FeedbackPoller.getInstance();
        KPLog.i("KP-\u53cd\u9988-\u505c\u6b62");
        Timer timer = poller.timer;
        if (timer != null) {
            timer.cancel();
            poller.timer = null;
        }
        PayAnalytics tracker = PayAnalytics.getInstance();
        // app_close is tracked before the background event, which carries the foreground duration.
        PayAnalytics.trackEvent("app_close", null);
        long duration = 0L;
        if (tracker.lastTrackTime > 0L) {
            // Elapsed seconds since onStart, truncated: 90 500 ms gives 90, and negatives clamp to
            // 0. lastTrackTime is reset to 0, so a second onStop without onStart reports 0.
            duration = Math.max(0L, (SystemClock.elapsedRealtime() - tracker.lastTrackTime) / 1000L);
            tracker.lastTrackTime = 0L;
        }
        // "duration" is always present. It is 0 when onStart never stored a start time.
        HashMap<String, Object> params = new HashMap<>();
        params.put("duration", duration);
        PayAnalytics.trackEvent("app_enter_background", params);
        EventRecorder.getInstance();
        EventRecorder.recordEvent("app_enter_background", null);
    }

    public static void onRestart() {

    }

    public static void onDestroy() {
        // Clears the view stack held by ViewStackManager when the host activity is destroyed.
        ViewStackManager.getInstance().reset();
        KPLog.i("之前的 activity 销毁了");
    }

    public static void privacyAgree() {

    }


    /**
     * 统一处理 attachBaseContext 的字体缩放
     *
     * @param contentContext
     * @return
     */
    public static Context attachBaseContext(Context contentContext) {
        // Returns a context with the default font scale. Hosts pass this result to
        // super.attachBaseContext.
        return FontScaleUtil.withDefaultFontScale(contentContext);
    }


    /**
     * showDialog方法
     *
     * @param title     标题
     * @param content   内容
     * @param lang1     按钮text
     * @param listener  回调
     */
    public static void showDialog(String title, String content, String lang1, KPDialogListener listener) {
        Activity context = ViewStackManager.getInstance().currentActivity;
        // Uses the activity stored by init, not KPUIUtil.getActivity(). An empty second label is
        // passed for the one-button form.
        ConfirmDialog.getInstance().showDetailed(context, title, content, lang1, "", listener, 0);
    }

    /**
     * @param title     标题
     * @param content   内容
     * @param lang1     按钮1文字
     * @param lang2     按钮2文字
     * @param listener  回调
     */
    public static void showDialog(String title, String content, String lang1, String lang2,
                                  KPDialogListener listener) {
        Activity context = ViewStackManager.getInstance().currentActivity;
        ConfirmDialog.getInstance().showDetailed(context, title, content, lang1, lang2, listener, 0);
    }

    /**
     * getDeviceId方法
     */
    public static String deviceId() {
        // These getters return the objects held by KPAppData directly, so callers see later
        // changes made by the SDK.
        return KPAppData.getInstance().deviceID;
    }

    /**
     * channelModel方法
     */
    public static KPChannelModel channelModel() {
        return KPAppData.getInstance().channelModel;
    }

    /**
     * userModel方法
     */
    public static KPUserModel getUserModel() {
        return KPAppData.getInstance().userModel;
    }

    /**
     * feedback方法
     */
    public static void feedback() {
        UserCenterNavigator.getInstance();
        UserCenterNavigator.openFeedback();
    }

    /**
     * feedback方法
     */
    public static void feedback(KPCommonCallback callback) {
    }

    /**
     * feedbackNotice方法
     */
    public static void feedbackNoticeCallback(KPFeedbackCallback callback) {
        // Only registers the feedback callback in CallbackRegistry.
        SdkController.getInstance();
        CallbackRegistry.getInstance().feedbackCallback = callback;
        UserCenterNavigator.getInstance();
    }

    /**
     * 用户中心
     */
    public static void userCenter() {
        UserCenterNavigator.getInstance();
        UserCenterNavigator.openUserCenter();
    }


    public static void initDouYinChannel() {
        SdkController.getInstance();
        ChannelHelper.getInstance();
    }

    public static void deleteUserResult() {
        PrivacyMgr.getInstance();
        // Runs only while a user model exists. The activity is captured now and handed to
        // UserRestoreCallback after a 200 ms delay.
        if (KPAppData.getInstance().userModel != null) {
            Activity activity = KPUIUtil.getActivity();
            KPUIUtil.delay(200, new UserRestoreCallback(activity));
        }
    }


    public static void deleteUser(KPRoleModel roleModel, KPBaseCallback callback) {
        deleteUser(roleModel, false, callback);
    }

    /**
     * 用户注销
     *
     * @param callback
     */
    public static void deleteUser(KPRoleModel roleModel, boolean userSDK, KPBaseCallback callback) {
        CallbackRegistry.getInstance().deleteUserCallback = callback;
        // userSDK is stored before the login check, so it is updated even when the request fails.
        KPAppData.getInstance().userSDKDeleteAccount = userSDK;
        // Without a login the callback gets FAIL and the slot is cleared, so it fires only once.
        if (!KPAppData.getInstance().isLogin) {
            KPLog.i("sdk \u672a\u767b\u5f55");
            CallbackRegistry registry = CallbackRegistry.getInstance();
            if (registry.deleteUserCallback != null) {
                KPResponse response = new KPResponse();
                response.setStatus(KPResponse.FAIL);
                registry.deleteUserCallback.result(response);
                registry.deleteUserCallback = null;
            }
            return;
        }
        PrivacyMgr.getInstance();
        // Otherwise the delete dialog opens with roleModel as its data.
        ViewStackManager.getInstance().showViewAs(DeleteDialog.class, roleModel, null);
    }


    /**
     * oaid 获取到后记录安装
     *
     * @param oaid
     */

    public static void setOaid(String oaid) {

        // oaid is stored before the activity check, so it stays saved even when the exception
        // below is thrown.
        KPAppData.getInstance().oaid = oaid;

        PayAnalytics.getInstance();
        EventRecorder.getInstance();
        Activity activity = PushInitializer.currentActivity;
        if (activity == null) {
            throw new IllegalArgumentException("\u9700\u8981\u81ea\u5b9a\u4e49\u4e2a\u4e00\u4e2a\u7c7b MyApp \u7ee7\u627f Application \u7c7b\uff0c\u5e76\u8c03\u7528 KPSDK.applicationOnCreate(this); \u5177\u4f53\u8bf7\u53c2\u8003 sdk \u6587\u6863\u5904\u7406");
        }
        // Shares the install flag with init(). Unlike init, this throws whenever
        // PushInitializer.currentActivity is null, even for combined configs.
        if (KPSharedPreferencesUtil.getBoolean(activity, "SharedPreferences_Record_Install", false)) {
            return;
        }
        EventRecorder.recordEvent("install", null);
        KPSharedPreferencesUtil.setBoolean(activity, "SharedPreferences_Record_Install", true);

    }


    /**
     * 获取PUSH 消息
     */
    public static MessageListResponse getAllPushMessages() {
        // Returns a snapshot: the list is copied into a new ArrayList, while the Message objects
        // inside are the manager's own. totalCount counts all messages, and unreadCount comes from
        // the manager's counter.
        PushMessageMgr mgr = PushMessageMgr.getInstance();
        MessageListResponse response = new MessageListResponse();
        response.setStatus(KPResponse.SUCCESS);
        response.setMsg("success");
        response.totalCount = mgr.messages.size();
        response.unreadCount = mgr.unreadCount;
        response.messages = new ArrayList<>(mgr.messages);
        return response;
    }

    public static boolean hasPushNotificationPermission() {
        PushMessageMgr.getInstance();
        return PushMessageMgr.isNotificationEnabled();
    }

    public static boolean needPushNotificationPermission() {
        PushMessageMgr.getInstance();
        return PushMessageMgr.isNotificationPermissionDenied();
    }

    public static void requestPushNotificationPermission() {
        PushMessageMgr mgr = PushMessageMgr.getInstance();
        Activity activity;
        try {
            // If KPUIUtil.getActivity() throws, the activity stored on ViewStackManager is used
            // instead.
            activity = KPUIUtil.getActivity();
        } catch (Exception e) {
            activity = ViewStackManager.getInstance().currentActivity;
        }
        if (activity != null) {
            PushBridgeState bridge = mgr.bridge;
            // The request is made only while the bridge reports push as enabled.
            if (bridge.pushEnabled) {
                try {
                    PushManager.getInstance();
                    PushManager.requestNotificationPermission(activity);
                } catch (NoClassDefFoundError e) {
                    KPLog.e("KPPushBridge",
                            "Firebase class not found during requestNotificationPermission: " + e.getMessage());
                    // A missing class turns push off on this bridge, so later calls skip the
                    // request. Other exceptions are only logged and leave the flag as it is.
                    bridge.pushEnabled = false;
                } catch (Exception e) {
                    KPLog.e("KPPushBridge", "Failed to request notification permission: " + e.getMessage());
                }
            }
        }
    }


    public static int getUnreadPushCount() {
        return PushMessageMgr.getInstance().unreadCount;
    }


    public static void markPushMessageAsRead(String messageId) {
        PushMessageMgr mgr = PushMessageMgr.getInstance();
        // A null or empty id makes the whole method do nothing.
        if (!KPStrUtil.isEmpty(messageId)) {
            Iterator iterator = mgr.messages.iterator();
            while (iterator.hasNext()) {
                Message message = (Message) iterator.next();
                if (!messageId.equals(message.messageId)) {
                    continue;
                }
                // Only the first message with a matching id is changed. The counter drops only if
                // that message was unread and is clamped at 0, so marking twice does not
                // double-count.
                if (!message.isRead) {
                    message.isRead = true;
                    mgr.unreadCount = Math.max(0, mgr.unreadCount - 1);
                }
                break;
            }
            boolean changed = false;
            // The messages are saved even when no id matched.
            mgr.saveMessages();
            for (String id : Arrays.asList(messageId)) {
                // pendingReadIds.add returns false for ids already present, so savePendingIds runs only when
                // something new was added.
                if (!KPStrUtil.isEmpty(id) && mgr.pendingReadIds.add(id)) {
                    changed = true;
                }
            }
            if (changed) {
                mgr.savePendingIds();
            }
            // If the user is not ready, the queued ids stay in pendingReadIds for a later flush.
            if (PushMessageMgr.isUserReady()) {
                mgr.flushPendingMarks();
            }
        }
    }


    public static void markAllPushMessagesAsRead() {
        PushMessageMgr mgr = PushMessageMgr.getInstance();
        ArrayList<String> ids = new ArrayList<>();
        // Only unread messages that have an id are flipped and queued. The unread counter is then
        // set to 0 without counting.
        for (Message message : (ArrayList<Message>) mgr.messages) {
            if (!message.isRead && !KPStrUtil.isEmpty(message.messageId)) {
                message.isRead = true;
                ids.add(message.messageId);
            }
        }
        boolean changed = false;
        mgr.unreadCount = 0;
        mgr.saveMessages();
        for (String id : ids) {
            if (!KPStrUtil.isEmpty(id) && mgr.pendingReadIds.add(id)) {
                changed = true;
            }
        }
        if (changed) {
            mgr.savePendingIds();
        }
        // The server flush runs only when the user is ready. Otherwise the queued ids wait, as in
        // markPushMessageAsRead.
        if (PushMessageMgr.isUserReady()) {
            mgr.flushPendingMarks();
        }
    }


    /**
     * 将文本中的敏感词替换为同长度的 *
     */
    public static String sensitiveWord(String input) {
        // The word list is loaded once, on the first call, through the filter's loaded flag. A
        // null input throws at input.length().
        if (!SensitiveWordFilter.loaded) {
            SensitiveWordFilter.loadWords();
        }
        HashSet<String> words = new HashSet<>();
        // Scans left to right. matchLength returns the length of a match that starts at i, or 0 if
        // none.
        for (int i = 0; i < input.length(); i++) {
            int length = SensitiveWordFilter.matchLength(input, i);
            if (length > 0) {
                int end = length + i;
                words.add(input.substring(i, end));
                // Jumps past each match so matches never overlap. Example: a 2-character match at
                // i = 0 sets i to 1, and the loop's ++ resumes at index 2.
                i = end - 1;
            }
        }
        // Each distinct matched word is then replaced everywhere with the same number of stars.
        // Example: "ab" becomes "**", including occurrences the scan stepped over.
        for (String word : words) {
            int length = word.length();
            String stars = String.valueOf('*');
            for (int i = 1; i < length; i++) {
                stars = stars + "*";
            }
            input = input.replace(word, stars);
        }
        return input;
    }

    public static boolean sensitiveWordCheck(String input) {
        // Local yes/no check that loads the word list on first use, like sensitiveWord.
        if (!SensitiveWordFilter.loaded) {
            SensitiveWordFilter.loadWords();
        }
        return SensitiveWordFilter.containsSensitive(input);
    }

    /**
     * 敏感词检测，sensitiveCheckType 为 2 时走服务端检测
     *
     * @param text
     * @param callback
     */
    public static void sensitiveWordCheck(String text, KPSensitiveCallback callback) {
        KPLog.i("sensitiveWord2", text);
        if (SensitiveResultDispatcher.instance == null) {
            SensitiveResultDispatcher.instance = new SensitiveResultDispatcher();
        }
        // Null or empty text is dispatched with a null result, without filtering or a request.
        if (KPStrUtil.isEmpty(text)) {
            SensitiveResultDispatcher.dispatch(null, callback);
            return;
        }
        KPLog.i("KPCombineAppData.getInstance().sensitiveCheckType", "" + KPAppData.getInstance().sensitiveCheckType);
        // Only sensitiveCheckType 2 sends the text to the server. Every other value uses the local
        // filter result.
        if (KPAppData.getInstance().sensitiveCheckType == 2) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("text", text);
            KPHttpMgr.getInstance().sensitiveRequest(params, new SensitiveCheckCallback(callback));
            return;
        }
        SensitiveResultDispatcher.dispatch(SensitiveWordFilter.filter(text), callback);
    }


//############## 成就接口 START #############//

    /**
     * 初始化成就功能
     *
     * @param taAchievementCallback
     */
    public static void initTapAchievement(KPTapAchievementCallback taAchievementCallback) {
        TapAchievementHelper.getInstance();
    }

    /**
     * 显示成就页面
     */
    public static void showAchievementPage() {
        TapAchievementHelper.getInstance();
    }

    /**
     * 上报成就达成状态
     *
     * @param achievementId
     * @param taAchievementCallback
     */
    public static void reach(final String achievementId, final KPTapAchievementCallback taAchievementCallback) {

        TapAchievementHelper.getInstance();
    }

    /**
     * 设置数值成就进度
     *
     * @param achievementId
     * @param step
     * @param taAchievementCallback
     */
    public static void makeSteps(final String achievementId, final int step, final KPTapAchievementCallback taAchievementCallback) {
        TapAchievementHelper.getInstance();
    }

    public static void growSteps(final String achievementId, final int step, final KPTapAchievementCallback taAchievementCallback) {

        TapAchievementHelper.getInstance();

    }

//############## 成就接口 END #############//

    /**
     * 获取游戏时长
     *
     * @return
     */
    public static long getGameTime() {
        return 0L;
    }

    public static void setSingularUserId(String loginUid) {
        // Forwards to setTAUserId, so both names set the same ID.
        KPSDK.setTAUserId(loginUid);
    }


    public static void setTapCheckUpdate() {
        KPAppData.getInstance().tapCheckUpdate = true;
    }


    public static void setTAUserId(String loginUid) {
        // Passes the ID to the event manager and also keeps it on KPAppData as teUserId.
        KPEventMgr.getInstance().singularUserId(loginUid);
        KPAppData.getInstance().teUserId = loginUid;
    }

    /**
     * 用户TA平台的第三方账号绑定
     *
     * @param accountType     第三方账号类型
     * @param authenticatedId 第三方账号的统一 id
     */
    public static void bindTAThirdPlatform(String accountType, String authenticatedId) {
        KPEventMgr.getInstance().bindTAThirdPlatform(accountType, authenticatedId);
    }


    /**
     * 事件上报
     *
     * @param commonParams
     */
    public static void logEvent(String key, Map<String, Object> commonParams) {
        PayAnalytics.getInstance();
        EventRecorder.getInstance();
        // The same key and params go to EventRecorder first, then to PayAnalytics.
        EventRecorder.recordEvent(key, commonParams);
        PayAnalytics.trackEvent(key, commonParams);

    }


    /**
     * 举报入口
     */
    public static void reportQuick(String server, String role, String cheatType) {
        // Delegates with no callback.
        reportQuick(server, role, cheatType, null);
    }

    /**
     * 举报入口
     */
    public static void reportQuick(String server, String role, String cheatType, KPBaseCallback callback) {
        UserCenterNavigator.getInstance();
        UserCenterNavigator.runAntiCheck(server, role, cheatType, callback);
    }

    //***********************    跳转web页面处理   START ************************//

    /**
     * 打开用户协议
     *
     * @param type
     */
    public static void goWebView(KPEAgreementType type) {

        Activity context = ViewStackManager.getInstance().currentActivity;

        KPAgreementModel model = null;

        // The stored agreements are checked in order: privacy, terms of service, child. The first
        // one whose type matches is opened, and no match opens nothing.
        if (KPAppData.getInstance().privacyAgreementModel != null && KPAppData.getInstance().privacyAgreementModel.type == type) {
            //隐私政策
            model = KPAppData.getInstance().privacyAgreementModel;
        } else if (KPAppData.getInstance().termsOfServiceAgreementModel != null && KPAppData.getInstance().termsOfServiceAgreementModel.type == type) {
            //服务协议
            model = KPAppData.getInstance().termsOfServiceAgreementModel;
        } else if (KPAppData.getInstance().childAgreementModel != null && KPAppData.getInstance().childAgreementModel.type == type) {
            //儿童协议
            model = KPAppData.getInstance().childAgreementModel;
        }

        if (model != null) {
            KPUIUtil.goWebView(context, model.url);
        }
    }

    /**
     * 打开url的web页面
     *
     * @param url
     */
    public static void goWebView(String url) {
        // Opens the URL on the activity that init stored on ViewStackManager.
        Activity context = ViewStackManager.getInstance().currentActivity;
        KPUIUtil.goWebView(context, url);
    }

    //***********************    跳转web页面处理   END ************************//


    /**
     * Anti callback
     *
     * @param callback
     */
    public static void anti(KPAntiCallback callback) {

        // needAnti is raised only when localServerEnabled is true. The callback is stored either
        // way.
        if (SdkFlags.localServerEnabled) {
            KPAppData.getInstance().needAnti = true;
        }
        CallbackRegistry.getInstance().antiCallback = callback;
    }

    public static boolean isCN() {
        // isCN and isHwSDK always return opposite values of the same flag.
        return SdkFlags.localServerEnabled;
    }

    public static boolean isHwSDK() {
        return !SdkFlags.localServerEnabled;
    }


    /**
     * 判断支付是否受限，日本地区未选择年龄时先进入年龄选择界面
     *
     * @param payRegion
     * @param callback
     */
    public static void checkPaymentAble(KPERegionType payRegion, KPBaseCallback callback) {
        SdkController.getInstance();
        KPAppData.getInstance().payRegion = payRegion;
        CallbackRegistry.getInstance().paymentAbleCallback = callback;
        // Only the JP region looks up a stored age range. Every other region is answered true at
        // once.
        if (payRegion == KPERegionType.JP) {
            Activity activity = KPUIUtil.getActivity();
            String uid = KPAppData.getInstance().getUid();
            long ageRange;
            if (!KPStrUtil.isEmpty(uid)) {
                // The stored JSON maps uid to an age-range string. ageRange stays -1 when the uid
                // is empty, nothing is stored, the uid is absent, or the value is not a number.
                // Example: {"u1":"2"} with uid "u1" gives 2, and with "u2" gives -1.
                String json = KPSharedPreferencesUtil.getString(activity, "SharedPreferences_JP_AgeRange", "");
                if (!KPStrUtil.isEmpty(json)) {
                    HashMap<String, String> ageRanges = new HashMap<>();
                    // A JSON parse error is printed. Keys read before the error stay in the map.
                    if (json != null && json.length() > 0) {
                        try {
                            JSONObject object = new JSONObject(json);
                            Iterator<String> keys = object.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                ageRanges.put(key, object.getString(key));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    KPLog.i(ageRanges.toString());
                    String value = ageRanges.get(uid);
                    if (value != null) {
                        try {
                            ageRange = Long.parseLong(value);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ageRange = -1L;
                        }
                    } else {
                        ageRange = -1L;
                    }
                } else {
                    ageRange = -1L;
                }
            } else {
                ageRange = -1L;
            }
            // Stored on KPAppData even when it is -1.
            KPAppData.getInstance().payAgeRange = ageRange;
            // With no known age, the age selection dialog opens and the method returns without
            // answering the callback, which stays registered.
            if (ageRange == -1L) {
                KPLog.i("\u8fdb\u5165\u9009\u62e9\u5e74\u9f84\u754c\u9762");
                if (LoginHelper.instance == null) {
                    LoginHelper.instance = new LoginHelper();
                }
                ViewStackManager.getInstance().showView(LorreVioDialog.class);
                return;
            }
        }
        // Reached for non-JP regions or a known JP age range. The result is true.
        CallbackRegistry.getInstance().paymentAbleResult(true);
    }

    public static String version() {
        return "KPSDK Version\uff1a1.10.25.2";
    }

}
