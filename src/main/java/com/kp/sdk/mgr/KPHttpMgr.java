/*
 * Sends the SDK's server requests. Each public method builds a parameter map and may show the
 * shared KPLoading dialog. It then wraps the caller's callback in a per-endpoint callback class
 * and hands a listener, the URL from ServerUrl.buildUrl and the map to
 * SessionUtils.runInBackground. The wrapper classes run the base result handling, hide the dialog
 * where needed, and pass the result on to the caller. Shared state lives in KPAppData (login flag,
 * user and role models, debug, init and pay-loading flags) and in SessionUtils.cachedToken. Quick
 * reports are checked in requestReportQuick and then run by a ReportQuickAction, which either
 * posts directly or uploads an image first.
 */
package com.kp.sdk.mgr;

import android.app.Activity;
import android.graphics.Bitmap;

import com.kp.sdk.callback.KPBaseCallback;
import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.constant.KPELoginType;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.http.request.KPAdRewardRequest;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.model.KPRoleModel;
import com.kp.sdk.model.KPUserModel;
import com.kp.sdk.response.KPResponse;
import com.kp.sdk.ui.widget.KPLoading;
import com.kp.sdk.utils.KPStrUtil;
import com.kp.sdk.utils.KPUIUtil;
import com.kp.sdk.utils.log.KPLog;

import java.util.HashMap;
import java.util.Map;

import tortetro.config.SdkFlags;
import tortetro.config.ServerUrl;

import app.util.SessionUtils;

import beltalin.LoginHandler;

import tortetro.request.ResultRequestHelper;
import tortetro.request.ResultHandler;
import tortetro.request.BaseJsonCallback;
import tortetro.request.BaseResponseHolder;
import tortetro.request.BaseResponseListener;
import tortetro.request.BaseResultHost;
import tortetro.request.BaseResultListener;
import tortetro.request.CallbackHelper;
import tortetro.request.ConfigHolder;
import tortetro.request.ConfigRequestHelper;
import tortetro.request.CountListener;
import tortetro.request.CountHost;
import tortetro.request.EmptyLoginCallback;
import tortetro.request.GameEventListener;
import tortetro.request.FallbackAdChecker;
import tortetro.request.FlagResponseHolder;
import tortetro.request.HeartbeatConfigHandler;
import tortetro.request.LoginCallbackHandler;
import tortetro.request.LoginConfigCallback;
import tortetro.request.LoginContextHolder;
import tortetro.request.LoginResultHandler;
import tortetro.request.LogoutCallbackHandler;
import tortetro.request.LogoutContextHolder;
import tortetro.request.MessageListHost;
import tortetro.request.MessageListListener;
import tortetro.request.OpenStatusHolder;
import tortetro.request.OpenStatusListener;
import tortetro.request.OrderDetailHolder;
import tortetro.request.OrderDetailListener;
import tortetro.request.OrderHelper;
import tortetro.request.OrderInfoListener;
import tortetro.request.OrderResponseHolder;
import tortetro.request.PayOrderCallback;
import tortetro.request.ProductListListener;
import tortetro.request.ProductResponseHolder;
import tortetro.request.ProfileHelper;
import tortetro.request.ReportUploader;
import tortetro.request.ResultCodeHolder;
import tortetro.request.ResultCodeHost;
import tortetro.request.ResultCodeListener;
import tortetro.request.SensitiveResponseHolder;
import tortetro.request.SensitiveWordListener;
import tortetro.request.SessionHelper;
import tortetro.request.StatusMessageHost;
import tortetro.request.StatusMessageListener;
import tortetro.request.StatusResultHost;
import tortetro.request.StatusResultListener;
import tortetro.request.SubmitResultHandler;
import tortetro.request.SuccessFlagListener;
import tortetro.request.TokenHelper;
import tortetro.request.UpdateInfoHost;
import tortetro.request.UpdateInfoListener;
import tortetro.request.UserInfoResultHandler;
import tortetro.request.UserProfileResultHandler;
import tortetro.request.UserRequestHelper;
import tortetro.request.AuthResponseHolder;
import tortetro.request.DouYinAuthListener;

import report.ReportReason;

import sdk.core.ViewStackManager;

/**
 * @description: 网络请求管理类
 */
public class KPHttpMgr {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static KPHttpMgr mInstance;

    public static KPHttpMgr getInstance() {
        if(mInstance == null) {
            mInstance = new KPHttpMgr();
        }
        return mInstance;
    }

