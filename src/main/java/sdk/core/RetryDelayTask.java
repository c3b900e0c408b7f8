/*
 * Runs after a login retry delay. If the manager's passThrough flag is set, it sends one more
 * login request, whose reply goes to a RetryResultCallback holding this task's parameters and
 * activity. Otherwise no request is made and the retry chain stops here.
 */
package sdk.core;

import android.app.Activity;

import com.kp.sdk.callback.KPDelayCallback;
import com.kp.sdk.mgr.KPHttpMgr;
import com.kp.sdk.utils.log.KPLog;

import java.util.Map;

/**
 * 延时登录重试任务
 */
public final class RetryDelayTask implements KPDelayCallback {

    public final LoginRetryManager manager;
    public final Map params;
    public final Activity activity;

    public RetryDelayTask(LoginRetryManager manager, Map params, Activity activity) {
        this.manager = manager;
        this.params = params;
        this.activity = activity;
    }

    @Override
    public final void result() {
        KPLog.i("延时调用的处理");
        if (this.manager.passThrough) {
            KPHttpMgr.getInstance().login(this.params, this.activity, false, new RetryResultCallback(this));
        }
    }
}
