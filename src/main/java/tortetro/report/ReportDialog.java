/*
 * Shows a report overlay over an activity: first a screenshot confirmation panel, then a form
 * where one reason is chosen and optional text typed, sent through KPHttpMgr with or without a
 * screenshot. show() inflates the layout into the activity's content and routes every clickable
 * view to onClick, which dispatches by resource id. dismiss() removes the overlay and resets
 * state, and show() runs again only once activity is set. captureScreen and captureWindow produce
 * screenshots through ScreenshotCallback. Their PixelCopy paths run on short-lived handler threads
 * and report back through runOnUiThread.
 */
package tortetro.report;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.kp.sdk.callback.KPBaseCallback;
import com.kp.sdk.mgr.KPHttpMgr;
import com.kp.sdk.utils.KPLangUtil;
import com.kp.sdk.utils.ResourceIdUtil;

import report.ReportReason;

public final class ReportDialog implements View.OnClickListener {
    public static ReportDialog instance;
    /**
     * Non-null while the overlay is attached; show() returns early while it is set, and dismiss()
     * clears it.
     */
    public View contentView;
    public View screenshotConfirmView;
    public View formView;
    public ImageView screenshotView;
    public Button submitButton;
    public EditText contentInput;
    public KPBaseCallback callback;
    public String targetId;
    public String targetType;
    public String extraInfo;
    /**
     * Sent with the report when non-null and not recycled; show() and dismiss() both recycle it
     * and set it to null.
     */
    public Bitmap screenshot;
    public Activity activity;
    public ReportReason reason;
    /**
     * Set when a submit starts. While true, cancel, close and further submits are ignored and the
     * submit button is disabled; dismiss() resets it.
     */
    public boolean submitting;
    /**
     * Lets the screenshot reset and load-task post in show() run once per show/dismiss cycle.
     */
    public boolean shown;
    /**
     * Incremented by every dismiss(); show() hands its current value to the load task as a token.
     */
    public int closeCount;
    public CheckBox politicalCheck;
    public CheckBox pornographyCheck;
    public CheckBox abuseCheck;
    public CheckBox otherCheck;

    /**
     * Receives the captured bitmap, or null when capture fails; the capture code does not recycle
     * a bitmap after passing it on.
     */
    public interface ScreenshotCallback {
        void onScreenshot(Bitmap bitmap);
    }

