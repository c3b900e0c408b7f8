/*
 * Cancel-button handler for CommonDialog.showWithLinks. It reads the shared dialog's fields when
 * clicked, so after a newer show it acts on the newest listener and view, calling cancel before
 * detaching.
 */
package tortetro.banner;

import android.view.View;
import android.view.ViewGroup;

import com.kp.sdk.callback.KPDialogListener;

public final class MidCancelListener implements View.OnClickListener {
    public final CommonDialog dialog;

    public MidCancelListener(CommonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        KPDialogListener listener = this.dialog.listener;
        if (listener != null) {
            listener.cancel();
        }

        ViewGroup parent = (ViewGroup) this.dialog.view.getParent();
        if (parent != null) {
            parent.removeView(this.dialog.view);
        }
    }
}
