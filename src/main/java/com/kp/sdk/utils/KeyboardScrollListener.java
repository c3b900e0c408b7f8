/*
 * Global-layout listener that scrolls a container so a button stays above the soft keyboard,
 * keeping the running offset in KeyboardUtil.scrollOffset. A gap between the root view's height
 * and the visible frame's bottom that is above 150 px and below KeyboardUtil.rootView's height
 * counts as an open keyboard.
 */
package com.kp.sdk.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;

public final class KeyboardScrollListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View scrollView;
    public final View button;

    @Override
    public final void onGlobalLayout() {
        Rect rect = new Rect();
        // 获取窗口的可见区域
        scrollView.getWindowVisibleDisplayFrame(rect);

        // 计算键盘的高度
        int heightDiff = scrollView.getRootView().getHeight() - rect.bottom;

        // 键盘弹出的高度阈值判断 (150 像素)
        if (heightDiff > 150 && heightDiff < KeyboardUtil.rootView.getHeight()) {

            // 获取按钮在窗口中的位置
            int[] pos = new int[2];
            button.getLocationInWindow(pos);
            int buttonTop = pos[1];
            int buttonBottom = buttonTop + button.getHeight();

            // 计算需要滚动的距离
            int scrollTo = buttonBottom - rect.bottom + 10; // 10 为额外的间距
            // 累加到滚动偏移量
            KeyboardUtil.scrollOffset += scrollTo;
        } else {
            KeyboardUtil.scrollOffset = 0;
        }
        // 按当前累计偏移量滚动
        scrollView.scrollTo(0, KeyboardUtil.scrollOffset);
    }

    public KeyboardScrollListener(View scrollView, Button button) {
        this.scrollView = scrollView;
        this.button = button;
    }
}
