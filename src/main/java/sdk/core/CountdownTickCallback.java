/*
 * Per-minute tick of the minor play-time countdown. Each ok subtracts 60 from
 * userModel.remainTime, and once it drops below 1 it stops the owner's countdown and calls
 * startTimeLimitCheck to ask the server again.
 */
package sdk.core;

import com.kp.sdk.callback.KPCommonCallback;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.utils.RepeatingCallbackRunnable;
import com.kp.sdk.utils.log.KPLog;

import tortetro.config.SdkFlags;

public final class CountdownTickCallback extends KPCommonCallback {

    public final AntiAddictionDialogs antiAddiction;

    public CountdownTickCallback(AntiAddictionDialogs antiAddiction) {
        super();
        this.antiAddiction = antiAddiction;
    }

    @Override
    public final void ok() {
        super.ok();
        if (KPAppData.getInstance().userModel != null) {
            // Example: remainTime 150 becomes 90, then 30, then -30; the third tick is the first
            // below 1 and triggers the new check.
            KPAppData.getInstance().userModel.remainTime -= 60;
            if (SdkFlags.logEnabled) {
                KPLog.i(KPAppData.getInstance().userModel.remainTime + "");
            }
            if (KPAppData.getInstance().userModel.remainTime < 1) {
                KPLog.i("计数器停止");
                if (antiAddiction.countdownRunnable != null) {
                    KPLog.i("计数器停止--");
                    RepeatingCallbackRunnable runnable = antiAddiction.countdownRunnable;
                    runnable.running = false;
                    runnable.handler.removeCallbacks(runnable);
                    antiAddiction.countdownRunnable = null;
                }
                antiAddiction.startTimeLimitCheck();
            }
        } else {
            // With no user model the countdown is stopped without a new check, so it stays off
            // until startTimeLimitCheck runs again.
            KPLog.i("计数器停止");
            if (antiAddiction.countdownRunnable != null) {
                KPLog.i("计数器停止--");
                RepeatingCallbackRunnable runnable = antiAddiction.countdownRunnable;
                runnable.running = false;
                runnable.handler.removeCallbacks(runnable);
                antiAddiction.countdownRunnable = null;
            }
        }
    }
}
