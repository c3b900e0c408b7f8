/*
 * Ok-button handler for CommonDialog.show. When clicked, it reads the dialog's listener and view,
 * calls ok if a listener is set, then detaches the view from its parent.
 */
package tortetro.banner;

import android.view.View;
import android.view.ViewGroup;

import com.kp.sdk.callback.KPDialogListener;

public final class DialogOkListener implements View.OnClickListener {
    public final CommonDialog dialog;

    public DialogOkListener(CommonDialog dialog) {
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
