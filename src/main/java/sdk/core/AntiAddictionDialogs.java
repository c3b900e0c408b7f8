/*
 * Turns anti-addiction error codes into SwitchAccountDialog overlays on the ViewStackManager
 * stack, and runs the countdown of remaining play time for minors. startTimeLimitCheck sends a
 * time-limit request. Its reply goes through showAntiDialog and, while the user still has
 * remainTime, restarts a 60000 ms main-thread RepeatingCallbackRunnable. That runnable's
 * CountdownTickCallback subtracts time and calls startTimeLimitCheck again once the time runs out.
 * The active countdown is held in countdownRunnable, and both classes stop and clear it before
 * replacing it. Dialog buttons report back through CallbackRegistry.antiCallback or trigger an
 * account switch.
 */
package sdk.core;

import android.os.Handler;
import android.os.Looper;

import com.kp.sdk.callback.KPDialogListener;
import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.mgr.KPHttpMgr;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.model.KPUserModel;
import com.kp.sdk.response.KPAntiResponse;
import com.kp.sdk.response.KPResponse;
import com.kp.sdk.utils.KPLangUtil;
import com.kp.sdk.utils.KPStrUtil;
import com.kp.sdk.utils.RepeatingCallbackRunnable;
import com.kp.sdk.utils.log.KPLog;

import java.util.HashMap;
import java.util.Stack;

import app.lorrevio.SwitchAccountDialog;
import tortetro.banner.BaseDialog;
import tortetro.config.AddictionErrorCode;
import tortetro.config.SdkFlags;

public final class AntiAddictionDialogs {

    public static AntiAddictionDialogs instance;

    /**
     * The countdown this instance owns, or null when none is posted; it is replaced in
     * startTimeLimitCheck's reply handler and cleared by CountdownTickCallback.
     */
    public RepeatingCallbackRunnable countdownRunnable;

    // 根据防沉迷错误码弹出对应的提示窗口
    public static void showAntiDialog(String code, String message) {
        // A null or empty code shows nothing. E1510 and E1517 give the time-limit dialog whatever
        // the message is. E1511 to E1516, E1518 to E1520, or any code with a non-empty message,
        // give the anti dialog. Codes matching AddictionErrorCode.E1531 or E1532 with an empty
        // message give the pay-limit dialog, and anything else returns silently. Example: code
        // E1999 with message "x" shows the anti dialog with text "x", while E1999 with an empty
        // message shows nothing.
        if (code != null && code.length() != 0) {
            // The table default stays as the text unless a pay-limit text or a non-empty message
            // replaces it, so the time-limit dialog shows this value, null if the code is not in
            // the table.
            String defaultMessage = (String) AddictionErrorCode.codeToMessage.get(code);
            // Time-limit dialog: close reports status 22 to antiCallback, msg(i) switches account.
            KPDialogListener timeLimitListener = new KPDialogListener() {
                @Override
                public final void close() {
                    super.close();
                    CallbackRegistry registry = CallbackRegistry.getInstance();
                    if (registry.antiCallback != null) {
                        KPAntiResponse response = new KPAntiResponse();
                        response.setStatus(KPResponse.KPAntiTimeLimit);
                        registry.antiCallback.antiCallback(response);
                    }
                }

                @Override
                public final void msg(int i) {
                    super.msg(i);
                    KPLog.i("anti:切换账号");
                    CallbackRegistry.getInstance().switchAccount();
                }
            };
            // Anti-dialog listener: ok reports the pay-limit status to antiCallback, if one is
            // registered.
            KPDialogListener antiListener = new KPDialogListener() {
                @Override
                public final void ok() {
                    super.ok();
                    CallbackRegistry registry = CallbackRegistry.getInstance();
                    if (registry.antiCallback != null) {
                        KPAntiResponse response = new KPAntiResponse();
                        response.setStatus(KPResponse.KPAntiPayLimit);
                        registry.antiCallback.antiCallback(response);
                    }
                }
            };
            HashMap<String, Object> map = new HashMap<>();
            map.put("msg", defaultMessage);
            boolean isTimeLimit = code.equalsIgnoreCase("E1510");
            BaseDialog topView = null;
            String tag;
            if (!isTimeLimit && !code.equalsIgnoreCase("E1517")) {
                if (!code.equalsIgnoreCase("E1511") && !code.equalsIgnoreCase("E1512") && !code.equalsIgnoreCase("E1513")
                        && !code.equalsIgnoreCase("E1514") && !code.equalsIgnoreCase("E1515") && !code.equalsIgnoreCase("E1516")
                        && !code.equalsIgnoreCase("E1518") && !code.equalsIgnoreCase("E1519") && !code.equalsIgnoreCase("E1520")
                        && KPStrUtil.isEmpty(message)) {
                    if (!code.equalsIgnoreCase(AddictionErrorCode.E1531.code) && !code.equalsIgnoreCase(AddictionErrorCode.E1532.code)) {
                        return;
                    }
                    String payLimitMessage;
                    if ("E1531".equalsIgnoreCase(code)) {
                        payLimitMessage = KPLangUtil.getLang("kp_jp_anti_age_0") + "\n"
                                + KPLangUtil.getLang("kp_jp_anti_pay_limit");
                    } else if (!"E1532".equalsIgnoreCase(code)) {
                        payLimitMessage = "";
                    } else {
                        payLimitMessage = KPLangUtil.getLang("kp_jp_anti_age_16") + "\n"
                                + KPLangUtil.getLang("kp_jp_anti_pay_limit");
                    }
                    // The pay-limit dialog gets no listener and no tag, so showViewAs tags it with
                    // the class name and the duplicate checks below never match it.
                    map.put("msg", payLimitMessage);
                    map.put("showSwitchAccount", Boolean.FALSE);
                    ViewStackManager.getInstance().showViewAs(SwitchAccountDialog.class, map, null);
                    return;
                }
                if (!KPStrUtil.isEmpty(message)) {
                    map.put("msg", message);
                }
                map.put("showSwitchAccount", Boolean.FALSE);
                map.put("listener", antiListener);
                ViewStackManager viewMgr = ViewStackManager.getInstance();
                Stack<BaseDialog> stack = viewMgr.viewStack;
                // Only the top of the stack is compared, so an equal dialog buried under another
                // view does not stop a second one from being pushed.
                if (stack != null && stack.size() > 0) {
                    topView = viewMgr.viewStack.peek();
                }
                tag = "anti";
                if (topView instanceof SwitchAccountDialog && topView.tag.equalsIgnoreCase("anti")) {
                    KPLog.i("已经显示防沉迷弹窗");
                    return;
                }
            } else {
                // Only this branch enables the switch-account button; its listener's msg leads to
                // CallbackRegistry.switchAccount.
                map.put("showSwitchAccount", Boolean.TRUE);
                map.put("listener", timeLimitListener);
                ViewStackManager viewMgr = ViewStackManager.getInstance();
                Stack<BaseDialog> stack = viewMgr.viewStack;
                if (stack != null && stack.size() > 0) {
                    topView = viewMgr.viewStack.peek();
                }
                tag = "time_limit";
                if (topView instanceof SwitchAccountDialog && topView.tag.equalsIgnoreCase("time_limit")) {
                    KPLog.i("已经显示防沉迷弹窗");
                    return;
                }
            }
            ViewStackManager.getInstance().showViewAs(SwitchAccountDialog.class, map, tag);
        }
    }

