/*
 * Sends periodic heartbeat requests while the user is logged in and the server has not disabled
 * them, using a java.util.Timer whose period is intervalSeconds. HeartbeatCallback updates enabled
 * and intervalSeconds from each reply. It then calls start again to apply a new period, because a
 * running schedule keeps the period it was created with.
 */
package sdk.core;

import com.kp.sdk.mgr.KPHttpMgr;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.utils.log.KPLog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 心跳定时器
 * 管理心跳上报的定时器
 */
public final class HeartbeatTimer {

    public static HeartbeatTimer instance;
    public int intervalSeconds = 60; // 默认60秒
    public boolean enabled = true;
    public Timer timer;

    public static HeartbeatTimer getInstance() {
        if (instance == null) {
            instance = new HeartbeatTimer();
        }
        return instance;
    }

    public void stop() {
        KPLog.i("KP-心跳-停止");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void start(boolean immediate) {
        if (!KPAppData.getInstance().isLogin) {
            KPLog.i("KP-心跳-用户未登录");
            return;
        }

        if (timer != null) {
            stop();
        }

        if (!enabled) {
            return;
        }

        KPLog.i("KP-心跳-开始");
        timer = new Timer();
        // immediate true delays the first tick by one interval, for example 60000 ms at the
        // default; false fires it at once.
        int initialDelayMs = immediate ? intervalSeconds * 1000 : 0;

        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public final void run() {
                KPLog.i("KP-心跳");
                KPHttpMgr.getInstance().liveRequest(new HeartbeatCallback(HeartbeatTimer.this, false));
            }
        }, initialDelayMs, intervalSeconds * 1000);
    }
}
