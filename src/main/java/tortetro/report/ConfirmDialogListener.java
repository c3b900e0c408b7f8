package tortetro.report;

import android.app.Activity;

import com.kp.sdk.callback.KPBaseCallback;
import com.kp.sdk.callback.KPDialogListener;
import com.kp.sdk.response.KPResponse;

/**
 * 处理确认弹窗点击事件
 */
public final class ConfirmDialogListener extends KPDialogListener {
    public final ReportDialog dialog;
    public final Activity activity;

    public ConfirmDialogListener(ReportDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void ok() {
        // 点击确定时，继续显示举报弹窗
        ReportDialog.show(dialog, activity);
    }

    @Override
    public void cancel() {
        // Read before dismiss so the caller is still notified even if dismiss changes the
        // dialog's callback.
        KPBaseCallback callback = dialog.callback;

        // 点击取消时，关闭举报弹窗
        dialog.dismiss();

        // 回调结果
        KPResponse response = new KPResponse();
        // Status 10003 is what the caller receives on cancel. Without a callback, nothing is
        // reported.
        response.setStatus(KPResponse.CANCEL);
        if (callback != null) {
            callback.result(response);
        }
    }
}
