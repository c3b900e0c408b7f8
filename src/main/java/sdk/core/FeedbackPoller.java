/*
 * Polls the server for feedback notices on a java.util.Timer with a fixed five-minute period while
 * the user is logged in. Each reply goes to a new FeedbackNoticeCallback. The single shared
 * instance is created lazily by getInstance.
 */
package sdk.core;

import com.kp.sdk.mgr.KPHttpMgr;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.utils.log.KPLog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 反馈轮询器
 * 管理反馈通知的定时轮询（5分钟间隔）
 */
public final class FeedbackPoller {

    public static FeedbackPoller instance;
    public Timer timer;

    public static FeedbackPoller getInstance() {
        if (instance == null) {
            instance = new FeedbackPoller();
        }
        return instance;
    }

    public void startPolling(boolean immediate) {
        // When logged out, the method returns before touching any running timer, so an existing
        // schedule keeps running.
        if (!KPAppData.getInstance().isLogin) {
            KPLog.i("KP-反馈-用户未登录");
            return;
        }

        if (timer != null) {
            KPLog.i("KP-反馈-停止");
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }

        KPLog.i("KP-反馈-开始");
        timer = new Timer();
        // With immediate true, the first request waits one full period of 300000 ms; with false it
        // is sent at once.
        int initialDelayMs = immediate ? 5 * 60 * 1000 : 0;

        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public final void run() {
                KPHttpMgr.getInstance().feedbackNoticeRequest(new FeedbackNoticeCallback(FeedbackPoller.this));
            }
        }, initialDelayMs, 5 * 60 * 1000);
    }
}