    /**
     * 登录接口
     * @param params
     * @param callback
     */
    public void login(Map<String, Object> params, int isSilence, KPHttpResultCallback callback) {
        // Anchors the loading dialog on whatever activity KPUIUtil currently returns.
        login(params, KPUIUtil.getActivity(), isSilence, callback);
    }

    public void login(Map<String, Object> params, final Activity activity, int isSilence, final KPHttpResultCallback callback) {
        KPLog.i(params.toString());

        LoginContextHolder holder = new LoginContextHolder();

        // The second argument to show is true only when isSilence equals 2; for example, 0 and 1
        // both pass false. LoginCallback hides the dialog when the result arrives.
        KPLoading.getInstance().show(activity, isSilence == 2);

        LoginCallback loginCallback = new LoginCallback(callback);

        String url = ServerUrl.buildUrl("/user/account/login");

        // The holder gets a fresh LoginHandler before runInBackground is called, and the listener
        // is built from this holder.
        holder.loginHandler = new LoginHandler();

        // The caller hears back only through LoginCallback, which wraps the given callback.
        SessionUtils.runInBackground(
                new LoginCallbackHandler(holder, loginCallback), url, params
        );
    }

    public void login(Map<String, Object> params, Activity activity, KPHttpResultCallback callback) {
        // Delegates to the boolean overload with showLoading true, so the dialog is shown through
        // the one-argument show.
        login(params, activity, true, callback);
    }

    /**
     * 登录接口，可选择是否显示加载框
     * @param params
     * @param callback
     */
    public void login(Map<String, Object> params, Activity activity, boolean showLoading, KPHttpResultCallback callback) {
        LoginContextHolder holder = new LoginContextHolder();

        // With showLoading false no dialog is shown, yet LoginFlagCallback still calls hide when
        // the result comes back.
        if (showLoading) {
            KPLoading.getInstance().show(activity);
        }

        LoginFlagCallback loginFlagCallback = new LoginFlagCallback(callback);

        String url = ServerUrl.buildUrl("/user/account/login");

        holder.loginHandler = new LoginHandler();

        SessionUtils.runInBackground(
                new LoginCallbackHandler(holder, loginFlagCallback), url, params
        );
    }

    public void loginSendSms(Map<String, Object> params, final KPHttpResultCallback callback) {
        ResultCodeHolder holder = new ResultCodeHolder();

        // Shown without an activity argument; SendSmsCallback hides it on the result.
        KPLoading.getInstance().show();

        SendSmsCallback sendSmsCallback = new SendSmsCallback(callback);

        String url = ServerUrl.buildUrl("/user/account/send-code");

        SessionUtils.runInBackground(
                new ResultCodeListener(holder, sendSmsCallback), url, params
        );
    }

    public void loginTokenRequest(String token, final KPHttpResultCallback callback) {
        Map<String, Object> params = new HashMap<>();

        // Only the login type goes into the map; the token itself is passed through
        // SessionUtils.cachedToken, not through the parameters.
        params.put("type", KPELoginType.Token.getIndex());

        // Token login pairs LogoutContextHolder with LogoutCallbackHandler, but it still attaches
        // a LoginHandler like the other login calls.
        LogoutContextHolder holder = new LogoutContextHolder();

        KPLoading.getInstance().show();

        LoginTokenCallback loginTokenCallback = new LoginTokenCallback(callback);

        String url = ServerUrl.buildUrl("/user/account/login-token");

        holder.loginHandler = new LoginHandler();

        // Assigned before runInBackground is called, because the token is not in params.
        SessionUtils.cachedToken = token; // 设置登录使用的 token

        SessionUtils.runInBackground(
                new LogoutCallbackHandler(holder, loginTokenCallback), url, params
        );
    }

    /**
     * 退出登录
     */
    public void logout() {
        // Sends an empty parameter map.
        Map<String, Object> params = new HashMap<>();

        LoginContextHolder holder = new LoginContextHolder();

        // The dialog is anchored on ViewStackManager's current activity.
        KPLoading.getInstance().show(ViewStackManager.getInstance().currentActivity);

        // LogoutCallback only hides the dialog and has no caller callback, so nothing outside
        // learns the result.
        LogoutCallback logoutCallback = new LogoutCallback();

        String url = ServerUrl.buildUrl("/user/account/login");

        holder.loginHandler = new LoginHandler();

        SessionUtils.runInBackground(
                new LoginCallbackHandler(holder, logoutCallback), url, params
        );
    }

