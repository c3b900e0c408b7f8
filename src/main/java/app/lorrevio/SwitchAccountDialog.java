/*
 * Shows a notice with an OK button and an optional switch-account button. setData has to run
 * before setActivity, because setActivity reads message and showSwitchAccount while building the
 * view. Either button pops the top view and then reports to the listener: OK calls close when the
 * switch button is shown and ok otherwise, and the switch button calls msg(0).
 */
package app.lorrevio;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kp.sdk.callback.KPDialogListener;
import com.kp.sdk.utils.KPLangUtil;
import com.kp.sdk.utils.ResourceIdUtil;

import java.util.Map;

import tortetro.banner.BaseDialog;
import sdk.core.ViewStackManager;

public final class SwitchAccountDialog extends BaseDialog {
    public String message;
    /**
     * This one flag controls both whether the switch button is visible and which listener method
     * OK calls.
     */
    public boolean showSwitchAccount;
    public KPDialogListener listener;

    public Activity hostActivity;

    @Override
    public void setActivity(Activity activity) {
        hostActivity = activity;
        int dialogId = activity.getResources().getIdentifier("kp_anti_dialog", "layout", activity.getPackageName());
        // The notice is laid over the activity's current content and fills the window.
        view = LayoutInflater.from(hostActivity).inflate(dialogId, null, true);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        hostActivity.addContentView(view, lp);

        int kp_id_dialog_title = ResourceIdUtil.getViewId(hostActivity, "kp_id_dialog_title");
        int kp_id_dialog_desc = ResourceIdUtil.getViewId(hostActivity, "kp_id_dialog_desc");
        int kp_id_ok = ResourceIdUtil.getViewId(hostActivity, "kp_id_ok");
        int kp_id_switch_account = ResourceIdUtil.getViewId(hostActivity, "kp_id_switch_account");

        String title = KPLangUtil.getLang("kp_dialog_title");
        String okText = KPLangUtil.getLang("kp_known_title");

        TextView titleView = view.findViewById(kp_id_dialog_title);
        TextView descView = view.findViewById(kp_id_dialog_desc);

        Button okButton = view.findViewById(kp_id_ok);
        Button switchAccountButton = view.findViewById(kp_id_switch_account);

        okButton.setOnClickListener(this);
        switchAccountButton.setOnClickListener(this);

        // GONE is used rather than INVISIBLE, so a hidden switch button takes up no space in the
        // layout.
        switchAccountButton.setVisibility(showSwitchAccount ? View.VISIBLE : View.GONE);
        titleView.setText(title);
        descView.setText(message);
        okButton.setText(okText);
    }

    @Override
    public void onViewClick(View view) {
        int id = view.getId();
        int kp_id_ok = ResourceIdUtil.getViewId(hostActivity, "kp_id_ok");
        int kp_id_switch_account = ResourceIdUtil.getViewId(hostActivity, "kp_id_switch_account");
        if (id == kp_id_ok) {
            ViewStackManager.getInstance().popTopView();
            // A null listener is allowed; the view is still popped.
            if (listener != null) {
                if (showSwitchAccount) {
                    listener.close();
                } else {
                    listener.ok();
                }
            }
        } else if (id == kp_id_switch_account) {
            ViewStackManager.getInstance().popTopView();
            if (listener != null) {
                listener.msg(0);
            }
        }
    }

    @Override
    public void setData(final Object data) {
        Map<String, Object> map = (Map<String, Object>) data;
        // The map must hold a Boolean under showSwitchAccount, because unboxing a missing value
        // throws. The msg and listener entries may be absent and then become null.
        showSwitchAccount = (Boolean) map.get("showSwitchAccount");
        message = (String) map.get("msg");
        listener = (KPDialogListener) map.get("listener");
    }
}
