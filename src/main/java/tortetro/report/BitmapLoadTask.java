/*
 * Captures a screenshot for the report dialog and, if the dialog is still the same one, shows
 * either a screenshot confirmation view holding the image or the report form. The same staleness
 * check runs before the capture and again in its callback, since the dialog can be closed or moved
 * to another activity between scheduling and the result. A capture that arrives for a stale dialog
 * is recycled instead of being kept.
 */
package tortetro.report;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

/**
 * 加载图片任务
 */
public final class BitmapLoadTask implements Runnable {
    public final ReportDialog dialog;
    public final int requestId;
    public final Activity activity;

    /**
     * requestId must equal dialog.closeCount when the task runs. Any mismatch makes the task do
     * nothing.
     */
    public BitmapLoadTask(ReportDialog dialog, int requestId, Activity activity) {
        this.dialog = dialog;
        this.requestId = requestId;
        this.activity = activity;
    }

    @Override
    public void run() {
        // 弹窗已关闭或已切换时不再截图
        if (requestId != dialog.closeCount
                || dialog.activity != activity
                || dialog.contentView == null
                || activity.isFinishing()) {
            return;
        }

        // The anonymous callback captures requestId and activity, so the second check compares
        // against the values this task was built with.
        ReportDialog.captureScreen(dialog, activity, new ReportDialog.ScreenshotCallback() {
            @Override
            public void onScreenshot(Bitmap bitmap) {
                // 弹窗已失效时回收截图
                if (requestId != dialog.closeCount
                        || dialog.activity != activity
                        || dialog.contentView == null
                        || activity.isFinishing()) {
                    // The dialog will not keep this bitmap, so it is recycled here.
                    ReportDialog.recycleBitmap(bitmap);
                    return;
                }

                dialog.contentView.setAlpha(1F);
                dialog.shown = false;
                // Stored even when null or recycled, so the dialog's screenshot field can hold an
                // unusable bitmap.
                dialog.screenshot = bitmap;

                // No usable image falls back to the form and hides the confirmation view.
                if (bitmap == null || bitmap.isRecycled()) {
                    dialog.screenshotConfirmView.setVisibility(View.GONE);
                    dialog.formView.setVisibility(View.VISIBLE);
                } else {
                    dialog.screenshotConfirmView.setVisibility(View.VISIBLE);
                    dialog.formView.setVisibility(View.GONE);
                    dialog.screenshotView.setImageBitmap(dialog.screenshot);
                }
            }
        });
    }
}
