/*
 * Finishes a PixelCopy read of one surface region. It stops the handler thread the copy ran on and
 * then, on the UI thread, builds a full-window image: a white fill, then the rendered root view,
 * then the copied pixels at the region's position. The result goes to the callback, and any bitmap
 * that is not handed on is recycled.
 */
package tortetro.report;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.HandlerThread;
import android.view.PixelCopy;

public final class RegionPixelCopyListener implements PixelCopy.OnPixelCopyFinishedListener {
    public final ReportDialog dialog;
    public final HandlerThread thread;
    public final Activity activity;
    public final ReportDialog.ScreenshotCallback callback;
    public final Bitmap bitmap;
    public final CaptureRegion region;
    /**
     * Full window size for the composite; region gives only the part the copied pixels cover.
     */
    public final int width;
    public final int height;

    public RegionPixelCopyListener(ReportDialog dialog, HandlerThread thread, Activity activity,
                            ImageResultCallback callback, Bitmap bitmap,
                            CaptureRegion region, int width, int height) {
        this.dialog = dialog;
        this.thread = thread;
        this.activity = activity;
        this.callback = callback;
        this.bitmap = bitmap;
        this.region = region;
        this.width = width;
        this.height = height;
    }

    @Override
    public void onPixelCopyFinished(final int result) {
        // The thread served only this copy; quitSafely still lets messages already queued finish.
        thread.quitSafely();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result == PixelCopy.SUCCESS) {
                    Bitmap canvasBitmap = null;
                    // If the full-window bitmap cannot be allocated, the copied region alone is
                    // delivered without being recycled.
                    try { canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); } catch (Throwable ignored) { }
                    if (canvasBitmap != null) {
                        Canvas canvas = new Canvas(canvasBitmap);
                        // Root view as background, copied surface content over its on-screen area
                        canvas.drawColor(Color.WHITE);
                        Bitmap rootBitmap = ReportDialog.captureRootView(activity);
                        if (rootBitmap != null) {
                            canvas.drawBitmap(rootBitmap, 0, 0, null);
                            ReportDialog.recycleBitmap(rootBitmap);
                        }
                        // The copied bitmap was sized from the offsets, whose width and height
                        // equal region.left..right and top..bottom, so it is drawn 1:1 with no
                        // scaling.
                        canvas.drawBitmap(bitmap, null,
                            new Rect(region.left, region.top, region.right, region.bottom), null);
                        ReportDialog.recycleBitmap(bitmap);
                        callback.onScreenshot(canvasBitmap);
                    } else {
                        callback.onScreenshot(bitmap);
                    }
                } else {
                    // On a failed copy the buffer is discarded and null is reported.
                    ReportDialog.recycleBitmap(bitmap);
                    callback.onScreenshot(null);
                }
            }
        });
    }
}
