/*
 * Ok-button handler for CommonDialog.showWithLinks. It calls ok on the dialog's current listener
 * when one is set, then removes the dialog's current view from its parent.
 */
package tortetro.banner;

import android.view.View;
import android.view.ViewGroup;

import com.kp.sdk.callback.KPDialogListener;

public final class MidOkListener implements View.OnClickListener {
    public final CommonDialog dialog;

    public MidOkListener(CommonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        KPDialogListener listener = this.dialog.listener;
        if (listener != null) {
            listener.ok();
        }

        ViewGroup parent = (ViewGroup) this.dialog.view.getParent();
        if (parent != null) {
            parent.removeView(this.dialog.view);
        }
    }
}
