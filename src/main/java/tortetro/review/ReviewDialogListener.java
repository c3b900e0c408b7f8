/*
 * Opens the feedback page when OK is pressed on the low-rating prompt; cancel only does the base
 * handling.
 */
package tortetro.review;

import com.kp.sdk.callback.KPDialogListener;

import sdk.core.UserCenterNavigator;

public final class ReviewDialogListener extends KPDialogListener {
    @Override
    public final void ok() {
        super.ok();
        UserCenterNavigator.getInstance().openFeedback();
    }

    @Override
    public final void cancel() {
        super.cancel();
    }
}
