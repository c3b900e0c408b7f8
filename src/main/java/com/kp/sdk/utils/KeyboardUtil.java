/*
 * Keyboard helpers plus static state shared with KeyboardScrollListener, which reads rootView to
 * bound its keyboard check and keeps its running scroll in scrollOffset.
 */
package com.kp.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtil {
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token, so nothing is hidden; HIDE_NOT_ALWAYS
        // leaves a keyboard the user opened explicitly on screen.
        if (activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static View rootView;
    public static int scrollOffset=0;

    public static KeyboardScrollListener layoutListener;

    // 移除键盘监听器
    public static void removeLayoutListener(View rootView) {
        if (layoutListener != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
    }
}
