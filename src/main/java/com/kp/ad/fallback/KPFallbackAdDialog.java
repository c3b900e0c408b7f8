/*
 * Shows a full-screen fallback ad as a Dialog built entirely in code: a cover image fetched on a
 * background thread, a countdown label, an optional learn-more button, an optional title and
 * description, and a close button. show resets the per-showing state, builds the content, shows
 * the window and starts a one-second tick chain on the main-looper handler. Each tick lowers
 * remainingSec and may move the learn-more button. When the count reaches zero the ad is marked
 * completed, but the dialog is not closed. Closing before completion goes through a confirmation
 * dialog that pauses and resumes the countdown, and close reports onComplete or onClose depending
 * on completed. Behaviour rules, texts and sizes are public static methods, so they can be checked
 * without building any views.
 */
package com.kp.ad.fallback;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kp.ad.R;
import com.kp.sdk.model.KPFallbackAdConfig;
import com.kp.sdk.utils.KPLangUtil;
import com.kp.sdk.utils.KPStrUtil;
import com.kp.sdk.utils.log.KPLog;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Keeps mutable state for one showing at a time; calling show again overwrites dialog,
 * learnMoreButton and countdownRunnable, while the single handler is shared across showings.
 */
public class KPFallbackAdDialog {

    private static final String TAG = "KPFallbackAdDialog";
    /**
     * Keys passed to langText; each has an English fallback that is used when the key has no
     * localized value.
     */
    private static final String LANG_LEARN_MORE = "kp_fallback_ad_learn_more";
    private static final String LANG_REWARD = "kp_fallback_ad_reward";
    private static final String LANG_CLOSE_CONFIRM_TITLE = "kp_fallback_ad_close_confirm_title";
    private static final String LANG_CLOSE_CONFIRM_MESSAGE = "kp_fallback_ad_close_confirm_message";
    private static final String LANG_CLOSE_CONFIRM_CANCEL = "kp_fallback_ad_close_confirm_cancel";
    private static final String LANG_CLOSE_CONFIRM_CONFIRM = "kp_fallback_ad_close_confirm_confirm";

    /**
     * Called from click handlers on the main thread: onClick from the learn-more button, and, on
     * each close call with a listener, exactly one of onComplete or onClose.
     */
    public interface Listener {
        void onClick();
        void onComplete();
        void onClose();
    }

    /**
     * Main-looper handler that runs the countdown ticks, delivers the downloaded bitmap and hides
     * the progress bar; close clears every callback still queued on it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Dialog dialog;
    private Dialog closeConfirmDialog;
    /**
     * Seconds left, starting at max(1, countdownSec) and ending at 0; updateLearnMoreState also
     * reads it to choose the button position.
     */
    private int remainingSec;
    /**
     * True while the close confirmation holds the countdown; tickCountdown returns without
     * re-posting while it is set.
     */
    private boolean countdownPaused;
    /**
     * When false, the next updateLearnMoreState always lays out the button; when true, together
     * with learnMoreCentered it lets an unchanged position be skipped.
     */
    private boolean learnMoreStateInitialized;
    private boolean learnMoreCentered;
    /**
     * Set when the countdown reaches zero; it decides whether close reports completion, whether
     * the label closes the ad and whether a confirmation is shown first.
     */
    private boolean completed;
    private View learnMoreButton;
    /**
     * Non-null only while the pulsing scale animation has been started and not yet stopped.
     */
    private AnimatorSet learnMoreAnimator;

    /**
     * The one runnable of the tick chain; it is created in createContentView, so startCountdown
     * has to run after the content is built.
     */
    private Runnable countdownRunnable;

