/*
 * A Runnable that converts the stored bitmap through the uploader's bitmapConverter and passes the
 * resulting ImageData, the report parameters and the callback to ReportUploader.uploadReport. If
 * conversion gives null, nothing is uploaded and a failure is reported instead.
 */
package tortetro.request;

import android.app.Activity;
import android.graphics.Bitmap;

import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.mgr.ReportQuickCallback;
import com.kp.sdk.utils.KPUIUtil;

import java.util.Map;

public final class BitmapUploadTask implements Runnable {
    public final ReportUploader uploader;
    public final Bitmap bitmap;
    public final KPHttpResultCallback callback;
    public final Map reportParams;

    @Override
    public final void run() {
        ImageData image = this.uploader.bitmapConverter.convert(this.bitmap);
        // With no current activity from KPUIUtil, the failure goes straight to notifyResult on the
        // running thread; otherwise a ResultDispatcher is posted to the activity's UI thread.
        if (image == null) {
            Activity activity = KPUIUtil.getActivity();
            if (activity == null) {
                ReportUploader.notifyResult(this.callback, null);
                return;
            }
            activity.runOnUiThread(new ResultDispatcher(this.uploader, this.callback));
            return;
        }

        ReportUploader.uploadReport(this.uploader, this.reportParams, image, this.callback);
    }

    /**
     * The ReportQuickCallback is stored in a KPHttpResultCallback field.
     */
    public BitmapUploadTask(ReportUploader uploader, Bitmap bitmap, ReportQuickCallback callback, Map reportParams) {
        this.uploader = uploader;
        this.bitmap = bitmap;
        this.callback = callback;
        this.reportParams = reportParams;
    }
}
