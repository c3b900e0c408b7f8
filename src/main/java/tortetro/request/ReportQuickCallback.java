/*
 * Receives the result of the file registration. If ReportUploader.isSuccess accepts it, posts the
 * quick report to /work/work-info/report-quick with an UploadResultHandler as listener; otherwise
 * it passes the result straight to ReportUploader.notifyResult.
 */
package tortetro.request;

import app.response.model.ExtraInfoModel;
import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import app.util.SessionUtils;
import tortetro.config.ServerUrl;

import java.util.HashMap;
import java.util.Map;

/** 快速上报回调：文件登记成功后调用 /work/work-info/report-quick */
public final class ReportQuickCallback extends KPHttpResultCallback {
    public final ReportUploader apiClient;
    public final KPHttpResultCallback callback;
    public final Map extraParams;
    public final ExtraInfoModel uploadResult;

    public ReportQuickCallback(ReportUploader apiClient, KPHttpResultCallback callback, Map extraParams, ExtraInfoModel uploadResult) {
        this.apiClient = apiClient;
        this.callback = callback;
        this.extraParams = extraParams;
        this.uploadResult = uploadResult;
    }

    @Override
    public final void result(HttpBaseModel result) {
        super.result(result);
        if (!ReportUploader.isSuccess(apiClient, result)) {
            apiClient.getClass();
            ReportUploader.notifyResult(callback, result);
        } else {
            HashMap quickParams = new HashMap();
            // With a null params map, only the url entry is sent.
            if (extraParams != null) {
                quickParams.putAll(extraParams);
            }
            // Written after putAll so it replaces any url in the caller's params. The value is a
            // one-element JSON array, so remark a.png becomes ["a.png"].
            quickParams.put("url", "[\"" + uploadResult.remark + "\"]");
            apiClient.getClass();
            String url = ServerUrl.buildUrl("/work/work-info/report-quick");
            SessionUtils.runInBackground(new UploadResultHandler(apiClient, callback), url, quickParams);
        }
    }
}
