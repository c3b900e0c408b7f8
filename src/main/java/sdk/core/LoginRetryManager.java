/*
 * Drives repeated login attempts. retryLogin takes the next delay from the app's retry-time list,
 * subtracts it from a remaining time budget, and schedules a RetryDelayTask; that task's
 * RetryResultCallback calls retryLogin again when the server answers with E1123. Once the budget
 * goes negative, resultCallback receives an empty HttpBaseModel. The fields are shared with the
 * delay task and the result callback.
 */
package sdk.core;

import android.app.Activity;

import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.utils.KPUIUtil;
import com.kp.sdk.utils.log.KPLog;

import java.util.List;
import java.util.Map;

/**
 * 登录重试管理器
 * 负责登录失败后的自动重试逻辑，管理重试间隔和最大等待时间
 */
public final class LoginRetryManager {

    public static LoginRetryManager instance;
    public int retryIndex;
    public int retryMaxTime;
    public KPHttpResultCallback resultCallback;
    public boolean passThrough;

    /**
     * 返回 LoginRetryManager 单例实例
     * @return LoginRetryManager 实例
     */
    public static LoginRetryManager getInstance() {
        if (instance == null) {
            instance = new LoginRetryManager();
        }
        return instance;
    }

    /**
     * 执行登录重试逻辑 - 根据配置的重试间隔列表循环重试，
     * 超过最大等待时间后停止并回调结果
     * @param params 登录请求参数
     * @param activity Activity 上下文
     */
    public final void retryLogin(Map<String, Object> params, Activity activity) {
        int interval;
        List<Integer> list = KPAppData.getInstance().retryTimeList;
        if (list.size() > 0) {
            // The index wraps around the list, and delays under 3 seconds are raised to 3. For
            // example, list [2, 5] with budget 10 gives waits of 3, 5 and 3 and budgets of 7, 2
            // and -1, so the third call ends retrying. An empty list uses 10 seconds and leaves
            // retryIndex unchanged.
            interval = list.get(this.retryIndex % list.size()).intValue();
            KPLog.i("interval = " + interval);
            this.retryIndex++;
            if (interval < 3) {
                interval = 3;
            }
        } else {
            interval = 10;
        }
        this.retryMaxTime -= interval;
        KPLog.i("retryMaxTime = " + this.retryMaxTime);
        if (this.retryMaxTime < 0) {
            HttpBaseModel baseModel = new HttpBaseModel();
            if (this.resultCallback != null) {
                if (!this.passThrough) {
                    baseModel = new HttpBaseModel();
                }
                this.resultCallback.result(baseModel);
                return;
            }
            return;
        }
        // Waits interval seconds before RetryDelayTask sends the next login attempt.
        KPUIUtil.delayWithCancel(interval * 1000, new RetryDelayTask(this, params, activity));
    }
}
