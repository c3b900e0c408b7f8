/*
 * Delivers an upload result through ReportUploader.notifyResult when run.
 */
package tortetro.request;

import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;

/** 以 Runnable 形式回传结果 */
public final class ResultDispatcher implements Runnable {
    public final ReportUploader apiClient;
    public final KPHttpResultCallback callback;
    public final HttpBaseModel result;

    public ResultDispatcher(ReportUploader apiClient, KPHttpResultCallback callback) {
        this.apiClient = apiClient;
        this.callback = callback;
        // The result field is always null, so run reports a null result, the same value
        // FileUploadCallback uses on a transport error.
        this.result = null;
    }

    @Override
    public final void run() {
        apiClient.getClass();
        ReportUploader.notifyResult(callback, result);
    }
}
