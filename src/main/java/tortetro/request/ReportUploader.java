/*
 * Holds what an image report upload needs: a shared single-thread executor used by the no-argument
 * constructor, and two converters that turn a data URI string or a Bitmap into ImageData.
 * uploadReport is the entry point. isSuccess and notifyResult are small helpers that treat a null
 * model as failure and never pass null to a callback.
 */
package tortetro.request;

import android.graphics.Bitmap;

import app.util.SessionUtils;
import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.utils.KPStrUtil;
import tortetro.config.ServerUrl;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Builds a unique storage path for a report image and requests a presigned URL for it. The reply
 * goes to StorageInfoListener together with an ImageUploadCallback built from the same file name and
 * path.
 */
public final class ReportUploader {

    /**
     * The field is static, so every instance made with the no-argument constructor shares this one
     * thread, and tasks given to it run one at a time.
     */
    public static final ExecutorService uploadExecutor = Executors.newSingleThreadExecutor();

    public final Executor executor;
    public final StringConverter parser;
    public final BitmapConverter bitmapConverter;

    public interface StringConverter {
        ImageData convert(String dataUri);
    }

    public interface BitmapConverter {
        ImageData convert(Bitmap bitmap);
    }

    public ReportUploader() {
        this(uploadExecutor, ImageData::fromDataUri, ImageData::fromBitmap);
    }

    public ReportUploader(ExecutorService executor, StringConverter parser, BitmapConverter bitmapConverter) {
        this.executor = executor;
        this.parser = parser;
        this.bitmapConverter = bitmapConverter;
    }

    public static void uploadReport(ReportUploader uploader, Map<String, String> reportParams,
                                    ImageData imageData, KPHttpResultCallback callback) {
        // An empty extension falls back to "jpg".
        String ext = KPStrUtil.isEmpty(imageData.extension) ? "jpg" : imageData.extension;

        String ts = String.valueOf(KPStrUtil.timestamp13());
        String uuid = UUID.randomUUID().toString().replace("-", "");
        // The name joins the timestamp and a 32-character UUID with its dashes removed, as in
        // report_<ts>_<uuid>.png, so two reports with the same timestamp still differ.
        String fileName = "report_" + ts + "_" + uuid + "." + ext;
        // The name is nested under the current app ID. The same fileName and filePath go to
        // ImageUploadCallback, so it sees exactly the path sent in the request.
        String filePath = "work/report/" + KPAppData.getInstance().appID + "/" + fileName;

        HashMap<String, String> params = new HashMap<>();
        params.put("path", filePath);

        StorageInfoHost storageHost = new StorageInfoHost();
        ImageUploadCallback uploadCallback = new ImageUploadCallback(uploader, callback, reportParams, imageData, fileName, filePath);
        StorageInfoListener listener = new StorageInfoListener(storageHost, uploadCallback, params);

        String url = ServerUrl.buildUrl("/infra/file/presigned-url");
        // The listener receives the reply together with the params map that holds the path.
        SessionUtils.runInBackground(listener, url, params);
    }

    public static boolean isSuccess(ReportUploader uploader, HttpBaseModel model) {
        return model != null && model.success;
    }

    public static void notifyResult(KPHttpResultCallback callback, HttpBaseModel result) {
        if (result == null) {
            result = new HttpBaseModel();
        }
        if (callback != null) {
            callback.result(result);
        }
    }
}