    /**
     * 注销账号
     * @param params
     * @param callback
     */
    public void accountDeleteRequest(Map<String, Object> params, KPHttpResultCallback callback) {
        ResultRequestHelper holder = new ResultRequestHelper();

        // No loading dialog is shown for account deletion; AccountDeleteCallback receives the
        // result.
        AccountDeleteCallback accountDeleteCallback = new AccountDeleteCallback(callback);

        String url = ServerUrl.buildUrl("/user/account/delete");

        SessionUtils.runInBackground(
                new ResultHandler(holder, accountDeleteCallback), url, params
        );
    }

    /**
     * 创建订单
     * @param params
     * @param callback
     */
    public void orderRequest(Map<String, Object> params, final KPHttpResultCallback callback) {
        KPLog.i(params.toString());

        OrderHelper holder = new OrderHelper();

        // OrderCallback hides this dialog when the create result arrives.
        KPLoading.getInstance().show();

        OrderCallback orderCallback = new OrderCallback(callback);

        String url = ServerUrl.buildUrl("/pay/order/create");

        SessionUtils.runInBackground(
                new PayOrderCallback(holder, orderCallback), url, params
        );
    }

    /**
     * 创建订单，按配置决定是否显示加载框
     * @param params
     * @param callback
     */
    public void orderRequestHw(Map<String, Object> params, final KPHttpResultCallback callback) {
        KPLog.i(params.toString());

        // The dialog is shown only when KPAppData.isPayUseSDKLoading is true; OrderHwCallback
        // receives the result either way.
        if (KPAppData.getInstance().isPayUseSDKLoading) {
            KPLoading.getInstance().show();
        }

        OrderHelper holder = new OrderHelper();

        OrderHwCallback orderHwCallback = new OrderHwCallback(callback);

        String url = ServerUrl.buildUrl("/pay/order/create");

        SessionUtils.runInBackground(
                new PayOrderCallback(holder, orderHwCallback), url, params
        );
    }

    /**
     * 校验订单
     * @param params
     * @param callback
     */
    public void orderVerify(Map<String, Object> params, final KPHttpResultCallback callback) {
        // Verification shows no dialog; only OrderVerifyCallback sees the result.
        OrderDetailHolder holder = new OrderDetailHolder();

        OrderVerifyCallback orderVerifyCallback = new OrderVerifyCallback(callback);

        String url = ServerUrl.buildUrl("/pay/order/verify");

        SessionUtils.runInBackground(
                new OrderDetailListener(holder, orderVerifyCallback), url, params
        );
    }

    /**
     * 支付失败，取消订单
     * @param params
     */
    public void payFailRequest(Map<String, Object> params) {
        String url = ServerUrl.buildUrl("/pay/order/cancel");

        // EmptyLoginCallback is the only listener and no caller callback exists, so the caller
        // gets no result for the cancel.
        SessionUtils.runInBackground(
                new EmptyLoginCallback(), url, params
        );
    }

    /**
     * 上报记录
     * @param params
     * @param callback
     */
    public void recordRequest(Map<String, Object> params, final KPHttpResultCallback callback) {
        UserRequestHelper holder = new UserRequestHelper();

        // Record upload shows no dialog; RecordCallback forwards the result to the caller.
        RecordCallback recordCallback = new RecordCallback(callback);

        String url = ServerUrl.buildUrl("/ext/record/create");

        SessionUtils.runInBackground(
                new LoginResultHandler(holder, recordCallback), url, params
        );
    }