    /**
     * Creates and shows dialogs and posts to the main-looper handler, so it is called on the UI
     * thread. The activity and listener are captured by every click handler and tick.
     */
    public void show(final Activity activity, KPFallbackAdConfig config, final Listener listener) {
        completed = false;
        countdownPaused = false;
        learnMoreButton = null;
        learnMoreStateInitialized = false;
        learnMoreCentered = false;
        // Clamps to at least 1 so a completing tick always comes. For example, countdownSec 5
        // shows 5, then ticks show 4, 3, 2 and 1, and the reward text appears five seconds after
        // show; 0 or a negative value gives a one-second count.
        remainingSec = Math.max(1, config.countdownSec);

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // mainDialogCancelable returns false, so back press cannot dismiss the dialog and every
        // exit goes through close.
        dialog.setCancelable(mainDialogCancelable());
        dialog.setCanceledOnTouchOutside(false);
        // The content is built after remainingSec is set, so the first label text and the first
        // learn-more position use the starting count.
        dialog.setContentView(createContentView(activity, config, listener));

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setWindowAnimations(mainWindowAnimations());
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // Copies the existing attributes so that only width, height and gravity change.
            params.copyFrom(window.getAttributes());
            params.width = mainWindowWidth();
            params.height = mainWindowHeight();
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }

        dialog.show();

        // Reapplies size and animations once the dialog is showing, so they hold even if showing
        // the dialog reset the window attributes.
        Window win = dialog.getWindow();
        if (win != null) {
            win.setLayout(mainWindowWidth(), mainWindowHeight());
            win.setWindowAnimations(mainWindowAnimations());
        }

