/*
 * Puts a small button labeled with a debug title in its own panel window over the activity that
 * ViewStackManager reports as current. The layout and its window parameters are created once and
 * kept in fields, so repeated show calls reuse them, while the size and position are reset on each
 * call. FloatButtonTouchListener reads and writes these same fields to move the window, so show
 * must run before any touch reaches the button.
 */
package app.floatbutton;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kp.sdk.utils.KPUIUtil;
import com.kp.sdk.utils.ResourceIdUtil;

import sdk.core.ViewStackManager;

public final class FloatButton {
    public Activity activity;
    public WindowManager windowManager;
    public RelativeLayout layout;
    public WindowManager.LayoutParams layoutParams;

    public final void show() {
        activity = ViewStackManager.getInstance().currentActivity;
        windowManager = (WindowManager) activity.getSystemService("window");
        // The label and background are built only on the first call; later calls keep the existing
        // view and its child.
        if (layout == null) {
            layout = new RelativeLayout(activity);
            int backgroundId = ResourceIdUtil.getDrawableId(activity, "kp_round_btn_red_solid");
            layout.setBackground(activity.getResources().getDrawable(backgroundId));

            TextView textView = new TextView(activity);
            RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            textLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            int stringId = ResourceIdUtil.getStringId(activity, "kp_debug_title");
            String kp_debug_title = activity.getString(stringId);
            textView.setText(kp_debug_title);
            textView.setTextColor(Color.WHITE);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            textView.setTextSize(16);
            layout.addView(textView, textLayoutParams);
        }

        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams();
        }
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        // Not focusable keeps key input with the activity, and not touch modal lets touches
        // outside the button reach the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.width = KPUIUtil.dp2px(activity, 120.0F);
        layoutParams.height = KPUIUtil.dp2px(activity, 40.0F);
        layoutParams.x = KPUIUtil.dp2px(activity, 0);
        layoutParams.y = KPUIUtil.dp2px(activity, 100);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.format = PixelFormat.TRANSLUCENT;

        // Screen width in pixels at the time of this call; the touch listener uses it to snap the
        // button to one side.
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

        // The window is added only while the activity is not finishing. A button window that is
        // still attached is moved back to the start position instead of being added again.
        if (layout.getParent() != null) {
            windowManager.updateViewLayout(layout, layoutParams);
        } else if (!activity.isFinishing()) {
            windowManager.addView(layout, layoutParams);
        }

        // A new listener replaces the previous one on each call, so drag state starts over with
        // dragging at 0.
        layout.setOnTouchListener(new FloatButtonTouchListener(this, screenWidth));
    }
}