    /**
     * Screenshot capture:
     *   api >= 26: the largest SurfaceView/TextureView is read (PixelCopy or TextureView.getBitmap)
     *              and drawn over the rendered root view; without such a view the whole window is copied
     *   api < 26:  only TextureView content is read; otherwise the root view is rendered
     */
    public static void captureScreen(ReportDialog dialog, Activity activity, ScreenshotCallback callback) {
        // The decor view's size is the output size; before layout it is zero, and null is reported
        // at once.
        View decorView = activity.getWindow().getDecorView();
        int width = decorView.getWidth();
        int height = decorView.getHeight();
        if (width <= 0 || height <= 0) {
            callback.onScreenshot(null);
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The largest visible surface, with SurfaceView preferred on equal area; null sends
            // the whole window through captureWindow.
            CaptureRegion region = findCaptureRegion(decorView);
            if (region == null) {
                dialog.captureWindow(activity, width, height, callback);
            } else {
                // Every result on the region paths below is reported through done rather than
                // through callback directly.
                ImageResultCallback done = new ImageResultCallback(width, height, activity, callback, dialog);
                Bitmap image;
                try {
                    // Sized to the visible part of the surface only; it doubles as the PixelCopy
                    // destination further down.
                    image = Bitmap.createBitmap(region.offsetRight - region.offsetLeft,
                        region.offsetBottom - region.offsetTop, Bitmap.Config.ARGB_8888);
                } catch (Throwable ignored) {
                    image = null;
                }
                if (image == null) {
                    done.onScreenshot(null);
                } else if (region.type == 2 && region.view instanceof TextureView) {
                    recycleBitmap(image);
                    TextureView tv = (TextureView) region.view;
                    Bitmap tvBitmap;
                    try {
                        // getBitmap returns the whole view. It is cropped only when the region was
                        // clipped: an unclipped region has offsets 0, 0, width, height. Example: a
                        // view pushed 20px past the left edge has offsetLeft 20, so it is cropped.
                        tvBitmap = tv.getBitmap(tv.getWidth(), tv.getHeight());
                        if (tvBitmap != null
                            && (region.offsetLeft != 0 || region.offsetTop != 0
                            || region.offsetRight != tvBitmap.getWidth()
                            || region.offsetBottom != tvBitmap.getHeight())) {
                            Bitmap cropped = Bitmap.createBitmap(tvBitmap,
                                region.offsetLeft, region.offsetTop,
                                region.offsetRight - region.offsetLeft,
                                region.offsetBottom - region.offsetTop);
                            recycleBitmap(tvBitmap);
                            tvBitmap = cropped;
                        }
                    } catch (Throwable ignored) {
                        tvBitmap = null;
                    }
                    if (tvBitmap == null) {
                        done.onScreenshot(null);
                    } else {
                        Bitmap canvasBitmap;
                        try {
                            canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        } catch (Throwable ignored) {
                            canvasBitmap = null;
                        }
                        // Without a full-window bitmap, the cropped texture alone is delivered.
                        if (canvasBitmap != null) {
                            // Root view as background, texture content over its on-screen area
                            Canvas canvas = new Canvas(canvasBitmap);
                            canvas.drawColor(Color.WHITE);
                            Bitmap rootBitmap = captureRootView(activity);
                            if (rootBitmap != null) {
                                canvas.drawBitmap(rootBitmap, 0f, 0f, null);
                                recycleBitmap(rootBitmap);
                            }
                            // The crop and the destination rectangle have equal sizes, so no
                            // scaling happens.
                            canvas.drawBitmap(tvBitmap, null,
                                new Rect(region.left, region.top, region.right, region.bottom), null);
                            recycleBitmap(tvBitmap);
                            tvBitmap = canvasBitmap;
                        }
                        done.onScreenshot(tvBitmap);
                    }
                } else {
                    // Gives PixelCopy a looper off the UI thread. RegionPixelCopyListener quits
                    // it, or the failure branches below do.
                    HandlerThread thread = new HandlerThread("KPReportRenderScreenshot");
                    thread.start();
                    try {
                        PixelCopy.OnPixelCopyFinishedListener listener =
                            new RegionPixelCopyListener(dialog, thread, activity, done, image, region, width, height);
                        // Only a type 1 region backed by a SurfaceView is copied; any other
                        // combination reports null.
                        if (region.type == 1 && region.view instanceof SurfaceView) {
                            Rect rect = new Rect(
                                region.offsetLeft, region.offsetTop,
                                region.offsetRight, region.offsetBottom);
                            // The source rectangle uses the view's own coordinates, matching the
                            // size of image.
                            PixelCopy.request((SurfaceView) region.view, rect, image,
                                listener, new Handler(thread.getLooper()));
                        } else {
                            thread.quitSafely();
                            recycleBitmap(image);
                            done.onScreenshot(null);
                        }
                    } catch (IllegalArgumentException e) {
                        thread.quitSafely();
                        recycleBitmap(image);
                        done.onScreenshot(null);
                    }
                }
            }
        } else {
            // api < 26: no PixelCopy, only TextureView content can be read
            CaptureRegion region = findTextureRegion(decorView);
            Bitmap result = null;
            if (region != null && region.view instanceof TextureView) {
                try {
                    TextureView tv = (TextureView) region.view;
                    Bitmap tvBitmap = tv.getBitmap(tv.getWidth(), tv.getHeight());
                    if (tvBitmap != null) {
                        // Same crop rule as the api >= 26 TextureView path.
                        if (region.offsetLeft != 0 || region.offsetTop != 0
                            || region.offsetRight != tvBitmap.getWidth()
                            || region.offsetBottom != tvBitmap.getHeight()) {
                            Bitmap cropped = Bitmap.createBitmap(tvBitmap,
                                region.offsetLeft, region.offsetTop,
                                region.offsetRight - region.offsetLeft,
                                region.offsetBottom - region.offsetTop);
                            recycleBitmap(tvBitmap);
                            tvBitmap = cropped;
                        }
                        Bitmap canvasBitmap;
                        try {
                            canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        } catch (Throwable ignored) {
                            canvasBitmap = null;
                        }
                        // Unlike the api >= 26 path, the background is plain white; the root view
                        // is not rendered under the texture.
                        if (canvasBitmap != null) {
                            Canvas canvas = new Canvas(canvasBitmap);
                            canvas.drawColor(Color.WHITE);
                            canvas.drawBitmap(tvBitmap, null,
                                new Rect(region.left, region.top, region.right, region.bottom), null);
                            recycleBitmap(tvBitmap);
                            tvBitmap = canvasBitmap;
                        }
                        result = tvBitmap;
                    }
                } catch (Throwable ignored) { }
            }
            if (result != null) {
                callback.onScreenshot(result);
            } else {
                // The rendered root view, which can itself be null.
                callback.onScreenshot(captureRootView(activity));
            }
        }
    }

