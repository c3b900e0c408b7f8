/*
 * Looks up resource ids by name in the app's own package for drawables, strings, view ids and
 * layouts through Resources.getIdentifier. An unknown name yields 0, which callers must check
 * before use.
 */
package com.kp.sdk.utils;

import android.app.Activity;
import android.content.Context;

public final class ResourceIdUtil {
    public static int getDrawableId(Context context, String id) {
        return context.getResources().getIdentifier(id, "drawable", context.getPackageName());
    }

    public static int getStringId(Activity activity, String id) {
        return activity.getResources().getIdentifier(id, "string", activity.getPackageName());
    }

    public static int getViewId(Context context, String id) {
        return context.getResources().getIdentifier(id, "id", context.getPackageName());
    }
    public static int getLayoutId(Context context, String id) {
        return context.getResources().getIdentifier(id, "layout", context.getPackageName());
    }
}
