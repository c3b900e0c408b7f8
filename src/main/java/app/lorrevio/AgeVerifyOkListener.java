/*
 * Runs when the user confirms the real-name success message. It pops the top view and starts the
 * play-time check for an age range under 18. It then passes the pending login response to the
 * login callback, unless that user is under 18 with no known age or no time left.
 */
package app.lorrevio;

import com.kp.sdk.callback.KPDialogListener;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.utils.log.KPLog;

import sdk.core.AntiAddictionDialogs;
import sdk.core.CallbackRegistry;
import sdk.core.ViewStackManager;

public final class AgeVerifyOkListener extends KPDialogListener {
    public final RealNameDialog owner;

    public AgeVerifyOkListener(RealNameDialog owner) {
        this.owner = owner;
    }

    @Override
    public void ok() {
        super.ok();
        ViewStackManager.getInstance().popTopView();
        if (KPAppData.getInstance().userModel.ageRange < 18) {
            if (AntiAddictionDialogs.instance == null) {
                AntiAddictionDialogs.instance = new AntiAddictionDialogs();
            }
            AntiAddictionDialogs.instance.startTimeLimitCheck();
        }
        CallbackRegistry callbackRegistry = CallbackRegistry.getInstance();
        if (callbackRegistry.loginCallback != null && callbackRegistry.userResponse != null) {
            // For example, ageRange 16 with remainTime 0 stops here, while ageRange 16 with
            // remainTime 30, or ageRange 18, goes on to login.
            if (callbackRegistry.userResponse.userModel.ageRange < 18 && (callbackRegistry.userResponse.userModel.ageRange <= -1 || callbackRegistry.userResponse.userModel.remainTime <= 0)) {
                KPLog.i("未成年，且今天没有剩余可玩的时间。");
                return;
            }
            callbackRegistry.loginCallback.login(callbackRegistry.userResponse);
        }
    }
}
