/*
 * Shows a full-screen loading overlay on an activity through a single shared instance. show
 * records the target activity and sets isNeedShow. On that activity's UI thread it then inflates
 * the kp_loading layout, adds it as extra content, and posts a delayed runnable that reveals the
 * inner layout after mShowTime milliseconds. hide posts hideLoading to the UI thread of the last
 * target. hideLoading clears both flags, cancels pending runnables, detaches the overlay and
 * finishes ViewStackManager's kpActivity if one is set. Because isShowing blocks any further
 * overlay until hideLoading runs, each show must be followed by a hide before another overlay can
 * appear.
 */
package com.kp.sdk.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.kp.sdk.utils.log.KPLog;

import sdk.core.ViewStackManager;

public class KPLoading {
    /**
     * Shared by every caller of getInstance, so all the overlay state below belongs to this one
     * object.
     */
    private static KPLoading mInstance;
    private Activity mActivity;
    private int mTimeoutTime = 60 * 1000;
    /**
     * Delay in milliseconds before the inner layout becomes visible; at 0 the reveal still waits
     * for the next pass of the message loop.
     */
    private int mShowTime = 0;
    /**
     * Set by show and cleared by hideLoading; if it is false when the delayed reveal runs, the
     * runnable calls hide instead of showing the content.
     */
    private boolean isNeedShow = false;
    /**
     * Set on the first attach and reset only by hideLoading, so an overlay is never stacked on top
     * of another.
     */
    private boolean isShowing = false;
    /**
     * Root of the inflated overlay, kept so hideLoading can detach it from the content frame it
     * was added to.
     */
    private View mContainView;
    private Runnable showRunnable;//显示
    private Handler showHandler;
    private Runnable hideRunnable;//隐藏
    private Handler hideHandler;
    private Dialog finalDialog;


    private void addToActivity(Activity activity) {

        // A repeated show while an overlay is attached is logged and dropped, even when it targets
        // another activity.
        if (isShowing) {
            KPLog.i("loading 给忽略了");
            return;
        }
        isShowing = true;


        Resources resources = activity.getResources();
        String packageName = activity.getPackageName();
        // The layout is found by name at run time, so the app must contain a layout called
        // kp_loading; resource id 0 would make inflate throw.
        mContainView = LayoutInflater.from(activity).inflate(activity.getResources().getIdentifier("kp_loading", "layout", activity.getPackageName()), null);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // addContentView layers the overlay over the activity's existing content rather than
        // replacing it, and MATCH_PARENT makes it cover the whole content area.
        activity.addContentView(mContainView,layoutParams);

        // Both ids must exist inside kp_loading; otherwise findViewById returns null and the calls
        // that follow fail.
        int progressBarId = resources.getIdentifier("kp_id_loading_progressBar", "id", packageName);
        int layoutId = resources.getIdentifier("kp_id_loading_relativelayout", "id", packageName);

        ProgressBar progressBar = mContainView.findViewById(progressBarId);
        // In indeterminate mode the bar animates on its own; the max and progress set next matter
        // only if that mode is later turned off.
        progressBar.setIndeterminate(true);
        progressBar.setMax(100);
        progressBar.setProgress(50);


        // The loading content stays hidden until the show delay has passed
        RelativeLayout relativeLayout = mContainView.findViewById(layoutId);
        relativeLayout.setVisibility(View.GONE);
        // addToActivity runs through runOnUiThread, so this Handler binds to the main looper and
        // the reveal runs on the UI thread.
        showHandler = new Handler();
        showHandler.postDelayed(showRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isNeedShow) {
                    hide();
                    return;
                }
                relativeLayout.setVisibility(View.VISIBLE);
            }
        }, mShowTime);

    }

    /**
     * Runs on the UI thread via hide. Flags are reset first so the next show can attach a fresh
     * overlay. Each Handler and Runnable pair is removed and nulled so a pending reveal cannot
     * fire on a detached view.
     */
    private void hideLoading() {
        isShowing = false;
        isNeedShow = false;
        if (finalDialog != null) {
            if (finalDialog.isShowing()) {
                finalDialog.dismiss();
                finalDialog = null;
            }
        }

        if (hideHandler != null && hideRunnable != null) {
            hideHandler.removeCallbacks(hideRunnable);
            hideHandler = null;
            hideRunnable = null;
        }
        if (showHandler != null && showRunnable != null) {
            showHandler.removeCallbacks(showRunnable);
            showHandler = null;
            showRunnable = null;
        }

        if (mContainView != null) {
            // The parent is the content frame that addContentView used; if the view is already
            // detached, mContainView stays set.
            ViewGroup parent = (ViewGroup) mContainView.getParent();
            if (parent != null) {
                parent.removeView(mContainView);
                mContainView = null;
            }
        }

        // Any kpActivity that ViewStackManager holds is finished as well, so hiding the loader
        // also closes that activity.
        Activity kpActivity = ViewStackManager.getInstance().kpActivity;
        if (kpActivity != null)
            kpActivity.finish();

    }

    /**
     * Targets ViewStackManager's currentActivity; if that is null, nothing is shown.
     */
    public void show() {
        show(ViewStackManager.getInstance().currentActivity, false);
    }

    public void show(Activity activity) {
        show(activity, false);
    }

    public void show(Activity activity, boolean isTopActivity) {
        // With isTopActivity the passed activity is ignored. A null target keeps the stored
        // activity, so hide() still removes an overlay already showing.
        Activity target = (isTopActivity) ? (ViewStackManager.getInstance().fallbackActivity) : activity;
        if (target == null) {
            return;
        }
        this.mActivity = target;
        // Set before posting, so the delayed reveal finds it true unless a hide arrives in
        // between.
        isNeedShow = true;
        // addToActivity touches views, so it is posted to the target's UI thread; when called from
        // that thread, runOnUiThread runs it at once.
        this.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addToActivity(KPLoading.this.mActivity);
            }
        });
    }

    public static KPLoading getInstance() {
        if (mInstance == null)
            mInstance = new KPLoading();
        return mInstance;
    }

    public void hide() {
        // With no activity recorded by an earlier show, there is no thread to post to and the call
        // does nothing.
        if (mActivity == null)
            return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        });
    }
}
