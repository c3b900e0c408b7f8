/*
 * Routes the reply of a retried login. Error code E1123 starts another retryLogin round with the
 * same parameters. Any other result is handed to the manager's resultCallback, replaced by an
 * empty HttpBaseModel when passThrough is false.
 */
package sdk.core;

import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;

/**
 * 重试结果回调
 */
public final class RetryResultCallback extends KPHttpResultCallback {

    public final RetryDelayTask task;

    public RetryResultCallback(RetryDelayTask task) {
        this.task = task;
    }

    @Override
    public final void result(HttpBaseModel result) {
        super.result(result);
        if (result.errorCode.equalsIgnoreCase("E1123")) {
            this.task.manager.retryLogin(this.task.params, this.task.activity);
        } else if (this.task.manager.resultCallback != null) {
            if (!this.task.manager.passThrough) {
                result = new HttpBaseModel();
            }
            this.task.manager.resultCallback.result(result);
        }
    }
}
