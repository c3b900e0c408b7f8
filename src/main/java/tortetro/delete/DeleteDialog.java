/*
 * Shows the first account-deletion warning, naming the role taken from setData and holding the OK
 * button back for 15 seconds. OK is allowed only after DeleteCountDownTimer finishes. It then
 * opens DeleteConfirmDialog through ViewStackManager. Cancel or close pops just this dialog off
 * the stack.
 */
package tortetro.delete;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kp.sdk.model.KPRoleModel;
import com.kp.sdk.utils.KPLangUtil;
import com.kp.sdk.utils.ResourceIdUtil;
import com.kp.sdk.utils.log.KPLog;

import tortetro.banner.BaseDialog;

import sdk.core.ViewStackManager;

/**
 * 删除账号弹窗
 */
public final class DeleteDialog extends BaseDialog {

    /**
     * Set only by the timer: false while counting, true after onFinish. It guards the OK click in
     * onViewClick.
     */
    public boolean countdownFinished = false;
    public DeleteCountDownTimer timer;
    /**
     * Public so that DeleteCountDownTimer can change its text, enabled state and background.
     */
    public Button okButton;
    /**
     * Must be set by setData before setActivity runs, because role.getRoleName() is called without
     * checking role for null.
     */
    public KPRoleModel role;
    public Activity activity;

    @Override
    public final void setActivity(Activity activity) {
        super.activity = activity;
        KPLog.i("Delete show");
        this.activity = activity;
        int viewId = activity.getResources().getIdentifier("kp_delete_dialog", "layout", activity.getPackageName());
        view = LayoutInflater.from(this.activity).inflate(viewId, null, true);
        this.activity.addContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int titleId = ResourceIdUtil.getViewId(this.activity, "kp_id_delete_title");
        int msgId = ResourceIdUtil.getViewId(this.activity, "kp_id_dialog_desc");
        int okId = ResourceIdUtil.getViewId(this.activity, "kp_id_ok");
        int noId = ResourceIdUtil.getViewId(this.activity, "kp_id_cancel");
        int closeId = ResourceIdUtil.getViewId(this.activity, "kp_id_close_img");
        TextView tvTitle = view.findViewById(titleId);
        TextView tvDesc = view.findViewById(msgId);
        okButton = view.findViewById(okId);
        Button noButton = view.findViewById(noId);
        ImageView imageView = view.findViewById(closeId);
        okButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        imageView.setOnClickListener(this);

        tvTitle.setText(KPLangUtil.getLang("kp_delete_title"));
        StringBuilder description = new StringBuilder();
        description.append(KPLangUtil.getLang("kp_delete_desc_1"));
        // A null role name adds nothing, so the first description string is followed directly by
        // the line break.
        description.append(role.getRoleName() == null ? "" : role.getRoleName());
        description.append("\n");
        description.append(KPLangUtil.getLang("kp_delete_desc_2"));
        description.append(KPLangUtil.getLang("kp_delete_desc_3"));
        tvDesc.setText(description);
        noButton.setText(KPLangUtil.getLang("kp_cancel_title"));

        //倒计时
        countdownFinished = false;
        // Any timer from an earlier showing is cancelled first, so two timers never write to the
        // same button.
        if (null != this.timer) {
            this.timer.cancel();
            this.timer = null;
        }
        String btnOkText = KPLangUtil.getLang("kp_ok_title");
        // 15000 ms with a 1000 ms interval gives about fifteen ticks before onFinish enables the
        // button.
        this.timer = new DeleteCountDownTimer(this, 15_000, btnOkText);
        this.timer.start();
    }

    @Override
    public final void setData(Object data) {
        role = (KPRoleModel) data;
    }

    @Override
    public final void onViewClick(View view) {
        int clickView = view.getId();
        int okId = ResourceIdUtil.getViewId(this.activity, "kp_id_ok");
        int noId = ResourceIdUtil.getViewId(this.activity, "kp_id_cancel");
        int closeId = ResourceIdUtil.getViewId(this.activity, "kp_id_close_img");
        if (clickView == okId) {
            // A second guard besides the disabled button: clicks that arrive before onFinish are
            // only logged.
            if (!countdownFinished) {
                KPLog.i("倒计时未到");
                return;
            }
            KPLog.i("点击了删除");
            //跳转删除确认框
            ViewStackManager.getInstance().showView(DeleteConfirmDialog.class);
        } else if (clickView == noId || clickView == closeId) {
            // Pops only the top view, whereas the confirm dialog's Cancel clears the whole stack.
            ViewStackManager.getInstance().popTopView();
        }

    }
}
