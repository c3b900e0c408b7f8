/*
 * Routes game and ad lifecycle events to several analytics back ends (Singular, Firebase and the
 * in-app trackers) and to the game server through KPHttpMgr, reached through the singleton from
 * getInstance. Its one piece of state, mRunnable, is a heartbeat that liveTimer schedules on the
 * main looper and stopLiveTimer cancels. enterGame starts the heartbeat, and leaveGame, also
 * reached from logout, stops it. Server events go out only while KPAppData reports a logged-in
 * user, and many tracker calls sit in try blocks so their exceptions are printed rather than
 * thrown.
 */
package com.kp.sdk.mgr;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.kp.sdk.callback.KPCommonCallback;
import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.model.KPEvent;
import com.kp.sdk.model.KPEventAttr;
import com.kp.sdk.model.KPRoleModel;
import com.kp.sdk.utils.KPStrUtil;
import com.kp.sdk.utils.JsonUtil;
import com.kp.sdk.utils.log.KPLog;
import com.kp.sdk.utils.RepeatingCallbackRunnable;
import com.singular.sdk.Events;
import com.singular.sdk.Singular;
import com.singular.sdk.SingularAdData;

import java.util.HashMap;
import java.util.Map;

import tortetro.config.SdkFlags;

import sdk.core.AnalyticsTracker;
import sdk.core.EventRecorder;
import sdk.core.PayAnalytics;

import app.analytics.FirebaseTracker;