    // 未成年用户请求时长限制，并重新开始每分钟的计数
    public final void startTimeLimitCheck() {
        if (SdkFlags.localServerEnabled) {
            KPLog.i("检查实名制请求判断");
        }
        // Requires userModel non-null when localServerEnabled and logged in. Only ageRange 0 to 17
        // triggers the request; -1 and adults skip it.
        if (SdkFlags.localServerEnabled && KPAppData.getInstance().isLogin && KPAppData.getInstance().userModel.ageRange < 18
                && KPAppData.getInstance().userModel.ageRange > -1) {
            KPLog.i("调用实名制请求判断通过");
            HashMap<String, Object> map = new HashMap<>();
            // The request carries an empty map. The reply's errorCode goes to showAntiDialog with
            // an empty message, so only the listed codes and the pay-limit codes produce a dialog.
            KPHttpMgr.getInstance().antiTimeLimitRequest(map, new KPHttpResultCallback() {
                @Override
                public final void result(HttpBaseModel model) {
                    super.result(model);
                    showAntiDialog(model.errorCode, "");
                    AntiAddictionDialogs owner = AntiAddictionDialogs.this;
                    KPUserModel userModel = KPAppData.getInstance().userModel;
                    // The conditions are checked again because the reply arrives later, and this
                    // time userModel is null-checked; a remainTime of 0 or less starts no
                    // countdown.
                    if (SdkFlags.localServerEnabled && KPAppData.getInstance().isLogin && userModel != null) {
                        int ageRange = userModel.ageRange;
                        if (ageRange < 18 && ageRange > -1 && userModel.remainTime > 0) {
                            // Stopping the old countdown first (flag off, callbacks removed, field
                            // cleared) leaves at most one countdown referenced by
                            // countdownRunnable.
                            if (owner.countdownRunnable != null) {
                                KPLog.i("计数器停止--");
                                RepeatingCallbackRunnable runnable = owner.countdownRunnable;
                                runnable.running = false;
                                runnable.handler.removeCallbacks(runnable);
                                owner.countdownRunnable = null;
                            }
                            KPLog.i("计数器重新开始");
                            Handler handler = new Handler(Looper.getMainLooper());
                            // Each 60000 ms tick calls CountdownTickCallback.ok, which subtracts
                            // 60 from remainTime; the first run is posted after one full delay.
                            RepeatingCallbackRunnable countdown = new RepeatingCallbackRunnable(handler, 60000, new CountdownTickCallback(owner));
                            owner.countdownRunnable = countdown;
                            countdown.running = true;
                            handler.postDelayed(countdown, countdown.delayMillis);
                        }
                    }
                }
            });
        }
    }
}