    public static void show(ReportDialog dialog, Activity activity) {
        // Only runs for the activity the dialog was set up with. dismiss() nulls activity, so
        // nothing shows until it is set again. An overlay already up is not built again; dismiss()
        // clears contentView.
        if (dialog.activity != activity) return;
        if (activity.isFinishing() || dialog.contentView != null) return;

        // Loads language strings before any translate() call below.
        KPLangUtil.loadWithJson(activity);

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Portrait uses its own layout; every other orientation uses the landscape one.
        String layoutName = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
            ? "kp_report_quick_view_port"
            : "kp_report_quick_view";
        int layoutId = activity.getResources().getIdentifier(layoutName, "layout", activity.getPackageName());
        dialog.contentView = inflater.inflate(layoutId, null, false);
        // Added over the existing content, filling the window.
        activity.addContentView(dialog.contentView,
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Screenshot confirmation
        dialog.screenshotConfirmView = dialog.contentView.findViewById(resolveId(dialog.activity, "kp_id_report_screenshot_confirm"));
        dialog.screenshotView = (ImageView) dialog.contentView.findViewById(resolveId(dialog.activity, "kp_id_report_screenshot"));
        TextView screenshotDesc = (TextView) dialog.contentView.findViewById(resolveId(dialog.activity, "kp_id_report_screenshot_desc"));
        Button screenshotCancel = (Button) dialog.contentView.findViewById(resolveId(dialog.activity, "kp_id_report_screenshot_cancel"));
        Button screenshotOk = (Button) dialog.contentView.findViewById(resolveId(dialog.activity, "kp_id_report_screenshot_ok"));

        screenshotDesc.setText(translate("kp_report_screenshot_confirm_desc"));
        screenshotCancel.setText(translate("kp_cancel_title"));
        screenshotOk.setText(translate("kp_report_screenshot_ok"));
        // An existing screenshot is shown immediately, before the reset further down.
        if (dialog.screenshot != null && !dialog.screenshot.isRecycled()) {
            dialog.screenshotView.setImageBitmap(dialog.screenshot);
        }

        // All buttons, rows and checkboxes share this object as listener; onClick tells them apart
        // by id.
        screenshotCancel.setOnClickListener(dialog);
        screenshotOk.setOnClickListener(dialog);

        // Report form
        dialog.formView = dialog.contentView.findViewById(resolveId(dialog.activity, "kp_id_report_form"));
        TextView formTitle = (TextView) dialog.contentView.findViewById(resolveId(dialog.activity, "kp_id_report_form_title"));
        TextView reasonTitle = (TextView) dialog.contentView.findViewById(resolveId(dialog.activity, "kp_id_report_reason_title"));
        TextView political = (TextView) dialog.contentView.findViewById(resolveId(dialog.activity, "kp_id_report_reason_political_text"));
        TextView pornography = (TextView) dialog.contentView.findViewById(resolveId(dialog.activity, "kp_id_report_reason_pornography_text"));
        TextView abuse = (TextView) dialog.contentView.findViewById(resolveId(dialog.activity, "kp_id_report_reason_abuse_text"));
        TextView other = (TextView) dialog.contentView.findViewById(resolveId(dialog.activity, "kp_id_report_reason_other_text"));
        TextView contentTitle = (TextView) dialog.contentView.findViewById(resolveId(dialog.activity, "kp_id_report_content_title"));
        View closeBtn = dialog.contentView.findViewById(resolveId(dialog.activity, "kp_id_report_close"));

        formTitle.setText(translate("kp_report_form_title"));
        reasonTitle.setText(translate("kp_report_reason_title"));
        political.setText(translate("kp_report_reason_political"));
        pornography.setText(translate("kp_report_reason_pornography"));
        abuse.setText(translate("kp_report_reason_abuse"));
        other.setText(translate("kp_report_reason_other"));
        contentTitle.setText(translate("kp_report_content_title"));
        closeBtn.setContentDescription(translate("kp_report_close_desc"));
        closeBtn.setOnClickListener(dialog);

        // Each reason row and its checkbox select the same reason.
        dialog.contentView.findViewById(resolveId(dialog.activity, "kp_id_report_reason_political_item")).setOnClickListener(dialog);
        dialog.contentView.findViewById(resolveId(dialog.activity, "kp_id_report_reason_pornography_item")).setOnClickListener(dialog);
        dialog.contentView.findViewById(resolveId(dialog.activity, "kp_id_report_reason_abuse_item")).setOnClickListener(dialog);
        dialog.contentView.findViewById(resolveId(dialog.activity, "kp_id_report_reason_other_item")).setOnClickListener(dialog);

        dialog.politicalCheck = (CheckBox) dialog.contentView.findViewById(resolveId(dialog.activity, "kp_id_report_reason_political"));
        dialog.pornographyCheck = (CheckBox) dialog.contentView.findViewById(resolveId(dialog.activity, "kp_id_report_reason_pornography"));
        dialog.abuseCheck = (CheckBox) dialog.contentView.findViewById(resolveId(dialog.activity, "kp_id_report_reason_abuse"));
        dialog.otherCheck = (CheckBox) dialog.contentView.findViewById(resolveId(dialog.activity, "kp_id_report_reason_other"));
        dialog.politicalCheck.setOnClickListener(dialog);
        dialog.pornographyCheck.setOnClickListener(dialog);
        dialog.abuseCheck.setOnClickListener(dialog);
        dialog.otherCheck.setOnClickListener(dialog);

        dialog.contentInput = (EditText) dialog.contentView.findViewById(resolveId(dialog.activity, "kp_id_report_content"));
        dialog.contentInput.setHint(translate("kp_report_content_hint"));
        dialog.contentInput.addTextChangedListener(new InputWatcher(dialog));

        dialog.submitButton = (Button) dialog.contentView.findViewById(resolveId(dialog.activity, "kp_id_report_submit"));
        dialog.submitButton.setOnClickListener(dialog);
        // Sets the button's initial enabled state, alpha, text and background from reason and
        // submitting.
        dialog.updateSubmitState();

        if (dialog.activity == null || dialog.contentView == null || dialog.shown) return;
        dialog.shown = true;
        // Drops any screenshot left from before, so the posted task starts without one.
        recycleBitmap(dialog.screenshot);
        dialog.screenshot = null;
        final int closeToken = dialog.closeCount;
        // The overlay stays invisible (alpha 0) for now; the task posted 50 ms later receives the
        // activity and the closeCount token, which stops matching once dismiss() has run.
        dialog.contentView.setAlpha(0f);
        dialog.contentView.postDelayed(new BitmapLoadTask(dialog, closeToken, dialog.activity), 50);
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on each click, using the activity field.
        int id = v.getId();
        if (id == resolveId(activity, "kp_id_report_screenshot_cancel") || id == resolveId(activity, "kp_id_report_close")) {
            // While a submit is in flight, cancel and close do nothing.
            if (submitting) return;
            // With an activity the close is posted as a DismissTask through runOnUiThread; once
            // dismiss() has cleared activity, dismiss() runs directly.
            if (activity != null) activity.runOnUiThread(new DismissTask(this));
            else dismiss();
            return;
        }
        // Hides the confirmation panel and shows the form in its place.
        if (id == resolveId(activity, "kp_id_report_screenshot_ok")) {
            // Switch from screenshot confirm to form view
            screenshotConfirmView.setVisibility(View.GONE);
            formView.setVisibility(View.VISIBLE);
            return;
        }
        if (id == resolveId(activity, "kp_id_report_reason_political") || id == resolveId(activity, "kp_id_report_reason_political_item")) {
            setReason(ReportReason.POLITICAL);
            return;
        }
        if (id == resolveId(activity, "kp_id_report_reason_pornography") || id == resolveId(activity, "kp_id_report_reason_pornography_item")) {
            setReason(ReportReason.PORNOGRAPHY);
            return;
        }
        if (id == resolveId(activity, "kp_id_report_reason_abuse") || id == resolveId(activity, "kp_id_report_reason_abuse_item")) {
            setReason(ReportReason.ABUSE);
            return;
        }
        if (id == resolveId(activity, "kp_id_report_reason_other") || id == resolveId(activity, "kp_id_report_reason_other_item")) {
            setReason(ReportReason.OTHER);
            return;
        }
        if (id == resolveId(activity, "kp_id_report_submit")) {
            // A reason is required, and only one request runs at a time.
            if (reason == null || submitting) return;
            // Set before the request so the button turns disabled and repeated taps are dropped.
            submitting = true;
            updateSubmitState();
            // Null text becomes an empty string; other text is trimmed.
            String content = contentInput.getText() == null ? "" : contentInput.getText().toString().trim();
            ResultCallbackWrapper wrapper = new ResultCallbackWrapper(this, this.callback);
            // A recycled screenshot counts as none, and the plain report is sent with null.
            if (screenshot == null || screenshot.isRecycled()) {
                KPHttpMgr.getInstance().reportQuick(reason, content, targetId, targetType, extraInfo, null, wrapper);
            } else {
                KPHttpMgr.getInstance().reportQuickBitmap(reason, content, targetId, targetType, extraInfo, screenshot, wrapper);
            }
        }
    }

    /** Render the activity's root view hierarchy to a bitmap. */
    public static Bitmap captureRootView(Activity activity) {
        try {
            View decorView = activity.getWindow().getDecorView();
            View rootView = decorView.getRootView();
            if (rootView != null) {
                int width = rootView.getWidth();
                int height = rootView.getHeight();
                if (width > 0 && height > 0) {
                    Bitmap bitmap = null;
                    try {
                        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    } catch (Throwable ignored) { }
                    if (bitmap == null) return null;
                    Canvas canvas = new Canvas(bitmap);
                    // View.draw renders only the view hierarchy; a SurfaceView's surface pixels
                    // are composited separately and do not appear, which is why captureScreen lays
                    // copied surface content over this drawing.
                    canvas.drawColor(Color.WHITE);
                    rootView.draw(canvas);
                    return bitmap;
                }
            }
        } catch (Throwable ignored) { }
        return null;
    }

    /**
     * Walks the tree depth-first, tagging SurfaceViews as type 1 and TextureViews as type 2, and
     * folds every result through merge. It returns the largest valid region, with type 1 winning
     * ties, or null if no surface is visible. Example: a 1080x600 TextureView and a 1080x600
     * SurfaceView give equal areas, so the SurfaceView region is returned.
     */
    public static CaptureRegion findCaptureRegion(View view) {
        CaptureRegion region = null;
        if (view instanceof SurfaceView) {
            region = CaptureRegion.merge(region,
                CaptureRegion.fromView(view, 1, view.getRootView()));
        } else if (view instanceof TextureView) {
            region = CaptureRegion.merge(region,
                CaptureRegion.fromView(view, 2, view.getRootView()));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                region = CaptureRegion.merge(region, findCaptureRegion(group.getChildAt(i)));
            }
        }
        return region;
    }

