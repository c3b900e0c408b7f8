/*
 * Shows a temporary text tip over an activity. showBanner inflates a layout found by resource
 * name, adds it as a full-size content view, sets the text, starts an animation on the inner
 * layout, and after 3000 ms hands the view to ViewRemoveCallback. A null activity falls back to
 * PushInitializer.currentActivity, and an IllegalArgumentException is thrown when that is null
 * too.
 */
package tortetro.banner;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kp.sdk.utils.KPUIUtil;

/**
 * SDK => banner 提示
 */

public final class BannerTips {
    /**
     * 展示 banner 提示
     */
    public static void showBanner(Activity activity, String banner) {
        Activity act = activity;
        if (activity == null) {
            act = PushInitializer.currentActivity;
            if (act == null) {
                throw new IllegalArgumentException("需要自定义个一个类 MyApp 继承 Application 类，并调用 KPSDK.applicationOnCreate(this); 具体请参考 sdk 文档处理");
            }
        }

        // All resource ids are looked up by name in the host package, so the app must ship the
        // layout, ids and animation under exactly these names.
        int view_toast_tip = act.getResources().getIdentifier("kp_banner_tip", "layout", act.getPackageName());

        View tipView = LayoutInflater.from(act).inflate(view_toast_tip, null,true);
        // Each call adds a new view with MATCH_PARENT, so tips that overlap stack on top of each
        // other.
        act.addContentView(tipView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int kp_sdk_banner_text = act.getResources().getIdentifier("kp_sdk_banner_text", "id", act.getPackageName());
        int kp_sdk_banner_content_layout = act.getResources().getIdentifier("kp_sdk_banner_content_layout", "id", act.getPackageName());
        int kp_sdk_banner_linearlayout = act.getResources().getIdentifier("kp_sdk_banner_linearlayout", "id", act.getPackageName());
        int kp_login_toast_anim = act.getResources().getIdentifier("kp_login_toast_anim", "anim", act.getPackageName());

        // This tip's views are found through tipView, so an earlier tip still on screen keeps its
        // own text and animation.
        TextView textView = tipView.findViewById(kp_sdk_banner_text);

        textView.setVisibility(View.VISIBLE);
        textView.setText(banner);

        //需要获取到当前布局的id
        LinearLayout linearLayout = tipView.findViewById(kp_sdk_banner_linearlayout);
        // The animation is loaded with the application context, which differs from the inflation
        // above that uses the activity.
        Animation animation = AnimationUtils.loadAnimation(act.getApplicationContext(), kp_login_toast_anim);

        linearLayout.startAnimation(animation);
        KPUIUtil.delay(3000, new ViewRemoveCallback(tipView));
    }
}
