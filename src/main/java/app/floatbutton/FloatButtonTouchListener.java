/*
 * Drags the floating button's window with the finger and, when a real drag ends, snaps it to the
 * left or right screen edge. It shares FloatButton's layoutParams, layout and windowManager,
 * changing the position fields and pushing them with updateViewLayout.
 */
package app.floatbutton;

import android.view.MotionEvent;
import android.view.View;

import com.kp.sdk.utils.log.KPLog;

public final class FloatButtonTouchListener implements View.OnTouchListener {
    public final FloatButton owner;
    public final int screenWidth;
    /**
     * 0 while idle and 1 after a move; while it is 0, each event records the current window
     * position as the gesture's start.
     */
    public int dragging;
    public float downX;
    public float downY;
    public int startX;
    public int startY;

    public FloatButtonTouchListener(FloatButton owner, int screenWidth) {
        this.owner = owner;
        this.screenWidth = screenWidth;
        this.dragging = 0;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        float xInView = event.getX();
        float yInView = event.getY();
        int xInScreen = (int) event.getRawX();

        if (dragging == 0) {
            startX = this.owner.layoutParams.x;
            startY = this.owner.layoutParams.y;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = xInView;
                downY = yInView;
                break;
            case MotionEvent.ACTION_MOVE:
                // 更新浮动窗口位置
                owner.layoutParams.x += (int) (xInView - downX) / 3;
                owner.layoutParams.y += (int) (yInView - downY) / 3;
                dragging = 1;
                // 手指移动的时候更新小悬浮窗的位置
                owner.windowManager.updateViewLayout(owner.layout, owner.layoutParams);
                break;
            case MotionEvent.ACTION_UP:
                int endX = this.owner.layoutParams.x;
                int endY = this.owner.layoutParams.y;
                // A net move of 20 px or less on both axes counts as a tap and only logs; dragging
                // goes back to 0 only in the snapping branch.
                if (Math.abs(startX - endX) <= 20 && Math.abs(startY - endY) <= 20) {
                    KPLog.i("点击测试按钮");
                } else {
                    dragging = 0;
                    // 如果手指离开屏幕时，浮动窗口的位置大于屏幕1/2处，则悬浮窗口贴边
                    if (xInScreen <= screenWidth / 2) {
                        owner.layoutParams.x = 0;
                    } else {
                        owner.layoutParams.x = screenWidth;
                    }
                    // 手指抬起的时候更新小悬浮窗的位置
                    owner.windowManager.updateViewLayout(owner.layout, owner.layoutParams);
                }
                break;
        }
        // Returning true consumes every event, so the layout's own touch handling never runs.
        return true;
    }
}
