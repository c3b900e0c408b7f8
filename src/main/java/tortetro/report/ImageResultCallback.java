/*
 * Wraps a screenshot callback: a non-null bitmap is forwarded unchanged, while null triggers
 * dialog.captureWindow with the stored size and the same callback. The final callback therefore
 * receives either the first result or the window capture.
 */
package tortetro.report;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * 处理获取图片结果的回调
 */
public final class ImageResultCallback implements ReportDialog.ScreenshotCallback {
    public final ReportDialog dialog;
    public final ReportDialog.ScreenshotCallback callback;
    public final Activity activity;
    /**
     * Width and height are used only by the window-capture fallback.
     */
    public final int targetWidth;
    public final int targetHeight;

    public ImageResultCallback(int targetWidth, int targetHeight, Activity activity, ReportDialog.ScreenshotCallback callback, ReportDialog dialog) {
        this.dialog = dialog;
        this.callback = callback;
        this.activity = activity;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    @Override
    public void onScreenshot(Bitmap bitmap) {
        if (bitmap != null) {
            callback.onScreenshot(bitmap);
        } else {
            // 未获取到图片时改用窗口截图
            dialog.captureWindow(activity, targetWidth, targetHeight, callback);
        }
    }
}
