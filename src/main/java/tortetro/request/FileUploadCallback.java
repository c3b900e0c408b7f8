/*
 * Registers an uploaded file with /infra/file/add when the preceding background request responds,
 * and chains a ReportQuickCallback that sends the quick report. The response body passed in is not
 * read, because the file details come from the fields captured at construction. Failures go to
 * ReportUploader.notifyResult with a null result.
 */
package tortetro.request;

import app.response.model.ExtraInfoModel;
import app.util.SessionUtils;
import com.kp.sdk.callback.KPHttpResultCallback;
import tortetro.config.ServerUrl;

import java.util.HashMap;
import java.util.Map;

/** 文件上传完成后调用 /infra/file/add 登记文件信息 */
public final class FileUploadCallback implements SessionUtils.Callback {
    public final ReportUploader apiClient;
    public final Map params;
    public final ImageData fileData;
    public final String fileName;
    public final String filePath;
    public final ExtraInfoModel uploadResult;
    public final KPHttpResultCallback callback;

    public FileUploadCallback(ReportUploader apiClient, Map params, ImageData fileData, String fileName, String filePath, ExtraInfoModel uploadResult, KPHttpResultCallback callback) {
        this.apiClient = apiClient;
        this.params = params;
        this.fileData = fileData;
        this.fileName = fileName;
        this.filePath = filePath;
        this.uploadResult = uploadResult;
        this.callback = callback;
    }

    @Override
    public final void onError() {
        apiClient.getClass();
        ReportUploader.notifyResult(callback, null);
    }

    @Override
    public final void onResponse(String res) {
        apiClient.getClass();
        // The URL comes from uploadResult.remark and the storage value from uploadResult.code. The
        // size is the byte count of fileData.data, so a 2048-byte image sends size 2048.
        String url = uploadResult.remark;
        HashMap extraParams = new HashMap();
        extraParams.put("storage", uploadResult.code);
        extraParams.put("name", fileName);
        extraParams.put("path", filePath);
        extraParams.put("url", url);
        extraParams.put("type", fileData.mimeType);
        extraParams.put("size", fileData.data.length);
        IdResultHost fileIdHost = new IdResultHost();
        // The caller's params map, not extraParams, is handed on for the quick report.
        ReportQuickCallback quickCallback = new ReportQuickCallback(apiClient, callback, params, uploadResult);
        String urlAdd = ServerUrl.buildUrl("/infra/file/add");
        SessionUtils.runInBackground(new IdResultListener(fileIdHost, quickCallback), urlAdd, extraParams);
    }
}
