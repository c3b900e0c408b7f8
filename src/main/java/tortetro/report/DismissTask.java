/*
 * Wraps one ReportDialog's dismiss call in a Runnable, so closing that dialog can be handed to any
 * code that runs Runnables.
 */
package tortetro.report;

/**
 * 包装关闭弹窗的方法
 */
public final class DismissTask implements Runnable {
    public final ReportDialog dialog;

    public DismissTask(ReportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Only closes the dialog when run. Nothing is reopened.
        dialog.dismiss();
    }
}
