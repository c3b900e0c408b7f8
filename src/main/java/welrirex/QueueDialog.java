/*
 * Shows a waiting screen over the host activity, with localized title, description and time text
 * and a running frame animation on the loading image. Its only control is the close icon. Tapping
 * it clears LoginRetryManager's passThrough flag, cancels pending work through
 * KPUIUtil.cancelHandler, and removes this dialog class from the view stack. setData ignores its
 * argument.
 */
package welrirex;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kp.sdk.utils.KPLangUtil;
import com.kp.sdk.utils.KPUIUtil;
import com.kp.sdk.utils.ResourceIdUtil;
import com.kp.sdk.utils.log.KPLog;

import tortetro.banner.BaseDialog;

import sdk.core.LoginRetryManager;
import sdk.core.ViewStackManager;

/**
 * 排队界面
*/
public final class QueueDialog extends BaseDialog {
    public Activity hostActivity;
    public TextView titleText;
    public TextView descText;
    public TextView timeText;

    @Override
    public final void setActivity(Activity activityIn) {
        super.activity = activityIn;
        KPLog.i("KPQueue Show");
        this.hostActivity = activityIn;
        int resId = ResourceIdUtil.getLayoutId(hostActivity, "kp_login_queue");
        view = LayoutInflater.from(activityIn).inflate(resId, null, true);
        // The inflated layout is laid over the activity's content and fills it.
        hostActivity.addContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int closeId = ResourceIdUtil.getViewId(hostActivity, "kp_id_queue_close_img");
        ImageView closeImg = view.findViewById(closeId);
        closeImg.setOnClickListener(this);
        int titleId = ResourceIdUtil.getViewId(hostActivity, "kp_id_queue_title");
        titleText = view.findViewById(titleId);
        int descId = ResourceIdUtil.getViewId(hostActivity, "kp_id_queue_desc");
        descText = view.findViewById(descId);
        int descTimeId = ResourceIdUtil.getViewId(hostActivity, "kp_id_queue_desc_time");
        timeText = view.findViewById(descTimeId);
        titleText.setText(KPLangUtil.getLang("kp_queue_title"));
        descText.setText(KPLangUtil.getLang("kp_queue_desc"));
        timeText.setText(KPLangUtil.getLang("kp_queue_desc_time"));
        int loadingId = ResourceIdUtil.getViewId(hostActivity, "kp_id_queue_loading");
        ImageView loadingImg = view.findViewById(loadingId);
        // The loading image's background must be an AnimationDrawable, or this cast throws
        // ClassCastException; start begins playing its frames.
        AnimationDrawable frameAnimation = (AnimationDrawable) loadingImg.getBackground();
        frameAnimation.start();
    }

    @Override
    public final void onViewClick(View v) {
        int viewId = v.getId();
        // The close id is resolved again by name on each click, and any other view does nothing.
        int closeId = ResourceIdUtil.getViewId(hostActivity, "kp_id_queue_close_img");
        if (viewId == closeId) {
            // The flag is cleared and the handler work cancelled before the dialog is removed.
            LoginRetryManager.getInstance().passThrough = false;
            KPUIUtil.cancelHandler();
            ViewStackManager.getInstance().removeView(QueueDialog.class);
        }
    }

    /**
     * No data is used by this screen.
     */
    @Override
    public final void setData(Object data) {
    }
}
