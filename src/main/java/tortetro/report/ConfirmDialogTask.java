package tortetro.report;

import android.app.Activity;

import com.kp.sdk.callback.KPBaseCallback;
import com.kp.sdk.utils.KPLangUtil;

import tortetro.banner.CommonDialog;

/**
 * 包装显示确认弹窗的方法
 */
public final class ConfirmDialogTask implements Runnable {
    public final ReportDialog dialog;
    public final Activity activity;
    public final KPBaseCallback callback;
    public final String reportId;
    public final String reportType;
    public final String reportExtra;

    public ConfirmDialogTask(ReportDialog dialog, Activity activity, KPBaseCallback callback, String reportId, String reportType, String reportExtra) {
        this.dialog = dialog;
        this.activity = activity;
        this.callback = callback;
        this.reportId = reportId;
        this.reportType = reportType;
        this.reportExtra = reportExtra;
    }

    @Override
    public void run() {
        // Closes any dialog still open before its fields are overwritten, so the old
        // dialog is not left showing with the new request's data.
        dialog.dismiss();

        // 更新当前参数
        dialog.activity = activity;
        // These fields are read later by ReportDialog.show on OK and by the listener's cancel
        // path.
        dialog.callback = callback;
        dialog.targetId = reportId;
        dialog.targetType = reportType;
        dialog.extraInfo = reportExtra;

        // 显示弹窗
        KPLangUtil.loadWithJson(activity);
        // The listener shares this dialog, so OK continues into the report dialog with the values
        // set above.
        CommonDialog.getInstance().show(activity,
                ReportDialog.translate("kp_report_confirm_title"),
                ReportDialog.translate("kp_report_confirm_desc"),
                ReportDialog.translate("kp_ok_title"),
                ReportDialog.translate("kp_cancel_title"),
                new ConfirmDialogListener(dialog, activity));
    }
}