    /** Find only direct/nested TextureView (no SurfaceView). For api < 26. */
    public static CaptureRegion findTextureRegion(View view) {
        CaptureRegion region = null;
        // Same walk as findCaptureRegion, but only TextureViews produce candidates.
        if (view instanceof TextureView) {
            region = CaptureRegion.merge(region,
                CaptureRegion.fromView(view, 2, view.getRootView()));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                region = CaptureRegion.merge(region, findTextureRegion(group.getChildAt(i)));
            }
        }
        return region;
    }

    /**
     * The button is enabled only with a reason chosen and no submit running; disabled, it is
     * dimmed to 0.45 alpha and grey.
     */
    public void updateSubmitState() {
        boolean enabled = reason != null && !submitting;
        // The button is null before show() wires it and after dismiss().
        if (submitButton != null) {
            submitButton.setEnabled(enabled);
            submitButton.setAlpha(enabled ? 1f : 0.45f);
            submitButton.setText(translate(submitting ? "kp_report_submitting" : "kp_report_submit"));
            submitButton.setBackgroundResource(resolveDrawable(activity, enabled ? "kp_round_btn_blue_solid" : "kp_round_btn_grey2"));
        }
    }

    /**
     * closeCount goes up first, so a token taken earlier by show() no longer matches.
     */
    public void dismiss() {
        closeCount++;
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        }
        // The ImageView lets go of the bitmap before it is recycled, so it never draws a recycled
        // bitmap.
        if (screenshotView != null) screenshotView.setImageDrawable(null);
        recycleBitmap(screenshot);
        screenshot = null;
        contentView = null;
        screenshotConfirmView = null;
        formView = null;
        submitButton = null;
        contentInput = null;
        screenshotView = null;
        targetId = null;
        targetType = null;
        extraInfo = null;
        reason = null;
        submitting = false;
        shown = false;
        callback = null;
        activity = null;
    }

    private static int resolveId(Activity activity, String name) {
        return ResourceIdUtil.getViewId(activity, name);
    }

    private static int resolveDrawable(Activity activity, String name) {
        return ResourceIdUtil.getDrawableId(activity, name);
    }

    /**
     * Falls back to the key itself when there is no translation or it is empty. Example: a missing
     * "kp_cancel_title" shows as "kp_cancel_title".
     */
    public static String translate(String key) {
        String value = KPLangUtil.getLang(key);
        return value == null || value.length() == 0 ? key : value;
    }

    /**
     * Accepts null and bitmaps that are already recycled, so it can be called more than once on
     * the same bitmap.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
    }

    /**
     * Checks exactly the box matching r and unchecks the other three, so the checkboxes act as one
     * choice; a null r unchecks all of them and disables submit.
     */
    public void setReason(ReportReason r) {
        reason = r;
        politicalCheck.setChecked(r == ReportReason.POLITICAL);
        pornographyCheck.setChecked(r == ReportReason.PORNOGRAPHY);
        abuseCheck.setChecked(r == ReportReason.ABUSE);
        otherCheck.setChecked(r == ReportReason.OTHER);
        updateSubmitState();
    }

    /**
     * Capture decorView pixels via PixelCopy.request(Window, Bitmap, listener, handler);
     * falls back to rendering the root view.
     */
    public void captureWindow(Activity activity, int width, int height, final ScreenshotCallback callback) {
        // Below api 26 this skips straight to rendering the root view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Bitmap bitmap = null;
            try {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            } catch (Throwable ignored) { }
            // Without a buffer, the rendered root view is used instead.
            if (bitmap == null) {
                callback.onScreenshot(captureRootView(activity));
                return;
            }
            // A dedicated thread for this one request, quit by PixelCopyCallback or in the catch
            // below.
            HandlerThread thread = new HandlerThread("KPReportScreenshot");
            thread.start();
            try {
                PixelCopy.request(activity.getWindow(), bitmap,
                    new PixelCopyCallback(this, thread, activity, callback, bitmap),
                    new Handler(thread.getLooper()));
                // The result arrives through PixelCopyCallback. The fallback at the end runs only
                // when request threw or api < 26.
                return;
            } catch (IllegalArgumentException ignored) {
                thread.quitSafely();
                recycleBitmap(bitmap);
            }
        }
        callback.onScreenshot(captureRootView(activity));
    }

    /** Completion handler for captureWindow's PixelCopy request. */
    public static final class PixelCopyCallback implements PixelCopy.OnPixelCopyFinishedListener {
        public final ReportDialog dialog;
        public final HandlerThread thread;
        public final Activity activity;
        public final ScreenshotCallback callback;
        public final Bitmap bitmap;

        public PixelCopyCallback(ReportDialog dialog, HandlerThread thread, Activity activity,
                          ScreenshotCallback callback, Bitmap bitmap) {
            this.dialog = dialog;
            this.thread = thread;
            this.activity = activity;
            this.callback = callback;
            this.bitmap = bitmap;
        }

        @Override
        public void onPixelCopyFinished(final int result) {
            // The thread served only this request and is stopped before the result is handled.
            thread.quitSafely();
            // The caller's callback always runs on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (result == PixelCopy.SUCCESS) {
                        callback.onScreenshot(bitmap);
                    } else {
                        // A failed copy falls back to the rendered root view, which can be null.
                        recycleBitmap(bitmap);
                        callback.onScreenshot(captureRootView(activity));
                    }
                }
            });
        }
    }
}
