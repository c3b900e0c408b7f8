package tortetro.report;

/**
 * 包装关闭弹窗的方法
 */
public final class RefreshTask implements Runnable {
    public final ReportDialog manager;

    public RefreshTask(ReportDialog manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Only closes the dialog when run. Nothing is reopened.
        manager.dismiss();
    }
}