        // Starts ticking only now; tickCountdown stops by itself whenever the dialog is not
        // showing.
        startCountdown(listener);
    }

    /**
     * Adds children in drawing order (image, progress bar, countdown label, learn-more button,
     * text column, close button), so later views draw on top. It also sets countdownRunnable and
     * learnMoreButton as side effects.
     */
    private View createContentView(final Activity activity, KPFallbackAdConfig config, final Listener listener) {
        FrameLayout root = new FrameLayout(activity);
        root.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        root.setBackgroundColor(Color.BLACK);
        // Keeps the controls clear of the status bar, system bars and display cutouts.
        applySafeAreaPadding(activity, root);

        ImageView imageView = new ImageView(activity);
        imageView.setAdjustViewBounds(false);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(Color.BLACK);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
                imageLayoutWidth(),
                imageLayoutHeight());
        root.addView(imageView, imageParams);

        // A thin indeterminate bar at the top; loadImage hides it when the download ends, whether
        // it succeeded or failed.
        final ProgressBar loading = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        loading.setIndeterminate(true);
        loading.setVisibility(imageLoadingProgressInitialVisibility());
        FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                dp(activity, imageLoadingProgressHeightDp()));
        loadingParams.gravity = imageLoadingProgressGravity();
        root.addView(loading, loadingParams);

        // Starts the download now; the bitmap is set later from the handler.
        loadImage(config.coverUrl, imageView, loading);

        final TextView countdownText = new TextView(activity);
        countdownText.setTextColor(Color.WHITE);
        countdownText.setTextSize(16);
        countdownText.setGravity(Gravity.CENTER);
        countdownText.setBackground(roundRect(Color.rgb(40, 40, 40), dp(activity, 4)));
        countdownText.setPadding(dp(activity, 18), dp(activity, 8), dp(activity, 18), dp(activity, 8));
        // Shows the starting count before the first tick, which comes one second later.
        countdownText.setText(countdownText(remainingSec));
        countdownText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before completion a tap here does nothing; after completion it closes the ad,
                // and close then reports onComplete.
                if (shouldCloseOnCountdownLabelClick(completed)) {
                    close(activity, listener);
                }
            }
        });
        FrameLayout.LayoutParams countdownParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        countdownParams.gravity = Gravity.TOP | Gravity.RIGHT;
        countdownParams.topMargin = dp(activity, 8);
        countdownParams.rightMargin = dp(activity, 8);
        root.addView(countdownText, countdownParams);
        // Captures this label, so ticks update the label of the most recently built content. The
        // runnable of an earlier show is dropped first, so only one chain ticks.
        handler.removeCallbacks(countdownRunnable);
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                tickCountdown(countdownText, activity, listener);
            }
        };

        // The button exists only when a jump URL is set; otherwise learnMoreButton stays null and
        // updateLearnMoreState returns at once.
        if (!KPStrUtil.isEmpty(config.jumpUrl)) {
            Button learnMore = new Button(activity);
            learnMore.setText(learnMoreText());
            learnMore.setTextColor(Color.BLACK);
            learnMore.setTextSize(18);
            learnMore.setAllCaps(false);
            learnMore.setBackground(roundRect(Color.WHITE, dp(activity, 6)));
            learnMore.setPadding(dp(activity, 28), dp(activity, 10), dp(activity, 28), dp(activity, 10));
            learnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No URL is opened here; the click only reaches listener.onClick.
                    if (listener != null && shouldOpenJumpUrlOnLearnMoreClick()) {
                        listener.onClick();
                    }
                }
            });
            FrameLayout.LayoutParams learnMoreParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            learnMoreParams.gravity = learnMoreNormalGravity();
            root.addView(learnMore, learnMoreParams);
            learnMoreButton = learnMore;
            // Sets the first position. If the count already starts at 3 or less, the button starts
            // centred and pulsing.
            updateLearnMoreState(activity);
        }

        // The column is added only when at least one of title or description is non-empty, and
        // each text view only for its own non-empty field.
        if (!KPStrUtil.isEmpty(config.title) || !KPStrUtil.isEmpty(config.description)) {
            LinearLayout textColumn = new LinearLayout(activity);
            textColumn.setOrientation(LinearLayout.VERTICAL);
            textColumn.setGravity(Gravity.CENTER);
            textColumn.setPadding(dp(activity, 18), dp(activity, 10), dp(activity, 18), dp(activity, 18));

            if (!KPStrUtil.isEmpty(config.title)) {
                TextView titleText = new TextView(activity);
                titleText.setText(config.title);
                titleText.setTextColor(Color.WHITE);
                titleText.setTextSize(18);
                titleText.setGravity(Gravity.CENTER);
                titleText.setMaxLines(2);
                textColumn.addView(titleText, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }

            if (!KPStrUtil.isEmpty(config.description)) {
                TextView descText = new TextView(activity);
                descText.setText(config.description);
                descText.setTextColor(Color.rgb(220, 220, 220));
                descText.setTextSize(14);
                descText.setGravity(Gravity.CENTER);
                descText.setPadding(0, dp(activity, 6), 0, 0);
                descText.setMaxLines(3);
                textColumn.addView(descText, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }

            FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // Pinned to the bottom edge inside the root's safe-area padding.
            textParams.gravity = Gravity.BOTTOM;
            root.addView(textColumn, textParams);
        }

        ImageButton closeButton = new ImageButton(activity);
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setColorFilter(Color.rgb(80, 80, 80));
        closeButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Pads the touch target so the icon area matches the icon size: (48 - 32) / 2 = 8 dp on
        // each side. The max with 0 keeps the padding from going negative if the touch size were
        // smaller than the icon.
        int closeButtonPadding = Math.max(0,
                (closeButtonTouchSizeDp() - closeButtonIconSizeDp()) / 2);
        closeButton.setPadding(dp(activity, closeButtonPadding), dp(activity, closeButtonPadding),
                dp(activity, closeButtonPadding), dp(activity, closeButtonPadding));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before completion the close button asks for confirmation; after completion it
                // closes at once and completion is reported.
                if (shouldShowCloseConfirm(completed)) {
                    showCloseConfirm(activity, listener);
                } else {
                    close(activity, listener);
                }
            }
        });
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(
                dp(activity, closeButtonTouchSizeDp()),
                dp(activity, closeButtonTouchSizeDp()));
        // Placed top-left, opposite the countdown label at top-right.
        closeParams.gravity = Gravity.TOP | Gravity.LEFT;
        root.addView(closeButton, closeParams);

        return root;
    }

    /**
     * Removes any queued tick before posting, so repeated calls never run two chains.
     */
    private void startCountdown(final Listener listener) {
        countdownPaused = false;
        handler.removeCallbacks(countdownRunnable);
        handler.postDelayed(countdownRunnable, 1000);
    }

    /**
     * Runs on the main thread about once a second. It returns without re-posting when the dialog
     * is gone or the countdown is paused, and resumeCountdown starts the chain again.
     */
    private void tickCountdown(TextView countdownText, Activity activity, Listener listener) {
        if (dialog == null || !dialog.isShowing() || countdownPaused) {
            return;
        }
        remainingSec--;
        // At zero the chain ends, because nothing is posted again, so no ticks follow completion.
        if (remainingSec <= 0) {
            completed = true;
            countdownPaused = false;
            // A confirmation still showing is dismissed. dismiss does not fire its cancel
            // listener, so resumeCountdown is not reached from here.
            dismissCloseConfirm();
            // remainingSec is 0 here, which is within the centre threshold, so the button ends up
            // centred and pulsing.
            updateLearnMoreState(activity);
            countdownText.setText(countdownText(0));
            return;
        }
        updateLearnMoreState(activity);
        countdownText.setText(countdownText(remainingSec));
        // Posts the next tick. For example, at 2 the label now reads 2 and the next tick shows 1.
        handler.postDelayed(countdownRunnable, 1000);
    }

    /**
     * Uses dismiss rather than cancel, so the cancel listener that resumes the countdown is not
     * run.
     */
    private void dismissCloseConfirm() {
        if (closeConfirmDialog != null && closeConfirmDialog.isShowing()) {
            closeConfirmDialog.dismiss();
        }
    }

    /**
     * Removes every pending handler callback, including the tick chain and any queued bitmap or
     * progress-bar posts. It then stops the animation and dismisses both dialogs before notifying
     * the listener.
     */
    private void close(Activity activity, final Listener listener) {
        handler.removeCallbacksAndMessages(null);
        countdownPaused = false;
        stopLearnMoreScaleAnimation();
        dismissCloseConfirm();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Reports completion only if the countdown finished; for example, closing through the
        // confirmation with 2 seconds left calls onClose.
        if (listener != null && shouldCompleteOnManualClose(completed)) {
            listener.onComplete();
        } else if (listener != null) {
            listener.onClose();
        }
    }

    /**
     * Moves the button between the resting bottom-left position with margins and the centred,
     * pulsing position, depending on remainingSec against the threshold.
     */
    private void updateLearnMoreState(Activity activity) {
        if (learnMoreButton == null) {
            return;
        }
        boolean shouldCenter = shouldCenterLearnMore(remainingSec);
        // Skips the work when the position is unchanged, so no relayout or animation restart
        // happens on each tick. With a threshold of 3, counts 5 and 4 keep the resting position
        // and only 3 triggers the switch.
        if (learnMoreStateInitialized && learnMoreCentered == shouldCenter) {
            return;
        }

        // The cast holds because the button was added to a FrameLayout with
        // FrameLayout.LayoutParams.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) learnMoreButton.getLayoutParams();
        params.gravity = shouldCenter
                ? learnMoreFinalGravity()
                : learnMoreNormalGravity();
        if (shouldCenter) {
            params.setMargins(0, 0, 0, 0);
            startLearnMoreScaleAnimation();
        } else {
            // The resting position sits 24 dp from the left edge and 28 dp from the bottom edge.
            params.setMargins(dp(activity, 24), 0, 0, dp(activity, 28));
            stopLearnMoreScaleAnimation();
        }
        learnMoreButton.setLayoutParams(params);
        learnMoreCentered = shouldCenter;
        learnMoreStateInitialized = true;
    }

    private void startLearnMoreScaleAnimation() {
        // Returns if an animator is already running, so a second call never creates a second
        // animator on the same button.
        if (learnMoreButton == null || (learnMoreAnimator != null && learnMoreAnimator.isStarted())) {
            return;
        }
        // Scales from 1.0 to 1.08 over 650 ms, then reverses, and repeats until cancelled.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(
                learnMoreButton, View.SCALE_X, 1.0f, learnMoreFinalScale());
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(
                learnMoreButton, View.SCALE_Y, 1.0f, learnMoreFinalScale());
        scaleX.setDuration(learnMoreScaleDurationMs());
        scaleY.setDuration(learnMoreScaleDurationMs());
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        scaleX.setRepeatMode(ObjectAnimator.REVERSE);
        scaleY.setRepeatMode(ObjectAnimator.REVERSE);
        learnMoreAnimator = new AnimatorSet();
        learnMoreAnimator.playTogether(scaleX, scaleY);
        learnMoreAnimator.start();
    }

    /**
     * Cancels the animator and resets the scale to 1, so the button does not stay enlarged
     * part-way through a pulse.
     */
    private void stopLearnMoreScaleAnimation() {
        if (learnMoreAnimator != null) {
            learnMoreAnimator.cancel();
            learnMoreAnimator = null;
        }
        if (learnMoreButton != null) {
            learnMoreButton.setScaleX(1.0f);
            learnMoreButton.setScaleY(1.0f);
        }
    }

    private void pauseCountdown() {
        // Pauses only before completion; after completion the chain has already ended.
        if (!shouldPauseCountdownWhenCloseConfirmShown(completed)) {
            return;
        }
        countdownPaused = true;
        // Removes the queued tick; while countdownPaused is true, any tick that still runs would
        // return without doing anything.
        handler.removeCallbacks(countdownRunnable);
    }

    private void resumeCountdown() {
        // Resumes only if a pause actually happened. The next tick comes a full second later, so
        // the part of a second that was interrupted is not counted.
        if (!countdownPaused
                || !shouldResumeCountdownAfterCloseConfirmDismiss(completed)) {
            return;
        }
        countdownPaused = false;
        handler.removeCallbacks(countdownRunnable);
        handler.postDelayed(countdownRunnable, 1000);
    }

    private void showCloseConfirm(Activity activity, final Listener listener) {
        // Returns if a confirmation is already showing, so repeated taps neither stack dialogs nor
        // pause twice.
        if (closeConfirmDialog != null && closeConfirmDialog.isShowing()) {
            return;
        }
        pauseCountdown();
        closeConfirmDialog = new Dialog(activity);
        closeConfirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back press or a tap outside cancels the dialog, which fires the cancel listener and
        // resumes the countdown.
        closeConfirmDialog.setCancelable(true);
        closeConfirmDialog.setCanceledOnTouchOutside(true);
        closeConfirmDialog.setContentView(createCloseConfirmView(activity, listener));
        closeConfirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                resumeCountdown();
            }
        });

        Window window = closeConfirmDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setWindowAnimations(closeConfirmWindowAnimations());
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(window.getAttributes());
            // The window spans the full width; closeConfirmPanelWidthDp narrows the card inside
            // it.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }

        closeConfirmDialog.show();
    }

    /**
     * Builds a white rounded card with a title, a message and two equal-weight buttons, centred in
     * a full-width frame.
     */
    private View createCloseConfirmView(final Activity activity, final Listener listener) {
        int pad = dp(activity, 18);
        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(pad, pad, pad, pad);
        card.setBackground(roundRect(Color.WHITE, dp(activity, 8)));

        TextView title = new TextView(activity);
        title.setText(closeConfirmTitle());
        title.setTextColor(Color.rgb(34, 34, 34));
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        card.addView(title, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView message = new TextView(activity);
        message.setText(closeConfirmMessage());
        message.setTextColor(Color.rgb(90, 90, 90));
        message.setTextSize(15);
        message.setGravity(Gravity.CENTER);
        message.setPadding(0, dp(activity, 12), 0, dp(activity, 18));
        card.addView(message, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        card.addView(buttons, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        Button cancel = new Button(activity);
        cancel.setText(closeConfirmCancelText());
        cancel.setTextColor(Color.rgb(60, 60, 60));
        cancel.setAllCaps(false);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss does not fire the cancel listener, so the countdown is resumed here
                // explicitly.
                dismissCloseConfirm();
                resumeCountdown();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        cancelParams.rightMargin = dp(activity, 8);
        buttons.addView(cancel, cancelParams);

        Button confirm = new Button(activity);
        confirm.setText(closeConfirmConfirmText());
        confirm.setTextColor(Color.WHITE);
        confirm.setAllCaps(false);
        confirm.setBackground(roundRect(Color.rgb(210, 64, 64), dp(activity, 4)));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // completed is still false here, because the paused countdown cannot reach zero,
                // so close reports onClose.
                dismissCloseConfirm();
                close(activity, listener);
            }
        });
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        confirmParams.leftMargin = dp(activity, 8);
        buttons.addView(confirm, confirmParams);

        FrameLayout full = new FrameLayout(activity);
        // Screen width in dp; for example, 1080 px at density 3 gives 360 dp.
        int screenWidthDp = (int) (activity.getResources().getDisplayMetrics().widthPixels
                / activity.getResources().getDisplayMetrics().density);
        // On a 360 dp screen, 360 - 2 * 28 = 304 dp, which is under the 360 dp cap, so the card is
        // 304 dp wide.
        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(
                dp(activity, closeConfirmPanelWidthDp(screenWidthDp)),
                FrameLayout.LayoutParams.WRAP_CONTENT);
        cardParams.gravity = Gravity.CENTER;
        full.addView(card, cardParams);
        return full;
    }

    /**
     * Downloads on a new thread with 10-second connect and read timeouts, decodes the stream and
     * posts the bitmap to the main thread. Any exception, including the one a null or malformed
     * URL causes, is logged, and the image stays black.
     */
    private void loadImage(final String imageUrl, final ImageView imageView, final ProgressBar loading) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(imageUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.connect();
                    Bitmap bitmap = BitmapFactory.decodeStream(connection.getInputStream());
                    // Undecodable data gives a null bitmap, so nothing is posted and the image
                    // stays black.
                    if (bitmap != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    KPLog.e(TAG, "fallback ad image load fail: " + e.getMessage());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    // Posted whether the download succeeded or failed, so the progress bar is
                    // always hidden unless close has already cleared the handler queue.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loading.setVisibility(imageLoadingProgressFinishedVisibility());
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Sets a starting padding of 8 dp plus the status bar height on every side where it applies.
     * When insets arrive, it replaces that with 8 dp plus the system window insets, and on API 28
     * and later it takes the larger of that and 8 dp plus the cutout safe inset on each side.
     */
    private void applySafeAreaPadding(final Activity activity, final FrameLayout root) {
        final int basePadding = dp(activity, 8);
        int topPadding = basePadding + statusBarHeight(activity);
        root.setPadding(basePadding, topPadding, basePadding, basePadding);
        root.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                // For example, 8 dp at density 2 is 16 px, so a 72 px top inset gives 88 px of top
                // padding.
                int left = basePadding + insets.getSystemWindowInsetLeft();
                int top = basePadding + insets.getSystemWindowInsetTop();
                int right = basePadding + insets.getSystemWindowInsetRight();
                int bottom = basePadding + insets.getSystemWindowInsetBottom();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    DisplayCutout cutout = insets.getDisplayCutout();
                    if (cutout != null) {
                        left = Math.max(left, basePadding + cutout.getSafeInsetLeft());
                        top = Math.max(top, basePadding + cutout.getSafeInsetTop());
                        right = Math.max(right, basePadding + cutout.getSafeInsetRight());
                        bottom = Math.max(bottom, basePadding + cutout.getSafeInsetBottom());
                    }
                }
                view.setPadding(left, top, right, bottom);
                // Returns the insets unconsumed, so child views still receive them.
                return insets;
            }
        });
        // Asks for an insets dispatch so the listener runs once the view is attached.
        root.requestApplyInsets();
    }

    /**
     * Looks up the platform's status bar dimension by name and returns 0 when that resource is not
     * found.
     */
    private int statusBarHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return activity.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    private GradientDrawable roundRect(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * Rounds to the nearest pixel; for example, 18 dp at density 2.625 is 47.25 + 0.5, which
     * truncates to 47 px.
     */
    private int dp(Context context, int value) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (value * density + 0.5f);
    }

    public static String countdownText(int remainingSec) {
        // Any value of 0 or below shows the reward text instead of a number.
        return remainingSec <= 0 ? langText(LANG_REWARD, "Reward Granted") : String.valueOf(remainingSec);
    }

    public static boolean shouldCenterLearnMore(int remainingSec) {
        // True from 3 seconds left down to 0 and below.
        return remainingSec <= learnMoreCenterThresholdSec();
    }

    public static boolean shouldRewardOnManualClose(boolean completed) {
        return false;
    }

    public static boolean shouldCompleteOnManualClose(boolean completed) {
        // close uses this: true leads to onComplete and false to onClose.
        return completed;
    }

    public static boolean shouldCloseOnCountdownLabelClick(boolean completed) {
        // The countdown label closes the ad only after completion.
        return completed;
    }

    public static boolean shouldShowCloseConfirm(boolean completed) {
        // The same completed flag also drives whether the countdown pauses and resumes around the
        // confirmation.
        return !completed;
    }

    public static boolean shouldPauseCountdownWhenCloseConfirmShown(boolean completed) {
        return !completed;
    }

    public static boolean shouldResumeCountdownAfterCloseConfirmDismiss(boolean completed) {
        return !completed;
    }

    public static boolean shouldAutoCloseOnCountdownComplete() {
        return false;
    }

    public static boolean shouldOpenJumpUrlOnMediaClick() {
        return false;
    }

    public static boolean shouldOpenJumpUrlOnLearnMoreClick() {
        return true;
    }

    public static boolean mainDialogCancelable() {
        return false;
    }

    public static String closeConfirmTitle() {
        return langText(LANG_CLOSE_CONFIRM_TITLE, "Close ad?");
    }

    public static String closeConfirmMessage() {
        return langText(LANG_CLOSE_CONFIRM_MESSAGE, "Closing before the end will not grant a reward");
    }

    public static String closeConfirmCancelText() {
        return langText(LANG_CLOSE_CONFIRM_CANCEL, "Keep Watching");
    }

    public static String closeConfirmConfirmText() {
        return langText(LANG_CLOSE_CONFIRM_CONFIRM, "Close");
    }

    public static int learnMoreCenterThresholdSec() {
        return 3;
    }

    public static int learnMoreNormalGravity() {
        return Gravity.LEFT | Gravity.BOTTOM;
    }

    public static int learnMoreFinalGravity() {
        return Gravity.CENTER;
    }

    public static float learnMoreFinalScale() {
        return 1.08f;
    }

    public static long learnMoreScaleDurationMs() {
        return 650L;
    }

    public static String learnMoreText() {
        return langText(LANG_LEARN_MORE, "Learn More");
    }

    public static int closeButtonTouchSizeDp() {
        return 48;
    }

    public static int closeButtonIconSizeDp() {
        return 32;
    }

    public static int imageLayoutWidth() {
        return FrameLayout.LayoutParams.MATCH_PARENT;
    }

    public static int imageLayoutHeight() {
        return FrameLayout.LayoutParams.MATCH_PARENT;
    }

    public static int imageLoadingProgressHeightDp() {
        return 2;
    }

    public static int imageLoadingProgressGravity() {
        return Gravity.TOP;
    }

    public static int imageLoadingProgressInitialVisibility() {
        return View.VISIBLE;
    }

    public static int imageLoadingProgressFinishedVisibility() {
        return View.GONE;
    }

    public static int mainWindowWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public static int mainWindowHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public static int mainWindowAnimations() {
        return R.style.KPFallbackAdFadeDialogAnimation;
    }

    public static int closeConfirmWindowAnimations() {
        return R.style.KPFallbackAdFadeDialogAnimation;
    }

    public static int closeConfirmPanelWidthDp(int screenWidthDp) {
        // Subtracts a 28 dp margin on each side and caps the result at 360 dp. If the margins
        // leave no room, the whole screen width is used, never less than 0. For example, a 50 dp
        // screen gives 50 - 56 ≤ 0, so the card is 50 dp wide.
        int availableWidthDp = screenWidthDp - closeConfirmPanelHorizontalMarginDp() * 2;
        if (availableWidthDp <= 0) {
            return Math.max(0, screenWidthDp);
        }
        return Math.min(availableWidthDp, closeConfirmPanelMaxWidthDp());
    }

    public static int closeConfirmPanelHorizontalMarginDp() {
        return 28;
    }

    public static int closeConfirmPanelMaxWidthDp() {
        return 360;
    }

    // Uses the localized text when the key resolves to something other than itself.
    public static String langText(String key, String fallback) {
        String value = KPLangUtil.getLang(key);
        // An empty result and the key echoed back both count as untranslated; for example, if
        // getLang returns kp_fallback_ad_reward itself, the text is Reward Granted.
        if (!KPStrUtil.isEmpty(value) && !key.equals(value)) {
            return value;
        }
        return fallback;
    }
}
