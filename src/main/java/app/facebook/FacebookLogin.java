/*
 * Runs Facebook sign-in and hands the result to a KPCommonCallback as a success flag, a data map
 * with userId and token, and a localized message. A shared instance keeps the caller's callback,
 * one CallbackManager, and a flag recording whether a FacebookLoginCallback is registered with
 * LoginManager. login either starts the flow or answers at once from a still-valid token. The
 * hosting activity must then forward its activity results to handleActivityResult, so the manager
 * can dispatch them to FacebookLoginCallback.
 */
package app.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.kp.sdk.callback.KPCommonCallback;
import com.kp.sdk.constant.KPELoginType;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.utils.KPLangUtil;
import com.kp.sdk.utils.KPStrUtil;
import com.kp.sdk.utils.log.KPLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import sdk.core.LogReporter;

public final class FacebookLogin {
    public KPCommonCallback callback;
    public CallbackManager callbackManager;
    public boolean registered = false;

    public static FacebookLogin instance;

    public static synchronized FacebookLogin getInstance() {
        if (FacebookLogin.instance == null) FacebookLogin.instance = new FacebookLogin();
        return FacebookLogin.instance;
    }

    public FacebookLogin() {
    }

    /**
     * 调用Facebook登录功能
     * @param context 上下文
     * @param callback 回调
     */
    public final void login(Activity context, KPCommonCallback callback) {
        // Each call replaces the stored callback, so results go to the most recent caller,
        // including results FacebookLoginCallback delivers later.
        this.callback = callback;
        
        // 创建新的CallbackManager（如果还没有创建）
        if (this.callbackManager == null) {
            this.callbackManager = CallbackManager.Factory.create();
            KPLog.i("fb create new CallbackManager");
        }
        
        // 检查是否已经有有效的访问令牌
        AccessToken currentToken = AccessToken.getCurrentAccessToken();
        // A non-expired current token answers synchronously with the same map shape as a fresh
        // login, and no login screen or report follows.
        if (currentToken != null && !currentToken.isExpired()) {
            // 如果已有有效令牌，直接使用
            KPLog.i("fb already logged in, use existing token");
            HashMap<String, Object> data = new HashMap<>();
            data.put("userId", currentToken.getUserId());
            data.put("token", currentToken.getToken());
            String msg = KPLangUtil.getLang("kp_auth_success");
            if (this.callback != null) this.callback.message(true, data, msg);
            return;
        }

        List<String> permissions = Arrays.asList("gaming_profile", "email");
        // An fbPermission equal to "1" swaps gaming_profile for public_profile; any other value,
        // including empty, keeps the default pair.
        if (!KPStrUtil.isEmpty(KPAppData.getInstance().fbPermission) && "1".equalsIgnoreCase(KPAppData.getInstance().fbPermission)) {
            permissions = Arrays.asList("public_profile", "email");
            KPLog.i("fb need permission");
        }
        KPLog.i("fb start login with permissions: " + permissions);
        reportError("start fb login");
        
        // 设置回调
        if (this.registered) {
            LoginManager.getInstance().unregisterCallback(this.callbackManager);
            KPLog.i("fb unregister old callback");
        }
        LoginManager.getInstance().registerCallback(this.callbackManager, new FacebookLoginCallback(this));
        this.registered = true;

        LoginManager.getInstance().logInWithReadPermissions(context, permissions);
    }

    /**
     * Facebook登录 回调处理
     * @param requestCode 请求代码
     * @param resultCode 响应代码
     * @param data 登录结果
     * @return 是否处理了Facebook的回调
     */
    public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        KPLog.i("fb 回调 requestCode:" + requestCode + " resultCode:" + resultCode);
        
        // Returns false when login has never run, since the manager is created only there. An
        // exception during dispatch is reported to the caller as a failure with a fallback
        // message, and the method also returns false.
        if (this.callbackManager != null) {
            try {
                boolean handled = this.callbackManager.onActivityResult(requestCode, resultCode, data);
                KPLog.i("fb callback handled: " + handled);
                return handled;
            } catch (Exception e) {
                e.printStackTrace();
                String msg = e.getMessage();
                if (msg == null || msg.length() == 0) msg = KPLangUtil.getLang("kp_auth_fail");
                if (this.callback != null) this.callback.message(false, null, msg);
                reportError(msg);
            }
        } else {
            KPLog.i("fb callback manager is null");
        }

        return false;
    }

    public static void reportError(String remark) {
        if (LogReporter.instance == null) {
            LogReporter.instance = new LogReporter();
        }
        // A null remark becomes the text "null" through the concatenation, and every report is
        // tagged with the Facebook login type.
        LogReporter.reportError("" + remark, KPELoginType.FB.getType());
    }
}
