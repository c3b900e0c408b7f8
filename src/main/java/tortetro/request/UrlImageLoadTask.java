package tortetro.request;

import android.app.Activity;

import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.mgr.ReportQuickCallback;
import com.kp.sdk.utils.KPUIUtil;

import java.util.Map;

/**
 * Decodes a data URI or Base64 string and uploads it. A decode failure is reported on the UI
 * thread when an activity is available.
 */
public final class UrlImageLoadTask implements Runnable {
    public final ReportUploader uploader;
    public final String url;
    public final KPHttpResultCallback callback;
    public final Map headers;

    @Override
    public final void run() {
        ImageData image = this.uploader.parser.convert(url);
        if (image == null) {
            Activity activity = KPUIUtil.getActivity();
            // Without an activity, the failure is reported directly on the current thread.
            if (activity == null) {
                ReportUploader.notifyResult(this.callback, null);
                return;
            }
            activity.runOnUiThread(new ResultDispatcher(this.uploader, this.callback));
            return;
        }

        ReportUploader.uploadReport(this.uploader, this.headers, image, this.callback);
    }

    public UrlImageLoadTask(ReportUploader uploader, String url, ReportQuickCallback callback, Map headers) {
        this.uploader = uploader;
        this.url = url;
        this.callback = callback;
        this.headers = headers;
    }
}
