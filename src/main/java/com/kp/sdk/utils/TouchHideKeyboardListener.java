/*
 * Touch listener that hides the soft keyboard through KeyboardUtil on each finger-down while a
 * focused view with a window token exists. It returns false, so the touch still reaches the view's
 * own handling, such as clicks and scrolling.
 */
package com.kp.sdk.utils;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

public final class TouchHideKeyboardListener implements View.OnTouchListener {
    public final Activity activity;

    public TouchHideKeyboardListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
                KeyboardUtil.hideKeyboard(activity);
            }
        }
        return false;
    }
}