    /**
     * 用户角色信息上报
     * @param info
     */
    public void roleInfoRequest(final KPRoleModel info, final KPHttpResultCallback inCallback) {
        KPLog.i(info.toString());


        Map<String, Object> params = new HashMap<>();

        // roleId and serverId are required. A null or empty value throws IllegalArgumentException
        // when isDebug is true, and otherwise returns without a request. For example, roleId ""
        // with isDebug false sends nothing and never calls inCallback.
        if(info.getRoleId() != null && info.getRoleId().length() > 0) {
            params.put("roleId", info.getRoleId());
        } else {
            if (KPAppData.getInstance().isDebug) {
                throw new IllegalArgumentException("角色信息的 roleId 为必须字段，如果没有，可以设置其他的唯一用户的 id，具体请参考 sdk 文档处理");
            }
            return;
        }

        // Checked after roleId, so a role missing both reports only the roleId error in debug
        // mode.
        if(info.getServerId() != null && info.getServerId().length() > 0) {
            params.put("serverId", info.getServerId());
        } else {
            if (KPAppData.getInstance().isDebug) {
                throw new IllegalArgumentException("角色信息的 serverId 为必须字段，，如果没有，可以设置其他的标记，比如S01等，具体请参考 sdk 文档处理");
            }
            return;
        }

        // Optional fields are added only when non-null, so an empty string is still sent, unlike
        // the required fields.
        if(info.getRoleName() != null) {
            params.put("roleName", info.getRoleName());
        }
        if(info.getRoleLevel() != null) {
            params.put("roleLevel", info.getRoleLevel());
        }
        if(info.getServerName() != null) {
            params.put("serverName", info.getServerName());
        }
        if(info.getVipLevel() != null) {
            params.put("vipLevel", info.getVipLevel());
        }


        // The role fields are nested under a single data key, so the body is {data: {roleId,
        // serverId, ...}} rather than flat parameters.
        Map<String, Object> map = new HashMap<>();

        map.put("data", params);


        BaseResponseHolder holder = new BaseResponseHolder();

        RoleInfoCallback roleInfoCallback = new RoleInfoCallback(inCallback);

        String url = ServerUrl.buildUrl("/user/game-role/create");

        SessionUtils.runInBackground(
                new BaseResponseListener(holder, roleInfoCallback), url, map
        );
    }

    /**
     * 快捷上报
     *
     * @param reason          原因，为空时按 0 处理
     * @param data            图片 Bitmap 或者图片地址
     */
    public void reportQuick(ReportReason reason, String content, String reportedSid, String reportedRid, String reportedRoleName, Object data, final KPBaseCallback callback) {
        // A null reason maps to code 0; for example, reportQuick(null, ...) sends reportedType 0.
        reportQuick(reason == null ? 0 : reason.code, content, reportedSid, reportedRid, reportedRoleName, data, callback);
    }

    /**
     * 快捷上报，按 data 的类型分发：Bitmap、图片地址，其他类型按空地址处理
     *
     * @param reason           原因
     * @param data            图片 Bitmap 或者图片地址
     */
    public void reportQuick(int reason, String content, String reportedSid, String reportedRid, String reportedRoleName, Object data, final KPBaseCallback callback) {
        // A null data fails both instanceof checks and takes the String path with "", as does any
        // other type such as an Integer. That empty address then makes ReportQuickTextAction post
        // directly with url "[]".
        if (data instanceof Bitmap) {
            reportQuickBitmap(reason, content, reportedSid, reportedRid, reportedRoleName, (Bitmap) data, callback);
        } else if (data instanceof String) {
            reportQuick(reason, content, reportedSid, reportedRid, reportedRoleName, (String)data, callback);
        } else {
            reportQuick(reason, content, reportedSid, reportedRid, reportedRoleName, "", callback);
        }
    }

    /**
     * 快捷上报的具体请求方式
     */
    public interface ReportQuickAction {
        /**
         * Both actions shown here pass this callback to their handler or task. ReportQuickCallback
         * then hides the dialog and notifies the caller.
         */
        void request(ReportQuickCallback callback);
    }

    /**
     * 未登录或缺少 reportedRid 时直接返回失败，否则补充角色参数并发起上报
     */
    private void requestReportQuick(
            Map<String, Object> params,
            final KPBaseCallback callback,
            ReportQuickAction action) {
        // Not logged in, or no user model: the callback gets a FAIL response at once, with no
        // dialog and no request.
        if (!KPAppData.getInstance().isLogin || KPAppData.getInstance().userModel == null) {
            notifyReportQuickResult(callback, null);
            return;
        }

        // reportedRid was stored through valueOrEmpty, so a null rid arrives here as "" and is
        // rejected like an empty one.
        if (!hasReportQuickReportedRid(params)) {
            notifyReportQuickResult(callback, null);
            return;
        }

        // Role ids are written only after both checks pass. They overwrite none of the caller's
        // values, because the caller's keys are reportedSid and reportedRid.
        fillReportQuickRoleParams(params);

        // Shown only once a request will actually be made; ReportQuickCallback hides it.
        KPLoading.getInstance().show();

        // The callback carries this manager so that notifyReportQuickResult builds the final
        // KPResponse.
        ReportQuickCallback callBack = new ReportQuickCallback(this, callback);

        action.request(callBack);
    }

