package tortetro.report;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

/**
 * 加载图片任务
 */
public final class BitmapLoadTask implements Runnable {
    public final ReportDialog manager;
    public final int requestId;
    public final Activity activity;

    /**
     * requestId must equal manager.closeCount when the task runs. Any mismatch makes the task do
     * nothing.
     */
    public BitmapLoadTask(ReportDialog manager, int requestId, Activity activity) {
        this.manager = manager;
        this.requestId = requestId;
        this.activity = activity;
    }

    @Override
    public void run() {
        // 弹窗已关闭或已切换时不再截图
        if (requestId != manager.closeCount
                || manager.activity != activity
                || manager.contentView == null
                || activity.isFinishing()) {
            return;
        }

        ReportDialog.captureScreen(manager, activity, new ReportDialog.ScreenshotCallback() {
            @Override
            public void onScreenshot(Bitmap bitmap) {
                // 弹窗已失效时回收截图
                if (requestId != manager.closeCount
                        || manager.activity != activity
                        || manager.contentView == null
                        || activity.isFinishing()) {
                    ReportDialog.recycleBitmap(bitmap);
                    return;
                }

                // Restores full opacity and clears shown once the capture has arrived.
                manager.contentView.setAlpha(1F);
                manager.shown = false;
                manager.screenshot = bitmap;

                // A null or recycled bitmap skips the screenshot confirm view and shows the form
                // directly.
                if (bitmap == null || bitmap.isRecycled()) {
                    manager.screenshotConfirmView.setVisibility(View.GONE);
                    manager.formView.setVisibility(View.VISIBLE);
                } else {
                    manager.screenshotConfirmView.setVisibility(View.VISIBLE);
                    manager.formView.setVisibility(View.GONE);
                    manager.screenshotView.setImageBitmap(manager.screenshot);
                }
            }
        });
    }
}
