/*
 * Handles the first reply of a report upload. When ReportUploader.isSuccess accepts it and it is
 * an ExtraInfoModel with non-empty extra and remark, the image bytes are sent by HTTP PUT to the
 * URL in extra. That PUT carries a FileUploadCallback holding the uploader, report parameters,
 * image, file name, path, reply info and original callback. Every other outcome ends at
 * ReportUploader.notifyResult.
 */
package tortetro.request;

import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.utils.KPStrUtil;

import java.util.Map;

import app.response.model.ExtraInfoModel;
import app.util.HttpPutTask;

public final class ImageUploadCallback extends KPHttpResultCallback {
    public final ReportUploader uploader;
    public final KPHttpResultCallback callback;
    public final Map reportParams;
    public final ImageData image;
    public final String fileName;
    public final String filePath;

    public ImageUploadCallback(ReportUploader uploader, KPHttpResultCallback callback, Map reportParams, ImageData image, String fileName, String filePath) {
        this.uploader = uploader;
        this.callback = callback;
        this.reportParams = reportParams;
        this.image = image;
        this.fileName = fileName;
        this.filePath = filePath;
    }

    @Override
    public final void result(HttpBaseModel model) {
        // The superclass handler runs for every outcome before this class branches.
        super.result(model);
        if (ReportUploader.isSuccess(this.uploader, model) && model instanceof ExtraInfoModel) {
            ExtraInfoModel info = (ExtraInfoModel) model;
            if (!KPStrUtil.isEmpty(info.extra) && !KPStrUtil.isEmpty(info.remark)) {
                String uploadUrl = info.extra;
                byte[] data = this.image.data;
                String mimeType = this.image.mimeType;
                FileUploadCallback uploadCallback = new FileUploadCallback(this.uploader, this.reportParams, this.image, this.fileName, this.filePath, info, this.callback);
                // HttpPutTask gets the callback, URL, MIME type and bytes on a new Thread, so
                // result returns without waiting for the PUT.
                new Thread(new HttpPutTask(uploadCallback, uploadUrl, mimeType, data)).start();
            } else {
                // A successful reply missing extra or remark passes null, not the model, to
                // notifyResult.
                ReportUploader.notifyResult(this.callback, null);
            }
        } else {
            // A failed or differently typed result passes the original model to notifyResult.
            ReportUploader.notifyResult(this.callback, model);
        }

    }
}
