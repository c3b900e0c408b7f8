/*
 * Runs after a delay to remove the current user model from the stored users for the given
 * activity, then reloads the user history, in that order.
 */
package sdk.core;

import android.app.Activity;

import com.kp.sdk.callback.KPDelayCallback;
import com.kp.sdk.model.KPAppData;

public final class UserRestoreCallback implements KPDelayCallback {
    public final Activity activity;
    public UserRestoreCallback(Activity activity) { this.activity = activity; }

    @Override
    public final void result() {
        UserModelStore.removeUserModel(activity, KPAppData.getInstance().userModel);
        KPAppData.getInstance().getHistoryUser(activity);
    }
}
