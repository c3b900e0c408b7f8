package tortetro.request;

import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.utils.KPStrUtil;

import java.util.Map;

import app.response.model.ExtraInfoModel;
import app.util.HttpPutTask;

/**
 * Second upload stage. When the first request succeeds with an ExtraInfoModel carrying both extra
 * and remark, the image bytes are sent to extra on a new thread.
 */
public final class ImageUploadCallback extends KPHttpResultCallback {
    public final ReportUploader uploader;
    public final KPHttpResultCallback callback;
    public final Map headers;
    public final ImageData image;
    public final String url;
    public final String fileName;

    public ImageUploadCallback(ReportUploader uploader, KPHttpResultCallback callback, Map headers, ImageData image, String url, String fileName) {
        this.uploader = uploader;
        this.callback = callback;
        this.headers = headers;
        this.image = image;
        this.url = url;
        this.fileName = fileName;
    }

    @Override
    public final void result(HttpBaseModel model) {
        super.result(model);
        if (ReportUploader.isSuccess(this.uploader, model) && model instanceof ExtraInfoModel) {
            ExtraInfoModel info = (ExtraInfoModel) model;
            // Both fields must be non-empty; otherwise failure is reported with a null model.
            if (!KPStrUtil.isEmpty(info.extra) && !KPStrUtil.isEmpty(info.remark)) {
                String uploadUrl = info.extra;
                byte[] data = this.image.data;
                String mimeType = this.image.mimeType;
                FileUploadCallback uploadCallback = new FileUploadCallback(this.uploader, this.headers, this.image, this.url, this.fileName, info, this.callback);
                new Thread(new HttpPutTask(uploadCallback, uploadUrl, mimeType, data)).start();
            } else {
                ReportUploader.notifyResult(this.callback, null);
            }
        } else {
            // A failed or differently typed result passes the original model to notifyResult.
            ReportUploader.notifyResult(this.callback, model);
        }

    }
}
