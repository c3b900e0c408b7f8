/*
 * Wraps a report result callback. With an activity present, it dismisses the dialog on the UI
 * thread, shows a success or failure banner, then forwards the response. With no activity, it
 * forwards the response at once, with no dismiss and no banner.
 */
package tortetro.report;

import android.app.Activity;

import com.kp.sdk.callback.KPBaseCallback;
import com.kp.sdk.response.KPResponse;

import tortetro.banner.BannerTips;

/**
 * 包装处理结果的回调，统一加上toast提示
 */
public final class ResultCallbackWrapper implements KPBaseCallback {
    public final ReportDialog dialog;
    public final KPBaseCallback callback;

    public ResultCallbackWrapper(ReportDialog dialog, KPBaseCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void result(final KPResponse response) {
        // Read once so the null check and the posted runnable use the same activity, even if the
        // dialog's field changes meanwhile.
        final Activity activity = dialog.activity;

        // 预防上下文已经为空
        if (activity == null) {
            // This path runs on the calling thread and leaves the dialog open.
            if (callback != null) {
                callback.result(response);
            }
            return;
        }

        // runOnUiThread runs the block at once on the UI thread and posts it otherwise, so dismiss
        // and the banner touch views only from the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 关闭弹窗
                dialog.dismiss();

                // 弹出提示
                if (activity != null && response != null) {
                    // Status 1 shows the success banner and 0 the failure banner; any other status
                    // shows none but is still forwarded.
                    if (response.getStatus() == 1) {
                        BannerTips.showBanner(activity, ReportDialog.translate("kp_report_quick_success"));
                    } else if (response.getStatus() == 0) {
                        BannerTips.showBanner(activity, ReportDialog.translate("kp_report_quick_fail"));
                    }
                }

                // 回调举报结果
                if (callback != null) {
                    // Forwarded after dismiss, so the caller sees the dialog already closed.
                    callback.result(response);
                }
            }
        });
    }
}
