/*
 * A Runnable that converts the dataUri string through the uploader's parser and passes the
 * resulting ImageData to ReportUploader.uploadReport along with the report parameters and
 * callback. A null conversion result skips the upload and reports failure instead.
 */
package tortetro.request;

import android.app.Activity;

import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.mgr.ReportQuickCallback;
import com.kp.sdk.utils.KPUIUtil;

import java.util.Map;

public final class UrlImageLoadTask implements Runnable {
    public final ReportUploader uploader;
    public final String dataUri;
    public final KPHttpResultCallback callback;
    public final Map reportParams;

    @Override
    public final void run() {
        ImageData image = this.uploader.parser.convert(dataUri);
        // Without a current activity the failure goes to notifyResult on the running thread;
        // otherwise a ResultDispatcher is posted to the activity's UI thread.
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
     * The ReportQuickCallback is kept in a KPHttpResultCallback field.
     */
    public UrlImageLoadTask(ReportUploader uploader, String dataUri, ReportQuickCallback callback, Map reportParams) {
        this.uploader = uploader;
        this.dataUri = dataUri;
        this.callback = callback;
        this.reportParams = reportParams;
    }
}
