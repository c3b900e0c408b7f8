package tortetro.report;

import android.app.Activity;

import com.kp.sdk.callback.KPBaseCallback;
import com.kp.sdk.utils.KPLangUtil;

import tortetro.banner.CommonDialog;

/**
 * 包装显示确认弹窗的方法
 */
public final class ConfirmDialogTask implements Runnable {
    public final ReportDialog manager;
    public final Activity activity;
    public final KPBaseCallback callback;
    public final String reportId;
    public final String reportType;
    public final String reportExtra;

    public ConfirmDialogTask(ReportDialog manager, Activity activity, KPBaseCallback callback, String reportId, String reportType, String reportExtra) {
        this.manager = manager;
        this.activity = activity;
        this.callback = callback;
        this.reportId = reportId;
        this.reportType = reportType;
        this.reportExtra = reportExtra;
    }

    @Override
    public void run() {
        // Closes any dialog still open before the manager's fields are overwritten, so the old
        // dialog is not left showing with the new request's data.
        manager.dismiss();

        // 更新当前参数
        manager.activity = activity;
        // These fields are read later by ReportDialog.show on OK and by the listener's cancel
        // path.
        manager.callback = callback;
        manager.targetId = reportId;
        manager.targetType = reportType;
        manager.extraInfo = reportExtra;

        // 显示弹窗
        KPLangUtil.loadWithJson(activity);
        // The listener shares this manager, so OK continues into the report dialog with the values
        // set above.
        CommonDialog.getInstance().show(activity,
                ReportDialog.translate("kp_report_confirm_title"),
                ReportDialog.translate("kp_report_confirm_desc"),
                ReportDialog.translate("kp_ok_title"),
                ReportDialog.translate("kp_cancel_title"),
                new ConfirmDialogListener(manager, activity));
    }
}
