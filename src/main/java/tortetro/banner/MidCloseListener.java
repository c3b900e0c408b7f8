/*
 * Close-button handler for CommonDialog.showWithLinks; its click does nothing, and the dialog
 * stays attached.
 */
package tortetro.banner;

import android.view.View;

public final class MidCloseListener implements View.OnClickListener {
    public final CommonDialog dialog;

    public MidCloseListener(CommonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
    }
}