import tortetro.analytics.SingularTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class KPEventMgr
{
    /**
     * Created on the first getInstance call and returned on every later one.
     */
    private static KPEventMgr mInstance;
    /**
     * The single active heartbeat; null whenever no timer is running. liveTimer replaces it and
     * stopLiveTimer clears it.
     */
    private RepeatingCallbackRunnable mRunnable;



    public KPEventMgr()
    {
    }

    /**
     * Does nothing when no timer is active, so callers can invoke it unconditionally.
     */
    private void stopLiveTimer()
    {
        if (mRunnable != null)
        {
            KPLog.i("live 停止");
            mRunnable.running = false;
            // removeCallbacks drops a run already queued on the handler, so no further heartbeat
            // fires after this point.
            mRunnable.handler.removeCallbacks(mRunnable);
            mRunnable = null;
        }
    }

    public void bindTAThirdPlatform(String platformName, String platformUserId)
    {
        AnalyticsTracker.getInstance();
    }

    /**
     * Needs a logged-in user; sends the enter event first, then starts the heartbeat, which itself
     * sends one live event at once.
     */
    public void enterGame()
    {
        if (!KPAppData.getInstance().isLogin)
        {
            KPLog.i("未登录");
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("eventType", "kp_sdk_game_enter");
        KPHttpMgr.getInstance().eventRequest(params, new KPHttpResultCallback());

        liveTimer();
        AnalyticsTracker.getInstance();
    }

    public void eventAdInit()
    {
        AnalyticsTracker.getInstance();
        String name = KPEvent.kpEventAdInit.getName();
        SingularTracker.getInstance();
        SingularTracker.trackEvent(name, null);
        FirebaseTracker.getInstance().logEvent(name, null);
    }

    /**
     * The revenue is always reported with the fixed network name IronSource and currency USD; for
     * example, value 0.012 goes to Singular as 0.012 USD.
     */
    public void eventAdRevenue(double value)
    {
        AnalyticsTracker.getInstance();
        SingularTracker.getInstance();
        try
        {
            Singular.adRevenue(new SingularAdData("IronSource", "USD", value));
        }
        catch (Exception excp)
        {
            excp.printStackTrace();
        }
    }

    public void eventAdRevenue(double value, Map<String, Object> params)
    {
        AnalyticsTracker.getInstance();
    }

    public void eventAdRewardClick(JSONObject params)
    {
        AnalyticsTracker.getInstance();
        String name = KPEvent.kpEventAdRewardClick.getName();
        SingularTracker.getInstance();
        SingularTracker.trackEvent(name, params);
        FirebaseTracker.getInstance().logEvent(name, params);
    }

    public void eventAdRewardFinish(JSONObject params)
    {
        AnalyticsTracker.getInstance();
        String name = KPEvent.kpEventAdRewardFinish.getName();
        SingularTracker.getInstance();
        SingularTracker.trackEvent(name, params);
        FirebaseTracker.getInstance().logEvent(name, params);
    }

    public void eventAppStart()
    {
        try
        {
            AnalyticsTracker.getInstance();
            AnalyticsTracker.eventAppStart();
            EventRecorder.getInstance();
            // The EventRecorder copy of app_start is sent only when an appID is set; PayAnalytics
            // gets it either way.
            if (KPAppData.getInstance().appID != null)
            {
                EventRecorder.recordEvent("app_start", null);
            }

            PayAnalytics payAnalytics = PayAnalytics.getInstance();
            PayAnalytics.trackEvent("app_start", null);
            // The timestamp is taken between the two PayAnalytics events; elapsedRealtime counts
            // time since boot and is unaffected by wall-clock changes.
            payAnalytics.lastTrackTime = SystemClock.elapsedRealtime();
            PayAnalytics.trackEvent("app_enter_foreground", null);
        }
        catch (Exception excp)
        {
            excp.printStackTrace();
        }

    }

    /**
     * Sends the same name and params to Singular, Firebase, PayAnalytics and EventRecorder. Only
     * the PayAnalytics call is guarded, so an exception from the other three or from the
     * JSON-to-map conversion reaches the caller.
     */
    public void eventCustom(String eventName, JSONObject params)
    {
        AnalyticsTracker.getInstance();
        SingularTracker.getInstance();
        SingularTracker.trackEvent(eventName, params);
        FirebaseTracker.getInstance().logEvent(eventName, params);
        HashMap<String, Object> value = JsonUtil.toMap(params);
        PayAnalytics.getInstance();
        try
        {
            PayAnalytics.trackEvent(eventName, JsonUtil.toMap(params));
        }
        catch (Exception excp)
        {
            excp.printStackTrace();
        }
        EventRecorder.getInstance();
        EventRecorder.recordEvent(eventName, value);
    }

    /**
     * Each tracker gets its own name for this event: Singular the standard tutorial-complete
     * event, Firebase kpEventGuideEnd, and EventRecorder guide_end.
     */
    public void eventGuideEnd(JSONObject params)
    {
        AnalyticsTracker.getInstance();
        SingularTracker.getInstance();
        SingularTracker.trackEvent(Events.sngTutorialComplete.toString(), params);
        FirebaseTracker firebaseTracker = FirebaseTracker.getInstance();
        firebaseTracker.logEvent(KPEvent.kpEventGuideEnd.toString(), params);
        PayAnalytics.getInstance();

        try
        {
            HashMap<String, Object> value = JsonUtil.toMap(params);
            EventRecorder.getInstance();
            EventRecorder.recordEvent("guide_end", value);
        }
        catch (Exception excp)
        {
            excp.printStackTrace();
        }
    }

    /**
     * As in eventGuideEnd, names differ per tracker: Singular gets kpEventGuideStart, Firebase
     * kpEventGuideStart2, and EventRecorder guide_start.
     */
    public void eventGuideStart(JSONObject params)
    {
        AnalyticsTracker.getInstance();

        SingularTracker.getInstance();
        String name = KPEvent.kpEventGuideStart.toString();
        SingularTracker.trackEvent(name, params);

        FirebaseTracker firebaseTracker = FirebaseTracker.getInstance();
        firebaseTracker.logEvent(KPEvent.kpEventGuideStart2.toString(), params);

        PayAnalytics.getInstance();

        try
        {
            HashMap<String, Object> value = JsonUtil.toMap(params);
            EventRecorder.getInstance();
            EventRecorder.recordEvent("guide_start", value);
        }
        catch (Exception excp)
        {
            excp.printStackTrace();
        }
    }

    public void eventLogin()
    {

    }

    public void eventLogout()
    {
        AnalyticsTracker.getInstance();
    }

    /**
     * A null role model sends nothing.
     */
    public void eventRoleInfo(KPRoleModel roleModel)
    {
        if (roleModel != null)
        {
            try
            {
                JSONObject params = new JSONObject();
                // Each attribute is added only when non-empty; a model with only roleId r1 and
                // level 5 yields a JSON object with just those two keys.
                if (!KPStrUtil.isEmpty(roleModel.getRoleId()))
                {
                    params.put(KPEventAttr.RoleId.getName(), roleModel.getRoleId());
                }

                if (!KPStrUtil.isEmpty(roleModel.getRoleName()))
                {
                    params.put(KPEventAttr.RoleName.getName(), roleModel.getRoleName());
                }

                if (!KPStrUtil.isEmpty(roleModel.getRoleLevel()))
                {
                    params.put(KPEventAttr.Level.getName(), roleModel.getRoleLevel());
                }

                if (!KPStrUtil.isEmpty(roleModel.getServerId()))
                {
                    params.put(KPEventAttr.ServerId.getName(), roleModel.getServerId());
                }

                if (!KPStrUtil.isEmpty(roleModel.getServerName()))
                {
                    params.put(KPEventAttr.ServerName.getName(), roleModel.getServerName());
                }

                if (!KPStrUtil.isEmpty(roleModel.getVipLevel()))
                {
                    params.put(KPEventAttr.VipLevel.getName(), roleModel.getVipLevel());
                }

                AnalyticsTracker.getInstance();

                SingularTracker.getInstance();
                String name = KPEvent.kpEventRoleInfo.getName();
                SingularTracker.trackEvent(name, params);

                FirebaseTracker firebaseTracker = FirebaseTracker.getInstance();
                firebaseTracker.logEvent(KPEvent.kpEventRoleInfo.getName(), params);
            }
            catch (Exception excp)
            {
                excp.printStackTrace();
            }
        }
    }

    public void eventStartPay(JSONObject params)
    {
        AnalyticsTracker.getInstance();
    }

    public void leaveGame()
    {
        // The timer is stopped before the login check, so the heartbeat ends even when the user is
        // already logged out and no leave event is sent.
        stopLiveTimer();

        if (!KPAppData.getInstance().isLogin)
        {
            KPLog.i("未登录");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("eventType", "kp_sdk_game_leave");
        KPHttpMgr.getInstance().eventRequest(params, new KPHttpResultCallback());
    }

    /**
     * Runs only when the local server flag is set and a user is logged in. Any existing timer is
     * stopped first, so at most one heartbeat is active; one live event goes out immediately.
     */
    public void liveTimer()
    {
        if (SdkFlags.localServerEnabled && KPAppData.getInstance().isLogin)
        {
            KPLog.i("live 开始");
            stopLiveTimer();

            live();
            // A main-looper handler runs the heartbeat on the UI thread, and the runnable keeps
            // this handler so stopLiveTimer can remove it later.
            Handler handler = new Handler(Looper.getMainLooper());
            // Delay is 5 × 60 × 1000 = 300000 ms, five minutes between live events; the callback's
            // ok sends each one.
            RepeatingCallbackRunnable runnable = new RepeatingCallbackRunnable(handler, 5 * 60 * 1000, new KPCommonCallback()
            {
                @Override
                public void ok()
                {
                    super.ok();

                    live();
                }
            });
            mRunnable = runnable;
            // running is set before posting, so the first run after 300000 ms sees an active
            // timer.
            runnable.running = true;
            handler.postDelayed(runnable, runnable.delayMillis);
        }
    }

    public void live()
    {
        // Checked on every tick, so a heartbeat still scheduled after logout sends nothing.
        if (!KPAppData.getInstance().isLogin)
        {
            KPLog.i("未登录");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("eventType", "kp_sdk_game_live");
        KPHttpMgr.getInstance().eventRequest(params, new KPHttpResultCallback());
    }

    public void login()
    {
        try
        {
            AnalyticsTracker.getInstance();
            AnalyticsTracker.login();
        }
        catch (Exception excp)
        {
            excp.printStackTrace();
        }
    }

    /**
     * Singular's custom user id is unset only when teDistinctId is empty. leaveGame runs last, so
     * the leave event goes out only if isLogin is still true here. Any exception is printed and
     * swallowed.
     */
    public void logout()
    {
        try
        {
            AnalyticsTracker.getInstance();

            SingularTracker.getInstance();
            if (KPAppData.getInstance().isUseSingular && KPStrUtil.isEmpty(KPAppData.getInstance().teDistinctId))
            {
                Singular.unsetCustomUserId();
            }

            FirebaseTracker.getInstance();

            PayAnalytics.getInstance();

            EventRecorder.getInstance();
            // The logout record is sent before leaveGame, so it goes out even if the user is no
            // longer logged in.
            EventRecorder.recordEvent("logout", null);

            leaveGame();
        }
        catch (Exception excp)
        {
            excp.printStackTrace();
        }
    }

    public void purchase(Map<String, Object> params)
    {
    }

    /**
     * The uid goes only to Singular, under the Uid attribute; a JSONException from building params
     * is caught in the inner block and any other exception in the outer one.
     */
    public void register(String uid)
    {
        try
        {
            AnalyticsTracker.getInstance();

            SingularTracker.getInstance();
            try
            {
                JSONObject params = new JSONObject();
                params.put(KPEventAttr.Uid.getName(), uid);
                SingularTracker.trackEvent(KPEvent.kpEventRegister.toString(), params);
            }
            catch (JSONException excp)
            {
                excp.printStackTrace();
            }
        }
        catch (Exception excp)
        {
            excp.printStackTrace();
        }
    }

    public void secondRetention(String name, JSONObject params)
    {
        AnalyticsTracker.getInstance();
    }

    /**
     * Both branches need a non-empty userId; the Singular and Firebase flags are checked
     * independently, so either, both or neither may receive it.
     */
    public void singularUserId(String userId)
    {
        AnalyticsTracker.getInstance();

        SingularTracker.getInstance();
        if (KPAppData.getInstance().isUseSingular && !KPStrUtil.isEmpty(userId))
        {
            Singular.setCustomUserId(userId);
        }

        FirebaseTracker firebaseTracker = FirebaseTracker.getInstance();
        if (KPAppData.getInstance().isUseFirebaseAnalytics && !KPStrUtil.isEmpty(userId))
        {
            try
            {
                JSONObject params = new JSONObject();
                params.put("uid", userId);
                // Firebase receives the user id as a login event with a uid parameter.
                firebaseTracker.logEvent("login", params);
            }
            catch (Exception excp)
            {
                excp.printStackTrace();
            }
        }
    }

    public void startApp()
    {
    }

    /**
     * Every value is cast to String, so a non-String value throws ClassCastException and a null
     * map throws NullPointerException; neither is caught here. The kp_login Bundle goes to
     * AnalyticsTracker, then Singular tracks a login, and PayAnalytics gets player_login with the
     * original map.
     */
    public void login(Map<String, Object> params)
    {
        AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : params.entrySet())
        {
            bundle.putString(entry.getKey(), (String) entry.getValue());
        }
        analyticsTracker.analytics.logEvent("kp_login", bundle);

        SingularTracker.getInstance();
        SingularTracker.trackLogin();

        AnalyticsTracker.login();

        PayAnalytics.getInstance();
        PayAnalytics.trackEvent("player_login", params);
    }

    /**
     * Creates the instance lazily on first use and returns the same one afterwards.
     */
    public static KPEventMgr getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new KPEventMgr();
        }
        return mInstance;
    }
}
