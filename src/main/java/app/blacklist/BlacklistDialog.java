/*
 * Shows a full-screen notice that the current account is blacklisted, with a feedback button and
 * an OK button. setData reads the unblock time from a JSON object. setActivity then inflates the
 * layout, fills in the localized texts and wires both buttons to onViewClick, so setData has to
 * run first for the end time to appear. Feedback opens the user-center feedback page. OK removes
 * this dialog from the view stack, resets app data and makes sure a session holder exists; outside
 * the douYinChannel case it also shows ThirdPartyLoginView.
 */
package app.blacklist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kp.sdk.model.KPAppData;
import com.kp.sdk.utils.KPLangUtil;
import com.kp.sdk.utils.KPStrUtil;
import com.kp.sdk.utils.ResourceIdUtil;
import com.kp.sdk.utils.log.KPLog;

import tortetro.banner.BaseDialog;

import welrirex.ThirdPartyLoginView;

import org.json.JSONObject;

import sdk.core.PrivacyMgr;
import sdk.core.SessionHolder;
import sdk.core.UserCenterNavigator;
import sdk.core.ViewStackManager;

public final class BlacklistDialog extends BaseDialog {

    public Activity hostActivity;
    /**
     * Unblock time read by setData; 0, the default, means the text shows no end time.
     */
    public long unblockTime;

    @Override
    public final void setActivity(Activity activity) {
        this.activity = activity;
        this.hostActivity = activity;

        int kp_dialog_blacklist = activity.getResources().getIdentifier("kp_dialog_blacklist", "layout", activity.getPackageName());
        view = LayoutInflater.from(hostActivity).inflate(kp_dialog_blacklist, null, true);
        LinearLayout.LayoutParams paramsFF = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The inflated layout is laid over the host activity's existing content at full size
        // rather than replacing it.
        hostActivity.addContentView(view, paramsFF);

        int kp_id_dialog_blacklist_title = ResourceIdUtil.getViewId(hostActivity, "kp_id_dialog_blacklist_title");
        int kp_id_dialog_blacklist_content = ResourceIdUtil.getViewId(hostActivity, "kp_id_dialog_blacklist_content");
        // This resource name has a double underscore, and onViewClick looks up the same name, so
        // the two must be changed together.
        int kp_id_blacklist_feedback = ResourceIdUtil.getViewId(hostActivity, "kp_id__blacklist_feedback");
        int kp_id_blacklist_ok = ResourceIdUtil.getViewId(hostActivity, "kp_id_blacklist_ok");

        TextView kp_id_dialog_blacklist_title_tv = view.findViewById(kp_id_dialog_blacklist_title);
        TextView kp_id_dialog_blacklist_content_tv = view.findViewById(kp_id_dialog_blacklist_content);
        Button kp_id_blacklist_feedback_btn = view.findViewById(kp_id_blacklist_feedback);
        Button kp_id_blacklist_ok_btn = view.findViewById(kp_id_blacklist_ok);

        kp_id_blacklist_feedback_btn.setOnClickListener(this);
        kp_id_blacklist_ok_btn.setOnClickListener(this);

        String kp_blacklist_desc = KPLangUtil.getLang("kp_blacklist_desc");
        String kp_blacklist_desc_end_time = KPLangUtil.getLang("kp_blacklist_desc_end_time");
        // A positive unblock time fills the end-time template with the formatted time wrapped in
        // parentheses; zero or a negative value falls back to the plain description text.
        String time = (unblockTime > 0) ? String.format(kp_blacklist_desc_end_time, "(" + KPStrUtil.formatTime(unblockTime) + ")") : kp_blacklist_desc;

        String kp_dialog_title = KPLangUtil.getLang("kp_dialog_title");
        String kp_dialog_feedback = KPLangUtil.getLang("kp_dialog_feedback");
        String kp_ok_title = KPLangUtil.getLang("kp_ok_title");

        kp_id_dialog_blacklist_title_tv.setText(kp_dialog_title);
        kp_id_dialog_blacklist_content_tv.setText(time);
        kp_id_blacklist_feedback_btn.setText(kp_dialog_feedback);
        kp_id_blacklist_ok_btn.setText(kp_ok_title);
    }

    @Override
    public final void setData(Object data) {
        try {
            JSONObject jsonObject = (JSONObject) data;
            // A missing key yields 0. A data object that is not a JSONObject throws
            // ClassCastException, which is caught and printed, leaving unblockTime unchanged.
            unblockTime = jsonObject.optLong("unblackTime", 0);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onDestroy() {
        KPLog.i("被销毁了");
        KPLog.i("KPBlockList 销毁了");
    }

    @Override
    public final void onViewClick(View view) {
        int id = view.getId();
        // Both ids are looked up by name on every click and compared with the clicked view's id;
        // any other id leaves the click ignored.
        int kp_id__blacklist_feedback = ResourceIdUtil.getViewId(hostActivity, "kp_id__blacklist_feedback");
        int kp_id_blacklist_ok = ResourceIdUtil.getViewId(hostActivity, "kp_id_blacklist_ok");

        if (id == kp_id__blacklist_feedback) {
            UserCenterNavigator.getInstance().openFeedback();
        } else if (id == kp_id_blacklist_ok) {
            // The dialog leaves the view stack before any data reset or before the login view is
            // shown.
            ViewStackManager.getInstance().removeView(BlacklistDialog.class);
            if (KPAppData.getInstance().douYinChannel) {
                PrivacyMgr.getInstance();
                KPAppData.getInstance().resetData();
                // make sure the session singleton exists
                if (SessionHolder.instance == null) {
                    SessionHolder.instance = new SessionHolder();
                }
            } else {
                PrivacyMgr.getInstance();
                KPAppData.getInstance().resetData();
                // make sure the session singleton exists
                if (SessionHolder.instance == null) {
                    SessionHolder.instance = new SessionHolder();
                }
                // In this branch resetData runs a second time, after the session holder is
                // ensured, and the third-party login view is shown last.
                KPAppData.getInstance().resetData();
                ViewStackManager.getInstance().showView(ThirdPartyLoginView.class);
            }
        }
    }
}
