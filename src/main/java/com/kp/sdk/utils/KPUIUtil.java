/*
 * Static UI helpers for the SDK: screen size and unit conversions, opening and closing the shared
 * WebDialog, system bar and keyboard tweaks, delayed callbacks on the main thread, and lookups of
 * the current activity. The WebDialog helpers create WebDialog.instance on first use, so open and
 * close always act on one shared dialog. getActivity and getTopActivity read
 * PushInitializer.currentActivity, which ActivityLifecycleTracker keeps updated, while
 * runOnMainThread uses ViewStackManager's currentActivity instead. delayWithCancel and
 * cancelHandler share the static delayHandler and delayRunnable, so only the latest cancellable
 * delay can be cancelled.
 */
package com.kp.sdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.kp.sdk.callback.KPCommonCallback;
import com.kp.sdk.callback.KPDelayCallback;
import com.kp.sdk.utils.log.KPLog;

import java.util.List;

import tortetro.banner.PushInitializer;
import sdk.core.ViewStackManager;
import tortetro.webview.WebDialog;

public class KPUIUtil {

    /**
     * If the window service is null the metrics keep their int default, so 0 is returned; the same
     * holds for the height below.
     */
    public static int getPhoneWidthPixels(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm.widthPixels;
    }

    public static int getPhoneHeightPixels(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm.heightPixels;
    }

    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest for positive values: 10dp at density 2.75
        // gives 27.5 + 0.5 = 28.0, so 28.
        return (int)(dpValue * density + 0.5f);
    }

    public static int px2dp(Context context, float pxValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 28px at density 2.75 gives 10.18 + 0.5, truncated to 10.
        return (int)(pxValue/density + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font scale, so sp results change with the system font
        // size setting.
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        return (int)(spValue * density + 0.5f);
    }

    public static int px2sp(Context context, float pxValue) {
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        return (int)(pxValue / density + 0.5f);
    }

    /**
     * Detaches the shared dialog's view from its parent and resets loading; the close callback
     * fires at most once, because it is cleared right after it runs.
     */
    public static void closeWebView(boolean isSuccess) {
        if (WebDialog.instance == null) {
            WebDialog.instance = new WebDialog();
        }
        WebDialog webDialog = WebDialog.instance;
        // 为 true 时不再触发关闭回调
        if (isSuccess) {
            webDialog.callback = null;
        }
        KPLog.i("关闭 WebView");
        webDialog.loading = false;
        View contentView = webDialog.view;
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                // Removes the view from whichever parent holds it now; a view that is not attached
                // is left alone.
                parent.removeView(webDialog.view);
            }
        }
        KPCommonCallback callback = webDialog.callback;
        if (callback != null) {
            callback.close();
            webDialog.callback = null;
        }
    }

    /**
     * Passes a null callback, so closing this dialog later fires nothing.
     */
    public static void goWebView(Activity currentActivity, String url) {
        if (WebDialog.instance == null) {
            WebDialog.instance = new WebDialog();
        }
        WebDialog.instance.open(currentActivity, url, null);
    }

    public static void goWebView(Activity currentActivity, String url, KPCommonCallback kpCommonCallback) {
        if (WebDialog.instance == null) {
            WebDialog.instance = new WebDialog();
        }
        WebDialog.instance.open(currentActivity, url, kpCommonCallback);
    }

    public static void exitApp(Activity currentActivity) {
        KPLog.i("exit app");
        currentActivity.finishAffinity();
        // finishAffinity finishes this activity and those below it in the same task with the same
        // affinity, then System.exit ends the process at once, so nothing after this call in a
        // caller runs.
        System.exit(0);
    }

    public static void fixSystemUI(Activity currentActivity) {
        View decorView = currentActivity.getWindow().getDecorView();
        // These layout flags let content draw under the status bar without hiding it; with the
        // transparent colour below, the bar shows over the content.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(option);
        // 让状态栏透明
        currentActivity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    public static void hideKeyBoard(Activity currentActivity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // There is no null check here, so a null editText throws.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Hold the handler and runnable of the latest delayWithCancel call; each call overwrites them,
     * so an earlier pending runnable can no longer be cancelled.
     */
    public static Runnable delayRunnable;
    public static Handler delayHandler;

    /**
     * Each call posts on a new main-looper handler and keeps no reference to it, so these delays
     * cannot be cancelled; delay is in milliseconds.
     */
    public static void delay(int delay, KPDelayCallback kpDelayCallback) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                if (kpDelayCallback != null) {
                    kpDelayCallback.result();
                }
            }
        }, delay);
    }

    public static void delayWithCancel(int delay, KPDelayCallback kpDelayCallback) {
        delayHandler = new Handler(Looper.getMainLooper());
        delayRunnable = new Runnable() {
            public void run() {
                if (kpDelayCallback != null) {
                    kpDelayCallback.result();
                }
            }
        };
        delayHandler.postDelayed(delayRunnable, delay);
    }

    /**
     * Removes only the most recent cancellable runnable and does nothing if delayWithCancel was
     * never called; the fields are not cleared, so calling this again is harmless.
     */
    public static void cancelHandler() {
        if (delayHandler != null && delayRunnable != null) {
            delayHandler.removeCallbacks(delayRunnable);
        }
    }

    public static void runOnMainThread(final KPCommonCallback callback) {
        // When ViewStackManager has no current activity, the callback is never run and nothing is
        // reported.
        Activity activity = ViewStackManager.getInstance().currentActivity;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.message(true);
                    }
                }
            });
        }
    }

    /**
     * Throws rather than return null when no activity has been recorded; the message tells
     * integrators to subclass Application and call KPSDK.applicationOnCreate(this).
     */
    public static Activity getActivity() {
        if (PushInitializer.currentActivity != null) {
            return PushInitializer.currentActivity;
        }
        throw new IllegalArgumentException("需要自定义个一个类 MyApp 继承 Application 类，并调用 KPSDK.applicationOnCreate(this); 具体请参考 sdk 文档处理");
    }

    /**
     * Returns the running activity that the lifecycle tracker holds when it is of the top task's
     * class, else null. Returns null if that class is not found. Other failures, such as an empty
     * task list, propagate.
     */
    public static Activity getTopActivity() {
        try {
            ActivityManager am = (ActivityManager) PushInitializer.appContext.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the top task is requested; since Android 5.0 this call returns only the
            // caller's own tasks.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            ActivityManager.RunningTaskInfo runningTaskInfo = tasks.get(0);
            ComponentName componentName = runningTaskInfo.topActivity;
            String mainAct = componentName.getClassName();
            // A top activity class that this app's class loader cannot load raises
            // ClassNotFoundException, which leads to the null return below.
            Class<?> activityClz = Class.forName(mainAct);

            // isInstance is false for a null currentActivity, so null is returned in that case
            // too.
            return activityClz.isInstance(PushInitializer.currentActivity) ? PushInitializer.currentActivity : null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void openUrl(Activity currentActivity, String linkUrl) {
        KPLog.i(linkUrl);
        Uri uri = Uri.parse(linkUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // No resolve check is made, so startActivity throws ActivityNotFoundException when no app
        // can handle the URI.
        currentActivity.startActivity(intent);
    }
}