    private boolean hasReportQuickReportedRid(Map<String, Object> params) {
        Object reportedRid = params.get("reportedRid");
        // True only for a String that KPStrUtil does not treat as empty; a missing key or a
        // non-String value counts as absent.
        return reportedRid instanceof String && !KPStrUtil.isEmpty((String) reportedRid);
    }

    private void fillReportQuickRoleParams(Map<String, Object> params) {
        KPRoleModel roleModel = KPAppData.getInstance().roleModel;
        // With no role model the report goes out without serverId and roleId; each id is also
        // skipped on its own when empty.
        if (roleModel == null) {
            return;
        }

        if (!KPStrUtil.isEmpty(roleModel.getServerId())) {
            params.put("serverId", roleModel.getServerId());
        }
        if (!KPStrUtil.isEmpty(roleModel.getRoleId())) {
            params.put("roleId", roleModel.getRoleId());
        }
    }

    /**
     * 通知上报结果：请求成功时状态为 1，否则为 0
     *
     * @param callback
     */
    final void notifyReportQuickResult(KPBaseCallback callback, HttpBaseModel baseModel) {
        // A null callback drops the result.
        if (callback == null) {
            return;
        }

        KPResponse response = new KPResponse();
        // SUCCESS requires a non-null model with success set. The early rejections pass null, so
        // they always give FAIL.
        response.setStatus(baseModel != null && baseModel.success ? KPResponse.SUCCESS : KPResponse.FAIL);

        callback.result(response);
    }

    /**
     * 快捷上报图片 Bitmap
     *
     * @param reason           原因，为空时按 0 处理
     * @param data            图片 Bitmap
     */
    public void reportQuickBitmap(ReportReason reason, String content, String reportedSid, String reportedRid, String reportedRoleName, Bitmap data, final KPBaseCallback callback) {
        // A null reason maps to code 0, as in the ReportReason overload of reportQuick.
        reportQuickBitmap(reason == null ? 0 : reason.code, content, reportedSid, reportedRid, reportedRoleName, data, callback);
    }

    /**
     * 快捷上报图片 Bitmap
     *
     * @param reason           原因
     * @param data            图片 Bitmap
     */
    public void reportQuickBitmap(int reason, String content, String reportedSid, String reportedRid, String reportedRoleName, Bitmap data, final KPBaseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();

        // Filled before validation, because requestReportQuick reads reportedRid from this map.
        fillReportQuickReportedParams(params, reason, content, reportedSid, reportedRid, reportedRoleName);

        ReportUploader uploader = new ReportUploader();
        // The action keeps this same map, which requestReportQuick then extends with role ids, so
        // those ids reach the upload. A new ReportUploader is made for each report.
        requestReportQuick(params, callback, new ReportQuickBitmapAction(uploader, params, data));
    }

    /**
     * 快捷上报图片地址
     *
     * @param reason           原因
     * @param data            图片地址
     */
    public void reportQuick(int reason, String content, String reportedSid, String reportedRid, String reportedRoleName, String data, final KPBaseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        fillReportQuickReportedParams(params, reason, content, reportedSid, reportedRid, reportedRoleName);
        ReportUploader uploader = new ReportUploader();
        // The String form goes through ReportQuickTextAction; an empty or blank address skips the
        // image step.
        requestReportQuick(params, callback, new ReportQuickTextAction(uploader, params, data));
    }

    private void fillReportQuickReportedParams(Map<String, Object> params, int reason, String content,
                                               String reportedSid, String reportedRid, String reportedRoleName) {
        // reason is sent as reportedType. Every string field is normalized, so a null is sent as
        // "" rather than left out.
        params.put("reportedType", reason);
        params.put("reportedSid", valueOrEmpty(reportedSid));
        params.put("reportedRid", valueOrEmpty(reportedRid));
        params.put("reportedRoleName", valueOrEmpty(reportedRoleName));
        params.put("content", valueOrEmpty(content));
    }

    private String valueOrEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * 防沉迷 - 时长限制
     * @param params
     * @param callback
     */
    public void antiTimeLimitRequest(Map<String, Object> params, final KPHttpResultCallback callback) {
        SessionHelper holder = new SessionHelper();

        // No dialog is shown for the time-limit check.
        AntiTimeLimitCallback antiTimeLimitCallback = new AntiTimeLimitCallback(callback);

        String url = ServerUrl.buildUrl("/user/real-info/time-limit");

        SessionUtils.runInBackground(
                new UserProfileResultHandler(holder, antiTimeLimitCallback), url, params
        );
    }

