/*
 * Records the most recently created, started or resumed activity in
 * PushInitializer.currentActivity, which KPUIUtil.getActivity and getTopActivity read back. On
 * creation it passes the launching intent to PushMessageMgr, but only for activities whose class
 * name begins with the app's package name, so activities declared outside that package are
 * skipped. On resume of an activity whose class name contains the gateway LoginAuthActivity name,
 * it stores that activity as ViewStackManager's fallbackActivity and scans its view tree. The
 * pause, stop, save-state and destroy callbacks do nothing here, so the stored activity is not
 * cleared when it ends.
 */
package com.kp.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import tortetro.banner.PushInitializer;
import sdk.core.PushMessageMgr;
import sdk.core.ViewStackManager;

public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public static ActivityLifecycleTracker instance;

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        // Set before the package filter, so activities from any package still become the current
        // one.
        PushInitializer.currentActivity = activity;
        try {
            String name = activity.getClass().getName();
            String pkgName = activity.getPackageName();
            // A null package name skips the filter, and any exception while reading the names is
            // swallowed, so the intent is still handled in both cases.
            if (pkgName != null && !name.startsWith(pkgName)) {
                return;
            }
        } catch (Throwable ignored) {
        }
        try {
            // Failures in intent handling are swallowed so they never break the activity's
            // creation.
            Intent intent = activity.getIntent();
            if (null != intent) {
                PushMessageMgr.getInstance().handleIntent(intent);
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        PushInitializer.currentActivity = activity;
        if (activity.getClass().getName().contains("com.mobile.auth.gatewayauth.LoginAuthActivity")) {
            ViewStackManager.getInstance().fallbackActivity = activity;
            try {
                View rootView = activity.getWindow().getDecorView();// 获取根视图
                ArrayList<View> clickableViews = new ArrayList<>();
                // collectViews fills the list starting from the decor view; the loop below checks
                // isClickable itself rather than relying on what was collected.
                ViewStackManager.collectViews(rootView, clickableViews);

                for (View clickableChild : clickableViews) {
                    try {
                        // getResourceEntryName throws for views whose id is not a resource, such
                        // as views with no id; the inner catch skips that view and the scan moves
                        // on.
                        String viewName = activity.getResources().getResourceEntryName(clickableChild.getId());
                        if (viewName != null && viewName.equalsIgnoreCase("authsdk_login_view")) {
                            if (clickableChild.isClickable()) {
                                RelativeLayout rl = (RelativeLayout) clickableChild;
                                break;
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public final void onActivityPaused(Activity activity) {

    }

    @Override
    public final void onActivityStarted(Activity activity) {
        PushInitializer.currentActivity = activity;
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }
}