    /**
     * 防沉迷 - 充值限制
     * @param params
     * @param callback
     */
    public void antiPayLimitRequest(final Activity activity, Map<String, Object> params, final KPHttpResultCallback callback) {
        ProfileHelper holder = new ProfileHelper();

        // Shown without an activity argument; AntiPayLimitCallback hides it on the result.
        KPLoading.getInstance().show();

        AntiPayLimitCallback antiPayLimitCallback = new AntiPayLimitCallback(callback);

        String url = ServerUrl.buildUrl("/user/real-info/pay-limit");

        SessionUtils.runInBackground(
                new SubmitResultHandler(holder, antiPayLimitCallback), url, params
        );
    }

    /**
     * 同意抖音跳转游戏授权
     * @param callback
     */
    public void douYinAuthAgree(final KPHttpResultCallback callback) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        // The body is fixed to isAgree true; this method has no way to send a refusal.
        hashMap.put("isAgree", true);

        FlagResponseHolder holder = new FlagResponseHolder();

        DouYinAuthAgreeCallback douYinAuthAgreeCallback = new DouYinAuthAgreeCallback(callback);

        String url = ServerUrl.buildUrl("/user/account/douyin-jump-game-auth-callback");

        SessionUtils.runInBackground(
                new SuccessFlagListener(holder, douYinAuthAgreeCallback), url, hashMap
        );
    }

    /**
     * 获取抖音授权的用户信息
     * @param params
     * @param callback
     */
    public void douYinAuthInfo(Map<String, Object> params, final KPHttpResultCallback callback) {
        AuthResponseHolder holder = new AuthResponseHolder();

        // No dialog; DouYinAuthInfoCallback forwards the result unchanged to the caller.
        DouYinAuthInfoCallback douYinAuthInfoCallback = new DouYinAuthInfoCallback(callback);

        String url = ServerUrl.buildUrl("/user/account/douyin-auth-info");

        SessionUtils.runInBackground(
                new DouYinAuthListener(holder, douYinAuthInfoCallback), url, params
        );
    }

    /**
     * 用当前用户的 openId 获取抖音授权信息，无用户或无 openId 时不请求
     * @param callback
     */
    public void douYinReport(final KPHttpResultCallback callback) {
        KPUserModel userModel = KPAppData.getInstance().userModel;
        // Nothing is sent, and the callback is never called, when there is no user model or its
        // openId is empty.
        if (userModel != null) {
            Map<String, Object> params = new HashMap<>();

            String openId = KPAppData.getInstance().userModel.openId;

            if (!KPStrUtil.isEmpty(openId)) {
                params.put("openId", openId);

                OpenStatusHolder holder = new OpenStatusHolder();

                DouYinReportCallback douYinReportCallback = new DouYinReportCallback(callback);

                String url = ServerUrl.buildUrl("/user/account/douyin-get-auth-info-open");

                SessionUtils.runInBackground(
                        new OpenStatusListener(holder, douYinReportCallback), url, params
                );
            }
        }
    }

    /**
     * 上报游戏事件，仅在开关开启且用户年龄段已知时请求
     * @param params
     * @param callback
     */
    public void eventRequest(final Map<String, Object> params, final KPHttpResultCallback callback) {
        // Skipped entirely while SdkFlags.localServerEnabled is false, and the callback then never
        // fires.
        if (!SdkFlags.localServerEnabled) {
            return;
        }

        KPUserModel userModel = KPAppData.getInstance().userModel;
        // Any ageRange of 0 or above allows the event; -1 or lower, or a missing user model, sends
        // nothing.
        if (userModel != null && userModel.ageRange > -1) {
            ResultCodeHost holder = new ResultCodeHost();

            EventCallback eventCallback = new EventCallback(callback);

            String url = ServerUrl.buildUrl("/game/event/create");

            SessionUtils.runInBackground(
                    new GameEventListener(holder, eventCallback), url, params
            );
        }
    }

    /**
     * 查询工单数量
     * @param callback
     */
    public void feedbackNoticeRequest(final KPHttpResultCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        // flag is fixed at 2 for this count query; the caller supplies no parameters.
        map.put("flag", 2);

        CountHost holder = new CountHost();

        FeedbackNoticeCallback feedbackNoticeCallback = new FeedbackNoticeCallback(callback);

        String url = ServerUrl.buildUrl("/work/work-info/count");

        SessionUtils.runInBackground(
                new CountListener(holder, feedbackNoticeCallback), url, map
        );
    }

    /**
     * 推送消息列表
     * @param params
     * @param callback
     */
    public void pushConfigRequest(Map<String, Object> params, final KPHttpResultCallback callback) {
        MessageListHost holder = new MessageListHost();

        // No dialog for the push calls; each one's wrapper only forwards the result.
        PushConfigCallback pushConfigCallback = new PushConfigCallback(callback);

        String url = ServerUrl.buildUrl("/push/message/list");

        SessionUtils.runInBackground(
                new MessageListListener(holder, pushConfigCallback), url, params
        );
    }

    /**
     * 推送设备注册
     * @param params
     * @param callback
     */
    public void pushRegisterRequest(Map<String, Object> params, final KPHttpResultCallback callback) {
        StatusMessageHost holder = new StatusMessageHost();

        // Device registration forwards the result through PushRegisterCallback; no dialog.
        PushRegisterCallback pushRegisterCallback = new PushRegisterCallback(callback);

        String url = ServerUrl.buildUrl("/push/device/register");

        SessionUtils.runInBackground(
                new StatusMessageListener(holder, pushRegisterCallback), url, params
        );
    }

    /**
     * 推送已读
     * @param params
     * @param callback
     */
    public void pushMarkReadRequest(Map<String, Object> params, final KPHttpResultCallback callback) {
        StatusResultHost holder = new StatusResultHost();

        // The read mark forwards the result through PushMarkReadCallback; no dialog.
        PushMarkReadCallback pushMarkReadCallback = new PushMarkReadCallback(callback);

        String url = ServerUrl.buildUrl("/push/message/read");

        SessionUtils.runInBackground(
                new StatusResultListener(holder, pushMarkReadCallback), url, params
        );
    }

    /**
     * 推送点击
     * @param params
     * @param callback
     */
    public void pushMarkClickRequest(Map<String, Object> params, final KPHttpResultCallback callback) {
        BaseResultHost holder = new BaseResultHost();

        // The click mark forwards the result through PushMarkClickCallback; no dialog.
        PushMarkClickCallback pushMarkClickCallback = new PushMarkClickCallback(callback);

        String url = ServerUrl.buildUrl("/push/message/click");

        SessionUtils.runInBackground(
                new BaseResultListener(holder, pushMarkClickCallback), url, params
        );
    }

    /**
     * 版本检查
     * @param callback
     */
    public void versionRequest(final KPHttpResultCallback callback) {
        UpdateInfoHost holder = new UpdateInfoHost();

        VersionCallback versionCallback = new VersionCallback(callback);

        String url = ServerUrl.buildUrl("/game/version/check");

        // A null map is passed in place of parameters.
        SessionUtils.runInBackground(
                new UpdateInfoListener(holder, versionCallback), url, null
        );
    }

    /**
     * 游戏配置
     * @param params
     * @param callback
     */
    public void gameConfigRequest(Map<String, Object> params, final KPHttpResultCallback callback) {
        FallbackAdChecker holder = new FallbackAdChecker();

        // FallbackAdChecker is the holder for the game config listener.
        GameConfigCallback gameConfigCallback = new GameConfigCallback(callback);

        String url = ServerUrl.buildUrl("/game/info/get");

        SessionUtils.runInBackground(
                new LoginConfigCallback(holder, gameConfigCallback), url, params
        );
    }

    /**
     * 商品列表
     * @param params
     * @param callback
     */
    public void productRequest(final Map<String, Object> params, final KPHttpResultCallback callback) {
        ProductResponseHolder holder = new ProductResponseHolder();

        // Product listing shows no dialog; ProductCallback forwards the result.
        ProductCallback productCallback = new ProductCallback(callback);

        String url = ServerUrl.buildUrl("/game/product/list");

        SessionUtils.runInBackground(
                new ProductListListener(holder, productCallback), url, params
        );
    }

    /**
     * 用户心跳接口
     * @param callback
     */
    public void liveRequest(final KPHttpResultCallback callback) {
        ConfigRequestHelper holder = new ConfigRequestHelper();

        HeartbeatCallback heartbeatCallback = new HeartbeatCallback(callback);

        String url = ServerUrl.buildUrl("/user/game-role/heartbeat");

        // The heartbeat also passes a null map in place of parameters.
        SessionUtils.runInBackground(
                new HeartbeatConfigHandler(holder, heartbeatCallback), url, null
        );
    }

    /**
     * 敏感词检测
     * @param params
     * @param callback
     */
    public void sensitiveRequest(Map<String, Object> params, final KPHttpResultCallback callback) {
        SensitiveResponseHolder holder = new SensitiveResponseHolder();

        // SensitiveCallback receives the result of the check.
        KPLoading.getInstance().show();

        SensitiveCallback sensitiveCallback = new SensitiveCallback(callback);

        String url = ServerUrl.buildUrl("/infra/sensitive-word/check");

        SessionUtils.runInBackground(
                new SensitiveWordListener(holder, sensitiveCallback), url, params
        );
    }

    /**
     * 打点接口
     * @param params
     * @param callback
     */
    public void trackRequest(Map<String, Object> params, final KPHttpResultCallback callback) {
        // Tracking is dropped until isSDKInit is set, and the callback is not called then.
        if (!KPAppData.getInstance().isSDKInit) {
            return;
        }

        // A null map is replaced so sessionId can always be added; a map supplied by the caller is
        // changed in place.
        if (params == null) {
            params = new HashMap<>();
        }
        // Concatenating with "" turns the session id into a string, whatever its type.
        params.put("sessionId", "" + KPAppData.getInstance().sessionId);

        CallbackHelper holder = new CallbackHelper();

        TrackCallback trackCallback = new TrackCallback(callback);

        String url = ServerUrl.buildUrl("/collect/track");

        SessionUtils.runInBackground(
                new BaseJsonCallback(holder, trackCallback), url, params
        );
    }

    /**
     * 广告奖励
     * @param params
     * @param callback
     */
    public void adRewardRequest(Map<String, Object> params, final KPHttpResultCallback callback) {
        // Ad reward goes through KPAdRewardRequest rather than SessionUtils.runInBackground, with
        // AdRewardCallback wrapping the caller's callback.
        new KPAdRewardRequest().request(params, new AdRewardCallback(callback));
    }

    /**
     * 只组装参数，不发起请求
     * @param orderId
     */
    public void queryGoogleSlowRequest(String orderId) {
        Map<String, Object> params = new HashMap<>();
        if (!KPStrUtil.isEmpty(orderId)) {
            params.put("orderId", orderId);
        }
    }

    /**
     * 查询订单
     * @param params
     * @param callback
     */
    public void queryRequest(Map<String, Object> params, final KPHttpResultCallback callback) {
        KPLog.i(params.toString());

        OrderResponseHolder holder = new OrderResponseHolder();

        // OrderQueryCallback hides this dialog when the query result arrives.
        KPLoading.getInstance().show();

        OrderQueryCallback queryCallback = new OrderQueryCallback(callback);

        String url = ServerUrl.buildUrl("/pay/order/query");

        SessionUtils.runInBackground(
                new OrderInfoListener(holder, queryCallback), url, params
        );
    }

    /**
     * 校验 Google 购买
     * @param params
     * @param callback
     */
    public void queryGoogleRequest(Map<String, Object> params, final KPHttpResultCallback callback) {
        ConfigHolder holder = new ConfigHolder();

        QueryGoogleCallback queryGoogleCallback = new QueryGoogleCallback(callback);

        String url = ServerUrl.buildUrl("/pay/order/verify-purchase");

        // The fully qualified name is needed because this package has its own OrderQueryCallback;
        // QueryGoogleCallback wraps the caller here.
        SessionUtils.runInBackground(
                new tortetro.request.OrderQueryCallback(holder, queryGoogleCallback), url, params
        );
    }

    /**
     * 实名认证
     * @param activity
     * @param params
     * @param callback
     */
    public void realNameRequest(final Activity activity, Map<String, Object> params, final KPHttpResultCallback callback) {
        TokenHelper holder = new TokenHelper();

        // Shown without an activity argument; RealNameCallback receives the result.
        KPLoading.getInstance().show();

        RealNameCallback realNameCallback = new RealNameCallback(callback);

        String url = ServerUrl.buildUrl("/user/real-name");

        SessionUtils.runInBackground(
                new UserInfoResultHandler(holder, realNameCallback), url, params
        );
    }
}
